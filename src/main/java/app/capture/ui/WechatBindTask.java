/*
 * Binds the account to the code passed in by posting a protobuf request to the server's bindWx
 * endpoint, carrying the current CapApp uid and token. run does the post on the calling thread;
 * only the reply handling moves to the UI thread. A success updates the CapApp session fields, a
 * preference, the local user row and the profile screen, and any other outcome shows a toast.
 */
package app.capture.ui;

import android.widget.Toast;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import com.capture.app.proto.BindWxRequest;
import com.capture.app.proto.BindWxResponse;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.activity.ProfileActivity;
import com.brasatec.screencap.app.CapApp;

import com.google.protobuf.ByteString;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

public class WechatBindTask implements Runnable {

    public final ProfileActivity activity;
    public final String code;

    public WechatBindTask(ProfileActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        BindWxRequest.Builder builder = BindWxRequest.newBuilder();
        builder.setUid(CapApp.uid);
        builder.setToken(CapApp.token);
        ByteString codeBytes = ByteString.copyFromUtf8(this.code);
        builder.setCode(codeBytes);
        BindWxRequest request = builder.build();
        // A null result is treated below as a failed request and shows hint text 3.
        final byte[] responseData = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/bindWx", request.toByteArray());
        // Toasts and activity calls are made on the UI thread; responseData is final so the
        // anonymous Runnable can capture it.
        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Cleared first so loading ends whether the reply is missing, rejected,
                // unparseable or successful.
                WechatBindTask.this.activity.setLoading(false);
                if (responseData == null) {
                    Toast.makeText(WechatBindTask.this.activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    BindWxResponse response = BindWxResponse.parseFrom(responseData);
                    // Code 0 is the only success path; it returns early so no error toast follows.
                    if (response.getCode() == 0) {
                        Toast.makeText(WechatBindTask.this.activity, "已绑定微信", Toast.LENGTH_SHORT).show();
                        // The nickname bytes are decoded with the platform default charset. The same
                        // nickname and the photo version are also written into the user row whose UID is
                        // CapApp.uid.
                        CapApp.nickname = new String(response.getNickname().toByteArray());
                        CapApp.photoVersion = response.getPhoto();
                        // Records the binding in the app preferences under the key bindwx.
                        AppHelper.savePreference(WechatBindTask.this.activity, "bindwx", "1");
                        // AsyncQuery runs the update in the background, so the row may not be
                        // written yet when refreshProfile is called next.
                        new AsyncQuery<>(new Where(new Update<>(UserRecord.class).set(UserTable.NICKNAME_COLUMN.eq(CapApp.nickname), UserTable.PHOTO_COLUMN.eq(response.getPhoto())), new SQLOperator[]{UserTable.UID_COLUMN.eq(CapApp.uid)})).execute();
                        WechatBindTask.this.activity.refreshProfile();
                        return;
                    }
                    // Code 9 gets its own fixed message; every other nonzero code is shown through
                    // AppHelper.getHintText, so code 2 shows getHintText(2) and then also resets
                    // app state.
                    Toast.makeText(WechatBindTask.this.activity, response.getCode() == 9 ? "该微信号已绑定其它账号，不能重复绑定" : AppHelper.getHintText(response.getCode()), Toast.LENGTH_SHORT).show();
                    if (response.getCode() == 2) {
                        AppHelper.resetAppState();
                    }
                } catch (Exception e) {
                    // A parse failure, or any exception thrown inside the success branch, shows
                    // the same hint as a missing reply.
                    Toast.makeText(WechatBindTask.this.activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
