/*
 * Click listener for a MessageDialogFragment button that always dismisses the dialog first, then
 * acts by mode. Mode 1 opens LoginActivity unless the host already is one, mode 2 sends a SendAuth
 * login request, and any other value only dismisses.
 */
package app.capture.ui;

import android.content.Intent;
import android.view.View;

import app.dialog.MessageDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.activity.LoginActivity;
import com.brasatec.screencap.app.CapApp;

public class WechatLoginClickListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final MessageDialogFragment dialog;
    public final int mode;

    public WechatLoginClickListener(BaseActivity activity, MessageDialogFragment dialog, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        if (mode == 1) {
            // Skipping when the host is already LoginActivity avoids starting a second copy of it.
            if (!(activity instanceof LoginActivity)) {
                Intent loginActivity = new Intent(activity, LoginActivity.class);
                activity.startActivity(loginActivity);
            }
        } else if (mode == 2) {
            // Clears any earlier auth response held in CapApp before the new request is sent.
            CapApp.wxAuthResp = null;
            SendAuth.Req wechatLoginRequest = new SendAuth.Req();
            wechatLoginRequest.scope = "snsapi_userinfo";
            wechatLoginRequest.state = "wechat_sdk_login";
            CapApp.wxApi.sendReq(wechatLoginRequest);
        }
    }

}
