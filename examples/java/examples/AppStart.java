/*
 * Runs the payment SDK's sample app end to end in Robolectric against a local StoreServer. The
 * activity comes from the package's own launch intent, so the test builds and sets up whatever the
 * manifest names as the launcher. The SDK answers on worker threads that post back to the main
 * looper, so every wait is a loop of main-looper idles with short sleeps. Nothing is asserted; the
 * test prints the screen, the pay dialog and the result toast.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stubs.StoreServer;

/**
 * The app's start: Robolectric launches the launcher activity as Android would, with the store
 * stand-in started and SdkConfig's URLs pointed at it, then pays for item "001" and prints what
 * the screen shows at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StoreServer store = new StoreServer();
		store.configureSdk();
		// The id begins with 46001, which DeviceUtils.isUnicomImsi accepts, so the flow reaches
		// the pay dialog rather than the channel-select dialog; it is set before the activity is
		// built so startup code reading it sees this value.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("460011234567890");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.teltavik.unipay_sdk");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("screen: " + texts(activity.getWindow().getDecorView()));
		activity.findViewById(com.teltavik.unipay_sdk.R.id.unipay).performClick();
		// Polls until some dialog is shown; the click only posts work, and the dialog appears once
		// the order-number request returns on its worker thread and posts back.
		while (ShadowDialog.getLatestDialog() == null) {
			idle(activity);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("pay dialog: " + texts(dialog.getWindow().getDecorView()));
		for (View button : dialog.getWindow().getDecorView().getTouchables()) {
			// Only the button with PayProcessDialog's confirm label is clicked, which fires event
			// 4; the cast takes every touchable in the dialog to be a TextView.
			if ("确认支付".equals(((TextView) button).getText().toString())) {
				button.performClick();
			}
		}
		// The payment result is awaited as the first toast shown.
		while (ShadowToast.shownToastCount() == 0) {
			idle(activity);
		}
		System.out.println("result: " + ShadowToast.getTextOfLatestToast());
		store.stop();
	}

	/**
	 * Runs every task due on the main looper, then sleeps 20 ms so worker threads have time to
	 * post their replies before the next pass.
	 */
	static void idle(Activity activity) throws InterruptedException {
		shadowOf(activity.getMainLooper()).idle();
		Thread.sleep(20);
	}

	/**
	 * Collects the text of every TextView, buttons included, depth first in child order; a layout
	 * holding a title "A" and a button "B" gives "[A] [B] ".
	 */
	static String texts(View view) {
		String text = view instanceof TextView ? "[" + ((TextView) view).getText() + "] " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
