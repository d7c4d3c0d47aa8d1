/*
 * Stores a history of third-party account logins in the thirdparty_history table of the default
 * database only. save tries an update keyed on the account first and inserts when no row changed,
 * setting status to U or A to match. markDeleted only sets status to D and stamps the current
 * time. Reads go through queryRecords, which fills the {where} placeholder of querySql, binds
 * account type before account, hides rows with status D and lists the newest login first, all
 * while holding the inherited lock.
 */
package cn.uc.gamesdk.lib.c.ucidgame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.db.AccountCrypto;
import cn.uc.gamesdk.lib.db.SdkDb;
import cn.uc.gamesdk.lib.model.history.ThirdPartyHistoryRecord;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

/**
 * 第三方登录历史记录访问层
 *
 */
public class ThirdPartyHistoryDao extends SdkDb {
	/**
	 * 日志Tag
	 */
	private static final String TAG = "ThirdPartyHistoryDao";
	/**
	 * 查询列信息
	 */
	private static String[] COLUMNS = new String[] {
		ThirdPartyHistoryColumns.ACCOUNT,
		ThirdPartyHistoryColumns.ACCOUNT_TYPE, 
		ThirdPartyHistoryColumns.RES_FLAG,
		ThirdPartyHistoryColumns.PASSWORD,
		ThirdPartyHistoryColumns.STATUS, 
		ThirdPartyHistoryColumns.GAME_ID,
		ThirdPartyHistoryColumns.GAME_NAME,
		ThirdPartyHistoryColumns.LAST_LOGIN_TIME
	};
	/**
	 * 保存历史登录帐号列表信息
	 */
	public static final class ThirdPartyHistoryColumns implements BaseColumns {
		/******** 第三方帐号信息columns **********/
		public static final String ACCOUNT = "account";
		public static final String ACCOUNT_TYPE = "account_type";
		public static final String RES_FLAG = "res_flag";
		public static final String PASSWORD = "password";
		public static final String GAME_ID = "game_id";
		public static final String GAME_NAME = "game_name";
		/**
		 * Status values written in this class are "U" and "A" from save and "D" from markDeleted.
		 */
		public static final String STATUS = "status";
		public static final String LAST_LOGIN_TIME = "last_login_time";

		private ThirdPartyHistoryColumns() {
		}
	}

	/**
	 * 构造方法，初始化表名与查询语句
	 */
	public ThirdPartyHistoryDao() {
		super();
		// tableName must be set before querySql is built, because its value is concatenated into
		// the SQL at this point.
		this.tableName = "thirdparty_history";
		this.querySql = 
				"SELECT " +
				ThirdPartyHistoryColumns.ACCOUNT + " , " +
				ThirdPartyHistoryColumns.ACCOUNT_TYPE + " , " +
				ThirdPartyHistoryColumns.RES_FLAG + " , " +
				ThirdPartyHistoryColumns.PASSWORD + " , " +
				ThirdPartyHistoryColumns.GAME_ID + " , " +
				ThirdPartyHistoryColumns.GAME_NAME + " , " +
				ThirdPartyHistoryColumns.STATUS + " , " +
				ThirdPartyHistoryColumns.LAST_LOGIN_TIME + " FROM " + tableName +
				" WHERE status <> \"D\" {where} ORDER BY last_login_time DESC ";
	}

	private String querySql;

	@Override
	protected String[] getUniqueColumns() {
		// The account and account_type pair is the same pair that markDeleted matches on.
		return new String[] { ThirdPartyHistoryColumns.ACCOUNT, ThirdPartyHistoryColumns.ACCOUNT_TYPE };
	}

