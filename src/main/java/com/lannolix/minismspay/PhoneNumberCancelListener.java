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
		msg.arg1 = 131;
		msg.obj = "取消输入手机号操作";
		dialog.listenerHandler.sendMessage(msg);
		dialog.dismiss();
	}

}
