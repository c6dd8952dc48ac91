/*
 * Second sign-up step: collects a nickname, a sex choice and an optional photo, then calls
 * LoginManager.register with the email and password passed in by RegisterActivity. The photo comes
 * from CamApp or the system picker through onActivityResult, is kept in camBitmap and is sent as a
 * Base64 JPEG string. A PROCESS_SUCCEED_ONE message in handlerMessage sends the user back to
 * LoginActivity to sign in.
 */
package com.bellevex.view.register;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.LoginManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.show.CamApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener{
	private ImageView image_back,image_add,image_man,image_woman;
	private EditText edit_nickname;
	private Button btn_start;
	/**
	 * Starts at 0 and is changed only by the two sex icons; it is sent as the string "0" or "1".
	 */
	private int sex;//性别  0：女  1：男
	private String email,password;
	private Bitmap camBitmap;
	private final String IMAGE_TYPE="image/*";
	private final int IMAGE_CODE=0;
	LoginManager manager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_perfect);
		// Expects the "email" and "password" extras that RegisterActivity puts in its intent.
		email=getIntent().getExtras().getString("email");
		password=getIntent().getExtras().getString("password");
		manager = new LoginManager(handler);
		sex=0;
		image_add=(ImageView)findViewById(R.id.image_addphoto);
		image_woman=(ImageView)findViewById(R.id.image_sex_woman);
		image_man=(ImageView)findViewById(R.id.image_sex_man);
		image_back=(ImageView)findViewById(R.id.image_back2);
		edit_nickname=(EditText)findViewById(R.id.edit_goodname);
		btn_start=(Button)findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);
		image_add.setOnClickListener(this);
		image_man.setOnClickListener(this);
		image_woman.setOnClickListener(this);
		image_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==btn_start){
			if(checkIsLegal()){
				// camBitmap is still null when no photo was chosen, and bitmaptoString turns that
				// into an empty string.
				manager.register(email, password, edit_nickname.getText().toString(), sex+"", "2", bitmaptoString(camBitmap));
			}else{
				Toast.makeText(this, "输入不合法，请重新输入", Toast.LENGTH_SHORT).show();
			}
		}
		if(v==image_add){
			Toast.makeText(this, "添加图片", Toast.LENGTH_SHORT).show();
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("选择方式");
			// Item 0 is the camera and item 1 the album; tapping an item starts that source at
			// once and closes the dialog, so there is no confirm button.
			builder.setSingleChoiceItems(new String[]{"拍照获取","相册获取"}, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoDetial(which);
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		if(v==image_man){
			sex=1;
			image_man.setBackgroundResource(R.drawable.register_man_sel);
			image_woman.setBackgroundResource(R.drawable.register_woman_unsel);
		}
		if(v==image_woman){
			sex=0;
			image_man.setBackgroundResource(R.drawable.register_man_unsel);
			image_woman.setBackgroundResource(R.drawable.register_woman_sel);
		}
		if(v==image_back){
			finish();
		}
	}
	
	/**
	 * Compresses to JPEG at quality 60 and Base64-encodes the bytes with DEFAULT flags, which wrap
	 * lines; a null bitmap yields "".
	 */
	public String bitmaptoString(Bitmap bm){
		String image = "";
		if(bm==null){
			image="";
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		}
		return image;
	}

	
	private boolean checkIsLegal(){
		// 不做校验，始终视为合法
		return true;
	}
		/*
		 * 直接跳转到选择界面
		 */
		private void gotoDetial(int which) {
			// Request code 2 marks the camera and IMAGE_CODE (0) marks the picker;
			// onActivityResult uses these codes to tell the results apart.
			if (which == 0) {
				Intent intent = new Intent();
				intent.setClass(this, CamApp.class);
				startActivityForResult(intent, 2);
			} else if (which == 1) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
				getAlbum.setType(IMAGE_TYPE);
				startActivityForResult(getAlbum, IMAGE_CODE);
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled or failed pick returns here and leaves the earlier photo and preview
			// untouched.
			if (resultCode != RESULT_OK) {
				Log.e("Slbw", "ActivityResult resultCode error");
				return;
			}
			ContentResolver resolver = getContentResolver();
			/* 此处的用于判断接收的Activity是不是你想要的那个 */
			if (requestCode == 2) {
				// CamApp hands over its picture through the static picBitmap, so that field must
				// be set before CamApp returns RESULT_OK.
				camBitmap=CamApp.picBitmap;
			} else if (requestCode == IMAGE_CODE) {
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					// The bitmap is stored before the path lookup, so a failure there keeps the
					// picture; if getBitmap itself throws, camBitmap keeps its earlier value.
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
							originalUri); // 显得到bitmap图片
					camBitmap = bm;

					String[] proj = { MediaStore.Images.Media.DATA };
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					// 按我个人理解 这个是获得用户选择的图片的索引值
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = cursor.getString(column_index);
					Log.d("图片路径", path);
				} catch (IOException | RuntimeException e) {
					// The path is only logged, so a provider with no file path (no cursor, no
					// DATA column, a null path) still leaves the picked picture in place.
					Log.e("Slbw", e.toString());
				}
			}
			// Runs for every OK result and refreshes the preview from camBitmap.
			image_add.setImageBitmap(camBitmap);
		}
		
		@Override
		public void handlerMessage(Message msg) {
			super.handlerMessage(msg);
			switch (msg.what) {
			case MessageType.PROCESS_SUCCEED_ONE:
				HashMap hm = (HashMap) msg.obj;
				Toast.makeText(this, "注册成功，请登录！", Toast.LENGTH_SHORT).show();
				Intent it = new Intent();
				it.setClass(this, LoginActivity.class);
				// If a LoginActivity is already in the task, it is brought back and the
				// registration screens above it are cleared; otherwise a new one starts.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				break;

			}
		}
}
