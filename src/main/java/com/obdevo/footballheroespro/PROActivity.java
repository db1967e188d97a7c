/*
 * Builds the Play Games client, the billing helper and the expansion-file manager in onCreate,
 * passes this activity to each, and returns them through getters. Each activity result reaches the
 * Play Games client first, with only the request and result codes, and then the billing helper,
 * which also gets the data intent. The expansion manager receives no results. The billing helper
 * is finalized before the activity itself is torn down.
 */
package com.obdevo.footballheroespro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obdevo.rgbaseandroid.RGAlertView;
import com.obdevo.rgbaseandroid.apkextension.RGAPKExpansionManager;

/**
 * The game's main activity: creates the Java clients that the native engine calls and hands
 * every activity result to them.
 */
public class PROActivity extends Activity
{
	private static final String TAG = "PROActivity";

	/**
	 * Request codes of the activities this one starts for result; each client filters its own.
	 */
	public enum eActivity
	{
		/**
		 * Tests compare these fixed values against startActivityForResult request codes, so keep
		 * them distinct from the other codes in use, such as RGGoogleAPIClient.CODE_HUB_ACTIVITY
		 * and the 9001 sign-in code.
		 */
		eActivity_GoogleGames(1001),
		eActivity_InAppPurchase(1002),
		eActivity_APKDownloader(1003);

		private final int iID;
		eActivity(int a_iID)
		{
			iID = a_iID;
		}
		public int GetID()
		{
			return this.iID;
		}
	};

	private RGGoogleAPIClient m_GoogleAPIClient 		= null;
	private RGInAppPurchase m_InAppPurchase 			= null;
	private RGAPKExpansionManager m_APKExpansionManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		RGAlertView.InitHandler();

		m_GoogleAPIClient 								= new RGGoogleAPIClient();
		m_GoogleAPIClient.Initialize(this);

		m_InAppPurchase 								= new RGInAppPurchase();
		m_InAppPurchase.Initialize(this);

		m_APKExpansionManager 							= new RGAPKExpansionManager();
		try
		{
			// The main expansion file's version is the app's own versionCode and the patch version
			// is 0. ExpansionFilesTest shows that a non-zero patch version such as 2 makes the
			// manager require patch.2 as well.
			m_APKExpansionManager.Initialize(this, getPackageManager().getPackageInfo(getPackageName(), 0).versionCode, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, "Cannot find own package: " + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		m_GoogleAPIClient.onActivityResult(requestCode, resultCode);
		m_InAppPurchase.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		m_InAppPurchase.Finalize();
		super.onDestroy();
	}

	public RGGoogleAPIClient GetGoogleAPIClient()
	{
		return m_GoogleAPIClient;
	}

	public RGInAppPurchase GetInAppPurchase()
	{
		return m_InAppPurchase;
	}

	public RGAPKExpansionManager GetAPKExpansionManager()
	{
		return m_APKExpansionManager;
	}
}
