package app.floating.drag;

import common.util.ScreenUtils;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import app.overlay.permission.AppHelper;

import com.brasatec.screencap.service.FloatingService;

/**
 * Moves the floating view while a finger drags it and keeps it fully on screen. A tap is
 * dispatched by where it lands on the view. Releasing after a drag snaps the view to the nearer
 * side edge.
 */
public class FloatingTouchListener implements View.OnTouchListener {

    public final WindowManager windowManager;

    public int lastRawX;
    public int lastRawY;
    public boolean isDragging;
    public int downRawX;
    public int downRawY;
    /**
     * Movement under this distance from the down point still counts as a tap. For example, 6dp is
     * 18px at 3x density.
     */
    public int touchSlop;

    public final FloatingService service;

    public FloatingTouchListener(FloatingService service, WindowManager manager) {
        this.service = service;
        this.windowManager = manager;
        this.isDragging = false;

        //初始化滑动阈值
        this.touchSlop = ScreenUtils.dpToPx(service, 6.0F);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Removes only a snap that is still queued. An animation that has already started
            // keeps running.
            case MotionEvent.ACTION_DOWN:
                //remove Callbacks
                handler.removeCallbacks(edgeSnapRunnable);

                //save new x and y
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                //save down x and y
                downRawX = lastRawX;
                downRawY = lastRawY;
                // This is reset on every new gesture, so the release can tell a tap from a drag.
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //Move x and y
                int currentRawX = (int) event.getRawX();
                int currentRawY = (int) event.getRawY();

                //Only when the distance exceeds the threshold will it be allowed to move.
                if (!this.isDragging && (Math.abs(currentRawX - downRawX) >= touchSlop || Math.abs(currentRawY - downRawY) >= touchSlop)) {
                    // Once set, this stays true until the next down event. Moving back inside the
                    // slop does not turn the gesture into a tap.
                    this.isDragging = true;
                }

                if (this.isDragging) {
                    //Move distance = now move raw - old raw
                    int deltaX = currentRawX - lastRawX;
                    int deltaY = currentRawY - lastRawY;

                    //update raw
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;

                    // Update floating window location
                    service.layoutParams.x += deltaX;
                    service.layoutParams.y += deltaY;

                    // The clamp ranges are symmetric around 0, so x and y are treated as offsets
                    // from the screen centre.
                    int width = 0;
                    int height = 0;

                    int orientation = (service.getResources().getConfiguration().orientation);

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //Landscape screen
                        width = ScreenUtils.getScreenWidth(service) / 2;
                        height = (ScreenUtils.getScreenHeight(service) - AppHelper.getStatusBarHeight(service)) / 2;
                    } else {
                        //Portrait screen
                        width = ScreenUtils.getScreenWidth(service) / 2;
                        height = (ScreenUtils.getScreenHeight(service) - AppHelper.getStatusBarHeight(service)) / 2;
                    }

                    // Half the view size keeps the whole view inside the screen. On a 1080px-wide
                    // screen with a 120px view, x is limited to -480..480.
                    int offsetWidth = service.floatingView.getMeasuredWidth() / 2;
                    int offsetHeight = service.floatingView.getMeasuredHeight() / 2;

                    //X
                    int currentX = service.layoutParams.x;

                    if (currentX > width - offsetWidth) {
                        currentX = width - offsetWidth;
                        service.layoutParams.x = currentX;
                    } else if (currentX < -width + offsetWidth) {
                        currentX = -width + offsetWidth;
                        service.layoutParams.x = currentX;
                    }

                    //Y
                    if (service.layoutParams.y > height - offsetHeight) {
                        service.layoutParams.y = height - offsetHeight;
                    } else if (service.layoutParams.y < -height + offsetHeight) {
                        service.layoutParams.y = -height + offsetHeight;
                    }

                    windowManager.updateViewLayout(view, service.layoutParams);
                }
                break;

            case MotionEvent.ACTION_CANCEL: // Handle touch cancel events
            case MotionEvent.ACTION_UP:
                // Zones use y local to the view: below 40dp, 50–90dp, and above 100dp. The gaps
                // between zones do nothing. A cancel falls through here too, but only to snap a
                // drag to the edge: a cancelled non-drag gesture is no tap.
                if (!this.isDragging && event.getAction() == MotionEvent.ACTION_CANCEL) {
                    break;
                }
                if (!this.isDragging) {
                    // Check if the touch event is in the specified range
                    float y = event.getY();
                    if (y < ScreenUtils.dpToPx(service, 40.0F)) {
                        service.mode = 1;
                        service.floatingView.setVisibility(View.INVISIBLE);
                        service.requestCapture();
                    } else if (y > ScreenUtils.dpToPx(service, 50.0F) && y < ScreenUtils.dpToPx(service, 90.0F)) {
                        service.mode = 2;
                        service.floatingView.setVisibility(View.INVISIBLE);
                        service.requestCapture();
                    } else if (y > ScreenUtils.dpToPx(service, 100.0F)) {
                        service.resetCapture();
                    }
                } else {
                    //edge snap
                    handler.post(edgeSnapRunnable);
                }
                break;
        }

        // Returning false lets the view's own onTouchEvent also receive each event.
        return false;
    }

    //posts the edge snap runnable
    public Handler handler = new Handler();

    //Runnable of edge snap
    public Runnable edgeSnapRunnable = new Runnable() {
        @Override
        public void run() {
            int measuredWidth = service.floatingView.getMeasuredWidth();
            int width = 0;
            boolean snapToEdge = false;

            int orientation = (service.getResources().getConfiguration().orientation);

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //Landscape screen
                width = ScreenUtils.getScreenWidth(service) / 2;
            } else {
                //Portrait screen
                width = ScreenUtils.getScreenWidth(service) / 2;
            }

            //X
            int snapDuration = 300;
            int currentX = service.layoutParams.x;
            int edgeX = 0;

            // currentX is not reassigned, so exactly one of these two branches applies.
            if (currentX >= 0) {
                //Right
                edgeX = width - measuredWidth / 2;
                if (currentX < edgeX) {
                    // Duration scales with the remaining distance, using integer arithmetic. With
                    // edgeX 480 and currentX 240, this gives 300*240/480 = 150ms.
                    snapDuration = snapDuration * (edgeX - currentX) / edgeX;
                    snapToEdge = true;
                }
            }
            if (currentX < 0) {
                //Left
                edgeX = -width + measuredWidth / 2;
                if (currentX > edgeX) {
                    // Both values are negative here, so the ratio stays positive. With edgeX -480
                    // and currentX -240, this also gives 150ms.
                    snapDuration = snapDuration * (edgeX - currentX) / edgeX;
                    snapToEdge = true;
                }
            }

            if (snapToEdge) {
                //Snap to edge
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(currentX, edgeX).setDuration(snapDuration);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Update the window with the animation value
                        int animatedValue = (int) animation.getAnimatedValue();
                        service.layoutParams.x = animatedValue;
                        // This always updates floatingView, not the view that was touched.
                        windowManager.updateViewLayout(service.floatingView, service.layoutParams);
                    }
                });
                valueAnimator.start();
            }
        }
    };
}
