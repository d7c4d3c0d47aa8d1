/*
 * Keeps a history of QQ logins in the qq_history table, with one row per ucid and gameid pair, in
 * either the default database (mode 0) or the plugin database (any other mode). saveRecord checks
 * with exists and then either inserts a new row or updates the existing row for that pair.
 * Deleting only sets status to D, and every read built on queryRecords hides such rows and returns
 * the newest login first. Reads and the count in exists hold SdkDb.lock while a cursor is open.
 * The fallback lookups try the plugin database first and then the default one.
 */
package cn.uc.gamesdk.lib.c.ucidgame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.db.SdkDb;
import cn.uc.gamesdk.lib.model.history.QqHistory;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

/**
 * QQ登录历史记录访问层
 *
 */
public class QqHistoryDao extends SdkDb {
	/**
	 * 日志Tag
	 */
	private static String TAG = "QqHistoryDao";
	/**
	 * qq_history表名
	 */
	public static final String TABLE_NAME = "qq_history";
	/**
	 * 保存QQ登录历史列信息
	 *
	 */
	public static final class QqHistoryColumns implements BaseColumns {
		public static final String UCID = "ucid";
		public static final String OPENID = "openid";
		public static final String TICKET = "ticket";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String QQ_NICKNAME = "qq_nickname";
		public static final String NICKNAME = "nickname";
		public static final String LOGIN_NAME = "login_name";
		public static final String LAST_LOGIN_TIME = "last_login_time";
		public static final String GAME_ID = "gameid";
		/**
		 * The only status values written in this class are "U" from saveRecord and "D" from
		 * markDeleted; any other value comes from the caller's QqHistory.
		 */
		public static final String STATUS = "status";
		public static final String EX = "ex";

		private QqHistoryColumns() {
		}
	}

	/**
	 * 构造方法，初始化表名与查询语句
	 */
	public QqHistoryDao() {
		super();
		// tableName is a field of SdkDb, set here to the same name that the insert and update
		// calls below pass explicitly.
		this.tableName = TABLE_NAME;

		// queryRecords replaces "{where}" with a condition that must begin with AND, or with
		// nothing. The status filter and the ordering always apply; for example, findByGame with
		// gameId 5 runs WHERE status <> "D" AND gameid = ? ORDER BY last_login_time DESC.
		this.querySql = "SELECT ucid , openid , ticket , access_token , qq_nickname , nickname , login_name , gameid , last_login_time , status , ex" +
						" FROM qq_history WHERE status <> \"D\" {where} ORDER BY last_login_time DESC ";
	}

	private String querySql;

	@Override
	protected String[] getUniqueColumns() {
		// The ucid and gameid pair is also the key in the where clauses of exists, updateRecord
		// and markDeleted.
		return new String[] { QqHistoryColumns.UCID, QqHistoryColumns.GAME_ID };
	}

	/**
	 * 按ucid与游戏id，判断记录是否存在
	 * @param ucid
	 * @param gameId
	 * @param mode：0默认数据库，1插件数据库
	 * @return
	 */
	public boolean exists(long ucid, int gameId, int mode) {
		// ucid and gameId are numbers, so they are concatenated without quoting. There is no status
		// filter, so a row marked "D" still counts as existing.
		String sql = "SELECT COUNT(*) FROM qq_history WHERE " + QqHistoryColumns.UCID + " = " + ucid + " AND " + QqHistoryColumns.GAME_ID + " = " + gameId;
		// count stays 0 when the query fails, so a database error reads as "not present" and
		// saveRecord then inserts.
		int count = 0;
		synchronized (SdkDb.lock) {
			Cursor c = null;
			try {
				// Only mode 0 selects the default database; every other value, not just 1, selects
				// the plugin database.
				SQLiteDatabase db = (mode == 0 ? getDefaultDatabase() : getPluginDatabase());
				c = db.rawQuery(sql, null);
				if (c != null && c.moveToNext()) {
					count = c.getInt(0);
				}
			} catch (Exception e) {
				SdkLog.errorWithCode(TAG, "isExistQqLoginRecord", "DB", "获取" + TABLE_NAME + "表记录条数出错", e, 2, CommonConst.MVE);
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
			}
		}

		return count > 0;
	}

