/*
 * Looks up the SIM's number over the network from the device id and IMSI, reading both from
 * SshellPayment.activity, which must already be set. An answer of exactly 11 digits after trimming
 * is kept in SshellPayment.phoneNum and saved with the IMSI and the current time. Any other answer
 * sets phoneNum to empty. In both cases message 1 then goes to SshellPayment.handler.
 */
package com.lannolix.minismspay;

// 通过联通网络获取手机号，完成后通知 SshellPayment.handler (消息1)

final class PhoneNumberTask implements Runnable {

	PhoneNumberTask() {
	}

	public final void run() {
		String imsi = ResourceTool.getSubscriberId(SshellPayment.activity);
		String num = HttpUtil.getNetUnicomNum(
				ResourceTool.getDeviceId(SshellPayment.activity), imsi).trim();
		if (num.matches("[0-9]{11}")) {
			SshellPayment.phoneNum = num;
			ResourceTool.setShareData(SshellPayment.activity, SshellPayment.PHONE_NUM, num);
			ResourceTool.setShareData(SshellPayment.activity, SshellPayment.IMSI, imsi);
			ResourceTool.setLongShareData(SshellPayment.activity,
					SshellPayment.GET_PHONENUM_TIME, System.currentTimeMillis());
		} else {
			SshellPayment.phoneNum = "";
		}
		SshellPayment.handler.sendEmptyMessage(1);
	}

}
