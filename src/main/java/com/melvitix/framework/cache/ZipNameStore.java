/*
 * Records which zip archive each file path belongs to, as (FilePath, ZipName) rows in CacheTab01
 * of cache01.db, through one shared instance. Each operation opens its own DbHelper and closes it
 * before returning. Writers build one row per path with buildValues and pass the list to
 * insertAll; replaceZipName drops an archive's rows before inserting so stale paths do not
 * survive, and findZipName answers the reverse lookup from a path.
 */
package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melvitix.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ZipNameStore {
	
	private static final String TAG = "SqlFilePathUtil";
	
	private static final String DB_NAME = "cache01.db";
	
	private static final String TABLE_NAME = "CacheTab01";
	
	public static final String FILE_PATH_KEY = "FilePath";
	
	public static final String ZIP_NAME_KEY = "ZipName";
	
	private static ZipNameStore instance = null;
	
	/**
	 * Overwritten by every getInstance call, so instance methods use whichever application context
	 * was passed last.
	 */
	private static Context context; 
	
	private DbHelper helper = null;
	
	private static String CREATE_SQL = "create table CacheTab01(FilePath text,ZipName text)";
	
	public static ZipNameStore getInstance(Context ct){
		context = ct.getApplicationContext();
		if(instance==null){
			instance = new ZipNameStore();
		}
		return instance;
	}
	
	public void insertValues(List<ContentValues> list){
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		helper.insertAll(list);
		helper.close();
	}
	
	public void insertFiles(List<String> filePaths, String zipName){
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		helper.insertAll(buildValues(filePaths, zipName));
		helper.close();
	}
	
	public void deleteByZipName(String zipName){
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		helper.delete(ZIP_NAME_KEY, zipName);
		helper.close();
	}
	
	/**
	 * Scans all rows and returns the ZipName of the last row whose path matches, or null if none
	 * does; filePath must be non-null.
	 */
	public String findZipName(String filePath){
		String zipName = null;
		String getFilePath = "";
		helper = new DbHelper(this.context, DB_NAME, TABLE_NAME, CREATE_SQL);
		Cursor cursor = helper.queryAll();
		while(cursor.moveToNext()){
			
			getFilePath = this.getColumnValue(cursor, FILE_PATH_KEY);
			String rowZipName = this.getColumnValue(cursor, ZIP_NAME_KEY);
			if(filePath.equals(getFilePath)){
				//找到数据
				LogUtil.logDebug(TAG, "query--查找到数据-FilePath:" + getFilePath + "---ZipName:" + rowZipName);
				zipName = rowZipName;
			}
		}
		cursor.close();
		helper.close();
		return zipName;
	}
	
	/**
	 * A missing column yields an empty string instead of an exception.
	 */
	private String getColumnValue(Cursor cursor, String columnName){
		String value = "";
		if(cursor.getColumnIndex(columnName)!=-1){
			value = cursor.getString(cursor.getColumnIndex(columnName));
		}
		return value;
	}
	
	/**
	 * Deleting first means the archive's rows afterwards are exactly filePaths; the two steps use
	 * separate helpers with nothing tying them into one transaction.
	 */
	public void replaceZipName(List<String> filePaths, String zipName){
		deleteByZipName(zipName);
		insertFiles(filePaths, zipName);
	}
	
	/**
	 * Paths [a, b] with zipName z give rows (a, z) and (b, z); an empty list gives no rows.
	 */
	public List<ContentValues> buildValues(List<String> filePaths, String zipName){
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		for(int i=0; i<filePaths.size(); i++){
			ContentValues values = new ContentValues();
			values.put(FILE_PATH_KEY, filePaths.get(i));
			values.put(ZIP_NAME_KEY, zipName);
			valueList.add(values);
		}
		return valueList;
	}

}
