/*
 * Reads and writes the account login history table and joins each account with its rows in the
 * ucid_game table. The constructor builds one SELECT template that drops soft-deleted rows. Most
 * queries fill its {where} slot, run it under the lock shared with SdkDb, and turn cursor rows
 * into AccountHistory objects, with the current session account moved to the front. Writes go
 * through the inherited insert and update helpers, keyed by the account value; deletes only mark
 * rows with status D.
 */
package cn.uc.gamesdk.lib.c.ucidgame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.channel.Session;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.db.SdkDb;
import cn.uc.gamesdk.lib.model.history.AccountHistory;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

/**
 * @ClassName: AccountHistoryDao
 * @Description: 账号记录表的操作类
 */
public class AccountHistoryDao extends SdkDb {
	
	public static final String TABLE_NAME = "account_history";
	private static final String TAG = "AccountHistoryDao";
	
	/**
	 * Column names of account_history, matching DbTables.AccountHistoryTable; the _id column comes
	 * from BaseColumns.
	 */
	public static final class Columns implements BaseColumns {

	    private Columns() {

	    }
	    
		public static final String account = "account";

		public static final String ticket = "ticket";

		public static final String category = "category";
		
		public static final String lastLoginTime = "last_login_time";
		
		public static final String status = "status";
	}
	
	/**
	 * Alias given to ucid_game's last_login_time in the SELECT, so it does not clash with the
	 * account_history column of the same name.
	 */
	private final static String lastLoginAlias = "ucgameidlastlogin";

	/**
     * 查询详细记录列表的列名数组
     */
    private static String[] detailColumns = {
    	Columns.account,
		Columns.ticket,
		Columns.category,
		Columns.lastLoginTime,
		"game_id", 
		"game_name",
	};
    
    /**
     * 查询列表的列名数组
     */
    private static String[] listColumns = {
    	Columns.account,
		Columns.ticket,
		Columns.category,
		Columns.lastLoginTime,
		Columns.status,
	};
	
    /**
     * SELECT template built once per instance; it still holds a literal {where} placeholder that
     * queryRecords replaces before each query.
     */
    private String selectSql;
    /**
     * AccountHistoryDao构造函数
     * @Title: AccountHistoryDao 
     */
    public AccountHistoryDao() {
    	tableName = TABLE_NAME;
    	// Each own column is selected as "account_history.col col", so the cursor can look columns
    	// up by their plain names. Rows with status D are filtered out, and the order is newest
    	// account login first, then newest game login. Any extra condition put in {where} must
    	// start with " and ", because it follows an existing WHERE clause.
    	selectSql = "select " + 
    	       selectColumn(Columns.account) + "," + 
    	       selectColumn(Columns.ticket) + "," + 
    	       selectColumn(Columns.category) + "," +
    	       selectColumn(Columns.lastLoginTime) + "," + 
    	       selectColumn(Columns.status) + "," +
    		   UcidGameDao.aliasColumn("game_id") + "," + 
    		   UcidGameDao.aliasColumn("game_name") + "," + 
    		   UcidGameDao.aliasColumn("last_login_time", lastLoginAlias) + " " + 
    	       "from " + tableName + " left join " + "ucid_game" +
    	       " on " + UcidGameDao.qualifiedColumn("account") + " = " + 
    	                qualifiedColumn(Columns.account) + " " + 
    	       "where " + qualifiedColumn(Columns.status) + " <> '" + Status.deleted + "' " + 
    	       "{where}" + " " + 
    	       "order by " + qualifiedColumn(Columns.lastLoginTime) + " desc, " + 
    	                     UcidGameDao.qualifiedColumn("last_login_time") + " desc";
    	
    	
    }

	/**
	 * @Description: 获取记录信息的基类
	 * @param: @param columns
	 * @param: @param whereInfo
	 * @param: @param recordCategory
	 * @param: @return     
	 * @return: ArrayList<AccountHistory> 
	 * @throws 
	 */
	private ArrayList<AccountHistory> queryByColumns(String[] columns, 
                                                     String   whereInfo,
                                                     int      recordCategory) {
		// Passes null extraInfo, so the template runs with no extra condition and no bound
		// arguments, and passes an empty lastLoginUcid, which lets queryRecords add the current
		// account at the front.
		return queryRecords(columns, null, whereInfo, recordCategory, "");
	}
	
