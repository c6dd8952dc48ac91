/*
 * Base for the app's screens: onCreate builds a MyHandler whose callback is the activity itself,
 * so messages sent to that handler arrive in handlerMessage on the thread that ran onCreate.
 * StatService is told of each resume and pause. A PROCESS_FAIL message shows its text in a dialog
 * whose OK button runs reLoading, then closes it.
 */
package com.bellevex.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.bellevex.net.MessageType;
import com.bellevex.widget.PopBox;

public class BaseActivity extends Activity implements MyHandler.HandMessageCallback {
	protected MyHandler handler;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, so subclasses must call super.onCreate before passing handler on.
		handler = new MyHandler();
		handler.setCallback(this);
	}
	protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    protected void onStart()
    {
    	super.onStart();
    }
	public void handlerMessage(Message msg) {
		switch (msg.what) {
			case MessageType.PROCESS_FAIL:
				showDialog(msg.obj.toString());
				break;
		}
	}
	/**
	 * Subclasses override reLoading to refresh when OK is pressed; the default does nothing.
	 */
	public void showDialog(String msg) {
		final PopBox dialog = new PopBox(this);
		dialog.showTitle("提示信息");
		dialog.showContent(msg);
		dialog.showBtnOk("确定");
		dialog.setOKClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reLoading();
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}
    /*
     * 消息对话框包含刷新操作时，重写该方法
     */
	protected void reLoading(){}
}
