// Stand-in for the channel SDK (can't be had): the answer to Extend's function calls.
package com.xiaoxixiaomi;

public interface BaseCallBack {
    void onSuccess(Object... params);

    void onFailed(Object... params);
}
