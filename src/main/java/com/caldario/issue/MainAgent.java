/*
 * Connects the game's channel agent hooks to the channel SDK reached through ZKChannelInterface,
 * always acting on the activity returned by ActManager.getActivity(). Startup runs in a fixed
 * order: onCreate shows the protocol dialog, agreeing starts channel init, and an init result of 0
 * sets is_login, which login requires before it opens the channel login. Login, logout, pay, exit
 * and role reports become SDK calls whose outcomes are mostly only logged. Login success and
 * channel logout are passed on through triggerLoginEvent and triggerLogoutEvent. Chat events are
 * copied into instance fields and posted as JSON to a chat server on a new thread.
 */
package com.caldario.issue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.caldario.and.ActManager;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

final class MainAgent extends WGChannelAgent {

	private static String Tag = "an6";
	private boolean isLogin = false;

	String plat_id = "an6";
	/**
	 * Chat report fields: reportCustomEvent fills them and hands its upload thread a copy, so they
	 * hold the values of the latest chat event.
	 */
	String serverId, userId, roleId, roleName, roleLevel, roleVip;
	/**
	 * Never reassigned in this class, so every chat upload sends chat_user_id as an empty string.
	 */
	String chatUserId = "";
	String chatRoleId, chatRoleName;
	String msgType, content, time, sign;
	String paramStr;
	/**
	 * Stays null until channel init reports result 0 in onCreate, then holds "1"; login does
	 * nothing before that.
	 */
	private String is_login;

	/**
	 * Counts onExit calls: 1 after the first press, reset to 0 on the second, which starts the
	 * channel exit.
	 */
	private int exitClickCount = 0;

	@Override
	public void initialize() {
		// Reports success at once; the channel SDK itself is initialised later, after the protocol
		// is accepted in onCreate.
		triggerInitializedEvent(true);
	}
	
	/**
	 * 登录接口
	 *  param 不做解析
	 */
	@Override
	public void login(String param) {
		// Blocks login until channel init has succeeded; calls made earlier are dropped with no
		// callback, so the caller has to call login again later.
		if (is_login == "1") {
			Log.d(Tag, "调起登录");
			ZKChannelInterface.login(ActManager.getActivity(), new ZKChannelUnionCallBack<JSONObject>() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					Log.d(Tag, "登录成功");
					// optString gives an empty string for a missing key, so a partial response
					// still triggers the login event, with empty values.
					String uid = jsonObject.optString("user_id");
					String session_id = jsonObject.optString("session_id");
					try {
						JSONObject params = new JSONObject();

						params.put("user_id", uid);
						params.put("session_id", session_id);

						Log.d("Union", "uid=" + uid);

						// The login event carries a JSON string with just user_id and session_id;
						// if building it throws, only a stack trace is printed and no event is
						// sent.
						getInstance().triggerLoginEvent(params.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					Log.d(Tag, "登录失败，s=" + msg);
				}
			}, new ZKChannelAccountActionListener() {
				// A logout started on the channel side is forwarded to the game as a logout event.
				@Override
				public void onAccountLogout() {
					Log.d(Tag, "渠道登出成功");
					triggerLogoutEvent();
				}
			});

		}

	}
	
	/**
	 * 登出接口
	 */
	@Override
	public void logout(String param) {
		ZKChannelInterface.logout(ActManager.getActivity());
	}
	

