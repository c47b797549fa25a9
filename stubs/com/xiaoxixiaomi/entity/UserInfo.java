// Stand-in for the channel SDK (can't be had): a signed-in account, as the user entered it.
package com.xiaoxixiaomi.entity;

public class UserInfo {
    private final String uid;
    private final String userName;
    private final String token;
    private final boolean stopCreateRole;
    private final String stopCreateTime;

    public UserInfo(String uid, String userName, String token, boolean stopCreateRole, String stopCreateTime) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
        this.stopCreateRole = stopCreateRole;
        this.stopCreateTime = stopCreateTime;
    }

    public String getUID() { return uid; }

    public String getUserName() { return userName; }

    public String getToken() { return token; }

    /** Whether role creation is stopped for this account's server. */
    public boolean isStopCreateRole() { return stopCreateRole; }

    /** When role creation stopped, in seconds. */
    public String getStopCreateTime() { return stopCreateTime; }
}
