// Stand-in for the expansion downloader library's IDownloaderService: the requests a client sends to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int a_iFlags);

    void onClientUpdated(Messenger a_ClientMessenger);
}
