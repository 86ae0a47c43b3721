/*
 * Handles the setMobile reply on the UI thread. A null body or unparseable bytes show hint text 3,
 * and a non-zero code shows that code's hint; each re-enables the submit button. Code 0 updates
 * the mobile and expiry in CapApp. It then shows a success toast for type 2 or opens
 * SetPasswordActivity, writes the new values to the local user table and closes this screen.
 */
package com.brasatec.screencap.activity;

import android.content.Intent;
import android.widget.Toast;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.client.common.model.SetMobileResponse;
import app.overlay.permission.AppHelper;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.Update;

public class SetMobileResultRunnable implements Runnable {

    public final SubmitRequestTask task;
    public final byte[] responseBytes;

    public SetMobileResultRunnable(SubmitRequestTask task, byte[] responseBytes) {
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
            SetMobileResponse response = SetMobileResponse.parseFrom(this.responseBytes);
            if (response.getCode() == 0) {
                // The number is taken from the submitted request rather than from the reply.
                CapApp.mobile = new String(task.phone);
                CapApp.configLongA = response.getExpireTime();
                // Type 2 shows a toast only; other types open SetPasswordActivity before this
                // screen finishes.
                if (task.listener.owner.type == 2) {
                    Toast.makeText(task.listener.owner, task.listener.owner.getString(R.string.changemobile_ok), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(task.listener.owner, SetPasswordActivity.class);
                    task.listener.owner.startActivitySuper(intent);
                }

                // Store the new mobile and expiry on the current user's record
                Set update = new Update<>(UserRecord.class)
                        .set(UserTable.MOBILE_COLUMN.eq(task.phone),
                                UserTable.VIPEXPIRE_COLUMN.eq(response.getExpireTime()));
                // The row is chosen by the uid that LoginResponseHandler stored in
                // CapApp.uid.
                SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
                Where updateTask = new Where(update, conditions);
                // AsyncQuery runs the update off the UI thread, so this handler does not wait for
                // the database before finishing the activity.
                AsyncQuery requestExecutor = new AsyncQuery<>(updateTask);
                requestExecutor.execute();

                task.listener.owner.finishSuper();
            } else {
                task.listener.submitButton.setTextColor(task.color);
                task.listener.submitButton.setEnabled(true);
                Toast.makeText(task.listener.owner, AppHelper.getHintText(response.getCode()), Toast.LENGTH_SHORT).show();
                // Only code 2 also resets app state, after its hint toast has been queued.
                if (response.getCode() == 2) {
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
