/*
 * Keeps the state of the one payment in progress in a process-wide instance. init loads the asset
 * configuration and the device ids and must come first, since uiHandler, screenHelper and mode are
 * set only there. startSafetyCheck then registers a connectivity receiver and posts
 * SafetyCheckTask to the main thread. Network calls run on new threads through HttpLoader, and
 * their callbacks post back through uiHandler before touching dialogs. Every outcome goes through
 * finishPayment, which clears the payment flags at once and then, on the main thread, closes the
 * progress dialog, drops the receiver and messages the app.
 */
package com.teltavik.unipay_sdk;

import java.io.InputStream;
import java.util.HashMap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.teltavik.Alipay.MobileSecurePayHelper;
import com.teltavik.c.ChannelListener;
import com.teltavik.d.StatReporter;
import com.teltavik.e.HttpLoader;
import com.teltavik.model.AppInfo;
import com.teltavik.model.CheckResult;
import com.teltavik.model.PayItem;
import com.teltavik.tools.DeviceUtils;
import com.teltavik.tools.PayJsonUtils;
import com.teltavik.tools.PrefsStore;
import com.teltavik.tools.ScreenHelper;
import com.teltavik.tools.SdkConfig;
import com.teltavik.tools.StoragePaths;

/**
 * Runs the payments: the safety check, the order number, the pay dialog, the authorisation, the
 * SMS and the result query. Results reach the app's handler as a Message whose obj is the text and
 * arg1 one of the RESULT_ codes.
 */
public class UnipayManager {

	static final String TAG = "UnipayManager";
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILED = 2;
	public static final int RESULT_CANCEL = 3;
	static final int TIMEOUT_TIMER = 100021;
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, the period of the configuration timer.
	 */
	static final long TIMEOUT_PERIOD = 30 * 60 * 1000L;

	/**
	 * Cleared by a successful loadConfig; while it is true, the next safety check reloads the
	 * configuration before doing anything else.
	 */
	static boolean needReload;
	/**
	 * Set when a payment starts and cleared by finishPayment; startPayment's thread reads it to
	 * learn whether the payment ended in the meantime.
	 */
	static boolean isPaying;

	private static UnipayManager instance;

	Context context;
	Handler uiHandler;
	String securityCheckName;
	AppInfo productInfo;
	PayItem orderInfo;
	CheckResult checkResult;
	boolean retryNetwork;
	boolean smsVerifying;
	boolean thirdPartyEnabled;
	boolean canFallback;
	boolean thirdPartySupported;

	private int mode;
	private Handler resultHandler;
	private ScreenHelper screenHelper;
	private boolean smsWaiting;
	private NetworkChangeReceiver networkReceiver;
	private ProgressDialog progressDialog;
	/**
	 * Pending timer runnables by id, so that one can be cancelled by id; only TIMEOUT_TIMER is
	 * ever put here.
	 */
	private final HashMap<Integer, Runnable> timers = new HashMap<Integer, Runnable>();

	public static synchronized UnipayManager getInstance() {
		if (instance == null) {
			instance = new UnipayManager();
		}
		return instance;
	}

	/**
	 * A later call replaces the context, mode and handler; startSafetyCheck replaces the context
	 * and handler again for each payment.
	 */
	public void init(Context context, int mode, Handler handler) {
		this.context = context;
		this.mode = mode;
		resultHandler = handler;
		uiHandler = new Handler(Looper.getMainLooper());
		screenHelper = new ScreenHelper(context);
		SdkConfig.initCodeMap();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMSI and IMEI are read once, here, and kept in SdkConfig for all later requests and
		// reports.
		SdkConfig.setImsi(telephony.getSubscriberId());
		SdkConfig.setImei(telephony.getDeviceId());
		loadConfig();
	}

