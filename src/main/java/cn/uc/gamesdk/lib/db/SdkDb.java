/*
 * Base for DAOs over the shared ucgame_sdk.db database: it registers the database's seven tables
 * and gives subclasses counting, duplicate removal and trimming over the table named in tableName.
 * Subclasses set tableName and name their unique columns. Every query here holds the static lock
 * shared by all subclasses and maps index 1 to the main database and 0 to the backup.
 */
package cn.uc.gamesdk.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.stat.SdkLog;

import cn.uc.gamesdk.lib.database.TableInfo;

import java.util.ArrayList;

/**
 * @ClassName: SdkDb 数据库
 */
public abstract class SdkDb extends AccountCrypto {
	/**
	 * db名字
	 */
	public static final String dbName = "GameSdkDb";

	/**
	 * 数据库文件路径及名称
	 */
	private final static String dbDir = "/ucgamesdk/db";
	private final static String dbFileName = "ucgame_sdk.db";
	private static final int dbVersion = 4;
	

	/** 表的线程同步锁 */
	public static byte[] lock = new byte[0];

	private final static ArrayList<TableInfo> tables = new ArrayList<TableInfo>();

	static {
		tables.add(new TableInfo("ucid_history",
				DbTables.UcidHistoryTable.createSql,
				DbTables.UcidHistoryTable.upgradeSqls,
				DbTables.UcidHistoryTable.upgradeColumns));
		tables.add(new TableInfo("ucid_game", DbTables.UcidGameTable.createSql));
		tables.add(new TableInfo("account_history",
				DbTables.AccountHistoryTable.createSql));
		tables.add(new TableInfo("qq_history", DbTables.QqHistoryTable.createSql));
		tables.add(new TableInfo("thirdparty_history",DbTables.ThirdpartyHistoryTable.createSql));
		tables.add(new TableInfo("auth_login_history",DbTables.AuthLoginHistoryTable.createSql));
		tables.add(new TableInfo("msg_info",
				DbTables.MsgInfoTable.createSql,
				new String[]{DbTables.MsgInfoTable.alterSql},
				new String[]{"displayDelayTime"}));
														
	}
	
	/**
	 * trimOldRecords acts only when a table has more than maxRecords rows, and then cuts it down
	 * to the keepRecords rows with the latest last_login_time.
	 */
	protected static final int maxRecords = 50;
	protected static final int keepRecords = 20;
	/**
	 * Each subclass sets this before using the helpers below; it is inserted into SQL unquoted.
	 */
	protected String tableName = "";
	/**
	 * Values for the status columns: A for a live row, D for a soft-deleted row and U for a row
	 * rewritten by an update.
	 */
	protected static class Status{
		public static final String available = "A"; 
		public static final String deleted = "D";
		public static final String updated = "U";
	}

	/**
	 * SdkDb构造函数
	 */
	public SdkDb() {
		super(dbName, tables, dbVersion, dbFileName, dbDir, lock);
	}

	
	public int countRecords(int dbIndex) {
		
		int recordCount = 0;
		Cursor cursor = null;
		String sql = "select count(*) from " + tableName;
		synchronized (lock) {
			try {
				// Any index other than 1 reads the backup database; returns 0 if the query fails.
				SQLiteDatabase db = dbIndex == 1 ? getMainDatabase() : getBackupDatabase();
				cursor = db.rawQuery(sql, null);
				if (cursor != null && cursor.moveToNext()) {
					recordCount = cursor.getInt(0);
				}
			} catch (Exception e) {
				SdkLog.errorWithCode("GameSdkDb", "getUcidRecordCount","DB", "获取ucid_history表记录条数出错", e,
						                      2,
						                      CommonConst.MVE);
			} finally {
				if(cursor != null)
					cursor.close();
			}
			return recordCount;
		}
	}

	protected abstract String[] getUniqueColumns();

	/**
	 * For unique columns {account} this gives "_id not in (select max(_id) from account_history
	 * group by account)", so every row except the newest _id of each account matches.
	 */
	protected String buildDuplicateWhere(){
		StringBuffer conditionSb = new StringBuffer();
		
		for(String column : getUniqueColumns()) {
			if(conditionSb.length() > 0)
				conditionSb.append(",");
			conditionSb.append(column);			
		}	
		return String.format("%s not in (select max(%s) from %s group by %s)",
				                        "_id", "_id",
				                        tableName, conditionSb.toString());
	}
	/**
	 * Applies the same condition to the main and the backup database, and returns true whatever
	 * the deletes did.
	 */
	public boolean removeDuplicates(){		

		String where = buildDuplicateWhere();
		deleteRows(where, tableName, 1);
		deleteRows(where, tableName, 0);	
	
		return true;		

	}
	/**
	 * With keepRecords 20, it matches every row outside the 20 rows with the latest
	 * last_login_time, so the table must have that column.
	 */
	protected String buildKeepRecentWhere(){		
		return String.format("%s not in (select %s from %s order by %s DESC limit 0,%d)", 
								    "_id", "_id", tableName,
								    "last_login_time",
								    keepRecords);
						
	}
    /**
     * Each database is checked on its own: with 51 rows, 31 are deleted and 20 stay; with 50 rows,
     * nothing changes.
     */
    public boolean trimOldRecords(){
		String where = buildKeepRecentWhere();			
		int listSize = countRecords(1);
		if (listSize > maxRecords)
			deleteRows(where, tableName, 1);		
			
		listSize = countRecords(0);
		if (listSize > maxRecords)
			deleteRows(where, tableName, 0);			

		return true;		
	}

}
