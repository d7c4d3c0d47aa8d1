/*
 * Drives the login-history DAOs against SQLite files the library keeps on the external storage
 * that SdkTestCase mounts. Each test writes records through one DAO and reads them back. They
 * check in-place updates on a repeated save, keys per account, type or game, and soft deletion,
 * where marked rows drop out of finds but still count in raw record counts. Two tests open the
 * files directly, to plant an older-format row or to check that a password is not stored as given.
 * The current account, game name and resFlag come from SdkConfig fields set in game() or in a
 * test.
 */
package cn.uc.gamesdk.lib.c.ucidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.account.AccountInfo;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.database.DatabaseCache;
import cn.uc.gamesdk.lib.http.SdkResponse;
import cn.uc.gamesdk.lib.model.history.AccountHistory;
import cn.uc.gamesdk.lib.model.history.AuthLoginRecord;
import cn.uc.gamesdk.lib.model.history.GameUserRecord;
import cn.uc.gamesdk.lib.model.history.QqHistory;
import cn.uc.gamesdk.lib.model.history.ThirdPartyHistoryRecord;
import cn.uc.gamesdk.lib.model.history.UcidLogin;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.lib.util.security.Encoding;
import cn.uc.gamesdk.lib.util.security.PasswordEncoder;
import cn.uc.gamesdk.lib.util.security.keys.AlgorithmKeys;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class HistoryDaoTest extends SdkTestCase {
	@Before
	public void game() {
		SdkConfig.gameName = "Game One";
		SdkConfig.currentAccount = "";
	}

	/**
	 * Builds a UcidLogin in memory only; nothing is saved here.
	 */
	private static UcidLogin login(String account, String password, boolean random, long time) {
		UcidLogin l = new UcidLogin();
		l.setAccount(account);
		l.setPassword(password);
		l.setRandomPassword(random);
		l.setLastLoginTime(time);
		return l;
	}

	@Test
	public void ucidLoginsListNewestFirstWithTheCurrentAccountAndItsGame() {
		UcidHistoryDao dao = new UcidHistoryDao();
		SdkConfig.currentAccount = "old";
		// saveAccount records "old" for the current game; the listed entry for "old" then carries
		// GAME_ID and "Game One".
		assertTrue(new UcidGameDao().saveAccount("old"));
		assertTrue(dao.save(login("old", "pw", true, 1000)));
		assertTrue(dao.save(login("new", "pw2", false, 2000)));
		SdkConfig.currentAccount = "old";

		// The current account is listed first even though "new" logged in later, while getLatest
		// still returns "new".
		List<UcidLogin> list = dao.listHistories();

		assertEquals(2, list.size());
		assertEquals("old", list.get(0).getAccount());
		assertEquals(GAME_ID, list.get(0).getGameId());
		assertEquals("Game One", list.get(0).getGameName());
		// Listed passwords come back encoded by PasswordEncoder version 1 and decrypt to the plain
		// text, yet findByAccount returns "pw2" as it was given.
		assertEquals(PasswordEncoder.encode(1, "pw"), list.get(0).getPassword());
		assertEquals("pw", list.get(0).getDecryptedPassword());
		assertEquals("new", dao.getLatest().getAccount());
		assertEquals("pw2", dao.findByAccount("new").getPassword());
	}

	@Test
	public void forgottenAccountsAreHiddenAndCleared() {
		UcidHistoryDao dao = new UcidHistoryDao();
		dao.save(login("a", "p", false, 1));
		dao.save(login("b", "p", false, 2));
		// upsertAccount on the existing account "a" updates that row and adds none.
		assertTrue(dao.upsertAccount("a", login("a", "p", false, 3)));

		// The row for b is matched although the password and time given differ from the stored
		// ones.
		assertEquals(1, dao.markDeleted(login("b", "", false, 0)));
		// After the soft delete, countActive sees only a, but countRecords still counts both rows.
		assertEquals(1, dao.countActive());
		assertEquals(2, dao.countRecords());
		assertNull(dao.findByAccount("b"));
		assertEquals(1, dao.updateRandomFlag(login("a", "p", false, 3), true));

		// the encrypted save writes the stored password too, and updates in place
		UcidLogin secure = login("s", "p", false, 4);
		secure.setStoredPassword("sp");
		assertTrue(dao.saveEncrypted(secure));
		assertTrue(dao.saveEncrypted(secure));
		// The rows are a, the marked b, and s, so the repeated saveEncrypted added none.
		assertEquals(3, dao.countRecords());
		assertEquals("sp", dao.listAll(1).get(2).getStoredPassword());

		// deleteAll removes every row outright, marked ones included.
		dao.deleteAll();
		assertEquals(0, dao.countRecords());
		assertTrue(dao.listHistories().isEmpty());
	}

	@Test
	public void passwordMigrationFillsTheEncryptedColumnOnce() throws Exception {
		UcidHistoryDao dao = new UcidHistoryDao();
		// a row as an older version left it: the encrypted password, no p2
		SQLiteDatabase db = DatabaseCache.openWritable(new File(sdcard(), "ucgamesdk/db/ucgame_sdk.db").getPath());
		db.execSQL("insert into ucid_history (account, password, is_random_password, last_login_time) values (?, ?, 0, 5)",
				new Object[] { "m", Encoding.encode(CryptoUtil.encrypt("secret", AlgorithmKeys.Version.V5)) });

		// Run twice: the second pass must leave the migrated value as it is and add no row.
		dao.migratePasswords();
		dao.migratePasswords();

		UcidLogin row = dao.listAll(1).get(0);
		assertEquals(PasswordEncoder.encode(1, "secret"), row.getPassword());
		assertEquals(1, dao.countRecords());
	}

	@Test
	public void ticketAccountHistory() {
		AccountHistoryDao dao = new AccountHistoryDao();
		AccountHistory h = new AccountHistory();
		h.setAccount("t1");
		h.setTicket("tk1");
		h.setLastLoginTime(10);
		h.setCategory(3);
		// The second upsert, made with the fetched record, replaces the ticket; one account
		// remains, and its category is still 3.
		assertTrue(dao.upsert(h));
		AccountHistory back = dao.findByAccount("t1");
		assertEquals(3, back.getCategory());
		back.setTicket("tk2");
		assertTrue(dao.upsert(back));

		assertEquals(1, dao.countAccounts());
		assertEquals("tk2", dao.getTicketByAccount("t1"));
		assertEquals(3, dao.listAll(1).get(0).getCategory());
		assertEquals("t1", dao.getLatest().getAccount());
		// markDeleted with the first object still matches the updated row, and findByAccount then
		// hides it.
		assertEquals(1, dao.markDeleted(h));
		assertNull(dao.findByAccount("t1"));
		dao.clearHistory();
		assertTrue(dao.getAllAccounts().isEmpty());
	}

	@Test
	public void accountGameLinksNeedAGameAndAreUpdatedInPlace() {
		UcidGameDao dao = new UcidGameDao();
		SdkConfig.currentAccount = "g1";
		assertTrue(dao.saveAccount("g1"));
		assertTrue(dao.save("g1", "g1"));
		assertEquals(1, dao.getHistories(1).size());
		assertEquals("Game One", dao.getHistories(1).get(0).getGameName());
		SdkConfig.gameName = "";
		assertFalse(dao.saveAccount("g2"));
		dao.clearAll();
		assertTrue(dao.getHistories(1).isEmpty());
		// gameInfo can be nulled here because start() sets it again before the next test.
		SdkConfig.gameInfo = null;
		assertFalse(dao.saveAccount("g1"));
	}

	@Test
	public void qqHistoryFromALoginResult() throws Exception {
		// Builds a login response with state code 1 and a data object holding ucid, openId, ticket
		// and nickName.
		SdkResponse resp = new SdkResponse("ucid.qq", new JSONObject().put("state", new JSONObject().put("code", 1)
				.put("msg", "ok")).put("data", new JSONObject().put("ucid", 5000000077L).put("openId", "o1")
				.put("ticket", "t").put("nickName", "n")).toString());
		QqHistory qq = QqHistory.fromLoginResult(resp);
		// The response has no game id, yet the record gets GAME_ID, the one start() configured.
		assertEquals(GAME_ID, qq.getGameId());

		QqHistoryDao dao = new QqHistoryDao();
		assertTrue(dao.saveRecord(qq, 0));
		assertTrue(dao.exists(5000000077L, GAME_ID, 0));
		assertEquals("o1", dao.findRecord(5000000077L, GAME_ID).getOpenId());
		qq.setNickName("n2");
		assertTrue(dao.updateLocal(qq));
		assertEquals("n2", dao.findFirstByGame(GAME_ID).getNickName());
		assertTrue(dao.markDeletedLocal(qq));
		assertTrue(dao.findByGame(GAME_ID, 0).isEmpty());
		// After the local soft delete, saving a fresh record for the same ucid and game makes it
		// findable again.
		assertTrue(dao.saveRecord(QqHistory.fromLoginResult(resp), 0));
		assertEquals("o1", dao.findRecord(5000000077L, GAME_ID).getOpenId());
	}

	@Test
	public void thirdPartyHistoryKeepsOneRowPerAccount() {
		ThirdPartyHistoryDao dao = new ThirdPartyHistoryDao();
		ThirdPartyHistoryRecord r = new ThirdPartyHistoryRecord();
		r.setAccount("tp1");
		r.setAccountType(3);
		r.setResFlag("f");
		r.setLastLoginTime(1);
		// Saving the same account twice leaves one row.
		assertTrue(dao.save(r));
		assertTrue(dao.save(r));
		assertEquals(1, dao.findAll().size());
		assertEquals("tp1", dao.findByTypeAndAccount(3, "tp1").getAccount());
		assertEquals(1, dao.markDeleted(r));
		assertTrue(dao.findByAccountType(3).isEmpty());
	}

	@Test
	public void authorisedLoginsSaveFindAndDelete() throws Exception {
		SdkConfig.resFlag = "rf";
		// The account type is given as text, "701", and finds use it as the number 701.
		AuthLoginRecord record = new AuthLoginRecord(new JSONObject().put("token", "tok").put("thirdPartyUid", "uid1")
				.put("ticket", "tk"), "701");
		record.account = "acc1";
		AccountInfo info = record.toAccountInfo();
		assertEquals("uid1", info.getThirdPartyUid());
		assertEquals("tok", info.getAccessToken());

		AuthLoginHistoryDao dao = new AuthLoginHistoryDao();
		assertTrue(dao.save(record));
		// A second save of the same account and type leaves a single active row.
		assertTrue(dao.save(record));
		assertEquals(1, dao.findAllActive().size());
		assertEquals(1, dao.countRecords(0));
		assertEquals("uid1", dao.findByAccountTypeAndAccount(701, "acc1").thirdPartyUid);
		// the same account under another type is a row of its own
		AuthLoginRecord other = new AuthLoginRecord(new JSONObject().put("token", "tok2"), "702");
		other.account = "acc1";
		assertTrue(dao.save(other));
		assertEquals("uid1", dao.findByAccountTypeAndAccount(701, "acc1").thirdPartyUid);
		// Deleting record, type 701, leaves other, type 702, as the one active row.
		assertTrue(dao.delete(record));
		assertEquals(1, dao.findAllActive().size());
		assertTrue(dao.delete(other));
		assertTrue(dao.findAllActive().isEmpty());
	}

	@Test
	public void gameUsersAreKeptPerGameWithTheirPasswordEncrypted() throws Exception {
		GameUserHistoryDao dao = new GameUserHistoryDao();
		GameUserRecord r = new GameUserRecord();
		r.setAccount("gu");
		r.setPassword("pw");
		r.setLastLoginTime(3);
		assertTrue(dao.save(r));

		assertEquals("pw", dao.findByAccount("gu").getPassword());
		assertEquals(1, dao.count());
		// Game users are kept in a per-game file under the game id, opened read-only here to look
		// at the stored column.
		File db = new File(sdcard(), "ucgamesdk/db/" + GAME_ID + "/ucgame_private.db");
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = raw.rawQuery("select password from gameuser_history", null);
		c.moveToFirst();
		// The stored column differs from the plain password, while the DAO returned "pw".
		assertNotEquals("pw", c.getString(0));
		c.close();
		raw.close();
		// deleteByAccount removes the row, so count drops to zero.
		assertEquals(1, dao.deleteByAccount(r));
		assertEquals(0, dao.count());
	}

}
