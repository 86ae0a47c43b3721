/*
 * Runs as a foreground service that keeps a draggable floating button over other apps and a
 * notification with three capture buttons, and turns capture requests into screenshots through
 * MediaProjection. Each request sets mode (1 full, 2 area, 3 long) and calls requestCapture, which
 * either opens ScreenCapActivity or posts a CaptureRequest. The background CaptureRequest handler
 * grabs one frame through a short-lived VirtualDisplay and ImageReader and hands it on by mode:
 * through cropBitmap to a preview or area-cut activity, or into the static longImgList, where
 * appendLongImage trims the overlap between consecutive frames using per-row hashes. State is
 * shared through fields rather than parameters: mode and longCapState steer the handler, and the
 * static cropBitmap, longImgList and isRunning are also visible outside the service. Most
 * main-thread handlers touch floatingView, so they expect onStartCommand to have added it first.
 */
package com.brasatec.screencap.service;

import common.util.ScreenUtils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.AreaCutActivity;
import com.brasatec.screencap.activity.CapPreviewActivity;
import com.brasatec.screencap.activity.MergeLongImgActivity;
import com.brasatec.screencap.activity.ScreenCapActivity;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.boardcast.NotificationReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.floating.drag.StopServiceClickListener;
import app.floating.drag.DebouncedClickListener;
import app.floating.drag.FloatingTouchListener;
import app.floating.drag.HideViewsClickListener;
import app.floating.drag.DebouncedTouchListener;
import app.overlay.permission.AppHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatingService extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance is needed for both
     * calls.
     */
    public NotificationReceiver notificationReceiver;

    public WindowManager.LayoutParams layoutParams;
    /**
     * Static, created in onStartCommand from the shutter sound resource and released in onDestroy.
     */
    public static MediaPlayer player;
    /**
     * Null until the first CaptureRequest carrying consent data, and set back to null when a
     * capture gets no frame; requestCapture branches on it.
     */
    public MediaProjection mediaProjection;
    /**
     * touchView and view are created only by the LongCapStartEvent handler, so ShowControlsEvent
     * expects that handler to have run first.
     */
    public View floatingView, touchView, view;
    // 1: 普通截屏, 2: 区域截屏, 3: 长截屏
    public int mode = 0;
    // 1: 开始, 2: 追加, 3: 结束
    public int longCapState = 0;
    public boolean longCap = false;
    /**
     * True from onCreate to onDestroy; static so it can be read without a service instance.
     */
    public static boolean isRunning = false;
    /**
     * Frame handed to the preview and area-cut screens; the save handler recycles it and sets it
     * to null.
     */
    public static Bitmap cropBitmap = null;
    /**
     * 这里需要保存一下张图片的重合特征，方便后续比较使用
     */
    public static class MyBitmap {
        /**
         * Inclusive row range of this frame that is kept in the long image, filled in by
         * appendLongImage; an end of -1 marks that no rows are kept.
         */
        public AppHelper.Range duplicate;
        public Bitmap bitmap;
        /**
         * One hash per pixel row, used to find where this frame overlaps its neighbour.
         */
        public int[] hash;

        public MyBitmap(Bitmap bitmap, int[] hash) {
            this.bitmap = bitmap;
            this.hash = hash;
        }
    }

    /**
     * Long-capture frames in capture order; the last entry is always the one the next frame is
     * compared with.
     */
    public static ArrayList<MyBitmap> longImgList;

    static {
        new MediaActionSound();
        longImgList = new ArrayList<>();
    }

    public FloatingService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; a bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationReceiver = new NotificationReceiver();
        // These three actions are the ones the notification buttons send, as set up in
        // onStartCommand.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cap");
        intentFilter.addAction("longcap");
        intentFilter.addAction("areacap");
        // The flag form of registerReceiver exists from API 33; not exported means only this app's
        // broadcasts arrive, which fits the package-targeted intents the notification sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, intentFilter);
        }
        // Makes the @Subscribe handlers below receive events; must stay paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        EventBus.getDefault().unregister(this);
        // Removes the foreground notification as the service leaves the foreground.
        stopForeground(true);
        unregisterReceiver(notificationReceiver);
        // The floating button, the projection and the shutter sound go with the service.
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatingView);
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        player.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start builds the notification and adds a new floating button; the remote view's
        // three buttons are wired to broadcasts below.
        RemoteViews notifView = new RemoteViews(getPackageName(), R.layout.notification_view);
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel; IMPORTANCE_MIN with no lights or badge
            // keeps it quiet. Creating a channel with an existing id does not make a second one.
            NotificationChannel channel = new NotificationChannel("capnotif", "capnotif", NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channel.getId());
            builder.setContent(notifView);
            builder.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.logo);
             notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            builder.setContent(notifView);
            builder.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.logo);
            notification = builder.build();
        }

        // Each button gets its own action and request code (100, 101, 102), so the three
        // PendingIntents stay separate; setPackage keeps the broadcast inside this app, where the
        // not-exported receiver can get it.
        Intent broadcastIntent = new Intent("cap");
        broadcastIntent.setPackage(getPackageName());
        notifView.setOnClickPendingIntent(R.id.btn_screencap, PendingIntent.getBroadcast(getApplicationContext(), 100, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        broadcastIntent = new Intent("longcap");
        broadcastIntent.setPackage(getPackageName());
        notifView.setOnClickPendingIntent(R.id.btn_longscreencap, PendingIntent.getBroadcast(getApplicationContext(), 101, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        broadcastIntent = new Intent("areacap");
        broadcastIntent.setPackage(getPackageName());
        notifView.setOnClickPendingIntent(R.id.btn_areacap, PendingIntent.getBroadcast(getApplicationContext(), 102, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Puts the service in the foreground under notification id 110.
        startForeground(110, notification);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_view, null);
        // FloatingTouchListener gets the WindowManager so it can move the button's window.
        floatingView.setOnTouchListener(new FloatingTouchListener(this, wm));

        int wmWidth;
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
            wmWidth = ScreenUtils.getScreenWidth(this)/2;
        } else {
            wmWidth = ScreenUtils.getScreenWidth(this)/2;
        }

        int halfWidth = floatingView.getMeasuredWidth() / 2;

        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 overlays over other apps must use TYPE_APPLICATION_OVERLAY; earlier
            // versions use TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // x is half the screen width minus half the button's measured width; y is 100 dp.
        layoutParams.x = wmWidth - halfWidth;
        layoutParams.y = ScreenUtils.dpToPx(this, 100);
        // NOT_TOUCH_MODAL lets touches outside the button reach the app beneath; NOT_FOCUSABLE
        // keeps key input and focus with that app.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wm.addView(floatingView, layoutParams);
        player = MediaPlayer.create(getApplicationContext(), R.raw.shutter);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on an EventBus background thread, so the sleeps and frame polling below do not block
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final FloatingService.CaptureRequest event) {
        // A positive delay postpones the grab by that many milliseconds; an interrupted sleep just
        // goes on to capture.
        if (event.delay > 0) {
            try {
                Thread.sleep(event.delay);
            } catch (Exception e) {

            }
        }
        // When the projection is null, event.data must be the consent result Intent, because
        // getMediaProjection is called with RESULT_OK and that data.
        if (mediaProjection == null) {
            // The projection is created once, from the first request's data. Later requests pass
            // null data and reuse it.
            mediaProjection = ((MediaProjectionManager) getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(Activity.RESULT_OK, event.data);
        }
        // Sized to the full real screen height in RGBA_8888; maxImages 1 means the reader holds
        // only one frame at a time.
        ImageReader imageReader = ImageReader.newInstance(ScreenUtils.getScreenWidth(this), ScreenUtils.getRealScreenHeight(this), PixelFormat.RGBA_8888, 1);
        // AUTO_MIRROR mirrors the screen onto the reader's surface; the display exists only for
        // this one capture.
        VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screencap", ScreenUtils.getScreenWidth(this), ScreenUtils.getRealScreenHeight(this),
                Resources.getSystem().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);

        Image image = null;
        // Polls every 10 ms until the virtual display has delivered a frame, for 3 s at most.
        for (int tries = 0; tries < 300; tries++) {
            image = imageReader.acquireLatestImage();
            if (image != null) break;
            try {
                Thread.sleep(10);
            } catch (Exception e) {

            }
        }
        // Released as soon as polling ends, found frame or not, so it stops producing frames.
        virtualDisplay.release();
        if (image == null) {
            // No frame came, as when the projection was stopped: the next request asks for a new
            // one, and the button (or the long-capture controls) comes back.
            imageReader.close();
            mediaProjection.stop();
            mediaProjection = null;
            EventBus.getDefault().post(mode == 3 && longCapState == 2 ? new ShowControlsEvent() : new VisibilityEvent(true));
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows can be longer than width * pixelStride. For width 1080, pixelStride 4 and rowStride
        // 4352, rowPadding is 32 bytes, that is 8 pixels, so paddedBitmap is 1088 wide and the
        // crop below takes it back to 1080.
        int rowPadding = rowStride - pixelStride * width;
        // create bitmap
        Bitmap paddedBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer fills the bitmap row by row with no stride argument, so the bitmap
        // must be as wide as a padded row.
        paddedBitmap.copyPixelsFromBuffer(buffer);
        Bitmap bitmap = Bitmap.createBitmap(paddedBitmap, 0, 0, width, height);
        // The pixels now live in paddedBitmap, so the image and reader can be closed.
        image.close();
        imageReader.close();

        // Full and area captures share cropBitmap; the event then makes the main thread show the
        // button and open the matching activity.
        if (mode == 1) {
            cropBitmap = bitmap;
            EventBus.getDefault().post(new PreviewEvent(false));
        } else if (mode == 2) {
            cropBitmap = bitmap;
            EventBus.getDefault().post(new AreaCutEvent());
        } else if (mode == 3) {
            // 计算每一行像素的特征值，用于比较重合部分
            int bitmapWidth = bitmap.getWidth();
            ArrayList<Integer> hashList= new ArrayList<>();
            // Pixels within this margin of either side edge are left out of each row's hash, and
            // the alpha byte is masked off.
            int margin = ScreenUtils.dpToPx(this, 20);
            int[] pixels = new int[bitmapWidth];
            for(int y = 0; y < bitmap.getHeight(); y++) {
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, y, bitmap.getWidth(), 1);
                int rowHash = 1;
                for(int x = margin; x < bitmapWidth - margin; x++) {
                    // Adding 17 * (x + 1) ties each colour to its column, so the same colours in
                    // other columns give a different product. For x = 20 and RGB 0, factor = 357.
                    int factor = 17 * (x + 1) + (pixels[x] & 0x00FFFFFF);
                    // Every factor is made odd, so the wrapped product stays odd and never
                    // collapses to 0. For x = 20 and RGB 1, factor = 358, which becomes 359.
                    if ((factor & 1) == 0) factor++;
                    rowHash *= factor;
                }
                hashList.add(rowHash);
            }
            int[] hash = new int[hashList.size()];
            for(int i = 0; i < hash.length; i++) {
                hash[i] = hashList.get(i);
            }
            // State 1 stores the first frame untrimmed and shows the long-capture controls; states
            // 2 and 3 trim against the previous frame, and 3 also ends the capture.
            if (longCapState == 1) {
                longCapState = 2;
                FloatingService.longImgList.add(new MyBitmap(bitmap, hash));
                EventBus.getDefault().post(new LongCapStartEvent());
            } else if (longCapState == 2){
                // appendLongImage reads the last entry of longImgList, so state 2 or 3 needs a
                // frame already stored by state 1.
                appendLongImage(new MyBitmap(bitmap, hash), false);
                EventBus.getDefault().post(new ShowControlsEvent());
            } else if (longCapState == 3) {
                longCapState = 0;
                appendLongImage(new MyBitmap(bitmap, hash), true);
                EventBus.getDefault().post(new LongCapDoneEvent());
            }
        }
    }

    /**
     * 与上一张图片比较重合区域，裁剪上一张图片后把新图片加入长图列表
     * @param newBitmap 新截取的图片
     * @param isLast 是否为最后一张，是则同时裁剪新图片
     */
    public final void appendLongImage(MyBitmap newBitmap, boolean isLast) {
        // The search bounds scale with the screen. With a 72 px status bar and a 2340 px screen,
        // top = 72 + 893 = 965 and blockHeight = (int) (2268 * 0.4) = 907; at 3 px per dp with a
        // 126 px navigation bar, bottomOffset = 450 + 126 = 576.
        int top = AppHelper.getStatusBarHeight(this) + (int) (ScreenUtils.getScreenHeight(this) * 0.382);
        int navigationBarHeight = AppHelper.getNavigationBarHeight(this);
        int bottomOffset = ScreenUtils.dpToPx(this, 150) + navigationBarHeight;
        int blockHeight = (int) ((ScreenUtils.getScreenHeight(this) - AppHelper.getStatusBarHeight(this)) * 0.4);
        MyBitmap lastBitmap = FloatingService.longImgList.get(FloatingService.longImgList.size() - 1);
        int[] overlap = CapApp.findOverlap(top, bottomOffset, blockHeight, lastBitmap.hash, newBitmap.hash);
        // The four ints from findOverlap are read as two row ranges: the first is applied to the
        // previous frame and the second to the new one, and an end of -1 in the first is treated
        // as no match.
        AppHelper.Range[] ranges = {new AppHelper.Range(overlap[0], overlap[1]),
                new AppHelper.Range(overlap[2], overlap[3])};
        // The first frame has no keep range yet, so it takes the match range as it stands.
        if (FloatingService.longImgList.size() == 1) {
            lastBitmap.duplicate = ranges[0];
        } else if (ranges[0].end != -1) {
            AppHelper.Range lastRange = lastBitmap.duplicate;
            if (ranges[0].end <= lastRange.start) {
                lastRange.end = -1;
            } else {
                lastRange.end = ranges[0].end;
            }
        } else {
            lastBitmap.duplicate.end = -1;
        }
        AppHelper.Range keptRange = lastBitmap.duplicate;
        int keptHeight = keptRange.end - keptRange.start + 1;
        // With start 0 and end -1 the height is 0, so a previous frame with nothing left to keep
        // is removed from the list instead of cropped.
        if (keptHeight <= 0) {
            // 上一张图片没有需要保留的部分，直接移除
            FloatingService.longImgList.remove(lastBitmap);
            lastBitmap.bitmap.recycle();
            AppHelper.Range newRange = ranges[1];
            newBitmap.duplicate = newRange;
            if (ranges[0].end != -1) {
                // lastBitmap.duplicate is still readable after the removal and gives the old
                // start. For lastStart 500, a match end of 400 and a new start of 100, the new
                // start becomes 500 - (401 - 100) = 199.
                int lastStart = lastBitmap.duplicate.start;
                if (ranges[0].end <= lastStart) {
                    newRange.start = lastStart - (ranges[0].end + 1 - ranges[1].start);
                }
            } else {
                newRange.start = lastBitmap.duplicate.start;
            }
        } else {
            // Copies rows start through end into a new bitmap; Rect bottoms are exclusive, hence
            // end + 1. For start 0 and end 1499 the crop is 1500 rows high.
            Bitmap cropped = Bitmap.createBitmap(lastBitmap.bitmap.getWidth(), keptHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            Paint paint = new Paint();
            canvas.drawBitmap(lastBitmap.bitmap,
                    new Rect(0, lastBitmap.duplicate.start, lastBitmap.bitmap.getWidth(), lastBitmap.duplicate.end + 1),
                    new Rect(0, 0, lastBitmap.bitmap.getWidth(), keptHeight), paint);
            lastBitmap.bitmap.recycle();
            // The same MyBitmap object stays in the list; only its bitmap is replaced.
            lastBitmap.bitmap = cropped;
            newBitmap.duplicate = ranges[1];
        }
        // The last frame is never the previous frame of a later call, so it is cropped to its own
        // range here.
        if (isLast) {
            AppHelper.Range range = newBitmap.duplicate;
            int newHeight = range.end - range.start + 1;
            Bitmap cropped = Bitmap.createBitmap(newBitmap.bitmap.getWidth(), newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            Paint paint = new Paint();
            canvas.drawBitmap(newBitmap.bitmap,
                    new Rect(0, newBitmap.duplicate.start, newBitmap.bitmap.getWidth(), newBitmap.duplicate.end + 1),
                    new Rect(0, 0, newBitmap.bitmap.getWidth(), newHeight), paint);
            newBitmap.bitmap.recycle();
            newBitmap.bitmap = cropped;
        }
        // Its duplicate range becomes the previous frame's range on the next call.
        FloatingService.longImgList.add(newBitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.PreviewEvent event) {
        floatingView.setVisibility(View.VISIBLE);

        // With skipPreview true only the button comes back; otherwise the preview screen opens in
        // a new task, as a service has no task of its own.
        if (!event.skipPreview) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FloatingService.this, CapPreviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.AreaCutEvent event) {
        floatingView.setVisibility(View.VISIBLE);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FloatingService.this, AreaCutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.LongCapStartEvent event) {
        // Only a long capture sets up these overlays; any other mode ignores the event.
        if (mode != 3) return;
        // The overlays get their own params; the layoutParams field stays the floating button's,
        // which FloatingTouchListener moves.
        WindowManager.LayoutParams layoutParams;
        // touchView, a window that is not touchable, is laid over the screen so touches fall
        // through to the app beneath. When AppHelper.isMiui reports true above API 30 it is a
        // full-width band instead of full screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && AppHelper.isMiui(this)) {
            WindowManager wmTouch = (WindowManager) getSystemService(WINDOW_SERVICE);
            int wmHeight;
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
                wmHeight = ScreenUtils.getRealScreenHeight(this)/2;
            } else {
                wmHeight = ScreenUtils.getRealScreenHeight(this)/2;
            }

            int halfHeight = floatingView.getMeasuredHeight() / 2;
            touchView = LayoutInflater.from(this).inflate(R.layout.floating_view_touch_miui11, null);
            layoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With no gravity set the window is centred, so this negative y moves the band up from
            // the middle of the screen.
            layoutParams.y = halfHeight - wmHeight;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmTouch.addView(touchView, layoutParams);
        } else {
            WindowManager wmTouch = (WindowManager) getSystemService(WINDOW_SERVICE);
            touchView = LayoutInflater.from(this).inflate(R.layout.floating_view_touch, null);
            layoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            touchView.setOnTouchListener(new DebouncedTouchListener(this));
            wmTouch.addView(touchView, layoutParams);
        }

        // 停止长截屏滚动条

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        view = LayoutInflater.from(this).inflate(R.layout.layout_longcap_overlay, null);

        // On the same condition the stop control is shown and gets a debounced click listener.
        boolean isMiui = Build.VERSION.SDK_INT > Build.VERSION_CODES.R && AppHelper.isMiui(this);
        if (isMiui) {
            view.findViewById(R.id.layoutOverlayStop).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutOverlayStop).setOnClickListener(new DebouncedClickListener(this));
        }

        int wmWidth;
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
            wmWidth = ScreenUtils.getScreenWidth(this)/2;
        } else {
            wmWidth = ScreenUtils.getScreenWidth(this)/2;
        }

        int halfWidth = floatingView.getMeasuredWidth() / 2;

        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.x = wmWidth - halfWidth;
        // The control bar sits 100 dp from the top, or 150 dp when isMiui is true.
        layoutParams.y = ScreenUtils.dpToPx(this, 100 + (isMiui ? 50 : 0));
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Both listeners get this service and the WindowManager the overlays were added through.
        view.findViewById(R.id.ivLongCapture).setOnClickListener(new StopServiceClickListener(this, wm));
        view.findViewById(R.id.ivLongCaptureStop).setOnClickListener(new HideViewsClickListener(this, wm));

        wm.addView(view, layoutParams);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.ShowControlsEvent event) {
        // Shows again both long-capture overlays made by LongCapStartEvent, after a frame is
        // appended or a capture in state 2 gets no frame.
        if (mode != 3) return;
        touchView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.LongCapDoneEvent event) {
        if (mode != 3) return;
        floatingView.setVisibility(View.VISIBLE);

        // A long capture with just one frame is turned into a normal capture: the frame moves to
        // cropBitmap and the list is cleared without recycling it, since cropBitmap now holds it.
        if (longImgList.size() == 1) {
            mode = 1;
            cropBitmap = longImgList.get(0).bitmap;
            FloatingService.longImgList.clear();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FloatingService.this, CapPreviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

        } else {
            // With two or more frames longImgList keeps the trimmed frames when the merge screen
            // opens.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FloatingService.this, MergeLongImgActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    public static class SaveImageEvent {
        public Bitmap bitmap;

        public SaveImageEvent(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Runs on a background thread because it compresses and writes the file.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final FloatingService.SaveImageEvent event) {

        String filePath = null;
        try {
            // A null bitmap skips writing but still clears cropBitmap and shows the button.
            if (event.bitmap != null) {

                String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Screenshots/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name follows year_month_day_hour_minute_second_millisecond, so two saves in
                // the same millisecond would share one file name.
                filePath = path + String.format("%s.jpeg", new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date(System.currentTimeMillis())));
                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                    // JPEG at quality 100; the try-with-resources closes the stream even if
                    // writing fails.
                    event.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.flush();
                }
                File file = new File(filePath);

                try {
                    // Asks the media scanner to index the new file; a failure here is ignored and
                    // the save still counts as done.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
                    this.sendBroadcast(intent);
                } catch (Exception e) {

                }
                // The event bitmap is recycled 300 ms after the write.
                Thread.sleep(300);
                event.bitmap.recycle();
            }
            if (cropBitmap != null) {
                if (!cropBitmap.isRecycled()) cropBitmap.recycle();
                cropBitmap = null;
            }
        } catch (Exception e) {
            // Nothing was saved: the user is told, and the button comes back all the same.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FloatingService.this, R.string.str_tips_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
        EventBus.getDefault().post(new FloatingService.VisibilityEvent(true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.VisibilityEvent event) {
        // INVISIBLE hides the button but keeps its window and size.
        floatingView.setVisibility(event.visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Starts a long capture from scratch: state 1, an empty frame list and a hidden button before
     * the first frame is requested. The bitmaps in the cleared list are not recycled here.
     */
    public final void resetCapture() {
        mode = 3;
        longCapState = 1;
        longCap = false;
        FloatingService.longImgList.clear();

        floatingView.setVisibility(View.INVISIBLE);
        requestCapture();
    }

    public static class ResetEvent {

    }

    public static class ShowControlsEvent {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.ResetEvent event) {
        resetCapture();
    }

    public static class RequestCaptureEvent {

    }

    public static class AreaCutEvent {

    }

    public static class LongCapStartEvent {

    }

    public static class LongCapDoneEvent {

    }

    public static class PreviewEvent {
        public boolean skipPreview;

        public PreviewEvent(boolean skipPreview) {
            this.skipPreview = skipPreview;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.RequestCaptureEvent event) {
        requestCapture();
    }

    public static class VisibilityEvent {
        public VisibilityEvent(boolean visible) {
            this.visible = visible;
        }

        public boolean visible = false;
    }

    public final void requestCapture() {
        // Without a projection no frame can be taken, so ScreenCapActivity is opened instead; the
        // projection is made only from a CaptureRequest that carries data.
        if (mediaProjection == null) {
            // open cap activity
            Intent intent = new Intent(this, ScreenCapActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

         } else {
            // With a projection already held, the request needs no data and no delay.
            EventBus.getDefault().post(new FloatingService.CaptureRequest(null, 0));
        }
    }

    /**
     * data is the consent result Intent and matters only while mediaProjection is null; delay is
     * in milliseconds.
     */
    public static class CaptureRequest {
        public CaptureRequest(Intent data, long delay) {
            this.data = data;
            this.delay = delay;
        }
        public Intent data;
        public long delay = 0;
    }

    public static class ScreenCapEvent {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.ScreenCapEvent event) {
        mode = 1;
        // The button is hidden before the capture starts; the capture handler's follow-up events
        // bring it back.
        floatingView.setVisibility(View.INVISIBLE);

        requestCapture();
    }

    public static class AreaCaptureEvent {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FloatingService.AreaCaptureEvent event) {
        // Same flow as a full capture, but mode 2 sends the frame to the area-cut screen.
        mode = 2;
        floatingView.setVisibility(View.INVISIBLE);

        requestCapture();
    }

}
