/*
 * Parses each SMS_RECEIVED broadcast into one SmsMessage per PDU in the "pdus" extra, then reads
 * every message's body and sender address.
 */
package com.lannolix.minismspay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

// SMS receiver
public class SMSReceiver extends BroadcastReceiver {

	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * A public no-argument constructor lets the system create the receiver from a manifest
	 * declaration.
	 */
	public SMSReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// --- filter received sms

		if (intent.getAction().equals(ACTION_SMS_RECEIVED)) {
			Bundle bundle = intent.getExtras();

			// Without extras there are no PDUs, so the broadcast is ignored.
			if (bundle == null)
				return;

			// --- retrieve sms received

			Object myPDU[] = (Object[]) bundle.get("pdus");

			// A long message arrives as several PDUs, so the array holds one entry per part.
			SmsMessage message[] = new SmsMessage[myPDU.length];

			for (int i = 0; i < myPDU.length; i++) {

				message[i] = SmsMessage.createFromPdu((byte[]) myPDU[i]);

			}

			// --- read body and sender of each message

			for (SmsMessage currentMessage : message) {
				currentMessage.getMessageBody();
				currentMessage.getDisplayOriginatingAddress();
			}

		}

	}
}
