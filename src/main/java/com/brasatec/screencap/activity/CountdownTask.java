/*
 * Runs the resend countdown on its own thread. Each second it writes the time left into the
 * activity's restCount and posts a tick to the UI thread. When the loop ends or owner.counting is
 * cleared, it posts the finish runnable.
 */
package com.brasatec.screencap.activity;

import android.widget.TextView;

public class CountdownTask implements Runnable {

    public final SetMobileActivity owner;
    public final int seconds;
    public final TextView view;
    public final int color;

    public CountdownTask(SetMobileActivity owner, int seconds, TextView view, int color) {
        this.owner = owner;
        this.seconds = seconds;
        this.view = view;
        this.color = color;
    }

    @Override
    public void run() {
        owner.counting = true;
        // With seconds of 60, ticks show 60s down to 1s about a second apart. With 0 or less the
        // loop is skipped and the button is restored at once.
        for (int i = seconds; owner.counting && i > 0; --i) {
            owner.restCount = i;
            owner.runOnUiThread(new CountdownTickRunnable(this));
            try {
                Thread.sleep(1000);
            } catch (Exception ignored) {
            }
        }
        owner.counting = false;
        owner.runOnUiThread(new CountdownFinishRunnable(this));
    }
}
