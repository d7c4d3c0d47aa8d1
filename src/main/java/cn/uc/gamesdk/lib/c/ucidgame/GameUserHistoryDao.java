/*
 * Keeps game account history in the gameuser_history table: account, password, last login time and
 * bound ucid. On the way in, toContentValues encrypts passwords with CryptoUtil using key version
 * V5 and then encodes them. On the way out, queryRecords and findByAccount decode and decrypt
 * them. Save always inserts. updateByAccount and deleteByAccount match on the account inlined as
 * an escaped SQL literal, and return 0 without touching the database when the account is null or
 * empty.
 */
package cn.uc.gamesdk.lib.c.ucidgame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.db.PrivateDb;
import cn.uc.gamesdk.lib.model.history.GameUserRecord;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.lib.util.security.Encoding;
import cn.uc.gamesdk.lib.util.security.keys.AlgorithmKeys;

import java.util.ArrayList;

public class GameUserHistoryDao extends PrivateDb {
    private static String[] COLUMNS = {"account", "password", "last_login_time", "binded_ucid"};
    private static final String TABLE_NAME = "gameuser_history";
    private static final String TAG = "GameUserHistoryDao";

    public static final class GameUserHistoryColumns implements BaseColumns {
        public static final String ACCOUNT = "account";
        public static final String BINDED_UCID = "binded_ucid";
        public static final String LAST_LOGIN_TIME = "last_login_time";
        public static final String PASSWORD = "password";

        private GameUserHistoryColumns() {}
    }

    /**
     * Reads every row of the table in the given order. Any exception is logged, and the rows read
     * before it are still returned. The finally block closes the cursor on every path. A null or
     * empty stored password comes back as "" without being decrypted.
     */
    private ArrayList<GameUserRecord> queryRecords(String[] columns, String orderBy) {
        Cursor cursor = null;
        ArrayList<GameUserRecord> records = new ArrayList<>();
        try {
            SQLiteDatabase database = getDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(TABLE_NAME);
            cursor = builder.query(database, columns, null, null, null, null, orderBy);
            while (cursor.moveToNext()) {
                GameUserRecord record = new GameUserRecord();
                record.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                if (password != null && password.length() > 0) {
                    record.setPassword(CryptoUtil.decrypt(Encoding.decode(password), AlgorithmKeys.Version.V5));
                } else {
                    record.setPassword("");
                }
                record.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("last_login_time")));
                record.setBindedUcid(cursor.getString(cursor.getColumnIndex("binded_ucid")));
                records.add(record);
                SdkLog.debug(TAG, "query", record.getAccount() + ":" + record.getLastLoginTime());
            }
        } catch (Exception e) {
            SdkLog.errorWithCode(TAG, "query", "DB", "\u67e5\u8be2\u64cd\u4f5c\u5f02\u5e38", e, 2, CommonConst.MVE);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * Only non-empty fields are put, so an update leaves the omitted columns as they are. The
     * password is the exception: it is always put, as "" when the record has none, so
     * updateByAccount with no password clears the stored one. A lastLoginTime of 0 or less is left
     * out.
     */
    private ContentValues toContentValues(GameUserRecord record) {
        ContentValues result = new ContentValues();
        if (record.getAccount() != null && record.getAccount().length() > 0) {
            result.put("account", record.getAccount());
        }
        // passwords are stored encrypted and encoded
        if (record.getPassword() != null && record.getPassword().length() > 0) {
            result.put("password", Encoding.encode(CryptoUtil.encrypt(record.getPassword(), AlgorithmKeys.Version.V5)));
        } else {
            result.put("password", "");
        }
        if (record.getLastLoginTime() > 0) {
            result.put("last_login_time", record.getLastLoginTime());
        }
        if (record.getBindedUcid() != null && record.getBindedUcid().length() > 0) {
            result.put("binded_ucid", record.getBindedUcid());
        }
        return result;
    }

    /**
     * Inserts without checking whether the account already has a row.
     */
    public boolean save(GameUserRecord record) {
        return insert(toContentValues(record), TABLE_NAME);
    }

    public int updateByAccount(GameUserRecord record) {
        String account = record.getAccount();
        if (account == null || account.length() == 0) {
            return 0;
        }
        return update(toContentValues(record), "account=" + DatabaseUtils.sqlEscapeString(record.getAccount()), TABLE_NAME);
    }

    /**
     * Uses only the first matching row. If decoding or decryption throws, the stack trace is
     * printed and the password stays unset while the other fields are still filled. It returns
     * null when nothing matches.
     */
    public GameUserRecord findByAccount(String account) {
        GameUserRecord record = null;
        Cursor cursor = getDatabase().rawQuery("select account, password, binded_ucid, last_login_time from gameuser_history where account = ?", new String[]{account});
        if (cursor.moveToFirst()) {
            record = new GameUserRecord();
            String accountStr = cursor.getString(cursor.getColumnIndex("account"));
            String passwordStr = cursor.getString(cursor.getColumnIndex("password"));
            String bindedUcidStr = cursor.getString(cursor.getColumnIndex("binded_ucid"));
            long lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));
            record.setAccount(accountStr);
            try {
                record.setPassword(CryptoUtil.decrypt(Encoding.decode(passwordStr), AlgorithmKeys.Version.V5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            record.setBindedUcid(bindedUcidStr);
            record.setLastLoginTime(lastLoginTime);
        }
        if (cursor != null) {
            cursor.close();
        }
        return record;
    }

    public int deleteByAccount(GameUserRecord record) {
        String account = record.getAccount();
        if (account == null || account.length() == 0) {
            return 0;
        }
        return delete("account=" + DatabaseUtils.sqlEscapeString(record.getAccount()), TABLE_NAME);
    }

    /**
     * Returns every row, most recent last_login_time first.
     */
    public ArrayList<GameUserRecord> findAll() {
        return queryRecords(COLUMNS, "last_login_time DESC");
    }

    /**
     * Passes this table's name to PrivateDb's count.
     */
    public int count() {
        return count(TABLE_NAME, 0);
    }
}
