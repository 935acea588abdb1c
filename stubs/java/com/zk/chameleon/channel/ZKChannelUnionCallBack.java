/*
 * Stand-in for the channel SDK's result callback (the real SDK is served by no registry).
 */
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {
	void onSuccess(T result);

	void onFailure(int code, String msg);
}
