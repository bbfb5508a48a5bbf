/*
 * Handles the sent-status broadcast for one SMS that SMSInfo sends. A broadcast counts only when
 * its token extra equals smsInfo.sendToken and its action is ACTION_SMS_SEND. RESULT_OK adds the
 * payment to the stored linkpay_money total, records the month key and time, and reports success.
 * Any other result code reports ERROR_5. If smsInfo.timeout is already set, neither branch reports
 * anything or sets responded. Both branches then unregister smsInfo.smsReceiver and cancel and
 * drop the timer and its task.
 */
package com.lannolix.minismspay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class SmsSendResultReceiver extends BroadcastReceiver
{

    protected SmsSendResultReceiver(SMSInfo smsinfo)
    {
        smsInfo = smsinfo;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        int resultCode = getResultCode();
        // The token check comes before the action check, so a broadcast from another send, or any
        // broadcast while sendToken is null, changes nothing and leaves the receiver registered.
        if(smsInfo.sendToken == null || !smsInfo.sendToken.equals(intent.getStringExtra(SMSInfo.EXTRA_SEND_TOKEN)))
            return;
        // Other actions fall through with no effect; the else further down pairs with the
        // result-code check, not with this one.
        if(action.equals(SMSInfo.ACTION_SMS_SEND))
            if(resultCode == Activity.RESULT_OK)
            {
                if(!smsInfo.timeout)
                {
                    smsInfo.responded = true;
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    // Built as year plus the zero-based month, for example "202311" for December
                    // 2023, which is the key VerifyProductHandler compares against.
                    String payMonth = (new StringBuilder()).append(year).append(month).toString();
                    // VerifyProductHandler sets this total to 0 before sending when the month key
                    // has changed, so here the amount is added to whatever is stored; for example,
                    // 6 stored plus 5 gives 11.
                    int totalMoney = ResourceTool.getIntShareData(smsInfo.context, "linkpay_money") + smsInfo.money;
                    ResourceTool.setIntShareData(smsInfo.context, "linkpay_money", totalMoney);
                    ResourceTool.setShareData(smsInfo.context, "pay_month", payMonth);
                    long currentTime = System.currentTimeMillis();
                    ResourceTool.setLongShareData(smsInfo.context, "pau_time_long", currentTime);
                    smsInfo.payListener.onPaymentResponse(SshellVariables.SUCCESS, SshellVariables.PURCHASE_SUCCESS);
                }
                try
                {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; catching it lets the timer cleanup below still run.
                    smsInfo.context.unregisterReceiver(smsInfo.smsReceiver);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                // Cancelling and then nulling the timer and its task means a repeated matching
                // broadcast finds null and skips these steps.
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
                // Any result other than RESULT_OK, such as RESULT_ERROR_GENERIC_FAILURE, counts as
                // a failed send: code 105 is reported and no money is added to the total.
                if(!smsInfo.timeout)
                {
                    smsInfo.responded = true;
                    smsInfo.payListener.onPaymentResponse(SshellVariables.ERROR_5, SshellVariables.SEND_SMS_ERROR_5);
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
