/*
 * Android Handler that forwards each delivered Message to the single callback given to
 * setCallback; with no callback set, the message is logged as an error and dropped.
 */
package com.bellevex.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MyHandler extends Handler 
{
	private HandMessageCallback callback;
	private static final String TAG = "MyHandler";
	public MyHandler(){}	
	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		if(callback==null) {
			Log.e(TAG,TAG+"的消息回调接口没有设置.");
			return;
		}
		callback.handlerMessage(msg);
	}
	public void setCallback(HandMessageCallback callback) {
		this.callback = callback;
	}
	public interface HandMessageCallback {
		void handlerMessage(Message msg);
	}
}
