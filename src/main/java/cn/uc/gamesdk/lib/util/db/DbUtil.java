package cn.uc.gamesdk.lib.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 表和列的检查。
 */
public class DbUtil {
	public static boolean tableExists(String table, SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
				new String[] { table });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	public static boolean columnExists(String table, String column, SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				// The comparison ignores case, so "ID" matches a stored "id", and the first match
				// returns at once.
				if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

}
