package com.brasatec.screencap.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.cap.common.proto.PayCheckRequest;
import app.cap.common.proto.PayCheckResponse;
import app.cap.common.util.AppHelper;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.l1ll1IIII;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lII1I1IIl1I;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lIl1l1l1I1;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.ll1llIlIII;

/**
 * Handles the WeChat pay result. Anything but a user cancel is checked with the server on a worker
 * thread, and the activity finishes afterwards.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Both fields are read statically: appId must be set before onCreate, and transactionId before
     * the pay response arrives.
     */
    public static String appId;//appid
    public static String transactionId;//交易号
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxpay_activity);
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), this);
        setLoading(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(final BaseResp baseResp) {
        // Only pay responses are handled. A cancel finishes without contacting the server, while
        // every other error code is still checked there.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //发送给服务器
                        PayCheckRequest.Builder builder = (PayCheckRequest.Builder) PayCheckRequest.DEFAULT_INSTANCE.l1I1lIlllIll1();
                        int userId = CapApp.userId;
                        // After each l1llI1lIll1() call, request is fetched again from
                        // l1I1lIlllIll1_4 rather than reused. Each field is paired with its own
                        // bitField bit: 1, 2, 4.
                        builder.l1llI1lIll1();
                        PayCheckRequest request = (PayCheckRequest) builder.l1I1lIlllIll1_4;
                        request.bitField |= 1;
                        request.userId = userId;
                        int sessionId = CapApp.sessionId;
                        builder.l1llI1lIll1();
                        request = (PayCheckRequest) builder.l1I1lIlllIll1_4;
                        request.bitField |= 2;
                        request.sessionId = sessionId;
                        l1llI1lIll1_2 transactionBytes = l1llI1lIll1_2.l1IIIlI111lIl(transactionId);
                        builder.l1llI1lIll1();
                        request = (PayCheckRequest) builder.l1I1lIlllIll1_4;
                        request.bitField |= 4;
                        request.transactionId = transactionBytes;
                        l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l11lIIll111II_2 request1 = (PayCheckRequest) builder.lII11I11();
                        // The network call runs off the main thread. Everything touching Toasts or
                        // finishing is posted back with runOnUiThread.
                        final byte[] responseBytes = AppHelper.postBytes(CapApp.buildHttpClient(),
                                "https://203.0.113.10:2761/wxPayCheck", request1.lII11I11());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null response and an unparsable one (IOException) show the
                                // same hint text 3.
                                if (responseBytes == null) {
                                    Toast.makeText(WXPayEntryActivity.this,
                                            AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                    finish();
                                    return;
                                }
                                try {
                                    PayCheckResponse response = lIl1I11lIIl11.lIl1I11lIIl11(PayCheckResponse.DEFAULT_INSTANCE, responseBytes);
                                    if (response.errNo == 0) {//成功
                                        // Only errNo 0 with payState 0 counts as paid. expireTime
                                        // then goes to CapApp.vipExpireTime, the row matching
                                        // CapApp.userId, and preferences.
                                        if (response.payState == 0) {
                                            long expiry = response.expireTime;
                                            CapApp.vipExpireTime = expiry;
                                            // 更新数据库
                                            ll1llIlIII set = new lIl1l1l1I1<>(UserRecord.class)
                                                    .l11lIIll111II(UserTable.vipExpireTime.l11lIIll111II(expiry));
                                            lII1I1IIl1I[] conditions = {UserTable.userId.l11lIIll111II(CapApp.userId)};
                                            l1ll1IIII where = new l1ll1IIII(set, conditions);
                                            new l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.I1I11lI11llI.l11lIIll111II_2<>(where)
                                                    .l11lIIll111II();
                                            Toast.makeText(WXPayEntryActivity.this,
                                                    getString(R.string.trans_succ),
                                                    Toast.LENGTH_SHORT).show();
                                            // 保存到本地
                                            AppHelper.clearPreferences(getApplicationContext(), "tvipexpr");
                                            // 17 × 24 × 60 × 60 = 1,468,800 seconds. With the
                                            // clock at 1,700,000,000 s, the stored value is
                                            // "1698531200_8".
                                            long days17 = 17 * 24 * 60 * 60;// 17天前
                                            long secondsSince = System.currentTimeMillis() / 1000 - days17;
                                            String code = secondsSince + "_8";
                                            AppHelper.savePreference(getApplicationContext(),
                                                    "openinf", code);
                                        } else {
                                            Toast.makeText(WXPayEntryActivity.this,
                                                    getString(R.string.trans_fail),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {//失败
                                        Toast.makeText(WXPayEntryActivity.this,
                                                AppHelper.getHintText(response.errNo), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (IOException e) {
                                    Toast.makeText(WXPayEntryActivity.this,
                                            AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                }
                                // Reached on every path except the null-response early return,
                                // which finishes by itself.
                                finish();
                            }
                        });
                    }
                }).start();

            } else {
                finish();
            }
        }
    }
}
