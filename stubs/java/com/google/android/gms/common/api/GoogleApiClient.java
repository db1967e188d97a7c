// Stand-in for Google Play services' GoogleApiClient: connects to the Play Games service stand-in, answering on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.PlayGamesService;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle a_ConnectionHint);
        void onConnectionSuspended(int a_iCause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult a_Result);
    }

    public static class Builder
    {
        private ConnectionCallbacks m_Callbacks = null;
        private OnConnectionFailedListener m_FailedListener = null;

        public Builder(Context a_Context)
        {
        }

        /**
         * Ignores the API, as addScope ignores the scope, while Play services' builder records
         * both.
         */
        public Builder addApi(Api a_Api)
        {
            return this;
        }

        public Builder addScope(Scope a_Scope)
        {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks a_Callbacks)
        {
            m_Callbacks = a_Callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener a_Listener)
        {
            m_FailedListener = a_Listener;
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(m_Callbacks, m_FailedListener);
        }
    }

    private final ConnectionCallbacks m_Callbacks;
    private final OnConnectionFailedListener m_FailedListener;
    private boolean m_bConnecting = false;
    private boolean m_bConnected = false;

    private GoogleApiClient(ConnectionCallbacks a_Callbacks, OnConnectionFailedListener a_FailedListener)
    {
        m_Callbacks = a_Callbacks;
        m_FailedListener = a_FailedListener;
    }

    public void connect()
    {
        if (m_bConnected || m_bConnecting)
            return;
        m_bConnecting = true;
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (!m_bConnecting)
                return;
            m_bConnecting = false;
            // Success here needs only a signed-in PlayGamesService player; otherwise the only
            // failure given is SIGN_IN_REQUIRED with the service's sign-in Intent.
            if (PlayGamesService.player() != null)
            {
                m_bConnected = true;
                m_Callbacks.onConnected(null);
            }
            else
            {
                m_FailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(PlayGamesService.ACTION_SIGN_IN)));
            }
        });
    }

    public void disconnect()
    {
        m_bConnecting = false;
        m_bConnected = false;
    }

    public boolean isConnected()
    {
        return m_bConnected;
    }

    public boolean isConnecting()
    {
        return m_bConnecting;
    }
}
