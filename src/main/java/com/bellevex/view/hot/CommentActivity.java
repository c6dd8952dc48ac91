/*
 * Lets the user write a comment on the item whose "id" came in the launching intent and send it
 * through HotManager. Tapping the publish image runs the length check, and only a passing check
 * calls comment. The reply comes back through handlerMessage, which shows a toast and closes the
 * screen. The nav bar's back action closes the screen without sending.
 */
package com.bellevex.view.hot;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.HotManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;

import java.util.HashMap;

public class CommentActivity extends BaseActivity
{
	HotManager manager;
	private NavBar navBar;
	private EditText edit_comment;
	private ImageView image_fabiao;
	String id;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);		
		// The id is read once here and reused for every send, so the launching intent must carry
		// an "id" extra.
		id = getIntent().getExtras().getString("id");
		manager = new HotManager(handler);
		navBar = (NavBar) findViewById(R.id.navBar_comment);
		image_fabiao = (ImageView) findViewById(R.id.image_fabiao);
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		navBar.setBottomLineEnabled(false);
		navBar.setNavListener(new NavBar.OnShiClickListener()
		{
			public void ShiClick()
			{
				CommentActivity.this.finish();
			}
		});		
		image_fabiao.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				if (checkIsLegal()){
					manager.comment(id,"",edit_comment.getText().toString(),"0");
				}
			}
        });
	}
	
	/**
	 * Returns true only for text of 1 to 140 chars, counted as Java chars. An empty box, or one
	 * with 141 chars, shows a toast and returns false.
	 */
	private boolean checkIsLegal(){
    	boolean isLegal = false;
    	String ss = edit_comment.getText().toString();
    	if (ss.length() == 0) {
    		Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
    	}else{
    		int maxLen=140;
    		if (ss.length()>maxLen){
    			Toast.makeText(this, "超过140汉字最大长度", Toast.LENGTH_SHORT).show();
    		}else{
    			isLegal = true;
    		}
    	}
    	return isLegal;
    }
	
	@Override
    public void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        switch(msg.what){
        case MessageType.PROCESS_SUCCEED_ONE:
        	HashMap<String,Object> map = (HashMap<String,Object>)msg.obj;
        	Toast.makeText(this, "发表成功", Toast.LENGTH_SHORT).show();
        	finish();
        	break;
        }
    }
}
