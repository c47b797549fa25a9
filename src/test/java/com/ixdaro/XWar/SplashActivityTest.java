/*
 * Drives the launch splash under Robolectric through the first-run agreement dialog, the
 * permission request and the timed end of the splash. Each test builds a fresh SplashActivity,
 * acts on the latest dialog through the Ui helpers, and moves the main looper forward by
 * GameSplashActivity.SPLASH_MILLIS so the delayed onSplashStop runs. The tests require that the
 * game starts only after both the splash time has passed and the permission answer has come in,
 * whether granted or denied. Declining must finish the splash without starting anything, and a
 * stored agreement plus held permissions must skip both the dialog and the request.
 */
package com.ixdaro.XWar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ixdaro.NativeUtil;
import com.ixdaro.Ui;
import com.xiaoxixiaomi.GameSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The two permissions the splash is expected to ask for; only their count is compared with the
     * recorded request, and they are reused as the simulated answer.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void splashEnds() {
        // Runs everything posted to the main looper within SPLASH_MILLIS, which includes the
        // onSplashStop call the splash base class posts on create.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameSplashActivity.SPLASH_MILLIS));
    }

    private static void assertStartsGame(SplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity would give null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunAgreeAsksPermissionsAndStartsGameOnceSplashEnds() {
        SplashActivity splash = start();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策和用户协议", Ui.texts(agreement).get(0));
        Ui.click(agreement, "同意");
        assertFalse(agreement.isShowing());
        assertEquals("true", NativeUtil.loadDataforKey(splash, "Has_Agree_UserAgreement"));
        // Only the number of requested permissions is checked, not their names or order.
        assertEquals(PERMISSIONS.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);

        // Request code 1 and two grants (0 is PackageManager.PERMISSION_GRANTED); the splash must
        // still stay open because its timer has not fired yet.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[] {0, 0});
        assertFalse(splash.isFinishing());
        splashEnds();
        assertStartsGame(splash);
    }

    @Test
    public void splashEndingFirstWaitsForThePermissionAnswer() {
        SplashActivity splash = start();
        Ui.click(ShadowDialog.getLatestDialog(), "同意");
        splashEnds();
        // With the timer done but no permission answer yet, the splash must not finish, so neither
        // event alone may start the game.
        assertFalse(splash.isFinishing());
        // a denial goes on too
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[] {-1, -1});
        // No looper idle comes between the answer and this check, so the answer that arrives after
        // the timer must start the game at once.
        assertStartsGame(splash);
    }

    @Test
    public void declineClosesTheSplash() {
        SplashActivity splash = start();
        Ui.click(ShadowDialog.getLatestDialog(), "不同意");
        assertTrue(splash.isFinishing());
        splashEnds();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", NativeUtil.loadDataforKey(splash, "Has_Agree_UserAgreement"));
    }

    @Test
    public void agreedBeforeWithPermissionsShowsNoDialogAndAsksNothing() {
        // Stored on the application before the activity is built, so the splash can find the
        // agreement when it is created.
        NativeUtil.saveDataforKey(RuntimeEnvironment.getApplication(), "Has_Agree_UserAgreement", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        splashEnds();
        assertStartsGame(splash);
    }
}
