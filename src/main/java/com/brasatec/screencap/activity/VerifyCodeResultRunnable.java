/*
 * Handles the verification-code reply on the UI thread, clearing the loading state first on every
 * path. Success starts the countdown for the number of seconds the server returns and shows a
 * toast. A null body, unparseable bytes or a non-zero code re-enable the send button with the
 * saved accent color and show a hint. The first two use hint text 3.
 */
package com.brasatec.screencap.activity;

import android.widget.Toast;

import com.brasatec.screencap.R;

import java.io.IOException;

import app.client.common.model.VerifyCodeResponse;
import app.overlay.permission.AppHelper;

public class VerifyCodeResultRunnable implements Runnable {

    public final VerifyCodeRequestTask task;
    public final byte[] responseBytes;

    public VerifyCodeResultRunnable(VerifyCodeRequestTask task, byte[] responseBytes) {
        this.task = task;
        this.responseBytes = responseBytes;
    }

    @Override
    public void run() {
        task.listener.owner.setLoading(false);
        if (responseBytes == null) {
            task.listener.sendButton.setTextColor(task.color);
            task.listener.sendButton.setEnabled(true);
            Toast.makeText(task.listener.owner, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            VerifyCodeResponse response = VerifyCodeResponse.parseFrom(responseBytes);
            if (response.getCode() == 0) {
                // The button stays disabled here; startCountdown keeps it greyed until
                // CountdownFinishRunnable re-enables it, for example after 60 seconds if the reply
                // says 60.
                task.listener.owner.startCountdown(response.getSeconds());
                Toast.makeText(task.listener.owner, task.listener.owner.getString(R.string.setmobile_sendcode_ok), Toast.LENGTH_SHORT).show();
            } else {
                task.listener.sendButton.setTextColor(task.color);
                task.listener.sendButton.setEnabled(true);
                Toast.makeText(task.listener.owner, AppHelper.getHintText(response.getCode()), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException exception) {
            task.listener.sendButton.setTextColor(task.color);
            task.listener.sendButton.setEnabled(true);
            Toast.makeText(task.listener.owner, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
        }
    }
}
