package com.lannolix.minismspay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The example: a game pays for an item on a China Unicom SIM over Wi-Fi. Phone plays the phone's
 * part and the sdkManager stand-in. Run: mvn -B test -Dtest=PayExample
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void pay() throws Exception {
		Phone phone = new Phone("46001");

		// What a game does
		Map<String, String> order = new HashMap<String, String>();
		order.put("appKey", "a1b2c3d4");
		order.put("productId", "P01");
		order.put("productName", "金币");
		order.put("money", "6");
		order.put("gameName", "小游戏");
		order.put("cpName", "游戏公司");
		order.put("customorderno", "ORDER0001");
		order.put("channelId", "100231");
		SshellPayment.getPurchaseOrder(phone.activity, order, new SshellPayListener() {
			public void onPaymentResponse(int code, String msg) {
				System.out.println(code + " " + msg);
			}
		});

		// The phone sends the SMS and reports it sent
		ShadowSmsManager.TextSmsParams sms = phone.awaitSms();
		System.out.println("SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
		phone.sent(Activity.RESULT_OK);
		phone.close();
	}
}
