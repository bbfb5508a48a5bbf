/*
 * Tests how a payment obtains the 11-digit phone number. Over mobile data the number comes from
 * the network through PhoneNumberTask. When the server asks for it, EnterPhoneNumberDialog and
 * then EnterVerificationCodeDialog collect it from the user. awaitDialog waits on the main looper
 * for a dialog, digitsOf runs a dialog field's key listener as an InputFilter, and a final test
 * checks DataTool's code table.
 */
package com.lannolix.minismspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkmanager.SdkManagerServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

	private static final String NUMBER = "13012345678";

	private Phone phone;

	/**
	 * The null check is needed because serverResultCodesGiveTheirTexts never creates a Phone.
	 */
	@After
	public void close() {
		if (phone != null) {
			phone.close();
		}
	}

	/**
	 * Idles the looper, up to Phone.await's 30 s, until the most recently created dialog is of the
	 * given type and showing. An earlier dialog, or a hidden latest one, does not count.
	 */
	private <T> T awaitDialog(Class<T> type) throws InterruptedException {
		assertTrue(Phone.await(() -> type.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing()));
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/**
	 * NumberKeyListener is an InputFilter whose filter returns null when nothing is dropped, so
	 * each input passed here holds at least one rejected character.
	 */
	private static String digitsOf(Object keyListener, String typed) {
		return ((InputFilter) keyListener).filter(typed, 0, typed.length(),
				new SpannableStringBuilder(), 0, 0).toString();
	}

	/** A Unicom SIM over Wi-Fi whose phone number the server wants asked for. */
	private EnterPhoneNumberDialog askForTheNumber() throws Exception {
		phone = new Phone("46001");
		// This stored flag makes the payment ask for the number even over Wi-Fi.
		ResourceTool.setIntShareData(phone.activity, SshellPayment.IS_GET_UNICOM_SMS_PHONENUM, 1);
		phone.pay(Phone.order("6"));
		return awaitDialog(EnterPhoneNumberDialog.class);
	}

	@Test
	public void overMobileDataTheNumberComesFromTheNetworkAndIsKept() throws Exception {
		phone = new Phone("46001");
		// Mobile data alone is switched on, and server.numbers maps the IMSI to the number that
		// the network lookup returns.
		phone.network(false, true);
		phone.server.numbers.put(Phone.IMSI, NUMBER);
		phone.pay(Phone.order("6"));
		assertEquals(SdkManagerServer.UNICOM_SMS_NUMBER, phone.awaitSms().getDestinationAddress());
		// The number found is sent to the server as phoneNumber in the setPayConfOffline request.
		assertEquals(NUMBER, phone.server.requests.get("setPayConfOffline").getString("phoneNumber"));
		phone.sent(Activity.RESULT_OK);
		assertEquals(0, phone.awaitResponse());
		assertEquals(NUMBER, ResourceTool.getShareData(phone.activity, SshellPayment.PHONE_NUM));
		assertEquals(Phone.IMSI, ResourceTool.getShareData(phone.activity, SshellPayment.IMSI));
		assertTrue(ResourceTool.getLongShareData(phone.activity, SshellPayment.GET_PHONENUM_TIME) > 0);

		// the next payment uses the stored number, even once the network no longer knows it
		phone.server.numbers.clear();
		phone.server.requests.clear();
		// Resetting the last pay time keeps the second payment from being refused as too frequent.
		ResourceTool.setLongShareData(phone.activity, SMSInfo.PAY_TIME_LONG, 0);
		phone.pay(Phone.order("6"));
		phone.awaitSms();
		assertEquals(NUMBER, phone.server.requests.get("setPayConfOffline").getString("phoneNumber"));
		phone.sent(Activity.RESULT_OK);
		assertEquals(0, phone.awaitResponse());
	}

	@Test
	public void overMobileDataAnUnknownNumberOpensThePhoneNumberDialog() throws Exception {
		phone = new Phone("46001");
		phone.network(false, true);
		phone.pay(Phone.order("6"));
		awaitDialog(EnterPhoneNumberDialog.class);
		// While the number is unknown, the dialog opens before any request reaches the server.
		assertTrue(phone.server.requests.isEmpty());
	}

	@Test
	public void theDialogsVerifyTheNumberAndThePaymentGoesOn() throws Exception {
		phone = new Phone("46001");
		// This server answer lets the first payment finish normally but makes the next payment ask
		// for the number.
		phone.server.unicomSMSNum = 1;
		assertEquals(0, phone.payAndSend());
		ResourceTool.setLongShareData(phone.activity, SMSInfo.PAY_TIME_LONG, 0);
		phone.pay(Phone.order("6"));

		EnterPhoneNumberDialog numberDialog = awaitDialog(EnterPhoneNumberDialog.class);
		numberDialog.phoneInput.setText(NUMBER);
		Phone.click(numberDialog, "确定");
		EnterVerificationCodeDialog codeDialog = awaitDialog(EnterVerificationCodeDialog.class);
		assertEquals("验证码短信已发送，请稍等", ShadowToast.getTextOfLatestToast());
		assertFalse(numberDialog.isShowing());

		codeDialog.codeInput.setText(phone.server.inbox.get(NUMBER));
		Phone.click(codeDialog, "确定");
		assertEquals(SdkManagerServer.UNICOM_SMS_NUMBER, phone.awaitSms().getDestinationAddress());
		assertFalse(codeDialog.isShowing());
		assertEquals(NUMBER, ResourceTool.getShareData(phone.activity, SshellPayment.PHONE_NUM));
		assertEquals(Phone.IMSI, ResourceTool.getShareData(phone.activity, SshellPayment.IMSI));
		assertTrue(ResourceTool.getLongShareData(phone.activity, SshellPayment.GET_PHONENUM_TIME) > 0);
		phone.sent(Activity.RESULT_OK);
		assertEquals(0, phone.awaitResponse());
		assertEquals("支付成功!", phone.text);
	}

	@Test
	public void thePhoneNumberDialogRefusesBadInputAndCancels() throws Exception {
		EnterPhoneNumberDialog dialog = askForTheNumber();
		assertEquals("138", digitsOf(dialog.phoneInput.getKeyListener(), "1a3-8"));
		// A 7-digit number is refused with a toast, and no getVerifyCode request is made.
		dialog.phoneInput.setText("1301234");
		Phone.click(dialog, "确定");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.server.requests.containsKey("getVerifyCode"));

		// Cancelling gives 131, the CANCEL_ENTER_PHONENUMBER_31 entry, and closes the dialog.
		Phone.click(dialog, "取消");
		assertEquals(131, phone.awaitResponse());
		assertEquals("取消输入手机号操作", phone.text);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theCodeDialogRefusesBadAndWrongCodesAndCancels() throws Exception {
		EnterPhoneNumberDialog numberDialog = askForTheNumber();
		numberDialog.phoneInput.setText(NUMBER);
		Phone.click(numberDialog, "确定");
		EnterVerificationCodeDialog dialog = awaitDialog(EnterVerificationCodeDialog.class);
		assertEquals("123456", digitsOf(dialog.codeInput.getKeyListener(), "12x3456"));

		dialog.codeInput.setText("12345");
		Phone.click(dialog, "确定");
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.server.requests.containsKey("checkVerifyCode"));

		String code = phone.server.inbox.get(NUMBER);
		// The code chosen here always differs from the one the server sent.
		dialog.codeInput.setText(code.equals("000000") ? "111111" : "000000");
		Phone.click(dialog, "确定");
		// A wrong code shows the check-failed text, keeps the dialog open and saves no number.
		assertTrue(Phone.await(() -> "校验失败".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(dialog.isShowing());
		assertEquals("", ResourceTool.getShareData(phone.activity, SshellPayment.PHONE_NUM));

		// Cancelling gives 132, the CANCEL_ENTER_VERIFICATION_32 entry.
		Phone.click(dialog, "取消");
		assertEquals(132, phone.awaitResponse());
		assertEquals("取消输入验证码操作", phone.text);
	}

	@Test
	public void serverResultCodesGiveTheirTexts() {
		assertEquals("输入参数错误", DataTool.getServerErrorStr("101"));
		assertEquals("校验失败", DataTool.getServerErrorStr("134"));
		// "0" and "100" fall below 101, "135" and "9999" exceed the 34-entry table, and "" cannot
		// be parsed.
		for (String other : new String[] { "0", "100", "135", "9999", "" }) {
			assertEquals("未知的结果返回异常", DataTool.getServerErrorStr(other));
		}
	}
}
