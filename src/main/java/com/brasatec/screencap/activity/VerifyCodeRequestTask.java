/*
 * Requests a verification code for the typed number on a background thread, then posts the raw
 * reply bytes to VerifyCodeResultRunnable on the UI thread.
 */
package com.brasatec.screencap.activity;

import com.brasatec.screencap.app.CapApp;
import com.google.protobuf.ByteString;

import app.client.common.model.VerifyCodeRequest;
import app.overlay.permission.AppHelper;

public class VerifyCodeRequestTask implements Runnable {

    public final String phone;
    public final int color;
    public final SendCodeClickListener listener;

    public VerifyCodeRequestTask(SendCodeClickListener listener, String phone, int color) {
        this.listener = listener;
        this.phone = phone;
        this.color = color;
    }

    @Override
    public void run() {
        // Screen type is mapped to the server's code type: 1 stays 1, 2 and 3 become 2, and 0 or
        // any other value becomes 0.
        int type = listener.owner.type;
        if (type == 1)
            type = 1;
        else if (type == 2 || type == 3)
            type = 2;
        else
            type = 0;
        VerifyCodeRequest.Builder requestBuilder = VerifyCodeRequest.newBuilder();
        ByteString mobile = ByteString.copyFromUtf8(phone);
        requestBuilder.setMobile(mobile);
        requestBuilder.setType(type);
        VerifyCodeRequest request = requestBuilder.build();
        // A null reply is passed through, and the result runnable handles it the same way as a
        // parse failure.
        byte[] response = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/getVerifyCode", request.toByteArray());

        listener.owner.runOnUiThread(new VerifyCodeResultRunnable(this, response));
    }
}