	/**
	 * @Description: 获取记录信息的基类
	 * @param: @param columns
	 * @param: @param extraInfo			//附加到查询语句中的条件
	 * @param: @param whereInfo
	 * @param: @param recordCategory
	 * @param: @param lastLoginUcid		//查询条件参数
	 * @param: @return     
	 * @return: ArrayList<AccountHistory> 
	 * @throws 
	 */
	private ArrayList<AccountHistory> queryRecords(String[] columns, 
                                                   String   extraInfo, 
                                                   String   whereInfo,
                                                   int      recordCategory, 
                                                   String   lastLoginUcid) {
		ArrayList<AccountHistory> historyList = new ArrayList<AccountHistory>();	
		Cursor c = null;
		boolean isUcingAccountRecord = false;
		// The session account is read before taking the lock; rows for this account are placed at
		// the head of the result.
		String curUcingAccount = Session.getCurrentAccount(); // 当前登录账号
		synchronized (lock) {
			try {
				// recordCategory 0 selects the backup database; any other value selects the main
				// database.
				SQLiteDatabase db = recordCategory == 0 ? getBackupDatabase() : getMainDatabase();
				String sql = selectSql;
				// When an extra condition is given, it must contain exactly one ? placeholder,
				// which is bound to lastLoginUcid.
				if (extraInfo != null) {
					sql = sql.replace("{where}", extraInfo);
					c = db.rawQuery(sql, new String[]{String.valueOf(lastLoginUcid)});
				}
				else
				{
					sql = sql.replace("{where}", "");
					c = db.rawQuery(sql, null);
				}
				// Because of the left join, one account can yield several rows, one per ucid_game
				// row. Game fields are then read through the cursor accessors even when the join
				// found no match.
				while (c.moveToNext()) {
					AccountHistory accountHistory = new AccountHistory();
					String account = c.getString(c.getColumnIndex(Columns.account));
					accountHistory.setAccount(account);
					accountHistory.setTicket(c.getString(c.getColumnIndex(Columns.ticket)));
					accountHistory.setCategory(c.getInt(c.getColumnIndex(Columns.category)));
					accountHistory.setLastLoginTime(c.getLong(c.getColumnIndex(Columns.lastLoginTime)));					
					accountHistory.setGameId(c.getInt(c.getColumnIndex("game_id")));
					String gameName = c.getString(c.getColumnIndex("game_name"));
					// A missing game join gives a null name, which is stored as an empty string
					// instead.
					if(gameName == null)
						gameName = "";
					accountHistory.setGameName(gameName);
					String status = c.getString(c.getColumnIndex(Columns.status));
					accountHistory.setStatus(status);
					// Skips records that equal one already collected, as AccountHistory.equals
					// decides. A matching row for the current account is inserted at index 0, so a
					// later matching row lands ahead of an earlier one.
					if(!historyList.contains(accountHistory)){
						//当前使用中的账号
						if (StringUtil.isNotEmpty(curUcingAccount) && StringUtil.isEqual(curUcingAccount, account)) {
							isUcingAccountRecord = true;
							historyList.add(0,accountHistory);
						} else { 
							// 非当前使用中的账号
							historyList.add(accountHistory);
						}
					}					
				}
				
				// 当前账号不在记录中时，插入到账号集合的头部。
				if (StringUtil.isNotEmpty(curUcingAccount) && 
						!isUcingAccountRecord && StringUtil.isEmpty(lastLoginUcid)) {
					// Placeholder entry for a logged-in account that has no stored row: it has
					// only the account and the current time. It is added only when no ucid filter
					// was given, so findByAccount never receives it.
					AccountHistory accountHis = new AccountHistory();
					accountHis.setAccount(curUcingAccount);
					accountHis.setLastLoginTime(System.currentTimeMillis());
					historyList.add(0, accountHis);
				}
				
			} catch (Exception e) {
				// Errors are logged and not rethrown; the caller gets whatever rows were collected
				// before the failure, possibly an empty list.
				SdkLog.errorWithCode(TAG, "query", "DB",
						                "查询操作异常@" + TAG, e,
						                2, CommonConst.MVE);
			} finally {
				if(c != null)
					c.close();
			}
			
		}

		return historyList;
	}
	

	
    /**
     * Example: aliasedColumn("ticket", "ticket") gives "account_history.ticket ticket".
     */
    private static String aliasedColumn(String column, String targetColumn) {
    	return TABLE_NAME + "." + column + " " + targetColumn;
    }	
	private static String selectColumn(String column) {
		return aliasedColumn(column, column);
	}
	private static String qualifiedColumn(String column) {
		return TABLE_NAME + "." + column;
	}

