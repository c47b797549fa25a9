// Stand-in for the channel SDK (can't be had): answers a login.
package com.xiaoxixiaomi.notifier;

import com.xiaoxixiaomi.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo info);

    void onCancel();

    void onFailed(String code, String message);
}
