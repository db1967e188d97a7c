// Stand-in for Play Games services' Games entry point: achievements, leaderboards and players, served by PlayGamesService.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Games
{
    public static final Api API = new Api("Games");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static String getCurrentAccountName(GoogleApiClient a_Client)
    {
        return a_Client.isConnected() ? PlayGamesService.account() : null;
    }

    public static final class Achievements
    {
        public static void unlock(GoogleApiClient a_Client, String a_strAchievementId)
        {
            if (a_Client.isConnected())
                PlayGamesService.unlock(a_strAchievementId);
        }

        public static Intent getAchievementsIntent(GoogleApiClient a_Client)
        {
            return new Intent(PlayGamesService.ACTION_SHOW_ACHIEVEMENTS);
        }
    }

    public static final class Leaderboards
    {
        public static PendingResult submitScoreImmediate(GoogleApiClient a_Client, String a_strLeaderboardId, long a_lScore)
        {
            if (!a_Client.isConnected())
                return new PendingResult(new Status(false, "Not connected"));
            PlayGamesService.submitScore(a_strLeaderboardId, a_lScore);
            return new PendingResult(new Status(true, "Score submitted"));
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient a_Client)
        {
            return new Intent(PlayGamesService.ACTION_SHOW_LEADERBOARDS);
        }
    }

    public static final class Players
    {
        public static String getCurrentPlayerId(GoogleApiClient a_Client)
        {
            Player player = getCurrentPlayer(a_Client);
            return player != null ? player.getPlayerId() : null;
        }

        public static Player getCurrentPlayer(GoogleApiClient a_Client)
        {
            return a_Client.isConnected() ? PlayGamesService.player() : null;
        }
    }
}
