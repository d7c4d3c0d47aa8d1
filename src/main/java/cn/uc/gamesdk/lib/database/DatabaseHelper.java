/*
 * Chooses where one named SQLite database lives and brings its schema up to date during
 * construction. The file goes under an external-storage directory when that is allowed and
 * writable, otherwise under the app's ucgamesdk/db folder, and when external storage is used the
 * internal file is prepared as well. Preparation creates missing tables, runs column-adding
 * statements for absent columns and raises the stored version, logging failures instead of
 * throwing. All opens go through DatabaseCache, so calls with the same path get the same cached
 * connection.
 */
package cn.uc.gamesdk.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.db.DbUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class DatabaseHelper {
	public static final String TAG = "DataBaseHelper";

	private String path;
	private String dirName;
	private String name;
	private int version;
	private ArrayList<TableInfo> tables;
	/**
	 * Read at field initialization, before the constructor body runs init(), so SdkConfig.context
	 * must be set before any helper is created.
	 */
	private Context context = SdkConfig.context;
	private boolean useExternal = true;

	/**
	 * 
	 * @param tabArray
	 *            数据库需要创建的表名的数组
	 * @param v
	 *            数据库版本号
	 * @param n
	 *            数据库名称
	 * @param nDir
	 *            数据库所在目录名称
	 */
	public DatabaseHelper(ArrayList<TableInfo> tabArray, int v, String n,
			String nDir) {
		this(tabArray, v, n, nDir, true);
	}

	/**
	 * 
	 * @param tables
	 *            数据库需要创建的表名的数组
	 * @param v
	 *            数据库版本号
	 * @param n
	 *            数据库名称
	 * @param nDir
	 *            数据库所在目录名称
	 */
	public DatabaseHelper(ArrayList<TableInfo> tables, int v, String n,
			String nDir, boolean useExternal) {

		this.version = v;
		this.name = n;
		this.dirName = nDir;
		this.tables = tables;
		this.useExternal = useExternal;
		// Construction does file and database work synchronously: it makes directories and opens
		// and migrates databases.
		init();
	}

	/**
	 * 创建数据库表
	 * 
	 * @param db
	 *            打开的数据库
	 */
	private void createTables(SQLiteDatabase db) throws SQLException {
		for (int i = 0; i < tables.size(); i++) {

			String tableName = tables.get(i).getTableName();

			// Blank names and existing tables are skipped, so repeated construction is harmless; a
			// failing statement ends the loop and is caught and logged in init.
			if (StringUtil.isNotEmpty(tableName)
					&& !DbUtil.tableExists(tableName, db)) {
				SdkLog.debug(TAG, "onCreateDB:", "create sql  == "
						+ tables.get(i).getCreateSql());
				db.execSQL(tables.get(i).getCreateSql());
			}
		}
	}

	/**
	 * 更新数据库表
	 * 
	 * @param db
	 *            打开的数据库
	 */
	private void upgradeTables(SQLiteDatabase db) throws SQLException {

		for (int i = 0; i < tables.size(); i++) {
			TableInfo tableInfo = tables.get(i);

			String tableName = tableInfo.getTableName();

			String[] updateSqlArray = tableInfo.getUpdateSqls();
			// Parallel arrays: statement j is expected to add column j.
			String upateColArray[] = tableInfo.getUpdateColumns();

			if (null == updateSqlArray || null == upateColArray) {
				SdkLog.debug(TAG, "onUpdateDB", tableName
						+ " table no need Update");
			} else if (updateSqlArray.length == upateColArray.length) {

				for (int j = 0; j < updateSqlArray.length; j++) {

					// Checking for the column first means a second run executes nothing once every
					// column exists.
					if (!DbUtil.columnExists(tableName,
							upateColArray[j], db)) {

						db.execSQL(updateSqlArray[j]);
					}
				}
			} else {

				// Lengths that don't match can't be paired, so the whole table is skipped and only
				// logged.
				SdkLog.errorWithCode(
						TAG,
						"onUpdateDB",
						"DB",
						"更新语句与更新字段数目不匹配，updateSqlArray 为"
								+ updateSqlArray.toString()
								+ " ; upateColArray 为 "
								+ upateColArray.toString(),
						null, 3, CommonConst.MVE);

			}
		}

	}

	/**
	 * 更新数据库的版本号
	 * 
	 * @param db
	 *            打开的数据库
	 */
	private boolean updateVersion(SQLiteDatabase db) {

		// Starts true so a stored version equal to or above the target counts as success with no
		// write.
		boolean flag = true;

		// 当前数据库的版本号
		final int curDBVersion = db.getVersion();

		// 比较当前数据库的版本号和升级的版本号
		if (curDBVersion < version) {

			try {
				db.setVersion(version);
			} catch (Exception e) {

				// 设置数据库版本号失败，结果由下面的版本号检查决定

			}

			// 如果这个时候数据库已经和新的版本一致，不进行错误处理
			flag = db.getVersion() == version;

		}

		return flag;

	}

	private void init() {
		boolean useSDCard = true;

		// The internal location sits beside the files directory, e.g. parent P gives
		// P/ucgamesdk/db/, and serves as the default path.
		String internalDir = context.getFilesDir().getParent()
				+ "/ucgamesdk/db/";

		File internalDirFile = new File(internalDir);

		if (!internalDirFile.exists()) {
			internalDirFile.mkdirs();
		}

		path = internalDir + name;
		internalPath = path;

		File exStorageFile = Environment.getExternalStorageDirectory();
		// dirName is joined without a separator, so it needs its own leading slash: root /sdcard
		// with /games gives /sdcard/games.
		String sdcardDir = exStorageFile.getAbsolutePath() + dirName;

		// 如果用户指定在Sdcard上不创建目录，则用户想使用内部数据库
		if (useExternal
				&& null != exStorageFile && exStorageFile.canWrite()) {
			File sdcardDirFile = new File(sdcardDir);

			if (!sdcardDirFile.exists()) {
				// A directory that already exists keeps useSDCard true; otherwise the external
				// path is used only if mkdirs succeeds.
				useSDCard = sdcardDirFile.mkdirs();
			}

			if (useSDCard) {
				path = sdcardDir + File.separator + name;
			}

		} else {
			useSDCard = false;
		}

		// With an external main database the internal one is prepared too, so both files get the
		// same tables and version.
		if (useSDCard) {

			// 处理内部数据库
			SQLiteDatabase inDatabase = getWritableInternalDatabase();
			if (null != inDatabase) {

				try {
					createTables(inDatabase);

					// 更新数据库表
					upgradeTables(inDatabase);

					// 更新数据库版本号
					final boolean successFlag = updateVersion(inDatabase);

					if (!successFlag) {

						SdkLog.errorWithCode(TAG, "initDB",
								"DB",
								"设置应用程序内部数据库版本号失败",
								null, 3,
								CommonConst.MVE);

					}

				} catch (Exception e) {
					SdkLog.errorWithCode(TAG, "initDB",
							"DB",
							"应用程序内部数据库创建或更新失败", e,
							2, CommonConst.MVE);
				}
			}
		}
		
		// The main database is the external file if chosen; otherwise it is the internal one
		// again, since path then equals internalPath.
		SQLiteDatabase db = getWritableDatabase();

		if (null != db) {

			try {

				createTables(db);

				// 更新数据库表
				upgradeTables(db);

				// 更新数据库版本号
				final boolean successFlag = updateVersion(db);

				if (!successFlag) {

					if (useSDCard) {
						SdkLog.errorWithCode(TAG, "initDB",
								"DB",
								"设置SD Card内数据库版本号失败",
								null, 3,
								CommonConst.MVE);
					} else {
						SdkLog.errorWithCode(TAG, "initDB",
								"DB",
								"设置应用程序内数据库版本号失败",
								null, 3,
								CommonConst.MVE);
					}

				}

			} catch (Exception e) {

				if (useSDCard) {
					SdkLog.errorWithCode(TAG, "initDB",
							"DB",
							"SD Card内数据库创建或更新失败", e,
							2, CommonConst.MVE);
				} else {
					SdkLog.errorWithCode(TAG, "initDB",
							"DB",
							"应用程序内部数据库创建或更新失败", e,
							2, CommonConst.MVE);
				}
			}
		}
	}

	private String internalPath;

	/**
	 * 
	 * @return 返回可读写的sqlitedatebase
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {

		// Returns the connection DatabaseCache holds for this path when there is one, opening and
		// caching it otherwise.
		return DatabaseCache.openWritable(path);
	}

	/**
	 * 
	 * @return 返回只读的sqlitedatebase
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {

		return DatabaseCache.openReadOnly(path);
	}

	/**
	 * 
	 * @return 返回应用程序内部可读写的sqlitedatebase
	 */
	public synchronized SQLiteDatabase getWritableInternalDatabase() {

		// When external storage is not used, path equals internalPath, so this and
		// getWritableDatabase return the same cached connection.
		return DatabaseCache.openWritable(internalPath);
	}

	/**
	 * 
	 * @return 返回应用程序内部只读的sqlitedatebase
	 */
	public synchronized SQLiteDatabase getReadableInternalDatabase() {

		return DatabaseCache.openReadOnly(internalPath);
	}

}
