// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect, and the screen that fixes it.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult
{
    /**
     * This is 1 here, while in Play services SIGN_IN_REQUIRED is 4 and 1 is SERVICE_MISSING.
     */
    public static final int SIGN_IN_REQUIRED = 1;

    private final int m_iErrorCode;
    private final Intent m_Resolution;

    public ConnectionResult(int a_iErrorCode, Intent a_Resolution)
    {
        m_iErrorCode = a_iErrorCode;
        m_Resolution = a_Resolution;
    }

    public int getErrorCode()
    {
        return m_iErrorCode;
    }

    public boolean hasResolution()
    {
        return m_Resolution != null;
    }

    public void startResolutionForResult(Activity a_Activity, int a_iRequestCode)
    {
        a_Activity.startActivityForResult(m_Resolution, a_iRequestCode);
    }

    @Override
    public String toString()
    {
        return "ConnectionResult{errorCode=" + (m_iErrorCode == SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : m_iErrorCode) + ", resolution=" + m_Resolution + "}";
    }
}
