/*
 * Stores login history in the auth_login_history table, one row per account plus account_type, and
 * never removes rows. Delete and deleteAll mark a row with status "D". Save first tries an update
 * that marks the row "U" and falls back to an insert that marks it "A". Lookups go through query
 * or rawQuery, and readRecords turns each cursor row into an AuthLoginRecord before the cursor is
 * closed. findByValues, findFirstByAccountType, findByColumnAndStatus and findAllActive leave out
 * rows marked "D", while findByAccountTypeAndAccount does not filter on status.
 */
package cn.uc.gamesdk.lib.c.ucidgame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.db.SdkDb;
import cn.uc.gamesdk.lib.model.history.AuthLoginRecord;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthLoginHistoryDao extends SdkDb {
    public static final String TABLE_NAME = "auth_login_history";
    public static final String TAG = "AuthLoginHistoryDao";
    /**
     * Names all thirteen columns that readRecords reads, so passing it to query gives readRecords
     * every column it needs.
     */
    private static String[] COLUMNS = {"third_party_uid", "account", "account_type", "res_flag", "game_id", "game_name", "last_login_time", "status", "ucid", "ticket", "portal_game_id", "access_token", "nick_name"};

    public AuthLoginHistoryDao() {
        tableName = TABLE_NAME;
    }

    /**
     * Reads from the cursor's current position to the end, building one record per row. It expects
     * every column it reads to be present in the cursor. It does not close the cursor; query and
     * findAllActive close it after this returns.
     */
    private ArrayList<AuthLoginRecord> readRecords(Cursor cursor) {
        ArrayList<AuthLoginRecord> records = new ArrayList<>();
        while (cursor.moveToNext()) {
            AuthLoginRecord record = new AuthLoginRecord();
            record.account = cursor.getString(cursor.getColumnIndex("account"));
            record.thirdPartyUid = cursor.getString(cursor.getColumnIndex("third_party_uid"));
            record.accountType = cursor.getString(cursor.getColumnIndex("account_type"));
            record.resFlag = cursor.getString(cursor.getColumnIndex("res_flag"));
            record.gameId = cursor.getString(cursor.getColumnIndex("game_id"));
            record.gameName = cursor.getString(cursor.getColumnIndex("game_name"));
            record.createdAt = cursor.getString(cursor.getColumnIndex("last_login_time"));
            record.status = cursor.getString(cursor.getColumnIndex("status"));
            record.ucid = cursor.getString(cursor.getColumnIndex("ucid"));
            record.ticket = cursor.getString(cursor.getColumnIndex("ticket"));
            record.accessToken = cursor.getString(cursor.getColumnIndex("access_token"));
            record.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
            record.portalGameId = cursor.getString(cursor.getColumnIndex("portal_game_id"));
            records.add(record);
        }
        return records;
    }

    /**
     * Overwrites the caller's record status with "A" before converting it, so the caller's object
     * is changed too.
     */
    private boolean insertRecord(AuthLoginRecord record) {
        record.status = "A";
        boolean result = insert(record.toContentValues(), "auth_login_history", 0);
        SdkLog.debug(TAG, "insert", "result：" + result + " record:" + record);
        return result;
    }

    /**
     * Matches on account and account_type, the row's unique key. Returns false when the record or
     * account is null or no row matched, which makes save fall back to insert. Status becomes "U"
     * even for a row marked "D", so saving brings a deleted row back.
     */
    private boolean updateRecord(AuthLoginRecord record) {
        boolean result = false;
        if (!(record == null || record.account == null)) {
            // The account is inlined as a quoted SQL literal by sqlEscapeString, while
            // account_type is passed as a bound argument.
            String selection = "account =" + DatabaseUtils.sqlEscapeString(record.account) + " AND account_type = ?";
            record.status = "U";
            if (update(record.toContentValues(), selection, new String[]{String.valueOf(record.accountType)}, "auth_login_history") > 0) {
                result = true;
            }
        }
        SdkLog.debug(TAG, "update", "result:" + result + " record:" + record);
        return result;
    }

    public AuthLoginRecord findByAccountTypeAndAccount(int accountType, String account) {
        AuthLoginRecord result = null;
        // For example, accountType 2 and account "abc" give the selection " account_type=? and
        // account=?" with args ["2", "abc"], and the first row found is returned. Soft-deleted
        // rows can match here.
        ArrayList<AuthLoginRecord> records = query(COLUMNS, String.format(" %s=? and %s=?", new Object[]{"account_type", "account"}), new String[]{String.valueOf(accountType), account}, null, null, null);
        if (records != null && records.size() > 0) {
            result = records.get(0);
        }
        return result;
    }

    public AuthLoginRecord findFirstByAccountType(int accountType) {
        ContentValues values = new ContentValues();
        // The type is stored as text, so 3 becomes "3" before findByValues binds it.
        values.put("account_type", accountType + "");
        List<AuthLoginRecord> records = findByValues(values);
        if (records == null || records.size() <= 0) {
            return null;
        }
        return records.get(0);
    }

    public AuthLoginRecord findByColumnAndStatus(String key, String value) {
        // The key is pasted into the SQL as a column name and must be one; only the value is
        // bound. The second bound argument "D" skips soft-deleted rows.
        ArrayList<AuthLoginRecord> records = query(new String[0], key + " = ? AND status <> ?", new String[]{value, "D"}, null, null, null);
        if (records == null || records.size() == 0) {
            return null;
        }
        return records.get(0);
    }

    public ArrayList<AuthLoginRecord> findByValues(ContentValues config) {
        ArrayList<AuthLoginRecord> records = new ArrayList<>();
        // A null or empty filter returns an empty list without running a query, so this never
        // scans the whole table unfiltered.
        if (config == null || config.size() <= 0) {
            return records;
        }
        String whereClause = "";
        Set<Map.Entry<String, Object>> values = config.valueSet();
        // The array holds one slot per filter entry plus one for the status argument. For
        // {account_type: "1"} it becomes ["1", "D"], and the query runs "account_type =? AND
        // status <> ? ".
        String[] selectionArgs = new String[(config.size() + 1)];
        int index = 0;
        for (Map.Entry<String, Object> entry : values) {
            String key = entry.getKey();
            if (StringUtil.isNotEmpty(whereClause)) {
                whereClause = whereClause + " AND ";
            }
            whereClause = whereClause + key + " =?";
            selectionArgs[index] = config.getAsString(key);
            index++;
        }
        // the last argument excludes soft-deleted rows
        selectionArgs[index] = "D";
        return query(new String[0], whereClause + " AND status <> ? ", selectionArgs, null, null, null);
    }

    public ArrayList<AuthLoginRecord> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        ArrayList<AuthLoginRecord> records = null;
        // A null column list becomes an empty array, which Android's query builder turns into "*".
        // The method returns null when the cursor is null, and otherwise a list that may be empty.
        Cursor cursor = getDatabase().query(TABLE_NAME, columns != null ? columns : new String[0], selection, selectionArgs, groupBy, having, orderBy);
        if (cursor != null) {
            records = readRecords(cursor);
            cursor.close();
        }
        return records;
    }

    /**
     * Update runs first, so an existing account keeps its row. Insert runs only when no row
     * matched or the record or its account was null.
     */
    public boolean save(AuthLoginRecord record) {
        boolean result = updateRecord(record);
        if (!result) {
            return insertRecord(record);
        }
        return result;
    }

    /**
     * Returns false for an empty list. It stops at the first record that fails, and the records
     * already marked before it stay marked "D".
     */
    public boolean deleteAll(ArrayList<AuthLoginRecord> records) {
        boolean result = false;
        for (AuthLoginRecord record : records) {
            result = delete(record);
            if (!result) {
                break;
            }
        }
        SdkLog.debug(TAG, "deleteAll", "result:" + result);
        return result;
    }

    public boolean delete(AuthLoginRecord record) {
        boolean result = false;
        if (!(record == null || record.account == null)) {
            // Writes all of the record's values along with the "D" status, so the row's other
            // fields are replaced by the record's too.
            String selection = "account = " + DatabaseUtils.sqlEscapeString(record.account) + " AND account_type = ?";
            // rows are soft-deleted by marking their status
            record.status = "D";
            if (update(record.toContentValues(), selection, new String[]{String.valueOf(record.accountType)}, "auth_login_history") > 0) {
                result = true;
            }
        }
        SdkLog.debug(TAG, "delete", "result：" + result + " record:" + record);
        return result;
    }

    @Override
    protected String[] getUniqueColumns() {
        return new String[]{"account", "account_type"};
    }

    public ArrayList<AuthLoginRecord> findAllActive() {
        ArrayList<AuthLoginRecord> records = null;
        // Returns non-deleted rows, most recent last_login_time first.
        Cursor cursor = getDatabase().rawQuery("select * from auth_login_history WHERE status <> 'D' ORDER BY last_login_time DESC ", null);
        if (cursor != null) {
            records = readRecords(cursor);
            cursor.close();
        }
        return records;
    }

    /**
     * Column-name constants matching COLUMNS. BaseColumns adds _ID and _COUNT.
     */
    public static class AuthLoginHistoryColumns implements BaseColumns {
        public static final String ACCESS_TOKEN = "access_token";
        public static final String ACCOUNT = "account";
        public static final String ACCOUNT_TYPE = "account_type";
        public static final String GAME_ID = "game_id";
        public static final String GAME_NAME = "game_name";
        public static final String LAST_LOGIN_TIME = "last_login_time";
        public static final String NICK_NAME = "nick_name";
        public static final String PORTAL_GAME_ID = "portal_game_id";
        public static final String RES_FLAG = "res_flag";
        public static final String STATUS = "status";
        public static final String THIRD_PARTY_UID = "third_party_uid";
        public static final String TICKET = "ticket";
        public static final String UCID = "ucid";
    }
}
