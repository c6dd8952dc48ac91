/*
 * A dimmed, blurred dialog with a title, content text, progress bar and OK and cancel buttons. The
 * layout constructors look up each view once, and the show methods then reveal and fill the parts
 * one at a time. showDialog applies the window settings and then shows the dialog.
 */
package com.bellevex.view.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellevex.R;

public class ReportBox extends Dialog {
	
	Button btn_OK;
	Button btn_Cancel;
	TextView tvTitle;
	TextView tvContent;
	ProgressBar pb;
	
	private Window window = null;

	public ReportBox(Context context) {
		this(context, R.style.dialogSodino, R.layout.report_dialog);
	}

	/** Binds the parts of a layout that holds report_dialog's ids. */
	protected ReportBox(Context context, int theme, int layout) {
		// Every view is looked up and styled here, so the layout must contain title, content, pb1,
		// btn_ok and btn_cancel, or the setShadowLayer calls throw.
		super(context, theme);
		setContentView(layout);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setShadowLayer(2, 0, 0, Color.BLACK);
		tvContent = (TextView) findViewById(R.id.content);
		pb = (ProgressBar) findViewById(R.id.pb1);
		tvContent.setShadowLayer(2, 0, 0, Color.BLACK);
		btn_OK = (Button) findViewById(R.id.btn_ok);
		btn_OK.setShadowLayer(2, 0, 0, Color.BLACK);
		btn_OK.setFocusable(true);
		btn_OK.setFocusableInTouchMode(true);
		btn_Cancel = (Button) findViewById(R.id.btn_cancel);
		btn_Cancel.setShadowLayer(2, 0, 0, Color.BLACK);
		btn_Cancel.setFocusable(true);
	}

	/**
	 * Binds no views, so the show and set*Listener methods need one of the other constructors.
	 */
	public ReportBox(Context context, int theme) {
		super(context, theme);
	}
	
	public void showDialog() {
		windowDeploy();
		this.show();
	}

	/**
	 * Darkens what lies behind the dialog to half strength and asks for it to be blurred.
	 */
	public void windowDeploy() {
		window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
	
	public void showTitle(String s) {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(s);
	}
	
	public void showContent(String s) {
		tvContent.setVisibility(View.VISIBLE);
		tvContent.setText(s);
	}
	
	public void showBtnOk(String text) {
		btn_OK.setVisibility(View.VISIBLE);
		btn_OK.setText(text);
	}
	
	/**
	 * Copies the cancel button's width onto OK so both buttons match once both are shown.
	 */
	public void showBtnCancel(String text) {
		btn_Cancel.setVisibility(View.VISIBLE);
		btn_Cancel.setText(text);
		
		LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) btn_OK.getLayoutParams();
		lp.width = ((LinearLayout.LayoutParams)btn_Cancel.getLayoutParams()).width;
		btn_OK.setLayoutParams(lp);
	}
	
	public void showProcessBar() {
		pb.setVisibility(View.VISIBLE);
	}

	
	public void setOKClickListener(View.OnClickListener listener) {
		btn_OK.setOnClickListener(listener);
	}
	
	public void setCancelClickListener(View.OnClickListener listener) {
		btn_Cancel.setOnClickListener(listener);
	}
}
