/*
 * Loads images by URL on a pool of six worker threads and passes each result, with the caller's
 * position, to ImageCallback on the Handler's thread. A soft-reference map keyed by URL is checked
 * before downloading. cancelLoading sets a volatile flag that is read before work starts and again
 * just before the callback runs.
 */
package com.bellevex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 加载网络图片的工具类
 *
 */
public class AsyncImageLoader {
	private final static String TAG = "AsyncImageLoader";
	//为true时取消加载及回调
	private volatile boolean isCancel = false;

	// 图片的软引用缓存
	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	//线程池
	private ExecutorService executorService = Executors.newFixedThreadPool(6);
	{
		// Screens cancel a loader and take a new one on each refresh, so an idle pool's threads
		// end instead of outliving the loader.
		((ThreadPoolExecutor) executorService).setKeepAliveTime(60, TimeUnit.SECONDS);
		((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
	}

	/**
	 * new Handler() binds to the constructing thread's Looper, so the loader must be created on a
	 * thread that has one, and callbacks run there.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * 根据url,异步加载图片，缓存中有图片时直接使用缓存，否则从网络下载。
	 * 加载完成后在Handler所在线程中回调。
	 */
	public Drawable loadDrawable(final String imageUrl,final int pos,
			final ImageCallback callback) {
		// The request is only queued and null is returned at once; the Drawable reaches the caller
		// only through callback. With all six threads busy, further URLs wait in the pool's
		// unbounded queue.
		executorService.submit(new Runnable() {
			public void run() {
				try {
					if (!isCancel){
						Drawable drawable;
						//判断缓存
						if(imageCache.containsKey(imageUrl)){
							//缓存的URL
							Log.d(TAG, "请求的URL是: "+imageUrl);
							SoftReference<Drawable> currentCache=imageCache.get(imageUrl);
							// The collector may clear a soft reference under memory pressure; the
							// image is then downloaded again.
							if(null!=currentCache.get()){
								//使用当前缓存的图片
								Log.d(TAG, "使用的是缓存图片.");
								drawable=imageCache.get(imageUrl).get();
							}else{
								//重新下载
								drawable=loadImageFromUrl2(imageUrl);
							}
						}else{
							drawable = loadImageFromUrl2(imageUrl);
						}
						final Drawable drawable1 = drawable;
						//发送消息,让worker thread向main thread发送消息,由mian thread响应消息来设置图片
						handler.post(new Runnable() {
							public void run() {
								// The flag is read again on the Handler's thread, so a cancel that
								// comes after the download but before delivery still drops the
								// result.
								if (!isCancel)
									// 调用回调函数
									callback.imageLoaded(drawable1,pos);
							}
						});
					}
				} catch (Exception e) {
					// Because the task goes through submit, this exception is stored in the
					// returned Future, which loadDrawable does not keep, instead of reaching a
					// thread's handler.
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	//http请求方式获取url对应的图片
	private Drawable loadImageFromUrl(String imageUrl) {
		try {
			return Drawable.createFromStream(new URL(imageUrl).openStream(),
					"image.png");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the whole response into memory through an 8 KB buffered stream in 1 KB chunks before
	 * decoding, so the download must fit in memory as bytes.
	 */
	public static Drawable loadImageFromUrl2(String url){
		InputStream inputStream=null;
		ByteArrayOutputStream out=null;
		URL m=null;
		try {
			m=new URL(url);
			inputStream=m.openStream();
			// 设置缓冲
			BufferedInputStream bis = new BufferedInputStream(inputStream, 8192);
			//下载输出流
			out= new ByteArrayOutputStream();
			// 缓冲容器
			byte[] buffer = new byte[1024];
			// 实际获得大小
			int len = 0;
			// 开始读取输出
			while ((len = bis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] data = out.toByteArray();
		// decodeByteArray returns null when the bytes are not an image format it supports, and the
		// BitmapDrawable then wraps null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		return new BitmapDrawable(bitmap);
	}

	/**
	 * Passing true skips tasks not yet started and callbacks not yet run, while downloads already
	 * under way still finish; passing false lets loading resume.
	 */
	public void cancelLoading(boolean isCancel){
		this.isCancel = isCancel;
	}

	//刷新界面图片的回调,适合多线程回调
	public interface ImageCallback {
		/**
		 * pos is handed back unchanged from loadDrawable so the receiver can match the image to
		 * the request that asked for it.
		 */
		public void imageLoaded(Drawable imageDrawable,int pos);
	}
	
}
