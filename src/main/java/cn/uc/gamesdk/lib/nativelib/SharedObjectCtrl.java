/*
 * Copies native libraries listed in an assets manifest into an app-private directory so they can
 * be loaded by absolute path. releaseSo picks the manifest under a 32 or 64 subfolder, chosen from
 * the device's primary ABI. It copies each listed file, skipping any whose existing copy matches
 * the MD5 given in the manifest. getSoPath then resolves a name inside that directory, so it finds
 * a file only after releaseSo has copied it.
 */
package cn.uc.gamesdk.lib.nativelib;

import android.os.Build;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.IoUtils;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loading this class reads SdkConfig.context through SO_DIR_PATH, so the context must be set
 * before any member is used.
 */
public class SharedObjectCtrl {

	private static final String LOG_TAG = "SharedObjectCtrl";
	
	
/*
 * ngutil so库的文件名
 */
public static final String NGUTIL_LIB_NAME = "libsdk_ngutil.so";
/*
 * 请保持so.list和dir路径的大小写不变。
 * so库释放到的本地存放路径
 */
public static final String SO_DIR_PATH = SdkConfig.context.getFilesDir().getParent()+File.separator+"ucgamesdk"+File.separator+"so";


/**
 * 对应存放so库的路径，相对路径：assets
 * ps: 请保持so.list和dir路径的大小写不变。
 */
public static final String SO_DIR_RELATIVE = "ucgamesdk"+File.separator+"so";

/**
 * so库清单描述文件。相对路径assets
 * 请保持so.list和dir路径的大小写不变。
 */
public static final String SO_LIST_FILE = "so.list";

/**
 * 获取so库的完整路径。可直接用与System.load()
 * @param name 文件名
 * @return  文件的完整路径，文件不存在时返回空字符串
 */
public static String getSoPath(String name){
	String res = SO_DIR_PATH + File.separator + name;
	// An absent file yields "" rather than a path, so callers must check the result before passing
	// it to System.load.
	if (!new File(res).exists()) {
		res = "";
	}
	return res;
}
/**
 * 将assets中的动态链接库拷贝到内置的存储上
 */
public static void releaseSo(){
	BufferedReader reader = null;
	InputStream is = null;
	InputStreamReader streamReader = null;
	try {
		int bit = getAbiBitness();
		// On an arm64-v8a device, for example, this becomes ucgamesdk/so/64/so.list.
		String soListPath = SO_DIR_RELATIVE+File.separator+bit+File.separator+SO_LIST_FILE;
		is = SdkConfig.context.getAssets().open(soListPath);
		streamReader = new InputStreamReader(is);
		reader = new BufferedReader(streamReader);
		String line;
		// 确保本地的sdk so目录存在，再把清单中的.so文件复制过去
		FileOutputStream fos = null;
		InputStream in = null;
		FileInputStream existingStream = null;
		// Creating the directory before the loop lets each FileOutputStream open its target file.
		new File(SO_DIR_PATH).mkdirs();
		while ((line = reader.readLine()) != null) {
			// Each manifest line is name,md5. A line without a comma has no checksum, so soMd5
			// stays null.
			String[] soInfos = line.split(",");
			String soName = soInfos[0];
			String soMd5 = null;
			if (soInfos.length >= 2) {
				soMd5 = soInfos[1];
			}
			byte[] buffer = new byte[1024];
			try {
				in = SdkConfig.context.getAssets().open(SO_DIR_RELATIVE+File.separator+bit+File.separator+soName);
				// 复制文件
				File dstfile = new File(SO_DIR_PATH+File.separator+soName);
				if (dstfile.exists()) {// 先判定目标文件是否存在；存在的话就校验下md5是否正确
					existingStream = new FileInputStream(dstfile);
					String realMd5 = CryptoUtil.md5(existingStream);
					SdkLog.debug(LOG_TAG, "releaseSo", soName + " : " + realMd5 +" : "+ soMd5);
					// 校验md5
					if (StringUtil.isEqual(soMd5, realMd5)) {
						// continue still runs the finally block, which closes the stream used for
						// hashing.
						continue;// md5相等，跳过释放过程。
					} else {// 删除文件，准备接下来重拷贝
						SdkLog.debug(LOG_TAG, "releaseSo", "so\u5e93: " + soName + " md5\u4e0d\u5339\u914d\uff0c\u9700\u8981\u91cd\u65b0\u91ca\u653e ");
						dstfile.delete();
					}
				} else {
					dstfile.createNewFile();// 创建目标文件
				}
				// Opening with append false creates or truncates the file, so the copy holds only
				// the asset bytes.
				fos = new FileOutputStream(dstfile, false);
				int byteCount = 0;
				// read returns -1 at the end of the stream, and the > 0 test stops the loop there.
				while ((byteCount = in.read(buffer)) > 0) {
					fos.write(buffer, 0, byteCount);
				}
				SdkLog.debug(LOG_TAG, "releaseSo", "release so file: " + soName + " succ");
			} catch (IOException e) {
				SdkLog.errorWithCode(LOG_TAG, "releaseSo", "io", "\u590d\u5236so:" + soName + "\u9519\u8bef", e, 2, CommonConst.MVE);
			}finally {
				IoUtils.closeQuietly(existingStream);
				IoUtils.closeQuietly(fos);
				IoUtils.closeQuietly(in);
			}
		}
	} catch (FileNotFoundException fe) {
		// A missing manifest is logged only at debug level, and nothing is copied.
		SdkLog.debug(LOG_TAG, "releaseSo", "\u8bfb\u53d6so.list\u6587\u4ef6\u5931\u8d25\uff0c\u53ef\u80fd\u4e0d\u5b58\u5728\u4e8eassets");
		fe.printStackTrace();
	} catch (IOException e) {
		SdkLog.errorWithCode(LOG_TAG, "releaseSo", "io", "\u8bfb\u53d6so.list\u9519\u8bef", e, 2, CommonConst.MVE);
	} catch (RuntimeException e) {
		e.printStackTrace();
	}finally{
		IoUtils.closeQuietly(is);
		IoUtils.closeQuietly(streamReader);
		IoUtils.closeQuietly(reader);
	}
}

/**
 * 获取cpu位数
 * 
 * @return 位数32/64
 */
public static int getAbiBitness() {
	return getBitnessForAbi(getCpuAbi());
}

/**
 * 获取cpu的位数
 * @param abi  cpu的abi属性
 * @return   位数32/64
 */
private static int getBitnessForAbi(String abi) {
	// Any ABI not matched below, such as an unknown string, falls back to 32.
	int bit = 32;

	if (abi.equals("armeabi") || abi.equals("armeabi-v7a")) {
		// 32 bit
		bit = 32;
	} else if (abi.equals("x86") || abi.equals("mips")) {
		// 32 bit
		bit = 32;
	} else if (abi.equals("arm64-v8a")) {
		// 64 bit
		bit = 64;
	} else if (abi.equals("x86_64") || abi.equals("mips64")) {
		// 64 bit
		bit = 64;
	}
	return bit;
}

/**
 * 获取cpu的ABI属性
 * @return Build.CPU_ABI
 */
public static String getCpuAbi(){
	// Returns the primary ABI string, for example arm64-v8a, which getBitnessForAbi maps to 64.
	return Build.CPU_ABI;
}



}
