/*
 * Tests the expansion download screen RGAPKExpansionDownloader with its service. With no OBB the
 * screen shows the unlicensed failure state; with one it skips the download layout and starts no
 * service. The cases also cover the pause button, Wi-Fi settings, the cellular approval panel,
 * progress text, and CRC validation after download. The last case covers the alarm that restarts
 * the service while the main file is missing. The screen is always launched with the intent that
 * PROActivity itself starts.
 */
package com.obdevo.rgbaseandroid.apkextension;

import static com.obdevo.rgbaseandroid.apkextension.ExpansionFilesTest.MAIN;
import static com.obdevo.rgbaseandroid.apkextension.ExpansionFilesTest.writeObb;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.obdevo.footballheroespro.PROActivity;
import com.obdevo.footballheroespro.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest
{
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the state text the screen shows here, since the service reports an unlicensed
     * failure.
     */
    final String unlicensed = app.getString(com.google.android.vending.expansion.downloader.R.string.state_failed_unlicensed);
    Intent launch;
    RGAPKExpansionDownloader s;

    // The screen as RGAPKExpansionManager starts it, with the service it starts bound as the system would.
    void screen()
    {
        launch = shadowOf(Robolectric.buildActivity(PROActivity.class).setup().get()).getNextStartedActivityForResult().intent;
        // The screen is only created at first. onCreate starts the service, which must be built
        // and have its binder registered before start and resume let the screen bind to it.
        ActivityController<RGAPKExpansionDownloader> c = Robolectric.buildActivity(RGAPKExpansionDownloader.class, launch).create();
        Intent started = shadowOf(app).getNextStartedService();
        RGAPKExpansionDownloaderService service = Robolectric.buildService(RGAPKExpansionDownloaderService.class, started).create().startCommand(0, 1).get();
        // Registers the service's binder so that the screen's bindService reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
        s = c.start().resume().get();
        idle();
    }

    void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int a_iId)
    {
        return ((TextView) s.findViewById(a_iId)).getText().toString();
    }

    int shown(int a_iId)
    {
        return s.findViewById(a_iId).getVisibility();
    }

    void click(int a_iId)
    {
        s.findViewById(a_iId).performClick();
    }

    @Test
    public void downloadScreenShowsUnlicensedStateUnlessObbPresent() throws Exception
    {
        screen();
        assertEquals(unlicensed, text(R.id.statusText));
        assertEquals(s.getString(R.string.text_button_resume), text(R.id.pauseButton));

        writeObb(MAIN, 20000, "a", "b");
        shadowOf(app).clearStartedServices();
        s = Robolectric.buildActivity(RGAPKExpansionDownloader.class, launch).setup().get();
        // With a main OBB of the expected size, the screen inflates no download views and starts
        // no service.
        assertNull(s.findViewById(R.id.statusText));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void buttons()
    {
        screen();
        // While downloading, the button pauses. After a click it reads resume, and once the looper
        // drains the status shows paused by request. A second click flips the button back to
        // pause, and the service falls back to the unlicensed state.
        s.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        click(R.id.pauseButton);
        assertEquals(s.getString(R.string.text_button_resume), text(R.id.pauseButton));
        idle();
        assertEquals(app.getString(com.google.android.vending.expansion.downloader.R.string.state_paused_by_request), text(R.id.statusText));
        click(R.id.pauseButton);
        assertEquals(s.getString(R.string.text_button_pause), text(R.id.pauseButton));
        idle();
        assertEquals(unlicensed, text(R.id.statusText));

        click(R.id.wifiSettingsButton);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());

        // The cellular-permission state swaps the dashboard for the approval panel; resuming over
        // cellular swaps them back.
        s.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
        assertEquals(View.VISIBLE, shown(R.id.approveCellular));
        assertEquals(View.GONE, shown(R.id.downloaderDashboard));
        click(R.id.resumeOverCellular);
        assertEquals(View.GONE, shown(R.id.approveCellular));
        idle();
        assertEquals(unlicensed, text(R.id.statusText));
        assertEquals(View.VISIBLE, shown(R.id.downloaderDashboard));
    }

    @Test
    public void progress()
    {
        screen();
        // Worked through: 50 MiB of 200 MiB gives 25% and "50.00MB / 200.00MB". The 90000 ms left
        // reads 0:01:30, and the 512f speed shows as 500.00 KB/s. The bar holds 50 << 12, which is
        // the 50 MiB byte count divided by 256.
        s.onDownloadProgress(new DownloadProgressInfo(200L << 20, 50L << 20, 90000, 512f));
        assertEquals("25%", text(R.id.progressAsPercentage));
        assertEquals("50.00MB / 200.00MB", text(R.id.progressAsFraction));
        assertEquals("500.00 KB/s", text(R.id.progressAverageSpeed));
        assertEquals("Time remaining: 0:01:30", text(R.id.progressTimeRemaining));
        assertEquals(50 << 12, ((ProgressBar) s.findViewById(R.id.progressBar)).getProgress());
    }

    void validate(int a_iResult) throws Exception
    {
        // Completion starts validation off the main thread. The loop therefore polls every 10 ms
        // for up to 5 s, draining the looper each time, until the status reaches the expected
        // text.
        s.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !text(R.id.statusText).equals(s.getString(a_iResult)); Thread.sleep(10))
            idle();
        assertEquals(s.getString(a_iResult), text(R.id.statusText));
    }

    @Test
    public void validationChecksEntryCrc() throws Exception
    {
        screen();
        File obb = writeObb(MAIN, 20000, "data/a.txt", "good data");
        byte[] bytes = Files.readAllBytes(obb.toPath());
        // ISO-8859-1 maps each byte to one char, so the index is the byte offset of the stored
        // data. Flipping its lowest bit breaks the entry's CRC without changing any size.
        bytes[new String(bytes, "ISO-8859-1").indexOf("good data")] ^= 1;
        Files.write(obb.toPath(), bytes);
        validate(R.string.text_validation_failed);

        writeObb(MAIN, 20000, "data/a.txt", "good data");
        validate(R.string.text_validation_complete);
        // After successful validation the pause button reads OK, and clicking it finishes the
        // screen.
        assertEquals(s.getString(android.R.string.ok), text(R.id.pauseButton));
        click(R.id.pauseButton);
        assertTrue(s.isFinishing());
    }

    @Test
    public void serviceAlarmRestartsItWhileObbMissing() throws Exception
    {
        Robolectric.buildService(RGAPKExpansionDownloaderService.class).create().startCommand(0, 1);
        // Starting the service without an OBB schedules an alarm whose PendingIntent targets the
        // alarm receiver.
        Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(RGAPKExpansionAlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        new RGAPKExpansionAlarmReceiver().onReceive(app, alarm);
        assertEquals(RGAPKExpansionDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        writeObb(MAIN, 20000, "a", "b");
        new RGAPKExpansionAlarmReceiver().onReceive(app, alarm);
        // Once the main OBB exists, the same alarm starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
