/*
 * Previews the camera on a SurfaceView, and a tap takes a picture that is decoded into the static
 * picBitmap before the screen returns RESULT_OK. The camera is opened in onResume and released in
 * onPause. The preview needs both an open camera and a valid surface.
 */
package com.bellevex.view.show;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bellevex.R;

import java.io.IOException;

/**
 * 拍照界面：预览相机画面，点击画面拍照。照片放在静态的 picBitmap 里，返回 RESULT_OK。
 */
public class CamApp extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	private static final String TAG = "CamApp";
	/** 最近一次拍下的照片 */
	public static Bitmap picBitmap;
	private Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camapp);
		SurfaceView surface = (SurfaceView) findViewById(R.id.surface_camera);
		holder = surface.getHolder();
		holder.addCallback(this);
		surface.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		// Both onResume and surfaceCreated call this, and a call that finds the camera or the
		// surface not yet ready simply returns.
		if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "预览失败", e);
		}
	}

	@Override
	public void onClick(View v) {
		// The camera is null after onPause, or when Camera.open found no camera.
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera c) {
				// The bitmap outlives this screen in the static field; finish leads to onPause,
				// which releases the camera.
				picBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
