package cn.uc.gamesdk.lib.database;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.util.file.FileUtil;

import java.util.HashMap;

public class DatabaseCache {
	private static final HashMap<String, SQLiteDatabase> readOnlyDbs =
			new HashMap<String, SQLiteDatabase>(2);
	private static final HashMap<String, SQLiteDatabase> writableDbs =
			new HashMap<String, SQLiteDatabase>(2);
	
	/**
	 * Open a database in read only mode, creating it if necessary
	 * 
	 * @param path
	 *                                 database file path
	 * 
	 * @return the cached or newly opened SQLiteDatabase object; if the
	 *         first open fails, the file is handed to FileUtils and the
	 *         open is retried once
	 */
	public static synchronized SQLiteDatabase openReadOnly(String path)
	{
		SQLiteDatabase db;

		if (readOnlyDbs.containsKey(path))
		{
			db = readOnlyDbs.get(path);
		}
		else
		{
			try
			{
				db = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.CREATE_IF_NECESSARY
								| SQLiteDatabase.OPEN_READONLY
								| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				readOnlyDbs.put(path, db);
			}
			catch (Exception e)
			{
				FileUtil.deleteFile(path);
				db = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.CREATE_IF_NECESSARY
								| SQLiteDatabase.OPEN_READONLY
								| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				readOnlyDbs.put(path, db);
			}
		}

		return db;
	}

	public static synchronized void closeAll()
	{
		closeEach(readOnlyDbs);
		closeEach(writableDbs);
	}

	public static void closeDatabase(SQLiteDatabase db)
	{
		if (null != db && db.isOpen())
		{
			db.close();
		}
	}

	private static void closeEach(HashMap<String, SQLiteDatabase> databases)
	{
		try
		{
			if (null != databases)
			{
				SQLiteDatabase db;
				for (String name : databases.keySet())
				{
					db = databases.get(name);
					if (null != db)
					{
						db.close();
					}
				}
				databases.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Open a database in read/write mode, creating it if necessary
	 * 
	 * @param path
	 *                                 database file path
	 * 
	 * @return the cached or newly opened SQLiteDatabase object; if the
	 *         first open fails, the file is handed to FileUtils and the
	 *         open is retried once
	 */
	public static synchronized SQLiteDatabase openWritable(String path) {

		SQLiteDatabase db;

		if (writableDbs.containsKey(path)) {
			db = writableDbs.get(path);
		} else {
			try {
				db = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.CREATE_IF_NECESSARY
								| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				writableDbs.put(path, db);
			} catch (Exception e) {
				FileUtil.deleteFile(path);
				db = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.CREATE_IF_NECESSARY
								| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				writableDbs.put(path, db);
			}
		}

		return db;
	}

}
