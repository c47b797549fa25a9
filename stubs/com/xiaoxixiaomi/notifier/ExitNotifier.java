// Stand-in for the channel SDK (can't be had): answers the exit.
package com.xiaoxixiaomi.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
