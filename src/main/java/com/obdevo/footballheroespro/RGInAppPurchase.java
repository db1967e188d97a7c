/*
 * Wraps the Google Play in-app billing helper for native game code. Native callers pass in two
 * opaque callback pointers, which come back unchanged through OnQuerySKUInventoryFinished or
 * OnPurchaseFinished. Every helper call is posted as a Message to a Handler built in Initialize,
 * and results return through the four listener methods this class implements. One m_State field
 * serializes the work: public requests are dropped unless the state is Idle, and the state stays
 * busy until the last listener in that request's chain sets it back. Any successful inventory
 * query consumes all owned purchases, and each bought item is consumed before success is reported.
 */
package com.obdevo.footballheroespro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class RGInAppPurchase implements IabHelper.OnConsumeMultiFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener
{
    /**
     * Loads the library that implements the two native methods at the end of the class, so they
     * can resolve.
     */
    static
    {
        System.loadLibrary("FootballHeroesPro");
    }
    private static final String TAG = "RGInAppPurchase";
    private static final String s_strKey1 = "YOUR_BASE64_PUBLIC_KEY_PART_1";
    private static final String s_strKey1_1 = "YOUR_BASE64_PUBLIC_KEY_PART_2";
    private static final String s_strKey2 = "YOUR_BASE64_PUBLIC_KEY_PART_3";
    private static final String s_strKey2_2 = "YOUR_BASE64_PUBLIC_KEY_PART_4";
    private static final String s_strKey3 = "YOUR_BASE64_PUBLIC_KEY_PART_5";
    private static final String s_strKey3_3 = "YOUR_BASE64_PUBLIC_KEY_PART_6";
    private static final String s_strKey4 = "YOUR_BASE64_PUBLIC_KEY_PART_7";
    /**
     * Request code for the purchase flow; handleActivityResult forwards only results carrying this
     * code.
     */
    static private final int RC_PURCHASE = PROActivity.eActivity.eActivity_InAppPurchase.GetID();
    private static final String KEY_SKU_ID = "SkuID";
    private static final String KEY_SKU_LIST = "SkuList";
    /**
     * Passed to launchPurchaseFlow and compared verbatim in onIabPurchaseFinished; a purchase
     * whose payload differs is reported as failed.
     */
    private static final String DEV_PAYLOAD = "hgfq9408EDFj4g/awrGDSaoi+ejgiGlrhjg";

    /**
     * IDs travel in Message.arg1 and are mapped back by indexing m_HandlerEnums, so each ID must
     * equal its ordinal, 0 to 3 in declaration order.
     */
    public enum eHandlerMsg
    {
        eHandlerMsg_QuerySKU(0),
        eHandlerMsg_PurchaseItem(1),
        eHandlerMsg_ConsumeItem(2),
        eHandlerMsg_UpdateInventory(3);

        private final int iID;

        eHandlerMsg(int a_iID)
        {
            iID = a_iID;
        }
        public int GetID()
        {
            return iID;
        }
    }
    /**
     * Only Idle accepts new requests; the other states tell the shared listeners which native
     * callback, if any, to fire.
     */
    enum eState
    {
        eState_Idle(0),
        eState_QueryingInventory(1),
        eState_UpdateInventory(2),
        eState_Purchasing(3);

        private final int m_iID;

        eState(int a_iID)
        {
            m_iID = a_iID;
        }
        public int getID()
        {
            return m_iID;
        }
    }
    /**
     * Carries the purchases and their listener through Message.obj to the handler's consume
     * branch.
     */
    private final class ConsumeData
    {
        public IabHelper.OnConsumeMultiFinishedListener m_Listener = null;
        public ArrayList<Purchase> m_PurchasesToConsume = null;
    }

    private IabHelper       m_Helper = null;
    private Handler         m_msgHandler = null;
    private Activity        m_Activity = null;
    private boolean         m_Init = false;
    private eState          m_State = eState.eState_Idle;
    private String[]        m_SKUIDs = null;
    private Inventory       m_SKUs = null;
    /**
     * Overwritten by each accepted request, so only the pointers of the current request are kept.
     */
    private long            m_pSuccessCallback = 0;
    private long            m_pFailureCallback = 0;

    public eHandlerMsg[] m_HandlerEnums = eHandlerMsg.values();

    public void Initialize(Activity a_Activity)
    {
        m_Activity = a_Activity;
        // The seven pieces are joined in declared order to form the key that IabHelper uses.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(s_strKey1);
        strBuilder.append(s_strKey1_1);
        strBuilder.append(s_strKey2);
        strBuilder.append(s_strKey2_2);
        strBuilder.append(s_strKey3);
        strBuilder.append(s_strKey3_3);
        strBuilder.append(s_strKey4);
        String strBase64PublicKey = strBuilder.toString();

        m_Helper = new IabHelper(m_Activity, strBase64PublicKey);
        // Setup completes asynchronously in onIabSetupFinished; the Handler must exist before
        // QuerySKUInventory or PurchaseProduct run, because both post to m_msgHandler.
        m_Helper.startSetup(this);
        CreateHandler(); //Helper calls are posted to the thread that called Initialize
    }

    public void Finalize()
    {
        // The null check lets Finalize run twice without error.
        if(m_Helper != null)
            m_Helper.dispose();
        m_Helper = null;
    }

    @Override
    public void onIabSetupFinished(IabResult result)
    {
        if(!result.isSuccess())
        {
            Log.e(TAG, "Can't set up InAppPurchase:" + result);
            m_Init = false;
        }
        else
        {
            Log.d(TAG, "InAppPurchase is ready");
            m_Init = true;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with any other request code are ignored here.
        if(requestCode == RC_PURCHASE)
            m_Helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void QuerySKUInventory(String[] a_strSKUIDs, long a_pSuccessCallback, long a_pFailureCallback)
    {
        // A call made while another request is in progress is dropped without invoking either
        // callback.
        if(m_State == eState.eState_Idle)
        {
            m_State = eState.eState_QueryingInventory;
            m_pSuccessCallback = a_pSuccessCallback;
            m_pFailureCallback = a_pFailureCallback;
            m_SKUIDs = a_strSKUIDs;

            // The array is copied into an ArrayList because Bundle.putStringArrayList needs one.
            ArrayList<String> skuList = new ArrayList<String> ();

            for(String skuID: m_SKUIDs)
                skuList.add(skuID);

            Bundle data = new Bundle();
            data.putStringArrayList(KEY_SKU_LIST, skuList);

            Message msg = new Message();
            msg.arg1 = eHandlerMsg.eHandlerMsg_QuerySKU.GetID();
            msg.obj = this;
            msg.setData(data);
            m_msgHandler.sendMessage(msg);
        }
    }

    private void UpdateInventory()
    {
        // This state makes onQueryInventoryFinished skip the native SKU callback but still consume
        // owned purchases.
        m_State = eState.eState_UpdateInventory;

        Message msg = new Message();
        msg.arg1 = eHandlerMsg.eHandlerMsg_UpdateInventory.GetID();
        msg.obj = this;
        m_msgHandler.sendMessage(msg);
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        Log.d(TAG, "Requesting Inventory Finished!");

        if(result.isFailure())
        {
            Log.e(TAG, result.toString());
            // Only an explicit SKU query reports failure to native code; an inventory update just
            // returns to Idle.
            if(m_State == eState.eState_QueryingInventory)
                OnQuerySKUInventoryFinished(false, m_pSuccessCallback, m_pFailureCallback, result.toString(), null);
            m_State = eState.eState_Idle;
        }
        else
        {
            m_SKUs = inventory;
            if(m_State == eState.eState_QueryingInventory)
            {
                ArrayList<SkuDetails> availableSKUs = new ArrayList<SkuDetails>();
                // The loop walks the requested IDs, not the inventory, so output keeps request
                // order and drops unknown IDs. For example, a request for {"a","b","c"} where "b"
                // is unknown yields two entries, a then c.
                for(String skuID : m_SKUIDs)
                {
                    SkuDetails sku = m_SKUs.getSkuDetails(skuID);
                    if(sku != null)
                    {
                        availableSKUs.add(sku);
                        Log.d(TAG, "FOUND PRODUCT (ID: " + sku.getSku() + " | Title: " + sku.getTitle() + " | Price " + sku.getPrice());
                    }
                }
                SkuDetails[] SKUs = new SkuDetails[availableSKUs.size()];
                SKUs = availableSKUs.toArray(SKUs);
                OnQuerySKUInventoryFinished(true, m_pSuccessCallback, m_pFailureCallback, result.toString(), SKUs);
            }
            // Consumption is only posted here, and the state drops to Idle at once. When
            // onConsumeMultiFinished later runs in Idle, it just logs.
            ConsumeAllOwned();
            m_State = eState.eState_Idle;
        }
    }

    public void PurchaseProduct(SkuDetails a_Product, long a_pSuccessCallback, long a_pFailureCallback)
    {
        if(m_State == eState.eState_Idle)
        {
            m_State = eState.eState_Purchasing;
            m_pSuccessCallback = a_pSuccessCallback;
            m_pFailureCallback = a_pFailureCallback;

            Bundle data = new Bundle();
            // Only the SKU string crosses to the handler; the SkuDetails object is not kept.
            data.putCharSequence(KEY_SKU_ID, a_Product.getSku());
            Message msg = new Message();
            msg.arg1 = eHandlerMsg.eHandlerMsg_PurchaseItem.GetID();
            msg.obj = this;
            msg.setData(data);
            m_msgHandler.sendMessage(msg);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
    {
        Log.d(TAG, "Purchase done!");
        // A null purchase is treated as a failure even when the result reports success.
        if(result.isFailure() || purchase == null)
        {
            Log.d(TAG, "Purchase failed!");
            OnPurchaseFinished(false, m_pSuccessCallback, m_pFailureCallback, result.toString(), null);
            m_State = eState.eState_Idle;
        }
        else
        {
            if(!purchase.getDeveloperPayload().equals(DEV_PAYLOAD))
            {
                OnPurchaseFinished(false, m_pSuccessCallback, m_pFailureCallback, "Payload mismatch!", null);
                m_State = eState.eState_Idle;
            }
            else
            {
                Log.d(TAG, "Purchase complete!");

                // The state stays Purchasing, so the consume result decides which native callback
                // fires.
                ArrayList<Purchase> purchases = new ArrayList<Purchase>();
                purchases.add(purchase);

                ConsumeData data = new ConsumeData();
                data.m_Listener = this;
                data.m_PurchasesToConsume = purchases;

                Message msg = new Message();
                msg.arg1 = eHandlerMsg.eHandlerMsg_ConsumeItem.GetID();
                msg.obj = data;
                m_msgHandler.sendMessage(msg);
            }
        }
    }

    private void ConsumeAllOwned()
    {
        ArrayList<Purchase> ownedPurchases = (ArrayList<Purchase>)m_SKUs.getAllPurchases();
        // With nothing owned, no consume message is posted.
        if(ownedPurchases.size() != 0)
        {
            Log.d(TAG, "Consuming all owned purchases!");

            ConsumeData consumeData = new ConsumeData();
            consumeData.m_Listener = this;
            consumeData.m_PurchasesToConsume = ownedPurchases;

            Message msg = new Message();
            msg.arg1 = eHandlerMsg.eHandlerMsg_ConsumeItem.GetID();
            msg.obj = consumeData;
            m_msgHandler.sendMessage(msg);
        }
    }

    @Override
    public void onConsumeMultiFinished(List<Purchase> purchase, List<IabResult> results)
    {
        Log.d(TAG, "Consume done!");
        // Results are parallel to the purchase list, so index iter also picks the SKU of a failed
        // consume.
        for(int iter = 0; iter < results.size(); iter++)
        {
            IabResult result = results.get(iter);
            if(result.isSuccess())
                Log.d(TAG, result.toString());
            else
            {
                // The first failed consume ends the loop; the failure is reported only for a
                // purchase, and later results are not examined.
                if(m_State == eState.eState_Purchasing)
                    OnPurchaseFinished(false, m_pSuccessCallback, m_pFailureCallback, result.toString(), purchase.get(iter).getSku());
                m_State = eState.eState_Idle;
                return;
            }
        }
        // For a purchase the list holds only the bought item, so index 0 gives its result and SKU.
        if(m_State == eState.eState_Purchasing)
            OnPurchaseFinished(true, m_pSuccessCallback, m_pFailureCallback, results.get(0).toString(), purchase.get(0).getSku());
        m_State = eState.eState_Idle;
    }

    public boolean IsReady()
    {
        return m_Init;
    }

    private void CreateHandler()
    {
        m_msgHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // arg1 indexes the values array directly, which relies on the ordinal-matching IDs
                // of eHandlerMsg.
                eHandlerMsg HandlerMsg = m_HandlerEnums[msg.arg1];
                switch (HandlerMsg)
                {
                    case eHandlerMsg_QuerySKU:
                        {
                            Log.d(TAG, "Requesting Inventory");
                            List<String> skuList = msg.peekData().getStringArrayList(KEY_SKU_LIST);
                            RGInAppPurchase context = (RGInAppPurchase) msg.obj;
                            // Passing true also fetches SkuDetails for skuList;
                            // onQueryInventoryFinished reads them through getSkuDetails.
                            m_Helper.queryInventoryAsync(true, skuList, context);
                        }
                        break;
                    case eHandlerMsg_PurchaseItem:
                        {
                            String strItemID = msg.peekData().getCharSequence(KEY_SKU_ID).toString();
                            Log.d(TAG, "Purchasing " + strItemID);
                            RGInAppPurchase context = (RGInAppPurchase) msg.obj;
                            // The flow finishes through the Activity's result, which must be
                            // handed to handleActivityResult before onIabPurchaseFinished can
                            // fire.
                            m_Helper.launchPurchaseFlow(m_Activity, strItemID, RC_PURCHASE, context, DEV_PAYLOAD);
                        }
                        break;
                    case eHandlerMsg_ConsumeItem:
                        {
                            Log.d(TAG, "Consuming purchases");
                            ConsumeData data = (ConsumeData) msg.obj;
                            m_Helper.consumeAsync(data.m_PurchasesToConsume, data.m_Listener);
                        }
                        break;
                    case eHandlerMsg_UpdateInventory:
                        {
                            Log.d(TAG, "Updating Inventory");
                            RGInAppPurchase context = (RGInAppPurchase) msg.obj;
                            // No SKU list is given here, so the refreshed inventory carries
                            // purchases for consumption rather than new product details.
                            m_Helper.queryInventoryAsync(context);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Implemented in the loaded native library; it receives the stored callback pointers and the
     * SKUs found, in request order.
     */
    private native void OnQuerySKUInventoryFinished(boolean a_bSuccess, long a_pSuccessCallback, long a_pFailureCallback, String a_strMessage, SkuDetails[] a_SKUs);
    private native void OnPurchaseFinished(boolean a_bSuccess, long a_pSuccessCallback, long a_pFailureCallback, String a_strMessage, String a_strSKUID);
}