	/**
	 * 插入一条QQ登录历史记录
	 * @param qh：UCID，GAME_ID，非空。
	 * @param mode：0默认数据库，1插件数据库。
	 * @return
	 */
	public boolean insert(QqHistory qh, int mode) {
		// The key is not checked here. toContentValues leaves out zero and empty fields, so those
		// columns are not written by this insert.
		return super.insert(this.toContentValues(qh), TABLE_NAME, mode);
	}

	/**
	 * 修改QQ登录历史记录，需要UCID跟GAMEID，非空
	 * @param qh
	 * @param mode：0默认数据库，1插件数据库
	 * @return
	 */
	private boolean updateRecord(QqHistory qh, int mode) {
		boolean result = false;
		// A null record or a zero key returns false without touching the database.
		if (qh != null && qh.getUcid() != 0 && qh.getGameId() != 0) {
			String where = QqHistoryColumns.UCID + " = " + qh.getUcid() + " AND " + QqHistoryColumns.GAME_ID + " = " + qh.getGameId();
			// Fields that are zero or empty are left out of the values, so the update keeps their
			// stored content. Status is only reset if qh carries one.
			if (super.update(this.toContentValues(qh), where, TABLE_NAME, mode) > 0) {
				// The result is true only when at least one row matched the key and was changed.
				result = true;
			}
		}
		return result;
	}

