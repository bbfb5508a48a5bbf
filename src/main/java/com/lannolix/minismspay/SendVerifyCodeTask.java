/*
 * Runs off the UI thread to ask the server to send an SMS verification code to the entered phone
 * number. It builds a JSON request from the dialog's params, the number and device identifiers,
 * and sends it through HttpUtil as "getVerifyCode". On resultCode "0" it stores the number in
 * SshellPayment.phoneNum, toasts a notice and closes the dialog. It then sends what 3 to
 * listenerHandler, the code PaymentResultHandler uses to open the code-entry dialog. Other
 * outcomes toast an error and leave the dialog open.
 */
package com.lannolix.minismspay;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class SendVerifyCodeTask  implements Runnable {

	
	private EnterPhoneNumberDialog dialog;

	SendVerifyCodeTask(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appKey",
					String.valueOf(dialog.params.get("appKey")));
			jsonObject.put("productId",
					String.valueOf(dialog.params
							.get("productId")));
			jsonObject.put("cellphone", dialog.phoneNumber);
			String imei = ResourceTool.getDeviceId(dialog.activity);
			jsonObject.put("imei", imei);
			String imsi = ResourceTool.getSubscriberId(dialog.activity);
			// When the subscriber ID comes back empty, the SIM operator code is sent in the "imsi"
			// field instead.
			if("".equals(imsi)){
				TelephonyManager telephonyManager =(TelephonyManager)dialog.activity.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telephonyManager.getSimOperator();
			}
			jsonObject.put("imsi", imsi);
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = "系统错误";
			dialog.uiHandler.sendMessage(msg);
			return;
		}
		String data = HttpUtil.sendHttpEncodeMsg("getVerifyCode", jsonObject);
		JSONTokener jsonTokener = new JSONTokener(data);
		try {
			jsonObject = (JSONObject) jsonTokener.nextValue();
			String recode = jsonObject
					.getString("resultCode");
			if (recode.equals("0")) {
				SshellPayment.phoneNum = dialog.phoneNumber;
				String showMsg = "验证码短信已发送，请稍等";
				// The notice is queued before what 1 on the same handler, so it is toasted before
				// the dialog is dismissed.
				Message msg = dialog.uiHandler.obtainMessage(2, showMsg);
				dialog.uiHandler.sendMessage(msg);
				dialog.uiHandler.sendEmptyMessage(1);
				dialog.listenerHandler.sendEmptyMessage(3);
			} else {
				String showMsg = DataTool.getServerErrorStr(recode);
				Message msg = dialog.uiHandler.obtainMessage(2, showMsg);
				dialog.uiHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = "网络连接异常";
			dialog.uiHandler.sendMessage(msg);
			return;
		}
	}

}
