package com.obdevo.footballheroespro;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Submits scores to Google Play Games leaderboards and reports one combined result per
 * ReportScores call to native code.
 */
public class RGLeaderboardClient implements ResultCallback
{
    /**
     * Loads the library that provides the native OnResult.
     */
    static
    {
        System.loadLibrary("FootballHeroesPro");
    }
    private static final String TAG = "RGLeaderboardClient";
    /**
     * Native success and failure pointers queued per report with that report's counters, and
     * taken off in FIFO order once all of its results have arrived.
     */
    private class NativeCallback
    {
        public long pSuccessCallback = 0;
        public long pFailureCallback = 0;
        public int iLeaderBoardPostCount = 0;
        public int iReceivedResultCount = 0;
        public boolean bReportFailed = false;
        public NativeCallback(){};
        public NativeCallback(long a_pSuccessCallback, long a_pFailureCallback)
        {
            pSuccessCallback = a_pSuccessCallback;
            pFailureCallback = a_pFailureCallback;
        }
    }
    /**
     * Ordinals are the values native code passes in a_EnumArray, so the constant order must match
     * the native side.
     */
    public enum eLeaderboardID
    {
        eLeaderboardID_TeamValue(R.string.leaderboard_team_value),
        eLeaderboardID_TeamWins(R.string.leaderboard_team_wins),
        eLeaderboardID_TeamHighestPoints(R.string.leaderboard_highest_score),
        eLeaderboardID_TeamGamesPlayed(R.string.leaderboard_games_played),
        eLeaderboardID_LeagueRank(R.string.leaderboard_league_rank);

        private final int m_iLeaderboardID;

        eLeaderboardID(int a_iLeaderboardID)
        {
            m_iLeaderboardID = a_iLeaderboardID;
        }

        public int GetLeaderboardID()
        {
            return m_iLeaderboardID;
        }
    }

    private static final eLeaderboardID[] m_LeaderboardIDs = eLeaderboardID.values();

    private ConcurrentLinkedQueue<NativeCallback> m_CallbackQueue = null;
    private long m_pNativeReference = 0;
    private GoogleApiClient m_GoogleAPIClient = null;
    private Activity m_Activity = null;

    /**
     * Must run before ReportScores, which uses the queue, client and activity set here.
     */
    public void Initialize(GoogleApiClient a_GoogleApiClient, Activity a_Activity)
    {
        m_Activity = a_Activity;
        m_GoogleAPIClient = a_GoogleApiClient;
        m_CallbackQueue = new ConcurrentLinkedQueue<NativeCallback>();
    }

    public void SetNativeReference(long a_pNativeReference)
    {
        m_pNativeReference = a_pNativeReference;
    }

    /**
     * a_EnumArray must have at least as many entries as a_PointsArray, and each entry must be a
     * valid ordinal. Each call has its own counters, so every submitted score counts toward this
     * call's single callback. An empty points array submits nothing and reports success at once.
     */
    public void ReportScores(ArrayList<Integer> a_PointsArray, ArrayList<Integer> a_EnumArray, long a_pSuccessCallback, long a_pFailureCallback)
    {
        Log.d(TAG, "Submitting Scores");

        if (a_PointsArray.isEmpty())
        {
            OnResult(true, a_pSuccessCallback, a_pFailureCallback, "No scores");
            return;
        }
        NativeCallback callback = new NativeCallback(a_pSuccessCallback, a_pFailureCallback);
        m_CallbackQueue.add(callback);

        callback.iLeaderBoardPostCount = a_PointsArray.size();
        for(int i = 0; i < a_PointsArray.size(); i++)
        {
            long lPoints = a_PointsArray.get(i);
            eLeaderboardID leaderboardEnum = m_LeaderboardIDs[a_EnumArray.get(i)];

            // Team value is sent scaled by one million. For example, 25 is submitted as 25000000.
            if(leaderboardEnum == eLeaderboardID.eLeaderboardID_TeamValue)
                lPoints *= 1000000;


            PendingResult result = Games.Leaderboards.submitScoreImmediate(m_GoogleAPIClient, m_Activity.getString(leaderboardEnum.GetLeaderboardID()), lPoints);
            result.setResultCallback(this);
        }
    }

    public void ShowLeaderboards()
    {
        Log.d(TAG, "Showing Leaderboards");

        m_Activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(m_GoogleAPIClient), RGGoogleAPIClient.CODE_HUB_ACTIVITY);
    }

    /**
     * Called once per submitted score; results arrive in the order their reports were made, so
     * each belongs to the oldest queued report. The first failure reports at once and the report's
     * later results are ignored. Otherwise the last result reports with its own status.
     */
    @Override
    public void onResult(Result result)
    {
        Status status = result.getStatus();
        NativeCallback callback = m_CallbackQueue.peek();
        callback.iReceivedResultCount++;
        if (callback.iReceivedResultCount == callback.iLeaderBoardPostCount)
            m_CallbackQueue.poll();
        if(!callback.bReportFailed)
        {
            if(status.isSuccess())
                Log.d(TAG, "Result #" + callback.iReceivedResultCount + " status: " + status.getStatusMessage());
            else
            {
                Log.e(TAG, "Result #" + callback.iReceivedResultCount + " status: " + status.getStatusMessage());
                callback.bReportFailed = true;
                OnResult(false, callback.pSuccessCallback, callback.pFailureCallback, status.getStatusMessage());
                return;
            }
            if (callback.iReceivedResultCount == callback.iLeaderBoardPostCount)
                OnResult(status.isSuccess(), callback.pSuccessCallback, callback.pFailureCallback, status.getStatusMessage());
        }
    }

    private native void OnResult(boolean a_bSuccess, long a_pSuccessCallback, long a_pFailureCallback, String a_strDesc);
}
