// Stand-in for Play Games services' GamesActivityResultCodes: result codes the games screens give back.
package com.google.android.gms.games;

public final class GamesActivityResultCodes
{
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
