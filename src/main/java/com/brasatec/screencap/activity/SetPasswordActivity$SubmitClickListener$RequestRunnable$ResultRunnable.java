package com.brasatec.screencap.activity;

import android.widget.Toast;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.screencap.core.db.User;
import app.user.db.UserTable;
import com.screencap.core.proto.ModifyPasswordResponse;
import com.screencap.core.util.AppHelper;
import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;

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
            Toast.makeText(this.requestRunnable.listener.activity, AppHelper.getErrorMessage(3), Toast.LENGTH_SHORT).show();
        }else {
            try {
                ModifyPasswordResponse responseMessage = lIl1I11lIIl11.lIl1I11lIIl11(ModifyPasswordResponse.DEFAULT_INSTANCE, this.responseBytes);
                if (responseMessage.code_ == 0) {
                    Toast.makeText(this.requestRunnable.listener.activity, this.requestRunnable.listener.activity.getString(2131820646), Toast.LENGTH_SHORT).show();
                    this.requestRunnable.listener.activity.finish();
                    int newUid = responseMessage.uid_;
                    CapApp.uid = newUid;
                    //把本地数据库中当前账号的uid更新为新值
                    Set<User> update = new Update<>(User.class).set(UserTable.uid.eq(newUid));
                    SQLOperator[] conditions = {UserTable.accountId.eq(CapApp.accountId)};
                    Where<User> where = new Where<>(update, conditions);
                    new AsyncQuery<>(where).execute();
                }else {
                    this.requestRunnable.listener.button.setTextColor(this.requestRunnable.themeColor);
                    this.requestRunnable.listener.button.setEnabled(true);
                    Toast.makeText(this.requestRunnable.listener.activity, AppHelper.getErrorMessage(responseMessage.code_), Toast.LENGTH_SHORT).show();
                    if (responseMessage.code_ == 2) {
                        AppHelper.showLoginErrorMsg();
                    }
                }
            } catch (IOException e) {
                this.requestRunnable.listener.button.setTextColor(this.requestRunnable.themeColor);
                this.requestRunnable.listener.button.setEnabled(true);
                Toast.makeText(this.requestRunnable.listener.activity, AppHelper.getErrorMessage(3), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
