/*
 * Robolectric tests that run GameActivity against a local HTTP server and drive the gameClientSDK
 * singleton the way the page would, checking what reaches the web view and the channel log. Each
 * test starts a server on a free port that answers 404 for /missing and 200 with no body
 * otherwise. It then launches the activity with a VIEW intent for a server URL and usually waits
 * for that URL to load. Results sent to the page are read back from the last loaded javascript:
 * URL, and channel calls are read from the SDKEntry log through MainActivityTest.channelLog.
 */
package com.client;

import static android.os.Looper.getMainLooper;
import static com.sdk.main.MainActivityTest.cancelExitKeepsOpen;
import static com.sdk.main.MainActivityTest.channelLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.client.X5client.X5WebView;
import com.client.sdk.gameClientSDK;
import com.deepsea.sdk.SDKEntry;
import com.sgj.aligames.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Counts requests for /missing; the failure test expects exactly 4.
     */
    private final AtomicInteger missingHits = new AtomicInteger();
    private final gameClientSDK bridge = gameClientSDK.getIntance();
    private HttpServer server;
    private String base;
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            if (missing) missingHits.incrementAndGet();
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(missing ? 404 : 200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void start(String url) {
        // setup() runs create, start and resume; the intent's data is the URL the activity loads.
        controller = Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        activity = controller.get();
    }

    /** Starts the game against the test server and waits until the page is loaded. */
    private void startGame() throws InterruptedException {
        start(base + "/");
        // Loading waits on work outside setup, including a request to the server, so the URL is
        // polled rather than read once.
        waitUntil(() -> (base + "/").equals(lastLoaded()));
    }

    private WebView web() {
        // getView gives the platform WebView that Robolectric shadows, which is where loads are
        // recorded.
        return (WebView) ((X5WebView) activity.findViewById(R.id.web_view)).getView();
    }

    private String lastLoaded() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** The text that the page's javascript callback was given. */
    private String sent(String callback) throws Exception {
        String url = lastLoaded();
        assertTrue(url, url.startsWith("javascript:" + callback + "("));
        // The URL looks like javascript:cb(arg). Dropping the 11 characters of javascript:, the
        // name and the opening bracket (callback.length() + 12) and the final bracket leaves arg,
        // which is parsed inside [] as a JSON literal. For example, javascript:initCallback("init
        // success") returns init success.
        return new JSONArray("[" + url.substring(callback.length() + 12, url.length() - 1) + "]").getString(0);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, each sleeping 20 ms of real time so the server thread can answer,
        // then running 250 ms of main-looper time. That is about 8 s real time and 100 s of looper
        // time before the final assert fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startLoadsPageAfterNetworkCheckAndHidesLoadingWhenFinished() throws Exception {
        startGame();
        View loading = activity.findViewById(R.id.loading);
        // onPageFinished has not been called yet, so the test expects the loading view still
        // shown; the client callbacks are then called by hand.
        assertEquals(View.VISIBLE, loading.getVisibility());
        WebViewClient client = shadowOf(web()).getWebViewClient();
        client.onPageFinished(web(), base + "/");
        // Idle so the queued Handler message reaches the loading view before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        client.onPageStarted(web(), base + "/", null);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The client is expected to claim the navigation and load the URL into the same view
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(web(), base + "/next"));
        assertEquals(base + "/next", lastLoaded());
    }

    @Test
    public void failedNetworkCheckRetriesThreeTimesThenAlertsAndRestarts() throws Exception {
        int unused;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the second URL cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            unused = socket.getLocalPort();
        }
        String[] urls = {base + "/missing", "http://127.0.0.1:" + unused + "/"};
        for (String url : urls) {
            start(url);
            // url == urls[0] compares references, which works because url is taken from the same
            // array.
            String message = url == urls[0] ? activity.getString(R.string.notfound_error) + "-code:404"
                    : activity.getString(R.string.setting_error);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.hint), shadowOf(dialog).getTitle().toString());
            assertEquals(message, shadowOf(dialog).getMessage().toString());
            // The game page itself must not have been loaded.
            assertFalse(lastLoaded().startsWith("http"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            // Pressing the button is expected to finish this activity and start a new one with the
            // same URL.
            assertTrue(activity.isFinishing());
            assertEquals(Uri.parse(url), shadowOf(activity).getNextStartedActivity().getData());
            // Cleared so the next round's wait does not see this dialog.
            ShadowAlertDialog.reset();
        }
        // Four requests to /missing: the first check and three retries; the closed-port URL never
        // reaches the server.
        assertEquals(4, missingHits.get());
    }

    @Test
    public void initCallsThePageBack() throws Exception {
        start(base + "/");
        // The init answer is posted to the main looper and is expected on the page before the game
        // URL loads.
        assertEquals("init success", sent("initCallback"));
        waitUntil(() -> (base + "/").equals(lastLoaded()));
    }

    @Test
    public void loginSendsTheAccountToThePage() throws Exception {
        startGame();
        bridge.login();
        JSONObject account = new JSONObject(sent("loginCallback"));
        // The uid must be the one SDKEntry saved in its SharedPreferences, and the token 36
        // characters long, the length of a UUID string.
        assertEquals(activity.getSharedPreferences("SDKEntry", 0).getString("uid", null), account.getString("uid"));
        assertEquals(36, account.getString("token").length());
    }

    @Test
    public void uploadInfoHandsThePageRoleToTheSdk() throws Exception {
        startGame();
        bridge.uploadInfo("{\"type\":102,\"role_id\":\"7\",\"role_name\":\"hero\",\"role_level\":\"3\",\"server_id\":\"2\","
                + "\"server_name\":\"s2\",\"balance\":\"50\",\"vip\":\"1\",\"time\":\"99\"}");
        List<String> log = channelLog();
        assertEquals("uploadUserInfo type=102 role_id=7 role_name=hero role_level=3 server_id=2 server_name=s2"
                + " balance=50 vip=1 time=99", log.get(log.size() - 1));
    }

    @Test
    public void payAnswersFailUntilPaid() throws Exception {
        startGame();
        bridge.pay("{\"productId\":\"gem_1\"}");
        assertEquals("{\"ret\":\"fail\",\"info\":\"unpaid\"}", sent("paymentCallback"));
        // The SDK is one shared object, so paid is reset in finally to keep later tests unpaid.
        SDKEntry.getSdkInstance().setPaid(true);
        try {
            bridge.pay("{\"productId\":\"gem_1\"}");
        } finally {
            SDKEntry.getSdkInstance().setPaid(false);
        }
        assertEquals("{\"ret\":\"success\",\"info\":\"paid\"}", sent("paymentCallback"));
    }

    @Test
    public void malformedPageJsonIsNotHandedOn() throws Exception {
        startGame();
        bridge.pay("not json");
        assertEquals("{\"ret\":\"fail\",\"info\":\"payInfo error\"}", sent("paymentCallback"));
        bridge.uploadInfo("not json");
        // Neither bad call may reach the channel, so no pay or upload line is logged; only pay
        // answers the page.
        assertTrue(channelLog().stream().noneMatch(line -> line.startsWith("pay ") || line.startsWith("upload")));
    }

    @Test
    public void shareAsksForStorageThenCallsBackSixSecondsLater() throws Exception {
        startGame();
        // The first share runs off the main thread; without write-storage permission it shows the
        // toast and sends no callback.
        Thread page = new Thread(() -> bridge.share("{}"));
        page.start();
        page.join();
        shadowOf(getMainLooper()).idle();
        assertEquals("请打开设置-应用程序-打开读写权限", ShadowToast.getTextOfLatestToast());
        assertEquals(base + "/", lastLoaded());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.share("{}");
        // With permission, the callback comes after 6 s: nothing at 5.9 s, then the shareCallback
        // after 100 ms more.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(base + "/", lastLoaded());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        JSONObject result = new JSONObject(sent("shareCallback"));
        assertEquals("success", result.getString("ret"));
        assertEquals("微信好友", new JSONObject(result.getString("info")).getString("friend"));
    }

    @Test
    public void logoutReloadsThePage() throws Exception {
        startGame();
        bridge.logout();
        // Logout is expected to reload the page exactly once.
        assertEquals(1, shadowOf(web()).getReloadInvocations());
    }

    @Test
    public void exitShowsTheDialogAndCancelKeepsTheGame() throws Exception {
        startGame();
        bridge.exit();
        // The exit dialog from SDKEntry.exitGame is cancelled, and the game must stay open.
        cancelExitKeepsOpen(activity);
    }

    @Test
    public void lifecycleReachesTheSdk() throws Exception {
        startGame();
        activity.onActivityResult(7, 1, null);
        // The last five channel lines must be, in order, start from setup, the result, then pause,
        // stop and destroy, each naming this activity; no other channel call may fall between
        // them.
        controller.pause().stop().destroy();
        List<String> log = channelLog();
        String name = activity.toString();
        assertEquals(List.of("sdkOnStart " + name, "handleResult 7 1 null", "sdkOnPause " + name,
                "sdkOnStop " + name, "sdkOnDestroy " + name), log.subList(log.size() - 5, log.size()));
    }
}
