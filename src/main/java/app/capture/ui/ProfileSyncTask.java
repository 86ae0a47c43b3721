/*
 * Fetches the current user's profile from the server and applies it on the UI thread. run() builds
 * a request from CapApp's uid and token, posts it to /getProfile on the calling thread, then
 * passes the reply to the activity's UI thread. A reply code of 0 updates the shared CapApp
 * fields, the matching local user row and, on the main screen, the settings view. Code 2 resets
 * the app state. Other codes, a null reply or an exception while applying the reply change
 * nothing.
 */
package app.capture.ui;

import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.activity.MainActivity;
import com.brasatec.screencap.app.CapApp;
import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.core.base.proto.ProfileResponse;
import app.model.PositionMessage;
import app.overlay.permission.AppHelper;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

public class ProfileSyncTask implements Runnable {
    public final BaseActivity activity;

    public ProfileSyncTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PositionMessage.Builder builder = PositionMessage.newBuilder();
        // Both values are read from CapApp when the task runs, not when it is built.
        int uid = CapApp.uid;
        builder.setUid(uid);
        int token = CapApp.token;
        builder.setToken(token);
        PositionMessage message = builder.build();
        // postBytes may return null, and the UI-thread step treats that as no reply.
        byte[] bytes = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/getProfile", message.toByteArray());
        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                byte[] data = bytes;
                if (data != null) {
                    try {
                        ProfileResponse response = ProfileResponse.parseFrom(data);
                        int code = response.getCode();
                        if (code == 0) {
                            // Store the synced profile and update the local user row
                            AppHelper.clearPreferences(ProfileSyncTask.this.activity, "sync");
                            CapApp.configLongA = response.getVipExpire();
                            // The mobile and nickname bytes are decoded with the platform default
                            // charset, as new String(byte[]) does.
                            CapApp.mobile = new String(response.getMobile().toByteArray());
                            CapApp.nickname = new String(response.getNickname().toByteArray());
                            CapApp.photoVersion = response.getPhoto();
                            // The user row whose uid equals CapApp.uid is given the same
                            // mobile, nickname, photo and vipExpire just stored in memory.
                            Set update = new Update<>(UserRecord.class).set(UserTable.MOBILE_COLUMN.eq(CapApp.mobile), UserTable.NICKNAME_COLUMN.eq(CapApp.nickname), UserTable.PHOTO_COLUMN.eq(response.getPhoto()), UserTable.VIPEXPIRE_COLUMN.eq(response.getVipExpire()));
                            SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
                            // The update runs through AsyncQuery, so the row may change after this
                            // callback returns, while the CapApp fields are already set.
                            new AsyncQuery<>(new Where(update, conditions)).execute();
                            BaseActivity currentActivity = ProfileSyncTask.this.activity;
                            // Only MainActivity has its settings refreshed; other activities just
                            // get the stored values.
                            if (currentActivity instanceof MainActivity) {
                                ((MainActivity) currentActivity).refreshSettings();
                            }
                        } else if (code == 2) {
                            BaseActivity currentActivity = ProfileSyncTask.this.activity;
                            // Code 2 calls resetAppState and stores none of the reply's fields.
                            AppHelper.resetAppState();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }
}
