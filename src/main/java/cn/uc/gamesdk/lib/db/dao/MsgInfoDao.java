/*
 * Stores SDK message records in the msg_info SQLite table and reads them back as MsgInfo objects.
 * Writes map every MsgInfo field to a column through toContentValues. saveMsgInfo and
 * insertMsgInfos first look the row up by msg_id and ucid through findMsgInfo, then choose between
 * update and insert. Reads and counts build their WHERE clause from fragments through
 * buildWhereClause, with buildStatusFilter adding unread and unshown tests and many queries scoped
 * to the shared static SdkConfig.ucId. Text values are inlined into the SQL as quoted literals
 * through escape and toSqlList, while markAsRead and markAsShown run their updates on new threads,
 * so the change lands after they return.
 */
package cn.uc.gamesdk.lib.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.db.SdkConfigHolder;
import cn.uc.gamesdk.lib.db.SdkDb;
import cn.uc.gamesdk.lib.message.MsgInfo;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor points the inherited tableName field at the same table that the raw SQL in this
 * class names through TABLE_NAME.
 */
public class MsgInfoDao extends SdkDb {
	private static final String TAG = "MsgInfoDao";
	
	private static final String TABLE_NAME = "msg_info";

	/**
	 * Reports msg_id alone as the unique column to SdkDb, although the lookups in this class match
	 * on msg_id together with ucid.
	 */
	@Override
	protected String[] getUniqueColumns() {
		return new String[] {
			MsgInfoColumns.MSG_ID
		};
	}
	
	public MsgInfoDao() {
		tableName = TABLE_NAME;
	}
	
	/**
	 * Updates every row with this msg_id whatever its ucid, and inserts only when no row matched.
	 * The result is either an updated-row count or the row id from insert (-1 when the insert
	 * fails); a null message also gives -1.
	 */
	private synchronized long updateOrInsert(SQLiteDatabase db, MsgInfo msgInfo) {
		if (msgInfo == null) {
			return -1;
		}
		ContentValues values = toContentValues(msgInfo);
		
		// 先试图更新
		long count = db.update(TABLE_NAME, values, MsgInfoColumns.MSG_ID + " = '"
				+ escape(msgInfo.getMsgId()) + "'", null);
		// 更新行数为0说明之前没有该记录，则尝试插入该记录
		if (count <= 0) {
			count = db.insert(TABLE_NAME, null, values);
		}
		return count;
	}
	
	/**
	 * Some columns hold fields under other names: display_scene holds clickFlag, business holds
	 * extraData and displayDelayTime holds displaySeconds. The readers below use the same pairs,
	 * so a change here must be mirrored there. _id is never set.
	 */
	private ContentValues toContentValues(MsgInfo msgInfo) {
		ContentValues values = new ContentValues();
		// 1.存入msg_id、content、start_time、end_time、game_id、has_show
		values.put(MsgInfoColumns.MSG_ID, msgInfo.getMsgId());
		values.put(MsgInfoColumns.UCID, msgInfo.getUcid());
		values.put(MsgInfoColumns.CONTENT, msgInfo.getContent());
		values.put(MsgInfoColumns.START_TIME, msgInfo.getStartTime());
		values.put(MsgInfoColumns.END_TIME, msgInfo.getEndTime());
		values.put(MsgInfoColumns.GAME_ID, msgInfo.getGameId());
		values.put(MsgInfoColumns.HAS_SHOW, msgInfo.getHasShow());
		values.put(MsgInfoColumns.HAS_READ, msgInfo.getHasRead());
		values.put(MsgInfoColumns.TEMPLATE, msgInfo.getTemplate());
		values.put(MsgInfoColumns.DISPLAY_SCENE, msgInfo.getClickFlag());
		values.put(MsgInfoColumns.BUSINESS, msgInfo.getExtraData());
		values.put(MsgInfoColumns.DISPLAY_TIME, msgInfo.getDisplayTime());
		values.put(MsgInfoColumns.DISPLAY_DELAY_TIME,
				msgInfo.getDisplaySeconds());
		values.put(MsgInfoColumns.PULL_TIME, msgInfo.getPullTime());
		values.put(MsgInfoColumns.NO_LONGER_DISPLAY, msgInfo.getNoLongerDisplay());
		return values;
	}
	
