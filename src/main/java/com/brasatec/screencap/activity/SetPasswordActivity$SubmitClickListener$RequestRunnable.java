package com.brasatec.screencap.activity;

import com.screencap.core.proto.ModifyPasswordRequest;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.app.CapApp;

import java.util.zip.CRC32;

public class SetPasswordActivity$SubmitClickListener$RequestRunnable implements Runnable {
    public final SetPasswordActivity$SubmitClickListener listener;
    public final String newPassword;
    public final int themeColor;
    public SetPasswordActivity$SubmitClickListener$RequestRunnable(SetPasswordActivity$SubmitClickListener listener, String password, int themeColor) {
        super();
        this.listener = listener;
        this.newPassword = password;
        this.themeColor = themeColor;
    }

    @Override
    public void run() {
        ModifyPasswordRequest.Builder builder = ModifyPasswordRequest.newBuilder();
        int uid = CapApp.uid;
        builder.setUid(uid);
        int token = CapApp.token;
        builder.setToken(token);
        CRC32 crc32 = new CRC32();
        crc32.update(this.newPassword.getBytes());
        int passwordCrc = (int) crc32.getValue();
        builder.setPasswordCrc(passwordCrc);
        ModifyPasswordRequest request = builder.build();
        byte[] responseBytes = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/modifyPwd", request.toByteArray());
        this.listener.activity.runOnUiThread(new SetPasswordActivity$SubmitClickListener$RequestRunnable$ResultRunnable(this, responseBytes));
    }
}
