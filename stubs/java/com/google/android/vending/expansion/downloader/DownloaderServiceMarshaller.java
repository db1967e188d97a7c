// Stand-in for the expansion downloader library's DownloaderServiceMarshaller: sends a client's requests to the download service's Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * The library's proxy also offers requestAbortDownload and requestDownloadStatus, which this stub
 * lacks.
 */
public class DownloaderServiceMarshaller
{
    // Messages a client sends to the service's Messenger.
    public static final int MSG_PAUSE = 1;
    public static final int MSG_CONTINUE = 2;
    public static final int MSG_FLAGS = 3;
    public static final int MSG_CLIENT = 4;

    public static IDownloaderService CreateProxy(final Messenger a_Service)
    {
        return new IDownloaderService()
        {
            public void requestPauseDownload()
            {
                send(MSG_PAUSE, 0, null);
            }

            public void requestContinueDownload()
            {
                send(MSG_CONTINUE, 0, null);
            }

            public void setDownloadFlags(int a_iFlags)
            {
                send(MSG_FLAGS, a_iFlags, null);
            }

            public void onClientUpdated(Messenger a_ClientMessenger)
            {
                send(MSG_CLIENT, 0, a_ClientMessenger);
            }

            private void send(int a_iWhat, int a_iArg, Messenger a_ReplyTo)
            {
                Message msg = Message.obtain(null, a_iWhat, a_iArg, 0);
                msg.replyTo = a_ReplyTo;
                try
                {
                    a_Service.send(msg);
                }
                catch (RemoteException e)
                {
                    Log.e("DownloaderServiceMarshaller", "Can't reach the download service: " + e.getMessage());
                }
            }
        };
    }
}
