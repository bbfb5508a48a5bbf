package com.lannolix.minismspay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unicom.smspurchase.PurSecurityIF;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import sdkmanager.SdkManagerServer;

@RunWith(RobolectricTestRunner.class)
public class UnicomPaymentTest {

	private Phone phone;

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void paysOnlineOverWifiWithTheSmsFromThePayList() throws Exception {
		phone = new Phone("46001");
		Map<String, String> order = Phone.order("6");
		phone.pay(order);

		ShadowSmsManager.TextSmsParams sms = phone.awaitSms();
		assertEquals(SdkManagerServer.UNICOM_SMS_NUMBER, sms.getDestinationAddress());
		String key = PurSecurityIF.miniSmsVerCode("a1b2c3d4", SdkManagerServer.UNICOM_SMS_NUMBER,
				"100231", "ORDER0001", "P01");
		assertEquals(SdkManagerServer.UNICOM_COMMAND + "P01" + key + "100231*" + Phone.IMSI + "*"
				+ Phone.IMEI + "*ORDER0001", sms.getText());
		phone.sent(Activity.RESULT_OK);
		assertEquals(0, phone.awaitResponse());
		assertEquals("支付成功!", phone.text);

		Calendar now = Calendar.getInstance();
		assertEquals(6, ResourceTool.getIntShareData(phone.activity, "linkpay_money"));
		assertEquals("" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH),
				ResourceTool.getShareData(phone.activity, "pay_month"));
		assertEquals(300, ResourceTool.getIntShareData(phone.activity, "pay_limit"));
	}
}
