/*
 * Sends the email the user entered through LoginManager and gets the reply back on this activity's
 * handler in handlerMessage. The parent class handles failures, and a success shows the server's
 * Message entry as a toast.
 */
package com.bellevex.view.register;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.LoginManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;

import java.util.HashMap;

/**
 * 找回密码：输入注册邮箱，服务器把密码发到该邮箱。
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView image_back;
	private Button btn_submit;
	private EditText edit_email;
	private LoginManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		image_back = (ImageView) findViewById(R.id.image_back3);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		edit_email = (EditText) findViewById(R.id.edit_email);
		// Replies from the manager arrive in handlerMessage through this handler.
		manager = new LoginManager(handler);
		btn_submit.setOnClickListener(this);
		image_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_submit) {
			// The text is sent exactly as typed, even when it is empty, and the server's reply
			// decides the outcome.
			manager.sendPassword(edit_email.getText().toString());
		}
		if (v == image_back) {
			finish();
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		// 失败（what 2）由父类弹框显示服务器的提示
		super.handlerMessage(msg);
		if (msg.what == MessageType.PROCESS_SUCCEED_ONE) {
			// On success, msg.obj is the reply map, and its Message entry must be present for the
			// toast.
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			Toast.makeText(this, map.get("Message").toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
