package com.brasatec.screencap.activity;

import com.brasatec.screencap.app.CapApp;

import app.client.common.model.VerifyCodeRequest;
import app.client.common.util.AppHelper;
import app.proto.runtime.ByteString;

/**
 * Requests a verification code off the UI thread and hands the result, possibly null, to
 * VerifyCodeResultRunnable on the UI thread.
 */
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
        // Maps the screen type to the request type. 1 stays 1, 2 and 3 become 2, and every other
        // value, including 0, becomes 0.
        int type = listener.owner.type;
        if (type == 1)
            type = 1;
        else if (type == 2 || type == 3)
            type = 2;
        else
            type = 0;
        VerifyCodeRequest.Builder requestBuilder = (VerifyCodeRequest.Builder) VerifyCodeRequest.DEFAULT_INSTANCE.newBuilder();
        // Each field is written on the builder's instance and flagged as set in the bit field
        ByteString mobile = ByteString.copyFromUtf8(phone);
        requestBuilder.copyOnWrite();
        VerifyCodeRequest instance = (VerifyCodeRequest) requestBuilder.instance;
        // Bit 1 marks mobile and bit 2 marks type.
        instance.bitField |= 1;
        instance.mobile = mobile;
        requestBuilder.copyOnWrite();
        instance = (VerifyCodeRequest) requestBuilder.instance;
        instance.bitField |= 2;
        instance.type = type;
        VerifyCodeRequest request = (VerifyCodeRequest) requestBuilder.build();
        // The POST blocks this thread. A null result is forwarded and treated as a failure.
        byte[] response = AppHelper.postBytes(CapApp.buildHttpClient(), "https://203.0.113.10:2761/getVerifyCode", request.toByteArray());

        listener.owner.runOnUiThread(new VerifyCodeResultRunnable(this, response));
    }
}
