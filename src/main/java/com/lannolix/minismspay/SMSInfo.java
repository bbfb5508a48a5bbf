/*
 * Starts one carrier-billed purchase, picking its path from SshellPayment.simType. The CHINAUNICOM
 * and CHINATELE branches look up an SMS number and prefix in the cached pay_list, register a
 * sent-result receiver, send one text message and arm a 20-second timeout task. The CHINAMOBILE
 * branch passes the order to YPPurchase instead and gets its result through IAPListener and the
 * handler. sendSMS stores the context, listener and send token in fields, so the receiver, timeout
 * tasks and PaymentHandler, each built with this instance, can report back. Each early failure
 * calls onPaymentResponse with an error code and returns without sending.
 */
package com.lannolix.minismspay;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.unicom.smspurchase.PurSecurityIF;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mm.yp.purchasesdk.YPPurchase;

public class SMSInfo {

	/**
	 * Actions for the sent and delivery PendingIntents; only the sent action gets a receiver here.
	 */
	protected final static String ACTION_SMS_SEND = "lab.sodino.sms.send";

	protected final static String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";

	protected static final String SMS_NUM = "10655560";

	protected static final String S_CONTEXT = "DC";

	/**
	 * Preference key of the last send timestamp, read before each payment to enforce a 10-second
	 * gap.
	 */
	protected final static String PAY_TIME_LONG = "pau_time_long";

	protected final static String EXTRA_SEND_TOKEN = "send_token";

	/**
	 * Random send tokens let the result receiver recognise the broadcast belonging to the current
	 * send.
	 */
	private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

	String sendToken; // 标识本次短信发送结果广播

	Timer timer;
	TimerTask timerTask;
	SmsSendResultReceiver smsReceiver;
	Context context;
	SshellPayListener payListener;
	/**
	 * Passed to IAPListener in the CHINAMOBILE branch so purchase results reach this instance.
	 */
	Handler handler = new PaymentHandler(this);

	boolean responded = false; // 标记是否短信已经收到响应
	boolean timeout = false; // 标记支付结果是否已经回调(响应、超时、验证超时等)

	int money = 0;
	protected static final int MAX_MONEY = 300;

