/*
 * File helpers over paths. Existence and deletion checks give false for a null path, readFile
 * loads a whole file as UTF-8 text, and the property methods read, change and rewrite a properties
 * file while ignoring I/O errors.
 */
package cn.uc.gamesdk.lib.util.file;

import android.os.Environment;

import cn.uc.gamesdk.lib.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 文件工具。
 */
public class FileUtil {
	/** 外部存储根目录 */
	public static String getRootDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static File getFile(String path) {
		return new File(path);
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * Collects every 4 KiB block in memory and decodes UTF-8 only after the last read, so a
	 * multi-byte character split across blocks still decodes. Open and read errors propagate to
	 * the caller.
	 */
	public static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	/** 读取 properties 文件中的值，没有时返回 null */
	public static String readProperty(String path, String key) {
		return loadProperties(path).getProperty(key);
	}

	/** 写入 properties 文件，目录不存在时创建 */
	public static void writeProperty(String path, String key, String value) {
		// Existing keys are loaded first because the file is rewritten whole; without that, every
		// other key would be lost. Any failure is ignored without a report.
		Properties props = loadProperties(path);
		props.setProperty(key, value);
		FileOutputStream out = null;
		try {
			new File(path).getParentFile().mkdirs();
			out = new FileOutputStream(path);
			props.store(out, null);
		} catch (Exception e) {
		} finally {
			IoUtils.closeQuietly(out);
		}
	}

	/**
	 * A missing or unreadable file yields an empty Properties, so readProperty returns null and
	 * writeProperty starts from nothing.
	 */
	private static Properties loadProperties(String path) {
		Properties props = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			props.load(in);
		} catch (Exception e) {
		} finally {
			IoUtils.closeQuietly(in);
		}
		return props;
	}
}
