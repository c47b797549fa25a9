/*
 * Plugin entry point that logs and registers a SetGameRolePlugin under PluginManager's
 * SET_GAME_ROLE node.
 */
package com.qk.plugin.qkfx;

import android.util.Log;

import com.xiaoxixiaomi.plugin.IPluginInit;
import com.xiaoxixiaomi.plugin.PluginManager;
import com.xiaoxixiaomi.plugin.PluginNode;

public class Manager implements IPluginInit {
    public static final String TAG = "plugin.qkfx";
    @Override
    public void registerPlugins(PluginManager pluginManager) {
        Log.d(TAG,"registerPlugins");
        pluginManager.registerPlugin(PluginNode.SET_GAME_ROLE, new SetGameRolePlugin());
    }
}
