/*
 * Screen for entering a mobile number and a verification code, reused for several flows chosen by
 * the int type. Type comes from the launching intent or from saved state. It decides the title,
 * hint and links shown here and, in the request tasks, which server call is made. The activity
 * also holds the countdown state in counting and restCount. CountdownTask writes that state from
 * its thread, and the tick and finish runnables read it on the UI thread. That state is saved with
 * a timestamp in seconds so a recreated screen can resume the countdown for the time left.
 */
package com.brasatec.screencap.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatec.screencap.R;

public class SetMobileActivity extends BaseActivity {

    /**
     * 0, 1 and 2 select the flows set up in onCreate; any other value gets the default title.
     */
    public int type;
    /**
     * Set true by CountdownTask while it runs; clearing it stops the loop within a second and
     * makes pending ticks skip.
     */
    public boolean counting = false;
    public int restCount = 0;

    /**
     * Disables the send-code button and starts a CountdownTask on a new thread; the finish
     * runnable later re-enables it with the accent color resolved here.
     */
    public final void startCountdown(int seconds) {

        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        final int color = value.data;

        TextView sendCodeView = findViewById(R.id.layout_setmobile_sendcode);
        sendCodeView.setTextColor(Color.LTGRAY);
        sendCodeView.setEnabled(false);

        CountdownTask task = new CountdownTask(this, seconds, sendCodeView, color);
        new Thread(task).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setmobile);

        findViewById(R.id.layout_setmobile_menulayout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Seconds since the epoch when the state was saved, read back under the key
        // onSaveInstanceState writes.
        long destroyTime;
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            restCount = savedInstanceState.getInt("restcount");
            counting = savedInstanceState.getBoolean("counting");
            destroyTime = savedInstanceState.getLong("destorytime");
        } else {
            // A fresh launch needs the intent to carry extras; missing keys read as 0 or false, so
            // type falls to 0 and no countdown resumes.
            Bundle bundle = getIntent().getExtras();
            type = bundle.getInt("type");
            restCount = bundle.getInt("restcount");
            counting = bundle.getBoolean("counting");
            destroyTime = bundle.getLong("destorytime");
        }
        if (type == 1) {
            ((TextView) findViewById(R.id.layout_setmobile_title)).setText(getString(R.string.setmobile_title2));
            findViewById(R.id.layout_setmobile_tips).setVisibility(View.GONE);
        } else if (type == 0) {
            ((TextView) findViewById(R.id.layout_setmobile_title)).setText(getString(R.string.register_title));
            findViewById(R.id.layout_setmobile_serviceprivacy).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SetMobileActivity.this, HelpActivity.class);
                            intent.putExtra("url", "https://storage.example" + "/scrcapservice.txt");
                            intent.putExtra("title", getString(R.string.menu_service));
                            SetMobileActivity.this.startActivity(intent);
                        }
                    });
            findViewById(R.id.layout_setmobile_userprivacy).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SetMobileActivity.this, HelpActivity.class);
                            intent.putExtra("url", "https://storage.example" + "/scrcapprivacy.txt");
                            intent.putExtra("title", getString(R.string.menu_privacy));
                            SetMobileActivity.this.startActivity(intent);
                        }
                    });
        } else if (type == 2) {
            ((TextView) findViewById(R.id.layout_setmobile_title)).setText(getString(R.string.changemobile_title2));
            ((EditText) findViewById(R.id.layout_setmobile_mobile)).setHint("输入新手机号");
            ((TextView) findViewById(R.id.layout_setmobile_submit)).setText(getString(R.string.changemobile_submit2));
            findViewById(R.id.layout_setmobile_tips).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.layout_setmobile_title)).setText(getString(R.string.setmobile_title));
            findViewById(R.id.layout_setmobile_tips).setVisibility(View.GONE);
        }
        TextView sendCodeView = findViewById(R.id.layout_setmobile_sendcode);
        sendCodeView.setOnClickListener(new SendCodeClickListener(this, sendCodeView));
        TextView submitView = findViewById(R.id.layout_setmobile_submit);
        submitView.setOnClickListener(new SubmitClickListener(this, submitView));
        if (counting) {
            // Elapsed seconds while the screen was gone. If restCount 40 was saved at 1000 and the
            // screen is recreated at 1015, diff is 15 and the countdown restarts from 25. If more
            // than 40 seconds passed, nothing restarts and the button stays enabled.
            long diff = System.currentTimeMillis() / 1000 - destroyTime;
            if (restCount >= diff)
                startCountdown(restCount -= (int) diff);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing counting ends any running CountdownTask loop, whose finish runnable still posts
        // afterwards.
        counting = false;
        restCount = 0;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("type", type);
        outState.putBoolean("counting", counting);
        outState.putInt("restcount", restCount);
        // Stored as whole seconds so onCreate can subtract it from the current time to resume the
        // countdown.
        long destroyTime = System.currentTimeMillis() / 1000;
        outState.putLong("destorytime", destroyTime);
        super.onSaveInstanceState(outState);
    }
}
