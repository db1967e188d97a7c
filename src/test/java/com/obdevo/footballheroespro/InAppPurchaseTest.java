/*
 * Drives RGInAppPurchase through a real PROActivity against a seeded fake store. A query reports
 * the known SKUs in request order, and a purchase reports failure until its SKU is marked paid.
 * Results are read back as engine calls from Engine.calls.
 */
package com.obdevo.footballheroespro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.SkuDetails;
import com.obdevo.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest
{
	PROActivity m_Activity;

	@Before
	public void start()
	{
		// Reset and seeding come before the activity is built, so no products or payments from an
		// earlier test remain.
		IabHelper.resetStore();
		IabHelper.addProduct("a", "Coins", "$1");
		IabHelper.addProduct("b", "Gems", "$2");
		m_Activity = Robolectric.buildActivity(PROActivity.class).setup().get();
		idle();
		while (shadowOf(m_Activity).getNextStartedActivityForResult() != null);
		Engine.clear();
	}

	void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	SkuDetails[] query(long s, long f)
	{
		// This second query is made while the first is pending and must not add an engine call.
		// The one call carries success, the caller's two values, a non-null fourth argument and
		// the SkuDetails array at index 4, with unknown SKU x left out.
		m_Activity.GetInAppPurchase().QuerySKUInventory(new String[] {"a", "x", "b"}, s, f);
		m_Activity.GetInAppPurchase().QuerySKUInventory(new String[] {"b"}, 3, 4);
		idle();
		assertEquals(1, Engine.calls.size());
		Object[] args = Engine.calls.get(0).args;
		assertArrayEquals(new Object[] {"OnQuerySKUInventoryFinished", true, s, f}, new Object[] {Engine.calls.get(0).name, args[0], args[1], args[2]});
		assertNotNull(args[3]);
		Engine.clear();
		return (SkuDetails[]) args[4];
	}

	@Test
	public void queryListsKnownProductsInOrder()
	{
		SkuDetails[] skus = query(1, 2);
		assertEquals(2, skus.length);
		assertEquals("a Coins $1 b Gems $2", skus[0].getSku() + " " + skus[0].getTitle() + " " + skus[0].getPrice() + " " + skus[1].getSku() + " " + skus[1].getTitle() + " " + skus[1].getPrice());
	}

	Object[] buy(SkuDetails sku, int resultCode)
	{
		m_Activity.GetInAppPurchase().PurchaseProduct(sku, 5, 6);
		idle();
		ShadowActivity.IntentForResult started = shadowOf(m_Activity).getNextStartedActivityForResult();
		assertEquals(PROActivity.eActivity.eActivity_InAppPurchase.GetID(), started.requestCode);
		// The purchase screen uses request code 1002, and receiveResult routes its result back
		// through PROActivity.onActivityResult.
		shadowOf(m_Activity).receiveResult(started.intent, resultCode, null);
		idle();
		assertEquals(1, Engine.calls.size());
		Object[] args = Engine.calls.get(0).args;
		assertEquals("OnPurchaseFinished", Engine.calls.get(0).name);
		assertNotNull(args[3]);
		Engine.clear();
		// Returns success, the caller's 5 and 6, and the bought SKU, dropping the non-null fourth
		// argument.
		return new Object[] {args[0], args[1], args[2], args[4]};
	}

	@Test
	public void purchaseFailsUnpaidAndIsConsumedOncePaid()
	{
		SkuDetails a = query(1, 2)[0];
		assertArrayEquals(new Object[] {false, 5L, 6L, null}, buy(a, Activity.RESULT_OK));
		IabHelper.markPaid("a");
		assertArrayEquals(new Object[] {true, 5L, 6L, "a"}, buy(a, Activity.RESULT_OK));
		// Paying for and buying a again still succeeds, so an earlier paid purchase does not block
		// a repeat.
		IabHelper.markPaid("a");
		assertArrayEquals(new Object[] {true, 5L, 6L, "a"}, buy(a, Activity.RESULT_OK));
	}
}
