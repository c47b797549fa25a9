/*
 * Exercises NativeUtil under Robolectric against a loopback HTTP server started fresh for each
 * test. The server records every request and replies with a PNG from the assets or an echo of the
 * request. Callback-based calls are turned into blocking answers by a one-slot queue, and
 * background image downloads are awaited by idling the main looper.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written from the server's handler thread and read by the test thread, hence the synchronized
     * add.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private String base;
    /**
     * The bytes of the asset image.png, served for any .png path and reused as share image data.
     */
    private byte[] png;

    @Before
    public void startServer() throws Exception {
        try (InputStream in = app.getAssets().open("image.png")) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // Each record reads method, URI, Content-Type and body, e.g. "POST /post
            // application/x-www-form-urlencoded name=a%26b". A non-image reply is "ok " plus that
            // record.
            String seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body;
            synchronized (requests) {
                requests.add(seen);
            }
            boolean image = exchange.getRequestURI().getPath().endsWith(".png");
            byte[] reply = image ? png : ("ok " + seen).getBytes("UTF-8");
            // Only the exact path /fail answers 500; the length sent always matches the reply
            // bytes.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Blocks up to ten seconds for the first answer, prefixing errors with "error ", and returns
     * null on timeout. A second answer from the same call would overflow the one-slot queue and
     * make add throw.
     */
    private static String answer(java.util.function.Consumer<NativeUtil.OnResponseListener> call) throws Exception {
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        call.accept(new NativeUtil.OnResponseListener() {
            @Override
            public void onSuccess(String json) {
                answers.add(json);
            }

            @Override
            public void onError(String errorMsg) {
                answers.add("error " + errorMsg);
            }
        });
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void preferencesKeepValuesAndJsonMapsTurnBothWays() {
        NativeUtil.saveDataforKey(app, "name", "value");
        NativeUtil.saveInt(app, "count", 3);
        NativeUtil.saveBool(app, "flag", true);
        assertEquals("value", NativeUtil.loadDataforKey(app, "name"));
        assertEquals(3, NativeUtil.getInt(app, "count", 0));
        // A missing int key returns the given default.
        assertEquals(7, NativeUtil.getInt(app, "missing", 7));
        assertTrue(NativeUtil.getBool(app, "flag", false));
        // Deleting through an Activity and reading through the Application reach the same stored
        // values, and a deleted string reads back as empty.
        NativeUtil.deleteDataforKey(Robolectric.buildActivity(Activity.class).setup().get(), "name");
        assertEquals("", NativeUtil.loadDataforKey(app, "name"));

        // Non-string values are turned into text: the number 2 becomes "2" and the nested object
        // becomes its JSON.
        HashMap<String, String> map = NativeUtil.strToMap("{\"a\":\"1\",\"n\":2,\"o\":{\"x\":true}}");
        assertEquals("2", map.get("n"));
        assertEquals("{\"x\":true}", map.get("o"));
        // mapToStr and strToMap round-trip, and text that is not JSON gives an empty map instead
        // of an exception.
        assertEquals(map, NativeUtil.strToMap(NativeUtil.mapToStr(map)));
        assertTrue(NativeUtil.strToMap("not json").isEmpty());
    }

    @Test
    public void dialogsShowOneAtATimeAndCannotBeCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        NativeUtil.showDialog(activity, "T1", "M1", "OK", v -> clicks.add("ok"));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(List.of("T1", "M1", "OK"), Ui.texts(first));

        NativeUtil.showDialog(activity, "T2", "M2", "OK", v -> clicks.add("ok"), "No", v -> clicks.add("no"));
        Dialog second = ShadowDialog.getLatestDialog();
        // Showing a second dialog dismisses the first, so only one is up at a time.
        assertFalse(first.isShowing());
        // With two buttons, the view tree lists the negative label before the positive one.
        assertEquals(List.of("T2", "M2", "No", "OK"), Ui.texts(second));
        // The dialog ignores Back, and a click reaches only its own button's listener.
        second.onBackPressed();
        assertTrue(second.isShowing());
        Ui.click(second, "No");
        assertEquals(List.of("no"), clicks);
        // hideDialog closes the current dialog without any click.
        NativeUtil.hideDialog();
        assertFalse(second.isShowing());
    }

    @Test
    public void httpGetAndPostReachTheServerInBothForms() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The ampersand shows how values are encoded: the GET query is expected to carry a&b as
        // given, while the form body carries a%26b.
        params.put("name", "a&b");
        JSONObject json = new JSONObject().put("id", 5);

        assertTrue(answer(l -> NativeUtil.getRequest(base + "/get", params, "UTF-8", l)).startsWith("ok GET /get?name=a&b "));
        // A JSONObject works as the parameter source too, giving id=5.
        assertTrue(answer(l -> NativeUtil.getRequest(base + "/get", json, "UTF-8", l)).startsWith("ok GET /get?id=5 "));
        assertEquals("ok POST /post application/x-www-form-urlencoded name=a%26b",
                answer(l -> NativeUtil.postRequest(base + "/post", params, "UTF-8", "application/x-www-form-urlencoded", l)));
        // The JSON overload posts the object as its text with Content-Type application/json.
        assertEquals("ok POST /json application/json {\"id\":5}", answer(l -> NativeUtil.postRequest(base + "/json", json, "UTF-8", l)));
        // A 500 status goes to onError with its reason phrase.
        assertEquals("error Internal Server Error", answer(l -> NativeUtil.postRequest(base + "/fail", params, "UTF-8", l)));
        // With the server stopped, the connection is refused and the exception text reaches
        // onError.
        server.stop(0);
        assertTrue(answer(l -> NativeUtil.getRequest(base + "/get", "UTF-8", l)).startsWith("error java.net.ConnectException"));
    }

    @Test
    public void appNameIconAndAssets() {
        assertEquals("XWar", NativeUtil.getAppName(app));
        // Sets the application icon to the one loaded from the app's resources, which getAppIcon
        // draws 48 pixels wide.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getApplicationInfo().loadIcon(app.getPackageManager()));
        assertEquals(48, NativeUtil.getAppIcon(app).getWidth());
        BitmapDrawable layer = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888));
        AdaptiveIconDrawable adaptive = new AdaptiveIconDrawable(layer, layer);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), adaptive);
        // An adaptive icon is drawn at its intrinsic width.
        assertEquals(adaptive.getIntrinsicWidth(), NativeUtil.getAppIcon(app).getWidth());
        assertEquals(8, NativeUtil.getImageFromAssets(app, "image.png").getWidth());
        assertTrue(NativeUtil.getStringFromAssets(app, "page.html").contains("<title>Page</title>"));
        // Missing assets give null instead of throwing.
        assertNull(NativeUtil.getStringFromAssets(app, "missing.txt"));
        assertNull(NativeUtil.getImageFromAssets(app, "missing.png"));
    }

    @Test
    public void downloadedImageIsCachedAndAnEmptyUrlFails() throws Exception {
        List<Message> got = new ArrayList<>();
        // Copies each message, since the looper recycles the original after dispatch.
        Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
        NativeUtil.downloadImage(app, base + "/img/pic.png", handler);
        // Waits up to 100 × 50 ms = 5 s, idling the main looper so a result posted from the
        // download thread is delivered.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(NativeUtil.HANDLE_DOWNLOAD_IMAGE_SUCCESS, got.get(0).what);
        assertEquals(8, ((Bitmap) got.get(0).obj).getWidth());
        // The image is cached in filesDir under the URL's last path segment.
        assertTrue(new File(app.getFilesDir(), "pic.png").exists());

        NativeUtil.downloadImage(app, base + "/img/pic.png", handler);
        NativeUtil.downloadImage(app, "", handler);
        // One idle delivers both answers; the cached URL and the empty one need no network wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NativeUtil.HANDLE_DOWNLOAD_IMAGE_SUCCESS, got.get(1).what);
        assertEquals(NativeUtil.HANDLE_DOWNLOAD_IMAGE_FAILED, got.get(2).what);
        // Only the first download reached the server.
        assertEquals(1, requests.size());
    }

    @Test
    public void shareAsksForStorageFirstThenSharesTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without the storage permission, share requests WRITE_EXTERNAL_STORAGE.
        NativeUtil.share(activity, "Come play", null, "https://game.example/x");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Discards any activity this first call started, so the next read sees the second call's
        // chooser.
        shadowOf(activity).getNextStartedActivity();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NativeUtil.share(activity, "Come play", null, "https://game.example/x");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        // Text and URL are joined with a newline, and the subject is the app name.
        assertEquals("Come play\nhttps://game.example/x", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("XWar", share.getStringExtra(Intent.EXTRA_SUBJECT));

        NativeUtil.share(activity, "Come play", png, null);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals("Come play", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
    }

    /**
     * The xxhdpi qualifier gives density 3. So 10 dp becomes 30 px, and 100 px becomes 100 / 3 ≈
     * 33.3, asserted as 33. The screen size is expected in the qualifier's dp, 400 × 700.
     */
    @Test
    @Config(qualifiers = "w400dp-h700dp-xxhdpi")
    public void unitsAndNetwork() {
        assertEquals(30, NativeUtil.dp2px(app, 10));
        assertEquals(33, NativeUtil.px2dp(app, 100));
        assertEquals(400, NativeUtil.getScreenWidth(app));
        assertEquals(700, NativeUtil.getScreenHeight(app));
        assertTrue(NativeUtil.isNetWorkAvailable(app));
        // A null active network counts as no network.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NativeUtil.isNetWorkAvailable(app));
    }
}
