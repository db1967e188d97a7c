// Stand-in for Google Play services' Status: success or failure of a call, with a message.
package com.google.android.gms.common.api;

public final class Status implements Result
{
    private final boolean m_bSuccess;
    private final String m_strMessage;

    public Status(boolean a_bSuccess, String a_strMessage)
    {
        m_bSuccess = a_bSuccess;
        m_strMessage = a_strMessage;
    }

    public boolean isSuccess()
    {
        return m_bSuccess;
    }

    public String getStatusMessage()
    {
        return m_strMessage;
    }

    @Override
    public Status getStatus()
    {
        return this;
    }
}
