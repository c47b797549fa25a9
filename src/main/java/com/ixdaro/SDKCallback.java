/*
 * Carries bridge results back to the game through one method. The user and order tables both use
 * the values 1 and 2, so the callback that receives a code decides what it means.
 */
package com.ixdaro;

/**
 * What the game hands in to hear results: a code from UserResultCode or OrderResultCode, and a
 * message (the login JSON, or a text).
 */
public interface SDKCallback {
    void invokeWithMsg(int code, String msg);

    final class UserResultCode {
        public static final int LoginSuccess = 1;
        public static final int LoginFailed = 2;
        public static final int LogoutSuccess = 3;
        public static final int ChangeUserSuccess = 4;
    }

    final class OrderResultCode {
        public static final int OrderSuccess = 1;
        public static final int OrderFailed = 2;
    }
}
