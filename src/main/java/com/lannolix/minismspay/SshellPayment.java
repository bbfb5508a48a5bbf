/*
 * Validates a purchase request, picks the carrier from the SIM operator code, and then routes the
 * payment. Depending on network state and cached data, it starts a background verification thread,
 * starts a phone-number lookup task, posts message 2 to the shared handler, or, when offline,
 * sends an SMS after a monthly spending check. The caller's activity, map and listener are kept in
 * static fields that other classes in this package can read, along with the SIM type, cached phone
 * number and top activity name, so each call overwrites the previous call's state. Validation
 * failures are reported synchronously through the listener and end the call. Persistent counters
 * and flags live in shared data, read and written by string key through ResourceTool.
 */
package com.lannolix.minismspay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Map;

/**
 * 支付接口
 *
 */
public class SshellPayment {
	// SIM卡类型
	protected final static int CHINAUNICOM = 0;// 联通
	protected final static int CHINATELE = 1;// 电信
	protected final static int CHINAMOBILE = 2;// 移动
	/**
	 * Set to one of the three carrier constants during getPurchaseOrder; -1 means no carrier has
	 * been detected yet.
	 */
	protected static int simType = -1;
	/**
	 * Reloaded from shared data under PHONE_NUM at the start of every purchase; an empty string
	 * means no number is cached, which steers the routing toward a lookup.
	 */
	protected static String phoneNum = "";
	static String topActivityName;
	/**
	 * Holds the most recent caller's activity, just as params and listener hold its map and
	 * callback, for the whole package; a second purchase replaces all three.
	 */
	static Activity activity;
	static Map params;
	static SshellPayListener listener;

	// 用户手机号存储key
	protected final static String PHONE_NUM = "phone_num";
	// SIM卡IMSI码
	protected final static String IMSI = "sim_imsi";
	// 充值限制
	protected final static String PAYLIMIT = "pay_limit";
	// 月份
	protected final static String PAY_MONTH = "pay_month";
	// 充值金额
	protected final static String PAY_MONEY = "linkpay_money";
	// 支付列表
	protected final static String PAY_LIST = "pay_list";
	// 暂停联网计费说明
	protected final static String PURAYTH_DESC = "purAuthDesc";
	// 设置多少小时检测一次手机号
	protected final static String CHECK_PHONENUM_PERIOD = "check_phonenum_period";
	// 上一次检测手机号的时间
	protected final static String GET_PHONENUM_TIME = "get_phonenum_time";
	// 是否获取过手机号
	protected final static String IS_GET_UNICOM_SMS_PHONENUM = "is_get_unicom_sms_phonenum";
	protected final static String IS_GET_TELE_SMS_PHONENUM = "is_get_tele_sms_phonenum";
	protected final static String IS_GET_MOBILE_SMS_PHONENUM = "is_get_mobile_sms_phonenum";
	// 支付通道类型
	protected final static int PAY_TYPE_360 = 1;
	protected final static int PAY_TYPE_OTHER = 2;
	protected static int pay_type = PAY_TYPE_OTHER;
	
	/**
	 * The same Runnable instance is started on a new Thread each time the Unicom non-Wi-Fi branch
	 * needs a phone number lookup.
	 */
	private static Runnable phoneNumTask = new PhoneNumberTask();
	
	/**
	 * Receives message 2 whenever a lookup flag or an IMSI check stops the flow from starting
	 * verification directly.
	 */
	static Handler handler = new PaymentResultHandler();

