/*
 * Timer task: if info has not received a response, it marks info as timed out and posts what 0.
 */
package com.lannolix.minismspay;

import java.util.TimerTask;

final class SmsTimeoutTask extends TimerTask {
	
	
	private SMSInfo info;
	
	SmsTimeoutTask(SMSInfo info) {
		this.info = info;
	}

	public final void run() {
		if (!info.responded) {
			info.timeout = true;
			info.handler.sendEmptyMessage(0);
		}
	}

}
