/*
 * Defines the result codes and matching message texts passed to
 * SshellPayListener.onPaymentResponse. Each error code is 100 plus its suffix, and every ERROR_n
 * has a string constant ending in _n that carries its message; for example, ERROR_27 = 127 pairs
 * with PAYMONEY_WRONG_27.
 */
package com.lannolix.minismspay;

/**
 * 返回的错误代码和错误信息库
 *
 */
public class SshellVariables {
	/**
	 * Zero is the only non-error code; its text is PURCHASE_SUCCESS.
	 */
	protected final static int SUCCESS = 0;
	protected final static int ERROR_1 = 101;// 输入参数错误
	protected final static int ERROR_2 = 102;// 配置文件读取错误
	protected final static int ERROR_3 = 103;// 充值额度已经超过上限
	protected final static int ERROR_4 = 104;// 短信发送超时
	protected final static int ERROR_5 = 105;// 短信发送失败
	protected final static int ERROR_6 = 106;// 获取权限失败
	protected final static int ERROR_7 = 107;// 非联通sim卡,无法进行支付
	protected final static int ERROR_8 = 108;// 获取运营商失败
	protected final static int ERROR_9 = 109;// 配置文件内容错误
	protected final static int ERROR_10 = 110;// 网络连接异常
	/**
	 * SshellPayment sends this code together with the stored PURAYTH_DESC text rather than
	 * PRODUCT_ERROR_11.
	 */
	protected final static int ERROR_11 = 111;// 商品无法支付
	protected final static int ERROR_12 = 112;// 未知的结果返回异常
	/**
	 * Shares its meaning with ERROR_27. SshellPayment uses 113 when the money is parsed again in
	 * the offline branches and 127 during input validation, both with the PAYMONEY_WRONG_27 text.
	 */
	protected final static int ERROR_13 = 113;// 支付金额错误
	protected final static int ERROR_14 = 114;// 参数输入错误
	protected final static int ERROR_15 = 115;// "配置文件内容错误或者参数输入错误"
	protected final static int ERROR_16 = 116;// 渠道id区间错误
	protected final static int ERROR_17 = 117;// 获取支付信息错误
	protected final static int ERROR_18 = 118;// 支付操作频繁，请稍后再试
	protected final static int ERROR_19 = 119;// 黑名单用户
	protected final static int ERROR_20 = 120;// appkey错误
	protected final static int ERROR_21 = 121;// 商品ID错误
	protected final static int ERROR_22 = 122;// 商品名称错误
	protected final static int ERROR_23 = 123;// 应用名称错误
	protected final static int ERROR_24 = 124;// 提供商传入错误
	protected final static int ERROR_25 = 125;// 订单号传入错误
	protected final static int ERROR_26 = 126;// 渠道号错误
	protected final static int ERROR_27 = 127;// 支付金额错误
	/**
	 * Returned both when the operator code is null and when it matches none of the listed
	 * carriers.
	 */
	protected final static int ERROR_28 = 128;// 获取SIM卡状态失败
	protected final static int ERROR_29 = 129;// 扣费失败
	protected final static int ERROR_30 = 130;// 系统错误
	protected final static int ERROR_31 = 131;// 取消输入手机号操作
	protected final static int ERROR_32 = 132;// 取消输入验证码操作
	protected final static int ERROR_33 = 133;// 授权失败
	protected final static int ERROR_34 = 134;// 校验失败
	
	/**
	 * Paired with SUCCESS; this and the texts below travel as the second argument of the listener
	 * callback.
	 */
	protected final static String PURCHASE_SUCCESS = "支付成功!";
	protected final static String PARA_ERROR_1 = "输入参数错误";
	protected final static String XML_LOAD_ERROR_2 = "配置文件读取错误";
	protected final static String TOO_MORE_ERROR_3 = "充值额度已经超过上限";
	protected final static String TIME_OUT_ERROR_4 = "短信发送超时";
	protected final static String SEND_SMS_ERROR_5 = "短信发送失败";
	protected final static String GET_PERSISSION_ERROR_6 = "获取权限失败";
	protected final static String NOT_UNICOM_ERROR_7 = "非联通sim卡,无法进行支付";
	protected final static String GET_SIM_ERROR_8 = "获取运营商失败";
	protected final static String XML_READ_ERROR_9 = "配置文件内容错误";
	protected final static String HTTP_ERROR_10 = "网络连接异常";
	protected final static String PRODUCT_ERROR_11 = "商品无法支付";
	protected final static String UNKOWN_RESULT_ERROR_12 = "未知的结果返回异常";
	protected final static String COST_MONEY_ERROR_13 = "支付金额错误";
	protected final static String ENTER_PARAMETER_ERROR_14 = "参数输入错误";
	protected final static String ENTER_PARAMETER_OR_XML_READ_ERROR_15 = "配置文件内容错误或者参数输入错误";
	protected final static String CHANNEL_ID_SCALE_ERROR_16 = "渠道id区间错误";
	protected final static String PAY_MESSAGE_WRONG_17 = "获取支付信息错误";
	protected final static String PAY_FREQUENT_WRONG_18 = "支付操作频繁，请稍后再试";	
	protected final static String ISBLACKLIST_WRONG_19 ="黑名单用户";
	protected final static String APPKEY_WRONG_20 ="appkey错误";
	protected final static String PRODUCTID_WRONG_21 ="商品ID错误";
	protected final static String PRODUCTNAME_WRONG_22 ="商品名称错误";
	protected final static String APPNAME_WRONG_23 ="应用名称错误";
	protected final static String COMPANT_WRONG_24 ="提供商传入错误";
	protected final static String ORDERNO_WRONG_25 ="订单号传入错误";
	protected final static String CHANNELID_WRONG_26 ="渠道号错误";
	protected final static String PAYMONEY_WRONG_27 ="支付金额错误";
	/**
	 * SshellPayment pairs this text with ERROR_28 for any operator code it cannot map to a
	 * carrier.
	 */
	protected final static String GETSMS_WRONG_28 ="获取SIM卡状态失败";
	protected final static String MM_PAY_FAILD_29 ="扣费失败";
	protected final static String SYSTEM_ERROR_30 ="系统错误";	
	protected final static String CANCEL_ENTER_PHONENUMBER_31 ="取消输入手机号操作";
	protected final static String CANCEL_ENTER_VERIFICATION_32 ="取消输入验证码操作";
	protected final static String AUTHORIZATION_FAILED_33 ="授权失败";
	protected final static String CHECK_FAILED_34 ="校验失败";
}
