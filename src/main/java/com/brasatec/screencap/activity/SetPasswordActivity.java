package com.brasatec.screencap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasatec.screencap.R;

public class SetPasswordActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492907);
        View closeBT = findViewById(R.id.close_pref);
        closeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetPasswordActivity.this.finish();
            }
        });
        TextView submitBT = (TextView) findViewById(R.id.submit_set_pwd_button);
        submitBT.setOnClickListener(new SetPasswordActivity$SubmitClickListener(this, submitBT));
    }
}
