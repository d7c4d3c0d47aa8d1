/*
 * Sets up a second local database, ucgame_private.db, for the rex_proj and gameuser_history
 * tables, kept apart from the shared SDK database. It uses its own lock object, version number and
 * per-game directory, and passes them to AccountCrypto through the constructor, with encryption
 * turned off.
 */
package cn.uc.gamesdk.lib.db;

import cn.uc.gamesdk.lib.config.SdkConfig;

import java.io.File;
import cn.uc.gamesdk.lib.database.TableInfo;

import java.util.ArrayList;

/**
 * PrivateDb 本地数据库
 * 
 */
public class PrivateDb extends AccountCrypto {

	public static final String dbName = "GamePrivateDb";
	private final static boolean encrypted = false;// 是否加密，false-否，true-是

	/**
	 * 数据库文件路径及名称
	 */
	private final static String dbDir = "/ucgamesdk/db/";
	private final static String dbFileName = "ucgame_private.db";
	private final static int dbVersion = 2;

	/**
	 * Lock for this database only, separate from SdkDb.lock, so work on the two databases does not
	 * block each other.
	 */
	public static byte[] lock_rex = new byte[0];

	private final static ArrayList<TableInfo> tables = new ArrayList<TableInfo>();

	static {
		tables.add(new TableInfo("rex_proj", DbTables.RexProjTable.createSql));
		tables.add(new TableInfo("gameuser_history", DbTables.GameUserHistoryTable.createSql));
	}

	public PrivateDb() {
		// The directory includes the configured game id, read when the object is built, so each
		// game gets its own database file under /ucgamesdk/db/.
		super(dbName, tables, dbVersion, dbFileName, dbDir + SdkConfig.gameInfo.getGameId() + File.separator,
				lock_rex, encrypted);
	}
}