	/**
	 * 支付接口
	 * param 角色信息
	 * orderId 订单号
	 * productID 商品ID
	 * count 商品价格，单位元
	 */
	@Override
	public void pay(String param, String orderId, String productID, double count) {
		Log.d(Tag, "pay orderId : " + orderId + ", count : " + String.valueOf(count));

		UserInfo info = new UserInfo(param);

		// Going through Double.toString keeps the decimal the caller meant: 0.29 becomes exactly
		// 0.29, so 0.29 × 100 gives 29 cents, where the raw double 0.2899… would truncate to 28.
		BigDecimal bigDecimal = new BigDecimal(Double.toString(count));
		// intValue drops any fraction below one cent, e.g. 1.999 yuan gives 199.
		int price = bigDecimal.multiply(new BigDecimal(String.valueOf(100))).intValue();
		Log.d(Tag, "price1:" + bigDecimal);
		Log.d(Tag, "price:" + price);

		String productName = info.getProductName();
		String productDesc = info.getProductDesc();
		String roleID = info.getRoleID();
		String roleName = info.getRoleName();
		String roleLevel = info.getRoleLevel();
		String vip = info.getVIP();
		String roleCurrency = info.getRoleCurrency();
		String zoneID = info.getZoneID();
		String zoneName = info.getZoneName();

		// roleCurrency must parse as an int, or parseInt throws NumberFormatException before buy
		// is called. The order id is passed twice: as the order id and as the last string
		// argument.
		ZKChannelInterface.buy(ActManager.getActivity(),
				orderId,
				price, // 单位：分
				productID, // 商品id
				productName,
				1, // 商品数量
				productDesc,
				roleID,
				roleName,
				roleLevel,
				Integer.parseInt(roleCurrency), // 游戏内虚拟币剩余金额
				vip,
				"", // 帮派名
				zoneID, // 分服id
				zoneName, // 分服名
				orderId,
				new ZKChannelUnionCallBack<Integer>() {
					@Override
					public void onSuccess(Integer payStatus) {
						Log.d(Tag, "支付成功");
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.d(Tag, "支付失败，s=" + msg);
					}
				}
		);
	}

