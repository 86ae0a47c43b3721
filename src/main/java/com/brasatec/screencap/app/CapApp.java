package com.brasatec.screencap.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.overlay.permission.AppHelper;
import app.user.db.UserRecord;

/**
 * The application: process-wide state of the logged-in user and the app, all static.
 */
public class CapApp extends Application {

    /** WeChat app id (placeholder; the real one is not in the code). */
    public static final String WX_APP_ID = "wx0000000000000000";

    /** Seconds the app may run without reaching the server after a successful check. */
    public static final long OFFLINE_SECONDS = 7 * 24 * 3600;

    public static Context appContext;

    /** User id; 0 = not logged in. */
    public static int uid;
    /** Session token. */
    public static int token;
    /** VIP expiry, epoch seconds. */
    public static long configLongA;
    /** Avatar version; 0 = no avatar. */
    public static long photoVersion;
    /** Mobile number. */
    public static String mobile = "";
    /** Nickname. */
    public static String nickname = "";

    public static IWXAPI wxApi;
    /** WeChat auth result waiting for BaseActivity.onResume. */
    public static SendAuth.Resp wxAuthResp;

    public static int themeValue;
    public static boolean isInitialized = true;
    public static boolean isEnabled;
    public static boolean initStatus;
    /** Last server time (seconds), pref "time". */
    public static long deadlineMillis;
    /** Beyond this time (seconds) an unreachable server ends the app. */
    public static long offlineDeadline;

    public static List<Activity> activeActivities = new ArrayList<>();
    public static boolean isExiting;

    /** Gallery image-size cache and its dirty flag. */
    public static SerializableLongMap imageSizeCache;
    public static boolean sizeCacheDirty;

    private static boolean userLoaded;

    public static class SerializableLongMap {
        public HashMap<Long, Long> longMap = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        FlowManager.init(this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        init();
    }

    /**
     * Loads the stored user row and the offline deadline, once per process. A stored user gets
     * its profile synced again (pref "sync").
     */
    public static synchronized void init() {
        if (userLoaded) {
            return;
        }
        userLoaded = true;
        UserRecord user = SQLite.select().from(UserRecord.class).querySingle();
        if (user != null) {
            uid = user.uid;
            token = user.token;
            configLongA = user.vipExpire;
            photoVersion = user.photo;
            mobile = user.mobile == null ? "" : user.mobile;
            nickname = user.nickname == null ? "" : user.nickname;
            AppHelper.savePreference(appContext, "sync", "1");
        }
        String vipInfo = AppHelper.readPreference(appContext, "vipinfo");
        String prefix = AppHelper.getDeviceInfo() + "_";
        if (vipInfo != null && vipInfo.startsWith(prefix)) {
            offlineDeadline = Long.parseLong(vipInfo.substring(prefix.length()));
        }
    }

    /** The client AppHelper.postBytes sends with: the TLS socket factory of every request. */
    public static SSLSocketFactory getHttpClient() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    /** Records a successful server check on this device: the app may run offline for a while. */
    public static void saveVipInfo(String deviceInfo) {
        offlineDeadline = System.currentTimeMillis() / 1000 + OFFLINE_SECONDS;
        AppHelper.savePreference(appContext, "vipinfo", deviceInfo + "_" + offlineDeadline);
    }

    public static void setDeviceInfo(String deviceInfo) {
        CrashReport.setDeviceId(appContext, deviceInfo);
    }

    public static void exitApp() {
        isExiting = true;
        for (Activity activity : activeActivities) {
            activity.finish();
        }
        activeActivities.clear();
    }

    /**
     * Finds where a new long-capture piece continues the previous one, for the scroll distance d
     * whose rows match: row seam + d of the previous piece shows row seam of the new one. The seam
     * sits at row {@code top} of the new piece, or higher when the scroll is too long for that
     * (never above top - blockHeight). Rows within {@code bottomOffset} of the bottom (fixed bars)
     * are not compared; at most {@code blockHeight} rows are, at least a quarter of them. The
     * smallest matching d wins.
     *
     * @return {previous start, previous end, new start, new end}, inclusive rows; previous end -1
     * when nothing matches
     */
    public static int[] findOverlap(int top, int bottomOffset, int blockHeight, int[] lastHash, int[] newHash) {
        int limit = Math.min(lastHash.length, newHash.length) - bottomOffset;
        int minRows = Math.max(1, blockHeight / 4);
        int highestSeam = Math.max(0, top - blockHeight);
        for (int d = 0; limit - d - highestSeam >= minRows; d++) {
            int seam = Math.max(highestSeam, Math.min(top, limit - d - minRows));
            int end = seam + Math.min(blockHeight, limit - d - seam);
            int y = seam;
            while (y < end && newHash[y] == lastHash[y + d]) {
                y++;
            }
            if (y == end) {
                return new int[]{0, seam + d - 1, seam, newHash.length - 1};
            }
        }
        return new int[]{0, -1, top, newHash.length - 1};
    }
}
