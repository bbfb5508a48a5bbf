/*
 * Drives the payment flow on the thread whose Looper this handler was created on, reading all
 * state from SshellPayment's static fields. A what 1 message routes to phone-number entry (2) when
 * no number is stored and to product verification (4) otherwise. Codes 2 and 3 show the
 * phone-number and verification-code dialogs. Code 4 starts VerifyProductRun on a new thread. Code
 * 5 forwards arg1 and obj to the payment listener.
 */
package com.lannolix.minismspay;

import android.os.Handler;
import android.os.Message;

final class PaymentResultHandler extends Handler{
	
	
	PaymentResultHandler() {
	}
	
	public final void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what){
		case 1:
			if (SshellPayment.phoneNum.equals("")) {
				SshellPayment.handler.sendEmptyMessage(2);
			} else {
				SshellPayment.handler.sendEmptyMessage(4);
			}
			break;
		case 2:
			EnterPhoneNumberDialog phoneNumberDialog = new EnterPhoneNumberDialog(
					SshellPayment.activity, SshellPayment.params, SshellPayment.handler);
			phoneNumberDialog.show();
			break;
		case 3:
			EnterVerificationCodeDialog verificationCodeDialog = new EnterVerificationCodeDialog(
					SshellPayment.activity, SshellPayment.params, SshellPayment.handler);
			verificationCodeDialog.show();
			break;
		case 4:
			// The amount is passed as String.valueOf of the "money" param, so a missing entry
			// arrives as the text "null".
			new Thread(new VerifyProductRun(SshellPayment.activity, SshellPayment.params, SshellPayment.phoneNum, SshellPayment.topActivityName, SshellPayment.listener,String.valueOf(SshellPayment.params.get("money")))).start();
			break;
		case 5:
			SshellPayment.listener.onPaymentResponse(msg.arg1, String.valueOf(msg.obj));
			break;
		}
		
	}

}