	/**
	 * Inserts into database index 1, which the query methods here treat as the main database.
	 */
	public boolean saveRecord(AccountHistory account) {
		return saveRecordTo(account, 1);
	}

	
	public boolean saveRecordTo(AccountHistory account, int dbIndex) {
		ContentValues values = account.toContentValues();
		return insert(values, TABLE_NAME, dbIndex);
	}

	/**
	 * Returns 0 without touching the database when the record has no account. Otherwise every
	 * field from toContentValues is written to the rows with that account, and the result of
	 * update is returned.
	 */
	public int updateByAccount(AccountHistory account, int dbIndex){
		String account_str = account.getAccount();
		if (account_str != null && account_str.length() != 0) {
			ContentValues values = account.toContentValues();
			// sqlEscapeString quotes the account as a SQL literal, e.g. ab'c becomes 'ab''c'.
			String where = Columns.account + "=" + DatabaseUtils.sqlEscapeString(account.getAccount());
			return update(values, where, TABLE_NAME, dbIndex);
		}
		return 0;
	}

	/**
	 * @Description: 根据account 在history 中查找记录
	 * @param: @param account
	 * @param: @return     
	 * @return: AccountHistory 
	 * @throws 
	 */
	public AccountHistory findByAccount(String account) {
		// Appended after the status filter, with the account bound to the ? placeholder.
		String sqlWhere = " and " + qualifiedColumn(Columns.account) + "=?";
		// Reads the main database; when the join gives several rows, the first in the template's
		// order is returned.
		ArrayList<AccountHistory> list = queryRecords(detailColumns, sqlWhere, null, 1, account);
		//仅取一个出来就行了
		return (list != null && list.size() > 0) ? list.get(0) : null;
		
		
	}
	
	/**
	 * @Description: 按登陆时间倒时顺序列出所有登录历史
	 * @param: @param dbIndex
	 * @param: @return     
	 * @return: ArrayList<AccountHistory> 
	 * @throws 
	 */
	public ArrayList<AccountHistory> listRecordsByTime(int dbIndex) {
		// The ordering comes from selectSql's ORDER BY clause; the result may start with the
		// session account, including a placeholder entry.
		return queryByColumns(detailColumns, Columns.lastLoginTime + " DESC", dbIndex);
	}


	/**
	 * Tries an update on the main database first with status U; only when no row matched does it
	 * insert the record with status A.
	 */
	public boolean upsert(AccountHistory history) {
		boolean isSuccess = false;
		history.setStatus(Status.updated);
		isSuccess = update(history) > 0;
		if(!isSuccess)
		{
			history.setStatus(Status.available);
			isSuccess = saveRecord(history);
		}
		return isSuccess;
	}

	
	/**
	 * Soft delete: sets status D and stamps the current time, so queries built on selectSql stop
	 * returning the account. Returns 0 at once for a null or empty account, otherwise the result
	 * of update.
	 */
	public int markDeleted(AccountHistory account) {
		
		int msgId = 0;
		if(account.getAccount() == null || account.getAccount().length() == 0){
			return msgId;
		}
		else
		{
			String where = Columns.account + "=" + DatabaseUtils.sqlEscapeString(account.getAccount());
			ContentValues values = new ContentValues();
			values.put(Columns.status, Status.deleted);
			values.put(Columns.lastLoginTime, System.currentTimeMillis());
			msgId = update(values, where, TABLE_NAME);
			return msgId;
		}
	}

