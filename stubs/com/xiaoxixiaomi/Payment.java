// Stand-in for the billing of the channel SDK (can't be had): answers unpaid. Only a test's own
// call to setPaidForTest makes it pay. It keeps the order last given.
package com.xiaoxixiaomi;

import android.app.Activity;

import com.xiaoxixiaomi.entity.GameRoleInfo;
import com.xiaoxixiaomi.entity.OrderInfo;

public class Payment {
    private static Payment instance;
    private boolean paid;
    private int orders;
    public OrderInfo lastOrder;

    public static Payment getInstance() {
        if (instance == null) instance = new Payment();
        return instance;
    }

    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        lastOrder = order;
        if (paid) {
            Platform.getInstance().payNotifier.onSuccess("order-" + (++orders), order.getGoodsID(), order.getExtrasParams());
        } else {
            Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "no billing here");
        }
    }
}
