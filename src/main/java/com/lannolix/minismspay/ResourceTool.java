/*
 * Static helpers shared by the payment classes: resource lookup by name, network and telephony
 * queries, a private SharedPreferences file named "data", and hex-encoded SHA digests. The
 * preference setters write synchronously with commit, and each getter returns a fixed default ("",
 * 0 or 0L) for a missing key, so callers treat an absent value as a first run. Both hex encoders
 * emit two lower-case digits per digest byte.
 */
package com.lannolix.minismspay;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceTool {

	protected static int SDK_DATA_REQ = 1000;

	protected static final String Day_FLAG = "day";

	protected static final String KEY_SHA = "SHA-256";

	protected static final String SDK_AVAILABLE_FLAG = "sdk_available_flag";

	/**
	 * Get the Resource id
	 * 
	 * @param context
	 *            the context
	 * @param name
	 *            the resource name
	 * @param defType
	 *            the resource type
	 * @return int the resource id
	 */

	protected static int GetResourceId(Context context, String name,
			String defType) {
		String apackagename = context.getPackageName();
		// getIdentifier returns 0 when no resource of that name and type exists in the app's own
		// package, so callers must treat 0 as not found.
		return context.getResources().getIdentifier(name, defType, apackagename);
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any network reports CONNECTED; networks still CONNECTING do
			// not count.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean isWifiConnected(Context ctx) {
        if (ctx != null) {
            ConnectivityManager conMan = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null NetworkInfo, as on a device without Wi-Fi, falls through to false.
            NetworkInfo actNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (actNetInfo != null) {
                return actNetInfo.isConnected();
            }
        }
        return false;
    }

	protected static String getSubscriberId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId needs the READ_PHONE_STATE permission; without it the platform throws
		// SecurityException.
		String strSubscriberId = telephonyManager.getSubscriberId();
		// Null and empty are both normalised to "", which SMSInfo tests for before substituting
		// the SIM operator code.
		if (!TextUtils.isEmpty(strSubscriberId)) {
			return strSubscriberId;
		} else {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String strDeviceId = telephonyManager.getDeviceId();
		if (TextUtils.isEmpty(strDeviceId)) {
			strDeviceId = "";
		}
		return strDeviceId;
	}

	protected static void setShareData(Context ct, String key, String value) {

		// Every preference helper shares this one file, so string, int and long keys form one
		// namespace; reading a key with the wrong typed getter throws ClassCastException.
		SharedPreferences pref = ct.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit blocks the caller until the write reaches disk.
		editor.commit();
	}

	protected static String getShareData(Context ct, String key) {
		SharedPreferences pref = ct.getSharedPreferences("data",
				Context.MODE_PRIVATE);

		String str = pref.getString(key, "");
		if (str == null)
			str = "";
		return str;
	}

	protected static void setIntShareData(Context ct, String key, int value) {
		SharedPreferences pref = ct.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	protected static int getIntShareData(Context ct, String key) {
		SharedPreferences pref = ct.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// A stored 0 and a missing key both read as 0.
		return pref.getInt(key, 0);
	}

	/**
	 * 短信发送时间戳数据存储
	 */
	public static void setLongShareData(Context ct, String key, long value) {
		SharedPreferences pref = ct.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 短信发送时间戳数据读取
	 */
	public static long getLongShareData(Context ct, String key) {
		SharedPreferences pref = ct.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// A missing timestamp reads as 0, so the first payment always passes the 10-second check
		// in SMSInfo.
		return pref.getLong(key, 0);
	}

	public static String sha1(String inStr) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		// "SHA" selects SHA-1 in the standard providers: a 20-byte digest, hence 40 hex
		// characters.
		MessageDigest sha = MessageDigest.getInstance("SHA");
		sha.update(inStr.getBytes("utf8"));
		byte[] byteDigest = sha.digest();
		StringBuilder hexValue = new StringBuilder(byteDigest.length << 1);
		for (int i = 0; i < byteDigest.length; i++) {

			// High nibble first; for byte 0xAB (-85), the arithmetic shift gives 0xFFFFFFFA,
			// masking keeps 0xA for 'a', then the low nibble gives 'b'.
			hexValue.append(Character.forDigit((byteDigest[i] >> 4) & 0xF, 16));
			hexValue.append(Character.forDigit(byteDigest[i] & 0xF, 16));
		}
		return hexValue.toString();
	}

	/**
	 * SHA-256摘要算法。
	 * 
	 * @param strBytes 待计算摘要的字节
	 * @return 十六进制摘要字符串
	 * @throws NoSuchAlgorithmException 
	 */
	public static String encryptSHA(byte[] strBytes) throws NoSuchAlgorithmException {
		// SHA-256 yields 32 bytes, so the result is 64 hex characters.
		MessageDigest md = MessageDigest.getInstance(KEY_SHA);
		md.update(strBytes);
		return bytes2Hex(md.digest());
	}
	
	public static String bytes2Hex(byte[] bts) {
		 String des="";
		  String tmp=null;
		  for(int i=0;i<bts.length;i++){
		   // Masking with 0xFF maps the signed byte to 0..255, so -1 becomes "ff" rather than
		   // "ffffffff".
		   tmp=(Integer.toHexString(bts[i] & 0xFF));
		   if(tmp.length()==1){
		    // Pads single digits, so 0x0F becomes "0f" and every byte takes exactly two
		    // characters.
		    des+="0";
		   }
		   des+=tmp;
		  }
		  return des;
		 }

}
