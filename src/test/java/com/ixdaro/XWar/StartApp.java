/*
 * Runs the whole app start-up as a command-line program. main copies up to four arguments into
 * system properties, runs the nested Phone test with JUnitCore and exits with 0 on success or 1
 * otherwise. Phone resolves the launcher activity from the package manager, builds it, agrees to
 * the dialog, grants whatever permissions were asked, advances past the splash and builds the
 * activity the splash started. playGame then drives SDKManager in the order the game would:
 * callbacks, init, login, role report, order and quit. It prints every callback and every newly
 * shown dialog, and each property falls back to a built-in default when its argument is missing.
 */
package com.ixdaro.XWar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixdaro.SDKManager;
import com.ixdaro.Ui;
import com.xiaoxixiaomi.Extend;
import com.xiaoxixiaomi.GameSplashActivity;
import com.xiaoxixiaomi.Sdk;
import com.xiaoxixiaomi.User;
import com.xiaoxixiaomi.entity.UserInfo;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in Robolectric from its launcher as a phone would, then plays the game's
 * part. Arguments: the account as typed into the channel's login screen (uid,name,token or
 * uid,name,token,stopCreateTime), the role JSON, the order JSON, the real-name answer JSON.
 */
public class StartApp {
    public static void main(String[] args) {
        // Arguments beyond the fourth are ignored; any that are missing leave their property
        // unset, so playGame uses its defaults.
        String[] keys = {"xwar.account", "xwar.role", "xwar.order", "xwar.realName"};
        for (int i = 0; i < args.length && i < keys.length; i++) {
            System.setProperty(keys[i], args[i]);
        }
        boolean ok = new JUnitCore().run(Phone.class).wasSuccessful();
        // The exit status carries the outcome, so a caller sees 1 for any failed assertion or
        // exception in Phone.
        System.exit(ok ? 0 : 1);
    }

    @RunWith(org.robolectric.RobolectricTestRunner.class)
    public static class Phone {
        /**
         * The last dialog printed; printDialog compares against it so each dialog is printed only
         * once, and the quit step presses a button on it.
         */
        private Dialog shown;

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher is looked up rather than named, so the run starts at whatever activity
            // the manifest marks as MAIN/LAUNCHER.
            String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
            System.out.println("launcher: " + launcher);
            // The launch intent is handed in so the activity gets the same intent a launcher tap
            // would give it.
            Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
            // Records the agreement dialog in shown so the next tap has a target.
            printDialog();
            System.out.println("tap: 同意");
            Ui.click(shown, "同意");
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            // No request is recorded when the splash asked for nothing, and then no answer is
            // sent.
            if (asked != null) {
                System.out.println("permissions asked: " + String.join(", ", asked.requestedPermissions) + "; granted");
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // The shadow application is told the permissions are held before the answer is
                // delivered, so later permission checks agree with the answer.
                splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            }
            // Advancing past SPLASH_MILLIS fires the splash's delayed stop, after which it is
            // expected to have started the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameSplashActivity.SPLASH_MILLIS));
            System.out.println("splash ended, finishing: " + splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric only records started intents and never launches them, so the game
            // activity is built here by hand from the recorded intent.
            Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("on top: " + game.getClass().getName());
            playGame();
            System.out.println("on top: " + game.getClass().getName() + ", finishing: " + game.isFinishing());
        }

        /** The game's part, as Unity calls the bridge. */
        private void playGame() throws Exception {
            // With a fourth comma-separated field, the boolean argument is true and that field is
            // passed last; with exactly three fields it is false and null is passed. Fewer than
            // three fields throws ArrayIndexOutOfBoundsException.
            String[] account = System.getProperty("xwar.account", "10001,Player,token-10001").split(",");
            User.getInstance().enterAccount(new UserInfo(account[0], account[1], account[2], account.length > 3,
                    account.length > 3 ? account[3] : null));
            // setFunctionAnswer keeps the JSONObject as the single element of its parameter array,
            // and the stub Extend passes that array to onSuccess, so the real-name callback
            // receives the JSON as its only parameter. The default is an adult aged 20 who passed
            // the check.
            Extend.getInstance().setFunctionAnswer(105, new JSONObject(System.getProperty("xwar.realName", "{\"realName\":true,\"age\":20}")));
            SDKManager sdk = SDKManager.getInstance();
            // Index 0 is empty so that a callback code maps straight to its name: 1 is
            // LoginSuccess and 4 is ChangeUserSuccess. A code outside 0 to 4 would throw
            // ArrayIndexOutOfBoundsException.
            String[] userCodes = {"", "LoginSuccess", "LoginFailed", "LogoutSuccess", "ChangeUserSuccess"};
            sdk.SetUserCallback((code, msg) -> System.out.println("user callback: " + userCodes[code] + " " + msg));
            sdk.SetOrderCallback((code, msg) -> System.out.println("order callback: " + (code == 1 ? "OrderSuccess " : "OrderFailed ") + msg));
            sdk.init(() -> System.out.println("init done"));
            // The stub Sdk posts its init success INIT_MILLIS later, so idling that long lets init
            // complete before Login.
            idle(Sdk.INIT_MILLIS);
            System.out.println("Login");
            sdk.Login("");
            System.out.println("OnLoginServer");
            // Default role report of type 1, whose Role_CreateTime is the current Unix time in
            // whole seconds.
            sdk.OnLoginServer(System.getProperty("xwar.role", "{\"Type\":\"1\",\"Server_Id\":\"1\",\"Server_Name\":\"S1\","
                    + "\"Role_Id\":\"r1\",\"Role_Name\":\"Hero\",\"Role_Level\":\"1\",\"Role_VIP\":\"0\",\"Role_Balance\":\"0\","
                    + "\"Role_CreateTime\":\"" + System.currentTimeMillis() / 1000 + "\",\"Role_Power\":\"100\"}"));
            // An idle of zero runs only what is already due, then prints any dialog the role
            // report raised.
            idle(0);
            System.out.println("Order");
            sdk.Order(System.getProperty("xwar.order", "{\"Product_Name\":\"60Gold\",\"Product_Price\":\"6\","
                    + "\"CpOrder_Id\":\"cp-1\",\"Server_Id\":\"1\",\"Role_Id\":\"r1\",\"Role_Name\":\"Hero\"}"));
            System.out.println("Quit");
            sdk.Quit();
            // printDialog returns the last dialog printed, so if quit showed nothing new this can
            // still be an earlier dialog; only an AlertDialog gets its positive button pressed,
            // followed by an idle so the work it posts runs.
            if (printDialog() instanceof AlertDialog) {
                System.out.println("tap: 确定");
                ((AlertDialog) shown).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle(0);
            }
        }

        private void idle(long millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            printDialog();
        }

        private Dialog printDialog() {
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog is printed only if it is new and still showing, so a dismissed dialog or
            // one printed before is skipped.
            if (latest != null && latest != shown && latest.isShowing()) {
                shown = latest;
                System.out.println("dialog: " + String.join(" | ", Ui.texts(latest)));
            }
            return shown;
        }
    }
}
