/*
 * Stores and reads links between an account and a game (game id, game name, last login time) in
 * the ucid_game table, using the insert, update, clear and locking helpers inherited from SdkDb.
 * Rows come either from a UcidGameRecord or from the current session and SdkConfig. The upsert
 * methods first try an update keyed on account and game id, and insert only when no row changed.
 * getHistories reads every row under the inherited lock, and each flag argument is passed on to
 * SdkDb unchanged.
 */
package cn.uc.gamesdk.lib.c.ucidgame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.channel.Session;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.db.SdkDb;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.model.history.UcidGameRecord;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

public class UcidGameDao extends SdkDb {
    private static final String TAG = "UcidGameidDao";
    public static final String TABLE = "ucid_game";
    public static final String LAST_LOGIN_KEY = "ucgameidlastlogin";
    /**
     * Projection for getHistories, with the same names as the Columns constants so rows can be
     * read back by name.
     */
    private static String[] COLUMNS = {"account", "game_id", "game_name", "last_login_time"};

    public final static class Columns implements BaseColumns {
        public static final String ACCOUNT = "account";
        public static final String GAME_ID = "game_id";
        public static final String GAME_NAME = "game_name";
        public static final String LAST_LOGIN_TIME = "last_login_time";

        private Columns() {

        }
    }

    /**
     * Points the inherited tableName at ucid_game so that table-level SdkDb operations act on this
     * table.
     */
    public UcidGameDao() {
        tableName = TABLE;
    }

    /**
     * A null record yields null values, which insert and update then pass straight to SdkDb.
     */
    private ContentValues toContentValues(final UcidGameRecord record) {
        ContentValues contentValues = null;

        if (record != null) {
            contentValues = new ContentValues();
            contentValues.put(Columns.ACCOUNT, record.getAccount());
            contentValues.put(Columns.GAME_ID, record.getGameId());
            contentValues.put(Columns.GAME_NAME, record.getGameName());
            // A zero time counts as unset, so a record with last login time 0 is stored with the
            // current clock time.
            final long lastLoginTimes = record.getLastLoginTime() == 0 ? System.currentTimeMillis() : record.getLastLoginTime();
            contentValues.put(Columns.LAST_LOGIN_TIME, lastLoginTimes);
        }
        return contentValues;
    }

    /**
     * For example, aliasColumn("account") gives "ucid_game.account account".
     */
    public static String aliasColumn(String columnName) {
        return aliasColumn(columnName, columnName);
    }

    /**
     * 获取带别名的完整列名，如： table.column alias.
     *
     * @param columnName 列名
     * @param alias      别名
     * @return 带别名的完整列名
     */
    public static String aliasColumn(String columnName, String alias) {
        return TABLE + "." + columnName + " " + alias;
    }

    /**
     * For example, qualifiedColumn("game_id") gives "ucid_game.game_id".
     */
    public static String qualifiedColumn(String columnName) {
        return TABLE + "." + columnName;
    }

    /**
     * 插入UCID游戏的对应关系
     *
     * @param record 记录
     * @param flag   插入标识，关联历史插入标识
     * @return boolean
     */
    public boolean insert(UcidGameRecord record, int flag) {
        ContentValues contentValues = toContentValues(record);
        return insert(contentValues, TABLE, flag);
    }

    /**
     * 根据UCID和游戏ID更新UCID游戏的对应关系
     *
     * @param record UCID游戏关系记录
     * @param flag   更新标识，关联历史插入标识
     * @return int
     */
    public int update(UcidGameRecord record, int flag) {
        String ucid = record.getAccount();
        int gameId = record.getGameId();

        // An empty account returns 0 rows changed without touching the database.
        if (ucid == null || ucid.length() == 0) {
            return 0;
        }

        ContentValues contentValues = toContentValues(record);
        // The account is quoted by sqlEscapeString and the int game id is appended as is, for
        // example account='abc' and game_id=42.
        String selection = Columns.ACCOUNT + "=" + DatabaseUtils.sqlEscapeString(ucid) + " and " + Columns.GAME_ID + "=" + gameId;

        return update(contentValues, selection, TABLE, flag);
    }

