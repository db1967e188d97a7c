/*
 * Builds PROActivity under Robolectric and drains the main looper. It then prints billing
 * readiness, the Play Games connection state, every engine call recorded so far, and the class of
 * the first activity started, or nothing.
 */
package com.obdevo.footballheroespro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdevo.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: launches the game and prints what it did. */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	@Test
	public void start()
	{
		PROActivity activity = Robolectric.buildActivity(PROActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Billing ready: " + activity.GetInAppPurchase().IsReady());
		System.out.println("Play Games connected: " + activity.GetGoogleAPIClient().isConnected());
		System.out.println("Engine received: " + Engine.calls);
		// peek leaves the started intent queued instead of taking it.
		Intent started = shadowOf(activity).peekNextStartedActivity();
		System.out.println("Game started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
	}
}
