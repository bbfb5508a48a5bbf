/*
 * Decides, on the thread of the looper this Handler is bound to, what happens after a product
 * check sends back a message code. Code 0 keeps a monthly spending limit, using the year-month key
 * and running total held in shared data, and only then asks SMSInfo to send the payment SMS. Codes
 * 2 and 3 report a failure through the listener, and code 1 is ignored. The context, request
 * parameters and result listener all come from the VerifyProductRun given at construction.
 */
package com.lannolix.minismspay;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

final class VerifyProductHandler extends Handler
{
    /**
     * Supplies the context for shared data, the params map holding "money", and the listener that
     * receives every result reported here.
     */
    private VerifyProductRun run;

    VerifyProductHandler(VerifyProductRun run)
    {
        this.run = run;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        super.handleMessage(msg);

        // Code 0 either rejects the payment through the listener and returns, or falls through to
        // send the SMS at the end of this block.
        if (msg.what == 0)
        {
            // 校验本月充值额度是否超限，未超限则发送短信
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            StringBuilder builder = new StringBuilder();
            // Calendar.MONTH is zero-based, and year and month are appended with no separator or
            // padding, so this key must be built the same way as the stored "pay_month" value for
            // the two to match.
            builder.append(year).append(month);
            String current_ym = builder.toString();
            String ym_str = ResourceTool.getShareData(run.context, "pay_month");
            // 校验月份是否已经改变
            if (current_ym.equals(ym_str))
            {
                // Both stored amounts are read as ints and compared in the same unit as the parsed
                // "money" parameter.
                int lp_money = ResourceTool.getIntShareData(run.context, "linkpay_money");
                int pl_money = ResourceTool.getIntShareData(run.context, "pay_limit");

                int pay_money;
                try
                {
                    // String.valueOf turns a missing "money" entry into "null", which fails to
                    // parse and ends up in the ERROR_13 branch.
                    pay_money = Integer.parseInt(String.valueOf(run.params.get("money")));
                } catch (NumberFormatException e1)
                {
                    e1.printStackTrace();
                    run.listener.onPaymentResponse(SshellVariables.ERROR_13, SshellVariables.COST_MONEY_ERROR_13);
                    return;
                }
                // The limit is inclusive: with 800 already paid, a 200 payment against a limit of
                // 1000 passes (1000), while a 300 payment (1100) is rejected with ERROR_3.
                if (lp_money + pay_money > pl_money)
                {
                    run.listener.onPaymentResponse(SshellVariables.ERROR_3, SshellVariables.TOO_MORE_ERROR_3);
                    return;
                }
            } else
            {
                // 更新联网支付额度
                ResourceTool.setIntShareData(run.context, "linkpay_money", 0);
            }
            // Reached when the month has changed (after the running total is reset to 0) or when
            // the same-month payment fits the limit.
            SMSInfo smsInfo = new SMSInfo();
            smsInfo.sendSMS(run.context, run.params, run.listener);

        } else if (msg.what == 1)
        {
            // do nothing...
        } else if (msg.what == 2)
        {
            // 网络连接异常
            run.listener.onPaymentResponse(SshellVariables.ERROR_10, SshellVariables.HTTP_ERROR_10);
        } else if (msg.what == 3)
        {
            // Forwards a result code carried in arg1 and the message object as text; a null obj
            // becomes the string "null".
            run.listener.onPaymentResponse(msg.arg1, String.valueOf(msg.obj));
        }
    }
}
