// Stand-in for the channel SDK (can't be had): sign-in. login() signs in the account that the
// user entered (enterAccount), as the SDK's login screen would; it keeps the role last reported.
package com.xiaoxixiaomi;

import android.app.Activity;

import com.xiaoxixiaomi.entity.GameRoleInfo;
import com.xiaoxixiaomi.entity.UserInfo;
import com.xiaoxixiaomi.plugin.PluginManager;
import com.xiaoxixiaomi.plugin.PluginNode;

public class User {
    private static User instance;
    private UserInfo entered;
    private UserInfo userInfo;
    public GameRoleInfo roleInfo;
    public boolean roleCreated;

    public static User getInstance() {
        if (instance == null) instance = new User();
        return instance;
    }

    /** What the user types into the login screen; null: nothing. */
    public void enterAccount(UserInfo account) {
        entered = account;
    }

    public void login(Activity activity) {
        if (entered == null) {
            Platform.getInstance().loginNotifier.onFailed("-1", "no account entered");
            return;
        }
        userInfo = entered;
        Platform.getInstance().loginNotifier.onSuccess(userInfo);
    }

    /** The user switches to another account from the SDK's own screen. */
    public void switchAccount(Activity activity, UserInfo account) {
        userInfo = account;
        Platform.getInstance().switchAccountNotifier.onSuccess(account);
    }

    public void logout(Activity activity) {
        userInfo = null;
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        roleInfo = info;
        roleCreated = isCreate;
        PluginManager.getInstance().callPlugin(PluginNode.SET_GAME_ROLE, activity, info);
    }
}
