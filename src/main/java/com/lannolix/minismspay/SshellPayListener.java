/*
 * Game-side callback that receives a payment's result code and its message text.
 */
package com.lannolix.minismspay;

/**
 * 支付结果回调接口，由游戏实现
 */
public interface SshellPayListener {
	void onPaymentResponse(int code, String msg);
}
