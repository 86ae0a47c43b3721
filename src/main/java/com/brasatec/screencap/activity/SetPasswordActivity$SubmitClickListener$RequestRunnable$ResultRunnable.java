package com.brasatec.screencap.activity;

import android.widget.Toast;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import app.user.db.UserRecord;
import app.user.db.UserTable;
import com.screencap.core.proto.ModifyPasswordResponse;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

public class SetPasswordActivity$SubmitClickListener$RequestRunnable$ResultRunnable implements Runnable {
    public final SetPasswordActivity$SubmitClickListener$RequestRunnable requestRunnable;
    public final byte[] responseBytes;

    public SetPasswordActivity$SubmitClickListener$RequestRunnable$ResultRunnable(SetPasswordActivity$SubmitClickListener$RequestRunnable requestRunnable, byte[] bytes) {
        super();
        this.requestRunnable = requestRunnable;
        this.responseBytes = bytes;
    }

    @Override
    public void run() {
        this.requestRunnable.listener.activity.setLoading(false);
        if (this.responseBytes == null) {
            this.requestRunnable.listener.button.setTextColor(this.requestRunnable.themeColor);
            this.requestRunnable.listener.button.setEnabled(true);
            Toast.makeText(this.requestRunnable.listener.activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
        }else {
            try {
                ModifyPasswordResponse responseMessage = ModifyPasswordResponse.parseFrom(this.responseBytes);
                if (responseMessage.getCode() == 0) {
                    Toast.makeText(this.requestRunnable.listener.activity, this.requestRunnable.listener.activity.getString(2131820646), Toast.LENGTH_SHORT).show();
                    this.requestRunnable.listener.activity.finish();
                    int newToken = responseMessage.getToken();
                    CapApp.token = newToken;
                    //把本地数据库中当前账号的token更新为新值
                    Set<UserRecord> update = new Update<>(UserRecord.class).set(UserTable.TOKEN_COLUMN.eq(newToken));
                    SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
                    Where<UserRecord> where = new Where<>(update, conditions);
                    new AsyncQuery<>(where).execute();
                }else {
                    this.requestRunnable.listener.button.setTextColor(this.requestRunnable.themeColor);
                    this.requestRunnable.listener.button.setEnabled(true);
                    Toast.makeText(this.requestRunnable.listener.activity, AppHelper.getHintText(responseMessage.getCode()), Toast.LENGTH_SHORT).show();
                    if (responseMessage.getCode() == 2) {
                        AppHelper.resetAppState();
                    }
                }
            } catch (IOException e) {
                this.requestRunnable.listener.button.setTextColor(this.requestRunnable.themeColor);
                this.requestRunnable.listener.button.setEnabled(true);
                Toast.makeText(this.requestRunnable.listener.activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
