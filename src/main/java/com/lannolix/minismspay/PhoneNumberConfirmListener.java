/*
 * Reads the entered phone number and checks it. If it passes, shows the progress dialog and starts
 * SendVerifyCodeTask on a new thread.
 */
package com.lannolix.minismspay;

import android.view.View;
import android.widget.Toast;

final class PhoneNumberConfirmListener implements View.OnClickListener {

private EnterPhoneNumberDialog dialog;
	
	PhoneNumberConfirmListener(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.phoneNumber = dialog.phoneInput.getText().toString().trim();
		// Only the length is checked: any trimmed input of exactly 11 characters is accepted,
		// whether digits or not.
		if (dialog.phoneNumber.length() != 11) {
			Toast.makeText(dialog.activity, "请输入正确的手机号码", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		dialog.progressDialog.show();
		new Thread(new SendVerifyCodeTask(dialog)).start();
	}

}
