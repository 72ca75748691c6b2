/*
 * Calls the open and close operator listeners directly for slot 1 of a dual-SIM phone. It then
 * checks that each dialed intent names slot 1 under every key in SIM_EXTRA_KEYS, and that the
 * reason codes arrive only after the main looper advances one second.
 */
package com.welvetec.sim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The second slot of a dual-SIM phone, as SimInfo reports it on a phone that answers
 * getSimStateGemini (none does here).
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorListenerTest {

	@After
	public void tearDown() {
		// getInstance returns a shared manager, so the test's listener is cleared to keep it from
		// receiving reports in later tests.
		ForwardingManager.getInstance().forwardingListener = null;
	}

	@Test
	public void secondSlotCarriesTheSlotAndReportsAfterOneSecond() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> reasons = new ArrayList<>();
		ForwardingManager manager = ForwardingManager.getInstance();
		manager.forwardingListener = reason -> reasons.add(reason.getReason());
		new OperatorOpenListener(manager, "13800138000", activity).onSimOperator("46001", 1, true);
		new OperatorCloseListener(manager, activity).onSimOperator("46000", 1, true);
		// The loop expects the close dial first, then the open dial.
		for (String data : new String[] { "tel:%2321%23", "tel:**21*13800138000%23" }) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(data, intent.getDataString());
			for (String key : ForwardingManager.SIM_EXTRA_KEYS) {
				assertEquals(1, intent.getIntExtra(key, -1));
			}
		}
		// Nothing arrives synchronously; after one second the open and close codes appear in call
		// order.
		assertEquals(Arrays.asList(), reasons);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList(300400, 300401), reasons);
	}
}
