// Stand-in for the channel SDK (can't be had): answers an account switch.
package com.xiaoxixiaomi.notifier;

import com.xiaoxixiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo info);

    void onFailed(String code, String message);

    void onCancel();
}
