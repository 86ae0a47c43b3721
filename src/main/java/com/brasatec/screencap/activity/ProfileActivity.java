/*
 * Shows and edits the signed-in user's profile: phone number, nickname, avatar, membership status
 * and WeChat binding. onCreate wires each row's click handler and starts a background getProfile
 * request. On a code 0 reply it copies the fields into static CapApp fields and the matching local
 * user row. refreshProfile then redraws every label from those CapApp fields and a stored bindwx
 * flag, and it runs again from onStart and after each successful change. Avatar upload, WeChat
 * unbinding and account removal each post a protobuf message to the server on a worker thread and
 * handle the reply through runOnUiThread.
 */
package com.brasatec.screencap.activity;

import common.util.ScreenUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.dialog.MessageDialogFragment;
import app.dialog.NicknameDialogFragment;
import app.overlay.permission.AppHelper;
import app.model.Checkpoint;
import app.model.PositionMessage;
import app.core.base.proto.ProfileResponse;
import app.capture.ui.UnregisterTask;
import com.google.protobuf.ByteString;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Set;

/**
 * Profile data lives in static CapApp fields, not in this activity. Requests from here overwrite
 * those fields only after a reply whose code is 0.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Rebuilds every label from CapApp and the bindwx preference, with no network call. It touches
     * views, so it must run on the UI thread; the worker threads below reach it only through
     * runOnUiThread.
     */
    public void refreshProfile() {
        // An empty mobile hides both password rows and relabels the title. mobile is what
        // getProfile stores in MOBILE_COLUMN and what usermobile shows.
        if (TextUtils.isEmpty(CapApp.mobile)) {
            findViewById(R.id.pswref).setVisibility(View.GONE);
            findViewById(R.id.target_pswref).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title)).setText("绑定手机号");
            ((TextView) findViewById(R.id.uname)).setText(CapApp.nickname);
        } else {
            ((TextView) findViewById(R.id.usermobile)).setText(CapApp.mobile);
            // A non-empty nickname wins as the display name.
            if (!TextUtils.isEmpty(CapApp.nickname)) {
                ((TextView) findViewById(R.id.uname)).setText(CapApp.nickname);
            } else {
                ((TextView) findViewById(R.id.uname)).setText("用户" + CapApp.mobile.substring(3));
            }
        }
        // Zero photoVersion means there is no picture, so the placeholder is tinted with the
        // theme's colorAccent.
        if (CapApp.photoVersion == 0) {
            // resolveAttribute is called with resolveRefs true, so typedValue.data holds the final
            // color value rather than a reference to it.
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            ((ImageView) findViewById(R.id.picture)).setColorFilter(typedValue.data);
        } else {
            ((ImageView) findViewById(R.id.picture)).clearColorFilter();
            // The path is built from both values; uid 42 and photoVersion 7 give
            // scrncappics/42_7.jpg.
            AppHelper.loadImage(this, (ImageView) findViewById(R.id.picture),
                    AppHelper.IMAGES
                            + String.format("scrncappics/%d_%d.jpg", CapApp.uid, CapApp.photoVersion),
                    null);
        }
        ((TextView) findViewById(R.id.xufei)).setText(
                AppHelper.isVip() ? "已开通" : (CapApp.configLongA > 0 ? "已过期" : "未开通"));
        // The flag is kept in a private preferences file named bindwx under the key bindwx, and it
        // defaults to null when absent.
        SharedPreferences preferences = getSharedPreferences("bindwx",
                Context.MODE_PRIVATE);
        String bindwx = preferences.getString("bindwx", null);
        // Any value other than "1" shows the unbound label, including null, "0" or a cleared
        // preference.
        if (bindwx != null && bindwx.equals("1")) {
            ((TextView) findViewById(R.id.bindwx)).setText("已绑定");
        } else {
            ((TextView) findViewById(R.id.bindwx)).setText("点击绑定");
        }
    }

    /** Called by NicknameDialogFragment once the new nickname is stored. */
    public void onNicknameChanged() {
        // Rereads every CapApp field, not only the nickname, so any other change made since the
        // last redraw also shows.
        refreshProfile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets BaseActivity and any fragments see the result before the crop
        // handling below.
        super.onActivityResult(requestCode, resultCode, data);
        // 203 is the request code the choosepic handler passes to startActivityForResult, so only
        // cropper results are handled and every other code is ignored.
        if (requestCode == 203) {
            // The crop result is read from the intent extra CROP_IMAGE_EXTRA_RESULT. result is
            // null when no intent came back.
            final CropImage.ActivityResult result = data != null
                    ? (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
            // A cancelled or failed crop ends here without showing the loading state or sending
            // any request.
            if (resultCode == RESULT_OK) {
                Uri uri = result.uri;
                if (uri != null) {
                    // The content URI is turned into a file path. A null path stops the upload
                    // silently.
                    final String path = ScreenUtils.getPathFromUri(this, uri);
                    if (path != null) {
                        // Loading is switched on before the thread starts. Both the file-write
                        // failure branch and the server-reply branch switch it off again on the UI
                        // thread.
                        setLoading(true);
                        // Decoding, scaling, the file write and the network call all run on this
                        // worker thread. Views are only touched inside runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Scale the cropped picture to 180x180 before upload
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                int w = bitmap.getWidth(), h = bitmap.getHeight();
                                int newW = 180, newH = 180;
                                // The two axes scale separately, so the shape is not preserved.
                                // For example, a 720x540 source gives scaleW 0.25 and scaleH
                                // 0.333…, and both sides come out at 180.
                                float scaleW = ((float) newW) / ((float) w);
                                float scaleH = ((float) newH) / ((float) h);
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleW, scaleH);
                                // The true filter flag asks for bilinear filtering while scaling
                                // down, which smooths the result.
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                                // The copy drawn on the canvas takes its size from the drawable's
                                // intrinsic width and height.
                                int width = drawable.getIntrinsicWidth();
                                int height = drawable.getIntrinsicHeight();
                                // An OPAQUE drawable gets RGB_565, which uses 2 bytes per pixel.
                                // Anything else keeps alpha with ARGB_8888, which uses 4 bytes per
                                // pixel.
                                Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565;
                                Bitmap avatarBitmap = Bitmap.createBitmap(width, height, config);
                                Canvas canvas = new Canvas(avatarBitmap);
                                drawable.setBounds(0, 0, width, height);
                                drawable.draw(canvas);
                                // The file name is fixed inside the app cache directory, so each
                                // upload overwrites the previous temporary file.
                                String filePath = getCacheDir().getPath() + "/tmppic.jpg";
                                File file = new File(filePath);
                                // try-with-resources closes the stream whether or not the write
                                // succeeds.
                                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                                    // PNG is a lossless format, so the quality argument of 100 has
                                    // no effect on the output.
                                    avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                    bos.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A null file marks the write as failed: the request below is
                                    // then skipped, and the user is told.
                                    file = null;
                                    // The failure toast and the end of the loading state have to
                                    // be posted to the UI thread because this code is still on the
                                    // worker thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setLoading(false);
                                            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.str_tips_failure), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                if (file != null) {
                                    // The bytes are read back from the file just written, so the
                                    // upload carries exactly what was stored on disk.
                                    byte[] buf = ScreenUtils.readFileBytes(filePath);
                                    PositionMessage.Builder builder = PositionMessage.newBuilder();
                                    // uid, token and the picture bytes.
                                    builder.setUid(CapApp.uid);
                                    builder.setToken(CapApp.token);
                                    // ByteString.copyFrom copies the array into an immutable
                                    // ByteString that the built message keeps.
                                    ByteString picture = ByteString.copyFrom(buf);
                                    builder.setPicture(picture);
                                    final PositionMessage request = builder.build();
                                    // The post blocks this worker thread until it returns. The
                                    // request body is the raw serialized protobuf, and the reply
                                    // is read as raw bytes too.
                                    final byte[] responseBytes = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/setProfile", request.toByteArray());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setLoading(false);
                                            // A null reply is reported with hint text 3, and
                                            // nothing else changes.
                                            if (responseBytes == null) {
                                                Toast.makeText(ProfileActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                            } else {
                                                try {
                                                    // Bytes that fail to parse throw an exception, which
                                                    // the catch below reports with the same hint text 3.
                                                    Checkpoint response = Checkpoint.parseFrom(responseBytes);
                                                    if (response.getCode() == 0) {
                                                        // The returned photo version becomes photoVersion, which
                                                        // refreshProfile puts into the picture URL, so a new
                                                        // value yields a new URL.
                                                        CapApp.photoVersion = response.getPhoto();
                                                        // Only the PHOTO_COLUMN of the row whose UID equals
                                                        // uid is changed.
                                                        Set set = new Update<>(UserRecord.class).set(
                                                                UserTable.PHOTO_COLUMN.eq(CapApp.photoVersion));
                                                        // The update is limited to the signed-in user's row
                                                        // by matching on uid.
                                                        SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
                                                        Where task = new Where(set, conditions);
                                                        // AsyncQuery runs the update off the main thread.
                                                        // refreshProfile does not wait for it because it
                                                        // reads CapApp, which is already updated.
                                                        new AsyncQuery<>(task).execute();
                                                        refreshProfile();
                                                    } else {
                                                        // On a non-zero code photoVersion keeps its old
                                                        // value and a generic failure toast is shown. Unlike
                                                        // getProfile and unbindWx, code 2 does not reset the
                                                        // app state here.
                                                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.str_tips_failure), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception exception) {
                                                    Toast.makeText(ProfileActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls would return
        // null.
        setContentView(R.layout.activity_profile);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.choosepic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop launcher is stored in pendingPermissionAction, a field this class
                // inherits, and is then run at once in this handler.
                pendingPermissionAction = new Runnable() {
                    @Override
                    public void run() {
                        // The cropper is set up with guidelines off, no auto zoom, pinch zoom
                        // allowed, and rotation and flipping disabled.
                        CropImageOptions options = new CropImageOptions();
                        options.guidelines = CropImageView.Guidelines.OFF;
                        options.autoZoomEnabled = false;
                        options.multiTouchEnabled = true;
                        options.allowRotation = false;
                        options.allowFlipping = false;
                        // A fixed 1:1 crop window: the avatar is square
                        options.aspectRatioX = 1;
                        options.aspectRatioY = 1;
                        options.fixAspectRatio = true;
                        options.allowCounterRotation = false;
                        BaseActivity activity = ProfileActivity.this;
                        // validate checks the options before they are handed to the cropper.
                        options.validate();
                        // Start the cropper with no source image so it lets the user pick one
                        Intent intent = new Intent();
                        intent.setClass(activity, CropImageActivity.class);
                        Bundle bundle = new Bundle();
                        // An explicit null source goes into the bundle next to the options, both
                        // under the cropper's own extra keys.
                        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
                        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                        // The request code 203 must match the check in onActivityResult, or the
                        // cropped image would never be uploaded.
                        activity.startActivityForResult(intent, 203);
                    }
                };
                pendingPermissionAction.run();
            }
        });
        findViewById(R.id.setNickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is created on each tap and shown under the tag setnickname.
                NicknameDialogFragment nicknameDialogFragment = new NicknameDialogFragment();
                nicknameDialogFragment.show(getSupportFragmentManager(), "setnickname");
            }
        });
        findViewById(R.id.setMobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile screen gets type 2 when mobile is set and type 3 when it is
                // empty.
                if (!TextUtils.isEmpty(CapApp.mobile)) {
                    Intent intent = new Intent(ProfileActivity.this, SetMobileActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ProfileActivity.this, SetMobileActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            }
        });
        // refreshProfile hides this row when mobile is empty, so the password screen can only be
        // reached with a phone number on record.
        findViewById(R.id.pswref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, SetPasswordActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.bindwxhit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read through AppHelper.readPreference. The getProfile reply stores
                // "1" or "0" under the same key through savePreference.
                String bindWXFlag = AppHelper.readPreference(ProfileActivity.this, "bindwx");
                if (bindWXFlag != null && bindWXFlag.equals("1")) {
                    // Unbinding is offered only when mobile is non-empty. With it empty,
                    // tapping a bound row does nothing.
                    if (!TextUtils.isEmpty(CapApp.mobile)) {
                        // The dialog shows a title, the question, a confirm button that unbinds
                        // and a cancel button that only dismisses it.
                        final MessageDialogFragment dialog = new MessageDialogFragment();
                        dialog.setContent(getString(R.string.str_profile_account_unbund_wechat), "是否解除微信绑定？",
                                "解除绑定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The dialog is dismissed before the loading state starts,
                                        // so only the loading indicator stays on screen during the
                                        // request.
                                        dialog.dismiss();
                                        setLoading(true);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The same uid and token as the picture upload, without
                                                // the picture.
                                                PositionMessage.Builder builder = PositionMessage.newBuilder();
                                                builder.setUid(CapApp.uid);
                                                builder.setToken(CapApp.token);
                                                final PositionMessage positionMessage = builder.build();
                                                // The post blocks this worker thread. Its reply is
                                                // handled on the UI thread just like the other
                                                // requests.
                                                final byte[] responseBytes = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/unbindWx", positionMessage.toByteArray());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setLoading(false);
                                                        if (responseBytes == null) {
                                                            Toast.makeText(ProfileActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            try {
                                                                Checkpoint response = Checkpoint.parseFrom(responseBytes);
                                                                int code = response.getCode();
                                                                // On success the local flag is cleared and
                                                                // refreshProfile rereads it, so the row changes back
                                                                // to its unbound label.
                                                                if (code == 0) {
                                                                    Toast.makeText(ProfileActivity.this, "已解除微信绑定", Toast.LENGTH_SHORT).show();
                                                                    AppHelper.clearPreferences(ProfileActivity.this, "bindwx");
                                                                    refreshProfile();
                                                                } else {
                                                                    // A non-zero code is shown using its own hint text.
                                                                    // Code 2 also calls resetAppState.
                                                                    Toast.makeText(ProfileActivity.this, AppHelper.getHintText(code), Toast.LENGTH_SHORT).show();
                                                                    if (response.getCode() == 2) {
                                                                        AppHelper.resetAppState();
                                                                    }
                                                                }
                                                            } catch (Exception exception) {
                                                                // A reply that cannot be parsed is reported with
                                                                // hint text 3, the same as a missing reply.
                                                                Toast.makeText(ProfileActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                }, getString(R.string.message_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                }, null, null);
                        // The cancel button only dismisses the dialog, so nothing is sent unless
                        // the user confirms.
                        dialog.show(getSupportFragmentManager(), "msgdlg");
                    }
                } else {
                    // wxAuthResp is set to null before the new request is sent.
                    CapApp.wxAuthResp = null;
                    // The WeChat SDK echoes the state string back with its reply. The
                    // snsapi_userinfo scope asks for the user's profile information.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    CapApp.wxApi.sendReq(req);
                }
            }
        });
        findViewById(R.id.purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the purchase screen. When it finishes, onStart redraws the membership
                // label from CapApp.
                Intent intent = new Intent(ProfileActivity.this, PurchaseActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.quitapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MessageDialogFragment dialog = new MessageDialogFragment();
                // Members see a different quit message from non-members; the choice is made by
                // isVip when the dialog is built.
                dialog.setContent(getString(R.string.str_profile_account_unbund_wechat),
                        getString(AppHelper.isVip() ? R.string.str_tips_force_quit : R.string.message_quit),
                        getString(R.string.str_tips_quit_button), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // resetAppState runs before the toast and finish, so the app state
                                // is already reset when this screen closes.
                                AppHelper.resetAppState();
                                Toast.makeText(ProfileActivity.this, getString(R.string.str_tips_app_quit), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }, getString(R.string.message_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, null, null);
                dialog.show(getSupportFragmentManager(), "msgdlg");
            }
        });
        findViewById(R.id.offaccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MessageDialogFragment dialog = new MessageDialogFragment();
                // In this dialog cancel is the first button and confirm the second, the reverse of
                // the order used by the unbind and quit dialogs.
                dialog.setContent("注销账号", getString(R.string.str_profile_offaccount_message),
                        getString(R.string.message_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.message_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The second dialog is built only after the first is dismissed, so
                                // the two are never shown at once.
                                final MessageDialogFragment confirm = new MessageDialogFragment();
                                // A second confirmation is required. UnregisterTask starts only after
                                // both confirms.
                                confirm.setContent("注销账号", "请再次确认是否注销账号，此操作不可恢复", getString(R.string.message_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        confirm.dismiss();
                                    }
                                }, getString(R.string.message_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        confirm.dismiss();
                                        setLoading(true);
                                        // UnregisterTask gets this activity and runs on its own
                                        // thread. No loading reset happens here; everything after
                                        // that is left to the task.
                                        new Thread(new UnregisterTask(ProfileActivity.this)).start();
                                    }
                                }, null, null);
                                confirm.show(getSupportFragmentManager(), "msgdlg");
                            }
                        }, null, null);
                dialog.show(getSupportFragmentManager(), "msgdlg");
            }
        });
        // Loading is shown until the getProfile reply arrives. Meanwhile onStart has already drawn
        // the cached CapApp values.
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getProfile sends only uid and token, the same fields that the unbind request
                // uses.
                PositionMessage.Builder builder = PositionMessage.newBuilder();
                builder.setUid(CapApp.uid);
                builder.setToken(CapApp.token);
                final PositionMessage request = builder.build();
                // This blocking post runs on the worker thread. A null result is treated as a
                // failed request.
                final byte[] profileBytes = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/getProfile", request.toByteArray());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        if (profileBytes == null) {
                            Toast.makeText(ProfileActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                ProfileResponse response = ProfileResponse.parseFrom(profileBytes);
                                int code = response.getCode();
                                if (code == 0) {
                                    // The CapApp fields are all assigned before refreshProfile
                                    // reads them. The same values also go into the user row
                                    // matched by uid.
                                    CapApp.configLongA = response.getVipExpire();
                                    // The mobile and nickname byte strings are decoded with the
                                    // platform default charset, which is UTF-8 on Android.
                                    CapApp.mobile = new String(response.getMobile().toByteArray());
                                    CapApp.nickname = new String(response.getNickname().toByteArray());
                                    CapApp.photoVersion = response.getPhoto();
                                    // The WeChat flag is stored as "1" when bound and "0"
                                    // otherwise, the two values the bindwx row checks for.
                                    AppHelper.savePreference(ProfileActivity.this, "bindwx", (response.getWxBound() ? "1" : "0"));
                                    // The mobile, nickname, photo and membership expiry columns
                                    // are all written in a single update.
                                    Set set = new Update<>(UserRecord.class).set(
                                            UserTable.MOBILE_COLUMN.eq(CapApp.mobile),
                                            UserTable.NICKNAME_COLUMN.eq(CapApp.nickname),
                                            UserTable.PHOTO_COLUMN.eq(response.getPhoto()),
                                            UserTable.VIPEXPIRE_COLUMN.eq(response.getVipExpire()));
                                    SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
                                    Where task = new Where(set, conditions);
                                    // The database write runs asynchronously, and refreshProfile
                                    // is called right away without waiting for it.
                                    new AsyncQuery<>(task).execute();
                                    refreshProfile();
                                } else {
                                    // A non-zero code shows its own hint text, and code 2 also
                                    // resets the app state through resetAppState.
                                    Toast.makeText(ProfileActivity.this, AppHelper.getHintText(code), Toast.LENGTH_SHORT).show();
                                    if (response.getCode() == 2) {
                                        AppHelper.resetAppState();
                                    }
                                }
                            } catch (Exception exception) {
                                // Any parse failure falls here and shows hint text 3, the same as
                                // a missing reply.
                                Toast.makeText(ProfileActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every return to the foreground, so the labels always match what CapApp
        // holds at that moment, whether or not a network reply has arrived yet.
        refreshProfile();
    }

    public static final int PLACEHOLDER = 0;
}
