/*
 * Runs the SDK's SQLite data-access classes against the database the SDK opens: message records
 * through MsgInfoDao, project configs through RexProjDao with its callback through
 * SdkConfig.callbackListener, login-history housekeeping through UcidHistoryDao, and the upgrade
 * of an older ucid_history table. The msg and login helpers build entities with fixed fields, so
 * each count asserted below can be traced back to the rows inserted in that test.
 */
package cn.uc.gamesdk.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.c.ucidgame.UcidHistoryDao;
import cn.uc.gamesdk.lib.callback.ResultCallback;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.LibCallBackType;
import cn.uc.gamesdk.lib.database.DatabaseCache;
import cn.uc.gamesdk.lib.db.dao.MsgInfoDao;
import cn.uc.gamesdk.lib.message.MsgInfo;
import cn.uc.gamesdk.lib.model.history.UcidLogin;
import cn.uc.gamesdk.lib.model.project.ProjectConfig;
import cn.uc.gamesdk.lib.rexproj.RexProjDao;
import cn.uc.gamesdk.lib.util.db.DbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class SdkDbTest extends SdkTestCase {
	/**
	 * Every message gets ucid 42 and pull time 1; the business string goes into extra data and the
	 * scene into the click flag, which queryByDisplayScenes filters on.
	 */
	private static MsgInfo msg(String id, String template, String business, int scene) {
		MsgInfo m = new MsgInfo();
		m.setMsgId(id);
		m.setUcid(42);
		m.setTemplate(template);
		m.setExtraData(business);
		m.setClickFlag(scene);
		m.setPullTime(1);
		return m;
	}

	private static UcidLogin login(String account, long time) {
		UcidLogin l = new UcidLogin();
		l.setAccount(account);
		l.setLastLoginTime(time);
		return l;
	}

	@Test
	public void messagesAreStoredQueriedMarkedCountedAndDeleted() throws Exception {
		MsgInfoDao dao = SdkConfigHolder.getMsgInfoDao();
		assertTrue(dao.saveMsgInfo(msg("m1", "t1", "b1", 1)) > 0);
		dao.insertMsgInfos(Arrays.asList(msg("m2", "t2", "b1", 2), msg("m3", "t1", "b2", 1)));

		// m1 and m3 use template t1, giving 2; queryByDisplayScenes with scene 2 matches only m2.
		assertEquals(2, dao.queryByTemplates(Arrays.asList("t1"), true, 4, -1, -1).size());
		assertEquals(3, dao.queryNotifications(true).size());
		assertEquals(1, dao.queryByDisplayScenes(true, Arrays.asList(2)).size());
		// m1 and m2 carry business b1, giving 2; countByBusiness returns a JSON object keyed by
		// each requested business, with 0 for b9, which has no rows.
		assertEquals(2, dao.countByBusinessPrefix("b1", 4));
		assertEquals(1, dao.countByBusiness(new String[] { "b2", "b9" }, "t1", 4).getInt("b2"));
		assertEquals(0, dao.countByBusiness(new String[] { "b2", "b9" }, "t1", 4).getInt("b9"));

		// The test polls up to 10 s because the read flag may land after markAsRead returns.
		dao.markAsRead("m1", 42);
		long end = System.currentTimeMillis() + 10000;
		while (dao.getMsgInfo("m1", 42).getHasRead() != 1 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// With m1 read, the count for b1 drops from 2 to 1 for filters 4 and 6, while filter 0
		// still counts both rows, so the last argument chooses which status is counted.
		assertEquals(1, dao.countByBusinessPrefix("b1", 4));
		assertEquals(1, dao.countByBusinessPrefix("b1", 6));
		assertEquals(2, dao.countByBusinessPrefix("b1", 0));
		// Sets HAS_SHOW on the one row with business b2 and template t1 (m3); queryNotifications
		// then falls from 3 to 2, so shown messages drop out.
		assertEquals(1, dao.updateStatusByBusiness(MsgInfoDao.MsgInfoColumns.HAS_SHOW, "b2", "t1", 42));
		assertEquals(2, dao.queryNotifications(true).size());

		assertEquals(2, dao.deleteByMsgIds(new JSONArray().put("m1").put("m2")));
		assertNull(dao.getMsgInfo("m1", 42));

		// a copy kept for no user is updated alone
		MsgInfo none = msg("m4", "t1", "b1", 1);
		none.setUcid(0);
		// The ucid-42 row is saved first, then the ucid-0 copy twice, the second time over an
		// existing ucid-0 row; m4 looked up for user 42 still has ucid 42.
		dao.saveMsgInfo(msg("m4", "t1", "b1", 1));
		dao.saveMsgInfo(none);
		dao.saveMsgInfo(none);
		assertEquals(42, dao.getMsgInfo("m4", 42).getUcid());
	}

	@Test
	public void aValidProjectReplacesTheOthersOfItsStorage() {
		final List<Integer> calls = new ArrayList<Integer>();
		// The listener records each callback type; each of the two saves below fires
		// CLEAR_WEBVIEW_RAMCACHE once.
		SdkConfig.callbackListener = new ResultCallback<Integer>() {
			@Override
			public void callback(Integer code, Integer type) {
				calls.add(type);
			}
		};
		RexProjDao dao = new RexProjDao();
		ProjectConfig p1 = new ProjectConfig();
		p1.setProjNbr("p1");
		p1.setValid(true);
		dao.save(p1);
		ProjectConfig p2 = new ProjectConfig();
		p2.setProjNbr("p2");
		p2.setValid(true);
		p2.setState(2);
		dao.save(p2);

		assertEquals(Arrays.asList(LibCallBackType.CLEAR_WEBVIEW_RAMCACHE, LibCallBackType.CLEAR_WEBVIEW_RAMCACHE), calls);
		// After p2 (state 2) is saved, both the holder's current project and findRunning give p2,
		// while findAll still returns both rows.
		assertEquals("p2", SdkConfigHolder.getInstance().getProjectConfig(false).getProjNbr());
		assertEquals("p2", dao.findRunning().getProjNbr());
		assertEquals(2, dao.findAll().size());
		assertEquals(1, dao.deleteProject(p1));
		// popAll returns the one row left after deleting p1 and leaves the table empty.
		assertEquals(1, dao.popAll(false).size());
		assertTrue(dao.findAll().isEmpty());
		dao.save(p1);
		assertEquals(1, dao.deleteAll());
	}

	@Test
	public void housekeepingDropsDuplicatesAndTrimsToTheNewest() {
		UcidHistoryDao dao = new UcidHistoryDao();
		// Two rows share account "dup"; removeDuplicates leaves one.
		dao.insert(login("dup", 1), 1);
		dao.insert(login("dup", 2), 1);
		dao.removeDuplicates();
		assertEquals(1, dao.countRecords());

		for (int i = 0; i < 50; i++) {
			dao.insert(login("u" + i, 100 + i), 1);
		}
		// 1 + 50 = 51 rows; keeping the 20 newest leaves times 130 to 149, so the "dup" row and
		// times 100 to 129 go and the oldest left is 130.
		dao.trimOldRecords();
		assertEquals(20, dao.countRecords());
		long oldest = Long.MAX_VALUE;
		for (UcidLogin l : dao.listAll(1)) {
			oldest = Math.min(oldest, l.getLastLoginTime());
		}
		assertEquals(130, oldest);
	}

	@Test
	public void anOlderTableGetsTheMissingColumns() {
		String path = new File(sdcard(), "ucgamesdk/db/ucgame_sdk.db").getPath();
		new File(path).getParentFile().mkdirs();
		// Creates ucid_history with the older column set, lacking status and p2, before any DAO
		// runs.
		SQLiteDatabase db = DatabaseCache.openWritable(path);
		db.execSQL("CREATE TABLE ucid_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, "
				+ "last_login_time INTEGER, is_random_password INTEGER)");

		// Constructing the DAO upgrades the schema: it adds the missing columns and creates
		// msg_info, checked below on the handle opened above.
		new UcidHistoryDao();

		assertTrue(DbUtil.columnExists("ucid_history", "status", db));
		assertTrue(DbUtil.columnExists("ucid_history", "p2", db));
		assertTrue(DbUtil.tableExists("msg_info", db));
	}
}
