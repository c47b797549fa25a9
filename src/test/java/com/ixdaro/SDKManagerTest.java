/*
 * Runs the real bridge inside a built AppActivity, driving the channel SDK classes through hooks
 * such as enterAccount, setFunctionAnswer and setPaidForTest. Every user and order callback is
 * recorded as "user code msg" or "order code msg" in arrival order. Each test first clears the
 * process singletons, and ready() calls init and then advances the main looper by Sdk.INIT_MILLIS.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixdaro.XWar.AppActivity;
import com.xiaoxixiaomi.Extend;
import com.xiaoxixiaomi.Payment;
import com.xiaoxixiaomi.Platform;
import com.xiaoxixiaomi.Sdk;
import com.xiaoxixiaomi.User;
import com.xiaoxixiaomi.entity.OrderInfo;
import com.xiaoxixiaomi.entity.UserInfo;
import com.xiaoxixiaomi.utility.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    private final List<String> results = new ArrayList<>();
    private AppActivity game;
    private SDKManager sdk;

    @Before
    public void startGame() throws Exception {
        // Must run before the activity is built, so onCreate registers its notifier on a new
        // Platform and starts a new Sdk init.
        Ui.freshProcess();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        sdk = SDKManager.getInstance();
        sdk.SetUserCallback((code, msg) -> results.add("user " + code + " " + msg));
        sdk.SetOrderCallback((code, msg) -> results.add("order " + code + " " + msg));
    }

    /**
     * Advances the main looper clock, running every task posted within that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void ready() {
        sdk.init(() -> results.add("init"));
        idle(Sdk.INIT_MILLIS);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private String last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void initRunsOnceTheChannelSdkIsUpInEitherOrder() throws Exception {
        ready();
        assertEquals(List.of("init"), results);
        // Once ready, a further init runs its callback at once, without idling.
        sdk.init(() -> results.add("again"));
        assertEquals("again", last());

        // The other order: the channel finishes init before init is called, and the callback still
        // runs immediately.
        Ui.freshProcess();
        Robolectric.buildActivity(AppActivity.class).setup();
        idle(Sdk.INIT_MILLIS);
        SDKManager.getInstance().init(() -> results.add("after"));
        assertEquals("after", last());
        assertTrue(SDKManager.getInstance().IsSupportMethod("Order"));
        assertFalse(SDKManager.getInstance().IsSupportMethod("Pay"));
    }

    @Test
    public void loginLogoutAndSwitchReachTheGame() throws Exception {
        ready();
        sdk.Login("");
        // With no account entered, the login fails with code 2, carrying the channel's message and
        // trace.
        assertEquals("user 2 Login Failed! Message=-1 Trace=no account entered", last());

        User.getInstance().enterAccount(new UserInfo("u1", "Ann", "t1", false, null));
        sdk.Login("");
        assertTrue(last().startsWith("user 1 "));
        // substring(7) drops the seven characters of "user 1 ", leaving the login JSON.
        assertEquals(Map.of("channel", "099999", "user_sdk", "Quick", "uid", "u1", "token", "t1", "username", "Ann",
                "channel_code", "0"), NativeUtil.strToMap(last().substring(7)));
        assertTrue(sdk.IsLogined());
        // Logging in while already logged in reports code 4, a change of user.
        sdk.Login("");
        assertTrue(last().startsWith("user 4 "));
        Platform.getInstance().loginNotifier.onCancel();
        assertEquals("user 2 Login Cancel!", last());

        sdk.Logout();
        // Logout reports code 3 with an empty message and clears the login flag.
        assertEquals("user 3 ", last());
        assertFalse(sdk.IsLogined());
        // The property appears in the next login JSON under moye_channel.
        AppConfig.getInstance().setProperty("MOYE_CHANNEL_ID", "m7");
        // A switch started on the channel side also reports code 4 and sets the login flag.
        User.getInstance().switchAccount(game, new UserInfo("u2", "Bo", "t2", false, null));
        assertTrue(last().startsWith("user 4 "));
        assertEquals("m7", NativeUtil.strToMap(last().substring(7)).get("moye_channel"));
        assertTrue(sdk.IsLogined());
    }

    @Test
    public void roleReportGoesToTheChannelThenTheRealNameCheck() throws Exception {
        ready();
        Extend.getInstance().setFunctionAnswer(105, new JSONObject("{\"realName\":true,\"age\":30}"));
        // Type 1 marks a created role; an empty guild and a missing profession are both sent as 无.
        sdk.OnLoginServer("{\"Type\":\"1\",\"Role_Id\":\"r1\",\"Role_Name\":\"Hero\",\"Role_Guild\":\"\"}");
        assertTrue(User.getInstance().roleCreated);
        assertEquals("Hero", User.getInstance().roleInfo.getGameRoleName());
        assertEquals("无", User.getInstance().roleInfo.getPartyName());
        assertEquals("无", User.getInstance().roleInfo.getProfession());
        // With the answer set for function 105 saying realName true and age 30, the play-time
        // limit stays unstarted, as the empty day key shows.
        assertEquals("", NativeUtil.loadDataforKey(game, "Anti_Play_Day"));

        Extend.getInstance().setFunctionAnswer(105, new JSONObject("{\"realName\":true,\"age\":15}"));
        // Type 2 is not a creation. The guild is updated, and age 15 starts the play-time count,
        // which writes the day key.
        sdk.OnLoginServer("{\"Type\":\"2\",\"Role_Id\":\"r1\",\"Role_Guild\":\"Wolves\"}");
        assertFalse(User.getInstance().roleCreated);
        assertEquals("Wolves", User.getInstance().roleInfo.getPartyName());
        assertFalse(NativeUtil.loadDataforKey(game, "Anti_Play_Day").isEmpty());

        Extend.getInstance().setFunctionAnswer(105, new JSONObject("{\"realName\":false,\"age\":-1}"));
        sdk.OnLoginServer("{\"Type\":\"3\",\"Role_Id\":\"r1\"}");
        // An unverified player gets an alert instead.
        assertEquals("请先完成实名认证?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void orderIsPaidOnlyWhenTheBillingSaysSo() {
        ready();
        // The leading number in the product name is split off as the count, so "5Gold" gives 5 of
        // Gold. The goods ID comes from the price, pinned here as 648 to "3" and 6 to "8".
        sdk.Order("{\"Product_Name\":\"5Gold\",\"Product_Price\":\"648\",\"CpOrder_Id\":\"cp1\"}");
        OrderInfo order = Payment.getInstance().lastOrder;
        assertEquals(5, order.getCount());
        assertEquals("Gold", order.getGoodsName());
        assertEquals("3", order.getGoodsID());
        assertEquals(648, order.getAmount());
        // The billing has not marked the order paid, so code 2 is reported.
        assertEquals("order 2 PAY FAILED!", last());

        Payment.getInstance().setPaidForTest(true);
        sdk.Order("{\"Product_Name\":\"Gem\",\"Product_Price\":\"6\",\"CpOrder_Id\":\"cp2\"}");
        assertEquals("8", Payment.getInstance().lastOrder.getGoodsID());
        assertEquals("order 1 PAY SUCCESS!", last());

        // A non-numeric price fails before any order is placed: lastOrder is still cp2.
        sdk.Order("{\"Product_Name\":\"Gem\",\"Product_Price\":\"free\",\"CpOrder_Id\":\"cp3\"}");
        assertEquals("order 2 PAY FAILED!", last());
        assertEquals("cp2", Payment.getInstance().lastOrder.getCpOrderID());
    }

    @Test
    public void quitAsksThenFinishesTheGame() {
        ready();
        sdk.Quit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // Negative keeps the game; idle(0) runs any posted work before the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(game.isFinishing());
        sdk.Quit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void adsGoToTheAdServiceAndBackKeyLeaves() {
        // Runs without ready(): the ad calls do not wait for init.
        assertFalse(sdk.IsAdVideoReady());
        sdk.ShowAdVideo();
        sdk.ShowInterAd();
        sdk.ShowBannerAd();
        // The ad tag logs onResume, then one line per ad call.
        assertEquals(List.of("onResume", "no ad network: no video ready", "no ad network: no video shown",
                "no ad network: no interstitial shown", "no ad network: no banner shown"), logs("ad"));
        assertEquals(List.of("init Quick", "onResume"), logs("analytics"));
        // A full Back press, down then up, finishes the game.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
    }
}
