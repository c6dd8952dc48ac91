/*
 * Shows one post passed in by the caller, and lets the user favourite it, open CommentRepost in
 * one of two modes, or report it. onCreate fills the views from a positional string list in the
 * launching Intent and starts async image loads. Taps on sc send a favorite request through
 * DynamicManager, which was built with this activity's handler. The reply comes back through
 * handlerMessage, which flips isSC and the sc background. isSC is the shared state between onClick
 * and handlerMessage: it picks the code sent and is updated only after a successful reply.
 */
package com.bellevex.view.dynamic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.DynamicManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;

import java.util.ArrayList;
import java.util.HashMap;

public class WeiBoDynamicDetail extends BaseActivity implements View.OnClickListener{
	private NavBar nav;
	private ImageView userPic,caiPic;
	private TextView name,content,time,from;
	private LinearLayout sc,pl,zf,gd;
	private DynamicManager manager;
	private AsyncImageLoader loader;
	/**
	 * wbid keys every request and every screen opened from here; isSC is "1" or another string and
	 * drives both the sc background and the favorite code.
	 */
	private String wbid,userID,isSC;
	private ArrayList<String> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_dynamic_detail_layout);
		manager = new DynamicManager(handler);
		loader = new AsyncImageLoader();
		// The list is positional and must hold at least nine entries: 0 name, 1 user id, 2 time, 3
		// HTML content, 4 source, 5 user image URL, 6 second image URL, 7 isSC, 8 wbid. A shorter
		// list throws on get(8).
		data = getIntent().getStringArrayListExtra("data");
		nav = (NavBar) findViewById(R.id.nav);
		userPic = (ImageView) findViewById(R.id.userpic);
		caiPic = (ImageView) findViewById(R.id.caipic);
		name = (TextView) findViewById(R.id.name);
		content = (TextView) findViewById(R.id.content1);
		time = (TextView) findViewById(R.id.time);
		from = (TextView) findViewById(R.id.from);
		nav.getDownTextView().setText("BY " + data.get(0));
		nav.setNavListener(new NavBar.OnShiClickListener() {
			
			@Override
			public void ShiClick() {
				finish();
			}
		});
		name.setText(data.get(0));
		userID = data.get(1);
		wbid = data.get(8);
		content.setText(Html.fromHtml(data.get(3)));
		time.setText(data.get(2));
		from.setText(data.get(4));
		// An empty URL means there is no image, so the view is removed from layout instead of
		// loading.
		if(data.get(6).equals("")) {
			caiPic.setVisibility(View.GONE);
		} else{
			loader.loadDrawable(data.get(6), 0, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, int pos) {
					caiPic.setBackgroundDrawable(imageDrawable);
				}
			});
		}
		if(data.get(5).equals("")) {
			userPic.setVisibility(View.GONE);
		} else {
			loader.loadDrawable(data.get(5), 0, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, int pos) {
					// Copying the drawable's minimum size onto the view keeps it at least as large
					// as the image it gets as background.
					int height = imageDrawable.getMinimumHeight();
					int width = imageDrawable.getMinimumWidth();
					userPic.setMinimumHeight(height);
					userPic.setMinimumWidth(width);
					userPic.setBackgroundDrawable(imageDrawable);
				}
			});
		}
		isSC = data.get(7);
		sc = (LinearLayout) findViewById(R.id.sc);
		sc.setOnClickListener(this);
		// Only the "1" state needs a change here, since the layout's default background is used
		// otherwise.
		if(isSC.equals("1")) {
			sc.setBackgroundResource(R.drawable.quxiaoshoucang_selector);
		}
		pl = (LinearLayout) findViewById(R.id.pl);
		pl.setOnClickListener(this);
		zf = (LinearLayout) findViewById(R.id.zf);
		zf.setOnClickListener(this);
		gd = (LinearLayout) findViewById(R.id.gd);
		gd.setOnClickListener(this);
	}
	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		nav.setFinish();
		// sc was disabled in onClick, and every reply re-enables it, including failures and
		// unrelated message types.
		sc.setEnabled(true);
		switch (msg.what) {
			case MessageType.PROCESS_SUCCEED_TWO:{
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				// isSC flips only on Status "1". Otherwise it stays, so the next tap resends the
				// same code. The server's Message is toasted in both cases.
				if(map.get("Status").toString().equals("1")) {
					if(isSC.equals("1")) {
						isSC = "0";
						sc.setBackgroundResource(R.drawable.shoucang_selector);
					} else {
						isSC = "1";
						sc.setBackgroundResource(R.drawable.quxiaoshoucang_selector);
					}
				}
				Toast.makeText(this, map.get("Message").toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			case MessageType.PROCESS_SUCCEED_THREE:
				Toast.makeText(this, ((HashMap<String, Object>) msg.obj).get("Message").toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
	@Override
	public void onClick(View v) {
		if(v == sc) {
			// Disabling sc until handlerMessage runs stops a second tap from sending another
			// request with the same, not yet updated, isSC.
			sc.setEnabled(false);
			Toast.makeText(this, "正在处理", Toast.LENGTH_SHORT).show();
			// For example, with isSC "1" the code sent is "2". After a Status "1" reply isSC
			// becomes "0", and the next tap sends "1".
			if(isSC.equals("1")) {
				manager.favorite(wbid,"2");
			} else {
				manager.favorite(wbid,"1");
			}
		}
		if(v == pl) {
			Intent intent = new Intent();
			intent.putExtra("id", wbid);
			// pl and zf open the same activity; only the tag extra differs, 0 for pl and 1 for zf.
			intent.putExtra("tag", 0);
			intent.setClass(this, CommentRepost.class);
			startActivity(intent);
		}
		if(v == zf) {
			Intent intent = new Intent();
			intent.putExtra("id", wbid);
			intent.putExtra("tag", 1);
			intent.setClass(this, CommentRepost.class);
			startActivity(intent);
		}
		if(v == gd) {
			// The report request goes out only from the dialog's OK button; cancel just dismisses
			// without calling the manager.
			final ReportBox box = new ReportBox(this);
			box.showDialog();
			box.setOKClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					manager.denounce(wbid,"测试举报");
					Toast.makeText(WeiBoDynamicDetail.this, "正在处理", Toast.LENGTH_SHORT).show();
					box.dismiss();
				}
			});
			box.setCancelClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					box.dismiss();
				}
			});
		}
	}
	
}
