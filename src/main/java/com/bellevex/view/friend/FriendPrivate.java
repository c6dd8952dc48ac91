/*
 * Lets the user write a private message to the user whose id and name arrive in the launching
 * Intent, and sends it through FriendManager. The send button checks the text and passes it to the
 * manager. The manager's reply comes back through the base activity's handler into handlerMessage.
 * That method closes the screen when Status is "1" and shows the server's Message as a toast in
 * every case.
 */
package com.bellevex.view.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.FriendManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;

import java.util.HashMap;

public class FriendPrivate extends BaseActivity {

	ImageView btnOK;
	EditText et;
	HashMap<String, Object> map;
	NavBar navBar;

	String id;
	String name;
	FriendManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");

		navBar = (NavBar) findViewById(R.id.navBar1);
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			@Override
			public void ShiClick() {
				finish();
			}
		});
		navBar.getUpTextView().setText("TO：" + name);
		navBar.getUpTextView().setSingleLine();
		navBar.getUpTextView().setEllipsize(TextUtils.TruncateAt.END);
		navBar.setBottomLineEnabled(false);

		btnOK = (ImageView) this.findViewById(R.id.image_fabiao);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// et and manager are assigned further down in onCreate, which works because a
				// click can only arrive after onCreate returns. Only an exactly empty string is
				// rejected, so text of only spaces is still sent.
				if (et.getText().toString().equals("")) {
					Toast.makeText(FriendPrivate.this, "输入不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					manager.sendMessage(id, et.getText().toString());
				}

			}
		});

		et = (EditText) this.findViewById(R.id.edit_comment);

		manager = new FriendManager(handler);

	}

	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			map = (HashMap<String, Object>) msg.obj;
			// The toast below still shows after finish(), because finish() only schedules the
			// close, so the server's Message is seen on success as well as on failure.
			if (map.get("Status").toString().equals("1")) {
				finish();
			}
			Toast.makeText(FriendPrivate.this, map.get("Message").toString(), Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}
}
