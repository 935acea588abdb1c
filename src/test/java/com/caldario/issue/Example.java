/*
 * The README's start example: Robolectric starts the game's activity with the app from the
 * manifest, and the game's part is played once against the channel SDK stand-in.
 */
package com.caldario.issue;

import android.app.AlertDialog;
import android.content.Intent;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Example {

	/**
	 * Presses a button on the newest dialog, then runs the main looper's queued tasks so callbacks
	 * posted by the click finish before the next step.
	 */
	private static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void play() throws Exception {
		// Prints Robolectric's captured Log output, including the channel SDK's ZKChannel lines,
		// so the run can be followed.
		ShadowLog.stream = System.out;
		MockWebServer server = new MockWebServer();
		// One queued response serves the single chat post, which comes from reportCustomEvent with
		// type 8; the chat.url property points that post at this local server.
		server.enqueue(new MockResponse().setBody("{\"code\":0}"));
		server.start();
		System.setProperty("chat.url", server.url("/v2/zk/sdk/chat_info.php").toString());
		WGChannelAgent agent = WGChannelAgent.getInstance();
		agent.setListener(new WGChannelAgent.Listener() {
			public void onInitialized(boolean success) {
				System.out.println("event: initialized " + success);
			}

			public void onLogin(String param) {
				System.out.println("event: login " + param);
			}

			public void onLogout() {
				System.out.println("event: logout");
			}
		});
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// Accepts the protocol dialog opened during setup, because login does nothing until it is
		// accepted.
		click(AlertDialog.BUTTON_POSITIVE);
		agent.login("");
		// paramStr holds a chat JSON object escaped inside a string value, and the type 8 event
		// reads its message from it.
		String role = "{\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"roleID\":\"r1\",\"roleName\":\"Hero\","
				+ "\"roleLevel\":\"12\",\"vip\":\"3\",\"roleCurrency\":\"450\",\"zoneID\":\"z9\",\"zoneName\":\"Zone 9\","
				+ "\"userID\":\"u7\",\"paramStr\":\"{\\\"msgType\\\":\\\"1\\\",\\\"content\\\":\\\"hello\\\","
				+ "\\\"time\\\":\\\"1700000000\\\",\\\"sign\\\":\\\"s1\\\",\\\"paccount\\\":\\\"\\\",\\\"pnName\\\":\\\"\\\"}\"}";
		agent.pay(role, "order-1", "gems-60", 6.0);
		agent.reportCreateRole(role);
		agent.reportLoginRole(role);
		agent.reportLevelUp(role);
		agent.reportCustomEvent(role, 8);
		// Waits up to ten seconds, since the chat post need not arrive before reportCustomEvent
		// returns.
		RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
		System.out.println("chat server got: " + request.getMethod() + " " + request.getPath() + " "
				+ request.getBody().readUtf8());
		agent.logout("");
		agent.onBackPressed();
		click(AlertDialog.BUTTON_NEGATIVE);
		// The first onExit only shows a toast. The second opens the exit dialog, whose Cancel
		// button closes it without leaving.
		agent.onExit();
		agent.onExit();
		click(AlertDialog.BUTTON_NEGATIVE);
		// Drives the remaining lifecycle steps so that each forwarding method in GameActivity runs
		// at least once.
		game.newIntent(new Intent()).pause().stop().restart().resume();
		game.get().onActivityResult(1, 0, null);
		game.pause().stop().destroy();
		System.clearProperty("chat.url");
		server.shutdown();
	}
}
