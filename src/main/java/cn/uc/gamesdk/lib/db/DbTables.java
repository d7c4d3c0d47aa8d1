/*
 * Holds the table names and CREATE/ALTER statements for the SDK's SQLite databases, as
 * compile-time constants in nested holder classes. SdkDb and PrivateDb register these pairs with
 * TableInfo, and the column names must match the DAO code that queries them, such as
 * AccountHistoryDao and its join with ucid_game. Status columns default to A, the value
 * SdkDb.Status.available uses for a live row.
 */
package cn.uc.gamesdk.lib.db;

public class DbTables {
	public class QqHistoryTable {
		public static final String name = "qq_history";
		/**
		 * Unlike the other tables, it is created with IF NOT EXISTS, and every column has a
		 * default value.
		 */
		public static final String createSql = "CREATE TABLE IF NOT EXISTS "
				+ name
				+ " ("
				+ "_id INTEGER PRIMARY KEY, "
				// ucid
				+ "ucid"
				+ " INTEGER DEFAULT 0, "
				// openid
				+ "openid"
				+ " TEXT DEFAULT '', "
				// ticket
				+ "ticket"
				+ " TEXT DEFAULT '', "
				// access token
				+ "access_token"
				+ " TEXT DEFAULT '' , "
				// qq nick name
				+ "qq_nickname"
				+ " TEXT default '', "
				// login name
				+ "login_name"
				+ " TEXT DEFAULT '', "
				// nick name
				+ "nickname"
				+ " TEXT DEFAULT '', "
				// last login time
				+ "last_login_time"
				+ " INTEGER DEFAULT 0, "
				// game id
				+ "gameid"
				+ " INTEGER DEFAULT 0,"
				+
				// 记录状态字段
				"status" + " TEXT DEFAULT \"A\","
				+ "ex" // 额外存储字段
				+ " TEXT DEFAULT '' "

				+ ");";
		
	}
	
	public class AccountHistoryTable {
		public static final String name = "account_history";
		/**
		 * Its columns must match AccountHistoryDao.Columns; rows start with status A unless given
		 * a status.
		 */
		public static final String createSql = "CREATE TABLE account_history (_id INTEGER PRIMARY KEY, account TEXT, category INTEGER, ticket TEXT, last_login_time INTEGER , status TEXT default 'A' );";
	}
	
	public static class UcidHistoryTable {
		public static final String name = "ucid_history";
		public static final String createSql = "CREATE TABLE ucid_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, is_random_password INTEGER, status TEXT default 'A' , p2 TEXT );";
		/**
		 * Adds the status column to ucid_history tables that were created without it, giving
		 * existing rows the default A.
		 */
		private final static String alterStatusSql = "alter table ucid_history add column status TEXT default 'A' ;";
		private final static String alterP2Sql = "alter table ucid_history add column p2 TEXT ;";
		
		/**
		 * upgradeSqls and upgradeColumns are given in matching order, so each ALTER statement sits
		 * at the same index as the column it adds.
		 */
		public static final String[] upgradeSqls = {alterStatusSql, alterP2Sql};
		public static final String[] upgradeColumns = {"status", "p2"};
	}

	public class UcidGameTable {
		public static final String name = "ucid_game";
		/**
		 * AccountHistoryDao joins this table on account and reads game_id, game_name and
		 * last_login_time from it.
		 */
		public static final String createSql = "CREATE TABLE ucid_game (_id INTEGER PRIMARY KEY, account TEXT, game_id INTEGER, game_name TEXT, last_login_time INTEGER );";
	}
	
	public static class MsgInfoTable {
		
		public static final String name = "msg_info";
		public static final String createSql = "CREATE TABLE msg_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, ucid INTEGER, content TEXT, display_time INTEGER, displayDelayTime INTEGER, pull_time INTEGER, start_time INTEGER, end_time INTEGER, game_id INTEGER, has_show INTEGER, has_read INTEGER, display_scene INTEGER, business TEXT, template TEXT, nolonger_display INTEGER );";
		/**
		 * Adds displayDelayTime with default 0 to msg_info tables created before that column was
		 * in createSql.
		 */
		public static final String alterSql = "ALTER TABLE msg_info ADD displayDelayTime INTEGER DEFAULT 0";
	}
	
	public class AuthLoginHistoryTable {
		public static final String name = "auth_login_history";
		public static final String createSql = "CREATE TABLE auth_login_history (_id INTEGER PRIMARY KEY, account TEXT, third_party_uid TEXT, account_type TEXT, res_flag TEXT, game_id TEXT, game_name TEXT, ucid TEXT, ticket TEXT, access_token TEXT, nick_name TEXT, portal_game_id TEXT, last_login_time TEXT, status TEXT default 'A');";	
	}
	
	public class ThirdpartyHistoryTable{
		public static final String name = "thirdparty_history";
		public static final String createSql = "CREATE TABLE thirdparty_history (_id INTEGER PRIMARY KEY, account TEXT, account_type TEXT,res_flag TEXT, password TEXT, game_id TEXT, game_name TEXT, last_login_time INTEGER , status TEXT default 'A' );";
	}
	
	public class GameUserHistoryTable {
		public static final String name = "gameuser_history";
		public static final String createSql = "CREATE TABLE gameuser_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, binded_ucid TEXT );";
	}
	public class RexProjTable {
		public static final String name = "rex_proj";
		public static final String createSql = "CREATE TABLE rex_proj (_id INTEGER PRIMARY KEY, rex_proj_nbr TEXT, using_sd INTEGER, is_valid INTEGER, state INTEGER, last_modified INTEGER);";
	}
}
