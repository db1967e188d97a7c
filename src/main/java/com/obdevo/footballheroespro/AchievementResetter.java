/*
 * Resets achievements off the main thread. doInBackground fetches an OAuth token for the given
 * account and scope, POSTs to the management base URL plus "achievements/reset" with that token as
 * a bearer token, and counts only HTTP 200 as success. onPostExecute then runs on the main thread
 * and, only on success, starts the supplied achievements intent for result under the hub request
 * code. A failure just logs. Like any AsyncTask, an instance can be executed once.
 */
package com.obdevo.footballheroespro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resets the signed-in player's achievements through the Play Games management endpoint, then
 * opens the achievements screen.
 */
public class AchievementResetter extends AsyncTask<Void, Void, Boolean>
{
	static final private String TAG = "AchievementResetter";
	
	// Default SharedPreferences key whose value, where set, replaces the games_management_url resource.
	private static final String KEY_MANAGEMENT_URL					= "games_management_url";
	
	private Activity m_ActivityContext 								= null;
	private String m_strAccountName									= null;
	private String m_strScope										= null;
	private Intent m_AchievementsIntent								= null;
	
	public AchievementResetter(Activity a_context, String a_strAccountName, String a_strScope, Intent a_AchievementsIntent)
	{
		m_ActivityContext								= a_context;
		m_strAccountName								= a_strAccountName;
		m_strScope										= a_strScope;
		m_AchievementsIntent							= a_AchievementsIntent;
	}
	
	@Override
	protected Boolean doInBackground(Void... a_Params)
	{
		try
		{
			// getToken blocks and may throw, which is why it runs here; the scope gets the
			// "oauth2:" prefix that GoogleAuthUtil expects for token scopes.
			String strToken								= GoogleAuthUtil.getToken(m_ActivityContext, m_strAccountName, "oauth2:" + m_strScope);
			// The reset path is appended directly, so the base URL must end with a slash.
			String strURL								= PreferenceManager.getDefaultSharedPreferences(m_ActivityContext)
															.getString(KEY_MANAGEMENT_URL, m_ActivityContext.getString(R.string.games_management_url));
			
			HttpURLConnection connection				= (HttpURLConnection) new URL(strURL + "achievements/reset").openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", "Bearer " + strToken);
			// getResponseCode sends the POST and waits for the reply; the connection is closed
			// before the code is checked.
			int iResponseCode							= connection.getResponseCode();
			connection.disconnect();
			
			if (iResponseCode != HttpURLConnection.HTTP_OK)
			{
				Log.e(TAG, "Reset failed, HTTP " + iResponseCode);
				return false;
			}
			Log.d(TAG, "Achievements reset");
			return true;
		}
		catch (Exception e)
		{
			// Token, URL and network failures all end here, so the task yields false rather than
			// throwing.
			Log.e(TAG, "Reset failed: " + e);
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean a_bReset)
	{
		// Any result but true leaves the achievements screen closed, and that covers every failure
		// path.
		if (a_bReset)
		{
			m_ActivityContext.startActivityForResult(m_AchievementsIntent, RGGoogleAPIClient.CODE_HUB_ACTIVITY);
		}
	}
}
