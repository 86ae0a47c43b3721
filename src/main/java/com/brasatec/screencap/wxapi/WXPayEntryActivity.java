/*
 * Handles the payment result delivered by the SDK. onCreate builds an IWXAPI from the static
 * appId, hands it the launch intent and shows loading, and onNewIntent reuses that instance. For a
 * pay response that was not cancelled, a background thread posts a protobuf PayCheckRequest
 * holding CapApp.uid, CapApp.token and the static transactionId to the /wxPayCheck endpoint, then
 * parses the reply on the UI thread. A confirmed payment updates CapApp.configLongA, the user's
 * database row and stored preferences. Each server outcome shows a toast and then finishes the
 * activity.
 */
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
import core.app.main.model.PayCheckRequest;
import core.app.main.model.PayCheckResponse;
import app.overlay.permission.AppHelper;
import com.google.protobuf.ByteString;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Static, so they are assigned from outside this activity: appId is read in onCreate and
     * transactionId when the check request is built.
     */
    public static String appId;//appid
    public static String transactionId;//交易号
    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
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
        // Responses of any other type are ignored and do not finish the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than cancel, error codes included, is still checked with the server,
            // so what the user is shown depends on the server's reply rather than on errCode.
            if (baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                // The blocking network post runs off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //发送给服务器
                        PayCheckRequest.Builder builder = PayCheckRequest.newBuilder();
                        int userId = CapApp.uid;
                        builder.setUid(userId);
                        int sessionId = CapApp.token;
                        builder.setToken(sessionId);
                        ByteString transactionBytes = ByteString.copyFromUtf8(transactionId);
                        builder.setOrderNo(transactionBytes);
                        PayCheckRequest request1 = builder.build();
                        final byte[] responseBytes = AppHelper.postBytes(CapApp.getHttpClient(),
                                AppHelper.SERVER + "/wxPayCheck", request1.toByteArray());

                        // Toasts, finish and the database update are issued from the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null reply shows the same hint text as a parse failure and
                                // returns early, skipping both parsing and the finish call at the
                                // end.
                                if (responseBytes == null) {
                                    Toast.makeText(WXPayEntryActivity.this,
                                            AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                    finish();
                                    return;
                                }
                                try {
                                    PayCheckResponse response = PayCheckResponse.parseFrom(responseBytes);
                                    if (response.getCode() == 0) {//成功
                                        // Only code 0 with payState 0 counts as paid. expireTime
                                        // then goes to CapApp.configLongA, the row matching
                                        // CapApp.uid, and preferences.
                                        if (response.getPayState() == 0) {
                                            long expiry = response.getExpireTime();
                                            CapApp.configLongA = expiry;
                                            // 更新数据库
                                            Set set = new Update<>(UserRecord.class)
                                                    .set(UserTable.VIPEXPIRE_COLUMN.eq(expiry));
                                            // Only rows whose UID equals CapApp.uid get the new
                                            // VIP expiry. The query runs asynchronously, so the
                                            // toast does not wait for it.
                                            SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
                                            Where where = new Where(set, conditions);
                                            new AsyncQuery<>(where)
                                                    .execute();
                                            Toast.makeText(WXPayEntryActivity.this,
                                                    getString(R.string.trans_succ),
                                                    Toast.LENGTH_SHORT).show();
                                            // 保存到本地
                                            AppHelper.clearPreferences(getApplicationContext(), "tvipexpr");
                                            // Example: 17 × 24 × 60 × 60 = 1,468,800 seconds, so a
                                            // current time of 2,000,000,000 s gives the stored
                                            // value "1998531200_8".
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
                                        // A non-zero code is turned into a message by
                                        // AppHelper.getHintText.
                                        Toast.makeText(WXPayEntryActivity.this,
                                                AppHelper.getHintText(response.getCode()), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (IOException e) {
                                    // Unparseable bytes are reported the same way as no reply.
                                    Toast.makeText(WXPayEntryActivity.this,
                                            AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                }
                                // Reached after every parsed outcome and after a parse failure.
                                finish();
                            }
                        });
                    }
                }).start();

            } else {
                // Cancelled payments close at once, with no server check and no toast.
                finish();
            }
        }
    }
}
