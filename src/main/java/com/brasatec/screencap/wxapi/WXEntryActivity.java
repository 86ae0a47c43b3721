/*
 * Receives SDK callbacks through the shared CapApp.wxApi. Each incoming intent, whether it arrives
 * at creation, as a new intent or as an activity result, goes to handleIntent with this activity
 * as handler, which then calls onReq or onResp. Requests are ignored. Every response finishes the
 * activity, and only a successful SendAuth response is kept, in the static CapApp.wxAuthResp.
 */
package com.brasatec.screencap.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.app.CapApp;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result data is routed through the same handler as launch intents.
        CapApp.wxApi.handleIntent(data, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxentry_activity);
        CapApp.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent);
        CapApp.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denied, cancelled, banned and unrecognised codes all just close the activity and leave
        // any previously stored auth response untouched.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_BAN:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Both the command type and the instanceof check must pass before the cast. A
                // successful response of another kind only finishes.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp instanceof SendAuth.Resp) {
                    CapApp.wxAuthResp = (SendAuth.Resp) baseResp;
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
