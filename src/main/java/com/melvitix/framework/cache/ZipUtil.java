/*
 * Reads entries out of zip archives with zip4j, decoding entry names as GBK. openEntry and
 * openEntryByPath keep opened ZipFile objects in a static map keyed by path, so later lookups on
 * the same archive reuse the object and any password already set on it. Both walk the file
 * headers, skip directories and return a stream for the first entry whose name matches exactly, or
 * null. listEntries lists entry names of an encrypted archive, readAllBytes drains a returned
 * stream into a byte array, and the remaining helpers act on a ZipFile directly.
 */
package com.melvitix.framework.cache;

import com.melvitix.framework.util.LogUtil;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.exception.ZipException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZipUtil{
	
	public static final String LOG_TAG = "WebBridge-cache_ZipUtil";
	
    /**
     * 内存缓存
     */
    private static Map<String, ZipFile> entryCache = new HashMap<String, ZipFile>();
    
    /**
     * Read the zip entry with the given name to obtain a stream. The stream should be closed
     * by the caller when not in use.
     *
     * @param src The zip file
     * @param entryName The name of the entry to locate
     * @return The entry stream, or null if it is not found
     * @throws ZipException
     */
    public static InputStream openEntry(File src,String entryName) throws ZipException{
    	// No password is set here, so an encrypted archive opens only if openEntryByPath already
    	// set one on the cached object stored under the same key.
    	ZipFile zipFiled;
    	//内存缓存
    	if(entryCache.containsKey(src.getAbsolutePath()) && entryCache.get(src.getAbsolutePath())!=null){
    		zipFiled = entryCache.get(src.getAbsolutePath());
    	}else{
    		zipFiled = new ZipFile(src);
    		entryCache.put(src.getAbsolutePath(), zipFiled);
    	}
    	
		try {
			// The charset is set before getFileHeaders reads the central directory so that
			// non-ASCII names decode as GBK and can match entryName.
			zipFiled.setFileNameCharset("GBK");
			// An invalid archive is only logged; if getFileHeaders then throws, the catch below
			// turns it into a null result.
			if(!zipFiled.isValidZipFile()){
                LogUtil.logDebug(LOG_TAG, "zipfile:----压缩文件不合法,可能被损坏.");
    		}
			
			LogUtil.logDebug(LOG_TAG, "获取文件头信息");
			List<FileHeader> fileHeaderList = zipFiled.getFileHeaders();
			LogUtil.logDebug(LOG_TAG, "获取文件头信息完成");
			
			LogUtil.logDebug(LOG_TAG, "开始遍历----"+entryName);
			for (FileHeader fileHeader: fileHeaderList) {
				
				if(fileHeader.isDirectory()){
					//文件夹就向下
					continue;
				}
				
				// Matching is exact and case-sensitive on the full stored path, so
				// "web/index.html" does not match "index.html".
				if(entryName.equals(fileHeader.getFileName())){
					//此次查找的资源
					LogUtil.logDebug(LOG_TAG, "锁定资源--文件头:----" + fileHeader.getFileName());
					InputStream is = zipFiled.getInputStream(fileHeader);
					return is;
				}
			}
			LogUtil.logDebug(LOG_TAG, "结束遍历，未发现该资源！");
			
		} catch (ZipException e) {
			LogUtil.logDebug(LOG_TAG, "文件解密失败！" );
			LogUtil.logDebug(LOG_TAG, "错误原因：" + e.getMessage());
		}
        return null;
    }
    
    /**
     * Same lookup as openEntry but keyed by the path string and aware of passwords; for an
     * encrypted archive zipKey must be non-null, while the unencrypted branch ignores it.
     */
    public static InputStream openEntryByPath(String src,String zipKey, String entryName) throws ZipException{
    	ZipFile zipFiled;
    	//内存缓存
    	if(entryCache.containsKey(src) && entryCache.get(src)!=null){
    		zipFiled = entryCache.get(src);
    	}else{
    		zipFiled = new ZipFile(src);
    		entryCache.put(src, zipFiled);
    	}
    	
		try {
			zipFiled.setFileNameCharset("GBK");
			if(!zipFiled.isValidZipFile()){
                LogUtil.logError(LOG_TAG, "zipfile:----压缩文件不合法,可能被损坏.");
    		}
			
			if(zipFiled.isEncrypted()){
				//输入密码，解密
				LogUtil.logDebug(LOG_TAG, "zip输入密码");
				// The password stays on the cached object, so later calls for this path reuse it.
				zipFiled.setPassword(zipKey.toCharArray());
				
				LogUtil.logDebug(LOG_TAG, "获取文件头信息");
				List<FileHeader> fileHeaderList = zipFiled.getFileHeaders();
				LogUtil.logDebug(LOG_TAG, "获取文件头信息完成");
				
				LogUtil.logDebug(LOG_TAG, "开始遍历----"+entryName);
				for (FileHeader fileHeader: fileHeaderList) {
					
					if(fileHeader.isDirectory()){
						//文件夹就向下
						continue;
					}
					
					if(entryName.equals(fileHeader.getFileName())){
						//此次查找的资源
						LogUtil.logDebug(LOG_TAG, "锁定资源--文件头:----" + fileHeader.getFileName());
						InputStream is = zipFiled.getInputStream(fileHeader);
						return is;
					}
				}
				LogUtil.logDebug(LOG_TAG, "结束遍历，未发现该资源！");
				
			}else{
				LogUtil.logDebug(LOG_TAG, "获取文件头信息");
				List<FileHeader> fileHeaderList = zipFiled.getFileHeaders();
				LogUtil.logDebug(LOG_TAG, "获取文件头信息完成");
				
				LogUtil.logDebug(LOG_TAG, "开始遍历----"+entryName);
				for (FileHeader fileHeader: fileHeaderList) {
					
					if(fileHeader.isDirectory()){
						//文件夹就向下
						continue;
					}
					
					if(entryName.equals(fileHeader.getFileName())){
						//此次查找的资源
						LogUtil.logDebug(LOG_TAG, "锁定资源--文件头:----" + fileHeader.getFileName());
						InputStream is = zipFiled.getInputStream(fileHeader);
						return is;
					}
				}
				LogUtil.logDebug(LOG_TAG, "结束遍历，未发现该资源！");
			}
		} catch (ZipException e) {
			LogUtil.logError(LOG_TAG, "文件解密失败！" );
			LogUtil.logError(LOG_TAG, "错误原因：" + e.getMessage());
		}
        return null;
    }
    
    /**
     * Opens a fresh ZipFile each call, bypassing entryCache. Only an encrypted archive is listed;
     * an unencrypted one is logged and yields an empty list, as does a ZipException. Directories
     * are left out, so a zip holding a/ and a/b.txt lists just a/b.txt.
     */
    public static List<String> listEntries (File src, String zipKey) throws ZipException{
    	List<String> results = new ArrayList<String>();
    	ZipFile zipFiled = new ZipFile(src);
		try {
			zipFiled.setFileNameCharset("GBK");
			if(!zipFiled.isValidZipFile()){
                LogUtil.logError(LOG_TAG, "zipfile:----压缩文件不合法,可能被损坏.");
    		}
			if(zipFiled.isEncrypted()){
				//输入密码，解密
				LogUtil.logDebug(LOG_TAG, "zip输入密码");
				zipFiled.setPassword(zipKey.toCharArray());
				
				LogUtil.logDebug(LOG_TAG, "获取文件头信息");
				List<FileHeader> fileHeaderList = zipFiled.getFileHeaders();
				LogUtil.logDebug(LOG_TAG, "获取文件头信息完成");
				
				for (FileHeader fileHeader: fileHeaderList) {
					
					if(fileHeader.isDirectory()){
						//文件夹就向下
						continue;
					}
					results.add(fileHeader.getFileName());
				}
				LogUtil.logDebug(LOG_TAG, "结束遍历");
				
			}else{
				LogUtil.logError(LOG_TAG, "文件未加密");
			}
		} catch (ZipException e) {
			LogUtil.logError(LOG_TAG, "文件解密失败！" );
			LogUtil.logError(LOG_TAG, "错误原因：" + e.getMessage());
		}
    	return results;
    }
    
    /**
     * Applies the password only if the archive already reports encryption, then calls addFiles
     * with an empty list and the given compression settings; errors are printed, not thrown.
     */
    private void createEmptyArchive(File file) {
        try {
            ZipFile zipFile = new ZipFile(file);
            String pw = "PASSWORD_PLACEHOLDER";
            String cs = "GBK";
            zipFile.setFileNameCharset(cs);
            
            String zipPassword = pw;
            if(zipFile.isEncrypted()){
            	char[] password = null;
                password = zipPassword.toCharArray();
                zipFile.setPassword(password);
            }
            
            ZipParameters par = new ZipParameters();
            par.setCompressionMethod(8);
            par.setCompressionLevel(5);
            zipFile.addFiles(new ArrayList(), par);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A ZipException is printed rather than passed to the caller.
     */
    public void setComment(ZipFile p,String comment) {
        try {
            p.setComment(comment);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the stream one byte at a time into memory and returns all of it; null input, or an
     * IOException part way, returns null. The input stream is not closed here, so the caller still
     * closes it.
     */
    public static byte[] readAllBytes(InputStream in2b) {
    	byte[] b = null;
        if (in2b != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                int c;
                while ((c = in2b.read()) != -1) {
                    os.write(c);
                }
                b = os.toByteArray();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }
}
