/*
 * Asks the user for a verification code in a dialog built entirely in code, with the same layout
 * as the phone-number dialog: a message, an input capped at 11 characters and confirm and cancel
 * buttons. The constructor only stores the activity, the params map and the listener handler, and
 * the views appear in onCreate when the dialog is first shown. VerificationCodeKeyListener,
 * VerificationConfirmListener and VerificationCancelListener receive this dialog and work through
 * its package-visible fields, such as codeInput, progressDialog, params and uiHandler.
 */
package com.lannolix.minismspay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class EnterVerificationCodeDialog extends Dialog {

	private LinearLayout rootLayout;
	private TextView messageView;
	Activity activity;
	Handler listenerHandler;
	String verifyCode;
	EditText codeInput;
	ProgressDialog progressDialog;
	/**
	 * Built during construction with a reference back to this dialog, so it is usable before
	 * onCreate has run.
	 */
	Handler uiHandler = new EnterVerificationCodeHandler(this);
	Map params;
	
	private Button confirmButton;
	private Button cancelButton;

	public EnterVerificationCodeDialog(Activity activity,Map params,Handler listenerHandler) {
		super(activity);
		this.activity = activity;
		this.params = params;
		this.listenerHandler = listenerHandler;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // 根布局
	    rootLayout = new LinearLayout(activity);
	    rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	    		LayoutParams.WRAP_CONTENT));
	    rootLayout.setOrientation(LinearLayout.VERTICAL);
	    rootLayout.setGravity(Gravity.CENTER);
	    // A semi-transparent black backdrop (alpha 0x55) for the white message text.
	    rootLayout.setBackgroundColor(Color.parseColor("#55000000"));
		
	    
	    // 添加文本信息
	    messageView = new TextView(activity);
	    // A fixed width of 260 dp, converted by DensityUtil.dipToPx, sets the content width.
	    messageView.setLayoutParams(new LinearLayout.LayoutParams(
				DensityUtil.dipToPx(activity, 260), LayoutParams.WRAP_CONTENT));
	    messageView.setPadding(DensityUtil.dipToPx(activity, 10),
								DensityUtil.dipToPx(activity, 10),
								DensityUtil.dipToPx(activity, 10),
								0);
	    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	    messageView.setTextColor(Color.WHITE);
	    rootLayout.addView(messageView);
	  
	    // 添加验证码输入文本框
	    codeInput = new EditText(activity);
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    lp.setMargins(DensityUtil.dipToPx(activity, 10),
					DensityUtil.dipToPx(activity, 10),
					DensityUtil.dipToPx(activity, 10), 0);
	    codeInput.setLayoutParams(lp);
	    //最多输入11位
	    codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
	    rootLayout.addView(codeInput);
	      
	    // 添加底部按钮
	    LinearLayout buttonsContainer = new LinearLayout(activity);
	    buttonsContainer.setLayoutParams(
					new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    buttonsContainer.setPadding(DensityUtil.dipToPx(activity, 10),
					DensityUtil.dipToPx(activity, 10),
					DensityUtil.dipToPx(activity, 10), 0);
	    
	    confirmButton = new Button(activity);
	    // With equal weights of 1.0 the two buttons split the row's spare width evenly; cancel is
	    // set 10 dp to the right of confirm.
	    confirmButton.setLayoutParams(new LinearLayout.LayoutParams(
	    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
	    confirmButton.setText("确定");
	    buttonsContainer.addView(confirmButton);
	    
	    cancelButton = new Button(activity);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
	    layoutParams.setMargins(DensityUtil.dipToPx(activity, 10), 0, 0, 0);
	    cancelButton.setLayoutParams(layoutParams);
	    cancelButton.setText("取消");
	    buttonsContainer.addView(cancelButton);
	    rootLayout.addView(buttonsContainer);
	    setContentView(rootLayout);
	    setTitle("提示");
	    
	    // Back-key cancellation is turned off, so the dialog closes only through its listeners.
	    setCancelable(false);
	    // Also turns off dismissal by a touch outside the window.
	    setCanceledOnTouchOutside(false);
	    // Created but not shown here; the listeners and handler use it through the field.
	    progressDialog = new ProgressDialog(activity);
	    progressDialog.setTitle("请稍等");
	    messageView.setText("请输入验证码");
	    // This replaces the EditText's default key listener, so VerificationCodeKeyListener
	    // decides which keys are accepted.
	    codeInput.setKeyListener(new VerificationCodeKeyListener(this));
	    confirmButton.setOnClickListener(new VerificationConfirmListener(this));
	    cancelButton.setOnClickListener(new VerificationCancelListener(this));
	}
}
