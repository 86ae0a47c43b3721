/*
 * Static helpers shared across the app: per-key preference files, a blocking POST that returns the
 * reply body or null, user text for server result codes, and local logout of the user state held
 * in CapApp's static fields and database row. Other helpers cover VIP and clock checks in seconds,
 * package and screen facts, watermark drawing, zlib compression and Glide image loading. The
 * helpers keep no state of their own: resetAppState clears the login and VIP values in CapApp, and
 * isVip reads them. postBytes blocks on network I/O, so Android needs it called off the main
 * thread.
 */
package app.overlay.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.brasatec.screencap.app.CapApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.Deflater;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.user.db.UserRecord;

/**
 * App-wide static helpers: preferences, server requests, VIP state, device and screen facts.
 */
public class AppHelper {

    /** VIP expiry (seconds) that stands for a permanent licence. */
    public static final long PERMANENT_EXPIRY = 253402185600L;

    /** Base address of the app's server; the system property screencap.server points it elsewhere. */
    public static final String SERVER = System.getProperty("screencap.server", "https://203.0.113.10:2761");

    /** Base address of the uploaded pictures; the system property screencap.images points it elsewhere. */
    public static final String IMAGES = System.getProperty("screencap.images", "https://images.example/");

    /** A row range in a long-capture piece; end -1 = none. */
    public static class Range {
        public int start;
        public int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /** Preferences live one file per key, the file named by the key. */
    public static void savePreference(Context context, String key, String value) {
        // apply() updates the in-memory value at once and writes the file in the background, so a
        // readPreference right after already sees the new value.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String readPreference(Context context, String key) {
        // Returns null when the key was never saved or its file was cleared, so callers test for
        // null; MainActivity treats a null "capsound" as on.
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void clearPreferences(Context context, String key) {
        // Empties the whole file named by key; since savePreference puts just its one key into
        // each file, this removes that single preference.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** POSTs the bytes and returns the reply body, or null on any failure. Blocking. */
    public static byte[] postBytes(SSLSocketFactory client, String url, byte[] body) {
        try {
            // openConnection gives an HttpsURLConnection only for https URLs, so the socket
            // factory applies only to those; a plain http URL goes without it.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(client);
            }
            // Allows 15 s to connect and 15 s between reads; a timeout throws and ends in the null
            // return below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, including other 2xx codes, counts as failure and returns
            // null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until end of stream, keeping the whole reply in memory.
            for (int count; (count = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, count);
            }
            in.close();
            return reply.toByteArray();
        } catch (Exception e) {
            // Every exception, from a malformed URL to a TLS or I/O error, becomes null, so
            // callers cannot tell the causes apart.
            return null;
        }
    }

    /** User text for a server result code. */
    public static String getHintText(int code) {
        // Only codes 2, 3 and 9 have their own text; any other code, such as 5, gets the generic
        // message with the number appended ("操作失败，错误码：5").
        switch (code) {
            case 2:
                return "登录已过期，请重新登录";
            case 3:
                return "网络连接失败，请稍后重试";
            case 9:
                return "该微信号已绑定其它账号，不能重复绑定";
            default:
                return "操作失败，错误码：" + code;
        }
    }

    /** Local logout: forgets the user in memory, in the database and the WeChat-bound flag. */
    public static void resetAppState() {
        // uid 0 is what LoginActivity and MainActivity test for a logged-out user, and configLongA
        // 0 makes isVip false.
        CapApp.uid = 0;
        CapApp.token = 0;
        CapApp.configLongA = 0;
        CapApp.photoVersion = 0;
        CapApp.mobile = "";
        CapApp.nickname = "";
        // Deletes every UserRecord row, so CapApp.init in a later process loads no user.
        SQLite.delete(UserRecord.class).execute();
        clearPreferences(CapApp.appContext, "bindwx");
    }

    public static boolean isVip() {
        // configLongA is in seconds, hence the division. With an expiry of 1700000000, the user is
        // VIP at clock 1699999999 and at exactly 1700000000, but not one second later.
        return CapApp.configLongA >= System.currentTimeMillis() / 1000;
    }

    /** When the server is unreachable: the clock stands before the last server time, so it was set back. */
    public static boolean shouldExit() {
        // Both sides are seconds. With a clock at 1000 s and a stored server time of 1005 s, this
        // returns true.
        return System.currentTimeMillis() / 1000 < CapApp.deadlineMillis;
    }

    public static String getVersionName(Context context) {
        try {
            // Falls back to an empty string when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getInstallTime(Context context) {
        try {
            // firstInstallTime is in epoch milliseconds; 0 marks a failed lookup.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceInfo() {
        // The model and the Secure ANDROID_ID are joined by an underscore. CapApp.init adds one
        // more underscore and uses the result as the expected prefix of pref "vipinfo", so a value
        // saved on another device or model does not match.
        return Build.MODEL + "_" + Settings.Secure.getString(CapApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Day key, e.g. 20240131. */
    public static String formatDate(long millis) {
        // The device's default time zone decides the day, so the same millis can give different
        // keys in different zones.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
    }

    public static String formatExpiryDate(long millis) {
        // PERMANENT_EXPIRY is in seconds, so it is scaled to milliseconds before the comparison;
        // any time at or past it shows "永久" instead of a date. MainActivity passes configLongA *
        // 1000.
        return millis >= PERMANENT_EXPIRY * 1000 ? "永久" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's page in the given market (any market when null); false on failure. */
    public static boolean openMarket(Context context, String appPackage, String marketPackage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
            // A null marketPackage leaves the intent open to any app that handles market: links.
            // If no app handles it, startActivity throws ActivityNotFoundException and the method
            // returns false.
            intent.setPackage(marketPackage);
            // NEW_TASK lets a non-activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the system installer; needs a FileProvider with authority "<package>.fileprovider". */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // GRANT_READ_URI_PERMISSION lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        // Looks the dimension up by name among the framework's resources; getIdentifier returns 0
        // when no such name exists, and the height is then 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static boolean isMiui(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Covers the canvas with a grid of the text: size in sp, gap between copies in dp. */
    public static void drawWatermark(Context context, Canvas canvas, int color, int textSizeSp, int gapDp, String text) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Text size and gap are converted to pixels using the display metrics; for example, 14 sp
        // at a scaledDensity of 2 gives 28 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, metrics));
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gapDp, metrics);
        // Each copy advances by its text width plus the gap across, and each row by the text size
        // plus the gap down. With text 100 px wide, a size of 28 px and a 20 px gap, copies start
        // 120 px apart and rows 48 px apart, the first baseline at y = 48 and the first copy at x
        // = 10.
        float stepX = paint.measureText(text) + gap;
        float stepY = paint.getTextSize() + gap;
        // y is the text baseline, so starting one step down keeps the first row's glyphs inside
        // the canvas; the last copy in a row may run past the right edge and is clipped.
        for (float y = stepY; y < canvas.getHeight(); y += stepY) {
            for (float x = gap / 2; x < canvas.getWidth(); x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
    }

    /** zlib-deflates the bytes (read back with Inflater). */
    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The output buffer starts at the input size and grows if the data does not shrink.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[4096];
        // deflate returns how many bytes it placed in the buffer, possibly 0; finished() turns
        // true only after finish() was called and all input has been written out.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end() frees the native zlib memory now rather than at garbage collection.
        deflater.end();
        return out.toByteArray();
    }

    public static void loadImage(Context context, ImageView view, String url, RequestListener<Drawable> listener) {
        // Glide ties the request to the context's lifecycle and replaces any earlier load into the
        // same view; the listener hears of success or failure.
        Glide.with(context).load(url).listener(listener).into(view);
    }
}
