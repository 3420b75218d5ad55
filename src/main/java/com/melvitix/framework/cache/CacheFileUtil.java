package com.melvitix.framework.cache;

import com.melvitix.framework.util.LogUtil;
import com.melvitix.iap.utils.RsaCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 轻应用缓存文件: 缓存目录, 写文件, 文件MD5.
 */
public class CacheFileUtil {

	private static final String TAG = "CacheFileUtil";

	private static final String CACHE_DIR_NAME = "webapp";

	private static CacheFileUtil instance = null;

	private CacheFileUtil() {
	}

	public static CacheFileUtil getInstance() {
		if (instance == null) {
			instance = new CacheFileUtil();
		}
		return instance;
	}

	/**
	 * 缓存目录: 应用私有目录下的 webapp.
	 */
	public String getCacheDir(String packageName) {
		return "/data/data/" + packageName + File.separator + CACHE_DIR_NAME;
	}

	public boolean isCacheDirExists(String packageName) {
		return new File(getCacheDir(packageName)).isDirectory();
	}

	public void createCacheDir(String packageName) {
		File dir = new File(getCacheDir(packageName));
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public boolean isFileExists(String packageName, String fileName) {
		return new File(getCacheDir(packageName) + File.separator + fileName).isFile();
	}

	/**
	 * 将下载流写入缓存目录下的文件.
	 * 
	 * @return 写入成功返回 true.
	 */
	public boolean writeFile(String packageName, File file, InputStream inputStream) {
		if (!isCacheDirExists(packageName)) {
			createCacheDir(packageName);
		}
		try {
			copy(file, inputStream);
			return true;
		} catch (IOException e) {
			LogUtil.logError(TAG, "writeFile---" + e.getMessage());
			if (file.exists()) {
				file.delete();
			}
			return false;
		}
	}

	/**
	 * 将流保存到文件, 目录不存在时创建.
	 */
	public void saveToFile(File file, InputStream inputStream) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			copy(file, inputStream);
		} catch (IOException e) {
			LogUtil.logError(TAG, "saveToFile---" + e.getMessage());
		}
	}

	private void copy(File file, InputStream inputStream) throws IOException {
		FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(file);
		} catch (IOException e) {
			inputStream.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
		} finally {
			outputStream.close();
			inputStream.close();
		}
	}

	/**
	 * 文件的MD5(小写十六进制), 读取失败返回空串.
	 */
	public String getFileMD5(File file) {
		if (file == null || !file.isFile()) {
			return "";
		}
		FileInputStream inputStream = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			inputStream = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return RsaCrypto.toHex(digest.digest());
		} catch (Exception e) {
			LogUtil.logError(TAG, "getFileMD5---" + e.getMessage());
			return "";
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
