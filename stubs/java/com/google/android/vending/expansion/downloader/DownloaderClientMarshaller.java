// Stand-in for the expansion downloader library's DownloaderClientMarshaller: starts the download service when the main file is missing, and links a client to it.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

/**
 * Unlike the library, whose version also consults its stored download records, this stub starts
 * the service only when the main file for the current versionCode is missing, never checks that
 * file's size or a patch file, and ignores the notification argument.
 */
public class DownloaderClientMarshaller
{
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 1;
    // Messages the service sends to a client's Messenger.
    public static final int MSG_STATE = 1;
    public static final int MSG_PROGRESS = 2;

    public static int startDownloadServiceIfRequired(Context a_Context, PendingIntent a_NotificationClient, Class<?> a_ServiceClass) throws PackageManager.NameNotFoundException
    {
        return startIfRequired(a_Context, a_ServiceClass);
    }

    public static int startDownloadServiceIfRequired(Context a_Context, Intent a_NotificationClient, Class<?> a_ServiceClass) throws PackageManager.NameNotFoundException
    {
        return startIfRequired(a_Context, a_ServiceClass);
    }

    private static int startIfRequired(Context a_Context, Class<?> a_ServiceClass) throws PackageManager.NameNotFoundException
    {
        int iVersion = a_Context.getPackageManager().getPackageInfo(a_Context.getPackageName(), 0).versionCode;
        String strMain = Helpers.getExpansionAPKFileName(a_Context, true, iVersion);
        if (new File(Helpers.generateSaveFileName(a_Context, strMain)).exists())
            return NO_DOWNLOAD_REQUIRED;
        a_Context.startService(new Intent(a_Context, a_ServiceClass));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient a_Client, final Class<?> a_ServiceClass)
    {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message a_Msg)
            {
                if (a_Msg.what == MSG_STATE)
                    a_Client.onDownloadStateChanged(a_Msg.arg1);
                else if (a_Msg.what == MSG_PROGRESS)
                    a_Client.onDownloadProgress((DownloadProgressInfo) a_Msg.obj);
            }
        });
        final ServiceConnection connection = new ServiceConnection()
        {
            public void onServiceConnected(ComponentName a_Name, IBinder a_Service)
            {
                a_Client.onServiceConnected(new Messenger(a_Service));
            }

            public void onServiceDisconnected(ComponentName a_Name)
            {
            }
        };
        return new IStub()
        {
            private boolean m_bBound = false;

            public void connect(Context a_Context)
            {
                m_bBound = a_Context.bindService(new Intent(a_Context, a_ServiceClass), connection, Context.BIND_AUTO_CREATE);
            }

            public void disconnect(Context a_Context)
            {
                if (m_bBound)
                    a_Context.unbindService(connection);
                m_bBound = false;
            }

            public Messenger getMessenger()
            {
                return messenger;
            }
        };
    }
}
