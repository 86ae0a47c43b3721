/*
 * Lets a signed-in user change the password. The submit handler checks the two entries, greys out
 * the button and shows loading, then a worker thread sends the CRC32 of the new password with the
 * current uid and token to the server. The reply bytes go back to the UI thread. On success the
 * returned token is stored in CapApp and the local user table and the screen closes; on any
 * failure the button gets its accent colour back and a hint is shown. Each nested class keeps a
 * back-reference so later stages reach the activity and button.
 */
package com.brasatec.screencap.activity;

import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.overlay.permission.AppHelper;
import app.user.db.UserRecord;
import app.user.db.UserTable;
import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.screencap.core.proto.ModifyPasswordRequest;
import com.screencap.core.proto.ModifyPasswordResponse;

import java.io.IOException;
import java.util.zip.CRC32;

public class SetPasswordActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        View closeBT = findViewById(R.id.close_pref);
        closeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetPasswordActivity.this.finish();
            }
        });
        TextView submitBT = findViewById(R.id.submit_set_pwd_button);
        submitBT.setOnClickListener(new SubmitClickListener(this, submitBT));
    }

    /**
     * Holds the activity and button so the background stages can restore the button and show
     * messages.
     */
    public static class SubmitClickListener implements View.OnClickListener {
        public final SetPasswordActivity activity;
        public final TextView button;
        public SubmitClickListener(SetPasswordActivity activity, TextView button) {
            super();
            this.activity = activity;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            EditText newPasswordIV = this.activity.findViewById(R.id.new_password_edit);
            String newPassword = newPasswordIV.getText().toString();
            EditText repeatIV = this.activity.findViewById(R.id.repeat_password_edit);
            String repeat = repeatIV.getText().toString();
            // Equality is checked before length, so mismatched entries show pwd_not_match even
            // when both are short.
            if (newPassword.equals(repeat)) {
                // Six or more characters, counted as UTF-16 units.
                if (newPassword.length() >= 6) {
                    final int colorCompat;
                    // The theme's colorAccent is resolved here and carried to the result stage,
                    // which uses it to restore the button after it is greyed out below.
                    TypedValue typedValue = new TypedValue();
                    Theme theme = this.activity.getTheme();
                    theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
                    colorCompat = typedValue.data;
                    this.button.setTextColor(0xffcccccc);
                    // Disabling blocks further taps from starting another request while one is in
                    // flight.
                    this.button.setEnabled(false);
                    this.activity.setLoading(true);
                    new Thread(new RequestRunnable(this, newPassword, colorCompat)).start();
                }else {
                    Toast.makeText(this.activity, this.activity.getString(R.string.pwd_too_short), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this.activity, this.activity.getString(R.string.pwd_not_match), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs on its own thread so the server call does not block the UI; the result is handed
         * back with runOnUiThread.
         */
        public static class RequestRunnable implements Runnable {
            public final SubmitClickListener listener;
            public final String newPassword;
            public final int themeColor;
            public RequestRunnable(SubmitClickListener listener, String password, int themeColor) {
                super();
                this.listener = listener;
                this.newPassword = password;
                this.themeColor = themeColor;
            }

            @Override
            public void run() {
                ModifyPasswordRequest.Builder builder = ModifyPasswordRequest.newBuilder();
                // uid and token are read from CapApp's static state at send time.
                int uid = CapApp.uid;
                builder.setUid(uid);
                int token = CapApp.token;
                builder.setToken(token);
                CRC32 crc32 = new CRC32();
                // getBytes uses the platform default charset, so the checksum depends on that
                // encoding.
                crc32.update(this.newPassword.getBytes());
                // getValue returns an unsigned 32-bit value in a long; the cast keeps the low 32
                // bits, so e.g. 0xFFFFFFFF becomes -1. Only this checksum is sent, never the
                // password text.
                int passwordCrc = (int) crc32.getValue();
                builder.setPasswordCrc(passwordCrc);
                ModifyPasswordRequest request = builder.build();
                byte[] responseBytes = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/modifyPwd", request.toByteArray());
                // The reply, possibly null, goes to ResultRunnable, which treats null as a failed
                // request.
                this.listener.activity.runOnUiThread(new ResultRunnable(this, responseBytes));
            }

            public static class ResultRunnable implements Runnable {
                public final RequestRunnable requestRunnable;
                public final byte[] responseBytes;

                public ResultRunnable(RequestRunnable requestRunnable, byte[] bytes) {
                    super();
                    this.requestRunnable = requestRunnable;
                    this.responseBytes = bytes;
                }

                @Override
                public void run() {
                    // Loading is cleared first so every outcome below hides it.
                    this.requestRunnable.listener.activity.setLoading(false);
                    // Null bytes and bytes that fail to parse both show hint 3 and re-enable the
                    // button.
                    if (this.responseBytes == null) {
                        this.requestRunnable.listener.button.setTextColor(this.requestRunnable.themeColor);
                        this.requestRunnable.listener.button.setEnabled(true);
                        Toast.makeText(this.requestRunnable.listener.activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            ModifyPasswordResponse responseMessage = ModifyPasswordResponse.parseFrom(this.responseBytes);
                            // Code 0 means success; any other code is turned into a message by
                            // getHintText.
                            if (responseMessage.getCode() == 0) {
                                Toast.makeText(this.requestRunnable.listener.activity, this.requestRunnable.listener.activity.getString(R.string.modify_pwd_ok), Toast.LENGTH_SHORT).show();
                                // finish() only schedules closing, so the token updates below
                                // still run.
                                this.requestRunnable.listener.activity.finish();
                                int newToken = responseMessage.getToken();
                                // The server returns a new token on success; the static copy is
                                // replaced so later requests use it.
                                CapApp.token = newToken;
                                //把本地数据库中当前账号的token更新为新值
                                Set<UserRecord> update = new Update<>(UserRecord.class).set(UserTable.TOKEN_COLUMN.eq(newToken));
                                SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
                                Where<UserRecord> where = new Where<>(update, conditions);
                                // Run off the UI thread by AsyncQuery; the condition limits the
                                // update to rows whose uid is the current account's.
                                new AsyncQuery<>(where).execute();
                            }else {
                                this.requestRunnable.listener.button.setTextColor(this.requestRunnable.themeColor);
                                this.requestRunnable.listener.button.setEnabled(true);
                                Toast.makeText(this.requestRunnable.listener.activity, AppHelper.getHintText(responseMessage.getCode()), Toast.LENGTH_SHORT).show();
                                // Code 2 also resets the app state after its hint is shown.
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
        }
    }
}
