/*
 * Checks the daily play-time limit. Each test starts a fresh process, seeds the stored day and the
 * minutes already played, starts the plug-in's timer and then lets the main looper run for whole
 * minutes. The first test expects no dialog at 89 minutes, then a warning dialog whose button
 * finishes the game once the total reaches 90, counting earlier play. The second test expects a
 * stored day other than today to restart the count from zero.
 */
package com.ixdaro.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ixdaro.NativeUtil;
import com.ixdaro.Ui;
import com.ixdaro.XWar.AppActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiProcessPluginTest {
    private static String day(long offsetMillis) {
        // Formats now plus the offset as yyyyMMdd in the JVM's default time zone, the form stored
        // under Anti_Play_Day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private static AppActivity play(String day, int minutes) throws Exception {
        Ui.freshProcess();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeUtil.saveDataforKey(game, "Anti_Play_Day", day);
        NativeUtil.saveInt(game, "Anti_Play_Minutes", minutes);
        // playTime is called twice, yet one minute of idling must add exactly one minute (88 to
        // 89), so a second call must not start a second count.
        AntiProcessPlugin.getInstance().playTime();
        AntiProcessPlugin.getInstance().playTime();
        return game;
    }

    private static void minutes(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n));
    }

    @Test
    public void playEndsOnceTodaysAllowanceIsUsedCountingEarlierMinutes() throws Exception {
        AppActivity game = play(day(0), 88);
        minutes(1);
        assertEquals(89, NativeUtil.getInt(game, "Anti_Play_Minutes", 0));
        assertNull(ShadowDialog.getLatestDialog());
        minutes(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("防沉迷提示", "今日未成年人游戏时间已用完，请注意休息。", "退出游戏"), Ui.texts(dialog));
        Ui.click(dialog, "退出游戏");
        assertTrue(game.isFinishing());
    }

    @Test
    public void aNewDayStartsTheCountAgain() throws Exception {
        // Yesterday with 200 minutes is far past the limit, yet one minute later the test expects
        // no dialog and a count of 1.
        AppActivity game = play(day(-24 * 3600 * 1000L), 200);
        minutes(1);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, NativeUtil.getInt(game, "Anti_Play_Minutes", 0));
    }
}
