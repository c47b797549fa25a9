// Stand-in for the channel's server (can't be had): replies with what a test or the example gave
// for a path; a path with none fails as an unreachable server would.
package com.xiaoxixiaomi.net;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Connect {
    private static Connect instance;
    private final HashMap<String, JSONObject> replies = new HashMap<>();

    public static Connect getInstance() {
        if (instance == null) instance = new Connect();
        return instance;
    }

    public void setReply(String path, JSONObject reply) {
        replies.put(path, reply);
    }

    public ApiResult<JSONObject> extramsNetApi(Context context, String path, Map<String, Object> params) throws IOException {
        JSONObject reply = replies.get(path);
        if (reply == null) throw new IOException("no server for " + path);
        return new ApiResult<>(reply);
    }
}
