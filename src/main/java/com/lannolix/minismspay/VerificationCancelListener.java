/*
 * On cancel, sends listenerHandler a what 5 message with ERROR_32 and its cancel text.
 * PaymentResultHandler forwards that code to the payment listener. The listener then dismisses the
 * dialog.
 */
package com.lannolix.minismspay;

import android.os.Message;
import android.view.View;

final class VerificationCancelListener implements View.OnClickListener {

	private EnterVerificationCodeDialog dialog;
	
	VerificationCancelListener(EnterVerificationCodeDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = SshellVariables.ERROR_32;
		msg.obj = SshellVariables.CANCEL_ENTER_VERIFICATION_32;
		dialog.listenerHandler.sendMessage(msg);
		dialog.dismiss();
	}

}
