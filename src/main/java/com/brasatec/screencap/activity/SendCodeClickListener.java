/*
 * Handles a tap on the send-code button. It checks the typed number, greys and disables the
 * button, turns on the loading state and starts VerifyCodeRequestTask on a new thread.
 * VerifyCodeResultRunnable later clears loading and either starts the countdown or re-enables the
 * button.
 */
package com.brasatec.screencap.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasatec.screencap.R;

import java.util.regex.Pattern;

public class SendCodeClickListener implements View.OnClickListener {

    public final SetMobileActivity owner;
    public final TextView sendButton;

    public SendCodeClickListener(SetMobileActivity owner, TextView sendButton) {
        this.owner = owner;
        this.sendButton = sendButton;
    }

    @Override
    public void onClick(View v) {
        String phone = ((EditText) owner.findViewById(R.id.layout_setmobile_mobile)).getText().toString();
        // Accepts 11 digits starting with 1 then 3 to 9: 13812345678 passes, while 12812345678 and
        // 1381234567 fail.
        String pattern = "^1[3-9]\\d{9}$";
        if (!Pattern.matches(pattern, phone)) {
            Toast.makeText(owner, owner.getString(R.string.setmobile_mobile_check), Toast.LENGTH_SHORT).show();
            return;
        }

        final TypedValue value = new TypedValue();
        owner.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        // The accent color is captured now so the result handler can restore it after the grey
        // disabled state.
        final int color = value.data;

        sendButton.setTextColor(Color.LTGRAY);
        sendButton.setEnabled(false);

        Thread thread = new Thread(new VerifyCodeRequestTask(this, phone, color));
        owner.setLoading(true);
        thread.start();
    }
}