	/**
	 * 删除QQ登录历史记录，需要UCID跟GAMEID，非空。
	 * 删除模式0默认数据库，1插件数据库
	 * @param qh：标记status=D
	 * @return
	 */
	private boolean markDeleted(QqHistory qh, int mode) {
		boolean result = false;
		if (qh != null && qh.getUcid() != 0 && qh.getGameId() != 0) {
			String where = QqHistoryColumns.UCID + " = " + qh.getUcid() + " AND " + QqHistoryColumns.GAME_ID + " = " + qh.getGameId();
			ContentValues values = new ContentValues();
			// Only the status column is written, so the row and its tokens stay in the table and
			// queries skip it through the status filter.
			values.put(QqHistoryColumns.STATUS, "D");
			if (super.update(values, where, TABLE_NAME, mode) > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 插入或更新，需要UCID跟GAMEID，非空
	 * 
	 * @param qq
	 * @param mode：0默认数据库，1插件数据库
	 * @return
	 */
	public boolean saveRecord(QqHistory qq, int mode) {
		if (qq != null && qq.getUcid() != 0 && qq.getGameId() != 0) {
			// Because exists ignores status, a row marked deleted is updated in place rather than
			// duplicated, and status U shows it again.
			if (exists(qq.getUcid(), qq.getGameId(), mode)) {
				// This changes the caller's object. saveToAll passes the same object to its second
				// call, so status is already "U" by then.
				qq.setStatus("U");
				return updateRecord(qq, mode);
			} else {
				return insert(qq, mode);
			}
		} else {
			return false;
		}
	}

	/**
	 * 同时保存默认与插件数据库，两个数据库都会写入
	 * @param qq
	 * @return
	 */
	public boolean saveToAll(QqHistory qq) {
		// Both saves run even when the first fails, because each result is stored before the &&.
		// If the default save fails and the plugin save succeeds, the method returns false but the
		// plugin row is still written.
		boolean result = saveRecord(qq, 0);
		boolean remoteResult = saveRecord(qq, 1);
		return result && remoteResult;
	}

	/**
	 * 按指定数据库查询
	 * @param where
	 * @param whereArgs
	 * @param groupBy
	 * @param mode：0默认数据库，1插件数据库
	 * @return
	 */
	private ArrayList<QqHistory> queryRecords(String where, String[] whereArgs, String groupBy, int mode) {
		// The result is never null: it is empty on no match or on an error.
		ArrayList<QqHistory> histories = new ArrayList<QqHistory>();

		synchronized (SdkDb.lock) {
			Cursor c = null;
			try {
				SQLiteDatabase db = (mode == 0 ? getDefaultDatabase() : getPluginDatabase());
				String sql = querySql;
				// The where text is spliced after the status condition, so it must start with "
				// AND ", and its ? count must match whereArgs.
				if (where != null) {
					sql = sql.replace("{where}", where);
					if (whereArgs != null) {
						c = db.rawQuery(sql, whereArgs);
					} else {
						c = db.rawQuery(sql, null);
					}
				} else {
					// With no where text the placeholder is removed and all non-deleted rows are
					// returned.
					c = db.rawQuery(sql.replace("{where}", ""), null);
				}
				// the suffix is appended here but not applied to the executed query
				if (groupBy != null) {
					sql = sql + " " + groupBy;
				}
				while (c.moveToNext()) {
					QqHistory qh = new QqHistory();
					qh.setUcid(c.getLong(c.getColumnIndex(QqHistoryColumns.UCID)));
					qh.setOpenId(c.getString(c.getColumnIndex(QqHistoryColumns.OPENID)));
					qh.setTicket(c.getString(c.getColumnIndex(QqHistoryColumns.TICKET)));
					qh.setAccessToken(c.getString(c.getColumnIndex(QqHistoryColumns.ACCESS_TOKEN)));
					qh.setQqNickname(c.getString(c.getColumnIndex(QqHistoryColumns.QQ_NICKNAME)));
					qh.setNickName(c.getString(c.getColumnIndex(QqHistoryColumns.NICKNAME)));
					// An empty qq_nickname falls back to nickname, so a row with qq_nickname null
					// and nickname "abc" comes back with qqNickname "abc".
					if (StringUtil.isEmpty(qh.getQqNickname())) {
						qh.setQqNickname(qh.getNickName());
					}
					qh.setLastLoginTime(c.getLong(c.getColumnIndex(QqHistoryColumns.LAST_LOGIN_TIME)));
					qh.setLoginName(c.getString(c.getColumnIndex(QqHistoryColumns.LOGIN_NAME)));
					qh.setGameId(c.getInt(c.getColumnIndex(QqHistoryColumns.GAME_ID)));
					qh.setStatus(c.getString(c.getColumnIndex(QqHistoryColumns.STATUS)));
					qh.setEx(c.getString(c.getColumnIndex(QqHistoryColumns.EX)));

					histories.add(qh);
				}
			} catch (Exception e) {
				// The error is logged and swallowed, and rows read before the exception stay in
				// the returned list.
				SdkLog.errorWithCode(TAG, "query", "DB", "查询操作异常@" + TAG, e, 2, CommonConst.MVE);
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
			}
		}

		return histories;
	}

	/**
	 * 按游戏ID查询，为0时查询全部
	 * @param gameId
	 * @param mode：0默认数据库，1插件数据库
	 * @return
	 */
	public ArrayList<QqHistory> findByGame(int gameId, int mode) {
		ArrayList<QqHistory> histories = new ArrayList<QqHistory>();
		String where;
		String[] whereArgs;
		// gameId 0 means all games, so no condition and no arguments are passed.
		if (gameId == 0) {
			where = null;
			whereArgs = null;
		} else {
			where = " AND " + QqHistoryColumns.GAME_ID + " = ? ";
			whereArgs = new String[] { String.valueOf(gameId) };
		}
		histories = this.queryRecords(where, whereArgs, null, mode);

		return histories;
	}
	
	/**
	 * 按游戏ID查询，先查插件数据库，无结果再查默认数据库
	 */
	public ArrayList<QqHistory> findByGameWithFallback(int gameId){
		// The fallback runs whenever the plugin result is empty, and that includes a plugin query
		// that failed, since errors also yield an empty list.
		ArrayList<QqHistory> histories = findByGame(gameId, 1);
		if (histories.size() <= 0) {
			histories = findByGame(gameId, 0);
		}
		return histories;
	}

	/**
	 * 按游戏ID查询
	 * @param gameId：游戏ID
	 * @return
	 */
	public QqHistory findFirstByGame(int gameId) {
		QqHistory first = null;
		// 查插件表
		String where = " AND " + QqHistoryColumns.GAME_ID + " = ? ";
		String[] whereArgs = new String[] { String.valueOf(gameId) };
		ArrayList<QqHistory> found = this.queryRecords(where, whereArgs, " limit 1 ", 1);
		if (found.size() > 0) {
			// The list is ordered by last_login_time descending, so element 0 is the newest login.
			first = found.get(0);
		} else {
			// 查默认表
			found = this.queryRecords(where, whereArgs, " limit 1 ", 0);
			if (found.size() > 0) {
				first = found.get(0);
			}
		}
		return first;
	}

	/**
	 * 按ucid与游戏id在插件数据库中查询
	 */
	public QqHistory findRecord(long ucid, int gameId) {
		QqHistory qh = null;

		// A zero ucid or gameId returns null without a query.
		if (ucid != 0 && gameId != 0) {
			String where = " AND " + QqHistoryColumns.UCID + "= ? AND " + QqHistoryColumns.GAME_ID + " = ? ";
			String[] whereArgs = new String[] { String.valueOf(ucid), String.valueOf(gameId) };
			// Only the plugin database is searched, with no fallback to the default one.
			ArrayList<QqHistory> histories = queryRecords(where, whereArgs, null, 1);

			if (histories.size() > 0) {
				qh = histories.get(0);
			}
		}
		return qh;
	}

	/**
	 * 按对象构造值集合
	 */
	private ContentValues toContentValues(QqHistory qh) {
		// Blank values mean "leave unchanged". Because updateRecord uses this too, an update never
		// clears a stored column to zero or empty.
		ContentValues values = new ContentValues();
		if (qh != null) {
			if (qh.getUcid() != 0) {
				values.put(QqHistoryColumns.UCID, qh.getUcid());
			}
			if (StringUtil.isNotEmpty(qh.getOpenId())) {
				values.put(QqHistoryColumns.OPENID, qh.getOpenId());
			}
			if (StringUtil.isNotEmpty(qh.getTicket())) {
				values.put(QqHistoryColumns.TICKET, qh.getTicket());
			}
			if (StringUtil.isNotEmpty(qh.getAccessToken())) {
				values.put(QqHistoryColumns.ACCESS_TOKEN, qh.getAccessToken());
			}
			if (StringUtil.isNotEmpty(qh.getQqNickname())) {
				values.put(QqHistoryColumns.QQ_NICKNAME, qh.getQqNickname());
			}
			if (StringUtil.isNotEmpty(qh.getNickName())) {
				values.put(QqHistoryColumns.NICKNAME, qh.getNickName());
			}
			if (StringUtil.isNotEmpty(qh.getLoginName())) {
				values.put(QqHistoryColumns.LOGIN_NAME, qh.getLoginName());
			}
			// A zero login time is treated as unset and is not written.
			if (qh.getLastLoginTime() != 0) {
				values.put(QqHistoryColumns.LAST_LOGIN_TIME, qh.getLastLoginTime());
			}
			if (qh.getGameId() != 0) {
				values.put(QqHistoryColumns.GAME_ID, qh.getGameId());
			}
			if (StringUtil.isNotEmpty(qh.getStatus())) {
				values.put(QqHistoryColumns.STATUS, qh.getStatus());
			}
			if (StringUtil.isNotEmpty(qh.getEx())) {
				values.put(QqHistoryColumns.EX, qh.getEx());
			}
		}
		return values;
	}

	/**
	 * 同时修改默认与插件数据库中的QQ登录历史，默认数据库修改失败时不再修改插件数据库
	 * @param qh
	 * @return
	 */
	public boolean updateAll(QqHistory qh) {
		// && short-circuits, so when the default update fails or matches no row, the plugin
		// database is not touched.
		return updateLocal(qh) && updateRemote(qh);
	}

	/**
	 * 修改默认数据库中的QQ登录历史
	 * @param qh
	 * @return
	 */
	public boolean updateLocal(QqHistory qh) {
		return updateRecord(qh, 0);
	}

	/**
	 * 修改插件数据库中的QQ登录历史
	 * @param qh
	 * @return
	 */
	public boolean updateRemote(QqHistory qh) {
		return updateRecord(qh, 1);
	}

	/**
	 * 删除默认数据库中的QQ登录历史
	 * @param qh
	 * @return
	 */
	public boolean markDeletedLocal(QqHistory qh) {
		return markDeleted(qh, 0);
	}

	/**
	 * 删除插件数据库中的QQ登录历史
	 * @param qh
	 * @return
	 */
	public boolean markDeletedRemote(QqHistory qh) {
		// This marks the row only in the plugin database; the default database row stays visible
		// until markDeletedLocal is also called.
		return markDeleted(qh, 1);
	}
}
