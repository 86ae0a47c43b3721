/*
 * Handles the login reply on the UI thread after SubmitRequestTask posts it. A null body or bytes
 * that fail to parse show hint text 3, and a non-zero code shows the hint for that code. All three
 * re-enable the submit button with the accent color captured at click time. Code 0 stores the
 * session in CapApp, opens SetPasswordActivity, closes this screen and saves the user on a
 * separate thread.
 */
package com.brasatec.screencap.activity;

import android.content.Intent;
import android.widget.Toast;

import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

import app.client.common.model.LoginResponse;
import app.overlay.permission.AppHelper;

public class LoginResponseHandler implements Runnable {

    public final SubmitRequestTask task;
    public final byte[] responseBytes;

    public LoginResponseHandler(SubmitRequestTask task, byte[] responseBytes) {
        this.task = task;
        this.responseBytes = responseBytes;
    }

    @Override
    public void run() {
        if (responseBytes == null) {
            task.listener.submitButton.setTextColor(task.color);
            task.listener.submitButton.setEnabled(true);
            Toast.makeText(task.listener.owner, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            LoginResponse response = LoginResponse.parseFrom(this.responseBytes);
            if (response.getCode() == 0) {
                // Session values are stored in CapApp before navigation. A later setMobile request
                // sends uid and token.
                CapApp.uid = response.getUid();
                CapApp.token = response.getToken();
                CapApp.configLongA = response.getVipExpire();
                // Mobile and nickname arrive as bytes and are decoded with the platform default
                // charset.
                CapApp.mobile = new String(response.getMobile().toByteArray());
                CapApp.nickname = new String(response.getNickname().toByteArray());
                CapApp.photoVersion = response.getPhoto();

                Intent intent = new Intent(task.listener.owner, SetPasswordActivity.class);
                task.listener.owner.startActivitySuper(intent);
                task.listener.owner.finishSuper();

                // The user record is saved on its own thread so the database work stays off the UI
                // thread.
                Thread thread = new Thread(new RegisterRequestTask(this, response));
                thread.start();
            } else {
                task.listener.submitButton.setTextColor(task.color);
                task.listener.submitButton.setEnabled(true);
                Toast.makeText(task.listener.owner, AppHelper.getHintText(response.getCode()), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException exception) {
            task.listener.submitButton.setTextColor(task.color);
            task.listener.submitButton.setEnabled(true);
            Toast.makeText(task.listener.owner, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
        }
    }
}
