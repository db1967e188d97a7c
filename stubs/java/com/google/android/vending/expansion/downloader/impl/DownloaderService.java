// Stand-in for the expansion downloader library's DownloaderService: runs the licence check, answers its clients' requests and schedules its alarm while the files are missing.
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Unlike the library's service, which checks the licence and then downloads the files over HTTP,
 * this stub never downloads: its licence check always refuses and it reports
 * STATE_FAILED_UNLICENSED.
 */
public abstract class DownloaderService extends Service
{
    private static final String TAG = "DownloaderService";
    private static final long RETRY_DELAY_MS = 60 * 1000;

    private int m_iState = IDownloaderClient.STATE_IDLE;
    private int m_iFlags = 0;
    private Messenger m_Client = null;
    private final Messenger m_Messenger = new Messenger(new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message a_Msg)
        {
            switch (a_Msg.what)
            {
                case DownloaderServiceMarshaller.MSG_CLIENT:
                    m_Client = a_Msg.replyTo;
                    setState(m_iState);
                    break;
                case DownloaderServiceMarshaller.MSG_PAUSE:
                    setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_CONTINUE:
                    checkLicence();
                    break;
                case DownloaderServiceMarshaller.MSG_FLAGS:
                    // The flags are stored but change nothing here, while in the library
                    // FLAGS_DOWNLOAD_OVER_CELLULAR lets a paused download go on over mobile data.
                    m_iFlags = a_Msg.arg1;
                    break;
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent a_Intent, int a_iFlags, int a_iStartId)
    {
        checkLicence();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent a_Intent)
    {
        return m_Messenger.getBinder();
    }

    // A download may only start once the licence is granted; the stand-in check never grants it,
    // so the files stay missing and the alarm is set to start this service again later.
    private void checkLicence()
    {
        if (!LicenceCheck.allow(getPublicKey(), getSALT()))
        {
            Log.w(TAG, "Licence refused");
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        Intent alarmIntent = new Intent().setClassName(this, getAlarmReceiverClassName());
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS, pending);
    }

    private void setState(int a_iState)
    {
        m_iState = a_iState;
        if (m_Client == null)
            return;
        try
        {
            m_Client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_STATE, a_iState, 0));
        }
        catch (RemoteException e)
        {
            Log.e(TAG, "Can't reach the client: " + e.getMessage());
        }
    }
}
