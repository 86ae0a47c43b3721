package app.dialog;

import IIlIIIII1.IlI1llll1IIl.lI1IIIlll1I1;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.ProfileActivity;
import com.brasatec.screencap.app.CapApp;

import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;
import app.model.Checkpoint;
import app.model.PositionMessage;
import app.net.CiliHandler;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.I1I11lI11llI.l11lIIll111II_2;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.l1ll1IIII;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lIl1l1l1I1;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.ll1llIlIII;
import app.user.db.UserRecord;
import app.user.db.UserTable;

/**
 * Edits the nickname, posts it to setProfile and, on success, updates CapApp.decodedString and the
 * local user row. It must be hosted by ProfileActivity, because onClick casts lII11I11() to it.
 */
public class NicknameDialogFragment extends IIlIIIII1.lIl1I11lIIl11.l11lIIll111II.IIlIIIII1_2 implements View.OnClickListener {
    public View rootView;
    public EditText nicknameInput;
    @Override
    public View IllI1l1II1lI1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_nickname, container);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        nicknameInput = rootView.findViewById(R.id.input_dialog);
        // The current value prefills the input. It is also the baseline for the unchanged-name
        // check in onClick.
        nicknameInput.setText(CapApp.decodedString);
        nicknameInput.requestFocus();//获取焦点 光标出现
        // ADJUST_RESIZE keeps the input visible above the soft keyboard.
        IlI1lllll1ll.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//软键盘弹出时调整窗口大小
        return rootView;
    }
    @Override
    public void ll11lI1I1ll1(Bundle arg0) {
        IlI1lllll1ll.requestWindowFeature(Window.FEATURE_NO_TITLE);
        IlI1lllll1ll.setCanceledOnTouchOutside(false);
        super.ll11lI1I1ll1(arg0);

        applyWindowSize(llI11Il111l1().getConfiguration().orientation);
        IlI1lllll1ll.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * For 1080 the width becomes 999 in portrait and 648 in landscape.
     */
    public final void applyWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            int screenWidth = lI1IIIlll1I1.lI1ll1111lIl(l1Il1llllIl());
            IlI1lllll1ll.getWindow().setLayout((int) (screenWidth * 0.925), WindowManager.LayoutParams.WRAP_CONTENT);

        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            int screenWidth = lI1IIIlll1I1.lI1ll1111lIl(l1Il1llllIl());
            IlI1lllll1ll.getWindow().setLayout((int) (screenWidth * 0.6), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ll11lI1I1ll1 = true;
        //屏幕大小适配工作
        applyWindowSize(newConfig.orientation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The input is trimmed, so whitespace-only input counts as empty and surrounding
                // spaces are never sent.
                String nickname = nicknameInput.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(l1Il1llllIl(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // length() counts UTF-16 units, so a character outside the Basic Multilingual
                // Plane counts as two.
                if (nickname.length() > 30) {
                    Toast.makeText(l1Il1llllIl(), "昵称不能超过30字符", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 昵称未改变
                if (CapApp.decodedString.equals(nickname)) {
                    lI1lII11I1I(false, false);
                    break;
                }
                ProfileActivity profileActivity = (ProfileActivity) lII11I11();
                profileActivity.setLoading(true);
                // The network call runs off the main thread, where Android would throw
                // NetworkOnMainThreadException.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // All three fields are written on one builder. Bits 1, 2 and 4 of
                        // bitField0 mark positionX, positionY and nickname as set.
                        lIl1I11lIIl11.IIlIIIII1_2 builder = PositionMessage.DEFAULT_INSTANCE.l1I1lIlllIll1();
                        // positionX carries the local uid and positionY carries configIntB,
                        // whatever the field names suggest.
                        int localUid = CapApp.configIntA;
                        builder.l1llI1lIll1();
                        PositionMessage uidMessage = (PositionMessage) builder.l1I1lIlllIll1_4;
                        uidMessage.bitField0 |= 1;
                        uidMessage.positionX = localUid;
                        int targetUid = CapApp.configIntB;
                        builder.l1llI1lIll1();
                        PositionMessage targetMessage = (PositionMessage) builder.l1I1lIlllIll1_4;
                        targetMessage.bitField0 |= 2;
                        targetMessage.positionY = targetUid;
                        l1llI1lIll1_2 nicknameBytes = l1llI1lIll1_2.l1IIIlI111lIl(nickname);
                        builder.l1llI1lIll1();
                        PositionMessage nicknameMessage = (PositionMessage) builder.l1I1lIlllIll1_4;
                        nicknameMessage.bitField0 |= 4;
                        nicknameMessage.nickname = nicknameBytes;
                        final PositionMessage msg = (PositionMessage) builder.lII11I11();
                        byte[] resp = CiliHandler.postBytes(CapApp.buildHttpClient(),
                                "https://203.0.113.10:2761/setProfile", msg.lII11I11());
                        // Toasts and activity updates must run on the main thread.
                        profileActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                profileActivity.setLoading(false);
                                // A null response is shown with the same hint as a parse failure.
                                if (resp == null) {
                                    Toast.makeText(profileActivity, CiliHandler.getHintText(3), Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    try {
                                        Checkpoint resp1 = lIl1I11lIIl11.lIl1I11lIIl11(Checkpoint.DEFAULT_INSTANCE, resp);
                                        // Any nonzero resultCode is reported as the nickname
                                        // already existing.
                                        if (resp1.resultCode == 0) {
                                            // The in-memory value is updated first, then the row
                                            // whose uid equals CapApp.configIntA, then the
                                            // activity is notified.
                                            CapApp.decodedString = new String(nickname);
                                            // 修改本地昵称
                                            ll1llIlIII setNickname = new lIl1l1l1I1<>(UserRecord.class)
                                                    .l11lIIll111II(UserTable.NICKNAME_COLUMN.l11lIIll111II(nickname));
                                            l1ll1IIII update = new l1ll1IIII(setNickname, UserTable.UID_COLUMN.l11lIIll111II(CapApp.configIntA));
                                            new l11lIIll111II_2<>(update).l11lIIll111II();
                                            profileActivity.onNicknameChanged();
                                        } else {
                                            Toast.makeText(profileActivity, profileActivity.getResources().getString(R.string.nickname_exist), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(profileActivity, CiliHandler.getHintText(3), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                lI1lII11I1I(false, false);
                            }
                        });
                    }
                }).start();
                lI1lII11I1I(false, false);
                break;
            case R.id.btn_cancel:
                lI1lII11I1I(false, false);
                break;
        }
    }
}
