/*
 * In-app browser activity that builds its own top bar (back, title, close) above a WebView, with
 * no layout resources. A page comes either from a web address or from an HTML file in assets. The
 * static show method starts it through a subclass found by class name. Back walks the WebView
 * history before closing. A main-frame load error hands the original address to an external viewer
 * and closes the activity.
 */
package com.ixdaro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * 网页
 */
public class NativeWebView extends Activity {

    private WebView webView;
    private TextView titleView;
    /**
     * The address from the launching intent, kept so the error handler can reopen the same address
     * outside the app.
     */
    private String url;

    /**
     * Starts the activity class named by the "PkgID" asset text, or by the package name when that
     * text is empty, plus ".AppWebView". For example, package com.zendano.XWar resolves to
     * com.zendano.XWar.AppWebView. If no such class exists, the stack trace is printed and nothing
     * opens.
     */
    public static void show(Activity activity, String url) {
        try {
            String pID = NativeUtil.getStringFromAssets(activity, "PkgID");
            pID = TextUtils.isEmpty(pID) ? activity.getPackageName() : pID;
            Intent intent = new Intent(activity.getApplicationContext(),
                    Class.forName(pID + ".AppWebView"));
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getStringExtra("url");

        LinearLayout netLayout = new LinearLayout(this);
        netLayout.setOrientation(LinearLayout.VERTICAL);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // All sizes scale with scaledDensity. At 3.0 the bar is 120 px high, the border is 6 px
        // and fontSize is 18, a value that setTextSize reads in sp.
        int topBarHeight = (int) (40 * metrics.scaledDensity);
        int border = (int) (2.0f * metrics.scaledDensity);
        float fontSize = 6.0f * metrics.scaledDensity;

        RelativeLayout topBar = new RelativeLayout(this);

        TextView backView = new TextView(this);
        backView.setText("＜");
        backView.setTextSize(fontSize);
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(0xff000000);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                back();
            }
        });

        // The back button is a square as wide as the bar is high, pinned to the left and inset by
        // the border on three sides.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(topBarHeight,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = border;
        layoutParams.topMargin = border;
        layoutParams.bottomMargin = border;
        topBar.addView(backView, layoutParams);

        titleView = new TextView(this);
        titleView.setText("");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff000000);
        titleView.setTextSize(fontSize);
        // The title spans the whole bar, so its centred text stays in the middle however wide the
        // buttons are. The close button is added after it and is drawn above it.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        topBar.addView(titleView, titleParams);

        TextView cancelView = new TextView(this);
        cancelView.setText("✕");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextColor(0xff000000);
        cancelView.setTextSize(fontSize);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(topBarHeight,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cancelParams.rightMargin = border;
        cancelParams.topMargin = border;
        cancelParams.bottomMargin = border;
        // This pins the close button to the right edge, mirroring the back button.
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topBar.addView(cancelView, cancelParams);

        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, topBarHeight);
        topBar.setBackgroundColor(0xffffffff);
        netLayout.addView(topBar, topParams);

        webView = new WebView(this);
        // Addresses starting with "http" (which includes https) load directly. Any other value is
        // treated as an asset file name whose HTML is loaded with no base URL.
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            String html = getHtmlString(url);
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, pages may not mix secure and insecure content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Reflection calls the static setWebContentsDebuggingEnabled. Remote debugging
                // turns on only when the app is built debuggable, and any failure is ignored.
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                }
            } catch (Exception e) {

            }
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        netLayout.addView(webView, webParams);

        setContentView(netLayout);
    }

    /**
     * Reads the asset into a buffer sized by available() and decodes it as UTF-8. On any exception
     * the stack trace is printed and an empty string comes back, giving a blank page.
     */
    private String getHtmlString(String name) {
        String html = "";
        try {
            InputStream is = getResources().getAssets().open(name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            html = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key behaves like the on-screen back button.
        back();
    }

    public void cancel() {
        webView.stopLoading(); // 停止加载
        finish();
    }

    /**
     * Steps back through the page history and closes the activity only when there is nothing left
     * to go back to.
     */
    public void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            cancel();
        }
    }

    /**
     * On API 23 and later, unsupported-scheme errors and errors for sub-resources are ignored. Any
     * other error opens the stored address, not the failing request, in an external app, and then
     * closes.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (error.getErrorCode() == ERROR_UNSUPPORTED_SCHEME || !request.isForMainFrame()) {
                    return;
                }
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the viewer start outside this activity's task. When no app handles the
            // address, the exception is only logged and the activity still closes.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            cancel();
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {

        // The title bar shows each loaded page's title.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleView.setText(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Every location request is denied, and the denial is not remembered, so each new
            // request is refused again.
            callback.invoke(origin, false, false);
        }
    };
}
