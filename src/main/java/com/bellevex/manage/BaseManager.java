/*
 * Turns a result map into an Android Message for the shared handler: a "Status" of "0" posts
 * PROCESS_FAIL with the "Message" entry, and any other status posts the caller's success code with
 * the whole map.
 */
package com.bellevex.manage;

import android.os.Message;
import android.util.Log;

import com.bellevex.net.MessageType;
import com.bellevex.view.MyHandler;

import java.util.HashMap;

public class BaseManager {
protected MyHandler handler;
private static final String STATUS_FLAG="Status";
private static final String MESSAGE_FLAG="Message";
private static final String FAIL_FLAG="0";
	BaseManager(MyHandler handler){
		this.handler=handler;
	}
	protected void sendMessage(HashMap<String,Object>map,int succeedFlag){
		Message message=new Message();
		Log.e("ssssss",map.size()+"");
		// The map must hold a "Status" entry. Its value is compared with equals, so only the
		// String "0" counts as failure.
		if (map.get(STATUS_FLAG).equals(FAIL_FLAG)) {
			message.what=MessageType.PROCESS_FAIL;
			message.obj=map.get(MESSAGE_FLAG);	
		}else{
			message.what=succeedFlag;
			message.obj=map;
		}
		handler.sendMessage(message);
	}
}
