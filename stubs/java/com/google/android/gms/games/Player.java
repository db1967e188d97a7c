// Stand-in for Play Games services' Player: a signed-in player's id and display name.
package com.google.android.gms.games;

public final class Player
{
    private final String m_strPlayerId;
    private final String m_strDisplayName;

    public Player(String a_strPlayerId, String a_strDisplayName)
    {
        m_strPlayerId = a_strPlayerId;
        m_strDisplayName = a_strDisplayName;
    }

    public String getPlayerId()
    {
        return m_strPlayerId;
    }

    public String getDisplayName()
    {
        return m_strDisplayName;
    }
}
