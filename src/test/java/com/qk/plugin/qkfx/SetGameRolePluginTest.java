/*
 * Tests the plug-in behind the SET_GAME_ROLE node when the game's role report reaches it. Before
 * each test, a fresh process is logged in with an account whose last constructor value is 1000. A
 * role created after that time must bring up a non-cancelable dialog whose positive button
 * finishes the game. When trueNameCheck is set to happilygame, the times come from a canned reply
 * to /v2/sys/checkInfo instead, and the result may arrive only after some real time has passed.
 */
package com.qk.plugin.qkfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdaro.SDKManager;
import com.ixdaro.Ui;
import com.ixdaro.XWar.AppActivity;
import com.xiaoxixiaomi.Sdk;
import com.xiaoxixiaomi.User;
import com.xiaoxixiaomi.entity.UserInfo;
import com.xiaoxixiaomi.net.Connect;
import com.xiaoxixiaomi.utility.AppConfig;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The plug-in as MainApplication registers it, reached by the game's role report. */
@RunWith(RobolectricTestRunner.class)
public class SetGameRolePluginTest {
    private AppActivity game;

    @Before
    public void logIn() throws Exception {
        Ui.freshProcess();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        SDKManager.getInstance().SetUserCallback((code, msg) -> { });
        SDKManager.getInstance().init(() -> { });
        // Lets the stub Sdk's delayed init success run before login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Sdk.INIT_MILLIS));
        User.getInstance().enterAccount(new UserInfo("u1", "Ann", "t1", true, "1000"));
        SDKManager.getInstance().Login("");
    }

    private static void report(String createTime) {
        SDKManager.getInstance().OnLoginServer("{\"Type\":\"1\",\"Role_Id\":\"r1\",\"Role_CreateTime\":\"" + createTime + "\"}");
    }

    private void assertStopDialog() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // AlertDialog is not imported, so this name resolves to the AlertDialog class of this
        // package; the check therefore requires the plug-in's own subclass rather than any Android
        // alert dialog.
        assertTrue(dialog instanceof AlertDialog);
        assertEquals("本服务器已停止创建新角色，请前往新服务器创建角色。", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the button posted to the main looper before checking that the game is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void localStopTimeStopsRolesCreatedAfterIt() {
        // An empty time and 999, which is before 1000, must show nothing; 1001, which is after it,
        // must show the stop dialog.
        report("");
        report("999");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        report("1001");
        assertStopDialog();
    }

    @Test
    public void serverCheckDecidesWhenTrueNameCheckIsHappilygame() throws Exception {
        AppConfig.getInstance().setProperty("trueNameCheck", "happilygame");
        // The reported time 10 is before 1000 and would not trigger the dialog locally, so the
        // dialog appearing shows that the reply's times (server 1000, role 1500) decided.
        Connect.getInstance().setReply("/v2/sys/checkInfo",
                new JSONObject("{\"sysInfo\":{\"createTime\":\"1000\"},\"roleInfo\":{\"createTime\":\"1500\"}}"));
        report("10");
        // Polls up to 100 times with 20 ms sleeps, about two seconds in all, idling the main
        // looper each time so that work posted back from another thread can run.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertStopDialog();
    }
}
