// Stand-in for the native game engine: records RGInAppPurchase's calls into it.
package com.obdevo.engine;

import com.android.vending.billing.util.SkuDetails;
import com.obdevo.footballheroespro.RGInAppPurchase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RGInAppPurchase.class)
public class ShadowRGInAppPurchase
{
    @Implementation
    protected void OnQuerySKUInventoryFinished(boolean a_bSuccess, long a_pSuccessCallback, long a_pFailureCallback, String a_strMessage, SkuDetails[] a_SKUs)
    {
        Engine.record("OnQuerySKUInventoryFinished", a_bSuccess, a_pSuccessCallback, a_pFailureCallback, a_strMessage, a_SKUs);
    }

    @Implementation
    protected void OnPurchaseFinished(boolean a_bSuccess, long a_pSuccessCallback, long a_pFailureCallback, String a_strMessage, String a_strSKUID)
    {
        Engine.record("OnPurchaseFinished", a_bSuccess, a_pSuccessCallback, a_pFailureCallback, a_strMessage, a_strSKUID);
    }
}
