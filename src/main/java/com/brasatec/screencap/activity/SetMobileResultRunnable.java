package com.brasatec.screencap.activity;

import android.content.Intent;
import android.widget.Toast;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.client.common.model.SetMobileResponse;
import app.client.common.util.AppHelper;
import app.orm.lib.core.sql.execution.RequestExecutor;
import app.orm.lib.core.sql.query.RequestArg;
import app.orm.lib.core.sql.query.RequestBase;
import app.orm.lib.core.sql.query.RequestTask;
import app.orm.lib.core.sql.query.TypedBuilder;
import app.proto.runtime.ResponseParser;

/**
 * UI-thread handler for setMobile responses. Every failure path restores the submit button and
 * shows a hint.
 */
public class SetMobileResultRunnable implements Runnable {

    public final SubmitRequestTask task;
    public final byte[] response;

    public SetMobileResultRunnable(SubmitRequestTask task, byte[] response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null) {
            task.listener.submitButton.setTextColor(task.color);
            task.listener.submitButton.setEnabled(true);
            Toast.makeText(task.listener.owner, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            SetMobileResponse response = ResponseParser.parse(SetMobileResponse.DEFAULT_INSTANCE, this.response);
            if (response.code == 0) {
                // The new phone and expiry go into CapApp before navigating, so later screens read
                // the updated values.
                CapApp.decodedKey = new String(task.phone);
                CapApp.configLongA = response.expireTime;
                // Type 2 only confirms with a toast. Every other type continues to
                // SetPasswordActivity.
                if (task.listener.owner.type == 2) {
                    Toast.makeText(task.listener.owner, task.listener.owner.getString(R.string.changemobile_ok), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(task.listener.owner, SetPasswordActivity.class);
                    task.listener.owner.startActivitySuper(intent);
                }

                // Store the new mobile and expiry on the current user's record
                RequestBase update = new TypedBuilder<>(UserRecord.class)
                        .where(UserTable.MOBILE_COLUMN.eq(task.phone),
                                UserTable.VIPEXPIRE_COLUMN.eq(response.expireTime));
                // The row is chosen by the uid that LoginResponseHandler stored in
                // CapApp.configIntA.
                RequestArg[] conditions = {UserTable.UID_COLUMN.eq(CapApp.configIntA)};
                RequestTask updateTask = new RequestTask(update, conditions);
                RequestExecutor requestExecutor = new RequestExecutor<>(updateTask);
                requestExecutor.execute();

                // The activity finishes on both success branches, after the local update has been
                // issued.
                task.listener.owner.finishSuper();
            } else {
                task.listener.submitButton.setTextColor(task.color);
                task.listener.submitButton.setEnabled(true);
                Toast.makeText(task.listener.owner, AppHelper.getHintText(response.code), Toast.LENGTH_SHORT).show();
                // Code 2 additionally resets the app state after its hint is shown.
                if (response.code == 2) {
                    AppHelper.resetAppState();
                }
            }
        } catch (IOException exception) {
            task.listener.submitButton.setTextColor(task.color);
            task.listener.submitButton.setEnabled(true);
            Toast.makeText(task.listener.owner, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
        }
    }
}
