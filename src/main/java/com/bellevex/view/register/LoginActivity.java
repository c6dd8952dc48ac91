/*
 * Signs a user in with an email-style account and password, which are checked on the device before
 * LoginManager.login is called. onCreate restores the remember-password choice and any saved
 * credentials from the "remember" preferences and routes every click to onClick. The checkbox
 * state lives only in isRemember until a PROCESS_SUCCEED_ONE message reaches handlerMessage. That
 * handler saves the choice with the credentials, copies the session fields from NetRequestUtil
 * into the "login" preferences and finishes with RESULT_OK.
 */
package com.bellevex.view.register;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.LoginManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_login,btn_register;
	private ImageView image_sina,image_qq,image_back;//分享新浪腾讯微博按钮，返回按钮
	private ImageView image_remember;//是否记住密码
	private EditText edit_account,edit_password;//输入账号和密码
	private boolean isRemember;////是否记住密码  记住：true  否则：false
	private TextView text_forgetPassword;//忘记密码按钮
	private String account;
	private String password;
	private String rex="^(?=[a-z0-9A-Z][-|\\.]?[a-z0-9A-Z])[a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";//正则表达式 
	SharedPreferences rememberSP;
	SharedPreferences loginSP;
	LoginManager manager;
	private Activity witchActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		witchActivity=(Activity)getIntent().getSerializableExtra("activity");
		rememberSP=getSharedPreferences("remember", MODE_PRIVATE);
		loginSP=getSharedPreferences("login", MODE_PRIVATE);
		image_sina=(ImageView)findViewById(R.id.image_sina);
		image_qq=(ImageView)findViewById(R.id.image_qq);
		image_back=(ImageView)findViewById(R.id.image_back);
		image_remember=(ImageView)findViewById(R.id.image_remember);
		btn_login=(Button)findViewById(R.id.btn_login);
		btn_register=(Button)findViewById(R.id.btn_register);
		text_forgetPassword=(TextView)findViewById(R.id.text_forgetpassword);
		edit_account=(EditText)findViewById(R.id.edit_account);
		edit_password=(EditText)findViewById(R.id.edit_password);
		// Defaults to true when nothing has been stored yet, so on a first launch the box shows
		// ticked.
		isRemember=rememberSP.getBoolean("isRemember", true);//获取“是否记住密码”的值
		
		
		/*
		 * 根据“是否记住密码”的值，选择图片是否打勾
		 * 若打勾，读取记住的用户名和密码
		 */
		if(isRemember)
		{
			image_remember.setBackgroundResource(R.drawable.havegou);
			account=rememberSP.getString("account", "");
			password=rememberSP.getString("password", "");
			// The fields are filled only when an account was saved; an empty stored account leaves
			// both boxes blank.
			if(account.length()!=0)
			{
				edit_account.setText(account);
				edit_password.setText(password);
			}
		}
		else
		{
			image_remember.setBackgroundResource(R.drawable.havenotgou);
		}
		// The manager is given this screen's handler, and handlerMessage acts only on
		// PROCESS_SUCCEED_ONE, so nothing is saved here for any other reply.
		manager = new LoginManager(handler);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		text_forgetPassword.setOnClickListener(this);
		image_remember.setOnClickListener(this);
		image_sina.setOnClickListener(this);
		image_qq.setOnClickListener(this);
		image_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==btn_login)
		{
			if(checkIsLegal()){
				manager.login(edit_account.getText().toString(), edit_password.getText().toString());
			}else{
				Toast.makeText(this, "输入不合法，请重新输入", Toast.LENGTH_SHORT).show();
			}
		}
		if(v==btn_register)
		{
			Intent it=new Intent();
			it.setClass(LoginActivity.this, RegisterActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a RegisterActivity already in the task and drops
			// the screens above it, instead of stacking a second copy.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
		}
		// Toggling changes only the field and the icon; the choice reaches preferences only after
		// a successful login.
		if(v==image_remember)
		{
			if(isRemember)
			{
				isRemember=false;
				image_remember.setBackgroundResource(R.drawable.havenotgou);
			}
			else
			{
				isRemember=true;
				image_remember.setBackgroundResource(R.drawable.havegou);
			}
		}
		if(v==image_sina){
			Toast.makeText(this, "新浪登录", Toast.LENGTH_SHORT).show();
		}
		if(v==image_qq){
			Toast.makeText(this, "qq登录", Toast.LENGTH_SHORT).show();
		}
		if(v==image_back){
			finish();
		}
		if(v==text_forgetPassword){
			Intent it = new Intent();
			it.setClass(LoginActivity.this, RetrievePasswordActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
		}
	}
	
	
	private boolean checkIsLegal(){
		String ss=edit_account.getText().toString();
		String pw=edit_password.getText().toString();
		System.out.println(ss+"_ddd");
		if(ss.length()==0||pw.length()==0){
			return false;
		}else{
			for(int i=0;i<ss.length();i++){
				if(ss.charAt(i)==' '){
					return false;
				}
			}
			for(int i=0;i<pw.length();i++){
				if(pw.charAt(i)==' '){
					return false;
				}
			}
			if(ss.matches(rex)){
				return true;
			}
			return false;
		}
	}
	
	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		// Only PROCESS_SUCCEED_ONE is handled; other codes get only the superclass handling.
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			SharedPreferences.Editor editor=rememberSP.edit();
			editor.putBoolean("isRemember", isRemember);
			// When remembering is off, any earlier stored credentials are removed rather than left
			// in the preferences.
			if(isRemember)
			{
				editor.putString("account", edit_account.getText().toString());
				editor.putString("password", edit_password.getText().toString());
			}
			else
			{
				editor.remove("account");
				editor.remove("password");
			}
			editor.commit();
			
			SharedPreferences.Editor editor2 = loginSP.edit();
			editor2.putBoolean("isLogin", true);
			// The static fields of NetRequestUtil are read when this message is handled, so they
			// must already hold the signed-in user's session and profile.
			editor2.putString("OAUTH_TOKEN", NetRequestUtil.OAUTH_TOKEN);
			editor2.putString("OAUTH_TOKEN_SECRET", NetRequestUtil.OAUTH_TOKEN_SECRET);
			editor2.putString("UID", NetRequestUtil.UID);
			editor2.putString("UNAME", NetRequestUtil.UNAME);
			editor2.putString("Email", NetRequestUtil.Email);
			editor2.putString("Password", NetRequestUtil.Password);
			editor2.putString("Birthday", NetRequestUtil.Birthday);
			editor2.putString("Summary", NetRequestUtil.Summary);
			editor2.putString("Sex", NetRequestUtil.Sex);
			editor2.putString("Avatar", NetRequestUtil.Avatar);
			editor2.commit();
			Toast.makeText(this, "登录成功!", Toast.LENGTH_SHORT).show();
			// A caller that started this screen for a result sees RESULT_OK before the screen
			// closes.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}
}
