/*
 * Startup screen: applies the saved theme, shows the logo and version, then each time it starts
 * either asks for consent to the user agreement and privacy policy or, if consent was already
 * stored, goes straight to MainActivity. Agreeing saves preference "f0" and opens the main screen;
 * disagreeing closes the splash. Two clickable spans in the consent text open HelpActivity on the
 * agreement or privacy file. openMainActivity marks the app initialised, stores device info and
 * removes the splash from the back stack.
 */
package com.brasatec.screencap.activity;

import common.util.ScreenUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.MessageDialogFragment;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;

public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme chosen on the main screen (pref "theme"), before BaseActivity applies it.
        String theme = AppHelper.readPreference(this, "theme");
        // A missing preference gives theme 0; otherwise the stored string is parsed as a decimal
        // integer.
        CapApp.themeValue = theme == null ? 0 : Integer.parseInt(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView iconIV = this.findViewById(R.id.app_icon_imageview);
        ScreenUtils.with(this.getApplicationContext()).asDrawable().load(R.drawable.logo).into(iconIV);
        TextView versionTV = this.findViewById(R.id.app_version);
        versionTV.setText(AppHelper.getVersionName(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any stored value counts as agreement; only a missing one shows the dialog. Being in
        // onStart, the check runs again whenever the screen becomes visible.
        String agreed = AppHelper.readPreference(this.getApplicationContext(), "f0");
        if (agreed == null) {
            final MessageDialogFragment dialog = new MessageDialogFragment();
            String agreeText = this.getString(R.string.agree);
            String disagreeText = this.getString(R.string.disagree);
            dialog.setContent("用户协议及隐私政策", null, agreeText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppHelper.savePreference(SplashActivity.this.getApplicationContext(), "f0","1");
                    dialog.dismiss();
                    openMainActivity();
                }
            }, disagreeText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    SplashActivity.this.finish();
                }
            }, null, null);
            // Not cancelable, so back presses and outside taps cannot skip the choice.
            dialog.setCancelable(false);
            SpannableString protocol = new SpannableString(this.getString(R.string.protocol_text));
            // Both link spans start HelpActivity with "url" and "title" extras and differ only in
            // the file path and the title string.
            ClickableSpan serviceSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SplashActivity.this, HelpActivity.class);
                    StringBuilder serviceUrl = new StringBuilder();
                    serviceUrl.append("https://files.screencap.example");
                    serviceUrl.append("/scrcapservice.txt");
                    intent.putExtra("url", serviceUrl.toString());
                    intent.putExtra("title", SplashActivity.this.getString(R.string.menu_service));
                    SplashActivity.this.startActivity(intent);
                }
            };
            //用户协议链接所在的字符位置
            protocol.setSpan(serviceSpan, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the same 51–57 range as the click span; the offsets are fixed, so they must
            // move if protocol_text changes.
            ForegroundColorSpan serviceColorSpan = new ForegroundColorSpan(Color.BLUE);
            protocol.setSpan(serviceColorSpan, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //隐私政策链接所在的字符位置
            protocol.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SplashActivity.this, HelpActivity.class);
                    StringBuilder privacyUrl = new StringBuilder();
                    privacyUrl.append("https://files.screencap.example");
                    privacyUrl.append("/scrcapprivacy.txt");
                    intent.putExtra("url", privacyUrl.toString());
                    intent.putExtra("title", SplashActivity.this.getString(R.string.menu_privacy));
                    SplashActivity.this.startActivity(intent);
                }
            }, 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same fixed 58–64 range as the privacy click span; the end is exclusive, so each link
            // covers six characters.
            protocol.setSpan(new ForegroundColorSpan(Color.BLUE), 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The styled text goes in through this field; the message argument of setContent was
            // null.
            dialog.linkMessageText = protocol;
            dialog.show(this.getSupportFragmentManager(), "msgdlg");
        }else {
            openMainActivity();
        }
    }

    /**
     * Reached from the agree button and from the already-agreed path; finish() drops the splash so
     * going back from MainActivity does not return here.
     */
    public final void openMainActivity() {
        CapApp.initStatus = true;
        CapApp.setDeviceInfo(AppHelper.getDeviceInfo());
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        SplashActivity.this.startActivity(intent);
        SplashActivity.this.finish();
    }
}