	/**
	 * Returns the update count or the insert row id cast to int, and -1 for a null message or a
	 * failed insert.
	 */
	public synchronized int saveMsgInfo(MsgInfo msgInfo) {
		int count = -1;
		if (null != msgInfo) {
			SQLiteDatabase db = writableDb();

			ContentValues values = toContentValues(msgInfo);
			//记录存在的条件
			String condition = MsgInfoColumns.MSG_ID + "='" + escape(msgInfo.getMsgId()) + "'";
			// the same row that findMsgInfo found, ucid 0 included
			if(msgInfo.getUcid() >= 0) {
				condition += " AND " + MsgInfoColumns.UCID + "=" + msgInfo.getUcid();
			}
			//如果数据已经存在，只更新内容
			if(this.findMsgInfo(db, msgInfo.getMsgId(), msgInfo.getUcid()) != null) {
				count = db.update(TABLE_NAME, values, condition, null);
				SdkLog.debug(TAG, "setMsgNolongerDisplay", "update msg, msgId = " + msgInfo.getMsgId() + ",ucid = " + msgInfo.getUcid());
			} else {
				count = (int) db.insert(TABLE_NAME, null, values);
				SdkLog.debug(TAG, "setMsgNolongerDisplay", "insert msg, msgId = " + msgInfo.getMsgId() + ",ucid = " + msgInfo.getUcid());
			}
		}
		return count;
	}

	/**
	 * 根据业务标识，设置MsgInfo表的状态
	 */
	public synchronized int updateStatusByBusiness(String columns, String business, String templates, int ucid) {
		// Sets the one column named by columns to 1 on rows whose business and template are in the
		// comma-separated lists. For example ucid 5, business "a, b" and templates "t1" give "ucid
		// = 5 AND business in ('a','b') AND template in ('t1')". With ucid 0 or less, the empty
		// fragment is dropped and all users' rows match. The result is 0 when business is null.
		int count = 0;
		if (business != null) {
			String ucidCondition = ucid > 0 ? MsgInfoColumns.UCID + " = " + ucid : "";
			String businessCondition = MsgInfoColumns.BUSINESS + " in  (" + toSqlList(business) + ") ";
			String templateCondition = MsgInfoColumns.TEMPLATE + " in  (" + toSqlList(templates) + ") ";
			String where = buildWhereClause(new String[] { ucidCondition, businessCondition, templateCondition});
			
			ContentValues values = new ContentValues();
			values.put(columns, 1);
			
			//更新符合条件的消息
			count = update(values, where, TABLE_NAME, 0);
		}
		SdkLog.debug(TAG, "setMsgInfoStatusByBusiness", "" + count);

		return count;
	}

