/*
 * Stand-in for the channel SDK's role report types (the real SDK is served by no registry).
 */
package com.zk.chameleon.channel;

public enum InfomationType {
	ROLE_CREATE, ENTER_GAME_SERVER, ROLE_LEVEL_UP
}
