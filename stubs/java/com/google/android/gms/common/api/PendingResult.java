// Stand-in for Google Play services' PendingResult: delivers a call's Result to its callback on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult
{
    private final Result m_Result;

    public PendingResult(Result a_Result)
    {
        m_Result = a_Result;
    }

    public void setResultCallback(final ResultCallback a_Callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> a_Callback.onResult(m_Result));
    }
}
