/*
 * Filters the verification code field: TYPE_CLASS_NUMBER brings up the numeric keypad, and only
 * the ten digits pass, so "12x3456" becomes "123456".
 */
package com.lannolix.minismspay;

import android.text.InputType;
import android.text.method.NumberKeyListener;

// 验证码输入框只允许输入数字
final class VerificationCodeKeyListener extends NumberKeyListener {

	private EnterVerificationCodeDialog dialog;

	VerificationCodeKeyListener(EnterVerificationCodeDialog dialog) {
		this.dialog = dialog;
	}

	protected final char[] getAcceptedChars() {
		return DataTool.DIGITS;
	}

	public final int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}

}
