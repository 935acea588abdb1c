/*
 * Stand-in for the channel SDK's entry point (the real SDK is served by no registry; its sign-in
 * and billing are not rebuilt). The protocol and exit pages are plain dialogs (with exitPage
 * false, exit answers code -1 as a channel with no exit page does), init succeeds, login makes a
 * fresh user and session id, buy always answers unpaid, and every call is logged under the tag
 * "ZKChannel".
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public final class ZKChannelInterface {

	private static final String Tag = "ZKChannel";
	private static ZKChannelAccountActionListener accountListener;
	/** False for a channel with no exit page: exit then answers code -1. */
	public static boolean exitPage = true;

	private ZKChannelInterface() {
	}

	public static void showProtocol(Activity act, final ZKChannelUnionCallBack<Integer> callBack) {
		Log.d(Tag, "showProtocol");
		new AlertDialog.Builder(act)
				.setTitle("User protocol")
				.setMessage("Accept the user protocol?")
				.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onSuccess(0);
					}
				})
				.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onFailure(1, "protocol declined");
					}
				}).show();
	}

	public static void init(Activity act, ZKChannelUnionCallBack<Integer> callBack) {
		Log.d(Tag, "init");
		callBack.onSuccess(0);
	}

	public static void login(Activity act, ZKChannelUnionCallBack<JSONObject> callBack,
			ZKChannelAccountActionListener listener) {
		Log.d(Tag, "login");
		accountListener = listener;
		try {
			JSONObject result = new JSONObject();
			result.put("user_id", UUID.randomUUID().toString());
			result.put("session_id", UUID.randomUUID().toString());
			callBack.onSuccess(result);
		} catch (Exception e) {
			callBack.onFailure(1, e.toString());
		}
	}

	public static void logout(Activity act) {
		Log.d(Tag, "logout");
		if (accountListener != null) {
			accountListener.onAccountLogout();
		}
	}

	public static void buy(Activity act, String orderId, int price, String productId, String productName,
			int count, String productDesc, String roleId, String roleName, String roleLevel, int balance,
			String vip, String partyName, String zoneId, String zoneName, String extra,
			ZKChannelUnionCallBack<Integer> callBack) {
		Log.d(Tag, "buy orderId=" + orderId + " price=" + price + " productId=" + productId
				+ " productName=" + productName + " count=" + count + " roleId=" + roleId
				+ " roleName=" + roleName + " roleLevel=" + roleLevel + " balance=" + balance
				+ " vip=" + vip + " zoneId=" + zoneId + " zoneName=" + zoneName + " extra=" + extra);
		callBack.onFailure(2, "unpaid: billing is a stand-in");
	}

	public static void exit(Activity act, final ZKChannelUnionCallBack callBack) {
		Log.d(Tag, "exit");
		if (!exitPage) {
			callBack.onFailure(-1, "no exit page");
			return;
		}
		new AlertDialog.Builder(act)
				.setTitle("Exit")
				.setMessage("Leave the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onSuccess(null);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onFailure(1, "exit cancelled");
					}
				}).show();
	}

	public static void uploadInformation(Activity act, InfomationType type, JSONObject params) {
		Log.d(Tag, "uploadInformation " + type + " " + params);
	}

	public static void onCreate(Activity act, Bundle bundle) {
		Log.d(Tag, "onCreate");
	}

	public static void onDestroy(Activity act) {
		Log.d(Tag, "onDestroy");
	}

	public static void onPause(Activity act) {
		Log.d(Tag, "onPause");
	}

	public static void onRestart(Activity act) {
		Log.d(Tag, "onRestart");
	}

	public static void onResume(Activity act) {
		Log.d(Tag, "onResume");
	}

	public static void onStart(Activity act) {
		Log.d(Tag, "onStart");
	}

	public static void onStop(Activity act) {
		Log.d(Tag, "onStop");
	}

	public static void onNewIntent(Activity act, Intent intent) {
		Log.d(Tag, "onNewIntent");
	}

	public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		Log.d(Tag, "onActivityResult " + requestCode + " " + resultCode);
	}
}
