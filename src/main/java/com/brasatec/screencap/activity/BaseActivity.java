/*
 * Base activity for every screen in the app, adding shared behaviour on top of AppCompatActivity.
 * The lifecycle callbacks drive it: onCreate applies the theme, status-bar colour and orientation
 * and registers with EventBus and CapApp.activeActivities. onResume handles a pending forced
 * update, the fingerprint gate, checkUpdate, deferred loading dismissal and a stored auth
 * response. checkUpdate runs on a background thread and posts UI work back with runOnUiThread. It
 * shares static state across all activities (needUpdateCheck, lastCheckDate, updateChecking) and
 * keeps its data in preferences such as "time", "checkupdt", "tipid", "lview", "lw" and "openinf".
 * startActivity and finish pair a slide-in animation with its mirror image.
 */
package com.brasatec.screencap.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.protobuf.ByteString;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import app.net.UpdateRequest;
import app.net.UpdateResponse;
import app.capture.ui.WechatBindTask;
import app.capture.ui.WxLoginTask;
import app.dialog.BackExitDialogFragment;
import app.dialog.FingerprintDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.UpdateDialogFragment;
import app.overlay.permission.AppHelper;
import app.overlay.permission.PermissionChecker;
import app.capture.ui.DismissClickListener2;
import app.capture.ui.DialogConfirmListener;
import app.capture.ui.WechatLoginClickListener;
import app.capture.ui.DismissClickListener;
import app.capture.ui.OptionalRunnableClickListener;
import app.capture.ui.ProfileSyncTask;
import app.user.db.UserRecord;
import app.user.db.UserTable;
import common.text.StringUtils;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BaseActivity
 *
 * 所有页面的基类，
 *
 * 负责页面切换动画、主题设置、每日检查更新与会员状态同步、权限申请结果处理以及各类提示对话框的显示。
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Process-wide and starts true. The first reply that the server accepts clears it, so only the
     * first successful check in a process refreshes server time and membership fields; later
     * checks only look at versions and tips.
     */
    public static boolean needUpdateCheck = true;
    /**
     * Date string from AppHelper.formatDate, set each time a check result is recorded. The same
     * value is saved under "checkupdt", which decides whether a later check today can skip the
     * server.
     */
    public static String lastCheckDate = "";
    /**
     * Static re-entry guard, so at most one update thread runs across all activities. checkUpdate
     * sets it before starting the thread and the thread clears it on its normal exit paths.
     */
    public static boolean updateChecking = false;
    /**
     * One loading dialog per activity, shown and hidden only through setLoading and found again in
     * onResume by the "waiting" tag.
     */
    public BackExitDialogFragment loadingDialog = new BackExitDialogFragment();
    /**
     * Set when a hide request arrives after state was saved, since dismissing then is not allowed.
     * It is kept across recreation through the "hideloading" bundle key and acted on in the next
     * onResume.
     */
    public boolean loadingDismissPending = false;
    /**
     * Created lazily in onStart for the two storage permissions. onRequestPermissionsResult
     * ignores results while it is still null.
     */
    public PermissionChecker permissionHelper;
    /**
     * Work to run once request 1232 reports every permission granted. It is cleared when the user
     * declines or permissions stay missing, so it never runs twice.
     */
    public Runnable pendingPermissionAction;

    /**
     * Calls the platform startActivity directly and skips the slide animation added by the
     * override below.
     */
    public void startActivitySuper(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Status 1 or 2 means a required update: the key is saved and the blocking too-low dialog is
     * shown. Any other status shows an optional dialog whose second button only closes it. For the
     * required case the value is "currentVersion_apkName"; for example current "3.2" and offered
     * "3.5" give "3.2_3.5". onResume reads a "forceupdate" value of that shape back and reopens
     * the blocking dialog.
     */
    public void showUpdateDialog(final String apkName, String releaseNote, final boolean forceExit, int status) {
        if(status == 1 || status == 2) {
            AppHelper.savePreference(this, "forceupdate", AppHelper.getVersionName(this) + "_" + apkName);
            showVersionTooLowDialog(apkName);
        } else {
            // The server separates release-note lines with '|'. Each one becomes a newline before
            // display.
            releaseNote = releaseNote.replace("|", "\n");
            final MessageDialogFragment fragment = new MessageDialogFragment();

            // The body is the formatted update message. The release note is appended after a blank
            // line only when it is non-empty.
            fragment.setContent(getString(R.string.app_name), String.format(getString(R.string.msg_update), apkName) + (TextUtils.isEmpty(releaseNote) ? "" : StringUtils.concat("\n\n", releaseNote)), getString(R.string.update_top), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    // With forceExit false and any of the four listed store packages installed,
                    // the user goes to the store page for this package. Otherwise, or when
                    // forceExit is true, the in-app download dialog opens and stays open on
                    // dismiss (exitOnDismiss false).
                    if (!forceExit && (AppHelper.isAppInstalled(BaseActivity.this, "com.huawei.appmarket") ||
                            AppHelper.isAppInstalled(BaseActivity.this, "com.xiaomi.market") || AppHelper.isAppInstalled(BaseActivity.this, "com.bbk.appstore")
                            || AppHelper.isAppInstalled(BaseActivity.this, "com.oppo.market"))) {
                        // openMarket returning false means no store page could be opened, and only
                        // then is the failure toast shown.
                        if (!AppHelper.openMarket(BaseActivity.this, BaseActivity.this.getPackageName(), null)) {
                            Toast.makeText(BaseActivity.this, getString(R.string.msgMarketFailed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UpdateDialogFragment dialogFmt = new UpdateDialogFragment();
                        dialogFmt.apkName = apkName;
                        dialogFmt.exitOnDismiss = false;
                        dialogFmt.show(BaseActivity.this.getSupportFragmentManager(), "dldlg");
                    }
                }
            }, getString(R.string.msg_update_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                }
            }, null, null);

            // The user cannot dismiss the dialog by tapping outside or pressing back; only its two
            // buttons close it.
            fragment.cancelable = false;
            fragment.show(getSupportFragmentManager(), "msgdlg");
        }
    }

    /**
     * Plain finish without the closing animation chosen in the override below.
     */
    public void finishSuper() {
        super.finish();
    }

    /**
     * overridePendingTransition has to follow super.finish() to replace the exit animation. The
     * splash screen closes with no animation and every other screen slides out the reverse way of
     * startActivity.
     */
    @Override
    public void finish() {
        super.finish();

        if(!(this instanceof SplashActivity)) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Returns false only when the activity is destroyed or its state is saved, which is when a
     * fragment cannot be shown. Callers then leave the tip unrecorded so it can be shown later.
     * Returns true once the dialog is shown, and also in the PurchaseActivity case, where nothing
     * is shown.
     */
    public boolean showTipDialog(final int tipId, String message) {
        if(isDestroyed() || getSupportFragmentManager().isStateSaved()) {
            return false;
        }

        // Ids below 20000 get a second button that opens PurchaseActivity. On PurchaseActivity
        // itself the dialog is skipped but true is still returned, so the caller records the tip
        // as seen.
        if(tipId < 20000) {
            if(this instanceof PurchaseActivity) {
                return true;
            }

            final MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setContent(getString(R.string.app_name), message, getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, getString(R.string.purchase), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(BaseActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                }
            }, null, null);
            dialog.cancelable = false;
            dialog.show(getSupportFragmentManager(), "msgdlg");
        } else {
            // Ids of 20000 and above are informational and only offer an OK button.
            final MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setContent(getString(R.string.app_name), message, getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, null, null, null, null);
            dialog.cancelable = false;
            dialog.show(getSupportFragmentManager(), "msgdlg");
        }

        return true;
    }

    /**
     * Gate and launch for the update and membership check; the network work happens on the thread
     * started below. The splash screen never triggers it. It is called from onResume, so it can
     * run on every resume, but the static updateChecking flag stops overlapping runs.
     */
    public void checkUpdate(){
        if(this instanceof SplashActivity) {
            return;
        }

        // Today's date in AppHelper.formatDate form. The thread compares it with the saved
        // "checkupdt" value to decide whether the server can be skipped today.
        String currentDate = AppHelper.formatDate(System.currentTimeMillis());
        lastCheckDate.equals(currentDate);

        if (updateChecking) {
            return;
        }

        updateChecking = true;

        // When CrashReport still has the default user id "unknown", the app install time is used
        // as the id so crash reports can be grouped per install.
        if(CrashReport.getUserId().equals("unknown")) {
            CrashReport.setUserId(StringUtils.newBuilder("").append(AppHelper.getInstallTime(this)).toString());
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // CapApp.init() runs on this worker thread before any CapApp field is read or sent
                // in the request below.
                CapApp.init();
                String lastTimeString = AppHelper.readPreference(getApplicationContext(), "time");
                String lastReqTimeString = AppHelper.readPreference(getApplicationContext(), "checkupdt");

                // The cached server time is reused only if one was saved. Without "time" the
                // server is always asked, even when a check date exists.
                if(lastTimeString != null) {
                    CapApp.deadlineMillis = Long.parseLong(lastTimeString);

                    // 当天已检查过，不再请求服务器
                    if(lastReqTimeString != null && lastReqTimeString.equals(currentDate)) {
                        // The guard is released before the early return, because this path never
                        // reaches the reset at the end of run().
                        updateChecking = false;

                        // The same-day path still refreshes MainActivity settings and may ask for
                        // a rating. That UI work is posted to the main thread.
                        if (BaseActivity.this instanceof MainActivity) {
                            BaseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity)BaseActivity.this).refreshSettings();

                                    // "openinf" is stored as "epochSeconds_count". The count read
                                    // here is increased by one before the test.
                                    String openInf = AppHelper.readPreference(BaseActivity.this, "openinf");
                                    if (!TextUtils.isEmpty(openInf)) {
                                        String[] openInfs = openInf.split("_");
                                        int openTimes = Integer.parseInt(openInfs[1]) + 1;
                                        long lastOpenTime = Long.parseLong(openInfs[0]);
                                        final long now = System.currentTimeMillis() / 1000;

                                        // Both limits must be met: at least 864000 s (10 days)
                                        // since the stored time, and stored count + 1 >= 10. For
                                        // example a stored "1700000000_9" qualifies from
                                        // 1700864000 onwards.
                                        if (((now - lastOpenTime) >= (10 * 24 * 60 * 60)) && openTimes >= 10) {
                                            final MessageDialogFragment dialog = new MessageDialogFragment();
                                            dialog.setContent(getString(R.string.app_name), "感谢您对长截屏APP的支持，如果您觉得长截屏APP还不错的话，就给个五星好评吧！",
                                                    "去评分", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();

                                                            // Rating pushes the stored time ten days into the
                                                            // future and resets the count to 1. The next prompt
                                                            // therefore needs at least 20 days to pass and 8
                                                            // more counted opens, because count + 1 must reach
                                                            // 10 again.
                                                            AppHelper.savePreference(BaseActivity.this, "openinf", StringUtils.newBuilder("").append(now + (10 * 24 * 60 *
                                                                    60)).append("_1").toString());

                                                            if (!AppHelper.openMarket(BaseActivity.this, BaseActivity.this.getPackageName(), null)) {
                                                                Toast.makeText(BaseActivity.this, getString(R.string.msgOpenMarketFailed), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }, "下次", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();

                                                            // "Later" stores now with count 10. count + 1 = 11
                                                            // already passes the count test, so the prompt comes
                                                            // back as soon as 10 days have passed.
                                                            AppHelper.savePreference(BaseActivity.this, "openinf", StringUtils.newBuilder("").append(now).append("_10").toString());
                                                        }
                                                    }, null, null);
                                            dialog.cancelable = false;
                                            dialog.show(getSupportFragmentManager(), "msgdlg");
                                        }
                                    }
                                }
                            });
                        }

                        return;
                    }
                }

                // 组装更新请求
                UpdateRequest.Builder requestParser = UpdateRequest.newBuilder();

                // Channel and version are joined as "channel_version" and sent UTF-8 encoded as
                // one field.
                ByteString channelId = ByteString.copyFromUtf8(CrashReport.getAppChannel() + "_" + AppHelper.getVersionName(BaseActivity.this));
                requestParser.setChannel(channelId);

                long installTime = AppHelper.getInstallTime(BaseActivity.this);
                requestParser.setInstallTime(installTime);

                // true only on a device that has never saved a check date under "checkupdt".
                boolean tipFlag = lastReqTimeString == null;
                requestParser.setTipFlag(tipFlag);

                String deviceInfo = AppHelper.getDeviceInfo();
                ByteString deviceInfoObj = ByteString.copyFromUtf8(deviceInfo);
                requestParser.setDeviceInfo(deviceInfoObj);

                // Stays 0 when the package lookup fails. Otherwise it is the hashCode of the first
                // signing signature.
                int checkHash = 0;
                try {
                    checkHash = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode();
                } catch (PackageManager.NameNotFoundException e) {

                }
                requestParser.setSignatureHash(checkHash);

                // configLongA is compared with the current time in seconds. The flag is true while
                // it is at or after now.
                boolean vipChecked = CapApp.configLongA >= (System.currentTimeMillis() / 1000);
                requestParser.setVipValid(vipChecked);

                boolean needCheckFlag = needUpdateCheck;
                requestParser.setNeedCheck(needCheckFlag);

                int uid = CapApp.uid;
                requestParser.setUid(uid);

                int token = CapApp.token;
                requestParser.setToken(token);

                UpdateRequest request = requestParser.build();

                String cgiUrl = AppHelper.SERVER + "/getLastUpdate2";

                // A null result means the request failed. That leads to the offline branch in the
                // else block below.
                byte[] result = AppHelper.postBytes(CapApp.getHttpClient(), cgiUrl, request.toByteArray());
                if (result != null) {
                    // "lw" is cleared on any answer from the server, so the offline-expiry check
                    // further down starts fresh the next time the server cannot be reached.
                    AppHelper.clearPreferences(BaseActivity.this, "lw");

                    try {
                        UpdateResponse reply = UpdateResponse.parseFrom(result);

                        // Only code 0 is processed further. Any other code skips every state
                        // update, while the updateChecking reset still happens at the end of
                        // run().
                        if (reply.getCode() != 0) {

                        } else {
                            CapApp.saveVipInfo(AppHelper.getDeviceInfo());

                            // When the server asks for an exit, the app closes on the main thread
                            // and nothing else from this reply is applied.
                            if (reply.getExitRequired()) {
                                BaseActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CapApp.exitApp();
                                    }
                                });
                                return;
                            }

                            // 只有会员状态查询失败时才为 false
                            boolean statusOk = false;

                            // Server time, ad flag and membership fields are taken from the reply
                            // only on the first successful check of the process.
                            if (needUpdateCheck) {
                                CapApp.deadlineMillis = reply.getServerTime();

                                AppHelper.savePreference(getApplicationContext(), "time", "" + reply.getServerTime());

                                AppHelper.savePreference(getApplicationContext(), "showad", "" + reply.getShowAd());

                                // Without a logged-in uid (0) there is no membership to check, so
                                // the status counts as fine.
                                if (CapApp.uid != 0) {
                                    if (reply.getStatus() == 0) {
                                        if (!reply.getVipDisabled()) {
                                            // The in-memory CapApp fields are set here. The async
                                            // update below writes the same four values to the
                                            // UserRecord row whose uid matches CapApp.uid.
                                            CapApp.configLongA = reply.getVipExpire();
                                            CapApp.mobile = new String(reply.getMobile().toStringUtf8());
                                            CapApp.nickname = new String(reply.getNickname().toStringUtf8());
                                            CapApp.photoVersion = reply.getPhoto();

                                            new AsyncQuery<>(
                                                new Where(
                                                new Update<>(UserRecord.class).set(
                                                        UserTable.VIPEXPIRE_COLUMN.eq(reply.getVipExpire()),
                                                        UserTable.MOBILE_COLUMN.eq(reply.getMobile().toStringUtf8()),
                                                        UserTable.NICKNAME_COLUMN.eq(reply.getNickname().toStringUtf8()),
                                                        UserTable.PHOTO_COLUMN.eq(reply.getPhoto())
                                                ),
                                                new SQLOperator[]{UserTable.UID_COLUMN.eq(CapApp.uid)})
                                            ).execute();

                                            // A still-valid membership clears the "tvipexpr"
                                            // marker that is set when a membership has lapsed.
                                            if (AppHelper.isVip()) {
                                                AppHelper.clearPreferences(BaseActivity.this.getApplicationContext(), "tvipexpr");
                                            }

                                            if(BaseActivity.this instanceof MainActivity) {
                                                BaseActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((MainActivity)BaseActivity.this).refreshSettings();
                                                    }
                                                });
                                            }
                                        } else {
                                            // The membership is disabled on the server, so the
                                            // user sees the hint toast and local app state is
                                            // reset. statusOk still becomes true, so the version
                                            // and tip handling below continues.
                                            BaseActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(BaseActivity.this, AppHelper.getHintText(2), Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                            AppHelper.resetAppState();

                                            if(BaseActivity.this instanceof MainActivity) {
                                                BaseActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((MainActivity)BaseActivity.this).refreshSettings();
                                                    }
                                                });
                                            }
                                        }

                                        statusOk = true;
                                    }
                                } else {
                                    statusOk = true;
                                }
                            } else {
                                statusOk = true;
                            }

                            // Cleared for the rest of the process whatever the membership outcome
                            // was.
                            needUpdateCheck = false;

                            if(statusOk) {
                                // Version names are compared as plain strings, character by
                                // character. A positive result means the server offers a newer
                                // version; for example "2.1" compared with "2.0" gives a positive
                                // value.
                                if (reply.getVersionName().toStringUtf8().compareTo(AppHelper.getVersionName(BaseActivity.this)) > 0) {
                                    BaseActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The check date is saved only once the dialog can
                                            // actually be shown. If it cannot, "checkupdt" is left
                                            // unchanged and a later check asks the server again.
                                            if (BaseActivity.this.isDestroyed() || BaseActivity.this.getSupportFragmentManager().isStateSaved()) {
                                                return;
                                            }

                                            lastCheckDate = AppHelper.formatDate(System.currentTimeMillis());
                                            AppHelper.savePreference(getApplicationContext(), "checkupdt", lastCheckDate);

                                            BaseActivity.this.showUpdateDialog(reply.getVersionName().toStringUtf8(),
                                                    reply.getReleaseNote().toStringUtf8(), reply.getForceUpdate(), reply.getUpdateType());
                                        }
                                    });
                                } else {
                                    lastCheckDate = AppHelper.formatDate(System.currentTimeMillis());
                                    AppHelper.savePreference(getApplicationContext(), "checkupdt", lastCheckDate);

                                    // Tip ids above 0 carry a server message. An id not yet stored
                                    // under "tipid" is always shown, once; a repeated id is shown
                                    // again only when it is below 5000.
                                    if (reply.getTipId() > 0) {
                                        final int tipId = reply.getTipId();

                                        String lastTipId = AppHelper.readPreference(getApplicationContext(), "tipid");

                                        // The saved id is parsed as a long and narrowed to int
                                        // before it is compared with the new id.
                                        if(lastTipId == null || (int)Long.parseLong(lastTipId) != tipId) {
                                            BaseActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (showTipDialog(tipId, reply.getTipMessage().toStringUtf8())) {
                                                        AppHelper.savePreference(getApplicationContext(), "tipid", String.format("%d", tipId));
                                                        long lastViewTime = System.currentTimeMillis() / 1000;
                                                        AppHelper.savePreference(getApplicationContext(), "lview", "" + lastViewTime);
                                                    }
                                                }
                                            });
                                        } else if(tipId < 5000) {
                                            // With no saved "lview" time, the last view counts as
                                            // 0 seconds, so the interval test always passes.
                                            String lastViewTimeString = AppHelper.readPreference(getApplicationContext(), "lview");
                                            long lastViewTime = 0;
                                            if (lastViewTimeString != null) {
                                                lastViewTime = Long.parseLong(lastViewTimeString);
                                            }

                                            long nowTime = System.currentTimeMillis() / 1000;
                                            // 提示编号的后两位是再次提示的间隔天数
                                            int daysInterval = tipId % 100;

                                            // The interval is the id modulo 100, in days. For
                                            // example tip 1203 gives 3 days = 259200 s, so it
                                            // repeats once more than 259200 s have passed since
                                            // the last view.
                                            if ((nowTime - lastViewTime) > (daysInterval * 24 * 60 * 60)) {
                                                BaseActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (showTipDialog(tipId, reply.getTipMessage().toStringUtf8())) {
                                                            long lastViewTime = System.currentTimeMillis() / 1000;
                                                            AppHelper.savePreference(getApplicationContext(), "lview", "" + lastViewTime);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } else if (BaseActivity.this instanceof MainActivity && !AppHelper.isVip() &&
                                            CapApp.configLongA > 0) {
                                        String tVipExpr = AppHelper.readPreference(BaseActivity.this.getApplicationContext(), "tvipexpr");
                                        if (tVipExpr == null) {
                                            AppHelper.savePreference(BaseActivity.this.getApplicationContext(), "tvipexpr", "1");
                                        }
                                    }
                                }
                            } else {
                                // statusOk false means the account status check failed for a
                                // logged-in user. State is reset on the main thread and the user
                                // is told why.
                                BaseActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (BaseActivity.this.isDestroyed() || BaseActivity.this.getSupportFragmentManager().isStateSaved()) {
                                            return;
                                        }

                                        AppHelper.resetAppState();

                                        if(BaseActivity.this instanceof MainActivity) {
                                            ((MainActivity)BaseActivity.this).refreshSettings();
                                        }

                                        lastCheckDate = AppHelper.formatDate(System.currentTimeMillis());
                                        AppHelper.savePreference(getApplicationContext(), "checkupdt", lastCheckDate);

                                        int status = reply.getStatus();
                                        final MessageDialogFragment dialog = new MessageDialogFragment();
                                        // Status 3 shows the disabled-account message with OK
                                        // only. Every other status offers login, and the status is
                                        // passed to the login listener.
                                        if (status == 3) {
                                            dialog.setContent(getString(R.string.app_name), getString(R.string.msg_account_disabled), getString(R.string.ok),
                                                    new DismissClickListener(BaseActivity.this, dialog), null, null, null, null);
                                            dialog.cancelable = false;
                                        } else {
                                            dialog.setContent(getString(R.string.app_name), getString(R.string.tip_need_login), getString(R.string.action_login),
                                                    new WechatLoginClickListener(BaseActivity.this, dialog, status), getString(R.string.cancel),
                                                    new DismissClickListener2(BaseActivity.this, dialog), null, null);
                                            dialog.cancelable = false;
                                        }
                                        dialog.show(getSupportFragmentManager(), "msgdlg");
                                    }
                                });
                            }

                            // A non-empty notice is kept under "cs". An empty one removes any
                            // earlier notice.
                            ByteString notice = reply.getNotice();
                            if (notice != null && !TextUtils.isEmpty(notice.toStringUtf8())) {
                                AppHelper.savePreference(BaseActivity.this.getApplicationContext(),
                                        "cs", reply.getNotice().toStringUtf8());
                            } else {
                                AppHelper.clearPreferences(BaseActivity.this.getApplicationContext(), "cs");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // While offline, AppHelper.shouldExit decides whether the app closes at once.
                    if (AppHelper.shouldExit()) {
                        BaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CapApp.exitApp();
                            }
                        });
                        return;
                    }

                    // Once the current time in seconds is past CapApp.offlineDeadline, a failed
                    // request ends with a non-cancelable connection error whose button exits the
                    // app.
                    if (System.currentTimeMillis() / 1000 > CapApp.offlineDeadline) {
                        final MessageDialogFragment dialog = new MessageDialogFragment();
                        dialog.setContent("错误", "连接服务器失败", getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        CapApp.exitApp();
                                    }
                                }, null, null, null, null);
                        dialog.cancelable = false;
                        dialog.show(getSupportFragmentManager(), "msgdlg");
                        return;
                    }

                    // For VIP users offline, "lw" holds the yyyyMMdd date of the first failed day.
                    // A failure on a later date, with no successful reply in between to clear
                    // "lw", resets state and shows the expiry message.
                    if(AppHelper.isVip()) {
                        String logState = AppHelper.readPreference(BaseActivity.this, "lw");
                        String nowTime = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
                        if (!TextUtils.isEmpty(logState)) {
                            if (!logState.equals(nowTime)) {
                                BaseActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (BaseActivity.this.isDestroyed() || BaseActivity.this.getSupportFragmentManager().isStateSaved()) {
                                            return;
                                        }

                                        AppHelper.resetAppState();

                                        if(BaseActivity.this instanceof MainActivity) {
                                            ((MainActivity)BaseActivity.this).refreshSettings();
                                        }

                                        final MessageDialogFragment dialog = new MessageDialogFragment();
                                        dialog.setContent(getString(R.string.app_name), getString(R.string.msgExpire), getString(R.string.ok), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                }, null, null, null, null);
                                        dialog.cancelable = false;
                                        dialog.show(getSupportFragmentManager(), "msgdlg");
                                    }
                                });
                            }
                        } else {
                            // The first failed day only records the date, so membership stays
                            // active for the rest of that day.
                            AppHelper.savePreference(BaseActivity.this, "lw", nowTime);
                        }
                    }
                }

                // Normal end of the worker. It releases the static guard so the next resume can
                // check again.
                updateChecking = false;
            }
        }).start();
    }

    /**
     * Blocking prompt for a required update. Upgrading opens the download dialog with
     * exitOnDismiss set, and cancelling exits the app, so the app cannot be used until it is
     * updated.
     */
    public void showVersionTooLowDialog(final String apkName) {
        final MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setContent(getString(R.string.app_name), "版本过低，请升级后使用", "升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UpdateDialogFragment dialogFmt = new UpdateDialogFragment();
                dialogFmt.apkName = apkName;
                dialogFmt.exitOnDismiss = true;
                dialogFmt.show(BaseActivity.this.getSupportFragmentManager(), "dldlg");
            }
        }, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CapApp.exitApp();
            }
        }, null, null);
        dialog.cancelable = false;
        dialog.show(getSupportFragmentManager(), "msgdlg");
    }

    /**
     * Showing clears any pending hide and skips show() if the dialog is already added. Hiding
     * while state is saved only sets loadingDismissPending, and onResume finishes the hide later.
     */
    public void setLoading(boolean isLoading) {
        if(isLoading) {
            loadingDismissPending = false;
            if(!loadingDialog.isAdded()) {
                loadingDialog.show(getSupportFragmentManager(), "waiting");
            }
        } else {
            if(!isDestroyed()) {
                if(getSupportFragmentManager().isStateSaved()) {
                    loadingDismissPending = true;
                } else {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 7777 with RESULT_OK installs the APK path stored under "toinst", if one is
        // present.
        if(requestCode == 7777) {
            if(resultCode == RESULT_OK) {
                SharedPreferences settings = getSharedPreferences("toinst", Context.MODE_PRIVATE);
                String installMsg = settings.getString("toinst", null);
                if(!TextUtils.isEmpty(installMsg)) {
                    AppHelper.installApk(this, installMsg);
                }
            }
        }
    }

    /**
     * The theme has to be set before super.onCreate so that views and attributes resolve against
     * it. CapApp.themeValue 1 to 7 picks a numbered theme; any other value, including 50, uses the
     * base AppTheme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int themeRes;
        switch (CapApp.themeValue) {
            case 1:
                themeRes = R.style.AppTheme_Theme1;
                break;
            case 2:
                themeRes = R.style.AppTheme_Theme2;
                break;
            case 3:
                themeRes = R.style.AppTheme_Theme3;
                break;
            case 4:
                themeRes = R.style.AppTheme_Theme4;
                break;
            case 5:
                themeRes = R.style.AppTheme_Theme5;
                break;
            case 6:
                themeRes = R.style.AppTheme_Theme6;
                break;
            case 7:
                themeRes = R.style.AppTheme_Theme7;
                break;
            default:
                themeRes = R.style.AppTheme;
                break;
        }
        setTheme(themeRes);

        super.onCreate(savedInstanceState);

        int apiVer = Build.VERSION.SDK_INT;

        // Portrait is locked on every API level except 26, where the requested orientation is left
        // alone.
        if(apiVer != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The gallery draws behind a translucent navigation bar and keeps the default status bar.
        // Every other screen colours the status bar.
        if(this instanceof GalleryActivity) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);

            if(this instanceof SplashActivity) {
                // Theme value 50 uses the theme's colorPrimary; all other values give a white
                // status bar, for the splash screen and the rest alike. Screens other than splash
                // also use colorPrimary on API 22 and lower, because light status-bar icons only
                // exist from API 23.
                getWindow().setStatusBarColor(CapApp.themeValue == 50 ? tv.data : Color.WHITE);
            } else {
                getWindow().setStatusBarColor((CapApp.themeValue == 50 || (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)) ? tv.data : Color.WHITE);
            }
        }

        // Restores a hide request that was still pending when the previous instance saved its
        // state.
        if(savedInstanceState != null) {
            loadingDismissPending = savedInstanceState.getBoolean("hideloading");
        }

        if((this instanceof SplashActivity) || this instanceof GalleryActivity) {
            // The light status-bar flag is removed on splash and gallery so their status-bar icons
            // are drawn light. The flag exists only from API 23.
            if (apiVer >= android.os.Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Registration is undone in onDestroy. EventBus requires at least one @Subscribe method on
        // the class, which onEvent provides.
        EventBus.getDefault().register(this);

        CapApp.activeActivities.add(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // While CapApp.isExiting is set, this activity is left in CapApp.activeActivities.
        if (!CapApp.isExiting) {
            CapApp.activeActivities.remove(this);
        }
    }

    /**
     * Receives each String posted to the default EventBus on the main thread, but only while this
     * activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if(!isDestroyed() && getSupportFragmentManager().isStateSaved()) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles only request code 1232. Nothing happens until onStart has created permissionHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(permissionHelper == null) {
            return;
        }

        switch (requestCode) {
            case 1232: {
                // 0：全部已授予；1：有被拒绝但仍可再次申请；2：有被拒绝且不会再弹出申请
                int checkResult;
                // Empty or null arrays mean the request ended without an answer, and that counts
                // as a plain denial (1).
                if (permissions != null && permissions.length != 0 && grantResults != null && grantResults.length != 0) {
                    LinkedHashMap<String, Integer> resultMap = new LinkedHashMap<>();
                    for (int index = 0; index < permissions.length; index++) {
                        // Duplicate permission names are merged: the first result is kept unless
                        // it was a denial, in which case the later result replaces it. For example
                        // [A denied, A granted] merges to granted.
                        if (!resultMap.containsKey(permissions[index])
                                || resultMap.containsKey(permissions[index]) && resultMap.get(permissions[index]) == PackageManager.PERMISSION_DENIED) {
                            resultMap.put(permissions[index], grantResults[index]);
                        }
                    }
                    checkResult = 0;
                    for (Map.Entry<String, Integer> entry : resultMap.entrySet()) {
                        if (entry.getValue() != PackageManager.PERMISSION_GRANTED) {
                            Activity permissionActivity = permissionHelper.activity;
                            String permission = entry.getKey();
                            // A denial with no rationale to show, or any denial below API 23,
                            // means the system will not ask again. That ends the scan with 2.
                            // Other denials set 1 and the scan goes on, since a later permission
                            // may still raise it to 2.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !permissionActivity.shouldShowRequestPermissionRationale(permission)) {
                                checkResult = 2;
                                break;
                            }
                            checkResult = 1;
                        }
                    }
                } else {
                    checkResult = 1;
                }

                if(checkResult == 1) {
                    // After a plain denial the queued action is dropped only if permissions are
                    // still missing.
                    if(permissionHelper.hasMissingPermissions()) {
                        pendingPermissionAction = null;
                    }
                } else if(checkResult == 2) {
                    // With permissions blocked for good, OK opens this app's system settings page
                    // (request code 1) and Cancel drops the queued action.
                    final Runnable runnableConfigAccess = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", BaseActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 1);
                        }
                    };
                    final Runnable cancelAction = new Runnable() {
                        @Override
                        public void run() {
                            pendingPermissionAction = null;
                        }
                    };
                    final MessageDialogFragment dialog = new MessageDialogFragment();
                    dialog.setContent(getString(R.string.app_name), getString(R.string.msgNeedAccess), getString(R.string.ok), new DialogConfirmListener(this, dialog, runnableConfigAccess), getString(R.string.cancel), new OptionalRunnableClickListener(this, dialog, cancelAction), null, null);
                    dialog.cancelable = false;
                    dialog.show(getSupportFragmentManager(), "msgdlg");
                } else {
                    // Everything was granted, so the queued action runs once and is then cleared.
                    Runnable doAction = pendingPermissionAction;

                    if(doAction != null) {
                        doAction.run();
                        pendingPermissionAction = null;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored forced update is honoured only while the app still runs the version it was
        // saved for. After an upgrade the prefix no longer matches and the key is cleared. The
        // early return skips all other resume work while the block stands.
        SharedPreferences settings = getSharedPreferences("forceupdate", Context.MODE_PRIVATE);
        String forceUpdate = settings.getString("forceupdate", null);
        if(forceUpdate != null) {
            if(forceUpdate.startsWith(AppHelper.getVersionName(BaseActivity.this) + "_")) {
                // The target version is the text after the first underscore; for example "3.2_3.5"
                // gives "3.5".
                showVersionTooLowDialog(forceUpdate.substring(forceUpdate.indexOf("_") + 1));
                return;
            } else {
                AppHelper.clearPreferences(this, "forceupdate");
            }
        }

        boolean checkFingerprint = true;
        boolean checkUpdate = true;

        // CapApp.isInitialized is consumed by the first non-splash resume that sees it, so the
        // fingerprint gate runs at most once per time the flag is set.
        if(CapApp.isInitialized && !(this instanceof SplashActivity)) {
            CapApp.isInitialized = false;

            int apiVer = Build.VERSION.SDK_INT;
            FingerprintManager fingerprintManager;
            if (apiVer >= 23 && (fingerprintManager = getSystemService(FingerprintManager.class)) != null
                    && fingerprintManager.isHardwareDetected()) {
                SharedPreferences settingsFp = getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
                String fingerprintState = settingsFp.getString("fingerprint", null);
                if (fingerprintState != null && fingerprintState.equals("1")) {
                    Context appContext = getApplicationContext();
                    FingerprintManager appFingerprintManager;
                    // The lock needs hardware, at least one enrolled fingerprint, and either
                    // CapApp.isEnabled or an active membership. If any of these is missing, the
                    // stored setting is switched off (the "else" below).
                    boolean fingerprintReady = apiVer >= 23
                            && (appFingerprintManager = appContext.getSystemService(FingerprintManager.class)) != null
                            && appFingerprintManager.isHardwareDetected()
                            && (appFingerprintManager = appContext.getSystemService(FingerprintManager.class)) != null
                            && appFingerprintManager.hasEnrolledFingerprints();
                    if (fingerprintReady && (CapApp.isEnabled || AppHelper.isVip())) {
                        // The "fingerprint" tag stops a second dialog on repeated resumes. Update
                        // checking and auth handling are skipped while the lock is up.
                        if (getSupportFragmentManager().findFragmentByTag("fingerprint") == null) {
                            FingerprintDialogFragment fragmentDlg = new FingerprintDialogFragment();
                            fragmentDlg.show(getSupportFragmentManager(), "fingerprint");
                        }

                        checkFingerprint = false;
                        checkUpdate = false;
                    } else {
                        AppHelper.savePreference(getApplicationContext(), "fingerprint", "0");
                    }
                }
            }
        }

        if(checkUpdate) {
            checkUpdate();
        }

        // Completes a hide that setLoading deferred, finding the dialog by its "waiting" tag.
        if(loadingDismissPending) {
            loadingDismissPending = false;
            Fragment loadingFragment = getSupportFragmentManager().findFragmentByTag("waiting");
            if (loadingFragment != null) {
                ((DialogFragment) loadingFragment).dismiss();
            }
        }

        // A stored auth response is consumed once. It is dropped if this screen cannot show UI
        // now. The profile screen binds the account with the code; every other screen runs a login
        // with the whole response.
        if(checkFingerprint && CapApp.wxAuthResp != null) {
            if(isDestroyed() || getSupportFragmentManager().isStateSaved()) {
                CapApp.wxAuthResp = null;
            } else {
                final SendAuth.Resp auth = CapApp.wxAuthResp;
                CapApp.wxAuthResp = null;
                if (this instanceof ProfileActivity) {
                    final ProfileActivity profileActivity = (ProfileActivity)this;
                    final String code = auth.code;
                    profileActivity.setLoading(true);
                    new Thread(new WechatBindTask(profileActivity, code)).start();
                } else {
                    setLoading(true);
                    new Thread(new WxLoginTask(this, auth)).start();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the deferred-hide flag so a recreated activity can still dismiss the loading
        // dialog.
        outState.putBoolean("hideloading", loadingDismissPending);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created once per activity instance, for the external storage read and write permissions,
        // and reused by the permission result handler.
        if(permissionHelper == null) {
            permissionHelper = new PermissionChecker(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(this instanceof SplashActivity) {
            return;
        }

        // A stored "sync" value makes MainActivity start a profile sync on a background thread
        // each time it starts.
        if(this instanceof MainActivity) {
            SharedPreferences settings = getSharedPreferences("sync", Context.MODE_PRIVATE);
            String profileSyncValue = settings.getString("sync", null);

            if (profileSyncValue != null) {
                new Thread(new ProfileSyncTask(this)).start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * super.startActivity has to run first, and overridePendingTransition then replaces its
     * animation. The splash screen switches with no animation; every other screen slides in.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if(this instanceof SplashActivity) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /**
     * Unlike startActivity, this slides in even from the splash screen.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
