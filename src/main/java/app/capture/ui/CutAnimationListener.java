/*
 * Ends an area-cut animation: as it starts, it plays the shared capture sound and may vibrate,
 * depending on stored preferences, and when it ends it closes the activity with no transition.
 */
package app.capture.ui;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;

import com.brasatec.screencap.activity.AreaCutActivity;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.service.FloatingService;

public class CutAnimationListener implements Animation.AnimationListener {
    public final AreaCutActivity activity;

    public CutAnimationListener(AreaCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.finish();
        // Passing 0 for both animations closes the activity with no exit transition.
        this.activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        String vibratePref = AppHelper.readPreference(this.activity, "vibrate");
        // Vibration needs the stored value to be exactly "1", so a missing preference leaves it
        // off.
        boolean vibrate = vibratePref != null && vibratePref.equals("1");
        String soundPref = AppHelper.readPreference(this.activity, "capsound");
        // The capture sound is on unless explicitly disabled
        boolean playSound = soundPref == null || soundPref.equals("1");
        if (playSound) {
            // FloatingService.player is a static player shared through the service class; it is
            // started here, not created.
            FloatingService.player.start();
        }
        if (vibrate) {
            ((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
        }
    }
}
