/*
 * Passes a purchase result on to a Handler: code 1001 sends an empty message with what 2, and any
 * other code sends what 3 carrying the reason text from YPPurchase.getReason(code).
 */
package com.lannolix.minismspay;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import mm.yp.purchasesdk.OnSMSPurchaseListener;
import mm.yp.purchasesdk.YPPurchase;

// 计费中心告知购买结果消息

public class IAPListener implements OnSMSPurchaseListener {
	private Handler handler = null;
    public IAPListener(Handler handler){
    	this.handler = handler;
    }
 
    @Override
    public void onBillingFinish(int code, HashMap result) {
    	// 1001 表示购买成功
    	if(code == 1001){
			handler.sendEmptyMessage(2);
		}else{
			Message msg = new Message();
			msg.what = 3;
			String reason = YPPurchase.getReason(code);
			msg.obj = reason;
			handler.sendMessage(msg);
		}
    }
}
