/*
 * Runs off the UI thread to merge the captured segments in FloatingService.longImgList into one
 * bitmap kept in the static MergeLongImgActivity.longImage, then posts UI work that shows it. The
 * merge happens only while longImage is null, so a later run reuses the bitmap already built. On
 * the UI thread the image is loaded into the image view with a shrink animation and a fading
 * stamp, and the shrink start plays sound or vibration according to preferences. Tapping the stamp
 * may watermark the bitmap, posts it in a SaveImageEvent over EventBus and closes the activity.
 */
package app.capture.ui;

import common.util.ScreenUtils;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.overlay.permission.AppHelper;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.MergeLongImgActivity;
import com.brasatec.screencap.service.FloatingService;

import org.greenrobot.eventbus.EventBus;

public class MergeResultTask implements Runnable {


    public final MergeLongImgActivity activity;

    public MergeResultTask(MergeLongImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stitch all captured segments into one long bitmap
        if( MergeLongImgActivity.longImage==null) {
            // The merged width comes from the first segment, and every source and destination rect
            // uses it; for example, segments of 1080x2000 and 1080x800 give a 1080x2800 result.
            int width = FloatingService.longImgList.get(0).bitmap.getWidth();
            int imgHeight = 0;
            for( int i = 0;i<FloatingService.longImgList.size();i++) {
                imgHeight += FloatingService.longImgList.get( i ).bitmap.getHeight();
            }
            // ARGB_8888 takes four bytes per pixel, so a 1080x2800 result holds about 12 MB.
            MergeLongImgActivity.longImage = Bitmap.createBitmap(width, imgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas( MergeLongImgActivity.longImage);
            Paint paint = new Paint();
            int top = 0;
            for( int i =0;i<FloatingService.longImgList.size();i++) {
                FloatingService.MyBitmap segment = FloatingService.longImgList.get(i);
                // Segments are stacked top to bottom in list order. top is the sum of the heights
                // already drawn.
                canvas.drawBitmap(segment.bitmap, new Rect(0, 0, width, segment.bitmap.getHeight()), new Rect(0, top, width, top + segment.bitmap.getHeight()), paint);
                top += segment.bitmap.getHeight();
                // Each segment is recycled right after it is drawn, which frees its pixels while
                // the merged bitmap stays alive; a recycled segment cannot be drawn again.
                segment.bitmap.recycle();
            }
            // The list is emptied because its bitmaps are all recycled by now.
            FloatingService.longImgList.clear();
        }

        // Views and animations may only be touched on the UI thread, so display work is posted
        // there after the merge finishes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {



                Animation shrinkAnim = AnimationUtils.loadAnimation(activity, R.anim.shrink_anim);
                Animation fadeAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_anim);


                // Fill-after with fill enabled keeps each view in its final animated state instead
                // of snapping back when the animation ends.
                shrinkAnim.setFillAfter(true);
                shrinkAnim.setFillEnabled(true);
                fadeAnim.setFillAfter(true);
                fadeAnim.setFillEnabled(true);
                shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        String vibratePref = AppHelper.readPreference( activity, "vibrate");
                        // Vibration is on only when the stored value is exactly "1"; a missing
                        // preference means off.
                        boolean vibrate = (vibratePref!=null && vibratePref.equals("1"));
                        String soundPref = AppHelper.readPreference( activity, "capsound");
                        // The shutter sound is on unless explicitly turned off
                        boolean playSound = (soundPref==null || soundPref.equals("1"));

                        if( playSound) {
                            FloatingService.player.start();
                        }
                        if(vibrate) {
                            Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
                            // A 30 ms pulse.
                            vibrator.vibrate(30);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                ImageView img = activity.findViewById( R.id.image_view );
                View stamp = activity.findViewById( R.id.stamp );
                ScreenUtils.with(activity.getApplicationContext())
                        .load(MergeLongImgActivity.longImage)
                        .into(img);
                // The stamp is made visible before its fade starts so the animation is seen.
                stamp.setVisibility(View.VISIBLE );
                img.startAnimation(shrinkAnim);
                stamp.startAnimation(fadeAnim);

                stamp.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // userClosed is set before finish() so the activity can tell this close
                        // apart from others.
                        activity.userClosed = true;
                        // Long images of non-VIP users get a watermark
                        if( MergeLongImgActivity.longImage.getHeight() >= (int)(ScreenUtils.getScreenHeight(activity) *1.5f ) &&
                                !AppHelper.isVip() ) {
                            Canvas canvas = new Canvas(MergeLongImgActivity.longImage);
                            // The watermark is drawn into the shared bitmap itself, so the posted
                            // event carries the marked pixels.
                            AppHelper.drawWatermark(activity,canvas,0x3a000000, 18,20,"by 长截屏");
                        }
                        // Saving is left to whatever subscriber handles SaveImageEvent; this only
                        // posts it.
                        EventBus.getDefault().post(new FloatingService.SaveImageEvent( MergeLongImgActivity.longImage));
                        activity.finish();
                        // Passing 0, 0 turns off the closing transition animation.
                        activity.overridePendingTransition(0, 0);
                    }
                });


                // The problem report control is shown once the result is on screen.
                activity.findViewById( R.id.problem_report ).setVisibility(View.VISIBLE );
            }
        });
    }
}
