package com.brasatec.screencap.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasatec.screencap.service.FloatingService;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the notification buttons' broadcasts ("cap", "areacap", "longcap") and starts the same
 * capture as the matching zone of the floating button. FloatingService registers it; it is not in
 * the manifest.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cap".equals(action)) {
            EventBus.getDefault().post(new FloatingService.ScreenCapEvent());
        } else if ("areacap".equals(action)) {
            EventBus.getDefault().post(new FloatingService.AreaCaptureEvent());
        } else if ("longcap".equals(action)) {
            EventBus.getDefault().post(new FloatingService.ResetEvent());
        }
    }
}
