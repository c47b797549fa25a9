// Stand-in for the channel SDK (can't be had): holds the plug-in registered at each node.
package com.xiaoxixiaomi.plugin;

import java.util.HashMap;

public class PluginManager {
    private static PluginManager instance;
    private final HashMap<String, IPlugin> plugins = new HashMap<>();

    public static PluginManager getInstance() {
        if (instance == null) instance = new PluginManager();
        return instance;
    }

    public void registerPlugin(String node, IPlugin plugin) {
        plugins.put(node, plugin);
    }

    /** Calls the plug-in at node, if one is registered. */
    public void callPlugin(String node, Object... obj) {
        IPlugin plugin = plugins.get(node);
        if (plugin != null) plugin.callPlugin(obj);
    }
}
