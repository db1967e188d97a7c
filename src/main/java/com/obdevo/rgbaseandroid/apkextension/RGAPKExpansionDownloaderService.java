/*
 * Supplies the expansion-file downloader with its licensing public key, its salt and its alarm
 * receiver class, through hooks that the DownloaderService base class calls.
 */
package com.obdevo.rgbaseandroid.apkextension;

import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class RGAPKExpansionDownloaderService extends DownloaderService 
{
	public static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
	
	// The base64 licensing public key is stored in four parts
	private static final String s_strKey1 = "YOUR_BASE64_PUBLIC_KEY_PART_1";
	private static final String s_strKey2 = "YOUR_BASE64_PUBLIC_KEY_PART_2";
	private static final String s_strKey3 = "YOUR_BASE64_PUBLIC_KEY_PART_3";
	private static final String s_strKey4 = "YOUR_BASE64_PUBLIC_KEY_PART_4";
		
	private static final String TAG = "RGAPKExpansionDownloaderService";
	
	/**
	 * Joins the four key parts in order 1 to 4, since only the joined text forms the base64 key.
	 */
	@Override
	public String getPublicKey() 
	{
		Log.d(TAG, "Getting PK");
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(s_strKey1);
		strBuilder.append(s_strKey2);
		strBuilder.append(s_strKey3);
		strBuilder.append(s_strKey4);
		
		String strBase64PublicKey = strBuilder.toString(); 
		return strBase64PublicKey;
	}
	
	@Override
	public byte[] getSALT() 
	{
		Log.d(TAG, "Getting SALT");
		// Returns the shared static array itself, so a caller that writes into it changes the salt
		// for every later call.
		return SALT;
	}
	
	@Override
	public String getAlarmReceiverClassName() 
	{
		// Gives the fully qualified receiver class name.
		return RGAPKExpansionAlarmReceiver.class.getName();
	}
}
