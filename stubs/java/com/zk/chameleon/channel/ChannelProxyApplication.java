/*
 * Stand-in for the channel SDK's application class (the real SDK is served by no registry): a
 * plain Application, so that the game's MyApplication has its base.
 */
package com.zk.chameleon.channel;

import android.app.Application;

public class ChannelProxyApplication extends Application {
}
