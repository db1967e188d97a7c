/*
 * Checks a launch with no expansion file present. Once the main looper drains, billing reports
 * ready, and the first activity started for result is the expansion download screen under request
 * code 1003.
 */
package com.obdevo.footballheroespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdevo.rgbaseandroid.apkextension.RGAPKExpansionDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PROActivityTest
{
	@Test
	public void startSetsUpBillingAndStartsDownloadScreenWithoutObb()
	{
		PROActivity activity = Robolectric.buildActivity(PROActivity.class).setup().get();
		// Setup posts work to the main looper, so the looper is drained before anything is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.GetInAppPurchase().IsReady());
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RGAPKExpansionDownloader.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(PROActivity.eActivity.eActivity_APKDownloader.GetID(), started.requestCode);
	}
}