	/**
	 * 按类型、帐号获取一条帐号信息
	 * 
	 * @param type
	 * @param account
	 * @return
	 */
	public ThirdPartyHistoryRecord findByTypeAndAccount(int type, String account) {
		// The placeholders come in the order account_type, then account, which matches the {type,
		// account} order that queryRecords binds. Swapping either side would swap the bound
		// values.
		StringBuilder where = new StringBuilder(String.format(" and %s=? and %s=?", ThirdPartyHistoryColumns.ACCOUNT_TYPE, ThirdPartyHistoryColumns.ACCOUNT));
		ArrayList<ThirdPartyHistoryRecord> list = queryRecords(COLUMNS, where.toString(), null, account, type);
		// The method returns the newest non-deleted match, or null.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 插入/更新帐号信息
	 * 
	 * 先将该条帐号置为更新状态U并调用更新，
	 * 更新不成功则将状态置为A后插入
	 * 
	 * @param record
	 * @return
	 */
	public boolean save(ThirdPartyHistoryRecord record) {
		// record must be non-null. Its status is changed on the caller's object and is "U" or "A"
		// after return.
		boolean saved = false;
		// Status is set before the update so that the update writes "U". The record must be
		// non-null here.
		record.setStatus("U");

		// updateAccount returns 0 both when no row matched and when the account is empty, and both
		// cases fall through to the insert.
		if (updateAccount(record) > 0) {
			saved = true;
		} else {
			record.setStatus("A");
			saved = insert(record);
		}
		return saved;
	}

	/**
	 * 插入
	 * 
	 * @param record
	 * @return
	 */
	public boolean insert(ThirdPartyHistoryRecord record) {
		// toContentValues returns null for a null record; the result comes from SdkDb.insert on
		// the default database.
		return super.insert(toContentValues(record), tableName, 0);
	}

	/**
	 * 更新
	 * 
	 * @param record
	 * @return
	 */
	public int updateAccount(ThirdPartyHistoryRecord record) {
		int result = 0;
		// A null or empty account returns 0 without touching the database.
		if (record.getAccount() != null && record.getAccount().length() != 0) {
			// Unlike the QQ history, every column is written, nulls included, so an update
			// replaces all stored fields.
			ContentValues values = toContentValues(record);
			// The row is matched on the output of AccountCrypto.encrypt for the account, together
			// with res_flag. Both values are quoted by sqlEscapeString, and String.valueOf turns a
			// null into the text "null".
			String where = ThirdPartyHistoryColumns.ACCOUNT + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(AccountCrypto.encrypt(record.getAccount()))) + " and " + ThirdPartyHistoryColumns.RES_FLAG + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(record.getResFlag()));
			result = super.update(values, where, tableName, 0);
		}

