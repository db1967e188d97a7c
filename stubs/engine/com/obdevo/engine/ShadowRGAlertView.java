// Stand-in for the native game engine: records RGAlertView's calls into it.
package com.obdevo.engine;

import com.obdevo.rgbaseandroid.RGAlertView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RGAlertView.class)
public class ShadowRGAlertView
{
    @Implementation
    protected void OnButtonPressed(long a_pNativeClass, int a_iID)
    {
        Engine.record("OnButtonPressed", a_pNativeClass, a_iID);
    }
}
