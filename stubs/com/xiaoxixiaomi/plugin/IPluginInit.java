// Stand-in for the channel SDK (can't be had): a plug-in package named in the config asset.
package com.xiaoxixiaomi.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager pluginManager);
}
