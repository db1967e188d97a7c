// Stand-in for the native game engine: records RGLeaderboardClient's calls into it.
package com.obdevo.engine;

import com.obdevo.footballheroespro.RGLeaderboardClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RGLeaderboardClient.class)
public class ShadowRGLeaderboardClient
{
    @Implementation
    protected void OnResult(boolean a_bSuccess, long a_pSuccessCallback, long a_pFailureCallback, String a_strDesc)
    {
        Engine.record("OnResult", a_bSuccess, a_pSuccessCallback, a_pFailureCallback, a_strDesc);
    }
}
