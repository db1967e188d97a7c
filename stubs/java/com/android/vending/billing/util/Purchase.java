// Stand-in for the Play billing helper's Purchase: a paid product with the payload sent when it was bought.
package com.android.vending.billing.util;

public class Purchase
{
    private final String m_strSku;
    private final String m_strPayload;

    Purchase(String a_strSku, String a_strPayload)
    {
        m_strSku = a_strSku;
        m_strPayload = a_strPayload;
    }

    public String getSku()
    {
        return m_strSku;
    }

    public String getDeveloperPayload()
    {
        return m_strPayload;
    }
}
