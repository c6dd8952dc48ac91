/*
 * Builds a posting screen where the user attaches a picture, from the CamApp screen or the
 * gallery, fills in text fields and publishes through ShowManager. A kind field (1 or 2), chosen
 * by two toggle images, decides which EditTexts setEditorLayout builds into layout_editor, and
 * checkIsLegal and the publish button read those fields. Picture results arrive in
 * onActivityResult, which stores the bitmap in camBitmap and sets isPaicai, a flag the check
 * requires before sending. The manager reports back through handlerMessage, and a success message
 * re-runs onCreate to reset the whole form.
 */
package com.bellevex.view.show;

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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.manage.ShowManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.DensityUtil;
import com.bellevex.util.GPSUtil;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.widget.NavBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShowActivity extends BaseActivity {

	private NavBar navBar; // 导航栏对象
	private ImageView image_location;
	private ImageView image_paicai;
	private ImageView image_gou_caipu;
	private ImageView image_gou_weibo;
	private LinearLayout layout_editor;
	private TextView text_address;
	private Button btn_issue;
	private EditText edit_name;
	private EditText edit_kindname;
	private EditText edit_comment;

	/**
	 * Picture to publish. It is set only in onActivityResult and stays null until a picture comes
	 * back, in which case bitmaptoString sends an empty string.
	 */
	Bitmap camBitmap;
	/**
	 * Created in onCreate with the base class handler, so its results come back to handlerMessage.
	 */
	ShowManager manager;

	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request code for the gallery pick. The camera screen uses the literal code 2, and
	 * onActivityResult tells the two apart by these values.
	 */
	private final int IMAGE_CODE = 0;

	/**
	 * Holds 1 or 2. setDefalut sets it to 1 and only the two toggle images switch it; it picks
	 * both the editor fields and the validation path.
	 */
	private int kind;
	/**
	 * True once a picture has come back; checkIsLegal refuses to publish kind 1 without it.
	 */
	private boolean isPaicai;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPaicai = false;
		setContentView(R.layout.xiucai);
		// A missing extra gives 0, which makes the back button switch the parent MainGroup instead
		// of finishing.
		final int type = getIntent().getIntExtra("type", 0);
		manager = new ShowManager(handler);

		// 定义按钮事件
		navBar = ((NavBar) findViewById(R.id.navBar_show));
		navBar.setType(type);
		navBar.setBottomLineEnabled(false);
		// 返回按钮
		navBar.setNavListener(new NavBar.OnShiClickListener() {

			public void ShiClick() {
				// With type 0 the activity runs inside MainGroup, so back swaps the group's
				// content to ListActivity under the "hot" id and calls setTag(0). getParent() must
				// be a MainGroup here or the cast fails.
				if (type == 0) {
					((MainGroup) getParent()).setActivity(getParent(),
							ListActivity.class, "hot");
					((MainGroup) getParent()).setTag(0);
				} else {
					finish();
				}
			}
		});

		image_paicai = (ImageView) findViewById(R.id.image_paicai);
		image_location = (ImageView) findViewById(R.id.image_location);
		image_gou_caipu = (ImageView) findViewById(R.id.image_caipu);
		image_gou_weibo = (ImageView) findViewById(R.id.image_weibo);
		text_address = (TextView) findViewById(R.id.text_address);
		btn_issue = (Button) findViewById(R.id.btn_fabu);
		layout_editor = (LinearLayout) findViewById(R.id.layout_editor);
		// Must run after all the findViewById calls above, since it writes the toggle images, the
		// editor layout and the address text.
		setDefalut();

		// 处理拍菜事件
		image_paicai.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ShowActivity.this);
				builder.setTitle("选择方式");
				final String[] items = new String[] { "拍照获取", "相册获取" };
				// The item index goes straight to gotoDetial: 0 opens the camera screen and 1 the
				// gallery picker. The preselected item 0 does nothing until it is tapped.
				builder.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								gotoDetial(which);
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

		});

		// 点击地点事件
		image_location.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Works as a toggle. Hidden text is refreshed with the current city name before it
				// is shown, and visible text is just hidden; an INVISIBLE state matches neither
				// branch.
				if (text_address.getVisibility() == View.GONE) {
					text_address.setText(GPSUtil.getCityName(ShowActivity.this));
					text_address.setVisibility(View.VISIBLE);
				} else if (text_address.getVisibility() == View.VISIBLE) {
					text_address.setVisibility(View.GONE);
				}

			}

		});

		// 点击觅菜事件
		image_gou_caipu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Switches only when the other kind is active, so a second tap on the checked
				// image does not rebuild the editor and wipe typed text.
				if (kind == 2) {
					kind = 1;
					image_gou_weibo
							.setBackgroundResource(R.drawable.havenotgou);
					image_gou_caipu.setBackgroundResource(R.drawable.havegou);
					setEditorLayout(kind);
				}
			}
		});

		// 点击微博事件
		image_gou_weibo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Mirror of the handler above; rebuilding the editor discards whatever was typed
				// in the previous fields.
				if (kind == 1) {
					kind = 2;
					image_gou_weibo.setBackgroundResource(R.drawable.havegou);
					image_gou_caipu.setBackgroundResource(R.drawable.havenotgou);
					setEditorLayout(kind);
				}
			}

		});

		// 点击发布事件
		btn_issue.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (checkIsLegal()) {
					// Only kind 1 is sent. The picture goes as Base64 JPEG text and the address as
					// whatever text_address holds, even while it is hidden; handlerMessage clears
					// the loading state on success.
					if (kind == 1) { // 为觅菜
						manager.add(edit_name.getText().toString(), "", "2",
								bitmaptoString(camBitmap), "1", edit_comment
										.getText().toString(), text_address
										.getText().toString());
						navBar.setLoading();
					}
				}
			}

		});

	}

	/**
	 * Encodes bm as JPEG at quality 50, then as Base64 with DEFAULT flags, which break the text
	 * into lines. A null bitmap gives an empty string rather than an exception.
	 */
	public String bitmaptoString(Bitmap bm) {
		String string = "";
		if (null == bm) {
			string = "";
		} else {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
			byte[] bytes = bStream.toByteArray();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);

		}

		return string;
	}

	/**
	 * Uses the same JPEG encoding at quality 60 but returns the raw bytes and has no null check,
	 * so a null bitmap throws.
	 */
	public byte[] bitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 60, bStream);
		return bStream.toByteArray();

	}

	// 设置默认值
	private void setDefalut() {
		image_gou_weibo.setBackgroundResource(R.drawable.havenotgou);
		image_gou_caipu.setBackgroundResource(R.drawable.havegou);
		// Starts in kind 1 with its image checked and shows the city name at once, so a post
		// carries an address unless the user hides it.
		kind = 1;
		setEditorLayout(kind);
		text_address.setText(GPSUtil.getCityName(this));
		text_address.setVisibility(View.VISIBLE);
	}

	protected void setEditorLayout(int kind) {
		// Clears the old fields first. Each call creates new EditTexts, so the fields hold only
		// text typed since the last rebuild.
		layout_editor.removeAllViews();
		if (kind == 1) { // 觅菜
			edit_name = new EditText(this);
			edit_name
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							DensityUtil.dip2px(this, 50)));
			edit_name.setBackgroundColor(0xffe5e5e5);
			edit_name.setHint("  输入菜名");
			// addView applies these FILL_PARENT params with a 6 dp bottom margin, and they take
			// the place of the 50 dp params set just above.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			lp.setMargins(0, 0, 0,
					DensityUtil.dip2px(ShowActivity.this, 6));
			layout_editor.addView(edit_name, lp);

			edit_kindname = new EditText(this);
			edit_kindname
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							DensityUtil.dip2px(this, 50)));
			edit_kindname.setBackgroundColor(0xffe5e5e5);
			edit_kindname.setHint("  添加菜品店名");
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			lp1.setMargins(0, 0, 0,
					DensityUtil.dip2px(ShowActivity.this, 6));
			layout_editor.addView(edit_kindname, lp1);

			edit_comment = new EditText(this);
			edit_comment
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							DensityUtil.dip2px(this, 85)));
			edit_comment.setGravity(Gravity.TOP);
			edit_comment.setBackgroundColor(0xffe5e5e5);
			edit_comment.setHint("  来点评几句吧");
			edit_comment.setMaxEms(140);
			layout_editor.addView(edit_comment);
		} else { // 微博
			edit_comment = new EditText(this);
			edit_comment
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							DensityUtil.dip2px(this, 85)));
			edit_comment.setGravity(Gravity.TOP);
			edit_comment.setBackgroundColor(0xffe5e5e5);
			edit_comment.setMaxEms(140);
			edit_comment.setHint("  来点评几句吧");
			layout_editor.addView(edit_comment);
		}
	}

	// 检查提交数据是否合法
	private boolean checkIsLegal() {
		// Kind 1 needs a non-empty name and a picture, and each failure shows a toast and returns
		// false. Kind 2 always shows a toast and returns false, so only kind 1 posts get through.
		boolean flag = false;
		// 为觅菜
		if (kind == 1) {
			if (edit_name.getText().toString().length() == 0) {
				Toast.makeText(this, "菜名不能为空", Toast.LENGTH_SHORT).show();
				return flag;
			} else if (!isPaicai) {
				Toast.makeText(this, "请拍菜", Toast.LENGTH_SHORT).show();
				return flag;
			} else {
				flag = true;
			}

		}
		if (kind == 2) {
			Toast.makeText(this, "微博模块尚未开发。。", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;

	}

	// 跳转到具体界面
	private void gotoDetial(int which) {

		if (which == 0) {
			Intent intent = new Intent();
			intent.setClass(ShowActivity.this, CamApp.class);
			startActivityForResult(intent, 2);
		} else if (which == 1) {
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
			getAlbum.setType(IMAGE_TYPE);
			startActivityForResult(getAlbum, IMAGE_CODE);
		}
	}

	// 拍摄完成后回调处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are logged and dropped, so the previous picture and isPaicai
		// stay as they were.
		if (resultCode != RESULT_OK) {
			Log.e("Slbw", "ActivityResult resultCode error");
			return;
		}

		ContentResolver resolver = getContentResolver();
		if (requestCode == 2) {
			// The camera screen hands its picture over through the static CamApp.picBitmap field
			// rather than through the result Intent.
			camBitmap = CamApp.picBitmap;
			image_paicai.setImageBitmap(camBitmap);
			isPaicai = true;
		} else if (requestCode == IMAGE_CODE) {

			try {
				// 获得图片的uri
				Uri originalUri = data.getData();
				// Decodes the full image without scaling. If this throws, the catch leaves the
				// earlier picture and isPaicai unchanged, because both are assigned only
				// afterwards.
				Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
						originalUri);
				// 以下位无压缩
				camBitmap = bm;
				image_paicai.setImageBitmap(camBitmap);
				isPaicai = true;
				// 先得到bitmap图片
				// 这里开始的第二部分，获取图片的路径：
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				// 获得用户选择的图片路径所在列的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				cursor.getString(column_index);
			} catch (IOException | RuntimeException e) {
				// The path is never used, so a provider with no file path (no cursor, no DATA
				// column, no row) still leaves the picked picture in place.
				Log.e("Slbw", e.toString());
			}
		}
	}

	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		// Other message codes get only the base class handling above.
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			navBar.setFinish();
			// Calling onCreate(null) again re-inflates the layout, rebuilds every listener and a
			// new ShowManager, and resets kind, isPaicai and the address. camBitmap is kept, but
			// the cleared flag means the next post needs a new picture.
			onCreate(null);
			break;
		}
	}

}
