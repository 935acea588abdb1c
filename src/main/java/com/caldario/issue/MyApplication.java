/*
 * Application class that takes all behaviour from ChannelProxyApplication unchanged.
 */
package com.caldario.issue;

import com.zk.chameleon.channel.ChannelProxyApplication;

public class MyApplication extends ChannelProxyApplication {
}
