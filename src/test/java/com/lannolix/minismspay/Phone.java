package com.lannolix.minismspay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import sdkmanager.SdkManagerServer;

/**
 * The phone's side for the example and the tests, set through Robolectric's shadows as a device
 * would be: SIM, granted permissions, the game's running task, network state and the SMS radio.
 * It also starts the sdkManager stand-in and points the setting at it, and plays the game's
 * listener.
 */
class Phone implements SshellPayListener {

	static final String IMSI = "460011234567890";
	static final String IMEI = "861234567890123";

	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final SdkManagerServer server = new SdkManagerServer();
	Integer code;
	String text;

	Phone(String simOperator) throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.SEND_SMS);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(simOperator);
		shadowOf(tm).setSubscriberId(IMSI);
		shadowOf(tm).setDeviceId(IMEI);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		network(true, true);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		server.start();
		System.setProperty("sdkmanager.url", server.url());
	}

	/** Wi-Fi and mobile data on or off. */
	void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo info(int type, boolean on) {
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, on,
				on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** A game's order. */
	static Map<String, String> order(String money) {
		Map<String, String> order = new HashMap<String, String>();
		order.put("appKey", "a1b2c3d4");
		order.put("productId", "P01");
		order.put("productName", "金币");
		order.put("money", money);
		order.put("gameName", "小游戏");
		order.put("cpName", "游戏公司");
		order.put("customorderno", "ORDER0001");
		order.put("channelId", "100231");
		return order;
	}

	/** Asks for a payment as a game does; the answer comes in code and text. */
	void pay(Map<String, String> order) {
		code = null;
		text = null;
		SshellPayment.getPurchaseOrder(activity, order, this);
		idle();
	}

	public void onPaymentResponse(int code, String msg) {
		this.code = code;
		this.text = msg;
	}

	/** Runs the main thread until done, or 30 s have passed; false when it never was. */
	static boolean await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		idle();
		return done.getAsBoolean();
	}

	/** Runs the main thread until the listener has been called. */
	int awaitResponse() throws InterruptedException {
		if (!await(() -> code != null)) {
			throw new AssertionError("no payment response");
		}
		return code;
	}

	/** Runs the main thread until an SMS has been sent or the listener called. */
	ShadowSmsManager.TextSmsParams awaitSms() throws InterruptedException {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		await(() -> sms.getLastSentTextMessageParams() != null || code != null);
		return sms.getLastSentTextMessageParams();
	}

	/** Taps the dialog's button with that label. */
	static void click(Dialog dialog, String label) {
		findButton(dialog.getWindow().getDecorView(), label).performClick();
		idle();
	}

	private static View findButton(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findButton(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Pays 6 and reports the SMS sent, as the radio does; returns the listener's code. */
	int payAndSend() throws InterruptedException {
		pay(order("6"));
		awaitSms();
		sent(Activity.RESULT_OK);
		return awaitResponse();
	}

	/** The radio's sent result for the last SMS, delivered as an ordered broadcast. */
	void sent(int resultCode) {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		Intent sent = shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
		sms.clearLastSentTextMessageParams();
		activity.sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void close() {
		server.stop();
	}
}
