/*
 * Bridges a native game library to Google Play Games. Native code calls the public methods and
 * passes opaque long callback pointers, and results return through the native methods
 * OnConnectResult, OnHubClose and OnReconnectRequired. Most work that touches the API client is
 * posted as a Message to a Handler, whose handleMessage picks the action from arg1. A connect
 * request adds its callback pair to a concurrent queue; onConnected, onConnectionFailed and a
 * failed sign-in result each poll one pair, or pass 0,0 when the queue is empty. Initialize must
 * run first, because it creates the client, handler, queue and leaderboard client that every other
 * method uses.
 */
package com.obdevo.footballheroespro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings("unused")
public class RGGoogleAPIClient  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	static final private String TAG = "RGGoogleAPIClient";
	static {
		// The static initializer loads the native library when the class is first initialized, so
		// the native methods at the end of the class are bound before any of them can be called.
		System.loadLibrary("FootballHeroesPro");
    }
	
	//
	// Constants and enums
	//
	public static final int CODE_HUB_ACTIVITY						= PROActivity.eActivity.eActivity_GoogleGames.GetID();
	/**
	 * Request code handed to resolveConnectionFailure and matched in onActivityResult, so the
	 * sign-in result can be told apart from a games hub result.
	 */
	private static int RC_SIGN_IN									= 9001;
	
	/**
	 * Bundle keys under which ReportScores stores its two parallel lists, which OnReportScores
	 * reads back.
	 */
	private static final String KEY_POINTS 							= "points";	
	private static final String KEY_ELEADERBOARD 					= "eLeaderboard";
	private static final String KEY_CALLBACK 						= "Callback";

	/**
	 * handleMessage maps msg.arg1 back to a constant by indexing this array, which works only
	 * while each GetID value equals its constant's ordinal (0 through 4).
	 */
	public eHandlerMsg[] m_HandlerEnums								= eHandlerMsg.values();
	public enum eHandlerMsg
	{		
		eHandlerMsg_Connect(0),
		eHandlerMsg_LoadAchievements(1),
		eHandlerMsg_UnlockAchievement(2),
		eHandlerMsg_ResetAchievements(3),
		eHandlerMsg_ReportScores(4);
		
		private final int iID;
		eHandlerMsg(int a_iID)
		{
			iID = a_iID;
		}
		public int GetID() 
		{
			return this.iID;
		}
	};	

	/**
	 * Indexed by the achievement number that native code passes to UnlockAchievement, so the
	 * constant order below must match the native numbering.
	 */
	public eAchievementID[] m_AchievementIDs 						= eAchievementID.values();
	/**
	 * Each constant holds a string resource ID, and that string's text is sent to
	 * Games.Achievements.unlock as the achievement ID.
	 */
	public enum eAchievementID
	{
		eAchievementID_TestEnabledPlatformNetwork(R.string.achievement_enabled_google_play),
		eAchievementID_WinMultiplayerMatch(R.string.achievement_win_multiplayer_match),
		
		eAchievementID_Game_FirstFirstDown(R.string.achievement_first_first_down),
		eAchievementID_Game_FirstTouchdown(R.string.achievement_touchdown),
		eAchievementID_Game_RushYards_100(R.string.achievement_100_yards_rushing),
		eAchievementID_Game_RushYards_200(R.string.achievement_200_yards_rushing),
		eAchievementID_Game_RushYards_300(R.string.achievement_300_yards_rushing),
		eAchievementID_Game_RushTouchdowns_3(R.string.achievement_3_rushing_touchdowns),
		eAchievementID_Game_RushTouchdowns_6(R.string.achievement_6_rushing_touchdowns),
		eAchievementID_Game_RushTimes_12(R.string.achievement_run_all_day),
		
		eAchievementID_Game_PassYards_100(R.string.achievement_100_yards_passing),
		eAchievementID_Game_PassYards_200(R.string.achievement_200_yards_passing),
		eAchievementID_Game_PassYards_300(R.string.achievement_300_yards_passing),
		eAchievementID_Game_PassTouchdowns_3(R.string.achievement_3_passing_touchdowns),
		eAchievementID_Game_PassTouchdowns_6(R.string.achievement_6_passing_touchdowns),
		eAchievementID_Game_PassPCT_50(R.string.achievement_half_aint_bad),
		eAchievementID_Game_PassPCT_100(R.string.achievement_passing_a_perfect_game),
		eAchievementID_Game_PassTime_12(R.string.achievement_sky_warfare),
		
		eAchievementID_Game_Score21(R.string.achievement_21_and_over),
		eAchievementID_Game_Score40(R.string.achievement_high_score),
		eAchievementID_Game_Interceptions_1(R.string.achievement_interception),
		eAchievementID_Game_Interceptions_5(R.string.achievement_interceptor),		
		eAchievementID_Game_Fumble_1(R.string.achievement_fumble),
		eAchievementID_Game_Fumble_5(R.string.achievement_fumble_collector),
		eAchievementID_Game_Fumble_8(R.string.achievement_punching_balls_loose),
		eAchievementID_Game_FieldGoalMade_1(R.string.achievement_its_good),
		eAchievementID_Game_FieldGoalMade_3(R.string.achievement_field_goal_hero),
		eAchievementID_Game_FieldGoalMade_6(R.string.achievement_all_the_field_goals),
		eAchievementID_Game_Sack_1(R.string.achievement_sack),
		eAchievementID_Game_Sack_5(R.string.achievement_sack_master),
		eAchievementID_Game_Sack_10(R.string.achievement_all_the_sacks),
		
		eAchievementID_Menu_Customize_TeamName(R.string.achievement_custom_team_name),		
		eAchievementID_Menu_Customize_CityName(R.string.achievement_custom_city_name),		
		eAchievementID_Menu_Customize_TeamLogo(R.string.achievement_custom_team_logo),
		
		eAchievementID_Menu_BeatCup_Bronze(R.string.achievement_enabled_google_play),
		eAchievementID_Menu_BeatAllCupTeams_Bronze(R.string.achievement_enabled_google_play),
		eAchievementID_Menu_BeatCup_Silver(R.string.achievement_enabled_google_play),
		eAchievementID_Menu_BeatAllCupTeams_Silver(R.string.achievement_enabled_google_play),
		eAchievementID_Menu_BeatCup_Gold(R.string.achievement_enabled_google_play),
		eAchievementID_Menu_BeatAllCupTeams_Gold(R.string.achievement_enabled_google_play),
		eAchievementID_Menu_BuyPlayerDeck_Bronze(R.string.achievement_buy_a_pro_deck),
		eAchievementID_Menu_BuyPlayerDeck_Silver(R.string.achievement_buy_a_premium_deck),
		eAchievementID_Menu_BuyPlayerDeck_Gold(R.string.achievement_enabled_google_play),
		eAchievementID_Menu_BuyFreeAgent(R.string.achievement_buy_a_free_agent),
		eAchievementID_Menu_TutorialCompete(R.string.achievement_tutorial_complete);
		
		private final int iAchievementID;
		eAchievementID(int a_iAchievementID)
		{
			iAchievementID = a_iAchievementID;
		}
		public int GetAchievementID() 
		{
			return this.iAchievementID;
		}
	};
	
	/**
	 * Pair of opaque native pointers carried from a request to its result; 0 is passed back when
	 * no pair is available.
	 */
	private class NativeCallback
	{
		public long pSuccessCallback = 0;
		public long pFailureCallback = 0;
		
		public NativeCallback() 
		{}
		
		public NativeCallback(long a_pSuccessCallback, long a_pFailureCallback) 
		{
			pSuccessCallback = a_pSuccessCallback;
			pFailureCallback = a_pFailureCallback;
		}
	}
	
	//
	// Private data
	//	
	private ConcurrentLinkedQueue<NativeCallback> m_CallbackQueue 	= null;
	/**
	 * Created by the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that called Initialize.
	 */
	private Handler m_msgHandler									= null;	
	private GoogleApiClient	m_GoogleAPIClient 						= null;
	
	private Activity m_ActivityContext 								= null;
	private RGLeaderboardClient	m_LeaderboardClient 				= null;
	
	// Whether a connection failure should start the sign-in resolution flow.
	private boolean m_bAutoStartSignInFlow							= true;
	
	// Set while a connection failure is being resolved.
	private boolean m_bResolvingConnectionFailure 					= false;
		
	// Set to true if a sign-in attempt is in progress, so we don't re-trigger it by accident.
	private boolean m_bInSignInFlow 								= false;
		
	// Set once the user signed out from the games hub; blocks further automatic connects.
	private boolean m_bExplicitSignout 		 						= false;

	/**
	 * Native pointer passed back to OnHubClose and OnReconnectRequired; it stays 0 until
	 * SetNativeReference is called.
	 */
	private long m_pFBPlatformNetwork								= 0;
	
	// 
	// Functions
	//	
	public void Initialize(Activity a_context)
	{		
		// Must be called once, on a thread that has a Looper, before any other method, since every
		// other method dereferences the objects built here.
		Log.d(TAG, "Initializing");
		
		//
		// Assign context
		//
		m_ActivityContext								= a_context;
		
		//
		// Setup API Client
		//
		m_GoogleAPIClient 								= new GoogleApiClient.Builder(m_ActivityContext)
															   .addApi(Games.API)
															   .addScope(Games.SCOPE_GAMES)
															   .addConnectionCallbacks(this)
															   .addOnConnectionFailedListener(this)
															   .build();
		
		//
		// Create handler
		//
		CreateHandler();
		
		//
		// Create leaderboard client
		//
		m_LeaderboardClient 							= new RGLeaderboardClient();
		// The leaderboard client shares this API client, so it sees the same connection state.
		m_LeaderboardClient.Initialize(m_GoogleAPIClient, m_ActivityContext);
		
		//
		// Create callback queue
		//
		m_CallbackQueue 								= new ConcurrentLinkedQueue<NativeCallback>();	
		
		Log.d(TAG, "Initialized");
	}
	
	public void SetNativeReference(long a_pFBPlatformNetwork)
	{
		// Call only after Initialize, because the reference is also forwarded to the leaderboard
		// client created there.
		m_pFBPlatformNetwork 							= a_pFBPlatformNetwork;
		m_LeaderboardClient.SetNativeReference(a_pFBPlatformNetwork);
	}
	
	public void ConnectWithCallback(boolean a_bShowLogin, long a_pSuccessCallback, long a_pFailureCallback)
	{
		if (m_GoogleAPIClient.isConnecting())
		{
			// While a connect is in progress, the new callback pair is not queued and is never
			// invoked.
			Log.d(TAG, "ConnectWithCallback returning due to isConnecting");			
		}
		else if (m_GoogleAPIClient.isConnected())
		{
			Log.d(TAG, "ConnectWithCallback returning due to isConnected");			
			// When already connected, success is reported straight away on the caller's thread and
			// nothing is queued.
			OnConnectResult(true, a_pSuccessCallback, a_pFailureCallback, "Connected");
		}
		else
		{
			Log.d(TAG, "ConnectWithCallback");
			
			// Decides whether a connection failure launches the sign-in resolution or is reported
			// at once.
			m_bAutoStartSignInFlow						= a_bShowLogin;
			m_bResolvingConnectionFailure 				= false;
			
			NativeCallback Callback 					= new NativeCallback(a_pSuccessCallback, a_pFailureCallback);		
			Message msg 								= new Message();	
			msg.arg1 									= eHandlerMsg.eHandlerMsg_Connect.GetID();
			msg.obj										= Callback;
			// The pair is queued and connect() is called later on the handler thread, so queued
			// pairs follow connect order.
			m_msgHandler.sendMessage(msg);
		}
	}
	
	public void Connect()
	{	
		// Connect carries no callbacks, so its result reaches OnConnectResult with whatever pair
		// is queued, or 0,0 when none is.
		if (m_bInSignInFlow)
		{
			Log.d(TAG, "Connect returning - in sign in flow already");			
		}
		else if (m_bExplicitSignout)
		{
			Log.d(TAG, "Connect returning - explicit sign out");			
		}
		else
		{
			// Cleared again in onConnected and onConnectionFailed; the ConnectWithCallback path
			// never sets it.
			m_bInSignInFlow 							= true;
			Log.d(TAG, "Connect");
			m_GoogleAPIClient.connect();
		}
	}
	
	public void Disconnect()
	{
		if (m_GoogleAPIClient.isConnected())
		{
			Log.d(TAG, "Disconnect");
			// Only a live connection is torn down, and native code is then told that a reconnect
			// is needed.
			m_GoogleAPIClient.disconnect();
			
			OnReconnectRequired(m_pFBPlatformNetwork);
		}
	}
	
	@Override
	public void onConnected(Bundle a_connectionHint)
	{
		m_bInSignInFlow 								= false;
		
		Log.d(TAG, "Connected");								
		
		// Takes the oldest queued pair. The queue is empty after a plain Connect() or a reconnect
		// from onActivityResult, and that case reports 0,0.
		NativeCallback Callback							= m_CallbackQueue.poll();
		if (Callback != null)
		{
			OnConnectResult(true, Callback.pSuccessCallback, Callback.pFailureCallback, "Connected");
		}
		else
		{
			OnConnectResult(true, 0, 0, "Connected");
		}
	}
	
	public boolean isConnected()
	{
		return m_GoogleAPIClient.isConnected();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult a_connectionResult)
	{
		m_bInSignInFlow 								= false;
		
		Log.e(TAG, "Connection Failure: " + a_connectionResult.toString());
			
		// When a resolution is already running, the failure is ignored and the queued pair stays
		// until the sign-in result arrives.
		if (!m_bResolvingConnectionFailure)
		{
			// Attempt to resolve the connection failure using BaseGameUtils.
			// The R.string.signin_other_error value should reference a generic
			// error string in your strings.xml file, such as "There was
			// an issue with sign in, please try again later."			
			if (m_bAutoStartSignInFlow)
			{
				// Clearing the auto flag means a second failure is reported at once instead of
				// launching another resolution; ConnectWithCallback sets the flag again.
				m_bAutoStartSignInFlow 					= false;
				m_bResolvingConnectionFailure 			= true;
				
				// A true return means a resolution UI was launched and its outcome arrives in
				// onActivityResult with RC_SIGN_IN; false means nothing was launched, so the
				// failure is reported now.
				if (!BaseGameUtils.resolveConnectionFailure(m_ActivityContext,
						m_GoogleAPIClient, a_connectionResult, RC_SIGN_IN, m_ActivityContext.getString(R.string.signin_other_error)))
				{
					m_bResolvingConnectionFailure		= false;
					
					NativeCallback Callback				= m_CallbackQueue.poll();
					if (Callback != null)
					{
						OnConnectResult(false, Callback.pSuccessCallback, Callback.pFailureCallback, a_connectionResult.toString());
					}
					else
					{
						OnConnectResult(false, 0, 0, a_connectionResult.toString());
					}		
				}
			}
			else
			{
				// The sign-in flow is not allowed, so the oldest pending caller gets the failure
				// text straight away.
				NativeCallback Callback					= m_CallbackQueue.poll();
				if (Callback != null)
				{
					OnConnectResult(false, Callback.pSuccessCallback, Callback.pFailureCallback, a_connectionResult.toString());
				}
				else
				{
					OnConnectResult(false, 0, 0, a_connectionResult.toString());
				}		
			}
		}
	}
	
	@Override
	public void onConnectionSuspended(int a_i)
	{
		// Only logged: flags and the callback queue are left as they are.
		Log.e(TAG, "Connection Suspended");						
	}
	
	public void onActivityResult(int a_iRequestCode, int a_iResultCode)
	{
		// Must be forwarded from the hosting Activity's onActivityResult for sign-in and hub
		// results to be handled.
		Log.d(TAG, "Activity closed. RequestCode " + a_iRequestCode);
		Log.d(TAG, "ResultCode " + a_iResultCode);
		
		if (a_iRequestCode == RC_SIGN_IN)
		{
			// This is the result from the sign-in flow.
			m_bResolvingConnectionFailure = false;
			// On success the client connects again, and onConnected or onConnectionFailed then
			// polls the still-queued pair. The auto flag is already false here, so a second
			// failure is reported rather than resolved again.
			if (a_iResultCode == Activity.RESULT_OK)
			{
				// Sign-in succeeded, connect the API Client.
				m_GoogleAPIClient.connect();
			}
			else
			{
				// Handle this the same way as other unsuccessful
				// connection attempts.
				BaseGameUtils.showActivityResultError(m_ActivityContext, a_iRequestCode, a_iResultCode, R.string.signin_failure);							
				
				Log.e(TAG, "Connection Failure");	
				
				NativeCallback Callback					= m_CallbackQueue.poll();
				if (Callback != null)
				{
					OnConnectResult(false, Callback.pSuccessCallback, Callback.pFailureCallback, m_ActivityContext.getString(R.string.signin_failure));
				}
				else
				{
					OnConnectResult(false, 0, 0, m_ActivityContext.getString(R.string.signin_failure));
				}		
			}
		}
		else if (a_iRequestCode == CODE_HUB_ACTIVITY)
		{
			// ShowAchievement starts its hub with CODE_HUB_ACTIVITY, so its result arrives here.
			if (a_iResultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
				Log.d(TAG, "Reconnect required - disconnecting");	
				
				// Once set, Connect() returns without connecting. ConnectWithCallback does not
				// check this flag, and the class has no code that clears it.
				m_bExplicitSignout							= true;
				m_GoogleAPIClient.disconnect();					
				
				OnReconnectRequired(m_pFBPlatformNetwork);
			}
			
			// Runs for every hub result, including right after a reconnect notice.
			OnHubClose(m_pFBPlatformNetwork);
		}
	}
	
	/**
	 * True means the unlock was posted to the handler, not that it succeeded. The unlock call's
	 * result is not read.
	 */
	public boolean UnlockAchievement(int a_iAchievementID)
	{
		if (!m_GoogleAPIClient.isConnected())
		{
			return false;
		}

		// There are 45 constants, so index 44 is accepted and 45 is rejected.
		if (a_iAchievementID >= m_AchievementIDs.length)
		{
			return false;
		}
		
		Message msg 										= new Message();
		msg.arg1 											= eHandlerMsg.eHandlerMsg_UnlockAchievement.GetID();
		msg.arg2 											= a_iAchievementID;
		m_msgHandler.sendMessage(msg);		
		
		return true;		
	}
	
	/**
	 * True means the reset was posted to the handler; the work is done by an AchievementResetter
	 * task started there.
	 */
	public boolean ResetAllAchievements()
	{
		if (!m_GoogleAPIClient.isConnected())
		{
			return false;
		}
		
		Message msg 										= new Message();
		msg.arg1 											= eHandlerMsg.eHandlerMsg_ResetAchievements.GetID();
		m_msgHandler.sendMessage(msg);
	
		return true;		
	}
	
	public void ShowAchievement()
	{
		if (!m_GoogleAPIClient.isConnected())
		{
			Log.d(TAG, "ShowAchievements not connected");
		}
		else
		{
			Log.d(TAG, "Showing Achievements");
			
			// The Play Games achievements screen is started for a result, which returns through
			// onActivityResult as a hub close.
			m_ActivityContext.startActivityForResult(Games.Achievements
					.getAchievementsIntent(m_GoogleAPIClient), CODE_HUB_ACTIVITY);
		}
	}

	public void ShowLeaderboards()
	{
		if (!m_GoogleAPIClient.isConnected())
		{
			Log.d(TAG, "ShowLeaderboards not connected");
		}
		else
		{
			m_LeaderboardClient.ShowLeaderboards();
		}
	}	
	
	/**
	 * a_LeaderboardsEnum must be at least as long as a_Points, because both are read at each index
	 * of a_Points; extra entries are ignored. With points {10, 20} and enums {0, 3}, entry 1 pairs
	 * 20 with leaderboard 3.
	 */
	public boolean ReportScores(int[] a_Points, int[] a_LeaderboardsEnum, long a_pSuccessCallback, long a_pFailureCallback)
	{
		if (!m_GoogleAPIClient.isConnected())
		{
			return false;
		}

		//
		// Copy data to message bundle
		//
		Message msg 										= new Message();
		msg.arg1 											= eHandlerMsg.eHandlerMsg_ReportScores.GetID();
		
		Bundle data 										= new Bundle();		
		// The values are boxed into ArrayLists because a Bundle stores integer lists with
		// putIntegerArrayList.
		ArrayList<Integer> pointsArray 						= new ArrayList<Integer>();
		ArrayList<Integer> enumArray 						= new ArrayList<Integer>();
		
		for (int i = 0; i < a_Points.length; ++i)
		{
			pointsArray.add(a_Points[i]);
			enumArray.add(a_LeaderboardsEnum[i]);
		} 
		data.putIntegerArrayList(KEY_POINTS, pointsArray);
		data.putIntegerArrayList(KEY_ELEADERBOARD, enumArray);
		msg.setData(data);
		
		// The callback pair travels in msg.obj with the message, not through m_CallbackQueue, so
		// score reports never take a pair meant for a connect.
		NativeCallback Callback 							= new NativeCallback();
		Callback.pSuccessCallback 							= a_pSuccessCallback;
		Callback.pFailureCallback 							= a_pFailureCallback;

		msg.obj												= Callback;
		
		//
		// Send message to handler
		//
		m_msgHandler.sendMessage(msg);
								
		return true;		
	}
	
	//
	// Private handler functions
	//	
	private void OnReportScores(Bundle a_Data, NativeCallback a_Callback)
	{
		// Runs on the handler thread and unpacks the two lists stored under KEY_POINTS and
		// KEY_ELEADERBOARD before passing them with the callbacks to the leaderboard client.
		m_LeaderboardClient.ReportScores(a_Data.getIntegerArrayList(KEY_POINTS), a_Data.getIntegerArrayList(KEY_ELEADERBOARD), a_Callback.pSuccessCallback, a_Callback.pFailureCallback);
	}
	
	//
	// Handler creation and methods
	//
	private void CreateHandler()
	{
		m_msgHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// arg1 is used directly as an array index, so a value outside 0 to 4 throws here.
				eHandlerMsg HandlerMsg = m_HandlerEnums[msg.arg1];
				
				switch (HandlerMsg)  
				{				
					case eHandlerMsg_Connect:						
					{
						Log.d(TAG, "Connecting");								
						// The pair is queued on the handler thread just before connect(), which
						// keeps queue order and connect order the same.
						m_CallbackQueue.add((NativeCallback)msg.obj);
						m_GoogleAPIClient.connect();
						break;
					}
					case eHandlerMsg_UnlockAchievement:
					{
						// arg2 was bounds-checked against the same array in UnlockAchievement
						// before posting.
						eAchievementID achievementID 		= m_AchievementIDs[msg.arg2];
						Games.Achievements.unlock(m_GoogleAPIClient, m_ActivityContext.getString(achievementID.GetAchievementID()));
						break;
					}
					case eHandlerMsg_ResetAchievements:
					{
						// The current account name is read from the client, which
						// UnlockAchievement and ResetAllAchievements check is connected before
						// posting.
						AchievementResetter achievementResetter = new AchievementResetter(m_ActivityContext,
								Games.getCurrentAccountName(m_GoogleAPIClient),
								Games.SCOPE_GAMES.toString(),
								Games.Achievements.getAchievementsIntent(m_GoogleAPIClient));
				    	achievementResetter.execute((Void) null);
				    	break;
					}
					case eHandlerMsg_ReportScores:
					{
						// peekData returns the Bundle set in ReportScores without creating an
						// empty one.
						OnReportScores(msg.peekData(), (NativeCallback)msg.obj);
						break;
					}
				}					
			}
		};			
	}



	public String GetPlayerID()
	{
		// Returns null while disconnected instead of calling into the Games API.
		return isConnected() ? Games.Players.getCurrentPlayerId(m_GoogleAPIClient) : null;
	}

	public String GetPlayerAlias()
	{
		return isConnected() ? Games.Players.getCurrentPlayer(m_GoogleAPIClient).getDisplayName() : null;
	}

	//
	// Declaring existence of native method
	//
	private native void OnConnectResult(boolean bSuccess, long pSuccessCallback, long pFailureCallback, String strError);
	/**
	 * Called after each result carrying CODE_HUB_ACTIVITY.
	 */
	private native void OnHubClose(long pFBPlatformNetwork);
	/**
	 * Called after Disconnect and when a hub returns RESULT_RECONNECT_REQUIRED.
	 */
	private native void OnReconnectRequired(long pFBPlatformNetwork);
}
