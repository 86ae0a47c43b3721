/*
 * Restores the send-code button when a countdown ends. It puts back the send-code label and the
 * accent color captured earlier, and enables the button again.
 */
package com.brasatec.screencap.activity;

import com.brasatec.screencap.R;

public class CountdownFinishRunnable implements Runnable {

    public final CountdownTask task;

    public CountdownFinishRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.setText(task.owner.getString(R.string.setmobile_sendcode));
        task.view.setTextColor(task.color);
        task.view.setEnabled(true);
    }
}
