/*
 * Activity that starts the expansion-file download service when needed, shows its progress, and
 * verifies the finished zip files by CRC. onCreate calls StartXAPKDownload, which builds the
 * client stub and the progress views only when a download is required; otherwise both stay null.
 * onResume and onStop connect and disconnect the stub. Once connected, onServiceConnected
 * registers this activity's messenger, after which the service drives onDownloadStateChanged and
 * onDownloadProgress. On STATE_COMPLETED an AsyncTask checks every entry of each file in
 * RGAPKExpansionManager.m_xAPKS, reuses onDownloadProgress for its progress, and ends with a
 * button that finishes the activity.
 */
package com.obdevo.rgbaseandroid.apkextension;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.obdevo.footballheroespro.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class RGAPKExpansionDownloader extends Activity implements IDownloaderClient
{	
    private static final String TAG = "RGAPKExpansionDownloader";    
	/**
	 * Weight of each new speed sample in the moving average: 0.005 moves the average only half a
	 * percent toward each sample, smoothing out jumpy chunk timings.
	 */
	private static final float SMOOTHING_FACTOR = 0.005f;

    /**
     * Stays null unless InitializeDownloadUI ran; the null checks in onResume and onStop skip
     * connecting when no download was started.
     */
    private IStub m_DownloaderClientStub = null;
    /**
     * Set in onServiceConnected; the pause, resume and cellular buttons call through it, so they
     * rely on the service having connected.
     */
    private IDownloaderService m_RemoteService = null;
    /**
     * Last reported download state; setState rewrites the status text only when this changes.
     */
    private int m_iState = 0;
    /**
     * Mirrors the pause button label; true means the button currently offers resume.
     */
    private boolean m_bStatePaused = false;
    /**
     * Set by the cancel button during validation and polled by the background loop after each
     * chunk.
     */
    private boolean m_bCancelValidation = false;

    private ProgressBar m_ProgressBar = null;
    private TextView m_StatusText = null;
    private TextView m_ProgressFraction = null;
    private TextView m_ProgressPercent = null;
    private TextView m_AverageSpeed = null;
    private TextView m_TimeRemaining = null;
    private View m_Dashboard = null;
    private View m_CellMessage = null;
    private Button m_PauseButton = null;
    private Button m_WiFiSettingsButton = null;
    private Context m_Context = this;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	Log.d(TAG, "OnCreate");
        super.onCreate(savedInstanceState);
        
        // No content view is set here; the layout is inflated only if StartXAPKDownload finds a
        // download is needed.
        StartXAPKDownload();
    }
    
    @Override    
    protected void onResume() 
    {
        if (null != m_DownloaderClientStub) 
        {
        	Log.d(TAG, "Connecting Stub");
            // Paired with the disconnect in onStop, so the client is registered only while the
            // activity is visible.
            m_DownloaderClientStub.connect(this);
        }
        super.onResume();
    }    
    @Override    
    protected void onStop() 
    {
        if (null != m_DownloaderClientStub) 
        {
        	Log.d(TAG, "Disconnecting Stub");
            m_DownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }	
       
    //Handle checking for, and possibly downloading, the XAPK files.
    public void StartXAPKDownload()
    {
        Log.d(TAG, "Starting APK Download");
        try {
            // Build an Intent to start this activity from the Notification
            Intent launchIntent = getIntent();
            // The notification's intent reopens this same activity with the launch intent's action
            // and categories; CLEAR_TOP brings back an existing instance instead of stacking
            // another.
            Intent notifierIntent = new Intent(this, getClass());
            notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notifierIntent.setAction(launchIntent.getAction());

            // An intent without categories returns null here rather than an empty set.
            if (launchIntent.getCategories() != null) {
                for (String strCategory : launchIntent.getCategories()) {
                    notifierIntent.addCategory(strCategory);
                }
            }

            // Build a PendingIntent for the notification
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Request to start the download
            int iStartResult =  DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, RGAPKExpansionDownloaderService.class);
            // Any result other than NO_DOWNLOAD_REQUIRED builds the progress UI and stub;
            // NO_DOWNLOAD_REQUIRED leaves the activity without a layout.
            if (iStartResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {

                // The DownloaderService has started downloading the files, show progress
            	Log.d(TAG, "Starting Download UI");
                InitializeDownloadUI();

            } 

        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            // The failure is only logged; no UI is shown in this case.
            Log.e(TAG, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }
    
    //Checks xapk CRC file data to verify zip is actually valid.
    void validateXAPKZipFiles() 
    {
	    // onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, while
	    // doInBackground runs on a worker thread and must not touch views.
	    AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() 
	    {
	        @Override
	        protected void onPreExecute() 
	        {
	            m_Dashboard.setVisibility(View.VISIBLE);
	            m_CellMessage.setVisibility(View.GONE);
	            m_StatusText.setText(R.string.text_verifying_download);
	            // During validation the pause button becomes a cancel button that only raises the
	            // flag the loop polls.
	            m_PauseButton.setOnClickListener(new View.OnClickListener() 
	            {
	                public void onClick(View view) 
	                {
	                    m_bCancelValidation = true;
	                }
	            });
	            m_PauseButton.setText(R.string.text_button_cancel_verify);
	            super.onPreExecute();
	        }
	
	        @Override
	        protected Boolean doInBackground(Object... params) 
	        {
	            for (RGXAPKFile xf : RGAPKExpansionManager.m_xAPKS) 
	            {
	                String fileName = Helpers.getExpansionAPKFileName(m_Context, xf.m_bIsMain, xf.m_iFileVersion);
	                // A missing file, or one whose size differs from m_lFileSize, fails the whole
	                // validation at once.
	                if (!Helpers.doesFileExist(m_Context, fileName, xf.m_lFileSize, false))
	                    return false;
	                
	                //Verify Zip CRC file data.
	                fileName = Helpers.generateSaveFileName(m_Context, fileName);
	                ZipResourceFile zrf;
	                // One 256 KiB buffer (262144 bytes) is reused for every entry of the current
	                // file.
	                byte[] buf = new byte[1024 * 256];
	                
	                try 
	                {
	                    zrf = new ZipResourceFile(fileName);
	                    ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
	                    // The sum of all entries' compressed lengths is the total passed to the
	                    // progress display.
	                    long totalCompressedLength = 0;
	                    for (ZipResourceFile.ZipEntryRO entry : entries) 
	                    {
	                        totalCompressedLength += entry.mCompressedLength;
	                    }
	                    float averageVerifySpeed = 0;
	                    long totalBytesRemaining = totalCompressedLength;
	                    long timeRemaining;
	                    
	                    for (ZipResourceFile.ZipEntryRO entry : entries) 
	                    {
	                        // An entry whose stored CRC is -1 has no checksum to compare and is
	                        // skipped.
	                        if (-1 != entry.mCRC32) 
	                        {
	                            long length = entry.mUncompressedLength;
	                            CRC32 crc = new CRC32();
	                            DataInputStream dis = null;
	                            
	                            try 
	                            {
	                                dis = new DataInputStream(zrf.getInputStream(entry.mFileName));
	                                long startTime = SystemClock.uptimeMillis();
	                                while (length > 0) 
	                                {
	                                    // Each read takes the smaller of the bytes left and the
	                                    // buffer size; a 600000-byte entry reads 262144, 262144,
	                                    // then 75712.
	                                    int seek = (int) (length > buf.length ? buf.length : length);
	                                    // If the stream ends early, readFully throws EOFException,
	                                    // which the outer catch turns into a failed result.
	                                    dis.readFully(buf, 0, seek);
	                                    crc.update(buf, 0, seek);
	                                    length -= seek;
	                                    long currentTime = SystemClock.uptimeMillis();
	                                    long timePassed = currentTime - startTime;
	                                    totalBytesRemaining -= seek;
	                                    // Chunks read within the same millisecond publish no
	                                    // progress, which also keeps the speed division from
	                                    // dividing by zero.
	                                    if (timePassed > 0) 
	                                    {
	                                        // Speed is in bytes per millisecond.
	                                        float currentSpeedSample = (float) seek / (float) timePassed;
	                                        // The first sample seeds the average; later ones blend
	                                        // in, e.g. an average of 100 and a sample of 300 give
	                                        // 0.005*300 + 0.995*100 = 101.
	                                        if (0 != averageVerifySpeed) 
	                                        {
	                                            averageVerifySpeed =
	                                                SMOOTHING_FACTOR * currentSpeedSample + (1 - SMOOTHING_FACTOR) * averageVerifySpeed;
	                                        } else 
	                                        {
	                                            averageVerifySpeed = currentSpeedSample;
	                                        }
	                                        // Bytes divided by bytes per millisecond gives
	                                        // milliseconds, e.g. 1000000 bytes at 101 gives 9900.
	                                        timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
	                                        this.publishProgress(new DownloadProgressInfo(totalCompressedLength,
	                                            totalCompressedLength - totalBytesRemaining, timeRemaining, averageVerifySpeed));
	                                    }
	                                    // Resetting the start time makes each speed sample measure
	                                    // only the latest chunk.
	                                    startTime = currentTime;
	                                    // Cancelling returns false, so onPostExecute shows the
	                                    // failure message.
	                                    if (m_bCancelValidation)
	                                        return false;
	                                }
	                                if (crc.getValue() != entry.mCRC32) 
	                                {
	                                    Log.e("LVLDL", "CRC does not match for entry: " + entry.mFileName);
	                                    Log.e("LVLDL", "In file: " + entry.getZipFileName());
	                                    return false;
	                                }
	                            } 
	                            finally 
	                            {
	                                // Runs on every exit from the entry, including a cancel or a
	                                // CRC mismatch return.
	                                if (null != dis) {
	                                    dis.close();
	                                }
	                            }
	                        }
	                    }
	                } 
	                catch (IOException e) 
	                {
	                    // Any IOException from opening the zip or reading an entry fails the whole
	                    // validation.
	                    e.printStackTrace();
	                    return false;
	                }
	            }			
	            
	            return true;
	        }
	
	        @Override
	        protected void onProgressUpdate(DownloadProgressInfo... values) 
	        {
	            // Reuses the download progress display for verification progress.
	            onDownloadProgress(values[0]);
	            super.onProgressUpdate(values);
	        }
	
	        @Override
	        protected void onPostExecute(Boolean result) 
	        {
	        	//Show message
				m_Dashboard.setVisibility(View.VISIBLE);
				m_CellMessage.setVisibility(View.GONE);
				// The result picks the message and the button label, but the button finishes the
				// activity in both cases.
				m_StatusText.setText(result ? R.string.text_validation_complete : R.string.text_validation_failed);
				m_PauseButton.setOnClickListener(new View.OnClickListener() 
				{
				    public void onClick(View view) 
				    {
				        finish();
				    }
				});
				m_PauseButton.setText(result ? android.R.string.ok : android.R.string.cancel);
				super.onPostExecute(result);
	        }
	    };	
	    // The parameter is ignored by doInBackground; the task reads m_xAPKS directly.
	    validationTask.execute(new Object());
    }
    
	@Override
	public void onServiceConnected(Messenger m) 
	{
		Log.d(TAG, "Service Connected");
        m_RemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Registering the stub's messenger lets the service send its state and progress callbacks
        // to this activity.
        m_RemoteService.onClientUpdated(m_DownloaderClientStub.getMessenger());		
	}
	
	@Override
	public void onDownloadStateChanged(int a_iNewState) 
	{
		Log.d(TAG, "onDownloadStateChanged");
		// Runs before the switch, so the status text is updated even for STATE_COMPLETED, which
		// returns early.
		setState(a_iNewState);
        boolean showDashboard = true;
        boolean showCellMessage = false;
        boolean paused;
        boolean indeterminate;
        
        // Each state decides dashboard visibility, whether the button offers resume, and whether
        // the bar is indeterminate; cellular-permission states hide the dashboard and show the
        // cellular prompt instead.
        switch (a_iNewState) 
        {
	        case IDownloaderClient.STATE_IDLE:
	            paused = false;
	            indeterminate = true;
	            break;
	        case IDownloaderClient.STATE_CONNECTING:
	        case IDownloaderClient.STATE_FETCHING_URL:
	            showDashboard = true;
	            paused = false;
	            indeterminate = true;
	            break;
	        case IDownloaderClient.STATE_DOWNLOADING:
	            paused = false;
	            showDashboard = true;
	            indeterminate = false;
	            break;
	
	        case IDownloaderClient.STATE_FAILED_CANCELED:
	        case IDownloaderClient.STATE_FAILED:
	        case IDownloaderClient.STATE_FAILED_FETCHING_URL:
	        case IDownloaderClient.STATE_FAILED_UNLICENSED:
	            paused = true;
	            showDashboard = true;
	            indeterminate = false;
	            break;
	        case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
	        case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
	            showDashboard = false;
	            paused = true;
	            indeterminate = false;
	            showCellMessage = true;
	            break;
	
	        case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
	            paused = true;
	            indeterminate = false;
	            break;
	        case IDownloaderClient.STATE_PAUSED_ROAMING:
	        case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
	            paused = true;
	            indeterminate = false;
	            break;
	        case IDownloaderClient.STATE_COMPLETED:
	            // Completion skips the visibility updates below and hands the views to the
	            // validation task.
	            validateXAPKZipFiles();            
	            return;
	        default:
	            // Unknown states show a paused, indeterminate dashboard.
	            paused = true;
	            indeterminate = true;
	            showDashboard = true;
        }
                
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        // Visibility is set only when it changes, so repeated state callbacks leave the views
        // untouched.
        if (m_Dashboard.getVisibility() != newDashboardVisibility)
            m_Dashboard.setVisibility(newDashboardVisibility);
        
        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (m_CellMessage.getVisibility() != cellMessageVisibility)
            m_CellMessage.setVisibility(cellMessageVisibility);

        m_ProgressBar.setIndeterminate(indeterminate);
        setButtonPausedState(paused);
	}
	
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) 
	{
		Log.d(TAG, "onDownloadProgress");
		
		m_AverageSpeed.setText(getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)));
        m_TimeRemaining.setText(getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));

        // Shifting right by 8 divides by 256 so large byte counts fit the bar's int range, e.g.
        // 1073741824 bytes becomes 4194304.
        m_ProgressBar.setMax((int) (progress.mOverallTotal >> 8));
        m_ProgressBar.setProgress((int) (progress.mOverallProgress >> 8));
        // Integer arithmetic truncates the percentage, e.g. 511 of 2048 bytes shows 24%.
        m_ProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
        m_ProgressFraction.setText(Helpers.getDownloadProgressString
                (progress.mOverallProgress, progress.mOverallTotal));
	}
	
	private void InitializeDownloadUI() 
	{
        // The stub is created here but connected only in onResume, which runs after onCreate.
        m_DownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, RGAPKExpansionDownloaderService.class);
        setContentView(com.muzhiwan.mzwsdkinjectshell.R.layout.test);
        
        m_ProgressBar = findViewById(R.id.progressBar);
        m_StatusText = findViewById(R.id.statusText);
        m_ProgressFraction = findViewById(R.id.progressAsFraction);
        m_ProgressPercent = findViewById(R.id.progressAsPercentage);
        m_AverageSpeed = findViewById(R.id.progressAverageSpeed);
        m_TimeRemaining = findViewById(R.id.progressTimeRemaining);
        m_Dashboard = findViewById(R.id.downloaderDashboard);
        m_CellMessage = findViewById(R.id.approveCellular);
        m_PauseButton = findViewById(R.id.pauseButton);
        m_WiFiSettingsButton = findViewById(R.id.wifiSettingsButton);
        
        m_PauseButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // The label is flipped at once rather than waiting for the service to report the
                // new state.
                if (m_bStatePaused) 
                    m_RemoteService.requestContinueDownload();
                else 
                    m_RemoteService.requestPauseDownload();
                
                setButtonPausedState(!m_bStatePaused);
            }
        });

        m_WiFiSettingsButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        Button resumeOnCell = findViewById(R.id.resumeOverCellular);
        resumeOnCell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Allowing cellular and then continuing resumes a download held for cellular
                // permission, and the prompt is hidden without waiting for a state callback.
                m_RemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                m_RemoteService.requestContinueDownload();
                m_CellMessage.setVisibility(View.GONE);
            }
        });
        Log.d(TAG, "Download UI Init");
	}
	
	private void setState(int a_iNewState) 
	{
        // Logs the readable name of every reported state, even a repeated one.
        Log.d(TAG, "setState: " + getString(Helpers.getDownloaderStringResourceIDFromState(a_iNewState)));
        if (m_iState != a_iNewState) 
        {
        	m_iState = a_iNewState;
        	m_StatusText.setText(Helpers.getDownloaderStringResourceIDFromState(a_iNewState));
        }
    }
	
	private void setButtonPausedState(boolean a_bPaused) 
	{
        m_bStatePaused = a_bPaused;
        int buttonTextID = a_bPaused ? R.string.text_button_resume : R.string.text_button_pause;
        m_PauseButton.setText(buttonTextID);
    }
}
