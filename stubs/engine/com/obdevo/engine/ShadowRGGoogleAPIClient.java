// Stand-in for the native game engine: records RGGoogleAPIClient's calls into it.
package com.obdevo.engine;

import com.obdevo.footballheroespro.RGGoogleAPIClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RGGoogleAPIClient.class)
public class ShadowRGGoogleAPIClient
{
    @Implementation
    protected void OnConnectResult(boolean bSuccess, long pSuccessCallback, long pFailureCallback, String strError)
    {
        Engine.record("OnConnectResult", bSuccess, pSuccessCallback, pFailureCallback, strError);
    }

    @Implementation
    protected void OnHubClose(long pFBPlatformNetwork)
    {
        Engine.record("OnHubClose", pFBPlatformNetwork);
    }

    @Implementation
    protected void OnReconnectRequired(long pFBPlatformNetwork)
    {
        Engine.record("OnReconnectRequired", pFBPlatformNetwork);
    }
}
