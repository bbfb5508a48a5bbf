/*
 * Handles UI-thread messages for the phone-number dialog. A what 1 message closes the progress
 * dialog and then the dialog itself. A what 2 message closes only the progress dialog and toasts
 * the String in msg.obj, leaving the dialog open for another try. Other codes are ignored.
 */
package com.lannolix.minismspay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class EnterPhoneNumberHandler extends Handler {

	private EnterPhoneNumberDialog dialog;

	EnterPhoneNumberHandler(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1) {
			if(dialog.progressDialog != null && dialog.progressDialog.isShowing()){
				dialog.progressDialog.dismiss();
			}
			dialog.dismiss();
		} else if (msg.what == 2) {
			if(dialog.progressDialog != null && dialog.progressDialog.isShowing()){
				dialog.progressDialog.dismiss();
			}
			String reason = (String) msg.obj;
			Toast.makeText(dialog.activity, reason, Toast.LENGTH_SHORT).show();
		}
	}

}
