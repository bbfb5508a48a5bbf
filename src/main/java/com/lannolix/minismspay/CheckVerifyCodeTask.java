/*
 * Runs off the UI thread to check a user-entered SMS verification code with the server. It builds
 * a JSON request from the dialog's params, the stored phone number, the entered code and device
 * identifiers, then sends it through HttpUtil as "checkVerifyCode" and parses the reply. On
 * resultCode "0" it saves the confirmed phone number, IMSI and a timestamp to shared data, tells
 * the dialog's uiHandler to close (what 1) and sends what 4 to listenerHandler. Any other outcome
 * posts what 2 with text to show.
 */
package com.lannolix.minismspay;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class CheckVerifyCodeTask  implements Runnable {

	private EnterVerificationCodeDialog dialog;

	CheckVerifyCodeTask(EnterVerificationCodeDialog dialog) {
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
			jsonObject.put("cellphone", SshellPayment.phoneNum);
			jsonObject.put("verifyCode", dialog.verifyCode);
			String imei = ResourceTool.getDeviceId(dialog.activity);
			jsonObject.put("imei", imei);
			String imsi = ResourceTool.getSubscriberId(dialog.activity);
			// When the subscriber ID comes back empty, the SIM operator code from TelephonyManager
			// is sent in the "imsi" field instead.
			if("".equals(imsi)){
				TelephonyManager telephonyManager =(TelephonyManager)dialog.activity.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telephonyManager.getSimOperator();
			}
			jsonObject.put("imsi", imsi);
		} catch (JSONException e) {
			e.printStackTrace();
			// A what 2 message makes the dialog's handler dismiss the progress dialog and toast
			// msg.obj, so the user is not left with a running spinner.
			Message msg = dialog.uiHandler.obtainMessage(2, "验证失败");
			dialog.uiHandler.sendMessage(msg);
			return;
		}
		String data = HttpUtil
				.sendHttpEncodeMsg("checkVerifyCode", jsonObject);
		JSONTokener jsonTokener = new JSONTokener(data);
		try {
			jsonObject = (JSONObject) jsonTokener.nextValue();
			String recode = jsonObject
					.getString("resultCode");
			if (recode.equals("0")) {
				SshellPayment.phoneNum = jsonObject
						.getString("cellphone");
				ResourceTool.setShareData(dialog.activity, "phone_num", SshellPayment.phoneNum);
				// This stores the subscriber ID read again from ResourceTool, not the
				// operator-code fallback that may have been sent in the request.
				ResourceTool.setShareData(dialog.activity, "sim_imsi", ResourceTool.getSubscriberId(dialog.activity));
				ResourceTool.setLongShareData(dialog.activity, "get_phonenum_time", System.currentTimeMillis());
				dialog.uiHandler.sendEmptyMessage(1);
				dialog.listenerHandler.sendEmptyMessage(4);
			} else {
				String showMsg = DataTool.getServerErrorStr(recode);
				Message msg = dialog.uiHandler.obtainMessage(2, showMsg);
				dialog.uiHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = dialog.uiHandler.obtainMessage(2, "验证失败");
			dialog.uiHandler.sendMessage(msg);
			return;
		}
	}

}
