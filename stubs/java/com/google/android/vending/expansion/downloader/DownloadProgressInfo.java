// Stand-in for the expansion downloader library's DownloadProgressInfo: bytes done and total, time left (ms) and speed (bytes per ms).
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo
{
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long a_lTotal, long a_lProgress, long a_lTimeRemaining, float a_fSpeed)
    {
        mOverallTotal = a_lTotal;
        mOverallProgress = a_lProgress;
        mTimeRemaining = a_lTimeRemaining;
        mCurrentSpeed = a_fSpeed;
    }
}
