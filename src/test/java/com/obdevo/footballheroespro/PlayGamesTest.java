/*
 * Tests RGGoogleAPIClient through PROActivity against a fake Play Games service and a local
 * management server. The cases cover connection with and without the sign-in screen, player data,
 * achievement unlock and reset, the achievements and leaderboard screens, and score reports. Each
 * case checks the engine calls in order. The native reference is set to 42 so that callbacks
 * carrying it are easy to spot.
 */
package com.obdevo.footballheroespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.games.GamesManagementServer;
import com.google.android.gms.games.PlayGamesService;
import com.obdevo.engine.Engine;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest
{
	private PROActivity m_Activity;
	private RGGoogleAPIClient m_Client;

	@Before
	public void setUp()
	{
		PlayGamesService.reset();
		m_Activity = Robolectric.buildActivity(PROActivity.class).setup().get();
		idle();
		// Drops the download screen started at launch, so started() sees only screens that this
		// client opens.
		shadowOf(m_Activity).clearNextStartedActivities();
		m_Client = m_Activity.GetGoogleAPIClient();
		m_Client.SetNativeReference(42);
		Engine.clear();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private IntentForResult started()
	{
		return shadowOf(m_Activity).getNextStartedActivityForResult();
	}

	private void result(IntentForResult a_Screen, int a_iResult)
	{
		shadowOf(m_Activity).receiveResult(a_Screen.intent, a_iResult, null);
		idle();
	}

	private static void signIn()
	{
		PlayGamesService.signInPlayer("ann@example.com", "p1", "Ann");
	}

	private void connect()
	{
		// Signs in first so that a connect without the sign-in screen succeeds; the connect
		// callback is then cleared.
		signIn();
		m_Client.ConnectWithCallback(false, 0, 0);
		idle();
		Engine.clear();
	}

	private static void assertCalls(String a_strExpected)
	{
		// Calls print as the name plus deepToString of the arguments, e.g. OnConnectResult[true,
		// 5, 6, Connected].
		assertEquals(a_strExpected, Engine.calls.toString());
		Engine.clear();
	}

	@Test
	public void signInScreenConnectsOrFails()
	{
		// With no player signed in, true brings up the sign-in screen under code 9001, and no
		// callback comes until that screen's result. Cancelling gives a failure callback with the
		// caller's 1 and 2 and shows the same message in an alert.
		m_Client.ConnectWithCallback(true, 1, 2);
		idle();
		IntentForResult screen = started();
		assertEquals(9001, screen.requestCode);
		assertCalls("[]");
		result(screen, Activity.RESULT_CANCELED);
		assertCalls("[OnConnectResult[false, 1, 2, Sign in failed.]]");
		assertEquals("Sign in failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// With false there is no screen, so the failure is reported straight away with the
		// connection result text.
		m_Client.ConnectWithCallback(false, 3, 4);
		idle();
		assertNull(started());
		assertTrue(Engine.calls.toString().startsWith("[OnConnectResult[false, 3, 4, ConnectionResult"));
		Engine.clear();

		m_Client.ConnectWithCallback(true, 5, 6);
		idle();
		screen = started();
		signIn();
		result(screen, Activity.RESULT_OK);
		assertCalls("[OnConnectResult[true, 5, 6, Connected]]");
		// Already connected: answered at once, with the caller's pointers.
		m_Client.ConnectWithCallback(true, 7, 8);
		assertCalls("[OnConnectResult[true, 7, 8, Connected]]");
		// Disconnect reports OnReconnectRequired with the native reference, not a connect result.
		m_Client.Disconnect();
		assertCalls("[OnReconnectRequired[42]]");
	}

	@Test
	public void playerIdAndAlias()
	{
		assertNull(m_Client.GetPlayerID());
		assertNull(m_Client.GetPlayerAlias());
		connect();
		assertEquals("p1", m_Client.GetPlayerID());
		assertEquals("Ann", m_Client.GetPlayerAlias());
	}

	@Test
	public void unlockAchievement()
	{
		connect();
		assertTrue(m_Client.UnlockAchievement(1));
		// An index equal to the array length is out of range and returns false; index 1 maps to
		// achievement_win_multiplayer_match.
		assertFalse(m_Client.UnlockAchievement(m_Client.m_AchievementIDs.length));
		idle();
		assertEquals(Set.of("achievement_win_multiplayer_match"), PlayGamesService.unlocked("p1"));
	}

	@Test
	public void resetAchievements() throws Exception
	{
		// AsyncTask background work now runs inline on execute, so AchievementResetter finishes
		// within ResetAllAchievements and the idle that follows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GamesManagementServer server = new GamesManagementServer();
		connect();
		m_Client.UnlockAchievement(0);
		m_Client.UnlockAchievement(2);
		// Endpoint down: nothing is reset and no screen opens.
		server.stop();
		// The stopped server's URL goes into the preference that AchievementResetter reads before
		// the resource, so the POST fails.
		setEndpoint(server.url);
		m_Client.ResetAllAchievements();
		idle();
		assertEquals(2, PlayGamesService.unlocked("p1").size());
		assertNull(started());

		server = new GamesManagementServer();
		setEndpoint(server.url);
		m_Client.ResetAllAchievements();
		idle();
		// The server is stopped only after idle, once the reset request has been answered.
		server.stop();
		assertEquals(Set.of(), PlayGamesService.unlocked("p1"));
		IntentForResult hub = started();
		assertEquals(PlayGamesService.ACTION_SHOW_ACHIEVEMENTS, hub.intent.getAction());
		assertEquals(RGGoogleAPIClient.CODE_HUB_ACTIVITY, hub.requestCode);
	}

	private void setEndpoint(String a_strURL)
	{
		// commit writes synchronously, so the URL is in place before the reset reads it.
		PreferenceManager.getDefaultSharedPreferences(m_Activity).edit().putString("games_management_url", a_strURL).commit();
	}

	@Test
	public void achievementsHubCloses()
	{
		connect();
		m_Client.ShowAchievement();
		IntentForResult hub = started();
		assertEquals(PlayGamesService.ACTION_SHOW_ACHIEVEMENTS, hub.intent.getAction());
		assertEquals(RGGoogleAPIClient.CODE_HUB_ACTIVITY, hub.requestCode);
		result(hub, Activity.RESULT_OK);
		assertCalls("[OnHubClose[42]]");
		m_Client.ShowAchievement();
		// Result code 10001 from the hub is handled as a lost connection: OnReconnectRequired
		// comes before OnHubClose, and the client ends disconnected.
		result(started(), 10001);
		assertCalls("[OnReconnectRequired[42], OnHubClose[42]]");
		assertFalse(m_Client.isConnected());
	}

	@Test
	public void reportScores()
	{
		// Score i goes to the board at index boards[i]. So 7 goes to board 1, team wins, stored as
		// 7. And 25 goes to board 0, team value, stored as 25000000, meaning that board's value is
		// scaled by 1,000,000. Before connecting, the report returns false.
		int[] points = {7, 25}, boards = {1, 0};
		assertFalse(m_Client.ReportScores(points, boards, 1, 2));
		connect();
		assertTrue(m_Client.ReportScores(points, boards, 1, 2));
		idle();
		assertEquals(7L, (long) PlayGamesService.score("leaderboard_team_wins"));
		assertEquals(25000000L, (long) PlayGamesService.score("leaderboard_team_value"));
		assertCalls("[OnResult[true, 1, 2, Score submitted]]");
		// Reports in flight together each get their own result; an empty one is answered at once.
		m_Client.ReportScores(points, boards, 5, 6);
		m_Client.ReportScores(new int[0], new int[0], 7, 8);
		m_Client.ReportScores(new int[] {3}, new int[] {2}, 9, 10);
		idle();
		assertCalls("[OnResult[true, 7, 8, No scores], OnResult[true, 5, 6, Score submitted], OnResult[true, 9, 10, Score submitted]]");
		// Connection lost before submitting: one failure result for the whole report.
		m_Client.ReportScores(points, boards, 3, 4);
		m_Client.Disconnect();
		idle();
		assertCalls("[OnReconnectRequired[42], OnResult[false, 3, 4, Not connected]]");
	}

	@Test
	public void showLeaderboards()
	{
		// Not connected, so no leaderboard screen starts.
		m_Client.ShowLeaderboards();
		assertNull(started());
		connect();
		m_Client.ShowLeaderboards();
		IntentForResult board = started();
		assertEquals(PlayGamesService.ACTION_SHOW_LEADERBOARDS, board.intent.getAction());
		assertEquals(RGGoogleAPIClient.CODE_HUB_ACTIVITY, board.requestCode);
	}
}
