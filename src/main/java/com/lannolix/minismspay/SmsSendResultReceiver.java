package com.lannolix.minismspay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class SmsSendResultReceiver extends BroadcastReceiver
{

    protected SmsSendResultReceiver(SMSInfo smsinfo)
    {
        super();
        smsInfo = smsinfo;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        int resultCode = getResultCode();
        if(smsInfo.sendToken == null || !smsInfo.sendToken.equals(intent.getStringExtra(SMSInfo.EXTRA_SEND_TOKEN)))
            return;
        if(action.equals("lab.sodino.sms.send"))
            if(resultCode == -1)
            {
                if(!smsInfo.timeout)
                {
                    smsInfo.responded = true;
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(1);
                    int month = calendar.get(2);
                    String payMonth = (new StringBuilder()).append(year).append(month).toString();
                    int totalMoney = ResourceTool.getIntShareData(smsInfo.context, "linkpay_money") + smsInfo.money;
                    ResourceTool.setIntShareData(smsInfo.context, "linkpay_money", totalMoney);
                    ResourceTool.setShareData(smsInfo.context, "pay_month", payMonth);
                    long currentTime = System.currentTimeMillis();
                    ResourceTool.setLongShareData(smsInfo.context, "pau_time_long", currentTime);
                    smsInfo.payListener.onPaymentResponse(0, "\u652F\u4ED8\u6210\u529F!");
                }
                try
                {
                    smsInfo.context.unregisterReceiver(smsInfo.smsReceiver);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                if(smsInfo.timer != null)
                {
                    smsInfo.timer.cancel();
                    smsInfo.timer = null;
                }
                if(smsInfo.timerTask != null)
                {
                    smsInfo.timerTask.cancel();
                    smsInfo.timerTask = null;
                }
            } else
            {
                if(!smsInfo.timeout)
                {
                    smsInfo.responded = true;
                    smsInfo.payListener.onPaymentResponse(105, "\u77ed\u4FE1\u53D1\u9001\u5931\u8D25");
                }
                try
                {
                    smsInfo.context.unregisterReceiver(smsInfo.smsReceiver);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                if(smsInfo.timer != null)
                {
                    smsInfo.timer.cancel();
                    smsInfo.timer = null;
                }
                if(smsInfo.timerTask != null)
                {
                    smsInfo.timerTask.cancel();
                    smsInfo.timerTask = null;
                }
            }
    }

    private SMSInfo smsInfo;
}
