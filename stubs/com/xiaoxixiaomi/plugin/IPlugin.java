// Stand-in for the channel SDK (can't be had): a plug-in called at one of the SDK's nodes.
package com.xiaoxixiaomi.plugin;

public interface IPlugin {
    void callPlugin(Object... obj);
}
