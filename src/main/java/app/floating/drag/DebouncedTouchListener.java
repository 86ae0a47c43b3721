/*
 * Reacts only to ACTION_OUTSIDE touches: an accepted one hides touchView and view, sets the
 * service's longCap flag, and posts a RequestCaptureEvent from a new thread after 80 ms. It
 * follows the same 350 ms debounce rule as the click listener but keeps its own timestamp.
 */
package app.floating.drag;

import android.view.MotionEvent;
import android.view.View;

import com.brasatec.screencap.service.FloatingService;

import org.greenrobot.eventbus.EventBus;

public class DebouncedTouchListener implements View.OnTouchListener {
    public final FloatingService service;
    public long lastTouchTime = 0;

    public DebouncedTouchListener(FloatingService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every path returns false, so this listener never consumes an event and other touch
        // handling still runs.
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        
        long touchTime = System.currentTimeMillis();
        // A dropped touch still refreshes lastTouchTime, so a steady stream of outside touches
        // under 350 ms apart posts only once.
        if (touchTime - lastTouchTime <= 350L) {
            lastTouchTime = touchTime;
            return false;
        }
        
        lastTouchTime = touchTime;
        service.touchView.setVisibility(View.INVISIBLE);
        service.view.setVisibility(View.INVISIBLE);
        // Unlike DebouncedClickListener, this path also sets longCap before the request is posted.
        service.longCap = true;
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(80L);
                } catch (Exception ignored) {}
                EventBus.getDefault().post(new FloatingService.RequestCaptureEvent());
            }
        }).start();
        
        return false;
    }
}
