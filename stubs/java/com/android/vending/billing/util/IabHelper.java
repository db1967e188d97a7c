// Stand-in for the Play in-app billing helper (IabHelper): a local store, filled by addProduct, that answers unpaid unless markPaid(sku) pays that SKU's next purchase; resetStore empties it.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper
{
    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeMultiFinishedListener
    {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private static final Map<String, SkuDetails> s_Products = new LinkedHashMap<String, SkuDetails>();
    private static final Set<String> s_Paid = new HashSet<String>();
    private static final List<Purchase> s_Owned = new ArrayList<Purchase>();

    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private OnIabPurchaseFinishedListener m_PurchaseListener = null;
    private int m_iRequestCode;
    private String m_strSku;
    private String m_strPayload;

    public static void addProduct(String a_strSku, String a_strTitle, String a_strPrice)
    {
        s_Products.put(a_strSku, new SkuDetails(a_strSku, a_strTitle, a_strPrice));
    }

    public static void markPaid(String a_strSku)
    {
        s_Paid.add(a_strSku);
    }

    public static void resetStore()
    {
        s_Products.clear();
        s_Paid.clear();
        s_Owned.clear();
    }

    /**
     * Ignores the context and key, so no purchase signature is ever checked, unlike IabHelper,
     * which verifies each purchase against the public key.
     */
    public IabHelper(Context a_Context, String a_strBase64PublicKey)
    {
    }

    /**
     * Reports success at once, on the caller's thread, where IabHelper answers only after binding
     * to the billing service.
     */
    public void startSetup(OnIabSetupFinishedListener a_Listener)
    {
        a_Listener.onIabSetupFinished(new IabResult(0, "Setup successful"));
    }

    public void dispose()
    {
        m_PurchaseListener = null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener a_Listener)
    {
        queryInventoryAsync(false, new ArrayList<String>(), a_Listener);
    }

    public void queryInventoryAsync(final boolean a_bQuerySkuDetails, final List<String> a_Skus, final QueryInventoryFinishedListener a_Listener)
    {
        m_Handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
                for (String sku : a_Skus)
                    if (a_bQuerySkuDetails && s_Products.containsKey(sku))
                        details.put(sku, s_Products.get(sku));
                a_Listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed"), new Inventory(details, s_Owned));
            }
        });
    }

    /**
     * There is no setup check and no guard against a second async operation here, where IabHelper
     * throws IllegalStateException in both cases.
     */
    public void launchPurchaseFlow(Activity a_Activity, String a_strSku, int a_iRequestCode, OnIabPurchaseFinishedListener a_Listener, String a_strPayload)
    {
        if (!s_Products.containsKey(a_strSku))
        {
            a_Listener.onIabPurchaseFinished(new IabResult(4, "Item unavailable: " + a_strSku), null);
            return;
        }
        m_PurchaseListener = a_Listener;
        m_iRequestCode = a_iRequestCode;
        m_strSku = a_strSku;
        m_strPayload = a_strPayload;
        a_Activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE"), a_iRequestCode);
    }

    /**
     * Returns nothing, where IabHelper returns whether it handled the result.
     */
    public void handleActivityResult(int a_iRequestCode, int a_iResultCode, Intent a_Data)
    {
        OnIabPurchaseFinishedListener listener = m_PurchaseListener;
        if (listener == null || a_iRequestCode != m_iRequestCode)
            return;
        m_PurchaseListener = null;
        if (a_iResultCode != Activity.RESULT_OK || !s_Paid.remove(m_strSku))
            listener.onIabPurchaseFinished(new IabResult(a_iResultCode == Activity.RESULT_CANCELED ? 1 : 6, "Not bought: " + m_strSku), null);
        else
        {
            Purchase purchase = new Purchase(m_strSku, m_strPayload);
            s_Owned.add(purchase);
            listener.onIabPurchaseFinished(new IabResult(0, "Purchase successful"), purchase);
        }
    }

    public void consumeAsync(final List<Purchase> a_Purchases, final OnConsumeMultiFinishedListener a_Listener)
    {
        m_Handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : a_Purchases)
                    results.add(s_Owned.remove(purchase) ? new IabResult(0, "Consumed " + purchase.getSku()) : new IabResult(8, "Not owned: " + purchase.getSku()));
                a_Listener.onConsumeMultiFinished(new ArrayList<Purchase>(a_Purchases), results);
            }
        });
    }
}