	/**
	 * Reads the pay-point configuration from the app's assets and starts the timer that marks it
	 * for reload.
	 */
	void loadConfig() {
		// On failure the trace is printed and the configuration flags keep their old values, so a
		// later safety check can try the load again.
		try {
			String json = new String(screenHelper.readAll(context.getAssets().open("unipay_config.json")), "utf-8");
			PayJsonUtils.parseChannelConfig(context, json, mode);
			SdkConfig.setInitialized(true);
			needReload = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancelling the old timer first keeps a single timer pending however often the
		// configuration loads.
		unregisterTimeoutTimer(TIMEOUT_TIMER);
		Runnable timer = new Runnable() {
			public void run() {
				// Reposts itself before doing its work, which turns one postDelayed into a timer
				// repeating every 30 minutes.
				uiHandler.postDelayed(this, TIMEOUT_PERIOD);
				new PayStartRunnable(UnipayManager.this).run();
			}
		};
		timers.put(TIMEOUT_TIMER, timer);
		uiHandler.postDelayed(timer, TIMEOUT_PERIOD);
	}

	void unregisterTimeoutTimer(int id) {
		Runnable timer = timers.remove(id);
		if (timer != null) {
			uiHandler.removeCallbacks(timer);
		}
	}

	public void startSafetyCheck(Activity activity, String code, Handler handler) {
		// The activity replaces the context because ProgressDialog.show, given this context, needs
		// an activity window.
		context = activity;
		resultHandler = handler;
		isPaying = true;
		networkReceiver = new NetworkChangeReceiver(this);
		// A receiver is registered for each payment; finishPayment unregisters it.
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		runSafetyCheck(code);
	}

	void runSafetyCheck(String name) {
		securityCheckName = name;
		// Posted rather than run here, so the check runs on the main thread after the current
		// click returns.
		uiHandler.post(new SafetyCheckTask(this));
	}

	void resetSafetyCheck() {
		productInfo = null;
		orderInfo = null;
	}

	boolean validateOrderInfo() {
		// Both the app entry and the item must be found, or SafetyCheckTask ends the payment with
		// the pay-point error.
		return productInfo != null && orderInfo != null;
	}

	String getNetworkName() {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public void reportStart(Activity activity) {
		StatReporter.report(activity, "", "600", "", "true");
	}

	public void reportEvent(Activity activity, String id, String value) {
		StatReporter.report(activity, "", id, value, "true");
	}

	void setSmsWaiting(boolean waiting) {
		smsWaiting = waiting;
	}

	/**
	 * The authorisation request. Once it is over, a payment still waiting goes on to the SMS when
	 * the server answered, and fails otherwise.
	 */
	void startPayment() {
		final String url = SdkConfig.serviceDataUrl + "data=" + encryptedOrder();
		new Thread() {
			public void run() {
				// The load is synchronous, so AuthCallback has returned before the flags below are
				// checked.
				HttpLoader.load(url, new AuthCallback(UnipayManager.this));
				// Goes on only while the payment is open and smsWaiting is still set; clearing it
				// first keeps this branch from running twice.
				if (isPaying && smsWaiting) {
					smsWaiting = false;
					if (smsVerifying) {
						uiHandler.post(new Runnable() {
							public void run() {
								// The next step runs on the main thread, as event 1 of a
								// PayActionCallback.
								new PayActionCallback(UnipayManager.this).onChannelEvent(1);
							}
						});
					} else {
						// Reached from a worker thread; finishPayment posts its UI work, so
						// calling it from here is allowed.
						showError("网络连接不可用");
					}
				}
			}
		}.start();
	}

	/**
	 * Runs the request on a worker thread.
	 */
	void request(final String url, final HttpLoader.HttpCallback callback) {
		new Thread() {
			public void run() {
				HttpLoader.load(url, callback);
			}
		}.start();
	}

	private String encryptedOrder() {
		return PayJsonUtils.buildEncryptedOrder(context, productInfo, orderInfo, StoragePaths.getUuid(context));
	}

	void sendUnicomSms() {
		// No sent or delivery intents are passed, so the send's own outcome is not reported; the
		// PayResultDelayCheck thread started next follows up on the order.
		SmsManager.getDefault().sendTextMessage(PrefsStore.getDestNumber(context), null,
				encryptedOrder(), null, null);
		new Thread(new PayResultDelayCheck(this)).start();
	}

	void checkOrderResult() {
		request(SdkConfig.serviceDataUrl + "query=" + PayJsonUtils.buildEncryptedQuery(orderInfo), new PayCallback(this));
	}

	void postNetworkRetry() {
		uiHandler.post(new NetworkUnstableDialogRunnable(this));
	}

	void showProgress(String text) {
		// Dismissing first keeps at most one progress dialog open; the new one is indeterminate
		// and cannot be cancelled.
		dismissProgress();
		progressDialog = ProgressDialog.show(context, null, text, true, false);
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Setting the field to null means only the first of several calls unregisters; Android throws
	 * when a receiver is unregistered twice.
	 */
	synchronized void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	/**
	 * postToast, onPaySuccessCallback and onPayPending all report RESULT_SUCCESS, so arg1 cannot
	 * tell a pending payment from a finished one; only the text differs.
	 */
	void postToast(String text) {
		finishPayment(text, RESULT_SUCCESS);
	}

	void onPaySuccessCallback(String text) {
		finishPayment(text, RESULT_SUCCESS);
	}

	void onPayPending(String text) {
		finishPayment(text, RESULT_SUCCESS);
	}

	/**
	 * onPayFailed, showError and onPayMismatch all report RESULT_FAILED and differ only in their
	 * text.
	 */
	void onPayFailed(String text) {
		finishPayment(text, RESULT_FAILED);
	}

	void showError(String text) {
		finishPayment(text, RESULT_FAILED);
	}

	void onPayMismatch(String orderNo) {
		// E.g. order "A1" gives "订单A1需使用联通手机卡支付".
		finishPayment("订单" + orderNo + "需使用联通手机卡支付", RESULT_FAILED);
	}

	void onPayCancel(String text) {
		finishPayment(text, RESULT_CANCEL);
	}

	/**
	 * Ends the payment at once and hands its result to the app's handler on the main thread.
	 */
	private void finishPayment(final String text, final int code) {
		// Cleared at once on the caller's thread, so a startPayment thread that checks afterwards
		// stops instead of going on to the SMS.
		isPaying = false;
		smsWaiting = false;
		uiHandler.post(new Runnable() {
			public void run() {
				dismissProgress();
				unregisterNetworkReceiver();
				// The message goes to whichever handler the app last passed to init or
				// startSafetyCheck.
				Message message = resultHandler.obtainMessage();
				message.obj = text;
				message.arg1 = code;
				resultHandler.sendMessage(message);
			}
		});
	}

	class SafetyCheckTask implements Runnable {

		final UnipayManager manager;

		SafetyCheckTask(UnipayManager manager) {
			this.manager = manager;
		}

		public void run() {
			// After a reload the check stops here, and ResultRecheck takes over on a later pass of
			// the main looper.
			if (needReload || !SdkConfig.isInitialized()) {
				manager.loadConfig();
				manager.uiHandler.post(new ResultRecheck(this));
				return;
			}
			if (!DeviceUtils.isNetworkAvailable(manager.context)) {
				// Allows one delayed attempt 3000 ms later through DelayedResultCheck; the flag is
				// cleared first, so unless something sets it again, the next failure shows the
				// error.
				if (manager.retryNetwork) {
					manager.retryNetwork = false;
					manager.uiHandler.postDelayed(new DelayedResultCheck(this), 3000);
				} else {
					manager.showError("网络连接不可用");
				}
				return;
			}
			manager.productInfo = SdkConfig.getCpInfo();
			// The item is looked up by the code given to startSafetyCheck, e.g. "030"; a missing
			// map or code leaves orderInfo null, which fails validation.
			manager.orderInfo = SdkConfig.getConsumeItemMap() == null ? null : (PayItem) SdkConfig.getConsumeItemMap().get(securityCheckName);
			if (!manager.validateOrderInfo()) {
				manager.showError("计费点信息错误");
				return;
			}
			// Asks the server for an order number for this app and channel; PayInfoCallback
			// handles the reply on the request's thread.
			request(SdkConfig.serviceDataUrl + "appid=" + manager.productInfo.getAppId() + "&channelid=" + SdkConfig.getChannelId(),
					new PayInfoCallback(manager));
		}
	}

	class PayInfoCallback implements HttpLoader.HttpCallback {

		final UnipayManager manager;

		PayInfoCallback(UnipayManager manager) {
			this.manager = manager;
		}

		public void onResult(InputStream inputStream) {
			// A non-200 reply hands null, which leaves the order number empty and ends in
			// OrderNoFailRunnable.
			String orderNo = "";
			if (inputStream != null) {
				orderNo = PayJsonUtils.findOrderId(manager.productInfo.getAppId(), new String(manager.screenHelper.readAll(inputStream)));
			}
			if (orderNo.equals("")) {
				manager.uiHandler.post(new OrderNoFailRunnable(this));
				return;
			}
			SdkConfig.setOrderId(orderNo);
			// An operator IMSI, such as one starting with 46001, leads to the pay dialog; any
			// other IMSI leads to the channel-select dialog with the order number.
			if (DeviceUtils.isUnicomImsi(SdkConfig.getImsi())) {
				// These three flags are set on this worker thread before the dialog runnable is
				// posted, so the runnable finds them already set.
				manager.canFallback = PrefsStore.getOpenPopWindow(manager.context) == 1;
				manager.thirdPartyEnabled = SdkConfig.isQuickPay();
				manager.thirdPartySupported = new MobileSecurePayHelper(new PayDialogListener(manager)).canPay();
				manager.uiHandler.post(new PayDialogRunnable(manager, manager.mode));
			} else {
				manager.uiHandler.post(new ChannelSelectRunnable(manager, orderNo));
			}
		}

		public void onError(Exception exception) {
			exception.printStackTrace();
			// A failed request is handled the same way as a reply without an order number.
			manager.uiHandler.post(new OrderNoFailRunnable(this));
		}
	}

	class PayProcessListener implements ChannelListener {

		public void onChannelEvent(int event) {
			// Event 5 is PayProcessDialog's third-party button and goes to MobileSecurePayHelper
			// with the encrypted order; confirm 4, redeem 3 and cancel 2 go to PayActionCallback.
			if (event == 5) {
				new MobileSecurePayHelper(new PayDialogListener(UnipayManager.this)).pay(
						encryptedOrder(),
						new PayResultHandler(UnipayManager.this), 1);
			} else {
				new PayActionCallback(UnipayManager.this).onChannelEvent(event);
			}
		}
	}

	class PageActionListener implements ChannelListener {

		final UnipayManager manager = UnipayManager.this;

		public void onChannelEvent(int event) {
			// Event 1 is the redeem dialog's redeem button and 2 its back button; any other event
			// is ignored.
			if (event == 1) {
				if (!DeviceUtils.isNetworkAvailable(manager.context)) {
					manager.uiHandler.post(new NetworkToastRunnable(this));
					return;
				}
				// The redeem request carries the encrypted order, and RedeemCallback handles the
				// reply.
				request(SdkConfig.passwordUrl + "data=" + encryptedOrder(), new RedeemCallback(manager));
			} else if (event == 2) {
				manager.onPayCancel("用户取消支付");
			}
		}
	}

	class RedeemCallback implements HttpLoader.HttpCallback {

		final UnipayManager manager;

		RedeemCallback(UnipayManager manager) {
			this.manager = manager;
		}

		public void onResult(InputStream inputStream) {
			// Null means a non-200 reply, which ends in ExchangeFailRunnable.
			if (inputStream == null) {
				manager.uiHandler.post(new ExchangeFailRunnable(this));
				return;
			}
			String code = PayJsonUtils.readResponseCode(inputStream);
			// Code "0" is a successful redeem; any other code is stored in checkResult before the
			// post, so the posted runnable finds it.
			if (code.equals("0")) {
				manager.uiHandler.post(new ExchangeSuccessRunnable(this));
			} else {
				manager.checkResult = new CheckResult(code);
				manager.uiHandler.post(new ExchangeMessageRunnable(this));
			}
		}

		public void onError(Exception exception) {
			exception.printStackTrace();
			// An I/O failure gets its own runnable, separate from the non-200 case.
			manager.uiHandler.post(new ExchangeRequestErrorRunnable(this));
		}
	}

	class ExchangeSuccessListener implements DialogInterface.OnClickListener {

		/**
		 * The OK on the success message ends the payment as a success.
		 */
		public void onClick(DialogInterface dialog, int which) {
			onPaySuccessCallback("兑换成功");
		}
	}

	class ExchangeFailListener implements DialogInterface.OnClickListener {

		/**
		 * The OK on the failure message ends the payment as failed.
		 */
		public void onClick(DialogInterface dialog, int which) {
			onPayFailed("兑换失败");
		}
	}
}
