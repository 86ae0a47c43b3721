/*
 * Lets the user edit their nickname in a dialog and save it to the server. onCreateView pre-fills
 * the input from CapApp.nickname. Pressing OK validates the trimmed text, then a background thread
 * posts a PositionMessage with the uid, token and nickname and goes back to the UI thread to parse
 * the Checkpoint reply. A zero code stores the new nickname in CapApp and the local user row and
 * tells ProfileActivity, while failures show a toast. The host activity's loading state brackets
 * the request.
 */
package app.dialog;

import common.util.ScreenUtils;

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

import com.google.protobuf.ByteString;
import app.model.Checkpoint;
import app.model.PositionMessage;
import app.overlay.permission.AppHelper;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Set;
import app.user.db.UserRecord;
import app.user.db.UserTable;

/**
 * Edits the nickname, posts it to setProfile and, on success, updates CapApp.nickname and the
 * local user row. It must be hosted by ProfileActivity, because onClick casts getActivity() to it.
 */
public class NicknameDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public View rootView;
    public EditText nicknameInput;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog takes this view as its content right after this method, so the window
        // feature is requested here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_nickname, container);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        nicknameInput = rootView.findViewById(R.id.input_dialog);
        nicknameInput.setText(CapApp.nickname);
        nicknameInput.requestFocus();//获取焦点 光标出现
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//软键盘弹出时调整窗口大小
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Outside touches do not close the dialog; only the buttons or the back key do.
        getDialog().setCanceledOnTouchOutside(false);
        super.onActivityCreated(savedInstanceState);

        applyWindowSize(getResources().getConfiguration().orientation);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void applyWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // For a screen width of 1000 this gives 925 in portrait and 600 in landscape, and the
            // int cast drops any fraction. Other orientation values leave the size unchanged.
            getDialog().getWindow().setLayout((int) (screenWidth * 0.925), WindowManager.LayoutParams.WRAP_CONTENT);

        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            getDialog().getWindow().setLayout((int) (screenWidth * 0.6), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕大小适配工作
        applyWindowSize(newConfig.orientation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Leading and trailing whitespace is dropped before every check, so an input of
                // only spaces counts as empty.
                String nickname = nicknameInput.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(getContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // length() counts UTF-16 chars, so 30 limits chars, not characters as displayed or
                // UTF-8 bytes.
                if (nickname.length() > 30) {
                    Toast.makeText(getContext(), "昵称不能超过30字符", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 昵称未改变
                if (CapApp.nickname.equals(nickname)) {
                    // An unchanged nickname closes the dialog without sending any request.
                    dismiss();
                    break;
                }
                // The cast fails with a ClassCastException under any other host. The reference is
                // kept so the callbacks below can still reach the activity after this dialog is
                // dismissed.
                ProfileActivity profileActivity = (ProfileActivity) getActivity();
                profileActivity.setLoading(true);
                // The request runs on its own thread because postBytes is a network call and must
                // stay off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // All three fields are written on one builder: uid, token and the nickname.
                        PositionMessage.Builder builder = PositionMessage.newBuilder();
                        int uid = CapApp.uid;
                        builder.setUid(uid);
                        int token = CapApp.token;
                        builder.setToken(token);
                        // The nickname is sent as UTF-8 bytes.
                        ByteString nicknameBytes = ByteString.copyFromUtf8(nickname);
                        builder.setNickname(nicknameBytes);
                        final PositionMessage msg = builder.build();
                        // A null result is handled below as a failed request.
                        byte[] responseBytes = AppHelper.postBytes(CapApp.getHttpClient(),
                                AppHelper.SERVER + "/setProfile", msg.toByteArray());
                        // The toasts, the loading state and the database update all happen back on
                        // the UI thread, and setLoading(false) runs first on every path.
                        profileActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                profileActivity.setLoading(false);
                                if (responseBytes == null) {
                                    Toast.makeText(profileActivity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    try {
                                        // A reply that does not parse throws into the catch below
                                        // and gets the same hint as a missing reply.
                                        Checkpoint result = Checkpoint.parseFrom(responseBytes);
                                        // Any nonzero value (the result code) is reported as the nickname
                                        // already existing.
                                        if (result.getCode() == 0) {
                                            // The in-memory value is updated first, then the row
                                            // whose uid equals CapApp.uid, then the
                                            // activity is notified.
                                            CapApp.nickname = new String(nickname);
                                            // 修改本地昵称
                                            Set setNickname = new Update<>(UserRecord.class)
                                                    .set(UserTable.NICKNAME_COLUMN.eq(nickname));
                                            Where where = new Where(setNickname, UserTable.UID_COLUMN.eq(CapApp.uid));
                                            // The row update runs asynchronously, so
                                            // onNicknameChanged may run before the row is written.
                                            new AsyncQuery<>(where).execute();
                                            profileActivity.onNicknameChanged();
                                        } else {
                                            Toast.makeText(profileActivity, profileActivity.getResources().getString(R.string.nickname_exist), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(profileActivity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Reached after success, a nonzero code or a parse failure; the
                                // null-reply path returns before this line.
                                dismiss();
                            }
                        });
                    }
                }).start();
                // The dialog closes as soon as the thread starts, before any reply arrives, and
                // progress is shown only through the activity's loading state.
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
