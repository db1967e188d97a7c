// Stand-in for the Play billing helper's SkuDetails: a product the store lists.
package com.android.vending.billing.util;

public class SkuDetails
{
    private final String m_strSku;
    private final String m_strTitle;
    private final String m_strPrice;

    SkuDetails(String a_strSku, String a_strTitle, String a_strPrice)
    {
        m_strSku = a_strSku;
        m_strTitle = a_strTitle;
        m_strPrice = a_strPrice;
    }

    public String getSku()
    {
        return m_strSku;
    }

    public String getTitle()
    {
        return m_strTitle;
    }

    public String getPrice()
    {
        return m_strPrice;
    }
}
