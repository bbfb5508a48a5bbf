/*
 * On cancel, sends listenerHandler a what 5 message carrying ERROR_31 and its cancel text.
 * PaymentResultHandler forwards that code to the payment listener. The listener then dismisses the
 * dialog.
 */
package com.lannolix.minismspay;

import android.os.Message;
import android.view.View;

final class PhoneNumberCancelListener implements View.OnClickListener {

	private EnterPhoneNumberDialog dialog;
	
	PhoneNumberCancelListener(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = SshellVariables.ERROR_31;
		msg.obj = SshellVariables.CANCEL_ENTER_PHONENUMBER_31;
		dialog.listenerHandler.sendMessage(msg);
		dialog.dismiss();
	}

}
