package app.capture.ui;

import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.activity.MainActivity;
import com.brasatec.screencap.app.CapApp;
import app.user.db.UserRecord;
import app.user.db.UserTable;
import com.brasatec.screencap.app.model.ApiResponse;
import app.model.RequestBuilder;
import com.brasatec.screencap.app.overlay.permission.AppHelper;

import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lII1I1IIl1I;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.l1ll1IIII;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lIl1l1l1I1;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.ll1llIlIII;

/**
 * Posts the current user's ids to the profile endpoint and applies the reply. The request runs on
 * whatever thread calls run(); everything that touches the activity or shared state is posted to
 * the UI thread.
 */
public class ProfileSyncTask implements Runnable {
    public final BaseActivity activity;

    public ProfileSyncTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        lIl1I11lIIl11.IIlIIIII1_2 builder = RequestBuilder.instance.create();
        int configIntA = CapApp.configIntA;
        builder.l1llI1lIll1();
        RequestBuilder request = (RequestBuilder) builder.l1I1lIlllIll1_4;
        // flags gets bit 1 with configIntA and bit 2 with configIntB. Both values are read from
        // CapApp when the task runs, not when it is built.
        request.flags |= 1;
        request.configIntA = configIntA;
        int configIntB = CapApp.configIntB;
        builder.l1llI1lIll1();
        request = (RequestBuilder) builder.l1I1lIlllIll1_4;
        request.flags |= 2;
        request.configIntB = configIntB;
        l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l11lIIll111II_2 message = (RequestBuilder) builder.lII11I11();
        byte[] bytes = AppHelper.postBytes(CapApp.buildHttpClient(), "https://203.0.113.10:2761/getProfile", message.lII11I11());
        this.activity.runOnUiThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                byte[] data = bytes;
                // A null body changes nothing, and a reply that fails to parse is dropped by the
                // catch below.
                if (data != null) {
                    try {
                        ApiResponse response = lIl1I11lIIl11.lIl1I11lIIl11(ApiResponse.instance, data);
                        int code = response.code;
                        // Only codes 0 and 2 do anything; any other code leaves local state as it
                        // was.
                        if (code == 0) {
                            // Store the synced profile and update the local user row
                            AppHelper.clearPreferences(ProfileSyncTask.this.activity, "sync");
                            CapApp.configLongA = response.vipExpire;
                            CapApp.decodedKey = new String(response.token.I1l1IIlIII1Il());
                            CapApp.decodedString = new String(response.mobile.I1l1IIlIII1Il());
                            CapApp.configLongB = response.photo;
                            // The user row whose uid equals CapApp.configIntA is given the same
                            // token, mobile, photo and vipExpire just stored in memory.
                            ll1llIlIII update = new lIl1l1l1I1<>(UserRecord.class).l11lIIll111II(UserTable.TOKEN_COLUMN.l11lIIll111II(response.token.I1l1IIlIII1Il()), UserTable.MOBILE_COLUMN.l11lIIll111II(response.mobile.I1l1IIlIII1Il()), UserTable.PHOTO_COLUMN.l11lIIll111II(response.photo), UserTable.VIPEXPIRE_COLUMN.l11lIIll111II(response.vipExpire));
                            lII1I1IIl1I[] conditions = {UserTable.UID_COLUMN.l11lIIll111II(CapApp.configIntA)};
                            new l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.I1I11lI11llI.l11lIIll111II_2<>(new l1ll1IIII(update, conditions)).l11lIIll111II();
                            BaseActivity currentActivity = ProfileSyncTask.this.activity;
                            // Only MainActivity is refreshed; other activities keep showing their
                            // current values.
                            if (currentActivity instanceof MainActivity) {
                                ((MainActivity) currentActivity).refreshSettings();
                            }
                        } else if (code == 2) {
                            BaseActivity currentActivity = ProfileSyncTask.this.activity;
                            AppHelper.resetAppState();
                        }
                    } catch (Exception unused) {
                    }
                }
            }
        });
    }
}
