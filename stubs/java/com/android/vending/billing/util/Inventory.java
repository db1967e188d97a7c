// Stand-in for the Play billing helper's Inventory: the asked products the store lists and the purchases owned.
package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Inventory
{
    private final Map<String, SkuDetails> m_SkuDetails;
    private final List<Purchase> m_Purchases;

    Inventory(Map<String, SkuDetails> a_SkuDetails, List<Purchase> a_Purchases)
    {
        m_SkuDetails = a_SkuDetails;
        m_Purchases = a_Purchases;
    }

    public SkuDetails getSkuDetails(String a_strSku)
    {
        return m_SkuDetails.get(a_strSku);
    }

    public List<Purchase> getAllPurchases()
    {
        return new ArrayList<Purchase>(m_Purchases);
    }
}
