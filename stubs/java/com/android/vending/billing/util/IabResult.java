// Stand-in for the Play billing helper's IabResult: a store response code (0 = OK) and its message.
package com.android.vending.billing.util;

public class IabResult
{
    private final int m_iResponse;
    private final String m_strMessage;

    IabResult(int a_iResponse, String a_strMessage)
    {
        m_iResponse = a_iResponse;
        m_strMessage = a_strMessage;
    }

    public boolean isSuccess()
    {
        return m_iResponse == 0;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        return "IabResult: " + m_strMessage + " (response: " + m_iResponse + ")";
    }
}
