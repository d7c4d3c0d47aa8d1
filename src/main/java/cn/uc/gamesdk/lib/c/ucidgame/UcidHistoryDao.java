/*
 * Stores and reads saved UC account login records in the ucid_history table, on a primary or
 * secondary database picked by a mode value of 0 or 1. Several writers first try an update keyed
 * by the account with status "U" and fall back to an insert with status "A". Reads join each
 * record to its ucid_game rows, skip rows marked "D", turn the p2 column into a usable password,
 * and move the account held in SdkConfig.currentAccount to the front, clearing that field
 * afterwards. A migration pass copies passwords between the older password column and p2 so that
 * both hold a value. The queries and the migration hold the shared lock while they run.
 */
package cn.uc.gamesdk.lib.c.ucidgame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.db.AccountCrypto;
import cn.uc.gamesdk.lib.db.SdkDb;
import cn.uc.gamesdk.lib.model.history.UcidLogin;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.SdCardUtil;
import cn.uc.gamesdk.lib.util.db.DbUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.security.CryptoException;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.lib.util.security.Encoding;
import cn.uc.gamesdk.lib.util.security.PasswordEncoder;
import cn.uc.gamesdk.lib.util.security.keys.AlgorithmKeys;
import cn.uc.gamesdk.lib.util.security.keys.AlgorithmKeys.Version;

import java.util.ArrayList;

/**
 * UC账号登陆历史记录数据访问层
 * 
 */
public class UcidHistoryDao extends SdkDb {
	/**
	 * Template for the history read. Each history column keeps its own name as its alias, and the
	 * game's last_login_time is aliased ucgameidlastlogin so that it does not clash. The {where}
	 * token is replaced with extra " and ..." conditions before the query runs. The left join
	 * gives one row per matching ucid_game row, or one row with null game columns, so an account
	 * can appear several times; rows come newest history first, then newest game.
	 */
	private String selectSql = "select " + aliasedColumn(Columns.ACCOUNT) + ","
			+ aliasedColumn(Columns.P2) + ","
			+ aliasedColumn(Columns.LAST_LOGIN_TIME) + ","
			+ aliasedColumn(Columns.IS_RANDOM_PASSWORD) + ","
			+ aliasedColumn(Columns.STATUS) + ","
			+ UcidGameDao.aliasColumn("game_id") + ","
			+ UcidGameDao.aliasColumn("game_name") + ","
			+ UcidGameDao.aliasColumn("last_login_time", "ucgameidlastlogin")
			+ " from " + TABLE_NAME + " left join ucid_game on "
			+ UcidGameDao.qualifiedColumn("account") + " = " + qualifiedColumn(Columns.ACCOUNT)
			+ " where " + qualifiedColumn(Columns.STATUS) + " <> 'D' {where} order by "
			+ qualifiedColumn(Columns.LAST_LOGIN_TIME)
			+ " desc, " + UcidGameDao.qualifiedColumn("last_login_time") + " desc";

	/**
	 * Columns
	 * 
	 */
	public static final class Columns implements BaseColumns {
		private Columns(){

		}

		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String LAST_LOGIN_TIME = "last_login_time";
		public static final String IS_RANDOM_PASSWORD = "is_random_password";
		public static final String STATUS = "status";
		/** 密文存的字符串密码 */
		public static final String P2 = "p2";
	}

	/**
	 * Methods here that pick a database themselves compare the id or mode only with MODE_PRIMARY,
	 * so any other number selects the secondary database.
	 */
	private static final int MODE_PRIMARY = 0;
	private static final int MODE_SECONDARY = 1;

	public static final String TABLE_NAME = "ucid_history";
	private static final String TAG ="UcidHistoryDao";

