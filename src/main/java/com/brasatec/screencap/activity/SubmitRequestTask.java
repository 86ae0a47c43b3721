package com.brasatec.screencap.activity;

import com.brasatec.screencap.app.CapApp;

import app.client.common.model.LoginRequest;
import app.client.common.model.SetMobileRequest;
import app.client.common.util.AppHelper;
import app.proto.runtime.ByteString;

/**
 * Submits off the UI thread. Screen types 0 and 1 log in, and every other type calls setMobile.
 * Each path posts its possibly null response to its own UI-thread handler.
 */
public class SubmitRequestTask implements Runnable {

    public final String phone;
    public final String code;
    public final int color;
    public final SubmitClickListener listener;

    public SubmitRequestTask(SubmitClickListener listener, String phone, String code, int color) {
        this.listener = listener;
        this.phone = phone;
        this.code = code;
        this.color = color;
    }

    @Override
    public void run() {
        int urltype = listener.owner.type;
        if (urltype == 0 || urltype == 1) {
            // The login type field gets 2 for screen type 0 and 1 for screen type 1.
            urltype = urltype == 0 ? 2 : 1;
            LoginRequest.Builder requestBuilder = LoginRequest.DEFAULT_INSTANCE.newBuilder();
            requestBuilder.setMobile(ByteString.copyFromUtf8(phone));
            // Each field is written on the builder's instance and flagged as set in the bit field
            requestBuilder.copyOnWrite();
            LoginRequest instance = requestBuilder.instance;
            // Bit 2 marks type, 8 platform, 4 code and 0x10 timestamp. Mobile and versionName go
            // through setters instead.
            instance.bitField |= 2;
            instance.type = urltype;
            requestBuilder.copyOnWrite();
            instance = requestBuilder.instance;
            instance.bitField |= 8;
            instance.platform = 0;
            // code has exactly four characters, as checked on click. parseInt turns "0042" into
            // 42, so leading zeros are not sent.
            int codeValue = Integer.parseInt(code);
            requestBuilder.copyOnWrite();
            instance = requestBuilder.instance;
            instance.bitField |= 4;
            instance.code = codeValue;
            // The timestamp field carries the app's install time, not the current time.
            long timestamp = AppHelper.getInstallTime(listener.owner);
            requestBuilder.copyOnWrite();
            instance = requestBuilder.instance;
            instance.bitField |= 0x10;
            instance.timestamp = timestamp;
            String versionName = AppHelper.getVersionName(listener.owner.getApplicationContext());
            requestBuilder.setVersionName(ByteString.copyFromUtf8(versionName));
            LoginRequest request = (LoginRequest) requestBuilder.build();
            byte[] response = AppHelper.postBytes(CapApp.buildHttpClient(), "https://203.0.113.10:2761/login", request.toByteArray());
            listener.owner.runOnUiThread(new LoginResponseHandler(this, response));
        } else {
            SetMobileRequest.Builder requestBuilder = (SetMobileRequest.Builder) SetMobileRequest.DEFAULT_INSTANCE.newBuilder();
            // setMobile authenticates with the uid and token stored by an earlier login. Bit 1
            // marks uid, 2 token, 4 mobile and 8 code.
            int uid = CapApp.configIntA;
            requestBuilder.copyOnWrite();
            SetMobileRequest instance = (SetMobileRequest) requestBuilder.instance;
            instance.bitField |= 1;
            instance.uid = uid;
            int token = CapApp.configIntB;
            requestBuilder.copyOnWrite();
            instance = (SetMobileRequest) requestBuilder.instance;
            instance.bitField |= 2;
            instance.token = token;
            ByteString mobile = ByteString.copyFromUtf8(phone);
            requestBuilder.copyOnWrite();
            instance = (SetMobileRequest) requestBuilder.instance;
            instance.bitField |= 4;
            instance.mobile = mobile;
            int codeValue = Integer.parseInt(code);
            requestBuilder.copyOnWrite();
            instance = (SetMobileRequest) requestBuilder.instance;
            instance.bitField |= 8;
            instance.code = codeValue;
            SetMobileRequest request = (SetMobileRequest) requestBuilder.build();
            byte[] response = AppHelper.postBytes(CapApp.buildHttpClient(), "https://203.0.113.10:2761/setMobile", request.toByteArray());
            listener.owner.runOnUiThread(new SetMobileResultRunnable(this, response));
        }
    }
}
