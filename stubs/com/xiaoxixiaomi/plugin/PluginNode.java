// Stand-in for the channel SDK (can't be had): the nodes plug-ins are registered at.
package com.xiaoxixiaomi.plugin;

public class PluginNode {
    public static final String SET_GAME_ROLE = "setGameRole";
}
