// Stand-in for the channel SDK (can't be had): holds the notifiers the app sets; the stand-in's
// Sdk, User and Payment answer through them.
package com.xiaoxixiaomi;

import com.xiaoxixiaomi.notifier.ExitNotifier;
import com.xiaoxixiaomi.notifier.InitNotifier;
import com.xiaoxixiaomi.notifier.LoginNotifier;
import com.xiaoxixiaomi.notifier.LogoutNotifier;
import com.xiaoxixiaomi.notifier.PayNotifier;
import com.xiaoxixiaomi.notifier.SwitchAccountNotifier;

public class Platform {
    private static Platform instance;
    public InitNotifier initNotifier;
    public LoginNotifier loginNotifier;
    public LogoutNotifier logoutNotifier;
    public SwitchAccountNotifier switchAccountNotifier;
    public PayNotifier payNotifier;
    public ExitNotifier exitNotifier;

    public static Platform getInstance() {
        if (instance == null) instance = new Platform();
        return instance;
    }

    public Platform setInitNotifier(InitNotifier n) { initNotifier = n; return this; }
    public Platform setLoginNotifier(LoginNotifier n) { loginNotifier = n; return this; }
    public Platform setLogoutNotifier(LogoutNotifier n) { logoutNotifier = n; return this; }
    public Platform setSwitchAccountNotifier(SwitchAccountNotifier n) { switchAccountNotifier = n; return this; }
    public Platform setPayNotifier(PayNotifier n) { payNotifier = n; return this; }
    public Platform setExitNotifier(ExitNotifier n) { exitNotifier = n; return this; }

    /** The stand-in has no exit dialog of its own: the app shows its own. */
    public boolean isShowExitDialog() {
        return false;
    }
}
