/*
 * Robolectric tests drive SplashActivity end to end against a local HTTP server. Setup starts the
 * server on a free loopback port, points the SDK at it through clsdk.server, and makes AsyncTask
 * work run on the calling thread. Each test scripts replies by path, launches the activity, clicks
 * through dialogs found via ShadowAlertDialog, and checks toasts, stored preferences, permission
 * requests and started activities; asked records each path the server saw, in order.
 */
package com.dranodex.clsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.*;

import com.dranodex.clsdk.utils.TimeUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Passes the ID pattern; its birth part 19900101 makes an adult.
     */
    private static final String ADULT = "110101199001011234";
    private final Map<String, String> replies = new HashMap<>();
    /**
     * A synchronized list, because the server's handler thread appends while the test thread
     * reads.
     */
    private final List<String> asked = new Vector<>();
    private HttpServer server;
    private SplashActivity activity;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            // Unscripted paths get an empty 200 body, which HttpUtil returns as "" rather than
            // null.
            byte[] body = replies.getOrDefault(path, "").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("clsdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // Background work then runs on the calling thread instead of the pool, so a request has
        // finished when the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        server.stop(0);
        // PluginHandler's map outlives each test, so the id set by tapBuildStartsUnityAtOnce is
        // cleared here.
        PluginHandler.getInstance().getParams().put("taptap_client_id", "");
        // Passing null restores the JVM's original default time zone after
        // minorIsStoppedExceptInTheHolidayHour changes it.
        TimeZone.setDefault(null);
    }

    /**
     * Scripts a successful init with anti_addiction fixed at 1. For example, init(1, 0, 0) replies
     * {code:0,data:{real_name:1,anti_addiction:1,holiday:0,real_name_use_api:0}}, whose unquoted
     * keys Android's lenient JSON parser accepts.
     */
    private void init(int realName, int holiday, int useApi) {
        replies.put("/api/index/init", String.format("{code:0,data:{real_name:%d,anti_addiction:1,holiday:%d,"
                + "real_name_use_api:%d}}", realName, holiday, useApi));
    }

    private SharedPreferences launch() {
        // Each call builds a fresh activity, while the P_F_PRI preferences it returns persist
        // between launches in the same test.
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return activity.getSharedPreferences("P_F_PRI", 0);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean permissionsAsked() {
        return shadowOf(activity).getLastRequestedPermission() != null;
    }

    /**
     * days shifts the birthday from exactly sixteen years ago: 0 gives age 16, and 1 puts the
     * birthday tomorrow, giving 15. The result is 110101, then yyyyMMdd, then 123X: 18 characters
     * that fit the pattern.
     */
    private static String bornSixteenYearsAgo(int days) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -16);
        birth.add(Calendar.DAY_OF_MONTH, days);
        return String.format("110101%tY%<tm%<td123X", birth);
    }

    private static void submitRealName(String name) {
        // The name field is child 0 and the ID field child 1, as RealNameDialog adds them; the ID
        // is always ADULT.
        LinearLayout form = (LinearLayout) shadowOf(dialog()).getView();
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(ADULT);
        click();
    }

    @Test
    public void launchShowsSplashThenConsentWithItsDocuments() {
        launch();
        assertNotNull(activity.findViewById(activity.getResources().getIdentifier("cl_single_splash_img", "id", activity.getPackageName())));
        AlertDialog consent = dialog();
        String[] documents = {"cl_user_agreement", "cl_privacy_policy"};
        for (int i = 0; i < 2; i++) {
            // BUTTON_NEUTRAL is -3 and BUTTON_NEGATIVE is -2, so i = 0 opens the user agreement
            // and i = 1 the privacy policy, in the order of documents.
            consent.getButton(AlertDialog.BUTTON_NEUTRAL + i).performClick();
            int textId = activity.getResources().getIdentifier(documents[i], "string", activity.getPackageName());
            assertEquals(activity.getString(textId), shadowOf(dialog()).getMessage());
            click();
            assertTrue(consent.isShowing());
        }
    }

    @Test
    public void tapBuildStartsUnityAtOnce() {
        PluginHandler.getInstance().getParams().put("taptap_client_id", "tap-id");
        launch();
        click();
        assertEquals("com.unity3d.player.UnityPlayerActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentIsStoredThenAnsweredPermissionsStartUnity() {
        launch().edit().putBoolean("kia", true).apply();
        click();
        launch();
        assertFalse(dialog().isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.INTERNET", request.requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        // Answers with a denial (-1); the activity still finishes, since PermissionManager does
        // not read grant results.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverRepliesAreFollowedAndErrorsShowTheirToast() {
        init(0, 0, 0);
        launch();
        click();
        assertTrue(permissionsAsked());
        // From here on, init fails with code 3, and every real-name check is refused.
        replies.put("/api/index/init", "{code:3,msg:维护中}");
        replies.put("/api/index/real_name", "{code:1,msg:实名信息不正确}");
        launch();
        assertEquals("抱歉，出错了！\nmsg=维护中\ncode=3", ShadowToast.getTextOfLatestToast());
        AlertDialog realName = dialog();
        submitRealName("张三"); // through the API by default
        assertEquals("实名信息不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(realName.isShowing());
        // With the server gone, HttpUtil returns null; the next launch reports it as a JSON error
        // and shows a new real-name dialog.
        server.stop(0);
        launch();
        assertEquals("JSON解析异常\nresult=null", ShadowToast.getTextOfLatestToast());
        assertNotSame(realName, dialog());
    }

    @Test
    public void realNameRefusesAnEmptyNameThenStoresAVerifiedAdult() {
        // real_name is 1 and real_name_use_api is 0, so the form is checked locally only.
        init(1, 0, 0);
        SharedPreferences prefs = launch();
        click();
        submitRealName("");
        assertTrue(dialog().isShowing());
        submitRealName("张三");
        assertFalse(dialog().isShowing());
        assertEquals(ADULT + "张三true", prefs.getString("kic", "") + prefs.getString("kui", "") + prefs.getBoolean("khrn", false));
        assertTrue(prefs.getBoolean("kia", false) && permissionsAsked());
    }

    @Test
    public void ageFromIdCard() {
        assertEquals(16, TimeUtil.getAgeFromIdCard(bornSixteenYearsAgo(0)));
        assertEquals(15, TimeUtil.getAgeFromIdCard(bornSixteenYearsAgo(1)));
        // Its birth part 20001301 has month 13, so strict parsing gives 0.
        assertEquals(0, TimeUtil.getAgeFromIdCard("110101200013011234"));
    }

    @Test
    public void minorIsStoppedExceptInTheHolidayHour() {
        init(0, 0, 0);
        // khrn set together with a 16-year-old ID makes the launch treat the user as a verified
        // minor.
        launch().edit().putBoolean("khrn", true).putString("kic", bornSixteenYearsAgo(0)).apply();
        click();
        assertEquals("防沉迷提示", shadowOf(dialog()).getTitle());
        assertFalse(permissionsAsked());
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a GMT offset from -12 to +11 that makes the local hour 20. For a UTC hour of 3,
        // (56 - 3) % 24 - 12 = -7, and 3 - 7 = -4, which is 20 on the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (56 - utcHour) % 24 - 12)));
        init(0, 1, 0);
        // The server's current time in seconds, which the poll reads as hour 20 under the zone set
        // above.
        replies.put("/api/index/time", "{data:{time:" + new Date().getTime() / 1000 + "}}");
        launch();
        assertTrue(permissionsAsked());
        // Advancing 60 s runs the one scheduled repeat of the time request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // One init per launch, then the first time request and its repeat; the blocked first
        // launch asked no time.
        assertEquals(List.of("/api/index/init", "/api/index/init", "/api/index/time", "/api/index/time"), asked);
    }
}
