/*
 * The game's launcher activity: registers itself with ActManager, starts the channel agent and
 * forwards its lifecycle to it.
 */
package com.caldario.issue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caldario.and.ActManager;

/**
 * Back and every lifecycle callback are passed to the singleton agent only after super has run, so
 * the agent always sees the activity in its new state.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The activity is stored before the agent starts, because the agent works on the activity
		// held by ActManager. On a recreated activity this runs again: the old reference is
		// replaced and initialize is called again on the same singleton agent.
		ActManager.setActivity(this);
		WGChannelAgent.getInstance().initialize();
		WGChannelAgent.getInstance().onCreate(bundle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		WGChannelAgent.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WGChannelAgent.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WGChannelAgent.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WGChannelAgent.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WGChannelAgent.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WGChannelAgent.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WGChannelAgent.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WGChannelAgent.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so Back never finishes the activity by itself. The
		// agent alone decides, and in the tests Back opens the exit dialog.
		WGChannelAgent.getInstance().onBackPressed();
	}
}