	private static String[] LOGIN_COLUMNS = { Columns.ACCOUNT, Columns.P2, Columns.LAST_LOGIN_TIME,
			Columns.IS_RANDOM_PASSWORD, "game_id", "game_name" };
	/**
	 * Columns read by listAll, which reads the plain table with no join and no status filter.
	 */
	private static String[] FULL_COLUMNS = { Columns.ACCOUNT, Columns.P2, Columns.PASSWORD, Columns.LAST_LOGIN_TIME,
			Columns.IS_RANDOM_PASSWORD, Columns.STATUS

	};

	public UcidHistoryDao(){
		tableName = TABLE_NAME;
	}

	/**
	 * call this method to get all UcidHistories
	 * 
	 * @return history list
	 */
	public ArrayList<UcidLogin> listHistories(){
		// Reads the secondary database through the current-account handling, so each call also
		// consumes SdkConfig.currentAccount.
		return listRecent(MODE_SECONDARY);
	}

	/**
	 * call this method to get the latest ucidlogin history
	 * 
	 * @return null if nothing in db
	 */
	public UcidLogin getLatest(){
		ArrayList<UcidLogin> histories = listHistories();

		// The first entry may be the current account, either its stored row or a placeholder
		// holding only the account and the present time, rather than the newest stored login.
		return histories != null && histories.size() > 0 ? histories.get(0) : null;
	}

	public long getLastLoginTime(){
		UcidLogin item = getLatest();

		// 0 stands for "no history".
		return item != null ? item.getLastLoginTime() : 0;
	}

