/*
 * Handles a tap on submit. It checks that the number matches the same pattern as the send-code
 * check and that the code has exactly four characters. It then greys and disables the button and
 * starts SubmitRequestTask on a new thread. The button stays disabled until a result handler
 * re-enables it on failure, or the screen closes on success.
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

public class SubmitClickListener implements View.OnClickListener {

    public final TextView submitButton;
    public final SetMobileActivity owner;

    public SubmitClickListener(SetMobileActivity owner, TextView submitButton) {
        this.owner = owner;
        this.submitButton = submitButton;
    }

    @Override
    public void onClick(View v) {

        String phone = ((EditText) owner.findViewById(R.id.layout_setmobile_mobile)).getText().toString();
        String pattern = "^1[3-9]\\d{9}$";
        String code = ((EditText) owner.findViewById(R.id.layout_setmobile_code)).getText().toString();

        // Either failure shows the same code-check toast; for example, 13812345678 with code 123
        // is rejected.
        if (!Pattern.matches(pattern, phone) || code.length() != 4) {
            Toast.makeText(owner, owner.getString(R.string.setmobile_code_check), Toast.LENGTH_SHORT).show();
            return;
        }

        final TypedValue value = new TypedValue();
        owner.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        final int color = value.data;

        submitButton.setTextColor(Color.LTGRAY);
        submitButton.setEnabled(false);
        Thread thread = new Thread(new SubmitRequestTask(this, phone, code, color));
        thread.start();
    }
}