	/**
	 * Matches msg_id and ucid exactly and reads only the first row. It fills every field,
	 * including pull time, end time and shown flag, unlike queryMsgInfos. It returns null when no
	 * row matches or when the query throws; the exception is logged and the cursor is closed in
	 * finally.
	 */
	private MsgInfo findMsgInfo(SQLiteDatabase db, String msgId, int ucid) {
		MsgInfo msgInfo = null;
		Cursor cursor = null;
		String sql = null ;
		try {
			sql = " select * from " + MsgInfoDao.TABLE_NAME + " where " + MsgInfoColumns.MSG_ID
							+ "='" + escape(msgId) + "' AND " + MsgInfoColumns.UCID + "=" + ucid;
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				msgInfo = new MsgInfo();
				msgInfo.setContent(cursor.getString(cursor.getColumnIndex(MsgInfoColumns.CONTENT)));
				msgInfo.setHasRead(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.HAS_READ)));
				msgInfo.setMsgId(cursor.getString(cursor.getColumnIndex(MsgInfoColumns.MSG_ID)));
				msgInfo.setId(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns._ID)));
				msgInfo.setTemplate(cursor.getString(cursor.getColumnIndex(MsgInfoColumns.TEMPLATE)));
				msgInfo.setExtraData(cursor.getString(cursor.getColumnIndex(MsgInfoColumns.BUSINESS)));
				msgInfo.setClickFlag(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.DISPLAY_SCENE)));
				msgInfo.setDisplayTime(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.DISPLAY_TIME)));
				msgInfo.setDisplaySeconds(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.DISPLAY_DELAY_TIME)));
				msgInfo.setGameId(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.GAME_ID)));
				msgInfo.setUcid(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.UCID)));
				msgInfo.setStartTime(cursor.getLong(cursor.getColumnIndex(MsgInfoColumns.START_TIME)));
				msgInfo.setNoLongerDisplay(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.NO_LONGER_DISPLAY)));
				msgInfo.setPullTime(cursor.getLong(cursor.getColumnIndex(MsgInfoColumns.PULL_TIME)));
				msgInfo.setEndTime(cursor.getLong(cursor.getColumnIndex(MsgInfoColumns.END_TIME)));
				msgInfo.setHasShow(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.HAS_SHOW)));
			}
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "readMsgInfoByMsgIdUcId", "DB", "sql=" + sql, e, 2,
					CommonConst.MVE);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgInfo;
	}
	
	/**
	 * Returns a fragment without a leading AND, for buildWhereClause to join; for example status 6
	 * gives "has_read= 0 AND has_show= 0 ", and status 0 gives an empty string that is dropped.
	 */
	private String buildStatusFilter(int status) {
		String statusCondition = "";
		// Bit 4 adds the unread test and bit 2 the unshown test, so 6 asks for both and 0 for none.
		if((status & 4) != 0) {
			statusCondition += MsgInfoColumns.HAS_READ + "= 0 ";
		}
		if((status & 2) != 0) {
			statusCondition += (statusCondition.length() > 0 ? "AND " : "") + MsgInfoColumns.HAS_SHOW + "= 0 ";
		}
		return statusCondition ;
	}

	// 转义单引号，避免拼接到SQL字符串常量中时被注入
	private static String escape(String value) {
		// String.valueOf turns a null value into the text null, so a null id is compared against
		// the literal 'null'.
		return String.valueOf(value).replace("'", "''");
	}

	// 将逗号分隔的取值转换为SQL字符串常量列表
	private static String toSqlList(String values) {
		// Null input returns null. Otherwise " a, ,b" becomes "'a','b'", because blank items are
		// skipped, and input made only of commas and spaces yields an empty string.
		if (values == null) {
			return null;
		}
		StringBuilder list = new StringBuilder();
		for (String value : values.split(",")) {
			String item = value.trim();
			if (item.length() == 0) {
				continue;
			}
			if (list.length() > 0) {
				list.append(',');
			}
			list.append('\'').append(escape(item)).append('\'');
		}
		return list.toString();
	}

	/**
	 * Column names for msg_info; _ID comes from BaseColumns, and the private constructor keeps the
	 * class from being instantiated.
	 */
	public static final class MsgInfoColumns implements BaseColumns {
		/**
		 * 消息id
		 * 
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String MSG_ID = "msg_id";
		/**
		 * ucid
		 */
		public static final String UCID = "ucid";

		public static final String CONTENT = "content";

		public static final String START_TIME = "start_time";

		public static final String END_TIME = "end_time";

		public static final String GAME_ID = "game_id";
		/**
		 * 是否已经显示
		 * <p>
		 * Type: int 0：未显示，1：已经显示
		 * </p>
		 */
		public static final String HAS_SHOW = "has_show";
		/**
		 * 是否已经阅读
		 * <p>
		 * Type: int 0：未阅读，1：已经阅读
		 * </p>
		 */
		public static final String HAS_READ = "has_read";

		public static final String DISPLAY_SCENE = "display_scene";

		public static final String BUSINESS = "business";

		public static final String TEMPLATE = "template";

		public static final String DISPLAY_TIME = "display_time";

		public static final String DISPLAY_DELAY_TIME = "displayDelayTime";

		public static final String PULL_TIME = "pull_time";

		/**
		 * Not a stored column: it is the alias given to count(*) in the counting queries and read
		 * back by that name.
		 */
		public static final String NUMBER_SUM = "numberSum";
		
		public static final String NO_LONGER_DISPLAY = "nolonger_display";
		
		private MsgInfoColumns() {
		}
	}

	/**
	 * Joins the non-empty fragments with AND in array order, skipping null and empty ones. Every
	 * caller in this class passes at least one fixed fragment, so the clause after their "where"
	 * is never empty.
	 */
	private String buildWhereClause(String [] filters)  {
		StringBuffer whereClause = new StringBuffer();
		for(int i = 0; i < filters.length; i++) {
			String s = filters[i];
			if(!StringUtil.isNotEmpty(s)) {
				continue;
			}
			if(whereClause.length() != 0) {
				whereClause.append(" AND ");
			}
			whereClause.append(s);
		}
		return whereClause.toString();
	}
	
	/**
	 * Returns an empty queue when nothing matches. If the query throws, the error is logged and
	 * the queue holds whatever rows were added before the failure.
	 */
	private Queue<MsgInfo> queryMsgInfos(String filter, 
			boolean orderByPullTime, boolean outterQuery, int status, int pageIndex, int pageSize) {
		Queue<MsgInfo> msgInfos = new LinkedList<MsgInfo>();
		String sqlPrefix = " select * from " + MsgInfoDao.TABLE_NAME + " where ";
		Cursor cursor = null;
		String sql = null;
		try {
			SQLiteDatabase db = readableDb();
			//1.构建where子句
			String statusCondition = buildStatusFilter(status);
			// With outterQuery, only rows of the current user are read, and a current ucId of 0
			// matches nothing because of the extra "<> 0" test. For example ucId 123 gives
			// "ucid=123 AND ucid <> 0". Without it, only rows stored with ucid 0 are read.
			String ucidCondition = (outterQuery ? MsgInfoColumns.UCID + "=" + SdkConfig.ucId : MsgInfoColumns.UCID + " =0 ") ;
			ucidCondition += outterQuery ? " AND " + MsgInfoColumns.UCID + " <> 0" : "";
			// The nolonger_display=0 fragment is always present, so dismissed messages never come
			// back from any query here.
			String where = buildWhereClause(new String[] {
					filter,
					MsgInfoColumns.NO_LONGER_DISPLAY + "=0",
					ucidCondition ,
					statusCondition});
			
			String limit = "";
			// SQLite reads "limit a,b" as offset then count, so pageIndex is a row offset.
			// pageIndex 20 with pageSize 10 returns rows 21 to 30, and either value being -1
			// disables paging.
			if((pageIndex != -1) && (pageSize != -1)) {
				limit = String.format(" limit %d,%d ", pageIndex, pageSize);
			}
			
			// The msg_id tie-break keeps the order stable between pages when pull times are equal;
			// the unordered branch also drops the limit.
			if(orderByPullTime) {
				sql = sqlPrefix + where + " order by " + MsgInfoColumns.PULL_TIME + " DESC "
						+ "," + MsgInfoColumns.MSG_ID + " ASC " + limit;
			} else {
				sql = sqlPrefix + where;
			}
			
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				MsgInfo msgInfo = new MsgInfo();
				msgInfo.setContent(cursor.getString(cursor.getColumnIndex(MsgInfoColumns.CONTENT)));
				msgInfo.setHasRead(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.HAS_READ)));
				msgInfo.setMsgId(cursor.getString(cursor.getColumnIndex(MsgInfoColumns.MSG_ID)));
				msgInfo.setId(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns._ID)));
				msgInfo.setTemplate(cursor.getString(cursor.getColumnIndex(MsgInfoColumns.TEMPLATE)));
				msgInfo.setExtraData(cursor.getString(cursor.getColumnIndex(MsgInfoColumns.BUSINESS)));
				msgInfo.setClickFlag(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.DISPLAY_SCENE)));
				msgInfo.setDisplayTime(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.DISPLAY_TIME)));
				msgInfo.setDisplaySeconds(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.DISPLAY_DELAY_TIME)));
				msgInfo.setGameId(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.GAME_ID)));
				msgInfo.setUcid(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.UCID)));
				msgInfo.setStartTime(cursor.getLong(cursor.getColumnIndex(MsgInfoColumns.START_TIME)));
				msgInfo.setNoLongerDisplay(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.NO_LONGER_DISPLAY)));
				// The ordered read fills only pullTime, while the unordered read fills endTime and
				// hasShow instead, so the other fields keep whatever MsgInfo starts with.
				if(orderByPullTime) {
					msgInfo.setPullTime(cursor.getLong(cursor.getColumnIndex(MsgInfoColumns.PULL_TIME)));
				} else {
					msgInfo.setEndTime(cursor.getLong(cursor.getColumnIndex(MsgInfoColumns.END_TIME)));
					msgInfo.setHasShow(cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.HAS_SHOW)));
				}
				
				msgInfos.add(msgInfo);
			}
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "readNotificationInfos", "DB", "sql="+sql, e, 2, CommonConst.MVE);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return msgInfos;
	}
	
	/**
	 * Always scoped to the current user. A null or empty list adds no template filter, while
	 * ["a","b"] is joined with commas and requoted by toSqlList into "template in ('a','b')".
	 */
	public Queue<MsgInfo> queryByTemplates(List<String> templates, boolean orderByPullTime, int status, int pageIndex, int pageSize) {
		String filter = null;
		if(templates != null && !templates.isEmpty()) {
			filter = MsgInfoColumns.TEMPLATE + " in (" + toSqlList(StringUtil.join(templates, ",")) + ")";
		}
		
		return queryMsgInfos(filter,
				orderByPullTime, true, status, pageIndex, pageSize);
	}
	
	/**
	 * 浏览本地的通知信息记录（不按拉取时间排序）。
	 * 
	 * @param outterQuery 是否只浏览当前用户（ucid）的通知信息
	 * @return 消息记录不存在时返回空队列
	 */
	public Queue<MsgInfo> queryNotifications(boolean outterQuery) {
		// Status 2 keeps only unshown rows, and the empty filter is dropped by buildWhereClause;
		// there is no ordering or paging.
		return queryMsgInfos("",
				false, outterQuery, 2, -1, -1);
	}
	
	public Queue<MsgInfo> queryByDisplayScenes(boolean isNotification, List<Integer> clickFlags) {
		// The display scenes are joined into the IN list unquoted, as numbers. isNotification is
		// passed as outterQuery, so true reads the current user's rows and false reads ucid 0
		// rows; only unshown ones are returned.
		String filter = MsgInfoColumns.DISPLAY_SCENE + " in (" + StringUtil.join(clickFlags, ",") + ")";
		return queryMsgInfos(filter, false, isNotification, 2, -1, -1);
	}

	/**
	 * The synchronized lock covers only starting the thread; the update runs later on that thread,
	 * and its count is discarded. With ucid 0 or less, every row with this msg_id is marked,
	 * across all users.
	 */
	public synchronized void markAsRead(final String msgId, final int ucid) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put(MsgInfoColumns.HAS_READ, 1);
				
				String condition = MsgInfoColumns.MSG_ID + "='" + escape(msgId) + "'";
				if(ucid > 0) {
					condition += " AND " + MsgInfoColumns.UCID + "=" + ucid;
				}
				MsgInfoDao.this.update(values, condition, TABLE_NAME, 0);
			}
		}).start();
	}
	
	/**
	 * Same threading and ucid rule as markAsRead, applied to has_show.
	 */
	public synchronized void markAsShown(final String msgId, final int ucid) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put(MsgInfoColumns.HAS_SHOW, 1);
				
				String condition = MsgInfoColumns.MSG_ID + "='" + escape(msgId) + "'";
				if(ucid > 0) {
					condition += " AND " + MsgInfoColumns.UCID + "=" + ucid;
				}
				MsgInfoDao.this.update(values, condition, TABLE_NAME, 0);
			}
		}).start();
	}

	/**
	 * Counts messages per business for the current ucId, status filter and platform templates.
	 * Every name in businessSet gets a key, so rows {a:3} for the set {a, b} give {"a":3,"b":0}. A
	 * null or empty set returns an empty object without querying.
	 */
	public JSONObject countByBusiness(String[] businessSet, String platform, int status) {
		JSONObject businessSetInfo = new JSONObject();
		if (businessSet != null && businessSet.length > 0) {
			String businesses = toSqlList(StringUtil.join(businessSet, ","));
			SQLiteDatabase db = readableDb();
			Cursor cursor = null;
			String sql = null;
			
			String businessFilter = MsgInfoColumns.BUSINESS + " in ( " + businesses + " ) ";
			String statusCondition = this.buildStatusFilter(status);
			sql = "select " + MsgInfoColumns.BUSINESS + ", count(*) as " 
					+ MsgInfoColumns.NUMBER_SUM + " from "
					+ MsgInfoDao.TABLE_NAME + " where "
					+ buildWhereClause(new String[] { 
							businessFilter,
							MsgInfoColumns.UCID + " = '" + SdkConfig.ucId + "'",
							statusCondition,
							MsgInfoColumns.TEMPLATE + " in (" + toSqlList(platform) + ")"
						})
					+ " group by " + MsgInfoColumns.BUSINESS;
			
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String business = cursor.getString(cursor
						.getColumnIndex(MsgInfoColumns.BUSINESS));
				int count = cursor.getInt(cursor
						.getColumnIndex(MsgInfoColumns.NUMBER_SUM));
				try {
					businessSetInfo.put(business, count);
				} catch (JSONException e) {
					SdkLog.errorWithCode(TAG, "getMsgInfoBusiness", "DB", "sql=" + sql, e, 2,
							CommonConst.MVE);
				}
			}

			// Fills the names that no row matched with 0, so callers can read every requested key.
			for (int i = 0; i < businessSet.length; i++) {
				if (!businessSetInfo.has(businessSet[i])) {
					try {
						businessSetInfo.put(businessSet[i], 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return businessSetInfo;
	}

	/**
	 * Runs the whole batch in one transaction and skips null entries. If any statement throws,
	 * setTransactionSuccessful is never reached, so endTransaction rolls back every row of the
	 * batch.
	 */
	public synchronized void insertMsgInfos(List<MsgInfo> msgInfos) {
		if (msgInfos == null || msgInfos.size() == 0) {
			return;
		}

		SQLiteDatabase db = writableDb();
		String condition = "";
		ContentValues values = null;

		db.beginTransaction();
		try {
			for (MsgInfo msgInfo : msgInfos) {
				if (null != msgInfo) {
					values = toContentValues(msgInfo);
					condition = MsgInfoColumns.MSG_ID + " = '"
								+ escape(msgInfo.getMsgId()) + "' AND " + MsgInfoColumns.UCID + "=" + msgInfo.getUcid();
					MsgInfo msgInfoInDB = findMsgInfo(db, msgInfo.getMsgId(), msgInfo.getUcid());
					if(msgInfoInDB != null) {
						// A stored row flagged no-longer-display is left untouched, so a re-pulled
						// message cannot override the flag.
						if(msgInfoInDB.getNoLongerDisplay() == 1) {
							SdkLog.debug(TAG, "insertMsgInfoToDB", "msg no longer display, msgId = " + msgInfo.getMsgId() + ",ucid = " + msgInfo.getUcid());
							continue ;
						}
						db.update(TABLE_NAME, values, condition, null);
						SdkLog.debug(TAG, "insertMsgInfoToDB", "update msg, msgId = " + msgInfo.getMsgId() + ",ucid = " + msgInfo.getUcid());
					} else {
						db.insert(TABLE_NAME, null, values);
						SdkLog.debug(TAG, "insertMsgInfoToDB", "insert msg, msgId = " + msgInfo.getMsgId() + ",ucid = " + msgInfo.getUcid());
					}
				}
			}
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public synchronized int countByBusinessPrefix(String businessPrefix, int status) {
		// escape only doubles quotes, so % and _ inside the prefix still act as LIKE wildcards;
		// "pay" gives "business like 'pay%'".
		String businessFilter = MsgInfoColumns.BUSINESS + " like '" + escape(businessPrefix) + "%'";
		return countMsgInfo(businessFilter, status);
	}
	
	/**
	 * Always limited to the current SdkConfig.ucId. Returns 0 when the query fails.
	 */
	public synchronized int countMsgInfo(String filter, int status) {
		int count = 0;
		Cursor cursor = null;
		String sql = null;
		try {
			SQLiteDatabase db = readableDb();
			//1.构建where子句
			String statusCondition = this.buildStatusFilter(status);
			// The trailing comma in the array is legal Java; a null filter is skipped. For example
			// filter null, status 4 and ucId 7 give "where ucid = '7' AND has_read= 0 ", and the
			// single count row is read by its alias.
			sql = " select count(*) as " + MsgInfoColumns.NUMBER_SUM
					+ " from " + MsgInfoDao.TABLE_NAME + " where " 
					+ buildWhereClause(new String[] {
							filter, 
							MsgInfoColumns.UCID + " = '" + SdkConfig.ucId + "'",
							statusCondition,
					});
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex(MsgInfoColumns.NUMBER_SUM));
			}
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "getMsgInfoCount", "DB", "sql=" + sql, e, 2,
					CommonConst.MVE);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Each id is quoted and escaped, so ["x","y'z"] gives "msg_id in ( 'x','y''z' )". The count
	 * comes from the inherited deleteRows and is 0 for a null array.
	 */
	public synchronized int deleteByMsgIds(JSONArray msgIds) {
		int count = 0;
		if (msgIds != null) {
			StringBuilder msgIdStr = new StringBuilder();
			for (int i = 0; i < msgIds.length(); i++) {
				if (i > 0) {
					msgIdStr.append(',');
				}
				msgIdStr.append('\'').append(escape(msgIds.optString(i))).append('\'');
			}
			String idsWhere = "msg_id in ( " + msgIdStr + " )";
			count = deleteRows(idsWhere, TABLE_NAME, 0);
		}
		return count;
	}

	/**
	 * Returns null when no row matches both msg_id and ucid exactly, or when the lookup fails.
	 */
	public MsgInfo getMsgInfo(String msgId, int ucid) {
		return findMsgInfo(readableDb(), msgId, ucid);
	}
	
	/**
	 * Looks the row up through the DAO held by SdkConfigHolder rather than this instance. It
	 * returns true only for a stored flag of exactly 1, and false for an empty id or a missing
	 * row.
	 */
	public boolean isNoLongerDisplay(String msgId, int ucid) {
		if (!StringUtil.isEmpty(msgId)) {
			MsgInfo msgInfo = SdkConfigHolder.getMsgInfoDao().getMsgInfo(msgId, ucid);
			if(msgInfo !=  null) {
				return msgInfo.getNoLongerDisplay() == 1;
			}
		}
		return false;
	}
}