    /**
     * 获取所有的UCID游戏对应关系
     *
     * @param flag 数据库选择标识，为0时使用可写库
     * @return 游戏-UCID纪录的数组
     */
    public ArrayList<UcidGameRecord> getHistories(int flag) {
        ArrayList<UcidGameRecord> result = new ArrayList<UcidGameRecord>();

        // Reads hold the same inherited lock object as the other SdkDb operations.
        synchronized (lock) {
            Cursor cursor = null;

            try {
                // Flag 0 opens the writable database, and any other value opens the readable one.
                SQLiteDatabase db = flag == 0 ? openWritable() : openReadable();
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(TABLE);
                cursor = qb.query(db, COLUMNS, null, null, null,
                        null, null);

                while (cursor.moveToNext()) {
                    UcidGameRecord l = new UcidGameRecord();
                    l.setAccount(cursor.getString(cursor.getColumnIndex(Columns.ACCOUNT)));
                    l.setGameId(cursor.getInt(cursor.getColumnIndex(Columns.GAME_ID)));
                    l.setGameName(cursor.getString(cursor.getColumnIndex(Columns.GAME_NAME)));
                    l.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(Columns.LAST_LOGIN_TIME)));
                    result.add(l);
                }
            } catch (Exception e) {
                SdkLog.errorWithCode(TAG, "getUcidGameidHistories", "DB", "查询操作异常@" + TAG, e,
                        2, CommonConst.MVE);
            } finally {
                // The cursor is closed on both the normal and the failing path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * 保存UCID游戏对应关系历史记录，如果没有记录就插入，如果有就更新
     *
     * @param account 账号
     * @param flag    更新标识，关联历史插入标识
     * @return 是否保存成功
     */
    public boolean upsert(String account, int flag) {
        // The stored values take the account from SdkConfig.currentAccount, and the account
        // argument is only used to find the row.
        ContentValues cv = buildCurrentValues(account);

        if (cv != null) {
            // String.valueOf turns a null account into the text "null" for the match;
            // buildCurrentValues has already returned null for an empty account or a missing game.
            String where = Columns.ACCOUNT + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(account)) + " and " + Columns.GAME_ID + "=" + SdkConfig.gameInfo.getGameId();
            // Zero changed rows means no row matches this account and game, so the values are
            // inserted instead. Any update that changes a row returns true.
            if (update(cv, where, TABLE, flag) == 0) {
                return insert(cv, TABLE, flag);
            }

            return true;
        }

        return false;
    }

    /**
     * 保存UCID游戏对应关系历史记录，如果没有记录就插入，如果有就更新
     *
     * @param account 账号
     * @return 是否保存成功
     */
    public boolean upsert(String account, String preAccount, int flag) {
        // preAccount only decides whether saving may go ahead, because the stored account again
        // comes from SdkConfig.currentAccount.
        ContentValues cv = buildCurrentValues(preAccount);

        // With no account to match, the update step is skipped and a new row is inserted directly.
        if (account == null || account.length() == 0) {
            return insert(cv, TABLE, flag);
        } else {
            if (cv != null) {
                // The row is found by the old account, so the update can rewrite its account
                // column to the current account for the same game.
                String where = Columns.ACCOUNT + "=" + DatabaseUtils.sqlEscapeString(account) + " and " + Columns.GAME_ID + "=" + SdkConfig.gameInfo.getGameId();
                if (update(cv, where, TABLE, flag) == 0) {
                    return insert(cv, TABLE, flag);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * All six checks must pass. A game id of 0, or an empty game name, counts as game information
     * not yet set.
     */
    private boolean isReadyToSave(String preAccount) {
        return !StringUtil.isEmpty(preAccount)
                && Session.getCurrentAccount().length() != 0
                && SdkConfig.gameInfo != null
                && SdkConfig.gameInfo.getGameId() != 0
                && SdkConfig.gameName != null
                && SdkConfig.gameName.length() != 0;
    }

    private ContentValues buildCurrentValues(String preAccount) {
        if (!isReadyToSave(preAccount)) {
            return null;
        }

        ContentValues cv = new ContentValues();
        cv.put(Columns.ACCOUNT, SdkConfig.currentAccount);
        cv.put(Columns.GAME_ID, SdkConfig.gameInfo.getGameId());
        cv.put(Columns.GAME_NAME, SdkConfig.gameName);
        // The login time is always the moment of saving.
        cv.put(Columns.LAST_LOGIN_TIME, System.currentTimeMillis());
        return cv;
    }

    /**
     * Both save entry points pass the fixed flag 1 to SdkDb.
     */
    public boolean save(String account, String preAccount) {
        return upsert(account, preAccount, 1);
    }

    public boolean saveAccount(String account) {
        return upsert(account, 1);
    }

    @Override
    protected String[] getUniqueColumns() {
        // Account and game id together identify a row, matching the where clauses built in update
        // and upsert.
        return new String[]{Columns.ACCOUNT, Columns.GAME_ID};
    }

    @Override
    protected String buildKeepRecentWhere() {
        // Expands to: _id not in (select _id from ucid_game where account in (select distinct
        // account from (select account from ucid_history union all select account from
        // account_history)) group by account having max(last_login_time)). It therefore matches
        // rows whose id is not among those picked per account, from accounts that also appear in
        // either history table.
        return String.format(" %s not in (select %s from %s "
                        + " where %s in (select distinct %s from (select %s from %s union all select %s from %s)) group by %s having max(%s))",

                // 主键ID
                BaseColumns._ID, BaseColumns._ID,

                // 表名
                TABLE,

                // 用户名
                Columns.ACCOUNT, Columns.ACCOUNT, Columns.ACCOUNT,
                "ucid_history", Columns.ACCOUNT,
                "account_history", Columns.ACCOUNT,

                // 最后登录时间
                Columns.LAST_LOGIN_TIME);
    }

    public void clearAll() {
        // Clears this table with flag 0.
        clearTable(TABLE, 0);
    }
}
