// Stand-in for the channel SDK (can't be had): answers a payment.
package com.xiaoxixiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String channelOrderID, String goodID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
