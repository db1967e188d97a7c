// Stand-in for Google Play services' Api: names a service a GoogleApiClient is built for.
package com.google.android.gms.common.api;

public final class Api
{
    private final String m_strName;

    public Api(String a_strName)
    {
        m_strName = a_strName;
    }

    @Override
    public String toString()
    {
        return m_strName;
    }
}
