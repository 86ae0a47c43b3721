/*
 * Sends the submitted number and code to the server on a background thread and posts the raw reply
 * bytes back to the UI thread. Types 0 and 1 send a login request handled by LoginResponseHandler.
 * Every other type sends a setMobile request handled by SetMobileResultRunnable.
 */
package com.brasatec.screencap.activity;

import com.brasatec.screencap.app.CapApp;
import com.google.protobuf.ByteString;

import app.client.common.model.LoginRequest;
import app.client.common.model.SetMobileRequest;
import app.overlay.permission.AppHelper;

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
        // Read from the activity at run time, so it reflects the type set in onCreate.
        int urltype = listener.owner.type;
        if (urltype == 0 || urltype == 1) {
            // The screen type is remapped for the server: 0 becomes 2 and 1 stays 1.
            urltype = urltype == 0 ? 2 : 1;
            LoginRequest.Builder requestBuilder = LoginRequest.newBuilder();
            requestBuilder.setMobile(ByteString.copyFromUtf8(phone));
            requestBuilder.setType(urltype);
            requestBuilder.setPlatform(0);
            // The four-character code is sent as an int, so leading zeros vanish: 0427 goes out as
            // 427.
            int codeValue = Integer.parseInt(code);
            requestBuilder.setCode(codeValue);
            long timestamp = AppHelper.getInstallTime(listener.owner);
            requestBuilder.setTimestamp(timestamp);
            String versionName = AppHelper.getVersionName(listener.owner.getApplicationContext());
            requestBuilder.setVersionName(ByteString.copyFromUtf8(versionName));
            LoginRequest request = requestBuilder.build();
            // The reply, which may be null, is passed on unchanged; the handler decides between
            // error and success.
            byte[] response = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/login", request.toByteArray());
            listener.owner.runOnUiThread(new LoginResponseHandler(this, response));
        } else {
            SetMobileRequest.Builder requestBuilder = SetMobileRequest.newBuilder();
            // setMobile authenticates with the uid and token stored by an earlier login.
            int uid = CapApp.uid;
            requestBuilder.setUid(uid);
            int token = CapApp.token;
            requestBuilder.setToken(token);
            ByteString mobile = ByteString.copyFromUtf8(phone);
            requestBuilder.setMobile(mobile);
            int codeValue = Integer.parseInt(code);
            requestBuilder.setCode(codeValue);
            SetMobileRequest request = requestBuilder.build();
            byte[] response = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/setMobile", request.toByteArray());
            listener.owner.runOnUiThread(new SetMobileResultRunnable(this, response));
        }
    }
}
