/*
 * Trades a login authorization code for a session. run() builds a protobuf ApiRequest from the
 * code, a timestamp and device info, posts it to the "/wxlogin" endpoint and gets the response
 * bytes back directly, so the calling thread blocks until the request completes. The outcome is
 * handled on the UI thread: a null response or parse failure shows hint text, a non-zero result
 * code shows the hint for that code, and code 0 fills the static session fields on CapApp, greets
 * the user and closes a LoginActivity. A further background thread then inserts or updates the
 * local UserRecord row for that uid.
 */
package app.capture.ui;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.activity.LoginActivity;
import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.capture.core.model.ApiRequest;
import app.client.common.model.LoginResponse;
import app.overlay.permission.AppHelper;
import com.google.protobuf.ByteString;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class WxLoginTask implements Runnable {

    /**
     * Supplies the context, the loading indicator, the UI thread and the activity to close on
     * success.
     */
    public final BaseActivity activity;
    /**
     * Auth response whose code field is sent to the server.
     */
    public final SendAuth.Resp resp;

    public WxLoginTask(BaseActivity activity, SendAuth.Resp resp) {
        this.activity = activity;
        this.resp = resp;
    }

    @Override
    public void run() {
        // Build the login request from the WeChat auth code
        ApiRequest.Builder builder = ApiRequest.newBuilder();
        // The request's code field is bytes, so the string is encoded as UTF-8.
        ByteString authCode = ByteString.copyFromUtf8(resp.code);
        builder.setCode(authCode);
        // The timestamp field is filled from AppHelper.getInstallTime, not from the current clock.
        long now = AppHelper.getInstallTime(activity);
        builder.setTimestamp(now);
        ByteString deviceId = ByteString.copyFromUtf8(AppHelper.getDeviceInfo());
        builder.setDeviceId(deviceId);
        ApiRequest request = builder.build();

        // A null result is treated as a failed request in the UI branch below.
        byte[] responseBytes = AppHelper.postBytes(
                CapApp.getHttpClient(), AppHelper.SERVER + "/wxlogin", request.toByteArray());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Loading is cleared before any branch, so it stops for success and every failure
                // alike.
                activity.setLoading( false );
                if( responseBytes==null) {
                    Toast.makeText(activity,
                            AppHelper.getHintText( 3 ), Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        LoginResponse ns = LoginResponse.parseFrom(responseBytes);
                        // Code 0 means success; any other code is handed to getHintText for the
                        // message shown.
                        if( ns.getCode()==0 ) {
                            CapApp.uid = ns.getUid();
                            CapApp.token = ns.getToken();
                            CapApp.configLongA = ns.getVipExpire();
                            // new String(bytes) decodes with the platform default charset, UTF-8
                            // on Android.
                            CapApp.mobile = new String(ns.getMobile().toByteArray());
                            CapApp.nickname = new String(ns.getNickname().toByteArray());
                            CapApp.photoVersion = ns.getPhoto();
                            Toast.makeText(activity,
                                    activity.getString( R.string.welcome_user ), Toast.LENGTH_SHORT).show();
                            // Only a LoginActivity is closed; other BaseActivity callers stay
                            // open.
                            if( activity instanceof LoginActivity) {
                                activity.finish();
                            }

                            // Database work runs on its own thread so it does not block the UI
                            // thread; it reads the same ns response.
                            new Thread( new Runnable() {
                                @Override
                                public void run() {
                                    // Insert the user locally, or update the stored record
                                    Select select = new Select(new IProperty[0]);
                                    From from = new From<>(select, UserRecord.class);
                                    Property<Integer> userIdColumn = UserTable.UID_COLUMN;
                                    SQLOperator[] conditions = new SQLOperator[1];
                                    conditions[0] = userIdColumn.eq(ns.getUid());
                                    UserRecord user = (UserRecord) new Where(from, conditions).querySingle();
                                    // No stored row for this uid, so a full record is inserted.
                                    if( user==null ) {
                                        user = new UserRecord();
                                        user.uid = ns.getUid();
                                        user.token = ns.getToken();
                                        user.vipExpire = ns.getVipExpire();
                                        user.mobile = new String( ns.getMobile().toByteArray());
                                        user.nickname = new String( ns.getNickname().toByteArray());
                                        user.photo = ns.getPhoto();
                                        user.save();
                                    }
                                    else {
                                        // An existing row gets its token, mobile, nickname, photo
                                        // and VIP expiry overwritten, while the uid key is kept.
                                        Set update = new Update<>( UserRecord.class)
                                                .set( UserTable.TOKEN_COLUMN.eq(ns.getToken()),
                                                        UserTable.MOBILE_COLUMN.eq(new String(ns.getMobile().toByteArray())),
                                                        UserTable.NICKNAME_COLUMN.eq(new String(ns.getNickname().toByteArray())),
                                                        UserTable.PHOTO_COLUMN.eq(ns.getPhoto()),
                                                        UserTable.VIPEXPIRE_COLUMN.eq(ns.getVipExpire())
                                                );
                                        // The WHERE clause limits the update to the row for this
                                        // uid.
                                        SQLOperator[] where = { userIdColumn.eq(ns.getUid()) };
                                        new Where(update, where).execute();
                                    }
                                }
                            }).start();
                        }
                        else {
                            Toast.makeText(activity, AppHelper.getHintText(ns.getCode()), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Toast.makeText(activity,
                                AppHelper.getHintText( 3 ), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
