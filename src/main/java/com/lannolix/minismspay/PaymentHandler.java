/*
 * Turns payment-progress messages for one SMSInfo into calls on its payListener. A what 0 message,
 * which the timeout tasks post, unregisters the SMS receiver and reports a timeout. A what 2
 * message records the current time under "pau_time_long" and reports success. A what 3 message
 * reports ERROR_29 with msg.obj as the text.
 */
package com.lannolix.minismspay;

import android.os.Handler;
import android.os.Message;

final class PaymentHandler extends Handler{

	private SMSInfo info;
	PaymentHandler(SMSInfo info) {
		this.info = info;
	}
	
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 0:{
			try{
				// Any exception from unregistering is logged and swallowed so the timeout response
				// still reaches the listener.
				info.context.unregisterReceiver(info.smsReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
			info.payListener.onPaymentResponse(SshellVariables.ERROR_4, SshellVariables.TIME_OUT_ERROR_4);
			break;
		}
		case 2:{

			long currentTime=System.currentTimeMillis();
			ResourceTool.setLongShareData(info.context, "pau_time_long", currentTime);
			info.payListener.onPaymentResponse(SshellVariables.SUCCESS, SshellVariables.PURCHASE_SUCCESS);
			break;
		}
		case 3:{
			String msgStr = String.valueOf(msg.obj);
			info.payListener.onPaymentResponse(SshellVariables.ERROR_29, msgStr);
			break;
		}
		}
	}
}
