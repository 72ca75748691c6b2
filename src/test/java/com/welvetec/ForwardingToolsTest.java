/*
 * Exercises the forwarding and SIM helpers the way an app calls them, under Robolectric's shadow
 * TelephonyManager. Each test sets up a SIM through the shadow, calls ForwardingTools or
 * DevicesTools, and then checks up to three outputs: the ACTION_CALL intent the shadow activity
 * captured, the reason codes the ForwardingListener collected, and the operator strings the
 * SimOperatorListener collected. Some reason codes arrive only after the main looper is idled for
 * a second, so tests check the list both before and after that step. Dual-SIM cases set up the SIM
 * preference store directly instead of the phone.
 */
package com.welvetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welvetec.sim.SimInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the library offers, called as an app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardingToolsTest {
	/**
	 * Reason codes in arrival order; loops clear it so that each operator is checked on its own.
	 */
	private final List<Integer> reasons = new ArrayList<>();
	private final ForwardingListener listener = reason -> reasons.add(reason.getReason());
	private final List<String> operators = new ArrayList<>();
	/**
	 * Packs operator, slot and dual flag into one string such as "46007/0/false", so a single list
	 * comparison checks all three; an empty operator shows as a leading slash.
	 */
	private final SimOperatorListener receiver = (simOperator, which, isMul) -> operators.add(simOperator + "/" + which + "/" + isMul);
	private Activity activity;
	private TelephonyManager telephonyManager;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@After
	public void tearDown() {
		// Unregisters the indicator watch so that no listener outlives the test;
		// stopUnregistersAndInitRegistersAgain shows that this leaves the flags at LISTEN_NONE.
		ForwardingTools.cancalForwardListener();
	}

	/**
	 * The operator is read at each later call, since tests switch it with setSimOperator without
	 * calling initForwarding again.
	 */
	private void readySim(String operator) {
		shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephonyManager).setSimOperator(operator);
		ForwardingTools.initForwarding(activity, listener);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields a dial not yet
	 * checked, and null means nothing was dialed since the last check; # appears encoded as %23.
	 */
	private String dialed() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	/**
	 * Advances the main looper one second so that delayed reports are delivered; reading reasons
	 * before this shows only what arrived synchronously.
	 */
	private List<Integer> reasonsAfterOneSecond() {
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return reasons;
	}

	/**
	 * The store the helpers use for slot flags and the chosen slot, named by the package name
	 * followed by SIM_STORE_KEY.
	 */
	private SharedPreferences simConfig(Context context) {
		return context.getSharedPreferences(context.getPackageName() + SimInfo.SIM_STORE_KEY, Context.MODE_PRIVATE);
	}

	@Test
	public void watchReportsIndicatorOnAndOff() {
		readySim("46000");
		assertEquals(PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR, shadowOf(telephonyManager).getEventFlags());
		shadowOf(telephonyManager).getListener().onCallForwardingIndicatorChanged(true);
		shadowOf(telephonyManager).getListener().onCallForwardingIndicatorChanged(false);
		assertEquals(Arrays.asList(300400, 300401), reasons);
	}

	@Test
	public void openDialsTheOperatorsCode() {
		readySim("46000");
		ForwardingTools.openForwardingOperator(activity, "13800138000");
		// The number sits between *21* and #, and this operator yields no reason code, even after
		// a second.
		assertEquals(Intent.ACTION_CALL + " tel:*21*13800138000%23", dialed());
		assertEquals(Arrays.asList(), reasonsAfterOneSecond());
	}

	@Test
	public void openCodesOfTheOtherGroups() {
		readySim("46001");
		// Spaces and dashes are stripped but the leading + is kept, so "+86 138-0013-8000" becomes
		// +8613800138000.
		ForwardingTools.openForwardingOperator(activity, "+86 138-0013-8000");
		assertEquals(Intent.ACTION_CALL + " tel:**21*+8613800138000%23", dialed());
		for (String telecom : new String[] { "46003", "46011" }) {
			reasons.clear();
			shadowOf(telephonyManager).setSimOperator(telecom);
			ForwardingTools.openForwardingOperator(activity, "+86 139-1234-5678");
			// These operators use *72 followed directly by the number with no trailing #, and
			// 300400 appears only once the delay has passed.
			assertEquals(Intent.ACTION_CALL + " tel:*72+8613912345678", dialed());
			assertEquals(Arrays.asList(), reasons);
			assertEquals(Arrays.asList(300400), reasonsAfterOneSecond());
		}
	}

	@Test
	public void openWithABadNumberOrOtherOperatorDialsNothing() {
		readySim("46000");
		// An empty or non-numeric number gives 300402 at once and, as the later null checks show,
		// dials nothing.
		ForwardingTools.openForwardingOperator(activity, "");
		ForwardingTools.openForwardingOperator(activity, "abc");
		assertEquals(Arrays.asList(300402, 300402), reasons);
		// Operators outside the handled groups neither dial nor add a code, so the list still
		// holds only the two 300402 entries.
		shadowOf(telephonyManager).setSimOperator("31026");
		ForwardingTools.openForwardingOperator(activity, "13800138000");
		assertNull(dialed());
		shadowOf(telephonyManager).setSimOperator("46004");
		ForwardingTools.openForwardingOperator(activity, "13800138000");
		assertNull(dialed());
		assertEquals(Arrays.asList(300402, 300402), reasonsAfterOneSecond());
	}

	@Test
	public void closeDialsEachGroupsCode() {
		readySim("46001");
		ForwardingTools.closeCallForwardingOption(activity);
		// Close codes differ by group: ##21# here, #21# for 46002, nothing for 46004, and *720
		// with a delayed 300401 for 46005 and 46011.
		assertEquals(Intent.ACTION_CALL + " tel:%23%2321%23", dialed());
		shadowOf(telephonyManager).setSimOperator("46002");
		ForwardingTools.closeCallForwardingOption(activity);
		assertEquals(Intent.ACTION_CALL + " tel:%2321%23", dialed());
		assertEquals(Arrays.asList(), reasonsAfterOneSecond());
		shadowOf(telephonyManager).setSimOperator("46004");
		ForwardingTools.closeCallForwardingOption(activity);
		assertNull(dialed());
		for (String telecom : new String[] { "46005", "46011" }) {
			reasons.clear();
			shadowOf(telephonyManager).setSimOperator(telecom);
			ForwardingTools.closeCallForwardingOption(activity);
			assertEquals(Intent.ACTION_CALL + " tel:*720", dialed());
			assertEquals(Arrays.asList(300401), reasonsAfterOneSecond());
		}
	}

	@Test
	public void stopUnregistersAndInitRegistersAgain() {
		readySim("46000");
		ForwardingTools.cancalForwardListener();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephonyManager).getEventFlags());
		ForwardingTools.initForwarding(activity, listener);
		assertEquals(PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR, shadowOf(telephonyManager).getEventFlags());
		shadowOf(telephonyManager).getListener().onCallForwardingIndicatorChanged(true);
		assertEquals(Arrays.asList(300400), reasons);
	}

	@Test
	public void detectsSingleSimWithoutGeminiCall() {
		// Setting isSingle and slot "1" beforehand checks that detection overwrites them: the
		// phone is judged single-SIM and the stored slot resets to "0".
		simConfig(activity).edit().putBoolean("isSingle", true).putString(SimInfo.SIM_CARD_KEY, "1").commit();
		DevicesTools.initIsDoubleTelephone(activity);
		assertFalse(DevicesTools.isDoubleSimCard(activity));
		assertEquals("0", simConfig(activity).getString(SimInfo.SIM_CARD_KEY, null));
	}

	@Test
	public void operatorOfASingleSim() {
		readySim("46007");
		DevicesTools.getSimOperator(activity, receiver);
		// With the SIM absent the operator is reported as an empty string, still as slot 0 and not
		// dual.
		shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		DevicesTools.getSimOperator(activity, receiver);
		assertEquals(Arrays.asList("46007/0/false", "/0/false"), operators);
	}

	@Test
	public void dualSimAsksAnActivityWhichSim() {
		// Both slot flags mark the phone as dual-SIM; with an Activity the slot is chosen in a
		// dialog, and nothing is reported until an item is picked.
		simConfig(activity).edit().putBoolean("isSingle", true).putBoolean("simcard_1", true).putBoolean("simcard_2", true)
				.putString(SimInfo.SIM_CARD_KEY, "0").commit();
		DevicesTools.getSimOperator(activity, receiver);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择要操作的SIM卡", shadowOf(dialog).getTitle());
		assertArrayEquals(new CharSequence[] { "SIM卡1:", "SIM卡2:" }, shadowOf(dialog).getItems());
		assertEquals(Arrays.asList(), operators);
		// Picking the second item stores "1" as the chosen slot and reports slot 1 with an empty
		// operator.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("1", simConfig(activity).getString(SimInfo.SIM_CARD_KEY, null));
		assertEquals(Arrays.asList("/1/true"), operators);
	}

	@Test
	public void dualSimWithoutAnActivityOrWithOneUsableSlot() {
		// With a non-Activity context no dialog is shown and a slot is reported directly: slot 0
		// when both slots are usable and none is stored, and slot 1 once simcard_1 is false and
		// "1" is stored.
		Context context = RuntimeEnvironment.getApplication();
		simConfig(context).edit().putBoolean("isSingle", true).putBoolean("simcard_1", true).putBoolean("simcard_2", true).commit();
		DevicesTools.getSimOperator(context, receiver);
		simConfig(context).edit().putBoolean("simcard_1", false).putString(SimInfo.SIM_CARD_KEY, "1").commit();
		DevicesTools.getSimOperator(context, receiver);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("/0/true", "/1/true"), operators);
	}
}
