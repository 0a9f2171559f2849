/*
 * Drives MainActivity end to end under Robolectric against StoreServer, which answers the
 * configuration, result, redeem and log requests. Setup configures the SDK for the server and
 * starts the activity with a shadowed IMSI and line number. Each test clicks buttons and dialogs,
 * and the helpers idle the main looper in short steps while background work runs, until a new
 * dialog or toast appears or a deadline passes. Outcomes are read from toast text and from the SMS
 * the shadowed SmsManager last recorded. Teardown stops the server and restores static helper
 * state, because statics outlive a test.
 */
package com.teltavik.unipay_sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltavik.Alipay.MobileSecurePayHelper;
import com.teltavik.c.LandscapePayDialog;
import com.teltavik.c.PortraitPayDialog;
import com.teltavik.crypto.CryptoUtils;
import com.teltavik.tools.ListStore;
import com.teltavik.tools.PrefsStore;
import com.teltavik.tools.SdkConfig;

import stubs.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class UnipayAppTest {

	/**
	 * Tests that need another operator's card swap the 46001 prefix for 46000.
	 */
	static final String IMSI = "460011234567890";
	static final String MSISDN = "13000000001";
	StoreServer store;
	MainActivity activity;

	@Before
	public void startApp() throws Exception {
		store = new StoreServer();
		store.configureSdk();
		// The SmsManager shadow is shared, so its last message is cleared to let tests assert that
		// nothing was sent.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		startActivity(IMSI);
	}

	@After
	public void stopStore() {
		store.stop();
		// Puts back the helper's default cancel answer, which thirdPartyPayReportsTheHelpersAnswer
		// changes.
		MobileSecurePayHelper.setResult("6001", "用户中途取消");
		SdkConfig.setQuickPay(false);
	}

	void startActivity(String imsi) {
		TelephonyManager telephony = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// Subscriber id and line number must be set before the build, since setup() runs onCreate,
		// which loads the configuration with them.
		shadowOf(telephony).setSubscriberId(imsi);
		shadowOf(telephony).setLine1Number(MSISDN);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsFiveButtonsAndLoadsTheConfiguration() {
		// Each of the five buttons must carry a non-empty label.
		for (int id : new int[] { R.id.unipay, R.id.unipayHf, R.id.unipay30, R.id.unipay_exit, R.id.unipay_selectsrv }) {
			assertTrue(((Button) activity.findViewById(id)).getText().length() > 0);
		}
		assertTrue(SdkConfig.isInitialized());
		assertEquals("示例游戏", SdkConfig.getCpInfo().getAppName());
		assertEquals(IMSI, SdkConfig.getImsi());
	}

	@Test
	public void payFor001SendsTheOrderBySmsAndReportsTheQueriedResult() throws Exception {
		String dialog = texts(openPayDialog(R.id.unipay));
		assertTrue(dialog, dialog.contains("示例游戏") && dialog.contains("100金币") && dialog.contains("1.0元"));
		// With the store's default result code the first payment fails, but its SMS has already
		// been sent.
		assertEquals("支付失败", confirmAndWaitForResult());
		SmsManager sms = SmsManager.getDefault();
		assertEquals(store.destNumber, shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		// The SMS body is the order, encrypted with the same key as the ToolsTest orders and then
		// URL-decoded here.
		String order = URLDecoder.decode(CryptoUtils.decrypt(shadowOf(sms).getLastSentTextMessageParams().getText(), "CIPHER_KEY_PLACEHOLDER"), "utf-8");
		assertTrue(order, order.contains("\"imsi\":\"" + IMSI + "\"") && order.contains("\"payfee\":\"100\""));

		// With result code 0 the payment succeeds, and the line number is removed from the list.
		store.setResultCode("0");
		ListStore.addToFsList(activity, MSISDN);
		openPayDialog(R.id.unipay);
		assertEquals("支付成功", confirmAndWaitForResult());
		assertFalse(ListStore.isInFsList(activity, MSISDN));

		// Code 3101 fails the payment and puts the number back into the list.
		store.setResultCode("3101");
		openPayDialog(R.id.unipay);
		assertEquals("支付失败", confirmAndWaitForResult());
		assertTrue(ListStore.isInFsList(activity, MSISDN));
	}

	@Test
	public void unipay30PaysForItem030() throws Exception {
		String dialog = texts(openPayDialog(R.id.unipay30));
		assertTrue(dialog, dialog.contains("礼包") && dialog.contains("20.0元"));
		assertEquals("支付失败", confirmAndWaitForResult());
		// The second request to /servicedata.do carries the order, which names the item of this
		// button.
		assertTrue(store.requests("/servicedata.do").get(1).get("order").contains("礼包"));
	}

	@Test
	public void cancelInThePayDialogCancelsThePayment() throws Exception {
		click(openPayDialog(R.id.unipay), "取消");
		assertEquals("用户取消支付", waitForToast());
		// Cancelling must clear the paying flag so that later payments are not blocked.
		assertFalse(UnipayManager.isPaying);
	}

	@Test
	public void blacklistedImsiFailsAndLaterPaymentsAreRefusedBeforeAnySms() throws Exception {
		// The store reports this IMSI as blacklisted and hands out a new destination and
		// pop-window flag, which must be saved locally.
		store.blacklist.add(IMSI);
		store.destNumber = "1065509999";
		store.popWindowFlag = 0;
		openPayDialog(R.id.unipay);
		assertEquals("防刷失败", confirmAndWaitForResult());
		assertTrue(ListStore.isInBlackList(activity, IMSI));
		assertEquals("1065509999", PrefsStore.getDestNumber(activity));
		assertEquals(0, PrefsStore.getOpenPopWindow(activity));

		// With the IMSI now in the local black list, the next attempt is refused even though the
		// store is gone, and neither attempt sent an SMS.
		openPayDialog(R.id.unipay);
		store.stop();
		assertEquals("用户无法完成支付", confirmAndWaitForResult());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void simOfAnotherOperatorGetsTheChannelDialogAndTheMismatch() throws Exception {
		// Restarts the activity with another operator's card, and clicks directly because the
		// first dialog shown is the channel dialog rather than the pay dialog.
		startActivity("460001234567890");
		activity.findViewById(R.id.unipay).performClick();
		Dialog dialog = waitForDialog(null);
		click(dialog, "确定");
		assertEquals("订单ORD1需使用联通手机卡支付", waitForToast());
	}

	@Test
	public void failedResultQueryOffersToQueryAgainOrCancel() throws Exception {
		openPayDialog(R.id.unipay);
		click(ShadowDialog.getLatestDialog(), "确认支付");
		// Waits until the order SMS is out, then stops the store so that the result query fails.
		while (shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null) {
			idle();
		}
		store.stop();
		AlertDialog unstable = (AlertDialog) waitForDialog(ShadowDialog.getLatestDialog());
		// The negative button of the first failure dialog opens a second dialog, whose positive
		// button gives up querying.
		unstable.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AlertDialog again = (AlertDialog) waitForDialog(unstable);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("取消查询", waitForToast());
	}

	@Test
	public void timeoutTimerMarksTheConfigurationForReloadOnTheNextPayment() throws Exception {
		// Advancing the main looper by TIMEOUT_PERIOD fires the timer, which clears the
		// initialized state and asks for a reload. The next payment reloads the configuration and
		// resets the flag.
		ShadowLooper.idleMainLooper(UnipayManager.TIMEOUT_PERIOD, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(UnipayManager.needReload);
		assertFalse(SdkConfig.isInitialized());
		openPayDialog(R.id.unipay);
		assertFalse(UnipayManager.needReload);
		assertTrue(SdkConfig.isInitialized());
	}

	@Test
	public void networkLossDuringTheChecksRechecksOnceThenFails() throws Exception {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// A null active network plus the broadcast make the network check fail.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		activity.findViewById(R.id.unipay).performClick();
		shadowOf(activity.getMainLooper()).idle();
		// Nothing shows at once; the failure toast appears only after the looper advances three
		// seconds for the single recheck.
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAndSelectServiceSendStatReportsAndHfDoesNothing() throws Exception {
		activity.findViewById(R.id.unipay_exit).performClick();
		activity.findViewById(R.id.unipay_selectsrv).performClick();
		activity.findViewById(R.id.unipayHf).performClick();
		// The two log requests are sent from background work, so the loop waits up to five seconds
		// for both.
		long deadline = System.currentTimeMillis() + 5000;
		while (store.requests("/log").size() < 2 && System.currentTimeMillis() < deadline) {
			idle();
		}
		// Their order isn't fixed: the codes "1" and "600" join as "1600" or "6001", and the
		// remark is read from whichever request has code "1".
		String codes = store.requests("/log").get(0).get("code") + store.requests("/log").get(1).get("code");
		assertTrue(codes, codes.equals("6001") || codes.equals("1600"));
		assertEquals("xxx", store.requests("/log").get(codes.startsWith("1") ? 0 : 1).get("remark"));
		idle();
		// Only the exit and service-select reports reach the store, so the remaining button sent
		// nothing.
		assertEquals(2, store.received.size());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redeemPageAnswersWithTheStandInsCode() throws Exception {
		// Redeem needs a network operator name; without one it is refused, as
		// redeemIsRefusedWithoutNetworkNameOrOnAnotherOperatorsSim shows.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("China Unicom");
		Dialog page = openRedeemPage();
		assertTrue(page instanceof PortraitPayDialog && !(page instanceof LandscapePayDialog));
		assertTrue(texts(page).contains("100金币"));
		// With the store's default redeem code, the failure dialog shows the message SdkConfig
		// maps to code "1".
		assertEquals("兑换失败", redeemAndCloseMessage(page, SdkConfig.getCodeMessage("1")));
		assertTrue(store.requests("/getpassword.do").get(0).get("order").contains("\"imsi\":\"" + IMSI + "\""));

		store.setRedeemCode("0");
		assertEquals("兑换成功", redeemAndCloseMessage(openRedeemPage(), "您已兑换成功"));
	}

	@Test
	public void landscapeRedeemPageGoesBackAndReportsWhenTheServerOrNetworkIsGone() throws Exception {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("China Unicom");
		// Orientation 0 is landscape, which makes the redeem page the landscape dialog.
		activity.setRequestedOrientation(0);
		Dialog page = openRedeemPage();
		assertTrue(page instanceof LandscapePayDialog);
		click(page, "返回");
		assertEquals("用户取消支付", waitForToast());

		page = openRedeemPage();
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// The network is kept so it can be restored after the offline check.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(page, "兑换");
		assertEquals("网络连接不可用", waitForToast());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		page = openRedeemPage();
		// With the store stopped, the request fails and the dialog reports that redeeming could
		// not be requested.
		store.stop();
		assertEquals("兑换失败", redeemAndCloseMessage(page, "请求兑换失败"));
	}

	@Test
	public void redeemIsRefusedWithoutNetworkNameOrOnAnotherOperatorsSim() throws Exception {
		// No operator name has been set yet, so redeem stops at the configuration check.
		click(openPayDialog(R.id.unipay), "兑换");
		assertEquals("手机网络或者配置错误", waitForToast());
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("China Mobile");
		Dialog dialog = openPayDialog(R.id.unipay);
		// The IMSI is changed after the dialog opens, so the operator check reads SdkConfig at
		// click time.
		SdkConfig.setImsi("460001234567890");
		click(dialog, "兑换");
		assertEquals("非联通号码无法完成兑换", waitForToast());
	}

	@Test
	public void thirdPartyPayReportsTheHelpersAnswer() throws Exception {
		// The helper's default cancel answer is shown as its own message.
		click(openPayDialog(R.id.unipay), "快捷支付");
		assertEquals("用户中途取消", waitForToast());
		// The success status without quick pay reports only that the payment was submitted; with
		// quick pay it reports success.
		MobileSecurePayHelper.setResult("9000", "");
		click(openPayDialog(R.id.unipay), "快捷支付");
		assertEquals("支付已提交", waitForToast());
		SdkConfig.setQuickPay(true);
		click(openPayDialog(R.id.unipay), "快捷支付");
		assertEquals("支付宝快捷支付成功", waitForToast());

		int shown = ShadowToast.shownToastCount();
		// A result message sent straight to the handler shows no further toast.
		new PayResultHandler(UnipayManager.getInstance()).obtainMessage(1, "resultStatus=9000").sendToTarget();
		idle();
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	Dialog openRedeemPage() throws Exception {
		Dialog dialog = openPayDialog(R.id.unipay);
		click(dialog, "兑换");
		return waitForDialog(dialog);
	}

	/**
	 * Redeems, waits for the message dialog, checks its text, confirms it, and returns the toast
	 * that follows.
	 */
	String redeemAndCloseMessage(Dialog page, String message) throws Exception {
		click(page, "兑换");
		Dialog dialog = waitForDialog(page);
		assertTrue(texts(dialog), texts(dialog).contains(message));
		click(dialog, "确定");
		return waitForToast();
	}

	/**
	 * The dialog shown before the click is recorded so that waitForDialog can skip it.
	 */
	Dialog openPayDialog(int button) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(button).performClick();
		return waitForDialog(before);
	}

	String confirmAndWaitForResult() throws Exception {
		click(ShadowDialog.getLatestDialog(), "确认支付");
		return waitForToast();
	}

	/**
	 * Progress dialogs are skipped because they show while requests run. The first other showing
	 * dialog found within ten seconds is returned, otherwise the test fails.
	 */
	Dialog waitForDialog(Dialog before) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != before && !(dialog instanceof android.app.ProgressDialog) && dialog.isShowing()) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Counts shown toasts instead of comparing text, so a repeat of the same text still counts as
	 * new. On timeout it returns the latest text, so the assertion shows what was there.
	 */
	String waitForToast() throws Exception {
		int shown = ShadowToast.shownToastCount();
		long deadline = System.currentTimeMillis() + 15000;
		while (ShadowToast.shownToastCount() == shown && System.currentTimeMillis() < deadline) {
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	void idle() throws InterruptedException {
		// Runs the queued main-thread work, and the short sleep lets background threads post more.
		shadowOf(activity.getMainLooper()).idle();
		Thread.sleep(20);
	}

	static void click(Dialog dialog, String text) {
		// Fails when the labelled button's click reaches no listener; a missing button throws
		// instead.
		assertTrue(find(dialog.getWindow().getDecorView(), text).performClick());
	}

	/**
	 * Depth-first search for a Button whose label equals text exactly; the first match in child
	 * order wins.
	 */
	static View find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	static String texts(View view) {
		// Buttons are TextViews too, so their labels are included; each text is followed by a
		// newline.
		String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
