// Stand-in for the BaseGameUtils sample helper: resolves a connection failure or shows an error dialog.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils
{
    /** Starts the failure's resolution and returns true; without one, shows a_strFallbackError and returns false. */
    public static boolean resolveConnectionFailure(Activity a_Activity, GoogleApiClient a_Client, ConnectionResult a_Result, int a_iRequestCode, String a_strFallbackError)
    {
        if (a_Result.hasResolution())
        {
            a_Result.startResolutionForResult(a_Activity, a_iRequestCode);
            return true;
        }
        showError(a_Activity, a_strFallbackError);
        return false;
    }

    public static void showActivityResultError(Activity a_Activity, int a_iRequestCode, int a_iResultCode, int a_iErrorDescription)
    {
        // Both codes are ignored here; the real helper picks its message by result code.
        showError(a_Activity, a_Activity.getString(a_iErrorDescription));
    }

    private static void showError(Activity a_Activity, String a_strMessage)
    {
        new AlertDialog.Builder(a_Activity).setMessage(a_strMessage).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