	/**
	 * @return count >=0 success , -1 if no cursor
	 */
	public int countActive(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (lock) {
			// The result is -1 only when rawQuery returns no cursor, and 0 when the query throws
			// or returns no row; otherwise it is the count of rows not marked "D".
			int count = 0;
			try {
				// The database is picked by SD card availability rather than by a mode: secondary
				// when the card is available, otherwise primary.
				if (SdCardUtil.isAvailable()) {
					db = getSecondaryReadableDatabase();
				}
				else {
					db = getPrimaryReadableDatabase();
				}

				cursor = db.rawQuery("select count(*) from  " + TABLE_NAME + " where " + Columns.STATUS + " <> 'D'",null);
				if (cursor == null) {
					count = -1;
				}
				else if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			}
			catch (Exception e) {
				SdkLog.errorWithCode(TAG, "getUcidLoginHistoryCount", "DB", "查询操作异常@UcidHistoryDao"
						, e, 2,CommonConst.MVE);

			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return count;
		}
	}

	/**
	 * 迁移password与p2字段中的密码
	 */
	public void migratePasswords(){
		// The primary database is migrated first, and the secondary one only when it exists.
		migratePassword(MODE_PRIMARY);
		if (hasSecondaryDatabase()) {
			migratePassword(MODE_SECONDARY);
		}
	}

	/**
	 * 迁移password与p2字段中的密码
	 */
	private void migratePassword(int mode){
		synchronized (lock) {
			Cursor cursor = null;
			SQLiteDatabase db = null;

			try {
				if (mode == MODE_PRIMARY) {
					db = getPrimaryWritableDatabase();
				}
				else {
					db = getSecondaryWritableDatabase();
				}

				// A schema without p2 is logged and left untouched; the cursor is still null, so
				// the finally block has nothing to close.
				if (!DbUtil.columnExists(TABLE_NAME, Columns.P2, db)) {
					SdkLog.errorWithCode(TAG, "migratePassword", "unknown", "执行迁移密码时，数据库表不存在p2字段",
							null, 3,CommonConst.MVE);
					return;
				}

				// Selects two kinds of rows: random-password rows with an empty password column
				// but a filled p2, and rows with an empty p2 but a filled password column. Rows
				// where both columns are filled, or both are empty, are not touched.
				cursor = db.rawQuery("select account, password, is_random_password, p2 from " + TABLE_NAME + " where (("
						+ " password is null or password = '' ) and is_random_password = 1 and p2 <> '' and p2 is not null "
						+ ") or (( p2 is null or p2 = '' ) and password <> '' and password is not null)", null);
				if (cursor == null) {
					return;
				}
				// Rows are updated while the cursor is still open. An exception on one row ends
				// the loop, and the rows left over still match the query on the next migration
				// call.
				while (cursor.moveToNext()) {
					updatePassword(db, cursor.getString(cursor.getColumnIndex(Columns.ACCOUNT)), cursor.getString(cursor
							.getColumnIndex(Columns.PASSWORD)), cursor.getInt(cursor
							.getColumnIndex(Columns.IS_RANDOM_PASSWORD)), cursor.getString(cursor
							.getColumnIndex(Columns.P2)));
				}
			}
			catch (Exception ex) {
				SdkLog.errorWithCode(TAG, "migratePassword", "DB", "迁移密码出错", ex, 2,CommonConst.MVE);
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * When p2 is empty, a random password is copied as is. A user-chosen one is decrypted with
	 * Version.V5 and re-encoded with PasswordEncoder version 1, and only if it is recognised as
	 * encrypted. When password is empty, an encrypted p2 is copied back. Any is_random_password
	 * value other than 0 or 1 is only reported.
	 */
	private void updatePassword(SQLiteDatabase db, String account, String password, int isRandomPassword,
			String encryptedPassword) throws CryptoException, Exception{

		// p2为空，password不为空的，把password迁移到p2里
		if (StringUtil.isEmpty(encryptedPassword)) {
			// Random passwords are copied verbatim, so p2 receives whatever the password column
			// held.
			if (isRandomPassword == 1) {
				if (StringUtil.isNotEmpty(password)) {
					db.execSQL("update ucid_history set p2 = password where account = ?", new String[] { account });
					SdkLog.debug(TAG, "updatePassword", "p2 is Empty, isRandomPassword is true, copy password to p2, "
							+ "account is " + account);
				}
			}
			else if (isRandomPassword == 0) {
				if (StringUtil.isNotEmpty(password)) {
					// Only a value recognised as encrypted is converted: it is decoded, decrypted
					// with Version.V5, then re-encoded with PasswordEncoder version 1. Any other
					// value leaves p2 empty and logs an error.
					if (AlgorithmKeys.isEncrypted(password)) {
						db.execSQL("update ucid_history set p2 = ?  where  account = ?",
								new String[] { PasswordEncoder.encode(1, CryptoUtil.decrypt(Encoding.decode(password),
										Version.V5)), account });
						SdkLog.debug(TAG, "updatePassword", "p2 is Empty, isRandomPassword is false, encrypt password to p2"
								+ ", account is " + account);
					}
					else {
						SdkLog.errorWithCode(TAG, "updatePassword", "unknown", "password字段存储的数据不是采用M9加密", null,
								3,CommonConst.MVE);
					}
				}
			}
			else {
				SdkLog.errorWithCode(TAG, "updatePassword", "unknown", "数据库中存储的是否随机密码字段可能被修改，数据库中实际存储的字段为"
						+ isRandomPassword, null, 3,CommonConst.MVE);
			}
		}
		else {
			// password为空，p2不为空的，把p2拷贝到password里
			if (StringUtil.isEmpty(password)) {
				// Only an encrypted p2 is copied back. When the password column is already filled,
				// the row stays as it is.
				if (AlgorithmKeys.isEncrypted(encryptedPassword)) {
					db.execSQL("update ucid_history set password = p2 where account = ?", new String[] { account });
					SdkLog.debug(TAG, "updatePassword", "p2 is not  Empty, isRandomPassword is true, p2 to password, "
							+ "account is " + account);
				}
			}
		}

	}

	/**
	 * call this method to get all UcidLoginHistoryItems
	 * 
	 * @return history list
	 */
	public ArrayList<UcidLogin> listRecent(int id){
		// An id of 0 reads the primary database and any other value reads the secondary. The
		// current-account handling applies as in listHistories.
		return queryHistory(LOGIN_COLUMNS, Columns.LAST_LOGIN_TIME + " DESC", id);
	}

	/**
	 * call this method to get the ucidloginItem with the specified account
	 * 
	 * @param account
	 * @return null if nothing found
	 */
    public UcidLogin findByAccount(String account){
        // The account is the single bind value for this placeholder. Because that value is not
        // empty, no placeholder item is added, but a stored row matching the current account still
        // leads and the field is still cleared.
        String selection = " and " + qualifiedColumn(Columns.ACCOUNT) + "=?";
		ArrayList<UcidLogin> histories = queryHistoryWithArgs(LOGIN_COLUMNS, selection,null, MODE_SECONDARY,account);

		// Returns the first row the join produced for the account.
		return histories.size() > 0 ? histories.get(0) : null;
	}

	/**
	 * call this method to save the UcidLoginHistoryItem
	 * 
	 * @param entity
	 */
    public boolean save(UcidLogin entity){
		// Goes through valuesOf, so a random password is encrypted into p2 and the password column
		// is not written.
		return insert(entity,MODE_SECONDARY);
	}

	public boolean insert(UcidLogin item, int id){
		return insert(valuesOf(item), TABLE_NAME, id);
	}

	public boolean upsertAccount(String oldAccount, UcidLogin item){
		return upsertAccount(oldAccount, item, MODE_SECONDARY);
	}

	/**
	 * 按旧账号更新记录，没有可更新的记录时插入新记录
	 */
	public boolean upsertAccount(String oldAccount, UcidLogin item, int id){
		// When no row matches oldAccount, or oldAccount is empty, the item is inserted with "A"
		// instead. Example: moving "a" to "b" rewrites a's row in place; if "a" has no row, a new
		// row for "b" is added.
		item.setStatus("U");
		if (updateAccount(oldAccount, item, id) > 0) {
			return true;
		}
		else {
			item.setStatus("A");
			return insert(item, id);
		}
	}

	private ArrayList<UcidLogin> queryHistory(String[] args, String orderBy, int id){
		// An empty selectionArgs marks the unfiltered listing, which allows the current-account
		// placeholder below.
		return queryHistoryWithArgs(args, null, orderBy, id,"");
	}

	private ArrayList<UcidLogin> queryHistoryWithArgs(String[] args, String selection, String orderBy, int id,String selectionArgs){
		synchronized (lock) {
		    ArrayList<UcidLogin> items = new ArrayList<UcidLogin>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				if (id == MODE_PRIMARY) {
					db = getPrimaryReadableDatabase();
				}
				else {
					db = getSecondaryReadableDatabase();
				}

				// With a condition, the single bind value is passed; without one, {where} becomes
				// empty and no arguments are bound.
				String sql = this.selectSql;
				String sqlWhereCon = "";
				if (selection != null) {
					sqlWhereCon = sqlWhereCon + selection;
					sql = sql.replace("{where}", sqlWhereCon);
					// String.valueOf turns a null argument into the text "null".
					cursor = db.rawQuery(sql,new String[]{String.valueOf(selectionArgs)});
				} else {
					sql = sql.replace("{where}", sqlWhereCon);
					cursor = db.rawQuery(sql,null);
				}

				String p2 = "";
				boolean findCurrentHistory = false;
				boolean isRandom;
				while (cursor.moveToNext()) {
                    UcidLogin item = new UcidLogin();
					String account = cursor.getString(cursor.getColumnIndex(Columns.ACCOUNT));
					item.setAccount(account);
					isRandom = cursor.getInt(cursor.getColumnIndex(Columns.IS_RANDOM_PASSWORD)) == 1;
					item.setRandomPassword(isRandom);

					p2 = cursor.getString(cursor.getColumnIndex(Columns.P2));
					// An empty p2 gives "". An encrypted p2 of a random password is decrypted with
					// Version.V5, kept in plain form as the decrypted password, and re-encoded
					// with PasswordEncoder version 1. An encrypted p2 of a user-chosen password
					// gives "". An unencrypted p2 is used as it is.
					if (StringUtil.isNotEmpty(p2)) {
						if (AlgorithmKeys.isEncrypted(p2)) {
							if (isRandom) {
								String plainString = CryptoUtil.decrypt(Encoding.decode(p2), Version.V5);
								item.setDecryptedPassword(plainString);
								item.setPassword(PasswordEncoder.encode(1, plainString));
							}
							else {
								item.setPassword("");
							}
						}
						else {
							item.setPassword(p2);
						}
					}
					else {
						item.setPassword("");
					}

					item.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(Columns.LAST_LOGIN_TIME)));
                    item.setGameId(cursor.getInt(cursor.getColumnIndex("game_id")));
					String gameName = cursor.getString(cursor.getColumnIndex("game_name"));
					// Rows without a matching game have a null game_name, which becomes "".
					if(gameName==null) gameName="";
                    item.setGameName(gameName);
					item.setStatus(cursor.getString(cursor.getColumnIndex(Columns.STATUS)));
					// Whether the join's extra rows for one account are collapsed depends on
					// UcidLogin.equals; the first row seen is the one kept.
					if (!items.contains(item)) {
						// A row matching SdkConfig.currentAccount goes to index 0, and the others
						// keep the query order.
						if (SdkConfig.currentAccount != null && SdkConfig.currentAccount.length() > 0 &&
                                account.equals(SdkConfig.currentAccount)) {
							items.add(0, item);
							findCurrentHistory = true;
						}
						else {
							items.add(item);
						}
					}
				}

				// For the unfiltered listing only, a current account with no stored row still
				// appears first, as an item holding just the account with the present time as its
				// last login.
				if (StringUtil.isNotEmpty(SdkConfig.currentAccount) && !findCurrentHistory) {
					if(StringUtil.isEmpty(selectionArgs)){
						UcidLogin item = new UcidLogin();
						item.setAccount(SdkConfig.currentAccount);
						item.setLastLoginTime(System.currentTimeMillis());
						items.add(0, item);
					}
				}
				// The current account is used up by this call, and the next query sees it empty.
				// An exception thrown before this line leaves it set.
				SdkConfig.currentAccount = "";

			}
			catch (Exception e) {
				SdkLog.errorWithCode(TAG, "query","DB", "查询操作异常@UcidHistoryDao"
						, e, 2,CommonConst.MVE);
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return items;
		}
	}

	/**
	 * 覆盖用户某个账户的“是否随机密码”字段
	 * 
	 * @param entity 密码所属的实体
	 * @param isRandom 是否随机
	 * @return int
	 */
	public int updateRandomFlag(UcidLogin entity, boolean isRandom){
		String account = entity.getAccount();

		// A blank account writes nothing and returns 0.
		if (account == null || account.length() == 0) {
			return 0;
		}
		ContentValues values = valuesOf(entity);
		// This overrides the flag valuesOf put, but p2 in these values was already derived from
		// the entity's own flag.
		if (isRandom) {
			values.put(Columns.IS_RANDOM_PASSWORD, 1);
		}
		else {
			values.put(Columns.IS_RANDOM_PASSWORD, 0);
		}

		return update(values, accountSelection(entity.getAccount()),
                TABLE_NAME);
	}

	private int updateAccount(String oldAccount, UcidLogin item, int mode){
		// An empty oldAccount gives 0, which makes upsertAccount insert instead.
		if (oldAccount == null || oldAccount.length() == 0) {
			return 0;
		}

		return update(valuesOf(item), accountSelection(oldAccount),
				TABLE_NAME, mode);
	}

	private static String accountSelection(String account){
		// Rows are matched on the AccountCrypto form of the account, and a null result becomes the
		// text "null". Single quotes are doubled so the literal stays closed: an encoded a'b gives
		// account='a''b'.
		String encoded = String.valueOf(AccountCrypto.encode(account));
		return Columns.ACCOUNT + "='" + encoded.replace("'", "''") + "'";
	}



    // 将 UcidLogin 转换为 ContentValues 以保存到数据库中
	private ContentValues buildValues(UcidLogin item, boolean isSecure){
		ContentValues values = new ContentValues();
		String account = item.getAccount();

		// An empty account leaves the column out, so an update keeps the stored account.
		if (StringUtil.isNotEmpty(account)) {
			values.put(Columns.ACCOUNT, item.getAccount());
		}

		// isSecure为true时，同时写入password和p2字段
		String password = item.getPassword();
		if (StringUtil.isNotEmpty(password)) {
			// Secure mode writes the item's stored password to the password column and its
			// password to p2, with no encryption done here.
			if (isSecure) {
				values.put(Columns.PASSWORD, item.getStoredPassword());
				values.put(Columns.P2, password);
			}
			else {
				// The value "noPwd" leaves p2 out of the values, so an update keeps the stored p2.
				if(!password.equals("noPwd")){
					if (item.isRandomPassword()) {
						values.put(Columns.P2, Encoding.encode(CryptoUtil.encrypt(password, Version.V5)));
					}
					else {
						values.put(Columns.P2, password);
					}
				}
			}
		}
		else {
			// An empty password clears p2.
			values.put(Columns.P2, "");
		}

		// A time that is zero or negative is stored as 0.
		if (item.getLastLoginTime() > 0) {
			values.put(Columns.LAST_LOGIN_TIME, item.getLastLoginTime());
		}
		else {
			values.put(Columns.LAST_LOGIN_TIME, 0);
		}
		values.put(Columns.IS_RANDOM_PASSWORD, item.isRandomPassword() ? 1 : 0);
		values.put(Columns.STATUS, item.getStatus());
		return values;
	}

	private ContentValues valuesOf(UcidLogin item){
		return buildValues(item, false);
	}

	private ContentValues secureValues(UcidLogin item){
		return buildValues(item, true);
	}

	@Override
	protected String[] getUniqueColumns(){
		// The account is the only unique column reported to the base class.
		return new String[] { Columns.ACCOUNT };
	}


    /**
     * For example, tableColumnAlias("status", "status") gives "ucid_history.status status".
     */
    private static String tableColumnAlias(String column, String alias){
        return TABLE_NAME + "." + column + " " + alias;
    }

    private static String aliasedColumn(String column){
        return tableColumnAlias(column, column);
    }

    private static String qualifiedColumn(String column){
        return TABLE_NAME + "." + column;
    }

	/**
	 * upsertEntity through the secure values, so the stored password column is written too.
	 */
	public boolean saveEncrypted(UcidLogin item){
		// Same status rules as upsertAccount, but keyed by the item's own account and written
		// through secureValues, which fills both password columns.
		item.setStatus("U");
		if (updateEncrypted(item, MODE_SECONDARY) > 0) {
			return true;
		}
		item.setStatus("A");
		return insertEncrypted(item, MODE_SECONDARY);
	}

	public boolean insertEncrypted(UcidLogin item, int id){
		return insert(secureValues(item), TABLE_NAME, id);
	}

	/**
	 * get all uc user accounts
	 * 
	 * @return the list
	 */
	public ArrayList<UcidLogin> listAll(int id){
		ArrayList<UcidLogin> items = new ArrayList<UcidLogin>();
		SQLiteDatabase db = null;
		SQLiteQueryBuilder qb = null;
		Cursor c = null;

		synchronized (lock) {
			try {
				// Reads every row, deleted ones included, with no decryption. p2 goes to the
				// password field and the password column to the stored password, matching the
				// columns secureValues writes.
				if (id == MODE_PRIMARY) {
					db = getPrimaryReadableDatabase();
				}
				else {
					db = getSecondaryReadableDatabase();
				}
				qb = new SQLiteQueryBuilder();
				qb.setTables(TABLE_NAME);

				// connect query builder with database
				c = qb.query(db, FULL_COLUMNS, null, null, null, null, null);
				while (c.moveToNext()) {
                    UcidLogin item = new UcidLogin();

					item.setAccount(c.getString(c.getColumnIndex(Columns.ACCOUNT)));
					item.setPassword(c.getString(c.getColumnIndex(Columns.P2)));
					item.setStoredPassword(c.getString(c.getColumnIndex(Columns.PASSWORD)));
					item.setLastLoginTime(c.getLong(c.getColumnIndex(Columns.LAST_LOGIN_TIME)));
					item.setRandomPassword((c.getInt(c.getColumnIndex(Columns.IS_RANDOM_PASSWORD)) == 1));
					item.setStatus(c.getString(c.getColumnIndex(Columns.STATUS)));
					items.add(item);
				}
			}
			catch (Exception e) {
				SdkLog.errorWithCode(TAG, "getAllUcidLoginHistories", "DB", "查询操作异常@UcidHistoryDao", e,
						2,CommonConst.MVE);
			}
			finally {
				if (c != null) {
					c.close();
				}
			}

			return items;
		}
	}

	public void insertRecord(UcidLogin item){
		// Uses the two-argument insert, which takes no mode.
		insert(valuesOf(item), TABLE_NAME);
	}

	/**
	 * call this method to update/insert the account
	 * 
	 * @param entity
	 * @param id whether the operation is applied in the primary database
	 * @return whether a row was updated or inserted
	 */
	public boolean upsertEntity(UcidLogin entity, int id){

		// Keyed by the entity's own account, and written through the plain values.
		entity.setStatus("U");
		if (updatePlain(entity, id) > 0) {
			return true;
		}
		else {
			entity.setStatus("A");
			return insert(entity, id);
		}
	}

	/**
	 * 根据账号更新记录
	 * 
	 * @return int
	 */
	public int updateEntity(UcidLogin entity){
		// Always updates in the secondary database.
		return updatePlain(entity, MODE_SECONDARY);
	}

	public int updateEncrypted(UcidLogin entity, int id){
		String account = entity.getAccount();
		// A blank account writes nothing and returns 0.
		if (account == null || account.length() == 0) {
			return 0;
		}
		return update(secureValues(entity), accountSelection(entity.getAccount()), TABLE_NAME, id);
	}

	/**
	 * mark a user account as deleted
	 * 
	 * @param entity whose account is marked as deleted
	 * @return int
	 */
	public int markDeleted(UcidLogin entity){
		// A blank account writes nothing and returns 0.
		if (entity.getAccount() == null || entity.getAccount().length() == 0) {
			return 0;
		}

		// 单引号转义，避免账号中的引号破坏SQL语句
		String selection = Columns.ACCOUNT + "='" + entity.getAccount().replace("'", "''") + "'";
		ContentValues values = new ContentValues();
		// The row is only flagged "D", never removed. The history query and countActive skip it,
		// while listAll still returns it. The time records when it was marked.
		values.put(Columns.STATUS, "D");
		values.put(Columns.LAST_LOGIN_TIME, System.currentTimeMillis());

		return update(values, selection, TABLE_NAME);
	}

    // 根据账号用非加密的 ContentValues 更新记录
	public int updatePlain(UcidLogin item, int id){
		String account = item.getAccount();
		// A blank account writes nothing and returns 0.
		if (account == null || account.length() == 0) {
			return 0;
		}
		return update(valuesOf(item), accountSelection(item.getAccount()), TABLE_NAME, id);
	}

    public void deleteAll(){
        // Clears only the primary database's table.
        clearTable(TABLE_NAME, MODE_PRIMARY);
    }

    public int countRecords(){
        // Counts rows in the secondary database through the inherited overload.
        return countRecords(MODE_SECONDARY);
	}
}
