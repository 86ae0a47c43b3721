/*
 * Each button either sends a WeChat authorization request through the shared CapApp.wxApi or opens
 * SetMobileActivity. Each time the screen returns to the front, onResume checks the shared
 * CapApp.uid to see whether it can close.
 */
package com.brasatec.screencap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Login screen: WeChat login, phone login (SetMobileActivity type 1) or register (type 0). It
 * closes once logged in; the WeChat result is taken up by BaseActivity.onResume.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.phone_login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs after super.onResume, so a login completed there during the same resume
        // is seen here; uid 0 means not logged in.
        if (CapApp.uid != 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wechat_login) {
            // Clears any earlier auth result so that an old response is not taken for this
            // request.
            CapApp.wxAuthResp = null;
            SendAuth.Req wechatLoginRequest = new SendAuth.Req();
            wechatLoginRequest.scope = "snsapi_userinfo";
            wechatLoginRequest.state = "wechat_sdk_login";
            CapApp.wxApi.sendReq(wechatLoginRequest);
        } else {
            // The phone_login button gives type 1, and any other id (register) gives type 0.
            startActivity(new Intent(this, SetMobileActivity.class).putExtra("type", v.getId() == R.id.phone_login ? 1 : 0));
        }
    }
}
