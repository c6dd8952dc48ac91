/*
 * Screen for writing a comment or repost on an item whose id comes in the "id" extra; extra "tag"
 * 0 selects comment mode and any other value repost mode, which changes the title and checkbox
 * label. Tapping the publish image sends the text through DynamicManager, which reports back via
 * the inherited handler. A reply with Status "1" closes the screen, and in either case the reply's
 * Message is toasted.
 */
package com.bellevex.view.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.DynamicManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;

import java.util.HashMap;

public class CommentRepost extends BaseActivity 
{
	String id = "";
	int type = 0;
	EditText et;
	ImageView iv;
	DynamicManager manager;
	NavBar navBar;
	CheckBox cb;
	String checkState = "0";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the handler made by super.onCreate, so that call must stay first.
		manager = new DynamicManager(handler);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// A missing "tag" gives 0, that is comment mode.
		type = intent.getIntExtra("tag", 0);
		setContentView(R.layout.comment_repost);
		cb = (CheckBox) findViewById(R.id.checkBox1);
		navBar = (NavBar) findViewById(R.id.navBar1);
		if(type==0) 
		{
			navBar.getUpTextView().setText("发表评论");
			cb.setText("同时转发到我的微薄");
		}
		else 
		{
			navBar.getUpTextView().setText("转发微博");
			cb.setText("同时评论给吃好网");
		}
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			public void ShiClick() {
				finish();
			}
		});
		et = (EditText) findViewById(R.id.edit_comment);
		iv = (ImageView) findViewById(R.id.image_fabiao);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Recomputed on each tap: "1" when ticked, else "0", and sent with the request.
				if(cb.isChecked()) checkState = "1";
				else checkState = "0";
				// Empty text sends nothing and shows a toast; whitespace-only text still goes
				// through.
				if(!et.getText().toString().equals("")) 
				{
					if(type==0) {
						// Comment mode; the last argument is passed as null.
						manager.comment_Weibo(id,et.getText().toString(),checkState,null);
					}
					else {
						manager.repost(id,et.getText().toString(),checkState);
					}
				} else Toast.makeText(CommentRepost.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			}	
		});
	}
	public void handlerMessage(Message msg) {
		// super shows the PROCESS_FAIL dialog; both success codes below are handled the same way.
		super.handlerMessage(msg);
		switch (msg.what) 
		{
			case MessageType.PROCESS_SUCCEED_ONE:
			{
				HashMap<String, Object> response = (HashMap<String, Object>) msg.obj;
				// finish() does not stop this method, so the toast below still shows after a
				// successful reply.
				if(response.get("Status").toString().equals("1")) {
					finish();
				}
				Toast.makeText(CommentRepost.this, response.get("Message").toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			case MessageType.PROCESS_SUCCEED_TWO:
			{
				HashMap<String, Object> response = (HashMap<String, Object>) msg.obj;
				if(response.get("Status").toString().equals("1")) {
					finish();
				}
				Toast.makeText(CommentRepost.this, response.get("Message").toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