	/**
	 * @Description: 根据account 获取ticket
	 * @param: @param account
	 * @param: @return     
	 * @return: String 
	 * @throws 
	 */
	public String getTicketByAccount(String account) {
		// Yields an empty string, never null, when the account is not found or its ticket is null.
		AccountHistory history = findByAccount(account);		
		String ticket = "";
		if (history != null)
			ticket = history.getTicket();
		return (ticket == null) ? "" : ticket;
	}

	/**
	 * @Description: 列出所有记录
	 * @param: @param dbIndex
	 * @param: @return     
	 * @return: ArrayList<AccountHistory> 
	 * @throws 
	 */
	public ArrayList<AccountHistory> listAll(int dbIndex) {
		// Unlike queryRecords, this reads the table alone, with no join, no status filter and no
		// reordering. Soft-deleted rows are included, and game fields stay unset.
		Cursor cursor = null;
		ArrayList<AccountHistory> list = new ArrayList<AccountHistory>();
		synchronized (lock) {
			try {
				SQLiteDatabase db = dbIndex == 0 ? getBackupDatabase() : getMainDatabase();
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(TABLE_NAME);
				cursor = qb.query(db, listColumns, null, null, null, null, null);
				while (cursor.moveToNext()) {
					AccountHistory accountHistory = new AccountHistory();
					accountHistory.setAccount(cursor.getString(cursor
							.getColumnIndex(Columns.account)));
					accountHistory.setTicket(cursor.getString(cursor
							.getColumnIndex(Columns.ticket)));
					accountHistory.setCategory(cursor.getInt(cursor
							.getColumnIndex(Columns.category)));
					accountHistory.setLastLoginTime(cursor.getLong(cursor
							.getColumnIndex(Columns.lastLoginTime)));
					String status = cursor.getString(cursor.getColumnIndex(Columns.status));
					accountHistory.setStatus(status);
					list.add(accountHistory);
				}
			} catch (Exception e) {
				SdkLog.errorWithCode(TAG, "query", "DB",
						                "查询操作异常@" + TAG, e,
						                2, CommonConst.MVE);
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}

		}

		return list;
	}
	public int update(AccountHistory history) {
		return updateByAccount(history, 1);
	}


	/**
	 * Used by SdkDb.buildDuplicateWhere, so removeDuplicates keeps one row per account: the one
	 * with the highest _id.
	 */
	@Override
	protected String[] getUniqueColumns() {	
		return new String[] {Columns.account};
	}	

	/**
	 * @Description: 清除历史纪录方法
	 * @param:       
	 * @return: void 
	 * @throws 
	 */
	public void clearHistory(){
		String gameuser_history_table = "account_history";
		// Index 0, which the query methods here map to the backup database.
		clearTable(gameuser_history_table, 0);
	}
	
	/**
	 * The first entry may be the session account, even a placeholder with only the account and the
	 * current time.
	 */
	public AccountHistory getLatest()
	{
		ArrayList<AccountHistory> accounts = getAllAccounts();
		return (accounts!= null && accounts.size()>0) ? accounts.get(0) : null;
		
	}
	
	/**
	 * Returns 0 when there is no history at all.
	 */
	public long getLatestLoginTime(){
				
		AccountHistory accHis = getLatest();
		long lastLoginTime = 0;
		if (accHis != null) {
			lastLoginTime = accHis.getLastLoginTime();
		}
		return lastLoginTime;
		
	}
	
	/**
	 * @Description: 查询account_history里的所有用户
	 * @param:       
	 * @return: ArrayList<AccountHistory> 
	 * @throws 
	 */
	public ArrayList<AccountHistory> getAllAccounts() {
		return listRecordsByTime(1);
	}

	/**
	 * @Description: 查询AccountHistory里面有记录数目
	 * @param: @return     
	 * @return: int 
	 * @throws 
	 */
	public int countAccounts() {
	    // Counts every row in the main database, including rows with status D.
	    return countRecords(1);	
	}
}
