/*
 * The game's channel agent: the hooks that the game calls, with the one agent (MainAgent) behind
 * getInstance(), and the events that the agent hands back to the game through its Listener.
 */
package com.caldario.issue;

import android.content.Intent;
import android.os.Bundle;

public abstract class WGChannelAgent {

	/** What the game hears from the agent. */
	public interface Listener {
		void onInitialized(boolean success);

		void onLogin(String param);

		void onLogout();
	}

	private static WGChannelAgent instance;
	private Listener listener;

	public static synchronized WGChannelAgent getInstance() {
		if (instance == null) {
			instance = new MainAgent();
		}
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	protected void triggerInitializedEvent(boolean success) {
		if (listener != null) {
			listener.onInitialized(success);
		}
	}

	protected void triggerLoginEvent(String param) {
		if (listener != null) {
			listener.onLogin(param);
		}
	}

	protected void triggerLogoutEvent() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public abstract void initialize();

	public abstract void login(String param);

	public abstract void logout(String param);

	public abstract void pay(String param, String orderId, String productID, double count);

	public abstract void onExit();

	public abstract void reportCreateRole(String param);

	public abstract void reportLoginRole(String param);

	public abstract void reportLevelUp(String param);

	public abstract void reportCustomEvent(String param, int eventType);

	public abstract void onBackPressed();

	public void onCreate(Bundle bundle) {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
