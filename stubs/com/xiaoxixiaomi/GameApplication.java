// Stand-in for the channel SDK (can't be had): the application base. On create it loads the SDK's
// settings from the channel.properties asset and registers the plug-ins named there.
package com.xiaoxixiaomi;

import android.app.Application;
import android.util.Log;

import com.xiaoxixiaomi.plugin.IPluginInit;
import com.xiaoxixiaomi.plugin.PluginManager;
import com.xiaoxixiaomi.utility.AppConfig;

import java.io.InputStream;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("channel.properties")) {
            AppConfig.getInstance().load(in);
            for (String name : AppConfig.getInstance().getProperty("plugins", "").split(",")) {
                if (!name.trim().isEmpty()) {
                    IPluginInit init = (IPluginInit) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                    init.registerPlugins(PluginManager.getInstance());
                }
            }
        } catch (Exception e) {
            Log.e("channel", "loading the channel config failed", e);
        }
    }
}
