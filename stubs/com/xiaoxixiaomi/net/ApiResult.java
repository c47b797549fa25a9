// Stand-in for the channel SDK (can't be had): a server's reply.
package com.xiaoxixiaomi.net;

public class ApiResult<T> {
    private final T data;

    public ApiResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
