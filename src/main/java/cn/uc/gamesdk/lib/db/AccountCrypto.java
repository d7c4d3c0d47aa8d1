/*
 * Base class for data access objects: wraps a DatabaseHelper built from the given tables, version,
 * file name and directory, and runs insert, update, delete and count while holding a lock object
 * supplied by the caller. Every database getter returns the helper's one writable database, and
 * hasSecondaryDatabase is always false. Each operation catches any exception, logs it through
 * SdkLog with the table name and returns false or 0, so a failure reads the same as no rows.
 */
package cn.uc.gamesdk.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.database.DatabaseHelper;
import cn.uc.gamesdk.lib.database.TableInfo;
import cn.uc.gamesdk.lib.stat.SdkLog;

import java.util.ArrayList;

/**
 * 数据库访问的基类。所有句柄和副本序号都指向 DatabaseHelper 的同一个数据库文件，
 * 所以一个 DAO 写入的内容，它的读取、清除和计数都能看到。
 */
public class AccountCrypto {
	private static final String TAG = "AccountCrypto";
	private final DatabaseHelper helper;
	/**
	 * Supplied by the caller, so DAOs given the same array run their statements one at a time
	 * against each other.
	 */
	private final byte[] lock;
	protected final String dbName;
	protected final boolean encrypted;

	public AccountCrypto(String dbName, ArrayList<TableInfo> tables, int version, String fileName, String dir,
			byte[] lock) {
		// This form leaves encrypted false.
		this(dbName, tables, version, fileName, dir, lock, false);
	}

	public AccountCrypto(String dbName, ArrayList<TableInfo> tables, int version, String fileName, String dir,
			byte[] lock, boolean encrypted) {
		this.dbName = dbName;
		this.lock = lock;
		this.encrypted = encrypted;
		// Copies the table list, so later changes to the caller's list do not reach the helper.
		this.helper = new DatabaseHelper(new ArrayList<TableInfo>(tables), version, fileName, dir);
	}

	/** 账号以明文存储和查询 */
	public static String encode(String account) {
		return account;
	}

	public static String encrypt(String account) {
		return account;
	}

	protected SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	protected SQLiteDatabase getMainDatabase() {
		return getDatabase();
	}

	protected SQLiteDatabase getBackupDatabase() {
		return getDatabase();
	}

	protected SQLiteDatabase getPrimaryReadableDatabase() {
		return getDatabase();
	}

	protected SQLiteDatabase getSecondaryReadableDatabase() {
		return getDatabase();
	}

	protected SQLiteDatabase getPrimaryWritableDatabase() {
		return getDatabase();
	}

	protected SQLiteDatabase getSecondaryWritableDatabase() {
		return getDatabase();
	}

	protected boolean hasSecondaryDatabase() {
		return false;
	}

	protected SQLiteDatabase openWritable() {
		return getDatabase();
	}

	protected SQLiteDatabase openReadable() {
		return getDatabase();
	}

	protected SQLiteDatabase getDefaultDatabase() {
		return getDatabase();
	}

	protected SQLiteDatabase getPluginDatabase() {
		return getDatabase();
	}

	protected SQLiteDatabase writableDb() {
		return getDatabase();
	}

	protected SQLiteDatabase readableDb() {
		return getDatabase();
	}

	protected SQLiteDatabase getWritableDb() {
		return getDatabase();
	}

	protected SQLiteDatabase getReadableDb() {
		return getDatabase();
	}

	/** 插入一行，成功返回 true */
	protected boolean insert(ContentValues values, String table, int idx) {
		if (values == null) {
			return false;
		}
		synchronized (lock) {
			try {
				// SQLiteDatabase.insert returns -1 on failure instead of throwing, hence the
				// check.
				return getDatabase().insert(table, null, values) != -1;
			} catch (Exception e) {
				SdkLog.errorWithCode(TAG, "insert", "DB", table, e, 2, CommonConst.MVE);
				return false;
			}
		}
	}

	protected boolean insert(ContentValues values, String table) {
		return insert(values, table, 0);
	}

	/** 返回更新的行数 */
	protected int update(ContentValues values, String where, String table, int idx) {
		// Passes null whereArgs, so where must hold literal values rather than ? placeholders.
		return update(values, where, null, table);
	}

	/** where 中的 ? 依次取 whereArgs 的值，返回更新的行数 */
	protected int update(ContentValues values, String where, String[] whereArgs, String table) {
		synchronized (lock) {
			try {
				// A null where updates every row of the table.
				return getDatabase().update(table, values, where, whereArgs);
			} catch (Exception e) {
				SdkLog.errorWithCode(TAG, "update", "DB", table, e, 2, CommonConst.MVE);
				return 0;
			}
		}
	}

	protected int update(ContentValues values, String where, String table) {
		return update(values, where, table, 0);
	}

	/** 返回删除的行数 */
	protected int deleteRows(String where, String table, int idx) {
		synchronized (lock) {
			try {
				// A null where deletes every row and still returns the count, which is how
				// clearTable empties a table.
				return getDatabase().delete(table, where, null);
			} catch (Exception e) {
				SdkLog.errorWithCode(TAG, "delete", "DB", table, e, 2, CommonConst.MVE);
				return 0;
			}
		}
	}

	protected int delete(String where, String table) {
		return deleteRows(where, table, 0);
	}

	protected void clearTable(String table, int idx) {
		deleteRows(null, table, idx);
	}

	protected int count(String table, int idx) {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				// The table name is joined into the SQL text, so it must be a plain table
				// identifier.
				cursor = getDatabase().rawQuery("select count(*) from " + table, null);
				// count(*) always yields one row, so 0 here means an empty table or a failure
				// caught below.
				return cursor.moveToFirst() ? cursor.getInt(0) : 0;
			} catch (Exception e) {
				SdkLog.errorWithCode(TAG, "count", "DB", table, e, 2, CommonConst.MVE);
				return 0;
			} finally {
				// Runs inside the lock and also after an exception, so no cursor is left open.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
}
