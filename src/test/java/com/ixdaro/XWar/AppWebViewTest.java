/*
 * Drives AppWebView as other screens open it. The intent a screen starts is captured and used to
 * build the page, whose WebView is found in the window and driven through its Robolectric shadow
 * and clients. Covers link opening and titles, Back, asset loading with debugging, mixed content
 * and location turned off, and which load errors hand the URL to a browser.
 */
package com.ixdaro.XWar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.GeolocationPermissions;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdaro.NativeWebView;
import com.ixdaro.Ui;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppWebViewTest {
    private static final String PRIVACY = "https://open.gamestudio.example/ucenter/user/privacy.html";

    /**
     * Robolectric records started intents without launching them, so the page is built from the
     * captured intent.
     */
    private AppWebView open(String url) {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeWebView.show(game, url);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppWebView.class, intent).setup().get();
    }

    private static WebView web(AppWebView page) {
        // The first WebView in the window, depth-first.
        return (WebView) Ui.find(page.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    @Test
    public void agreementLinkOpensThePageWithItsTitleAndBackCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen shows its agreement dialog on setup; the first clickable span in this
        // text opens the privacy page.
        TextView links = (TextView) Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "点击\"同意\"，即表示您同意并仔细阅读了完整版《隐私政策》和《用户协议》中的所有条款");
        Spanned text = (Spanned) links.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(links);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), intent.getComponent().getClassName());
        AppWebView page = Robolectric.buildActivity(AppWebView.class, intent).setup().get();

        WebView web = web(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PRIVACY, shadow.getLastLoadedUrl());
        // A received title is shown in the page's own views.
        shadow.getWebChromeClient().onReceivedTitle(web, "隐私政策");
        assertNotNull(Ui.find(page.getWindow().getDecorView(), "隐私政策"));

        // Back walks the WebView's history while it can go back, and finishes the page only when
        // it cannot.
        shadow.setCanGoBack(true);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Records the static debugging switch; null means it was never called.
     */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void assetPageIsLoadedFromTheAssetsWithoutDebuggingMixedContentOrLocation() {
        AppWebView page = open("page.html");
        WebView web = web(page);
        // An asset name is read and loaded as HTML data rather than by URL.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        assertTrue(data.data.contains("Hello from the assets"));
        assertEquals("text/html", data.mimeType);

        // FALSE, not null: debugging is switched off explicitly.
        assertEquals(Boolean.FALSE, DebuggingShadow.debugging);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        List<Boolean> allowed = new ArrayList<>();
        // A geolocation prompt is answered with allow false.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://any.example",
                (GeolocationPermissions.Callback) (origin, allow, retain) -> allowed.add(allow));
        assertEquals(List.of(false), allowed);
    }

    private static void fail(AppWebView page, int code, boolean mainFrame) {
        WebView web = web(page);
        // A proxy request: isForMainFrame answers mainFrame, and every other method answers the
        // URI, which serves getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(AppWebViewTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("isForMainFrame") ? mainFrame : Uri.parse("http://localhost/none"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The error code and description come from the arguments, e.g. "error -2" for a host
        // lookup failure.
        client.onReceivedError(web, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "error " + code;
            }
        });
    }

    @Test
    public void loadErrorOpensTheBrowserButNotForAnUnsupportedSchemeOrAPart() {
        AppWebView page = open("http://localhost/none");
        // An unsupported scheme and an error in a subframe are both ignored: nothing is started
        // and the page stays.
        fail(page, WebViewClient.ERROR_UNSUPPORTED_SCHEME, true);
        fail(page, WebViewClient.ERROR_HOST_LOOKUP, false);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // A main-frame error opens the URL in a browser with ACTION_VIEW and closes the page.
        fail(page, WebViewClient.ERROR_HOST_LOOKUP, true);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/none", browser.getDataString());
        assertTrue(page.isFinishing());

        AppWebView asset = open("page.html");
        // With activity checking on, Robolectric rejects intents nothing can handle; the asset
        // page must still finish after the error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        fail(asset, WebViewClient.ERROR_HOST_LOOKUP, true);
        assertTrue(asset.isFinishing());
    }
}
