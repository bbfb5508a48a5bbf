package com.lannolix.minismspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.unicom.smspurchase.PurSecurityIF;

import java.util.Calendar;
import java.util.Map;

import mm.yp.purchasesdk.YPPurchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import sdkmanager.SdkManagerServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private Phone phone;

	/**
	 * Resets the static paid flag that the billing SDK test sets and stops the server that each
	 * Phone starts; every test must have assigned phone before this runs.
	 */
	@After
	public void close() {
		YPPurchase.setPaid(false);
		phone.close();
	}

	/**
	 * Builds the same year-plus-zero-based-month key that the SDK stores under pay_month; the
	 * tests use it to match or preset that key.
	 */
	private static String thisMonth() {
		Calendar now = Calendar.getInstance();
		return "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH);
	}

	@Test
	public void paysOnlineOverWifiWithTheSmsFromThePayList() throws Exception {
		phone = new Phone("46001");
		phone.pay(Phone.order("6"));

		ShadowSmsManager.TextSmsParams sms = phone.awaitSms();
		assertEquals(SdkManagerServer.UNICOM_SMS_NUMBER, sms.getDestinationAddress());
		// The expected text is UNICOM_COMMAND, then the product id, the verification key derived
		// from these order fields, the channel id, and finally the IMSI, IMEI and order number
		// separated by '*'.
		String key = PurSecurityIF.miniSmsVerCode("a1b2c3d4", SdkManagerServer.UNICOM_SMS_NUMBER,
				"100231", "ORDER0001", "P01");
		assertEquals(SdkManagerServer.UNICOM_COMMAND + "P01" + key + "100231*" + Phone.IMSI + "*"
				+ Phone.IMEI + "*ORDER0001", sms.getText());
		phone.sent(Activity.RESULT_OK);
		// Only after the RESULT_OK broadcast does the listener get 0, and the stored month total
		// becomes 6.
		assertEquals(0, phone.awaitResponse());
		assertEquals("支付成功!", phone.text);
		assertEquals(6, ResourceTool.getIntShareData(phone.activity, "linkpay_money"));
		assertEquals(thisMonth(), ResourceTool.getShareData(phone.activity, "pay_month"));

		// a second payment within 10 s of the first
		phone.pay(Phone.order("6"));
		// 118 is 100 + 18, the PAY_FREQUENT_WRONG_18 entry of the code table.
		assertEquals(118, phone.awaitResponse());
		assertEquals("支付操作频繁，请稍后再试", phone.text);
	}

	@Test
	public void aFailedSendGives105() throws Exception {
		phone = new Phone("46001");
		phone.pay(Phone.order("6"));
		phone.awaitSms();
		phone.sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(105, phone.awaitResponse());
		assertEquals("短信发送失败", phone.text);
		assertEquals(0, ResourceTool.getIntShareData(phone.activity, "linkpay_money"));
	}

	@Test
	public void noSentResultWithin20sGives104() throws Exception {
		phone = new Phone("46001");
		phone.pay(Phone.order("6"));
		phone.awaitSms();
		// No sent result is ever delivered, so awaitResponse keeps idling the looper until the
		// SDK's send timeout reports 104.
		assertEquals(104, phone.awaitResponse());
		assertEquals("短信发送超时", phone.text);
	}

	@Test
	public void badOrdersAndUnknownOperatorsAreRefusedBeforeAnythingIsSent() throws Exception {
		phone = new Phone("46001");
		// Each row gives a field, a bad value and the expected code. For example, a 17-character
		// order number gives 125, a 5-character channel id gives 126, and a money value of 0, 31
		// or 1.5 gives 127.
		Object[][] cases = {
				{ "appKey", null, 120 }, { "productId", "", 121 }, { "productName", null, 122 },
				{ "gameName", "", 123 }, { "cpName", null, 124 },
				{ "customorderno", "12345678901234567", 125 }, { "channelId", "12345", 126 },
				{ "money", "0", 127 }, { "money", "31", 127 }, { "money", "1.5", 127 } };
		for (Object[] c : cases) {
			Map<String, String> order = Phone.order("6");
			// Every row starts from a fresh valid order with one field broken, so the code seen
			// belongs to that field alone. The code is read straight after pay, without awaiting,
			// so these refusals must arrive while pay idles the looper.
			order.put((String) c[0], (String) c[1]);
			phone.pay(order);
			assertEquals(c[0] + "=" + c[1], c[2], phone.code);
		}
		TelephonyManager tm = (TelephonyManager) phone.activity.getSystemService(Context.TELEPHONY_SERVICE);
		// 31026 is an operator code the SDK does not handle, and it gets 128.
		shadowOf(tm).setSimOperator("31026");
		phone.pay(Phone.order("6"));
		assertEquals(128, phone.awaitResponse());
		assertEquals("获取SIM卡状态失败", phone.text);

		// The short sleep and idle let any late background work show up before the checks that no
		// request reached the server and no SMS was sent.
		Thread.sleep(200);
		Phone.idle();
		assertTrue(phone.server.requests.isEmpty());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void telecomSendsTheTelecomSmsAndTimesOutWithoutASentResult() throws Exception {
		phone = new Phone("46003");
		phone.pay(Phone.order("6"));

		ShadowSmsManager.TextSmsParams sms = phone.awaitSms();
		assertEquals(SdkManagerServer.TELECOM_SMS_NUMBER, sms.getDestinationAddress());
		assertEquals(SdkManagerServer.TELECOM_COMMAND + "1P01100231"
				+ PurSecurityIF.getMiniTelSmsContext("a1b2c3d4", "P01", "ORDER0001"), sms.getText());
		// The test never calls sent, so only the timeout can produce this 104.
		assertEquals(104, phone.awaitResponse());
		assertEquals("短信发送超时", phone.text);
	}

	@Test
	public void chinaMobilePaysThroughTheBillingSdk() throws Exception {
		phone = new Phone("46000");
		phone.pay(Phone.order("6"));
		assertEquals(129, phone.awaitResponse());
		assertEquals(YPPurchase.getReason(YPPurchase.ORDER_UNPAID), phone.text);
		// The billing call receives the channel id "231", not the order's "100231".
		assertEquals("231", YPPurchase.lastOrder.get("channelId"));
		assertEquals("P01", YPPurchase.lastOrder.get("productId"));

		YPPurchase.setPaid(true);
		phone.pay(Phone.order("6"));
		assertEquals(0, phone.awaitResponse());
		assertEquals("支付成功!", phone.text);
	}

	@Test
	public void offlinePaysFromTheStoredPayListWithinTheMonthlyLimit() throws Exception {
		phone = new Phone("46001");
		// The first online payment stores what the offline payment needs. The network is then
		// turned off, the last pay time is set to 0 so the frequency check passes, and the
		// recorded requests are cleared so later checks see only offline traffic.
		assertEquals(0, phone.payAndSend());
		phone.network(false, false);
		ResourceTool.setLongShareData(phone.activity, SMSInfo.PAY_TIME_LONG, 0);
		phone.server.requests.clear();

		phone.pay(Phone.order("5"));
		ShadowSmsManager.TextSmsParams sms = phone.awaitSms();
		assertEquals(SdkManagerServer.UNICOM_SMS_NUMBER, sms.getDestinationAddress());
		phone.sent(Activity.RESULT_OK);
		assertEquals(0, phone.awaitResponse());
		// 6 from the first payment plus 5 gives 11 in the same month.
		assertEquals(11, ResourceTool.getIntShareData(phone.activity, "linkpay_money"));
		assertTrue(phone.server.requests.isEmpty());

		// over the limit in the same month
		ResourceTool.setLongShareData(phone.activity, SMSInfo.PAY_TIME_LONG, 0);
		// 295 + 6 = 301 exceeds the limit stored earlier, so the handler reports 103 before any
		// SMS is sent.
		ResourceTool.setIntShareData(phone.activity, "linkpay_money", 295);
		phone.pay(Phone.order("6"));
		assertEquals(103, phone.awaitResponse());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// the server's refusal stored
		ResourceTool.setIntShareData(phone.activity, "sdk_available_flag", 1);
		ResourceTool.setShareData(phone.activity, "purAuthDesc", "暂停计费");
		phone.pay(Phone.order("6"));
		assertEquals(111, phone.awaitResponse());
		assertEquals("暂停计费", phone.text);
	}

	@Test
	public void theServersRefusalIsReportedAndKept() throws Exception {
		phone = new Phone("46001");
		// purAuth 2 gives 111 with the server's description and leaves sdk_available_flag at 0.
		phone.server.purAuth = 2;
		phone.pay(Phone.order("6"));
		assertEquals(111, phone.awaitResponse());
		assertEquals(phone.server.purAuthDesc, phone.text);
		assertEquals(0, ResourceTool.getIntShareData(phone.activity, "sdk_available_flag"));

		// purAuth 3 gives 134 with the server's description.
		phone.server.purAuth = 3;
		phone.pay(Phone.order("6"));
		assertEquals(134, phone.awaitResponse());
		assertEquals(phone.server.purAuthDesc, phone.text);

		// Offline, the earlier refusal still gives 111 with the same description, so the refusal
		// was kept from the server's answer.
		phone.network(false, false);
		phone.pay(Phone.order("6"));
		assertEquals(111, phone.awaitResponse());
		assertEquals(phone.server.purAuthDesc, phone.text);
	}

	@Test
	public void aServerErrorGoesOnWithWhatAnEarlierAnswerStored() throws Exception {
		phone = new Phone("46001");
		// With nothing stored yet, a server error ends the payment with 117.
		phone.server.resultCode = 1;
		phone.pay(Phone.order("6"));
		assertEquals(117, phone.awaitResponse());
		assertEquals("获取支付信息错误", phone.text);

		phone.server.resultCode = 0;
		assertEquals(0, phone.payAndSend());
		// The successful payment just before stored its answer; the pay time is reset so this next
		// payment is not refused as too frequent.
		ResourceTool.setLongShareData(phone.activity, SMSInfo.PAY_TIME_LONG, 0);
		// With an answer already stored, the same server error no longer stops the payment, and
		// the SMS still goes out.
		phone.server.resultCode = 1;
		phone.pay(Phone.order("6"));
		assertEquals(SdkManagerServer.UNICOM_SMS_NUMBER, phone.awaitSms().getDestinationAddress());
		phone.sent(Activity.RESULT_OK);
		assertEquals(0, phone.awaitResponse());
	}

	@Test
	public void aTotalOverTheServersLimitGives103() throws Exception {
		phone = new Phone("46001");
		// The limit comes from the server this time: 6 already spent + 6 = 12, which is over 10,
		// so the result is 103.
		phone.server.payLimit = 10;
		// pay_month is preset to the current month so the handler keeps the preset 6 instead of
		// resetting the total to 0.
		ResourceTool.setShareData(phone.activity, "pay_month", thisMonth());
		ResourceTool.setIntShareData(phone.activity, "linkpay_money", 6);
		phone.pay(Phone.order("6"));
		assertEquals(103, phone.awaitResponse());
		assertEquals("充值额度已经超过上限", phone.text);
		// The server's limit is written to pay_limit even though the payment is refused.
		assertEquals(10, ResourceTool.getIntShareData(phone.activity, "pay_limit"));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
