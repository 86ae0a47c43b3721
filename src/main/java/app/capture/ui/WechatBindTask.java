package app.capture.ui;

import android.widget.Toast;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import com.capture.app.proto.BindWxRequest;
import com.capture.app.proto.BindWxResponse;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.activity.ProfileActivity;
import com.brasatec.screencap.app.CapApp;

import java.util.Objects;

import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l11lIIll111II_2;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.l1ll1IIII;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lII1I1IIl1I;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lIl1l1l1I1;

/**
 * Posts a WeChat bind request carrying the login code and reports the result on the UI thread.
 * run() blocks on the network call, so it must run off the main thread.
 */
public class WechatBindTask implements Runnable {

    public final ProfileActivity activity;
    public final String code;

    public WechatBindTask(ProfileActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        lIl1I11lIIl11.IIlIIIII1_2 builder = (BindWxRequest.Builder) BindWxRequest.DEFAULT_INSTANCE.l1I1lIlllIll1();
        int i = CapApp.configIntA;
        // l1llI1lIll1 is called before every direct write to the builder's message, so keep that
        // call first when adding fields. Bits 1, 2 and 4 mark uid, suid and code as set.
        builder.l1llI1lIll1();
        BindWxRequest bindWxRequest = (BindWxRequest) builder.l1I1lIlllIll1_4;
        bindWxRequest.bitField0_ |= 1;
        bindWxRequest.uid_ = i;
        i = CapApp.suid;
        builder.l1llI1lIll1();
        bindWxRequest = (BindWxRequest) builder.l1I1lIlllIll1_4;
        bindWxRequest.bitField0_ |= 2;
        bindWxRequest.suid_ = i;
        l1llI1lIll1_2 codeBytes = l1llI1lIll1_2.l1IIIlI111lIl(this.code);
        builder.l1llI1lIll1();
        bindWxRequest = (BindWxRequest) builder.l1I1lIlllIll1_4;
        Objects.requireNonNull(bindWxRequest);
        bindWxRequest.bitField0_ |= 4;
        bindWxRequest.code_ = codeBytes;
        l11lIIll111II_2 request = (BindWxRequest) builder.lII11I11();
        // A null result counts as a failed request and is shown as hint 3, the same as a parse
        // error.
        final byte[] responseData = AppHelper.postBytes(CapApp.buildHttpClient(), "https://203.0.113.10:2761/bindWx", request.lII11I11());
        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Loading is cleared first so it ends on every path, including failures.
                WechatBindTask.this.activity.setLoading(false);
                if (responseData == null) {
                    Toast.makeText(WechatBindTask.this.activity, AppHelper.getHintText(3), 0).show();
                    return;
                }
                try {
                    BindWxResponse response = (BindWxResponse) lIl1I11lIIl11.lIl1I11lIIl11(BindWxResponse.DEFAULT_INSTANCE, responseData);
                    if (response.code_ == 0) {
                        Toast.makeText(WechatBindTask.this.activity, "已绑定微信", 0).show();
                        // The token bytes are decoded with the platform default charset. The same
                        // bytes and the expiry are also written into the user row whose UID is
                        // CapApp.configIntA.
                        CapApp.decodedString = new String(response.token_.I1l1IIlIII1Il());
                        CapApp.configLongB = response.expiry_;
                        AppHelper.savePreference(WechatBindTask.this.activity, "bindwx", "1");
                        new l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.I1I11lI11llI.l11lIIll111II_2<>(new l1ll1IIII(new lIl1l1l1I1<>(UserRecord.class).l11lIIll111II(UserTable.NICKNAME_COLUMN.l11lIIll111II(response.token_.I1l1IIlIII1Il()), UserTable.PHOTO_COLUMN.l11lIIll111II(response.expiry_)), new lII1I1IIl1I[]{UserTable.UID_COLUMN.l11lIIll111II(CapApp.configIntA)})).l11lIIll111II();
                        WechatBindTask.this.activity.refreshProfile();
                        return;
                    }
                    // Code 9, a WeChat account already bound to another user, gets a fixed
                    // message. Code 2 also resets the app state after the toast.
                    Toast.makeText(WechatBindTask.this.activity, response.code_ == 9 ? "该微信号已绑定其它账号，不能重复绑定" : AppHelper.getHintText(response.code_), 0).show();
                    if (response.code_ == 2) {
                        AppHelper.resetAppState();
                    }
                } catch (Exception e2) {
                    Toast.makeText(WechatBindTask.this.activity, AppHelper.getHintText(3), 0).show();
                }
            }
        });
    }

}
