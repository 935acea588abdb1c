/*
 * Checks the channel agent under Robolectric, with each test starting from a fresh singleton whose
 * listener records every event as a string in events. Most tests launch GameActivity, act through
 * the agent, and then assert on the recorded events or on the ZKChannel log lines, which sdkLog
 * joins one message per line. Accepting the protocol dialog decides whether login works. Pay and
 * role reports are read back from their logged arguments, and chat posts are caught by a local
 * MockWebServer. Exit is followed through a toast, dialogs and a trapped System.exit.
 */
package com.caldario.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zk.chameleon.channel.ZKChannelInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAgentTest {

	private static final String ROLE = "{\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"roleID\":\"r1\","
			+ "\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"vip\":\"3\",\"roleCurrency\":\"450\","
			+ "\"zoneID\":\"z9\",\"zoneName\":\"Zone 9\",\"userID\":\"u7\"}";

	private final List<String> events = new ArrayList<>();
	private WGChannelAgent agent;

	@Before
	public void setUp() throws Exception {
		// The singleton is cleared by reflection so getInstance builds a new agent; without this,
		// any state and the listener from an earlier test would carry into the next.
		Field field = WGChannelAgent.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
		agent = WGChannelAgent.getInstance();
		agent.setListener(new WGChannelAgent.Listener() {
			public void onInitialized(boolean success) {
				events.add("initialized " + success);
			}

			public void onLogin(String param) {
				events.add("login " + param);
			}

			public void onLogout() {
				events.add("logout");
			}
		});
	}

	private ActivityController<GameActivity> start() {
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	private static void click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String sdkLog() {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZKChannel")) {
			// Each message ends with a newline, which lifecycleReachesSdk relies on to match whole
			// messages.
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	@Test
	public void acceptingProtocolEnablesLogin() throws Exception {
		// This runs before the activity exists and before the protocol is accepted, and the next
		// assertion requires that it produce no event.
		agent.login("");
		start();
		// Initialization alone reports success, but login still waits for the protocol dialog.
		assertEquals("[initialized true]", events.toString());
		click(AlertDialog.BUTTON_POSITIVE);
		agent.login("");
		assertEquals(2, events.size());
		// The login event carries the SDK's result JSON after the "login " prefix, and both ids in
		// it must be non-empty.
		JSONObject login = new JSONObject(events.get(1).substring("login ".length()));
		assertTrue(login.getString("user_id").length() > 0);
		assertTrue(login.getString("session_id").length() > 0);
		// The SDK's logout calls the account listener it stored at login, and that path must yield
		// the third event.
		agent.logout("");
		assertEquals("logout", events.get(2));
	}

	@Test
	public void decliningProtocolLeavesLoginOff() {
		start();
		click(AlertDialog.BUTTON_NEGATIVE);
		agent.login("");
		assertEquals("[initialized true]", events.toString());
		// Declining must keep login from reaching the SDK at all, not just from firing an event.
		assertTrue(!sdkLog().contains("login"));
	}

	@Test
	public void payHandsCentsAndRoleToBuy() {
		start();
		// The expected price=29 pins the conversion to hundredths. As a double, 0.29 * 100 is
		// 28.999999999999996, so a truncating cast would log 28. count is expected as 1, and extra
		// repeats the order id.
		agent.pay(ROLE, "o-1", "p-60", 0.29);
		String log = sdkLog();
		assertTrue(log, log.contains("buy orderId=o-1 price=29 productId=p-60 productName=Gems count=1 "
				+ "roleId=r1 roleName=Hero roleLevel=12 balance=450 vip=3 zoneId=z9 zoneName=Zone 9 extra=o-1"));
		try {
			// Replacing the only "450" makes roleCurrency non-numeric. Parsing it must throw
			// before buy is called, so no o-2 line may appear in the log.
			agent.pay(ROLE.replace("\"450\"", "\"lots\""), "o-2", "p-60", 6);
			fail("non-numeric roleCurrency must throw");
		} catch (NumberFormatException expected) {
			assertTrue(!sdkLog().contains("o-2"));
		}
	}

	@Test
	public void roleReportsUploadWithTheirType() throws Exception {
		start();
		agent.reportCreateRole(ROLE);
		agent.reportLoginRole(ROLE);
		agent.reportLevelUp(ROLE);
		List<String> uploads = new ArrayList<>();
		for (String line : sdkLog().split("\n")) {
			if (line.startsWith("uploadInformation ")) {
				// The second space-separated token of an upload line is the report type.
				uploads.add(line.split(" ")[1]);
			}
		}
		assertEquals("[ROLE_CREATE, ENTER_GAME_SERVER, ROLE_LEVEL_UP]", uploads.toString());
		String log = sdkLog();
		// 14 is the length of "ROLE_LEVEL_UP ", so the substring runs from the params JSON to the
		// end of that log line. The checks below show zoneName sent as server_name and
		// roleCurrency as balance.
		JSONObject params = new JSONObject(log.substring(log.indexOf("ROLE_LEVEL_UP ") + 14, log.indexOf('\n', log.indexOf("ROLE_LEVEL_UP "))));
		assertEquals("Zone 9", params.getString("server_name"));
		assertEquals("450", params.getString("balance"));
		assertEquals("12", params.getString("role_level"));
	}

	@Test
	public void chatEventPostsToChatServer() throws Exception {
		MockWebServer server = new MockWebServer();
		// The two responses serve the two type 8 reports. Type 3 must post nothing, which the
		// final assertNull checks by waiting 300 ms for a third request.
		server.enqueue(new MockResponse());
		server.enqueue(new MockResponse());
		server.start();
		System.setProperty("chat.url", server.url("/chat_info.php").toString());
		try {
			start();
			String chat = "{\\\"msgType\\\":\\\"1\\\",\\\"content\\\":\\\"hi\\\",\\\"time\\\":\\\"1700000000\\\","
					+ "\\\"sign\\\":\\\"s1\\\",\\\"paccount\\\":\\\"r2\\\",\\\"pnName\\\":\\\"Friend\\\"}";
			// ROLE has only one closing brace, so this appends the escaped chat object as the
			// string field paramStr.
			String param = ROLE.replace("}", ",\"paramStr\":\"" + chat + "\"}");
			agent.reportCustomEvent(param, 3);
			agent.reportCustomEvent(param, 8);
			// Only content changes, because "hi" occurs nowhere else in param; this lets the two
			// posts be told apart.
			agent.reportCustomEvent(param.replace("hi", "yo"), 8);
			RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
			assertEquals("/chat_info.php", request.getPath());
			JSONObject body = new JSONObject(request.getBody().readUtf8());
			JSONObject other = new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
			// The two posts may arrive in either order, so the one carrying "hi" is moved into
			// body before the field checks.
			if (body.getString("msg_content").equals("yo")) {
				JSONObject swap = body;
				body = other;
				other = swap;
			}
			assertEquals("yo", other.getString("msg_content"));
			assertEquals("an6", body.getString("plat_id"));
			assertEquals("z9", body.getString("server_id"));
			assertEquals("u7", body.getString("user_id"));
			assertEquals("hi", body.getString("msg_content"));
			assertEquals("Friend", body.getString("chat_role_name"));
			// chat_user_id is expected empty even though paccount is r2, while chat_role_name
			// takes pnName.
			assertEquals("", body.getString("chat_user_id"));
			assertEquals("s1", body.getString("sign"));
			assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
		} finally {
			System.clearProperty("chat.url");
			server.shutdown();
		}
	}

	@Test
	public void exitAsksTwiceAndBackShowsExitPage() {
		GameActivity activity = start().get();
		// Clears the protocol dialog left from setup, so the null check below proves that the
		// first onExit opened no dialog.
		ShadowAlertDialog.reset();
		agent.onExit();
		assertEquals("再按一次将会退出", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		agent.onExit();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!activity.isFinishing());
		activity.onBackPressed();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!activity.isFinishing());
		ShadowAlertDialog.reset();
		// With exitPage false, the SDK's exit answers code -1 and opens nothing, so the dialog
		// checked next must come from the agent, since its message differs from the SDK dialog's
		// text. The flag is static, so it is set back to true at once.
		ZKChannelInterface.exitPage = false;
		agent.onExit();
		agent.onExit();
		ZKChannelInterface.exitPage = true;
		assertEquals("是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!activity.isFinishing());
		activity.onBackPressed();
		SecurityManager previous = System.getSecurityManager();
		// The manager turns System.exit into a SecurityException carrying the status, so the test
		// JVM keeps running. checkPermission is left empty so that installing and later restoring
		// managers is permitted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(AlertDialog.BUTTON_POSITIVE);
			fail("confirming the exit page must exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// The exception stops the click handler inside System.exit, so isFinishing being true
		// shows that finish ran before exit.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesSdk() {
		ActivityController<GameActivity> controller = start();
		controller.newIntent(new Intent()).pause().stop().restart().start().resume();
		controller.get().onActivityResult(1, 2, null);
		controller.pause().stop().destroy();
		String log = sdkLog();
		for (String call : new String[] {"onCreate", "onStart", "onResume", "onNewIntent", "onPause", "onStop",
				"onRestart", "onActivityResult 1 2", "onDestroy"}) {
			// Matching the text plus a newline requires a whole message, so the onActivityResult
			// line must carry exactly the codes 1 and 2.
			assertTrue(call, log.contains(call + "\n"));
		}
	}
}
