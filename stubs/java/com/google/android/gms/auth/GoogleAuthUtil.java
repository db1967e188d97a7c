// Stand-in for Google Play services' GoogleAuthUtil: OAuth tokens from the Play Games service stand-in.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.games.PlayGamesService;

import java.io.IOException;

public final class GoogleAuthUtil
{
    public static String getToken(Context a_Context, String a_strAccount, String a_strScope) throws IOException
    {
        // The scope is ignored here.
        String strToken = PlayGamesService.issueToken(a_strAccount);
        if (strToken == null)
            throw new IOException("No token for account " + a_strAccount);
        return strToken;
    }
}
