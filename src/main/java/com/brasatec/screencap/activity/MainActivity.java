package com.brasatec.screencap.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.overlay.permission.AppHelper;
import app.screenshot.gallery.GalleryFragment;
import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;

import org.greenrobot.eventbus.EventBus;

/**
 * Main screen: the gallery (GalleryFragment, from the layout) over a row of settings. The settings
 * row opens the profile (or login), purchase and more-settings screens and writes the capture
 * settings "capsound", "vibrate", "fingerprint" ("1"/"0") and the theme.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /** Tells the gallery of every change in the media store, so a new screenshot shows up in the grid. */
    public ContentObserver imageObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            EventBus.getDefault().post(new GalleryFragment.UriEvent(uri));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : new int[]{R.id.account, R.id.vip, R.id.theme, R.id.more_setting}) {
            findViewById(id).setOnClickListener(this);
        }
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(imageObserver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettings();
    }

    /**
     * Redraws what depends on the login and VIP state: the account and VIP rows and the switches
     * (BaseActivity turns "fingerprint" off for a user who may not use it).
     */
    public void refreshSettings() {
        ((TextView) findViewById(R.id.account)).setText(CapApp.uid == 0 ? getString(R.string.action_login)
                : TextUtils.isEmpty(CapApp.nickname) ? CapApp.mobile : CapApp.nickname);
        ((TextView) findViewById(R.id.vip)).setText(AppHelper.isVip()
                ? "会员到期：" + AppHelper.formatExpiryDate(CapApp.configLongA * 1000) : getString(R.string.vip_open));
        // The capture sound is on unless it was turned off; vibration and fingerprint only when "1".
        String capSound = AppHelper.readPreference(this, "capsound");
        bindSwitch(R.id.capsound, capSound == null || capSound.equals("1"));
        bindSwitch(R.id.vibrate, "1".equals(AppHelper.readPreference(this, "vibrate")));
        bindSwitch(R.id.fingerprint, "1".equals(AppHelper.readPreference(this, "fingerprint")));
    }

    public final void bindSwitch(int id, boolean checked) {
        CheckBox checkBox = findViewById(id);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = buttonView.getId() == R.id.capsound ? "capsound" : buttonView.getId() == R.id.vibrate ? "vibrate" : "fingerprint";
        AppHelper.savePreference(getApplicationContext(), key, isChecked ? "1" : "0");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account) {
            startActivity(new Intent(this, CapApp.uid == 0 ? LoginActivity.class : ProfileActivity.class));
        } else if (id == R.id.vip) {
            startActivity(new Intent(this, PurchaseActivity.class));
        } else if (id == R.id.more_setting) {
            startActivity(new Intent(this, MoreSettingActivity.class));
        } else if (id == R.id.theme) {
            // The eight themes in turn; kept in pref "theme", which the splash reads at start.
            CapApp.themeValue = (CapApp.themeValue + 1) % 8;
            AppHelper.savePreference(getApplicationContext(), "theme", String.valueOf(CapApp.themeValue));
            recreate();
        }
    }
}
