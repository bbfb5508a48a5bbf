/*
 * Reads the entered verification code and checks it. If it passes, shows the progress dialog and
 * starts CheckVerifyCodeTask on a new thread.
 */
package com.lannolix.minismspay;

import android.view.View;
import android.widget.Toast;

final class VerificationConfirmListener implements View.OnClickListener {

private EnterVerificationCodeDialog dialog;
	
	VerificationConfirmListener(EnterVerificationCodeDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.verifyCode = dialog.codeInput.getText().toString().trim();
		// Only the length is checked: any trimmed input of exactly 6 characters is accepted,
		// whether digits or not.
		if (dialog.verifyCode.length() != 6) {
			Toast.makeText(dialog.activity, "请输入正确的验证码", Toast.LENGTH_SHORT)
					.show();
		} else {
			dialog.progressDialog.show();
			new Thread(new CheckVerifyCodeTask(dialog)).start();

		}
	}

}
