/*
 * Shows the more-settings layout, whose close button only finishes the activity.
 */
package com.brasatec.screencap.activity;

import android.os.Bundle;
import android.view.View;

import com.brasatec.screencap.R;

public class MoreSettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);
        View closeBT = findViewById(R.id.close_pref);
        closeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreSettingActivity.this.finish();
            }
        });
    }

    /**
     * Only calls through to the superclass; no extra work is done when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
