/*
 * Counts play minutes on a main-thread timer and stores them with the day they belong to. A
 * restart on the same day resumes the count, while a new day starts from zero. playTime starts a
 * chain in which each check either stops play at the limit or schedules the next one-minute tick.
 */
package com.ixdaro.anti;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixdaro.NativeUtil;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Play-time limit for minors: the minutes played are counted per day in NativeUtil's preferences,
 * so the count goes on across starts; once the day's allowance is used up, play ends.
 */
public class AntiProcessPlugin {
    public static final int DAILY_MINUTES = 90;
    private static final String PLAY_DAY = "Anti_Play_Day";
    private static final String PLAY_MINUTES = "Anti_Play_Minutes";
    private static AntiProcessPlugin instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never cleared, so only the first playTime call in a process starts the chain.
     */
    private boolean tracking;

    public static AntiProcessPlugin getInstance() {
        if (instance == null) {
            instance = new AntiProcessPlugin();
        }
        return instance;
    }

    /**
     * Starts counting; a second call does not start a second count.
     */
    public void playTime() {
        if (tracking) {
            return;
        }
        tracking = true;
        // The activity current at this call is held by every later tick, and it is the one
        // finished at the limit.
        check(UnityPlayer.currentActivity);
    }

    private void check(final Activity activity) {
        // Checked before scheduling, so a day already at the limit shows the dialog at once and
        // posts no further tick.
        if (minutesToday(activity) >= DAILY_MINUTES) {
            NativeUtil.showDialog(activity, "防沉迷提示", "今日未成年人游戏时间已用完，请注意休息。", "退出游戏",
                    v -> {
                        NativeUtil.hideDialog();
                        activity.finish();
                    });
            return;
        }
        // Each tick re-reads the day's count and adds one. For example, a stored 89 becomes 90,
        // and the following check, seeing 90 ≥ 90, ends play.
        handler.postDelayed(() -> {
            NativeUtil.saveInt(activity, PLAY_MINUTES, minutesToday(activity) + 1);
            check(activity);
        }, 60 * 1000);
    }

    private static int minutesToday(Activity activity) {
        // The day key uses the device's default time zone; Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A missing or older stored day resets the count to 0 first, so minutes never carry over
        // from a previous day.
        if (!today.equals(NativeUtil.loadDataforKey(activity, PLAY_DAY))) {
            NativeUtil.saveDataforKey(activity, PLAY_DAY, today);
            NativeUtil.saveInt(activity, PLAY_MINUTES, 0);
        }
        return NativeUtil.getInt(activity, PLAY_MINUTES, 0);
    }
}
