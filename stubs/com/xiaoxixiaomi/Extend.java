// Stand-in for the channel SDK (can't be had): channel settings from AppConfig, and the SDK's
// extra functions, which answer with what a test or the example gave for that function id.
package com.xiaoxixiaomi;

import android.app.Activity;

import com.xiaoxixiaomi.utility.AppConfig;

import java.util.HashMap;

public class Extend {
    private static Extend instance;
    private final HashMap<Integer, Object[]> answers = new HashMap<>();

    public static Extend getInstance() {
        if (instance == null) instance = new Extend();
        return instance;
    }

    public int getChannelType() {
        return Integer.parseInt(AppConfig.getInstance().getProperty("channelType", "0"));
    }

    public String getExtrasConfig(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }

    /** The answer function id gives from now on (105: real-name info). */
    public void setFunctionAnswer(int id, Object... params) {
        answers.put(id, params);
    }

    public boolean isFunctionSupported(int id) {
        return answers.containsKey(id);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int id, BaseCallBack callBack) {
        if (answers.containsKey(id)) {
            callBack.onSuccess(answers.get(id));
        } else {
            callBack.onFailed("unsupported function " + id);
        }
    }
}
