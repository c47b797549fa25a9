/*
 * Subclasses the framework AlertDialog under the same simple name, hence the qualified superclass.
 * The constructor fixes all text and behavior, so a caller only needs to call show.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;

/**
 * Tells the player that this server no longer takes new roles. Back and outside taps don't close
 * it; its one button closes the game.
 */
public class AlertDialog extends android.app.AlertDialog {
    public AlertDialog(final Activity activity) {
        super(activity);
        setTitle("提示");
        setMessage("本服务器已停止创建新角色，请前往新服务器创建角色。");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "退出游戏", (dialog, which) -> activity.finish());
    }
}