	protected void sendSMS(Context ctx, Map paramMap, SshellPayListener payCallback) {
		context = ctx;
		payListener = payCallback;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String mcc = tm.getSimOperator();
		// String.valueOf turns a missing map entry into the text "null", not null, so the "" test
		// below matches only an explicitly empty order number.
		String customorderno = String.valueOf(paramMap.get("customorderno"));
		String productId = String.valueOf(paramMap.get("productId"));
		String channelId = String.valueOf(paramMap.get("channelId"));
		final String appKey = String.valueOf(paramMap.get("appKey"));
		final String payMoney = String.valueOf(paramMap.get("money"));

		// Under PAY_TYPE_360, channel ids "100000" and "100001" both become "100002"; any other id
		// is kept.
		if((SshellPayment.pay_type == SshellPayment.PAY_TYPE_360)) {
			if("100000".equals(channelId)||"100001".equals(channelId)){
				channelId="100002";
			}
		}

		//判断，短信验证是否频繁
		long currentTime = System.currentTimeMillis();
		long olderTime = ResourceTool.getLongShareData(context, PAY_TIME_LONG);
		// Example: last send at 1000000 ms and now 1005000 ms gives a gap of 5000, under 10000, so
		// ERROR_18. If the clock reads earlier than the stored time, the check passes.
		if ((currentTime > olderTime)
				&& ((currentTime - olderTime) < 10000)) {
			payCallback.onPaymentResponse(SshellVariables.ERROR_18, SshellVariables.PAY_FREQUENT_WRONG_18);
			return;
		}

		//判断金额
		try {
			// Non-integer text such as "abc" or "12.5" ends the payment with ERROR_13.
			money = Integer.valueOf(payMoney);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			payCallback.onPaymentResponse(SshellVariables.ERROR_13, SshellVariables.COST_MONEY_ERROR_13);
			return;
		}

		//判断运营商是否为空
		if (mcc == null) {
			payCallback.onPaymentResponse(SshellVariables.ERROR_8, SshellVariables.GET_SIM_ERROR_8);
			return;
		}

		if (SshellPayment.simType == SshellPayment.CHINAUNICOM) {
			// The lookup matches payMoney against the cached pay_list for the "unicom" tag; null
			// means no entry fits that price.
			String payList = ResourceTool.getShareData(context, "pay_list");

			Map payInfo = PurSecurityIF.gettelecomXmlStringLoad(
					context, payMoney, payList, "unicom");
			if (payInfo == null) {
				payCallback.onPaymentResponse(SshellVariables.ERROR_17, SshellVariables.PAY_MESSAGE_WRONG_17);
				return;
			}
	
			// Registered before sending so the sent broadcast cannot arrive unobserved; each
			// failure path after this unregisters it.
			smsReceiver = new SmsSendResultReceiver(this);
			IntentFilter filter = new IntentFilter(ACTION_SMS_SEND);
			filter.setPriority(1000);
			context.registerReceiver(smsReceiver, filter);

			// 发送短信验证
			SmsManager smsManager = SmsManager.getDefault();
			Intent sentIntent = new Intent(ACTION_SMS_SEND);
			sendToken = newSendToken();
			sentIntent.putExtra(EXTRA_SEND_TOKEN, sendToken);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every send and
			// replaces its extras with the newest token.
			PendingIntent sentPI = PendingIntent.getBroadcast(
					context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Intent deliverIntent = new Intent(ACTION_SMS_DELIVERY);
			PendingIntent deliverPI = PendingIntent.getBroadcast(
					context, 0, deliverIntent, 0);

			// 无法获取用户标识时使用运营商代码
			String subScriberId = ResourceTool.getSubscriberId(context);
			// Falls back to the SIM operator code when no subscriber id can be read.
			if ("".equals(subScriberId)) {
				subScriberId = mcc;
			}
			String uniqueTitle = subScriberId + "*"
					+ ResourceTool.getDeviceId(context);
			Date date = new Date();
			if ("".equals(customorderno)) {
				// Generates an order number from productId when the caller supplied an empty one.
				customorderno= PurSecurityIF.getCustomOrderNumber(productId);
				
				// Example: prefix "P", productId "7", key "K", channelId "100002", uniqueTitle
				// "S*D" and order "O" give the body "P7K100002*S*D*O".
				String key = PurSecurityIF.miniSmsVerCode(appKey,
						String.valueOf(payInfo.get("unicom_smsnum")),
						  channelId,customorderno, productId);

				if("".endsWith(customorderno)){
					payCallback.onPaymentResponse(SshellVariables.ERROR_17, SshellVariables.PAY_MESSAGE_WRONG_17);
					return;
				}
				
				// 短信内容：指令+产品+校验码+渠道*用户标识*设备号*订单号
				customorderno=String.valueOf(payInfo.get("unicom_smsmsg"))+ productId + key + channelId+ "*" + uniqueTitle+"*"+customorderno;
				
			} else {
				String key = PurSecurityIF.miniSmsVerCode(appKey,
						String.valueOf(payInfo.get("unicom_smsnum")),
						  channelId,customorderno, productId);

				// Same body layout as the generated-order case, built around the caller's order
				// number.
				customorderno=String.valueOf(payInfo.get("unicom_smsmsg"))+ productId + key + channelId+ "*" + uniqueTitle+"*"+customorderno;
				
			}

			try {
				// 发送支付参数
				smsManager.sendTextMessage(String.valueOf(payInfo.get("unicom_smsnum")), null,
				customorderno, sentPI, deliverPI);
			} catch (Exception e) {
				// No timer is armed on this path, so the error callback is the only result
				// reported.
				e.printStackTrace();
				context.unregisterReceiver(smsReceiver);
				payCallback.onPaymentResponse(SshellVariables.ERROR_33, SshellVariables.AUTHORIZATION_FAILED_33);
				return;
			}

			// Cleared before arming so an earlier payment's finished state does not suppress this
			// one's timeout.
			timeout = false;
			timer = new Timer();
			timerTask = new SmsTimeoutCheckTask(this);
            // One-shot task after 20000 ms.
            timer.schedule(timerTask, 20 * 1000);
		} else if (SshellPayment.simType == SshellPayment.CHINATELE){
			String payList = ResourceTool.getShareData(context, "pay_list");

			// Same lookup as the CHINAUNICOM branch but for the "telecom" tag, which supplies
			// tele_smsnum and tele_smsmsg.
			Map payInfo = PurSecurityIF.gettelecomXmlStringLoad(
					context, payMoney, payList, "telecom");

			
			if (payInfo == null) {
				payCallback.onPaymentResponse(SshellVariables.ERROR_17, SshellVariables.PAY_MESSAGE_WRONG_17);
				return;
			}
			
			smsReceiver = new SmsSendResultReceiver(this);
			IntentFilter filter = new IntentFilter(ACTION_SMS_SEND);
			filter.setPriority(1000);
			context.registerReceiver(smsReceiver, filter);
			
			// 发送短信验证
			Intent sentIntent = new Intent(ACTION_SMS_SEND);
			sendToken = newSendToken();
			sentIntent.putExtra(EXTRA_SEND_TOKEN, sendToken);
			PendingIntent sentPI = PendingIntent.getBroadcast(
					context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Intent deliverIntent = new Intent(ACTION_SMS_DELIVERY);
			PendingIntent deliverPI = PendingIntent.getBroadcast(
					context, 0, deliverIntent, 0);
			
			SmsManager smsManager = SmsManager.getDefault();

			String smsContent=String.valueOf(payInfo.get("tele_smsmsg"));
			// Example: prefix "T", productId "7", channelId "100002" and helper output "C" give
			// "T17100002C"; this body carries no subscriber or device id.
			smsContent +="1"+productId+channelId+PurSecurityIF.getMiniTelSmsContext(appKey,productId,customorderno);
			try {
				smsManager.sendTextMessage(String.valueOf(payInfo.get("tele_smsnum")), null, smsContent, sentPI, deliverPI);
			} catch (Exception e) {
				e.printStackTrace();
				context.unregisterReceiver(smsReceiver);
				payCallback.onPaymentResponse(SshellVariables.ERROR_33, SshellVariables.AUTHORIZATION_FAILED_33);
				return;
			}
			
			timeout = false;
			timer = new Timer();
            // This branch arms SmsTimeoutTask, not the SmsTimeoutCheckTask used in the CHINAUNICOM
            // branch.
            timerTask = new SmsTimeoutTask(this);
            timer.schedule(timerTask, 20 * 1000);
		} else if (SshellPayment.simType == SshellPayment.CHINAMOBILE){
			// No SMS receiver or timer here; YPPurchase reports through IAPListener to the
			// handler.
			IAPListener listener = new IAPListener(handler);
			YPPurchase purchase = YPPurchase.getInstance();
			// Order numbers longer than 16 characters are dropped and the order is placed with
			// null instead.
			if (customorderno != null && customorderno.length() <= 16) {
				// Keeps the last three characters, so "100002" becomes "002".
				if (channelId.length() > 3)
					channelId = channelId.substring(channelId.length() - 3,
							channelId.length());
				try {
					purchase.order(context, productId, listener, channelId,
							customorderno);
				} catch (Exception e) {
					e.printStackTrace();
					payCallback.onPaymentResponse(SshellVariables.ERROR_33, SshellVariables.AUTHORIZATION_FAILED_33);
					return;
				}
			} else {
				if (channelId.length() > 3)
					channelId = channelId.substring(channelId.length() - 3,
							channelId.length());
				try {
					purchase.order(context, productId, listener, channelId,
							null);
				} catch (Exception e) {
					e.printStackTrace();
					payCallback.onPaymentResponse(SshellVariables.ERROR_33, SshellVariables.AUTHORIZATION_FAILED_33);
					return;
				}
			}
		}else{
			// Any other SIM type is reported as a SIM error.
			payCallback.onPaymentResponse(SshellVariables.ERROR_8, SshellVariables.GET_SIM_ERROR_8);
			return;
		}
	}

	private static String newSendToken() {
		// Two random 64-bit values in unpadded hex, so the token is at most 32 characters long.
		return Long.toHexString(TOKEN_RANDOM.nextLong())
				+ Long.toHexString(TOKEN_RANDOM.nextLong());
	}

	protected static String getPakage(Context ct) {
		ActivityManager manager = (ActivityManager) ct
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks ActivityManager for one running task and returns the package of its top activity.
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		return cn.getPackageName();
	}
}
