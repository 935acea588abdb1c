/*
 * Holds the game's current activity, which the launcher activity registers when it is created;
 * the channel agent acts on it.
 */
package com.caldario.and;

import android.app.Activity;

public final class ActManager {

	private static Activity activity;

	private ActManager() {
	}

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static Activity getActivity() {
		return activity;
	}
}
