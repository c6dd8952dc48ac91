/*
 * Lets the signed-in user edit their profile: name, password, sex, birthday, summary and avatar.
 * onCreate wires the views and listeners, then setDefault fills them from the static profile
 * fields on NetRequestUtil. Tapping the avatar opens a chooser whose choice goes to gotoDetial,
 * which starts either the CamApp screen or the system content picker; onActivityResult keeps the
 * picture in camBitmap and shows it. The complete button sends every field through MineManager,
 * with the picture as Base64 JPEG. On PROCESS_SUCCEED_ONE, handlerMessage copies the reply into
 * NetRequestUtil and the "login" preferences, refreshes two other screens and finishes.
 */
package com.bellevex.view.mine;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.MineManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.util.DateUtil;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.view.show.CamApp;
import com.bellevex.widget.NavBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SetInfoActivity extends BaseActivity {

    private ImageView image_man;
    private ImageView image_woman;
    private ImageView image_photo;
    private TextView text_birthday;
    private EditText edit_name;
    private EditText edit_password;
    private EditText edit_comment;
    private Button btn_complete;
    /**
     * 0 marks the woman image and 1 the man image; it is sent to the server as the string "0" or
     * "1".
     */
    private int sex;
    private NavBar navBar;
    final private String IMAGE_TYPE = "image/*";
    /**
     * Request code for the album picker; the camera uses the literal 2, and onActivityResult tells
     * the two apart by these values.
     */
    final private int IMAGE_CODE = 0;
    MineManager manager;
    /**
     * Picture chosen on this screen; it stays null until a pick succeeds, and bitmaptoString then
     * sends an empty string.
     */
    private Bitmap camBitmap;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setinfo);
        // MineManager gets the handler inherited from BaseActivity; handlerMessage below acts on
        // its PROCESS_SUCCEED_ONE message.
        manager = new MineManager(handler);
        navBar = (NavBar) findViewById(R.id.navBar_info);
        navBar.setBottomLineEnabled(false);
        navBar.setNavListener(new NavBar.OnShiClickListener() {

            public void ShiClick() {
                finish();
            }
        });

        image_man = (ImageView) findViewById(R.id.image_man);
        image_woman = (ImageView) findViewById(R.id.image_woman);
        image_photo = (ImageView) findViewById(R.id.image_photo);
        text_birthday = (TextView) findViewById(R.id.text_birthday);

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_comment = (EditText) findViewById(R.id.edit_comment);

        btn_complete = (Button) findViewById(R.id.btn_complete);

        image_photo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Toast.makeText(SetInfoActivity.this, "弹出添加相册", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(SetInfoActivity.this);

                builder.setTitle("选择方式");
                // Item index 0 is the camera and 1 the album, passed unchanged to gotoDetial; item
                // 0 starts checked, and the dialog closes after any tap.
                builder.setSingleChoiceItems(new String[] { "拍照获取", "相册获取" }, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                gotoDetial(which);
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();

                dialog.show();

            }
        });
        image_man.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a change of selection does anything, so tapping the image that is already
                // checked leaves sex and both checkmarks as they are.
                if (sex == 0) {
                    sex = 1;
                    image_woman.setBackgroundResource(R.drawable.havenotgou);
                    image_man.setBackgroundResource(R.drawable.havegou);
                }

            }
        });
        image_woman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sex == 1) {
                    sex = 0;
                    image_woman.setBackgroundResource(R.drawable.havegou);
                    image_man.setBackgroundResource(R.drawable.havenotgou);
                }
            }
        });
        btn_complete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (checkIsLegal()) {
                    // Argument order is name, sex, a fixed "2", the Base64 picture or "" when none
                    // was picked, password, birthday text and summary.
                    manager.userinfo(edit_name.getText().toString(),
                            sex + "",
                            "2",
                            bitmaptoString(camBitmap),
                            edit_password.getText().toString(),
                            text_birthday.getText().toString(),
                            edit_comment.getText().toString()
                            );
                }
            }
        });
        text_birthday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The TextView itself is handed to the date dialog; whatever text it holds when
                // complete is pressed is what gets sent.
                DateUtil.createDateDialog(SetInfoActivity.this, text_birthday);
            }
        });
        // Runs after the listeners are set, so the stored profile overwrites the layout's initial
        // values before the user sees them.
        setDefault();
    }

    public void setDefault() {
        System.out.println(NetRequestUtil.Sex + "++" + NetRequestUtil.Birthday);
        edit_name.setText(NetRequestUtil.UNAME);
        edit_comment.setText(NetRequestUtil.Summary);
        // Any value other than 0 or 1 is kept in sex but leaves both checkmarks as the layout drew
        // them.
        sex = Integer.parseInt(NetRequestUtil.Sex);
        if (sex == 0) {
            image_woman.setBackgroundResource(R.drawable.havegou);
            image_man.setBackgroundResource(R.drawable.havenotgou);
        } else if (sex == 1) {
            image_woman.setBackgroundResource(R.drawable.havenotgou);
            image_man.setBackgroundResource(R.drawable.havegou);
        }
        // An empty stored birthday shows a fixed default instead, which is then sent unless the
        // user picks a date.
        if (NetRequestUtil.Birthday.equals("")) {
            text_birthday.setText("2011-11-11");
        } else {
            text_birthday.setText(NetRequestUtil.Birthday);
        }

        edit_password.setText(NetRequestUtil.Password);
        AsyncImageLoader loader = new AsyncImageLoader();
        // The remote avatar is set as the background, while a picked picture goes through
        // setImageBitmap, so a new pick draws over it.
        if (!"".equals(NetRequestUtil.Avatar)) {
            loader.loadDrawable(NetRequestUtil.Avatar, 0, new AsyncImageLoader.ImageCallback() {

                public void imageLoaded(Drawable imageDrawable, int pos) {
                    image_photo.setBackgroundDrawable(imageDrawable);
                }

            });
        }
    }

    /**
     * 图片转换为字符串
     */

    public String bitmaptoString(Bitmap bm) {
        // Example: a null bitmap returns ""; otherwise the bitmap is compressed to JPEG at quality
        // 100 and Base64-encoded with DEFAULT flags, which inserts line breaks into long output.
        String s;
        if (bm == null) {
            s = "";
        } else {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
            s = Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
        }
        return s;
    }

    private boolean checkIsLegal() {
        return true;
    }
    /**
     * Request code 2 marks the camera screen and IMAGE_CODE the album; any other index starts
     * nothing.
     */
    private void gotoDetial(int which) {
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
        // A cancelled or failed result returns before the image view is touched, so the previously
        // shown picture stays.
        if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个的返回码
            Log.e("Slbw", "ActivityResult resultCode error");
            return;
        }
        ContentResolver cr = this.getContentResolver();
        // Code 2 is the camera request and IMAGE_CODE is the album request, both from
        // gotoDetial. The camera image is read from the static CamApp.picBitmap, not from the
        // result intent.
        if (requestCode == 2) {
            camBitmap = CamApp.picBitmap;
        } else if (requestCode == IMAGE_CODE) {
            try {
                Uri originalUri = data.getData(); //  获得图片的uri
                Bitmap bm = MediaStore.Images.Media.getBitmap(cr, originalUri); //  显得到bitmap图片
                // This is assigned once getBitmap has read the picture. An IOException leaves the
                // earlier bitmap, possibly null, in place.
                camBitmap = bm;

                // 这里开始的第二部分，获取图片的路径：
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ， 这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                String path = cursor.getString(column_index);
                Log.d("图片路径", path);
            } catch (IOException | RuntimeException e) {
                // The path is only logged, so a provider with no file path (no cursor, no DATA
                // column, no row) still leaves the picked picture in place.
                Log.e("Slbw", e.toString());
            }
        }
        // Both branches end here; for any other request code this just shows the current picture
        // again.
        image_photo.setImageBitmap(camBitmap);
    }

    @Override
    public void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        switch (msg.what) {
        // The reply's map holds the fields as saved by the server, and they replace the in-memory
        // profile.
        case MessageType.PROCESS_SUCCEED_ONE:
            Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
            // Optional keys fall back to an empty string; Sex is read without that check.
            NetRequestUtil.UNAME = map.containsKey("Uname") == true ? map.get("Uname")
                    .toString() : "";
            // The password comes from the edit box, not from the reply.
            NetRequestUtil.Password = edit_password.getText().toString();
            NetRequestUtil.Birthday = map.containsKey("Birthday") == true ? map.get("Birthday")
                    .toString() : "";
            NetRequestUtil.Summary = map.containsKey("Summary") == true ? map.get("Summary")
                    .toString() : "";
            NetRequestUtil.Sex = map.get("Sex").toString();
            NetRequestUtil.Avatar = map.containsKey("Avatar") == true ? map.get("Avatar")
                    .toString() : "";
            // Saved under the same key names so the stored profile matches NetRequestUtil; commit
            // writes synchronously before the other screens are refreshed.
            SharedPreferences loginSP = getSharedPreferences("login", MODE_PRIVATE);
            SharedPreferences.Editor editor2 = loginSP.edit();
            editor2.putString("UNAME", NetRequestUtil.UNAME);
            editor2.putString("Password", NetRequestUtil.Password);
            editor2.putString("Birthday", NetRequestUtil.Birthday);
            editor2.putString("Summary", NetRequestUtil.Summary);
            editor2.putString("Sex", NetRequestUtil.Sex);
            editor2.putString("Avatar", NetRequestUtil.Avatar);
            editor2.commit();
            // Both screens are reached through static instance fields so their displayed name and
            // text follow the new profile before this screen closes.
            ListActivity.listActivity.SetNavText();
            MineActivity.mineActivity.setContentText();
            SetInfoActivity.this.finish();
            break;
        default:
            break;
        }

    }

}
