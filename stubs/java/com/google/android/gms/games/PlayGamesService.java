// Stand-in for the Play Games service itself: the signed-in player, unlocked achievements, submitted scores and OAuth tokens.
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayGamesService
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private static String s_strAccount = null;
    private static Player s_Player = null;
    private static final Map<String, Set<String>> s_Unlocked = new HashMap<>();
    private static final Map<String, Long> s_Scores = new HashMap<>();
    private static final Map<String, String> s_Tokens = new HashMap<>();

    /** The person picking an account on the sign-in screen: signs that player in. */
    public static synchronized void signInPlayer(String a_strAccount, String a_strPlayerId, String a_strDisplayName)
    {
        s_strAccount = a_strAccount;
        s_Player = new Player(a_strPlayerId, a_strDisplayName);
    }

    /** Signs out and forgets all unlocks, scores and tokens. */
    public static synchronized void reset()
    {
        s_strAccount = null;
        s_Player = null;
        s_Unlocked.clear();
        s_Scores.clear();
        s_Tokens.clear();
    }

    public static synchronized String account()
    {
        return s_strAccount;
    }

    public static synchronized Player player()
    {
        return s_Player;
    }

    public static synchronized void unlock(String a_strAchievementId)
    {
        s_Unlocked.computeIfAbsent(s_Player.getPlayerId(), k -> new HashSet<>()).add(a_strAchievementId);
    }

    public static synchronized Set<String> unlocked(String a_strPlayerId)
    {
        return new HashSet<>(s_Unlocked.getOrDefault(a_strPlayerId, new HashSet<>()));
    }

    public static synchronized void submitScore(String a_strLeaderboardId, long a_lScore)
    {
        // Keeps the last score sent per leaderboard, shared by all players; the real service keeps
        // each player's best.
        s_Scores.put(a_strLeaderboardId, a_lScore);
    }

    public static synchronized Long score(String a_strLeaderboardId)
    {
        return s_Scores.get(a_strLeaderboardId);
    }

    /** A new token for the signed-in player's account; null for any other account. */
    public static synchronized String issueToken(String a_strAccount)
    {
        if (s_Player == null || a_strAccount == null || !a_strAccount.equals(s_strAccount))
            return null;
        String strToken = UUID.randomUUID().toString();
        s_Tokens.put(strToken, s_Player.getPlayerId());
        return strToken;
    }

    /** Clears the unlocked achievements of the player the token was issued for; false for an unknown token. */
    public static synchronized boolean resetAchievements(String a_strToken)
    {
        String strPlayerId = s_Tokens.get(a_strToken);
        if (strPlayerId == null)
            return false;
        s_Unlocked.remove(strPlayerId);
        return true;
    }
}
