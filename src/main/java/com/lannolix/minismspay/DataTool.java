/*
 * Turns a server result code string into its message text: a code of 100 + n picks the nth entry
 * of the table, counting from 1, and anything unparsable or outside 101 to 134 gives the
 * unknown-result text. It also holds the digit set that both number key listeners accept as input.
 */
package com.lannolix.minismspay;

// 服务器返回码对应的提示信息

final class DataTool {

	/**
	 * Returned as is by PhoneNumberKeyListener and VerificationCodeKeyListener as their accepted
	 * characters, so both fields take the same ten digits.
	 */
	static final char[] DIGITS = "0123456789".toCharArray();

	// ERROR_n (100 + n) 对应的提示信息, 下标为 n - 1
	private static final String[] ERROR_MESSAGES = {
			SshellVariables.PARA_ERROR_1, SshellVariables.XML_LOAD_ERROR_2,
			SshellVariables.TOO_MORE_ERROR_3, SshellVariables.TIME_OUT_ERROR_4,
			SshellVariables.SEND_SMS_ERROR_5, SshellVariables.GET_PERSISSION_ERROR_6,
			SshellVariables.NOT_UNICOM_ERROR_7, SshellVariables.GET_SIM_ERROR_8,
			SshellVariables.XML_READ_ERROR_9, SshellVariables.HTTP_ERROR_10,
			SshellVariables.PRODUCT_ERROR_11, SshellVariables.UNKOWN_RESULT_ERROR_12,
			SshellVariables.COST_MONEY_ERROR_13, SshellVariables.ENTER_PARAMETER_ERROR_14,
			SshellVariables.ENTER_PARAMETER_OR_XML_READ_ERROR_15, SshellVariables.CHANNEL_ID_SCALE_ERROR_16,
			SshellVariables.PAY_MESSAGE_WRONG_17, SshellVariables.PAY_FREQUENT_WRONG_18,
			SshellVariables.ISBLACKLIST_WRONG_19, SshellVariables.APPKEY_WRONG_20,
			SshellVariables.PRODUCTID_WRONG_21, SshellVariables.PRODUCTNAME_WRONG_22,
			SshellVariables.APPNAME_WRONG_23, SshellVariables.COMPANT_WRONG_24,
			SshellVariables.ORDERNO_WRONG_25, SshellVariables.CHANNELID_WRONG_26,
			SshellVariables.PAYMONEY_WRONG_27, SshellVariables.GETSMS_WRONG_28,
			SshellVariables.MM_PAY_FAILD_29, SshellVariables.SYSTEM_ERROR_30,
			SshellVariables.CANCEL_ENTER_PHONENUMBER_31, SshellVariables.CANCEL_ENTER_VERIFICATION_32,
			SshellVariables.AUTHORIZATION_FAILED_33, SshellVariables.CHECK_FAILED_34 };

	private DataTool() {
	}

	/**
	 * parseInt throws NumberFormatException for null, empty or non-numeric text, so those cases
	 * reach the first unknown-result return. For example, "101" gives n = 1 and the table's first
	 * entry, "134" gives n = 34 and its last, and "100" or "135" fail the range check.
	 */
	static String getServerErrorStr(String resultCode) {
		int n;
		try {
			n = Integer.parseInt(resultCode) - 100;
		} catch (NumberFormatException e) {
			return SshellVariables.UNKOWN_RESULT_ERROR_12;
		}
		if (n < 1 || n > ERROR_MESSAGES.length) {
			return SshellVariables.UNKOWN_RESULT_ERROR_12;
		}
		return ERROR_MESSAGES[n - 1];
	}
}