	/**
	 * 发起支付请求
	 * @param activity
	 * @param obj 保存商品信息的Map对象,以键值对的形式进行存储,必须包含以下内容:
	 * appKey: 应用的appKey
	 * productId: 商品ID
	 * productName: 商品名称
	 * money: 商品价格，1到30之间的整数
	 * customorderno: 开发者生成的订单号，长度不超过16
	 * gameName: 开发者的游戏名称
	 * cpName: 提供商名称
	 * channelId: 渠道ID，长度为6
	 * @param listener 回调接口
	 */
	public static void getPurchaseOrder(Activity activity, final Map obj,SshellPayListener listener) {
		SshellPayment.activity = activity;
		SshellPayment.params = obj;
		SshellPayment.listener = listener;
		// String.valueOf turns a missing key into the text "null", which is why the checks below
		// test for both "" and "null"; a missing channelId becomes "null", length 4, and fails the
		// six-character check.
		String appKey = String.valueOf(obj.get("appKey"));
		String productId = String.valueOf(obj.get("productId"));
		String productName = String.valueOf(obj.get("productName"));
		String paymoney = String.valueOf(obj.get("money"));
		String gameName = String.valueOf(obj.get("gameName"));
		String cpName = String.valueOf(obj.get("cpName"));
		String tradeNo = String.valueOf(obj.get("customorderno"));
		String channelId = String.valueOf(obj.get("channelId"));
		// Channel ids 100000 and 100001 are remapped to 100002 only for PAY_TYPE_360. With the
		// default pay_type, PAY_TYPE_OTHER, they pass through unchanged.
		if (pay_type == PAY_TYPE_360) {
			if ("100000".equals(channelId) || "100001".equals(channelId)) {
				channelId = "100002";
			}
		}
		
		// Read before validation so the routing below knows whether a number is already cached.
		phoneNum = ResourceTool.getShareData(activity, PHONE_NUM);
		
		if ("".equals(appKey) || "null".equals(appKey)) {
			listener.onPaymentResponse(SshellVariables.ERROR_20, SshellVariables.APPKEY_WRONG_20);
			return;
		}
		if ("".equals(productId) || "null".equals(productId)) {
			listener.onPaymentResponse(SshellVariables.ERROR_21, SshellVariables.PRODUCTID_WRONG_21);
			return;
		}
		if ("".equals(productName) || "null".equals(productName)) {
			listener.onPaymentResponse(SshellVariables.ERROR_22, SshellVariables.PRODUCTNAME_WRONG_22);
			return;
		}
		if ("".equals(gameName) || "null".equals(gameName)) {
			listener.onPaymentResponse(SshellVariables.ERROR_23, SshellVariables.APPNAME_WRONG_23);
			return;
		}
		if ("".equals(cpName) || "null".equals(cpName)) {
			listener.onPaymentResponse(SshellVariables.ERROR_24, SshellVariables.COMPANT_WRONG_24);
			return;
		}
		// Only "null" and lengths above 16 are rejected, so an empty order number passes; "ABC"
		// passes, while a 17-character string returns ERROR_25.
		if ("null".equals(tradeNo) || tradeNo.length() > 16) {
			listener.onPaymentResponse(SshellVariables.ERROR_25, SshellVariables.ORDERNO_WRONG_25);
			return;
		}
		if ("".equals(channelId) || channelId.length() != 6) {
			listener.onPaymentResponse(SshellVariables.ERROR_26, SshellVariables.CHANNELID_WRONG_26);
			return;
		}
		int price = 0;
		try {
			// A non-numeric amount such as "5元" lands in the catch and returns ERROR_27; "30"
			// passes the range check below, but "0" or "31" do not.
			price = Integer.parseInt(paymoney);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			listener.onPaymentResponse(SshellVariables.ERROR_27, SshellVariables.PAYMONEY_WRONG_27);
			return;
		}
		if (price <= 0 || price > 30) {
			listener.onPaymentResponse(SshellVariables.ERROR_27, SshellVariables.PAYMONEY_WRONG_27);
			return;
		}
		// A stored limit of 0 is treated as unset and seeded with SMSInfo.MAX_MONEY; the offline
		// branches later read this same key back as "pay_limit".
		int limit = ResourceTool.getIntShareData(activity, PAYLIMIT);
		if (limit == 0) {
			ResourceTool.setIntShareData(activity, PAYLIMIT, SMSInfo.MAX_MONEY);
		}
		
		// Seeded to 7 the first time, so the period calculations below start from 7 hours rather
		// than 0.
		int checkPhoneNumPeriod = ResourceTool.getIntShareData(SshellPayment.activity,
				CHECK_PHONENUM_PERIOD);
		if (checkPhoneNumPeriod == 0) {
			ResourceTool.setIntShareData(SshellPayment.activity, CHECK_PHONENUM_PERIOD, 7);
		}
		
		// Captured now and handed to each VerifyProductRun; the lookup assumes the running-task
		// list has at least one entry.
		topActivityName = getTopActivityName(SshellPayment.activity);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code is matched against the fixed lists below; a null code or any unlisted
		// code returns ERROR_28 and no carrier is chosen.
		String sim = tm.getSimOperator();
		if (sim == null) {
			listener.onPaymentResponse(SshellVariables.ERROR_28, SshellVariables.GETSMS_WRONG_28);
			return;
		}
		if ("46001".equals(sim) || "46006".equals(sim)) {
			simType = CHINAUNICOM;
		} else if ("46003".equals(sim) || "46005".equals(sim)) {
			simType = CHINATELE;
		} else if ("46000".equals(sim) || "46002".equals(sim)
				|| "46007".equals(sim) || "46020".equals(sim)) {
			simType = CHINAMOBILE;
		} else {
			listener.onPaymentResponse(SshellVariables.ERROR_28, SshellVariables.GETSMS_WRONG_28);
			return;
		}
		// Unicom has its own tree because it treats Wi-Fi differently from other connections; the
		// other two carriers share the else branch.
		if (simType == CHINAUNICOM) {
			if (ResourceTool.isConnectingToInternet(activity)) {
				if (ResourceTool.isWifiConnected(activity)) {
					// With Wi-Fi and no cached number, a nonzero IS_GET_UNICOM_SMS_PHONENUM flag
					// posts message 2 instead of starting verification.
					if ("".equals(phoneNum)) {
						int isGetUnicomPhoneNum = ResourceTool.getIntShareData(SshellPayment.activity,
								IS_GET_UNICOM_SMS_PHONENUM);
						if (isGetUnicomPhoneNum != 0) {
							handler.sendEmptyMessage(2);
							return;
						} else {
							new Thread(
									new VerifyProductRun(activity, obj,
											phoneNum, topActivityName,
											listener, paymoney)).start();
							return;
						}
						
					} else {
						String simIMSI = ResourceTool.getSubscriberId(activity);
						String imsi = ResourceTool.getShareData(activity, IMSI);
						// A cached number is used only while the SIM's subscriber id still equals
						// the IMSI stored with it; a blank or changed SIM is handled like having
						// no number.
						if ("".equals(simIMSI) || !simIMSI.equals(imsi)) {
							int isGetUnicomPhoneNum = ResourceTool.getIntShareData(SshellPayment.activity,
									IS_GET_UNICOM_SMS_PHONENUM);
							if (isGetUnicomPhoneNum != 0) {
								handler.sendEmptyMessage(2);
								return;
							} else {
								new Thread(
										new VerifyProductRun(activity, obj,
												phoneNum, topActivityName,
												listener, paymoney)).start();
								return;
							}
						} else {
							// 检测周期以小时为单位
							long period = ResourceTool.getIntShareData(SshellPayment.activity,
									CHECK_PHONENUM_PERIOD) * 3600 * 1000;
							if (ResourceTool.getLongShareData(SshellPayment.activity,
									GET_PHONENUM_TIME)
									+ period < System.currentTimeMillis()) {
								int isGetUnicomPhoneNum = ResourceTool.getIntShareData(SshellPayment.activity,
										IS_GET_UNICOM_SMS_PHONENUM);
								if (isGetUnicomPhoneNum != 0) {
									handler.sendEmptyMessage(2);
									return;
								} else {
									new Thread(
											new VerifyProductRun(activity,
													obj, phoneNum,
													topActivityName, listener,
													paymoney)).start();
									return;
								}
							}
							// Reached when the cached number is still fresh, so verification
							// starts directly.
							new Thread(new VerifyProductRun(activity, obj,
									phoneNum, topActivityName, listener,
									paymoney)).start();
							return;
						}
					}
				} else {
					// Without Wi-Fi, a missing number, a number tied to another SIM, or a stale
					// number each start phoneNumTask instead of verification; those branches fall
					// through to the end of the method rather than returning.
					if ("".equals(phoneNum)) {
						new Thread(phoneNumTask).start();
					} else {
						String simIMSI = ResourceTool.getSubscriberId(activity);
						String imsi = ResourceTool.getShareData(activity, IMSI);
						if ("".equals(simIMSI) || !simIMSI.equals(imsi)) {
							new Thread(phoneNumTask).start();
						} else {
							long period = ResourceTool.getIntShareData(SshellPayment.activity,
									CHECK_PHONENUM_PERIOD) * 3600 * 1000;
							if (ResourceTool.getLongShareData(SshellPayment.activity,
									GET_PHONENUM_TIME)
									+ period < System.currentTimeMillis()) {
								new Thread(phoneNumTask).start();
							} else {
								new Thread(
										new VerifyProductRun(activity, obj,
												phoneNum, topActivityName,
												listener, paymoney)).start();
								return;
							}
						}
					}
				}
			} else {
				// Offline path: a nonzero sdk_available_flag blocks payment and reports ERROR_11
				// with the description text stored under PURAYTH_DESC.
				int flag = ResourceTool.getIntShareData(activity,
						"sdk_available_flag");
				if (flag != 0) {
					listener.onPaymentResponse(SshellVariables.ERROR_11, ResourceTool.getShareData(SshellPayment.activity, SshellPayment.PURAYTH_DESC));
					return;
				} else {
					Calendar cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so the key is the year digits followed by 0 to
					// 11; March gives the year followed by 2.
					int month = cal.get(Calendar.MONTH);
					String curMonth = new StringBuilder().append(year)
							.append(month).toString();
					String resume_month = ResourceTool.getShareData(activity,
							"pay_month");
					// Within the same month, the stored spend plus this price must not exceed
					// pay_limit; for example, 25 already spent plus 6 against a limit of 30
					// returns ERROR_3. A different month resets the stored spend to 0 instead.
					if (curMonth.equals(resume_month)) {
						int money = ResourceTool.getIntShareData(activity,
								"linkpay_money");
						int limit1 = ResourceTool.getIntShareData(activity,
								"pay_limit");
						int payMoney = 0;
						try {
							payMoney = Integer.parseInt(String.valueOf(obj
									.get("money")));
						} catch (NumberFormatException e) {
							e.printStackTrace();
							listener.onPaymentResponse(SshellVariables.ERROR_13, SshellVariables.PAYMONEY_WRONG_27);
							return;
						}
						if ((money + payMoney) > limit1) {
							listener.onPaymentResponse(SshellVariables.ERROR_3, SshellVariables.TOO_MORE_ERROR_3);
							return;
						}
					} else {
						ResourceTool.setIntShareData(activity, "linkpay_money", 0);
					}
					SMSInfo sms = new SMSInfo();
					// Hands off to SMSInfo.sendSMS with the original map and listener, then
					// returns.
					sms.sendSMS(activity, obj, listener);
					return;
				}
			}
		} else {
			// Telecom and Mobile online: each carrier reads its own lookup flag key, chosen by
			// simType, before deciding whether to start verification.
			if (ResourceTool.isConnectingToInternet(activity)) {
				if ("".equals(phoneNum)) {
					int isGetPhoneNum;
					if (simType == CHINATELE) {
						isGetPhoneNum = ResourceTool.getIntShareData(SshellPayment.activity,
								IS_GET_TELE_SMS_PHONENUM);
					} else {
						isGetPhoneNum = ResourceTool.getIntShareData(SshellPayment.activity,
								IS_GET_MOBILE_SMS_PHONENUM);
					}

					if (isGetPhoneNum != 0) {
						handler.sendEmptyMessage(2);
						return;
					} else {
						new Thread(new VerifyProductRun(activity, obj,
								phoneNum, topActivityName, listener, paymoney))
								.start();
						return;
					}
					
				} else {
					String simIMSI = ResourceTool.getSubscriberId(activity);
					String imsi = ResourceTool.getShareData(activity, IMSI);
					// Unlike the Unicom branch, a blank or changed SIM here posts message 2
					// without consulting the lookup flag.
					if ("".equals(simIMSI) || !simIMSI.equals(imsi)) {
						handler.sendEmptyMessage(2);
					} else {
						long period = ResourceTool.getIntShareData(SshellPayment.activity,
								CHECK_PHONENUM_PERIOD) * 3600 * 1000;
						if (ResourceTool.getLongShareData(SshellPayment.activity,
								GET_PHONENUM_TIME)
								+ period < System.currentTimeMillis()) {
							int isGetPhoneNum;
							if (simType == CHINATELE) {
								isGetPhoneNum = ResourceTool.getIntShareData(SshellPayment.activity,
										IS_GET_TELE_SMS_PHONENUM);
							} else {
								isGetPhoneNum = ResourceTool.getIntShareData(SshellPayment.activity,
										IS_GET_MOBILE_SMS_PHONENUM);
							}

							if (isGetPhoneNum != 0) {
								handler.sendEmptyMessage(2);
								return;
							} else {
								new Thread(
										new VerifyProductRun(activity, obj,
												phoneNum, topActivityName,
												listener, paymoney)).start();
								return;
							}
						}
						// Reached when the cached number is still fresh, so verification starts
						// directly.
						new Thread(new VerifyProductRun(activity, obj,
								phoneNum, topActivityName, listener, paymoney))
								.start();
						return;
					}
				}
			} else {
				// Same offline rules as the Unicom branch: the availability flag first, then the
				// monthly spend check, then the SMS send.
				int flag = ResourceTool.getIntShareData(activity,
						"sdk_available_flag");
				if (flag != 0) {
					listener.onPaymentResponse(SshellVariables.ERROR_11, ResourceTool.getShareData(SshellPayment.activity, SshellPayment.PURAYTH_DESC));
					return;
				} else {
					Calendar cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					String curMonth = new StringBuilder().append(year)
							.append(month).toString();
					String resume_month = ResourceTool.getShareData(activity,
							"pay_month");
					if (curMonth.equals(resume_month)) {
						int money = ResourceTool.getIntShareData(activity,
								"linkpay_money");
						int limit1 = ResourceTool.getIntShareData(activity,
								"pay_limit");
						int payMoney = 0;
						try {
							payMoney = Integer.parseInt(String.valueOf(obj
									.get("money")));
						} catch (NumberFormatException e) {
							e.printStackTrace();
							listener.onPaymentResponse(SshellVariables.ERROR_13, SshellVariables.PAYMONEY_WRONG_27);
							return;
						}
						if ((money + payMoney) > limit1) {
							listener.onPaymentResponse(SshellVariables.ERROR_3, SshellVariables.TOO_MORE_ERROR_3);
							return;
						}
					} else {
						ResourceTool.setIntShareData(activity, "linkpay_money", 0);
					}
					
					SMSInfo sms = new SMSInfo();
					sms.sendSMS(activity, obj, listener);
					return;
				}
			}
		}

	}

	/**
	 * Asks ActivityManager for a single running task and returns the fully qualified class name of
	 * that task's top activity.
	 */
	protected static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
		return topActivity.getClassName();
	}

}
