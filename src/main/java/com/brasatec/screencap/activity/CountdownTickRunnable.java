/*
 * Writes the remaining seconds, such as 25s, onto the send-code button, unless counting has
 * already been cleared.
 */
package com.brasatec.screencap.activity;

public class CountdownTickRunnable implements Runnable {

    public final CountdownTask task;

    public CountdownTickRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.owner.counting)
            return;
        task.view.setText("" + task.owner.restCount + "s");
    }
}
