/*
 * Caches network images on disk: getBitmap turns the URL into a file name with CryptoUtil.digest
 * inside the app cache directory. It decodes that file when it exists and is non-empty; otherwise
 * it downloads the image over HTTP GET and writes it back as PNG. One instance is shared through
 * getInstance. The cache directory is read from SdkConfig.context when the class is first
 * initialized, so that context must already be set by then.
 */
package cn.uc.gamesdk.lib.util.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.IoUtils;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片缓存, 从网络获取的图片以 PNG 格式保存在缓存目录中, 再次获取时优先从磁盘读取
 */
public class ImageLruCache {

	private static final String TAG = "ImageLruCache";
	/**
	 * Resolved once at class load, so a later change of SdkConfig.context does not move the cache.
	 */
	private static final String cacheDir = SdkConfig.context.getCacheDir()
			.toString();
	
	private static ImageLruCache instance = null;

	@TargetApi(12)
	private ImageLruCache() {

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ImageLruCache getInstance() {
		if (instance == null) {
			instance = new ImageLruCache();
		}
		return instance;
	}

	private void saveBitmap(Bitmap bitmap, String filename) {
		OutputStream out = null;
		try {
			if (bitmap != null) {
				File imgFile = new File(cacheDir + File.separator + filename);
				// An existing file is removed and recreated so the new PNG replaces it from the
				// start.
				if (imgFile.exists())
					imgFile.delete();
				imgFile.createNewFile();
				out = new FileOutputStream(imgFile);
				// PNG is lossless, so the quality argument 0 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
				out.flush();
			}

		} catch (IOException e) {
			SdkLog.debug(TAG, "saveBitmap", "保存文件" + filename + "出错");

		} finally {
			IoUtils.close(out);
		}
	}

	private Bitmap downloadBitmap(String uri) {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(uri);

			if (imageUrl != null) {

				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();

				// 连接超时 5秒
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				// Only HTTP 200 yields a stream; any other status leaves inputStream null, so the
				// method returns null.
				if (conn.getResponseCode() == 200) {
					// 连接成功
					inputStream = conn.getInputStream();
				} else {
					inputStream = null;
				}
			} else {
				inputStream = null;
			}

			if (inputStream != null) {
				SdkLog.debug(TAG, "getbitmapFromUrl", "正在获取图片:" + uri);
				bitmap = BitmapFactory.decodeStream(inputStream);
				SdkLog.debug(TAG, "getbitmapFromUrl", "获取图片:" + uri + " 成功");
			}

		} catch (Exception e) {
			e.printStackTrace();
			SdkLog.warn(TAG, "getBitmapFromUrl", "网络获取图片失败");

		} finally {
			IoUtils.close(inputStream);
		}
		return bitmap;

	}

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		String filePath = cacheDir + File.separator + CryptoUtil.digest(url);
		// A zero-length file, such as one left when compress failed after createNewFile, counts as
		// missing and triggers a new download.
		if (!FileUtil.exists(filePath)
				|| (FileUtil.exists(filePath) && FileUtil.getFile(filePath)
						.length() == 0)) {
			bitmap = downloadBitmap(url);
			this.saveBitmap(bitmap, CryptoUtil.digest(url));
		} else {
			bitmap = BitmapFactory.decodeFile(filePath);
		}

		return bitmap;
	}
}
