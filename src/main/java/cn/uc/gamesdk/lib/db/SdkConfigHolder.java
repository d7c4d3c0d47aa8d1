/*
 * Gives one shared entry point to configuration data: each project lookup builds a fresh
 * RexProjDao, while the message DAO is created once and then shared.
 */
package cn.uc.gamesdk.lib.db;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.db.dao.MsgInfoDao;
import cn.uc.gamesdk.lib.model.project.ProjectConfig;
import cn.uc.gamesdk.lib.rexproj.RexProjDao;

/**
 * 配置数据的入口：当前资源工程与消息表。
 */
public class SdkConfigHolder {
	private static final SdkConfigHolder instance = new SdkConfigHolder();
	private static MsgInfoDao msgInfoDao;

	public static SdkConfigHolder getInstance() {
		return instance;
	}

	/** 当前有效的资源工程，没有时返回 null。资源工程按游戏保存，所以游戏信息传入之前没有 */
	public ProjectConfig getProjectConfig(boolean usingSd) {
		return SdkConfig.gameInfo == null ? null : new RexProjDao().findCurrentValid(usingSd);
	}

	/**
	 * Being static synchronized, it locks on the class, so concurrent first calls still create
	 * only one MsgInfoDao.
	 */
	public static synchronized MsgInfoDao getMsgInfoDao() {
		if (msgInfoDao == null) {
			msgInfoDao = new MsgInfoDao();
		}
		return msgInfoDao;
	}
}
