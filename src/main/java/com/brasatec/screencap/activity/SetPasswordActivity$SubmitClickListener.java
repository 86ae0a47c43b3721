package com.brasatec.screencap.activity;

import android.content.res.Resources.Theme;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasatec.screencap.R;

public class SetPasswordActivity$SubmitClickListener implements View.OnClickListener {
    public final SetPasswordActivity activity;
    public final TextView button;
    public SetPasswordActivity$SubmitClickListener(SetPasswordActivity activity, TextView button) {
        super();
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        EditText newPasswordIV = (EditText) this.activity.findViewById(R.id.new_password_edit);
        String newPassword = newPasswordIV.getText().toString();
        EditText repeatIV = (EditText) this.activity.findViewById(R.id.repeat_password_edit);
        String repeat = repeatIV.getText().toString();
        if (newPassword.equals(repeat)) {
            if (newPassword.length() >= 6) {
                final int colorCompat;
                TypedValue typedValue = new TypedValue();
                Theme theme = this.activity.getTheme();
                theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
                colorCompat = typedValue.data;
                this.button.setTextColor(0xffcccccc);
                this.button.setEnabled(false);
                this.activity.setLoading(true);
                new Thread(new SetPasswordActivity$SubmitClickListener$RequestRunnable(this, newPassword, colorCompat)).start();
            }else {
                Toast.makeText(this.activity, this.activity.getString(2131820742), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this.activity, this.activity.getString(2131820726), Toast.LENGTH_SHORT).show();
        }
    }
}
