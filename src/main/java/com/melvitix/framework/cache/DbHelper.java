package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 单表数据库: 建表, 插入, 按列删除, 查询全部.
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	private String tableName;

	private String createSql;

	public DbHelper(Context context, String dbName, String tableName, String createSql) {
		super(context, dbName, null, DB_VERSION);
		this.tableName = tableName;
		this.createSql = createSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 插入一行.
	 */
	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(tableName, null, values);
	}

	/**
	 * 插入多行.
	 */
	public void insertAll(List<ContentValues> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues values : list) {
				db.insert(tableName, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除 column 等于 value 的行.
	 */
	public void delete(String column, String value) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(tableName, column + "=?", new String[] { value });
	}

	/**
	 * 查询全部行.
	 */
	public Cursor queryAll() {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(tableName, null, null, null, null, null, null);
	}
}
