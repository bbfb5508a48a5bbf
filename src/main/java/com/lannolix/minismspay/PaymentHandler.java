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
				info.context.unregisterReceiver(info.smsReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
			String msgStr = "短信发送超时";
			info.payListener.onPaymentResponse(104, msgStr);
			break;
		}
		case 2:{

			long currentTime=System.currentTimeMillis();
			ResourceTool.setLongShareData(info.context, "pau_time_long", currentTime);
			String msgStr = "支付成功!";
			info.payListener.onPaymentResponse(0, msgStr);
			break;
		}
		case 3:{
			String msgStr = String.valueOf(msg.obj);
			info.payListener.onPaymentResponse(129, msgStr);
			break;
		}
		}
	}
}
