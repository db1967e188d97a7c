// Stand-in for Google Play services' Scope: an OAuth scope, whose toString() is the scope string.
package com.google.android.gms.common.api;

public final class Scope
{
    private final String m_strScope;

    public Scope(String a_strScope)
    {
        m_strScope = a_strScope;
    }

    @Override
    public String toString()
    {
        return m_strScope;
    }
}
