package app.capture.ui;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.activity.LoginActivity;
import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.capture.core.model.ApiRequest;
import app.capture.core.model.ApiResponse;
import app.overlay.permission.AppHelper;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.I1l1IIlIII1Il;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.l1ll1IIII;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lII1I1IIl1I;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lIl1l1l1I1;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.ll1llIlIII;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.llIIlll1llI1l;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.llI11Il111l1.IIlIIIII1_2;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.llI11Il111l1.l11lIIll111II_2;

/**
 * Exchanges a WeChat auth code for a user session. The blocking POST runs on the calling thread,
 * and all view work runs on the UI thread.
 */
public class WxLoginTask implements Runnable {

    public final BaseActivity activity;
    public final SendAuth.Resp resp;

    public WxLoginTask(BaseActivity activity, SendAuth.Resp resp) {
        this.activity = activity;
        this.resp = resp;
    }

    @Override
    public void run() {
        // Build the login request from the WeChat auth code
        ApiRequest.Builder builder = (ApiRequest.Builder) ApiRequest.DEFAULT_INSTANCE.l1I1lIlllIll1();
        l1llI1lIll1_2 authCode = l1llI1lIll1_2.l1IIIlI111lIl(resp.code);
        builder.l1llI1lIll1();
        ApiRequest req = (ApiRequest) builder.l1I1lIlllIll1_4;
        // Each field write sets its own presence bit: 1 for code_, 2 for timestamp_, 4 for
        // deviceId_.
        req.bitField0_ |= 1;
        req.code_ = authCode;
        long now = AppHelper.getCurrentTime(activity);
        builder.l1llI1lIll1();
        req = (ApiRequest) builder.l1I1lIlllIll1_4;
        req.bitField0_ |= 2;
        req.timestamp_ = now;
        l1llI1lIll1_2 deviceId = l1llI1lIll1_2.l1IIIlI111lIl(AppHelper.getDeviceId(activity.getApplicationContext()));
        builder.l1llI1lIll1();
        req = (ApiRequest) builder.l1I1lIlllIll1_4;
        req.bitField0_ |= 4;
        req.deviceId_ = deviceId;
        ApiRequest request = (ApiRequest) builder.lII11I11();

        // A null result means the request failed. It is reported with hint 3, the same as an
        // unreadable reply.
        byte[] responseBytes = AppHelper.post(
                CapApp.getInstance(), "https://203.0.113.10:2761/wxlogin", request.lII11I11());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The loading state is cleared before any outcome is shown, so every branch below
                // ends it.
                activity.setLoading( false );
                if( responseBytes==null) {
                    Toast.makeText(activity,
                            AppHelper.getHintText( 3 ), Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        ApiResponse ns = ApiResponse.parseFrom(responseBytes);
                        // Only result 0 counts as success. Any other code is shown with the hint
                        // text for that code.
                        if( ns.result_==0 ) {
                            // The session fields are set on CapApp before the local record is
                            // written, so they are in use even if the database write below fails.
                            CapApp.userId = ns.userId_;
                            CapApp.openId = ns.openId_;
                            CapApp.vipTime = ns.vipTime_;
                            // new String(byte[]) decodes with the platform default charset, which
                            // is UTF-8 on Android.
                            CapApp.nickName = new String(ns.nickName_.I1l1IIlIII1Il());
                            CapApp.headImgUrl = new String(ns.headImgUrl_.I1l1IIlIII1Il());
                            CapApp.token = ns.token_;
                            Toast.makeText(activity,
                                    activity.getString( R.string.welcome_user ), Toast.LENGTH_SHORT).show();
                            // Only the login screen closes itself. Other activities stay open
                            // after a login.
                            if( activity instanceof LoginActivity) {
                                activity.finish();
                            }

                            // Database work runs on its own thread, after the toast and finish, so
                            // it never blocks the UI thread.
                            new Thread( new Runnable() {
                                @Override
                                public void run() {
                                    // Insert the user locally, or update the stored record
                                    llIIlll1llI1l select = new llIIlll1llI1l(new l11lIIll111II_2[0]);
                                    I1l1IIlIII1Il from = new I1l1IIlIII1Il<>(select, UserRecord.class);
                                    IIlIIIII1_2<Integer> userIdColumn = UserTable.userId;
                                    lII1I1IIl1I[] conditions = new lII1I1IIl1I[1];
                                    conditions[0] = userIdColumn.l11lIIll111II(ns.userId_);
                                    // Looks up the stored record by userId. A null result means
                                    // this user has no record yet, so one is inserted.
                                    UserRecord user = (UserRecord) new l1ll1IIII(from, conditions).I1l1IIlIII1Il();
                                    if( user==null ) {
                                        user = new UserRecord();
                                        user.userId = ns.userId_;
                                        user.openId = ns.openId_;
                                        user.vipTime = ns.vipTime_;
                                        user.nickName = new String( ns.nickName_.I1l1IIlIII1Il());
                                        user.headImgUrl = new String( ns.headImgUrl_.I1l1IIlIII1Il());
                                        user.token = ns.token_;
                                        user.l11lIIll111II();
                                    }
                                    else {
                                        // An existing row keeps its userId, and every other field
                                        // is replaced with the server's values.
                                        ll1llIlIII update = new lIl1l1l1I1<>( UserRecord.class)
                                                .l11lIIll111II( UserTable.openId.l11lIIll111II(ns.openId_),
                                                        UserTable.nickName.l11lIIll111II(ns.nickName_.I1l1IIlIII1Il()),
                                                        UserTable.headImgUrl.l11lIIll111II(ns.headImgUrl_.I1l1IIlIII1Il()),
                                                        UserTable.token.l11lIIll111II(ns.token_),
                                                        UserTable.vipTime.l11lIIll111II(ns.vipTime_)
                                                );
                                        lII1I1IIl1I[] where = { userIdColumn.l11lIIll111II(ns.userId_) };
                                        new l1ll1IIII(update, where).IIlIIIII1();
                                    }
                                }
                            }).start();
                        }
                        else {
                            Toast.makeText(activity, AppHelper.getHintText(ns.result_), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Toast.makeText(activity,
                                AppHelper.getHintText( 3 ), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
