/*
 * Filters the phone number field: TYPE_CLASS_PHONE brings up the phone keypad, but only the ten
 * digits pass, so "1a3-8" becomes "138".
 */
package com.lannolix.minismspay;

import android.text.InputType;
import android.text.method.NumberKeyListener;

// 手机号码输入框只允许输入数字
final class PhoneNumberKeyListener extends NumberKeyListener {

	private EnterPhoneNumberDialog dialog;

	PhoneNumberKeyListener(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	protected final char[] getAcceptedChars() {
		return DataTool.DIGITS;
	}

	public final int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}

}
