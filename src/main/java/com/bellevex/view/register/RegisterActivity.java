/*
 * First step of sign-up: checks the email-style account and password with the same rules as
 * LoginActivity and, if they pass, hands both to RegisterInfoActivity as "email" and "password"
 * extras; nothing is sent to the server here.
 */
package com.bellevex.view.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.view.BaseActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private ImageView image_back;
	private Button btn_register;
	private EditText edit_account,edit_password;
	private String rex="^(?=[a-z0-9A-Z][-|\\.]?[a-z0-9A-Z])[a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";//正则表达式
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		image_back=(ImageView)findViewById(R.id.image_back1);
		btn_register=(Button)findViewById(R.id.btn_register);
		edit_account=(EditText)findViewById(R.id.edit_account1);
		edit_password=(EditText)findViewById(R.id.edit_password1);
		btn_register.setOnClickListener(this);
		image_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==btn_register){
			if(checkIsLegal()){
				Intent it=new Intent();
				it.setClass(this, RegisterInfoActivity.class);
				// A RegisterInfoActivity already in the task is reused, and the screens above it
				// are cleared.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it.putExtra("email", edit_account.getText().toString());
				it.putExtra("password", edit_password.getText().toString());
				startActivity(it);
			}else{
				Toast.makeText(this, "输入不合法，请重新输入", Toast.LENGTH_SHORT).show();
			}
		}
		if(v==image_back){
			finish();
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
}
