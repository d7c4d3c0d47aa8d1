/*
 * Maps resource projects to directories. On disk they sit under "ucgamesdk" in the app files
 * directory, and in assets under the same relative name; the disk path needs SdkConfig.context
 * set.
 */
package cn.uc.gamesdk.lib.util;

import cn.uc.gamesdk.lib.config.SdkConfig;

import java.io.File;

/**
 * 资源工程的目录。
 */
public class PathUtil {
	private static final String SDK_DIR = "ucgamesdk";

	/** 资源工程在磁盘上的目录：应用 files 目录下的 ucgamesdk/<工程> */
	public static String resolveProjectDir(String projectDir) {
		return new File(new File(SdkConfig.context.getFilesDir(), SDK_DIR), projectDir).getPath();
	}

	/** assets 中的相对目录 */
	public static String resolveAssetsDir() {
		return SDK_DIR;
	}
}