		return result;
	}

	/**
	 * 删除某一帐号
	 * 
	 * @param record
	 * @return
	 */
	public int markDeleted(ThirdPartyHistoryRecord record) {
		int result = 0;
		if (record.getAccount() != null && record.getAccount().length() != 0) {
			// Here the account is matched as the record holds it, without encryption, together
			// with the account type quoted as text.
			String where = ThirdPartyHistoryColumns.ACCOUNT + "=" + DatabaseUtils.sqlEscapeString(record.getAccount()) + " and " + ThirdPartyHistoryColumns.ACCOUNT_TYPE + "=" + "'" + record.getAccountType() + "'";
			ContentValues values = new ContentValues();
			values.put(ThirdPartyHistoryColumns.STATUS, "D");
			// last_login_time is set to the current time, which moves the row's position in the
			// descending order.
			values.put(ThirdPartyHistoryColumns.LAST_LOGIN_TIME, System.currentTimeMillis());
			result = super.update(values, where, tableName, 0);
		}

		return result;
	}

	private ArrayList<ThirdPartyHistoryRecord> queryRecords(String[] columns, String where, String groupBy, String account, int type) {
		Cursor c = null;
		ArrayList<ThirdPartyHistoryRecord> records = new ArrayList<ThirdPartyHistoryRecord>();

		synchronized (lock) {
			try {
				SQLiteDatabase db = getDefaultDatabase();
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(tableName);
				c = qb.query(db, COLUMNS, null, null, null, null, null);
				c.close();
				// query
				String sql = querySql;
				if (where != null) {
					sql = sql.replace("{where}", where);
					String[] whereArgs = null;
					// A non-empty account binds two arguments (type, account), otherwise only type
					// is bound, so the where text must have the matching number of ? marks.
					if (StringUtil.isNotEmpty(account)) {
						whereArgs = new String[] { String.valueOf(type), String.valueOf(account) };
					} else {
						whereArgs = new String[] { String.valueOf(type) };
					}
					c = db.rawQuery(sql, whereArgs);
				} else {
					// This is the findAll path, and type is not used in it.
					c = db.rawQuery(sql.replace("{where}", ""), null);
				}
				while (c.moveToNext()) {
					ThirdPartyHistoryRecord record = new ThirdPartyHistoryRecord();
					record.setAccount(c.getString(c.getColumnIndex(ThirdPartyHistoryColumns.ACCOUNT)));
					record.setResFlag(c.getString(c.getColumnIndex(ThirdPartyHistoryColumns.RES_FLAG)));
					record.setPassword(c.getString(c.getColumnIndex(ThirdPartyHistoryColumns.PASSWORD)));
					record.setGameId(c.getInt(c.getColumnIndex(ThirdPartyHistoryColumns.GAME_ID)));
					record.setGameName(c.getString(c.getColumnIndex(ThirdPartyHistoryColumns.GAME_NAME)));
					record.setAccountType(c.getInt(c.getColumnIndex(ThirdPartyHistoryColumns.ACCOUNT_TYPE)));
					record.setStatus(c.getString(c.getColumnIndex(ThirdPartyHistoryColumns.STATUS)));
					record.setLastLoginTime(c.getLong(c.getColumnIndex(ThirdPartyHistoryColumns.LAST_LOGIN_TIME)));

					records.add(record);
				}
			} catch (Exception e) {
				// The error is logged, and an empty or partial list is returned.
				SdkLog.errorWithCode(TAG, "getThirdPartyLoginHistories", "DB", "查询操作异常@" + TAG, e, 2, CommonConst.MVE);
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
			}
		}
		return records;
	}

	private ContentValues toContentValues(ThirdPartyHistoryRecord record) {
		ContentValues values = null;
		if (record != null) {
			values = new ContentValues();
			values.put(ThirdPartyHistoryColumns.ACCOUNT, record.getAccount());
			values.put(ThirdPartyHistoryColumns.GAME_ID, record.getGameId());
			values.put(ThirdPartyHistoryColumns.GAME_NAME, record.getGameName());
			// A zero login time is replaced by the current time, so a record with lastLoginTime 0
			// is stored with the moment of the save.
			values.put(ThirdPartyHistoryColumns.LAST_LOGIN_TIME, record.getLastLoginTime() == 0 ? System.currentTimeMillis() : record.getLastLoginTime());
			values.put(ThirdPartyHistoryColumns.PASSWORD, record.getPassword());
			values.put(ThirdPartyHistoryColumns.STATUS, record.getStatus());
			values.put(ThirdPartyHistoryColumns.RES_FLAG, record.getResFlag());
			values.put(ThirdPartyHistoryColumns.ACCOUNT_TYPE, record.getAccountType());
		}

		return values;
	}

	/**
	 * 按类型查询第三方帐号历史
	 * 
	 * @param type
	 * @return
	 */
	public ArrayList<ThirdPartyHistoryRecord> findByAccountType(int type) {
		ArrayList<ThirdPartyHistoryRecord> records = new ArrayList<ThirdPartyHistoryRecord>();
		StringBuilder where = new StringBuilder(String.format(" and %s=?", ThirdPartyHistoryColumns.ACCOUNT_TYPE));
		// The empty account makes queryRecords bind only the type, which fills the single
		// placeholder.
		records = this.queryRecords(COLUMNS, where.toString(), null, "", type);

		return records;
	}

	/**
	 * 查询全部第三方帐号历史
	 * 
	 * @return ArrayList<ThirdPartyHistoryRecord>
	 */
	public ArrayList<ThirdPartyHistoryRecord> findAll() {
		// where is null, so the type argument 0 is never bound and all non-deleted rows come back.
		return queryRecords(COLUMNS, null, null, "", 0);
	}
}
