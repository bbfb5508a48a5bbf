/*
 * Fetches payment configuration from the server for one purchase and turns it into a go or no-go
 * message. It runs on a worker thread, sends a "setPayConfOffline" JSON request with app, product,
 * device, activity, phone and amount data, and stores the returned limits and flags in shared
 * data. Results go to a VerifyProductHandler it creates itself: what 0 to proceed, or what 3 with
 * an error code in arg1 and text in obj to refuse. When the request can't be built, the server
 * reports failure, or the reply can't be parsed, the decision falls back to the stored
 * "sdk_available_flag" and "purAuthDesc".
 */
package com.lannolix.minismspay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VerifyProductRun implements Runnable{
	Context context;
	Map params;
	SshellPayListener listener;	
	private String phoneNumber;
	private String actName;
	private String money;
	/**
	 * The field initializer runs in the constructor, so the handler binds to the constructing
	 * thread's Looper rather than the worker thread that later calls run. PaymentResultHandler
	 * constructs this object on its own handler thread.
	 */
	private Handler handler = new VerifyProductHandler(this);
	protected VerifyProductRun(Context context, Map params,String phoneNumber, String actName, SshellPayListener listener,String money){
		this.context = context;
		this.params = params;
		this.phoneNumber = phoneNumber;
		this.actName = actName;
		this.listener = listener;
		this.money = money;
	}
	public void run(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("serverid", "setPayConfOffline");
			jsonObject.put("appId", String.valueOf(params.get("appKey")));
			jsonObject.put("productId", String.valueOf(params.get("productId")));
			jsonObject.put("payVer", "31");					// 支付SDK版本号			
			TelephonyManager telephonyManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// This request always sends the SIM operator code as "IMSI", never the subscriber ID.
			String imsi = telephonyManager.getSimOperator();
			jsonObject.put("IMSI", imsi);					// SIM卡ID		
			String imei = ResourceTool.getDeviceId(context);
			jsonObject.put("IMEI", imei);					// 手机模块串号			
			jsonObject.put("actName", actName);				// 支付的activity名称
			jsonObject.put("appName", String.valueOf(params.get("gameName")));				// 游戏的名称
			jsonObject.put("phoneNumber", phoneNumber);
			jsonObject.put("money", money);
		} catch (JSONException e) {
			e.printStackTrace();
			// A stored flag of 0 lets payment proceed without a fresh server answer. Any other
			// value replays the stored refusal text with ERROR_11.
			int flag=ResourceTool.getIntShareData(context, "sdk_available_flag");
			if(flag==0){
				handler.sendEmptyMessage(0);

				return;
			}else{
				String describe=ResourceTool.getShareData(context, "purAuthDesc");
				Message msg=new Message();
				msg.what=3;
				msg.arg1=SshellVariables.ERROR_11;
				msg.obj=describe;
				handler.sendMessage(msg);
				return;
			}
		}
		String data = HttpUtil.sendHttpEncodeMsg("setPayConfOffline", jsonObject);
		JSONTokener jsonTokener = new JSONTokener(data);
		try {
			jsonObject = (JSONObject)jsonTokener.nextValue();
			int resultCode = jsonObject.getInt("resultCode");
			if(resultCode==0){
				int purAuth=jsonObject.getInt("purAuth");
				int payLimit=jsonObject.getInt("payLimit");
				String payList=jsonObject.getString("payList");
				// describe stays empty if UTF-8 decoding throws. A missing "purAuthDesc" key makes
				// getString throw JSONException, which sends control to the outer fallback
				// instead.
				String describe="";
				try {
					describe = URLDecoder.decode(jsonObject.getString("purAuthDesc"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	
				ResourceTool.setIntShareData(context, "pay_limit", payLimit);		//设置支付上限
				ResourceTool.setShareData(context, "pay_list", payList);		//设置支付列表
				// purAuth 0 allows payment, saves the SMS counts and check period, and stores flag
				// 0. purAuth 2 refuses with ERROR_11 but saves no flag, so later fallbacks still
				// use the previous state. Any other value saves the flag and description and
				// refuses with ERROR_34. Example: purAuth 1 stores flag 1, so a later failed
				// request also refuses.
				if(purAuth==0){
					int unicomSMSnum=jsonObject.getInt("unicomSMSNum");
					int teleSMSnum=jsonObject.getInt("teleSMSNum");
					int mobileSMSnum=jsonObject.getInt("mobileSMSNum");
					int checkPeriod=jsonObject.getInt("checkPeriod");
					ResourceTool.setIntShareData(context, "is_get_unicom_sms_phonenum", unicomSMSnum);
					ResourceTool.setIntShareData(context, "is_get_tele_sms_phonenum", teleSMSnum);
					ResourceTool.setIntShareData(context, "is_get_mobile_sms_phonenum", mobileSMSnum);
					ResourceTool.setIntShareData(context, "check_phonenum_period", checkPeriod);
					ResourceTool.setIntShareData(context, "sdk_available_flag",purAuth);
					ResourceTool.setShareData(context, "purAuthDesc", "");
					handler.sendEmptyMessage(0);
				}else if(purAuth==2){
					Message msg=new Message();
					msg.what=3;
					msg.arg1=SshellVariables.ERROR_11;
					msg.obj=describe;
					handler.sendMessage(msg);

				}else{													//非正常情况，禁止支付
					ResourceTool.setIntShareData(context, "sdk_available_flag",purAuth);
					ResourceTool.setShareData(context, "purAuthDesc", describe);
					Message msg=new Message();
					msg.what=3;
					msg.arg1=SshellVariables.ERROR_34;
					msg.obj=describe;
					handler.sendMessage(msg);
				}
			}else{
				// A nonzero resultCode is handled like a failed request: the stored flag alone
				// decides.
				int flag=ResourceTool.getIntShareData(context, "sdk_available_flag");
				if(flag==0){
					handler.sendEmptyMessage(0);

					return;
				}else{
					String describe=ResourceTool.getShareData(context, "purAuthDesc");
					Message msg=new Message();
					msg.what=3;
					msg.arg1=SshellVariables.ERROR_11;
					msg.obj=describe;
					handler.sendMessage(msg);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply takes the same fallback as a request that could not be built.
			int flag=ResourceTool.getIntShareData(context, "sdk_available_flag");
			if(flag==0){
				handler.sendEmptyMessage(0);
				return;
			}else{
				String describe=ResourceTool.getShareData(context, "purAuthDesc");
				Message msg=new Message();
				msg.what=3;
				msg.arg1=SshellVariables.ERROR_11;
				msg.obj=describe;
				handler.sendMessage(msg);


			}
		}
	}	
}
