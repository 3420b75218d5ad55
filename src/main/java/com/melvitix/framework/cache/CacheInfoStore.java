/*
 * Keeps one row of metadata per cached file (length, name, MD5, password, version, last access
 * time) in the AppInfo table of app.db, reached through one shared instance. Each public operation
 * opens its own DbHelper, does its work and closes it, so no connection outlives a call. Reads
 * through findByName and getAll pass the stored password through decrypt, so callers get plain
 * text back. updateInfo is the write path that encrypts the password before handing the record to
 * saveInfo; saveInfo alone stores whatever password the record holds.
 */
package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CacheInfoStore {
	
	private static final String TAG = "SqlFilePathUtil";
	
	private static final String DB_NAME = "app.db";
	
	private static final String TABLE_NAME = "AppInfo";
	
	public static final String LENGTH_KEY = "AppLength";
	
	public static final String NAME_KEY = "AppName";
	
	public static final String MD5_KEY = "AppMD5";
	
	public static final String PASSWORD_KEY = "AppPassword";
	
	public static final String VERSION_KEY = "AppVersion";
	
	public static final String LAST_ACCESS_KEY = "AppLastAccessTime" ;
	
	private static final String CHARSET = "UTF-8";
	
	private static final String ALGORITHM = "DES";
	
	/**
	 * Its UTF-8 bytes are the key material built in getSecretKey; changing it means passwords
	 * stored under the old value no longer decrypt to their original text.
	 */
	private static final String KEY_SEED = "CHANGEME";
	
	private static CacheInfoStore instance = null;
	
	private DbHelper helper = null;
	
	private SecretKey secretKey = null;
	
	/**
	 * Every column is text, so length and access time round-trip as strings; the column names must
	 * stay equal to the *_KEY constants that toContentValues and getColumnValue use.
	 */
	private static String CREATE_SQL = "create table AppInfo(AppLength text,AppName text,AppMD5 text,AppPassword text,AppVersion text,AppLastAccessTime text)";
	
	private Context context;
	
	/**
	 * Holds the application context rather than the caller's, so the long-lived singleton does not
	 * keep an Activity reachable.
	 */
	private CacheInfoStore(Context context){
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Creates the instance on the first call only; later calls ignore their context argument.
	 */
	public static CacheInfoStore getInstance(Context context){
		if(instance==null){
			instance = new CacheInfoStore(context);
		}
		return instance;
	}
	
	/**
	 * Builds the key once and caches it in secretKey; if building fails the field stays null and
	 * the next call tries again.
	 */
	private Key getSecretKey(){
		if(secretKey==null){
			try {
				byte[] bytes = KEY_SEED.getBytes(CHARSET);
				secretKey = new SecretKeySpec(bytes, ALGORITHM);
			} catch (UnsupportedEncodingException e) {
				
			} catch(Exception e){
				
			}
			
		}
		return secretKey;
	}
	
	/**
	 * Inserts without looking for an existing row of the same name, so repeated calls leave
	 * duplicates.
	 */
	public void saveInfo(CacheFileInfo info){
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		helper.insert(toContentValues(info));
		helper.close();
	}
	
	public void deleteByName(String name){
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		helper.delete(NAME_KEY, name);
		helper.close();
	}
	
	/**
	 * Scans every row instead of querying by name, and overwrites info on each match, so with
	 * duplicate names the last row in cursor order wins; returns null when nothing matches, and
	 * name must be non-null because name.equals is called.
	 */
	public CacheFileInfo findByName(String name){
		
		String fileName = "";
		String fileMD5 = "";
		String fileLastAccessTime = "";
		String fileLength = "";
		String filePassword = "";
		String fileVersion = "";
		
		CacheFileInfo info = null;
		
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		Cursor cursor = helper.queryAll();
		while(cursor.moveToNext()){
			
			fileLength = this.getColumnValue(cursor, LENGTH_KEY);
			fileMD5 = this.getColumnValue(cursor, MD5_KEY);
			fileName = this.getColumnValue(cursor, NAME_KEY);
			filePassword = this.getColumnValue(cursor, PASSWORD_KEY);
			fileVersion = this.getColumnValue(cursor, VERSION_KEY);
			fileLastAccessTime = this.getColumnValue(cursor, LAST_ACCESS_KEY);
			if(name.equals(fileName)){
				//找到数据
				LogUtil.logDebug(TAG, "query--查找到数据-FileLength:" + fileLength + "---FileMD5:" + fileMD5 + "---FileName:" + fileName + "---FilePassword:***" +
						"---FileVersion:" + fileVersion + "---FileLastAccessTime:" + fileLastAccessTime);
				info = new CacheFileInfo();
				info.setFileLenth(fileLength);
				info.setFileMD5(fileMD5);
				info.setFileName(fileName);
				// decrypt turns an empty or undecodable stored value into an empty string, never
				// null.
				info.setFilePassword(decrypt(filePassword));
				info.setFileVersion(fileVersion);
				info.setFileLastAccessTime(fileLastAccessTime);
			}
		}
		cursor.close();
		helper.close();
		return info;
	}
	
	/**
	 * A column missing from the cursor yields an empty string instead of an exception.
	 */
	private String getColumnValue(Cursor cursor, String columnName){
		String value = "";
		if(cursor.getColumnIndex(columnName)!=-1){
			value = cursor.getString(cursor.getColumnIndex(columnName));
		}
		return value;
	}
	
	/**
	 * One record per row in cursor order, duplicates included; an empty table gives an empty list,
	 * never null.
	 */
	public List<CacheFileInfo> getAll(){
		List<CacheFileInfo> list = new ArrayList<CacheFileInfo>();
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		Cursor cursor = helper.queryAll();
		while(cursor.moveToNext()){
			CacheFileInfo info = new CacheFileInfo();
			String fileLength = this.getColumnValue(cursor, LENGTH_KEY);
			String fileMD5 = this.getColumnValue(cursor, MD5_KEY);
			String fileName = this.getColumnValue(cursor, NAME_KEY);
			String filePassword = this.getColumnValue(cursor, PASSWORD_KEY);
			String fileVersion = this.getColumnValue(cursor, VERSION_KEY);
			String fileLastAccessTime = this.getColumnValue(cursor, LAST_ACCESS_KEY);
			info.setFileLenth(fileLength);
			info.setFileMD5(fileMD5);
			info.setFileName(fileName);
			info.setFilePassword(decrypt(filePassword));
			info.setFileVersion(fileVersion);
			info.setFileLastAccessTime(fileLastAccessTime);
			list.add(info);
		}
		cursor.close();
		helper.close();
		return list;
	}
	
	/**
	 * fileName picks the row to remove and need not equal info.getFileName(), which is the name
	 * the new row is stored under. The password is swapped back after saveInfo so the caller's
	 * object keeps plain text; if saveInfo throws, info is left holding the encrypted value.
	 */
	public void updateInfo(CacheFileInfo info, String fileName){
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		if(findByName(fileName)!=null){
			deleteByName(fileName);
		}
		String pass = info.getFilePassword();
		info.setFilePassword(encrypt(pass));
		saveInfo(info);
		info.setFilePassword(pass);
	}
	
	/**
	 * The password goes in as given, so it only reads back correctly through decrypt if the caller
	 * encrypted it first, as updateInfo does.
	 */
	public ContentValues toContentValues(CacheFileInfo info) {
		ContentValues values = new ContentValues();
		values.put(LENGTH_KEY, info.getFileLenth());
		values.put(NAME_KEY, info.getFileName());
		values.put(MD5_KEY, info.getFileMD5());
		values.put(PASSWORD_KEY, info.getFilePassword());
		values.put(VERSION_KEY, info.getFileVersion());
		values.put(LAST_ACCESS_KEY, info.getFileLastAccessTime());
		return values;
	}
	
	
	/**
	 * Null or empty input returns an empty string without touching the cipher. Otherwise the UTF-8
	 * bytes are encrypted with the provider's default DES mode and padding and Base64-encoded with
	 * DEFAULT flags, which add line breaks; any failure is swallowed and yields an empty string.
	 */
	private String encrypt(String pass){
		byte[] code;
		String result = "";
		if(pass!=null && !"".equals(pass)){
			try {
				code = pass.getBytes(CHARSET);
				Key key = this.getSecretKey();
				//创建Cipher对象并指定默认加密方式
				Cipher cipher = Cipher.getInstance(ALGORITHM);
				//初始化Cipher对象，设置为加密模式 
				cipher.init(Cipher.ENCRYPT_MODE, key);
				//加密，输出密文
				result = Base64.encodeToString(cipher.doFinal(code), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				
			}catch (NoSuchAlgorithmException e) {
				
			} catch (NoSuchPaddingException e) {
				
			} catch (InvalidKeyException e) {
				
			}catch (IllegalBlockSizeException e) {
				
			} catch (BadPaddingException e) {
				
			} catch(Exception e){
				
			}
			
		} 
		return result;
	}
	
	/**
	 * Reverses encrypt: Base64-decode, decrypt with the same key, read the bytes as UTF-8. Null,
	 * empty and failing input all give an empty string, so a caller cannot tell an unset password
	 * from one that failed to decrypt.
	 */
	private String decrypt(String str){
		byte[] code = null;
		String result = "";
		if(str!=null && !"".equals(str)){
			try {
				code = Base64.decode(str.getBytes(CHARSET), Base64.DEFAULT);
				Key key = this.getSecretKey();
				//创建Cipher对象并指定默认解密方式
				Cipher cipher = Cipher.getInstance(ALGORITHM);
				//初始化Cipher对象，设置为解密模式 
				cipher.init(Cipher.DECRYPT_MODE, key);
				//解密，输出原文
				code = cipher.doFinal(code);
				result = new String(code, CHARSET);
			} catch (UnsupportedEncodingException e) {
				
			}catch (NoSuchAlgorithmException e) {
				
			} catch (NoSuchPaddingException e) {
				
			} catch (InvalidKeyException e) {
				
			}catch (IllegalBlockSizeException e) {
				
			} catch (BadPaddingException e) {
				
			}catch(Exception e){
				
			}
			
		} 
		return result;
	}

}
