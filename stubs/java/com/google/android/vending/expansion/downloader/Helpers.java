// Stand-in for the expansion downloader library's Helpers: expansion file names and places, and download text formatting.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers
{
    public static String getExpansionAPKFileName(Context a_Context, boolean a_bIsMain, int a_iVersion)
    {
        return (a_bIsMain ? "main." : "patch.") + a_iVersion + "." + a_Context.getPackageName() + ".obb";
    }

    // The file's place in the app's OBB folder, where every part looks for and saves the expansion files.
    public static String generateSaveFileName(Context a_Context, String a_strFileName)
    {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + a_Context.getPackageName() + File.separator + a_strFileName;
    }

    public static boolean doesFileExist(Context a_Context, String a_strFileName, long a_lSize, boolean a_bDeleteOnMismatch)
    {
        File file = new File(generateSaveFileName(a_Context, a_strFileName));
        if (!file.exists())
            return false;
        if (file.length() == a_lSize)
            return true;
        if (a_bDeleteOnMismatch)
            file.delete();
        return false;
    }

    // State texts, indexed by the IDownloaderClient.STATE_* value.
    private static final int[] STATE_TEXTS = { R.string.state_unknown, R.string.state_idle, R.string.state_fetching_url,
        R.string.state_connecting, R.string.state_downloading, R.string.state_completed, R.string.state_paused_by_request,
        R.string.state_paused_need_cellular_permission, R.string.state_paused_wifi_disabled_need_cellular_permission,
        R.string.state_paused_roaming, R.string.state_paused_sdcard_unavailable, R.string.state_failed_unlicensed,
        R.string.state_failed_fetching_url, R.string.state_failed_canceled, R.string.state_failed };

    public static int getDownloaderStringResourceIDFromState(int a_iState)
    {
        return STATE_TEXTS[a_iState > 0 && a_iState < STATE_TEXTS.length ? a_iState : 0];
    }

    // Bytes per millisecond, shown in KB/s.
    public static String getSpeedString(float a_fBytesPerMs)
    {
        return String.format("%.2f", a_fBytesPerMs * 1000 / 1024);
    }

    // Milliseconds, shown as h:mm:ss.
    public static String getTimeRemaining(long a_lMs)
    {
        long lSeconds = a_lMs / 1000;
        return String.format("%d:%02d:%02d", lSeconds / 3600, lSeconds / 60 % 60, lSeconds % 60);
    }

    public static String getDownloadProgressString(long a_lProgress, long a_lTotal)
    {
        return String.format("%.2fMB / %.2fMB", a_lProgress / 1048576.0, a_lTotal / 1048576.0);
    }
}
