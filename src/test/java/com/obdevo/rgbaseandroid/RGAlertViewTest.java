/*
 * Checks RGAlertView on a live PROActivity. Labels map by index to the positive, negative and
 * neutral buttons, and an empty label hides its button. Both a click and DismissAlertView close
 * the dialog and report OnButtonPressed with the reference given to Initialize and the button
 * index.
 */
package com.obdevo.rgbaseandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.obdevo.engine.Engine;
import com.obdevo.footballheroespro.PROActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RGAlertViewTest
{
	private RGAlertView show(PROActivity activity)
	{
		RGAlertView alert = new RGAlertView();
		// 42 is the reference echoed back in OnButtonPressed; the empty third label leaves the
		// neutral button hidden.
		alert.Initialize(42, activity, "Title", "Message", new String[] { "OK", "Cancel", "" });
		alert.ShowAlertView();
		shadowOf(Looper.getMainLooper()).idle();
		return alert;
	}

	@Test
	public void clickAndDismissAreReportedWithButtonId()
	{
		PROActivity activity = Robolectric.buildActivity(PROActivity.class).setup().get();
		Engine.clear();
		AlertDialog dialog = show(activity).GetAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Cancel is index 1, so the click reports 1, and the dialog is closed once the looper
		// drains.
		assertEquals("[OnButtonPressed[42, 1]]", Engine.calls.toString());

		Engine.clear();
		RGAlertView alert = show(activity);
		// Dismissing in code with id 2 is reported like a click, with that id.
		alert.DismissAlertView(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.GetAlertDialog().isShowing());
		assertEquals("[OnButtonPressed[42, 2]]", Engine.calls.toString());
	}
}