	/**
	 * 退出按钮（退出整个游戏）
	 */
	@Override
	public void onExit() {
		Log.d("Union","onExit");
		// The first call shows a toast and the second calls channel exit. The counter has no
		// timeout, so the next press at any later time counts as the second.
		if (++exitClickCount == 1) {
			Toast.makeText(ActManager.getActivity(), "再按一次将会退出", Toast.LENGTH_SHORT).show();

		} else if (exitClickCount == 2) {
			exitClickCount = 0;
			ZKChannelInterface.exit(ActManager.getActivity(), new ZKChannelUnionCallBack() {
				@Override
				public void onSuccess(Object obj) {
					// Ends the activity, then the whole process.
					ActManager.getActivity().finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}

				@Override
				public void onFailure(int code, String msg) {
					// Code -1 means the channel has no exit page, so the game shows its own; code 1
					// means the player cancelled and code 0 exits as on success; any other failure
					// code is ignored and the game keeps running.
					if (code == -1) {
						new AlertDialog.Builder(ActManager.getActivity())
								.setTitle("退出")
								.setMessage("是否退出游戏?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActManager.getActivity().finish();
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
									}
								})
								.setNegativeButton("取消", null).show();
					}

					if (code == 1) {
						Log.d(Tag, "取消退出");
					}

					if (code == 0) {
						ActManager.getActivity().finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}
			});

		}
	}
	
		/**
		 * Role reports map to submitExtraData type strings: "1" create, "2" login, "3" level up.
		 */
		@Override
		public void reportCreateRole(String param) {
			submitExtraData("1", param);
		}

		@Override
		public void reportLoginRole(String param) {
			submitExtraData("2", param);
		}

		@Override
		public void reportLevelUp(String param) {
			submitExtraData("3", param);

		}
	
	@Override
	public void reportCustomEvent(String param, int eventType) {
		Log.d("Union","玩家发送了聊天消息");
		// Only event type 8 (chat) is handled; every other type only writes the first log line.
		if (eventType == 8) {
			Log.d("Union","玩家发送了聊天消息 8");
			Log.d("Union userInfo",param);
			//json转化
			UserInfo info = new UserInfo(param);
			serverId = info.getZoneID();
			userId = info.getUserID();
			Log.d("Union", "uid=" + userId);
			plat_id = "an6";
			roleId = info.getRoleID();
			roleName = info.getRoleName();
			roleLevel = info.getRoleLevel();
			roleVip = info.getVIP();
			// paramStr is a nested JSON string inside param that holds the chat message fields.
			paramStr = info.getString("paramStr");
			Log.d("Union", "parmstr:" + paramStr);

			try {
				// getString throws on the first missing key; the message is then not uploaded.
				JSONObject paramObj = new JSONObject(paramStr);
				msgType = paramObj.getString("msgType");
				content = paramObj.getString("content"); // content为msgType对应文本
				time = paramObj.getString("time"); // 发送时间
				sign = paramObj.getString("sign"); // 验签
				chatRoleId = paramObj.getString("paccount");
				chatRoleName = paramObj.getString("pnName");

				Log.d("Union", "msgtype=" + msgType);
				Log.d("Union", "content=" + content);
				Log.d("Union", "chatRoleId=" +chatRoleId);
				Log.d("Union", "chatRoleName=" +chatRoleName);
				Log.d("Union", "sign=" + sign);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			final String plat_id = this.plat_id, serverId = this.serverId, userId = this.userId, roleId = this.roleId,
					roleName = this.roleName, roleLevel = this.roleLevel, roleVip = this.roleVip, msgType = this.msgType,
					content = this.content, chatUserId = this.chatUserId, chatRoleId = this.chatRoleId,
					chatRoleName = this.chatRoleName, time = this.time, sign = this.sign;
			//新开一个线程，把聊天信息上传到聊天服务器
			new Thread(new Runnable() {
				@Override
				public void run() {
					//上传聊天服务器请求服务器
						OkHttpClient client = new OkHttpClient();
						MediaType mediaType = MediaType.parse("application/json");
						JSONObject bodyObj = new JSONObject();
						try {
							// String.valueOf turns a null field into the text "null", so unset
							// values are sent as "null" rather than left out.
							bodyObj.put("plat_id", String.valueOf(plat_id));
							bodyObj.put("server_id", String.valueOf(serverId));
							bodyObj.put("user_id", String.valueOf(userId));
							bodyObj.put("role_id", String.valueOf(roleId));
							bodyObj.put("role_name", String.valueOf(roleName));
							bodyObj.put("role_level", String.valueOf(roleLevel));
							bodyObj.put("role_level_vip", String.valueOf(roleVip));
							bodyObj.put("msg_type", String.valueOf(msgType));
							bodyObj.put("msg_content", String.valueOf(content));
							bodyObj.put("chat_user_id", String.valueOf(chatUserId));
							bodyObj.put("chat_role_id", String.valueOf(chatRoleId));
							bodyObj.put("chat_role_name", String.valueOf(chatRoleName));
							bodyObj.put("time", String.valueOf(time));
							bodyObj.put("sign", String.valueOf(sign));
						} catch (Exception e) {
							e.printStackTrace();
						}
						RequestBody body = RequestBody.create(mediaType, bodyObj.toString());
						Request request = new Request.Builder()
								.url(System.getProperty("chat.url", "https://chat.gate.example/v2/zk/sdk/chat_info.php"))
								.post(body)
								.addHeader("Content-Type", "application/json")
								.build();
					// This log mirrors the request body but leaves out sign.
					Log.d("Union:content", "{\n" +
							"    \"plat_id\":\"" + plat_id +"\",\n" +
							"    \"server_id\":\"" + serverId +"\",\n" +
							"    \"user_id\":\"" + userId +"\",\n" +
							"    \"role_id\":\"" + roleId +"\",\n" +
							"    \"role_name\":\"" + roleName +"\",\n" +
							"    \"role_level\":\"" + roleLevel +"\",\n" +
							"    \"role_level_vip\":\"" + roleVip +"\",\n" +
							"    \"msg_type\":\"" + msgType +"\",\n" +
							"    \"msg_content\":\"" + content +"\",\n" +
							"    \"chat_user_id\":\"" + chatUserId +"\",\n" +
							"    \"chat_role_id\":\"" + chatRoleId +"\",\n" +
							"    \"chat_role_name\":\"" + chatRoleName +"\",\n" +
							"    \"time\":\"" + time +"\",\n" +
							"}");
						try {
							Response response = client.newCall(request).execute();
							// string() reads the whole reply body; the status code is not checked,
							// so error replies are only logged.
							Log.d("Union", "response:" + response.body().string());
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}).start();
		}
	}
	
	/**
	 * Builds the channel's role info JSON from param and uploads it; an event_type other than "1",
	 * "2" or "3" builds the JSON but uploads nothing.
	 */
	public void submitExtraData(String event_type, String param) {
		//json转化
		UserInfo info = new UserInfo(param);
		// These locals have the same names as the chat fields and shadow them, so the fields are
		// left unchanged.
		String serverName = info.getZoneName();
		String serverId = info.getZoneID();
		String roleLevel = info.getRoleLevel();
		String roleName = info.getRoleName();
		String roleId = info.getRoleID();
		// The balance is sent as the raw string, while pay parses the same value as an int.
		String coin = info.getRoleCurrency();
		String vip = info.getVIP();

		try {
			JSONObject params = new JSONObject();

			params.put("server_name", serverName);                                    //服务器名
			params.put("server_id", serverId);              //服务器ID
			params.put("role_level", roleLevel);          //角色等级
			params.put("role_name", roleName);                                  //角色名称
			params.put("role_id", roleId);                                             //游戏内ID
			params.put("balance", coin);                                  //游戏内金币数目
			// The guild name is always the fixed "无"; nothing is read from param for it.
			params.put("union", "无");                                             //公会名称
			params.put("vip", vip);                                                   //vip等级
			if (event_type == "1") {
				ZKChannelInterface.uploadInformation(ActManager.getActivity(), InfomationType.ROLE_CREATE, params);
			} else if (event_type == "2") {
				ZKChannelInterface.uploadInformation(ActManager.getActivity(), InfomationType.ENTER_GAME_SERVER, params);
			} else if (event_type == "3") {
				ZKChannelInterface.uploadInformation(ActManager.getActivity(), InfomationType.ROLE_LEVEL_UP, params);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	// *******************生命周期接口*******************

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ZKChannelInterface.onCreate(ActManager.getActivity(), bundle);

		// The protocol dialog is UI work, so it is posted to the UI thread of the current
		// activity.
		ActManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZKChannelInterface.showProtocol(ActManager.getActivity(), new ZKChannelUnionCallBack<Integer>() {
					@Override
					public void onSuccess(Integer integer) {
						Log.d(Tag, "同意协议");
						ZKChannelInterface.init(ActManager.getActivity(), new ZKChannelUnionCallBack<Integer>() {
							@Override
							public void onSuccess(Integer result) {
								// Only result 0 enables login; any other success value, and any
								// failure, leaves is_login null.
								if (result == 0) {
									Log.d(Tag, "初始化成功");
									MainAgent.this.is_login = "1";
								}
							}

							@Override
							public void onFailure(int code, String message) {
								if (code == 1008) {
									Log.d(Tag, "初始化失败");
								}
							}
						});
					}

					@Override
					public void onFailure(int code, String message) {
						// Declining means init is never called, so login stays disabled for this
						// run.
						Log.d(Tag, "不同意协议");
					}
				});
			}
		});
	}

	@Override
	public void onDestroy() {
		// As in every lifecycle hook below, the base handler runs first and the same event is then
		// forwarded to the channel SDK with the current activity.
		super.onDestroy();
		ZKChannelInterface.onDestroy(ActManager.getActivity());
	}

	@Override
	public void onBackPressed() {
		Log.d("Union","onBackPressed");
		// A back press asks the channel to exit at once, without the two-press step of onExit.
		ZKChannelInterface.exit(ActManager.getActivity(), new ZKChannelUnionCallBack() {
			@Override
			public void onSuccess(Object obj) {
				ActManager.getActivity().finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

			@Override
			public void onFailure(int code, String msg) {
				//渠道退出处理
				if (code == -1) {
					//渠道没有退出页面，游戏自己起弹窗
					new AlertDialog.Builder(ActManager.getActivity())
							.setTitle("退出")
							.setMessage("是否退出游戏?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ActManager.getActivity().finish();
									android.os.Process.killProcess(android.os.Process.myPid());
									System.exit(0);
								}
							})
							.setNegativeButton("取消", null).show();
				}

				if (code == 1) {
					Log.d(Tag, "取消退出");
				}

				if (code == 0) {
					ActManager.getActivity().finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZKChannelInterface.onNewIntent(ActManager.getActivity(), intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZKChannelInterface.onActivityResult(ActManager.getActivity(), requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		ZKChannelInterface.onPause(ActManager.getActivity());
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ZKChannelInterface.onRestart(ActManager.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		ZKChannelInterface.onResume(ActManager.getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		ZKChannelInterface.onStart(ActManager.getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		ZKChannelInterface.onStop(ActManager.getActivity());
	}

	/**
	 * Empty, so calling it has no effect.
	 */
	public void getLog() {
	}
}
