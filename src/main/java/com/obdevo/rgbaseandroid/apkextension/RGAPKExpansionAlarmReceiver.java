/*
 * Alarm-triggered receiver that asks the expansion downloader library to start
 * RGAPKExpansionDownloaderService if a download is still required, passing on the received intent;
 * a NameNotFoundException is only printed.
 */
package com.obdevo.rgbaseandroid.apkextension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class RGAPKExpansionAlarmReceiver extends BroadcastReceiver 
{
    private static final String TAG = "RGAPKExpansionAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	try {
			Log.d(TAG, "AlarmReceiver ONRECEIVE()");
    		DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, RGAPKExpansionDownloaderService.class);
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    }	 	 
}
