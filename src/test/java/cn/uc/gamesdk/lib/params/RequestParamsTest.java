/*
 * Checks the JSON produced by request payloads and by the RequestParams envelope, and the default
 * values of the switch collection. The envelope test first fills shared static configuration: role
 * params, channel id, extra params and session id. It then builds the request and clears the role
 * params once the JSON string has been taken. Switch lookups read a static collection, which
 * putSwitch changes.
 */
package cn.uc.gamesdk.lib.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.channel.ExtraParams;
import cn.uc.gamesdk.lib.collection.SwitchCollection;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.payload.LoginData;
import cn.uc.gamesdk.lib.payload.StatRequest;

import org.json.JSONObject;
import org.junit.Test;

public class RequestParamsTest extends SdkTestCase {
	@Test
	public void payloadsSerialiseTheirFields() throws Exception {
		LoginData login = new LoginData();
		login.setName("u1");
		login.setPassword("p1");
		JSONObject json = login.toJsonObject();
		assertEquals("u1", json.getString("name"));
		assertEquals("p1", json.getString("password"));
		// Fields that were never set keep their defaults: encrypt serialises as 0 and loginFrom as
		// LOGIN_FROM_DEFAULT.
		assertEquals(0, json.getInt("encrypt"));
		assertEquals(LoginData.LOGIN_FROM_DEFAULT, json.getInt("loginFrom"));

		StatRequest stat = new StatRequest();
		stat.setContent("c");
		stat.setType(2);
		stat.setFlag(1);
		// Comparing the whole string also pins the key order: content, then type, then flag.
		assertEquals("{\"content\":\"c\",\"type\":2,\"flag\":1}", stat.toJsonObject().toString());
	}

	@Test
	public void theEnvelopeCarriesServiceDataGameAndClient() throws Exception {
		GameRoleParams role = new GameRoleParams();
		role.setRoleName("hero");
		SdkConfig.roleParams = role;
		SdkConfig.channelId = "ch9";
		// Only the key with the ex_ prefix is expected in the client's ex string, as "|ex_k:v";
		// "other" must be left out.
		ExtraParams.put("ex_k", "v");
		ExtraParams.put("other", "x");
		// The session id is set through a throwaway instance, yet must appear as si in the
		// envelope's client block, so it outlives this instance.
		new ClientParams("v").setSessionId("sid7");

		RequestParams params = new RequestParams("a.b", true, "mve1");
		LoginData login = new LoginData();
		login.setName("u2");
		params.setData(login);
		JSONObject json = new JSONObject(params.toString());
		// Cleared right after serialising so the role does not carry over into other tests.
		SdkConfig.roleParams = null;

		assertEquals("a.b", json.getString("service"));
		assertEquals("u2", json.getJSONObject("data").getString("name"));
		JSONObject game = json.getJSONObject("game");
		assertEquals(GAME_ID, game.getInt("gameId"));
		assertEquals("ch9", game.getString("channelId"));
		assertEquals("hero", game.getString("roleName"));
		JSONObject client = json.getJSONObject("client");
		assertEquals("sid7", client.getString("si"));
		assertEquals("mve1", client.getString("mve"));
		String ex = client.getString("ex");
		assertTrue(ex, ex.contains("|ex_k:v") && !ex.contains("other"));
		assertTrue(ex, ex.contains("resX:"));
	}

	@Test
	public void switchesHaveDefaultsAndTakeOnlyZeroOrOne() {
		assertTrue(SwitchCollection.isSwitchOn("smsCodeSwitch"));
		assertFalse(SwitchCollection.isSwitchOn("behaviorsLogsSwitch"));
		assertFalse(SwitchCollection.isSwitchOn("unknownSwitch"));
		SwitchCollection.putSwitch("s1", 1);
		assertTrue(SwitchCollection.isSwitchOn("s1"));
		// Any value other than 1, here 5, reads as off.
		SwitchCollection.putSwitch("s1", 5);
		assertFalse(SwitchCollection.isSwitchOn("s1"));
	}
}
