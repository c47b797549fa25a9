/*
 * Plugin that compares a role's creation time with the account's stop-create time and shows
 * AlertDialog when the role was created later. The "trueNameCheck" config value picks the path.
 * Without "happilygame", both times come from local objects and the check runs on the calling
 * thread. With it, a background thread fetches both times from "/v2/sys/checkInfo". The dialog
 * field doubles as a show-once flag.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.xiaoxixiaomi.User;
import com.xiaoxixiaomi.entity.GameRoleInfo;
import com.xiaoxixiaomi.entity.UserInfo;
import com.xiaoxixiaomi.net.ApiResult;
import com.xiaoxixiaomi.net.Connect;
import com.xiaoxixiaomi.plugin.IPlugin;
import com.xiaoxixiaomi.utility.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class SetGameRolePlugin implements IPlugin {
    /**
     * Stays null until the first dialog is created. After that, both paths skip all work, so at
     * most one dialog is shown per plugin instance.
     */
    private AlertDialog dialog = null;
    private GameRoleInfo roleInfo = null;
    private Activity activity = null;
    private UserInfo userInfo = null;
    private Connect connect = Connect.getInstance();
    Handler handelHandler;

    @Override
    public void callPlugin(final Object... obj) {
        Log.d("plugin.qkfx","call SetGameRolePlugin");
        userInfo = User.getInstance().getUserInfo();
        String trueNameCheck = "";
        try {
            // If this returns null, the contains call throws a NullPointerException, which the
            // outer catch logs as a createTime parse failure.
            trueNameCheck = AppConfig.getInstance().getConfigValue("trueNameCheck");
           if(!trueNameCheck.contains("happilygame")){
                if (userInfo != null && userInfo.isStopCreateRole() && dialog == null) {
                    // The arguments must be the Activity followed by the GameRoleInfo. A wrong
                    // type or a missing argument throws, and the outer catch handles it.
                    this.activity = (Activity)obj[0];
                    this.roleInfo = (GameRoleInfo)obj[1];
                    if (this.activity == null || this.roleInfo == null || this.roleInfo.getGameRoleID() == null || this.roleInfo.getRoleCreateTime() == null || this.roleInfo.getRoleCreateTime().equals("")) {
                        Log.d("plugin.qkfx","无法获取到roleInfo中的数据");
                        return;
                    }
                    // Both strings are parsed as int and then widened, so values beyond the int
                    // range throw and nothing is shown. The comparison is strict: role 500 against
                    // stop 400 shows the dialog, while equal values do not.
                    long roleCreateTime = Integer.parseInt(this.roleInfo.getRoleCreateTime());
                    long stopCreateTime = Integer.parseInt(userInfo.getStopCreateTime());
                    Log.d("plugin.qkfx","禁止时间" + "   stopCreateTime： "+ stopCreateTime + "  创角时间： " + roleCreateTime);
                    if (roleCreateTime > stopCreateTime) {
                        // The dialog is built and shown on the UI thread. Only then is the field
                        // set that blocks later calls.
                        this.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                SetGameRolePlugin.this.dialog = new AlertDialog(SetGameRolePlugin.this.activity);
                                SetGameRolePlugin.this.dialog.show();
                            }
                        });
                    }
                } else {
                    // Reached when there is no user, when creation is not stopped, or when a
                    // dialog already exists.
                    Log.e("plugin.qkfx","erro ");
                }
            } else {
                if (this.userInfo != null && this.userInfo.isStopCreateRole() && this.dialog == null) {
                    this.activity = (Activity)obj[0];
                    this.roleInfo = (GameRoleInfo)obj[1];
                    // Network work runs off the calling thread. Exceptions thrown here are caught
                    // inside the thread, so the outer catch never sees them.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                HashMap<String, Object> paramsMap = new HashMap<>();
                                paramsMap.put("uid", SetGameRolePlugin.this.userInfo.getUID());
                                paramsMap.put("gameRoleID", SetGameRolePlugin.this.roleInfo.getGameRoleID());
                                // Sends the user's UID and the role ID. The response holds sysInfo
                                // and roleInfo objects, each with a createTime.
                                ApiResult<JSONObject> apiResult = SetGameRolePlugin.this.connect.extramsNetApi(SetGameRolePlugin.this.activity, "/v2/sys/checkInfo", paramsMap);
                                Log.d("plugin.qkfx","checkInfo: " + apiResult.getData().toString() + "  getStopCreateTime: " + SetGameRolePlugin.this.userInfo.getStopCreateTime());
                                JSONObject sysInfo = apiResult.getData().getJSONObject("sysInfo");
                                // This local JSON object shadows the roleInfo field for the rest
                                // of the block.
                                JSONObject roleInfo = apiResult.getData().getJSONObject("roleInfo");
                                if (sysInfo != null && roleInfo != null) {
                                    // Applies the same strict rule as the local path, but with the
                                    // server's role and stop times.
                                    long roleCreateTime = Integer.parseInt(roleInfo.getString("createTime"));
                                    long stopCreateTime = Integer.parseInt(sysInfo.getString("createTime"));
                                    if (roleCreateTime > stopCreateTime) {
                                        SetGameRolePlugin.this.activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                SetGameRolePlugin.this.dialog = new AlertDialog(SetGameRolePlugin.this.activity);
                                                SetGameRolePlugin.this.dialog.show();
                                            }
                                        });
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("plugin.qkfx","request erro ");
                                return;
                            }
                        }
                    }).start();
                } else if (userInfo == null) {
                    Log.d("plugin.qkfx","userInfo = null ");
                } else {
                    Log.d("plugin.qkfx","userInfo.isStopCreateRole()  " + userInfo.isStopCreateRole());
                }
            }
        } catch (Exception e) {
            Log.d("plugin.qkfx","解析createTime失败");
            e.printStackTrace();
        }

    }
}
