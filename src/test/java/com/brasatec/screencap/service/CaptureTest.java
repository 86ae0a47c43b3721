/*
 * Runs the capture service end to end under Robolectric. Before each test FloatingService is
 * started; tests queue frames in ScreenStandIn, tap the floating button in the zone that picks
 * full, area or long capture, and grant consent through ScreenCapActivity. They then open and
 * press the screen the service starts, and read back the single JPEG written under
 * DCIM/Screenshots. Work on other threads is waited for with TestCapApp.await, which also runs the
 * main looper. The static frame queue, the reader counter and configLongA outlive a test, so the
 * teardown resets them before the next one.
 */
package com.brasatec.screencap.service;

import static com.brasatec.screencap.app.TestCapApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.AreaCutActivity;
import com.brasatec.screencap.activity.CapPreviewActivity;
import com.brasatec.screencap.activity.MergeLongImgActivity;
import com.brasatec.screencap.activity.ScreenCapActivity;
import com.brasatec.screencap.app.CapApp;

import common.util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

/** The capture jobs, from the floating button to the JPEG in DCIM/Screenshots, on frames the test hands the service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScreenStandIn.Projection.class, ScreenStandIn.Reader.class})
public class CaptureTest {
    // The Robolectric application, whose queue of started activities open() and consent() read.
    private final Application app = RuntimeEnvironment.getApplication();
    // Kept so the teardown can destroy the service; a test that destroys it itself sets this to
    // null.
    private ServiceController<FloatingService> controller;
    private FloatingService service;

    @Before
    public void startService() {
        // Registers the shutter resource with the shadow player (100 ms long, prepared without
        // delay) before the service is created, so its player can load that sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.shutter),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // Creates the service and delivers one start command (flags 0, start id 1), which puts up
        // the button and the foreground notification.
        controller = Robolectric.buildService(FloatingService.class).create().startCommand(0, 1);
        service = controller.get();
    }

    @After
    public void stopService() {
        // Skipped when a test already destroyed the service, so onDestroy does not run twice.
        if (controller != null) {
            controller.destroy();
        }
        // These statics outlive the test; a leftover frame, count or VIP time would change what
        // the next test captures or expects.
        ScreenStandIn.frames.clear();
        ScreenStandIn.closedReaders.set(0);
        CapApp.configLongA = 0;
    }

    @Test
    public void floatingButtonShowsWithNotificationAndSnapsToEdge() {
        // The foreground notification uses the custom layout whose buttons a later test inflates
        // and clicks.
        assertEquals(R.layout.notification_view, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        WindowManager wm = (WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(service.floatingView));
        // Idling lets the button be measured before its width and the drag are checked.
        idle();
        assertEquals(ScreenUtils.dpToPx(app, 48), service.floatingView.getMeasuredWidth());
        int half = service.floatingView.getMeasuredWidth() / 2;
        // Dragged left past the centre, it is let go and slides to the left edge.
        drag(-250);
        // The expected x is minus half the screen width plus half the button's width.
        assertEquals(-ScreenUtils.getScreenWidth(app) / 2 + half, service.layoutParams.x);

        // Stopped, the service takes its button and its shutter sound away.
        controller.destroy();
        // Cleared so stopService does not destroy the service a second time.
        controller = null;
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(service.floatingView));
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(FloatingService.player).getState());
    }

    @Test
    public void fullScreenshotIsDiscardedOnCancelAndSavedOnSave() throws Exception {
        Bitmap frame = page(screenHeight());
        ScreenStandIn.frames.add(frame);
        tap(20);
        consent();
        ActivityController<CapPreviewActivity> preview = open(CapPreviewActivity.class);
        // One frame was read and the reader closed before the preview opened.
        assertEquals(1, ScreenStandIn.closedReaders.get());
        await(() -> shadowOf(FloatingService.player).getState() != ShadowMediaPlayer.State.PREPARED); // the shutter sounds
        press(preview, R.id.btn_cancel);
        // Cancel drops the held cropped bitmap; waiting for null shows the discard has finished.
        await(() -> FloatingService.cropBitmap == null);
        // listFiles gives null because the folder was never made: nothing was written.
        assertEquals(null, new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots").listFiles());

        // The notification's first button takes the next one, with the consent already given.
        ScreenStandIn.frames.add(frame);
        // The notification's RemoteViews are inflated into a real view so its button can be
        // clicked as the user would.
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        notification.findViewById(R.id.btn_screencap).performClick();
        // No consent() this time: the service goes straight to the preview.
        press(open(CapPreviewActivity.class), R.id.btn_save);
        Bitmap saved = awaitSaved();
        assertArrayEquals(new int[]{frame.getWidth(), frame.getHeight()}, new int[]{saved.getWidth(), saved.getHeight()});
        assertLooksLike(frame, 0, 0, saved, saved.getHeight());
    }

    @Test
    public void captureWithoutAFrameGivesTheButtonBackAndAsksAgain() {
        tap(20); // no frame comes: the projection was stopped
        consent();
        // The button, hidden while capturing, shows again once the service gives up on the missing
        // frame.
        await(() -> service.floatingView.getVisibility() == View.VISIBLE);
        // The reader is closed even though it yielded no image.
        assertEquals(1, ScreenStandIn.closedReaders.get());
        tap(20);
        // The second tap starts ScreenCapActivity again, so consent is requested anew.
        open(ScreenCapActivity.class);
    }

    @Test
    public void failedSaveIsToldAndGivesTheButtonBack() throws Exception {
        File shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots");
        shots.getParentFile().mkdirs();
        // With a plain file holding the folder's name, the save fails.
        assertTrue(shots.createNewFile()); // storage that takes no picture there
        ScreenStandIn.frames.add(page(screenHeight()));
        tap(20);
        consent();
        press(open(CapPreviewActivity.class), R.id.btn_save);
        await(() -> service.floatingView.getVisibility() == View.VISIBLE);
        // The failure is reported with the app's generic retry toast.
        assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void areaScreenshotSavesTheCropWatermarkedForNonVip() throws Exception {
        Bitmap frame = page(screenHeight());
        ScreenStandIn.frames.add(frame);
        // 70 dp falls in the area-capture zone, which opens AreaCutActivity.
        tap(70);
        consent();
        ActivityController<AreaCutActivity> cut = open(AreaCutActivity.class);
        // Read before saving, as the saved image must have exactly this rectangle's size.
        Rect crop = cut.get().cropView.getCropRect();
        press(cut, R.id.btn_save);
        Bitmap saved = awaitSaved();
        assertArrayEquals(new int[]{crop.width(), crop.height()}, new int[]{saved.getWidth(), saved.getHeight()});
        // Only the upper half is compared, keeping the stamped bottom rows out.
        assertLooksLike(frame, crop.left, crop.top, saved, saved.getHeight() / 2);
        // The stamp darkens text pixels in the bottom-right corner.
        int darkened = 0;
        // Scans the bottom 20 rows and the right 70 columns, counting pixels whose green is more
        // than 40 below the same pixel of the frame; more than 10 such pixels means the stamp was
        // drawn.
        for (int y = saved.getHeight() - 20; y < saved.getHeight(); y++) {
            for (int x = saved.getWidth() - 70; x < saved.getWidth(); x++) {
                if (Color.green(saved.getPixel(x, y)) + 40 < Color.green(frame.getPixel(crop.left + x, crop.top + y))) darkened++;
            }
        }
        assertTrue(darkened > 10);
    }

    @Test
    public void longScreenshotStacksTrimmedPiecesIntoOneJpeg() throws Exception {
        // Seconds since the epoch, one hour ahead; stopService sets it back to 0.
        CapApp.configLongA = System.currentTimeMillis() / 1000 + 3600; // VIP: no watermark over the compared pixels
        int h = screenHeight();
        // The page is 180 rows taller than the screen, and the three frames show it scrolled by 0,
        // 100 and 180 rows, so each frame overlaps the one before.
        Bitmap page = page(h + 180);
        for (int scrolled : new int[]{0, 100, 180}) {
            ScreenStandIn.frames.add(Bitmap.createBitmap(page, 0, scrolled, page.getWidth(), h));
        }
        // Moves the button to the left edge first, so the end of the test can check it returns
        // there.
        drag(-250);
        int leftEdge = service.layoutParams.x;
        // 120 dp picks the long-capture zone.
        tap(120);
        consent();
        await(() -> service.touchView != null);
        // The user scrolls the app underneath: the touch layer sees the finger come down outside it.
        service.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 10, 10, 0));
        // Two pieces are held and the long-capture bar is shown.
        await(() -> FloatingService.longImgList.size() == 2 && service.view.getVisibility() == View.VISIBLE);
        service.view.findViewById(R.id.ivLongCapture).performClick();
        ActivityController<MergeLongImgActivity> merge = open(MergeLongImgActivity.class);
        await(() -> ((ImageView) merge.get().findViewById(R.id.image_view)).getDrawable() != null);
        press(merge, R.id.faction_save_button);
        Bitmap saved = awaitSaved();
        // The result has the whole page's height, h + 180, which holds only if the overlaps
        // between pieces were cut out.
        assertArrayEquals(new int[]{page.getWidth(), page.getHeight()}, new int[]{saved.getWidth(), saved.getHeight()});
        assertLooksLike(page, 0, 0, saved, saved.getHeight());
        // The button still moves from where it was, not from where the long-capture bar stood.
        drag(30);
        // A 30-pixel drag stays on the left half, so the button snaps back to the same edge.
        assertEquals(leftEdge, service.layoutParams.x);
        // The service's params and the view's must be equal, so later moves apply to the button
        // itself.
        assertEquals(service.floatingView.getLayoutParams(), service.layoutParams);
    }

    @Test
    public void longScreenshotFinishedWithoutScrollingFallsBackToThePreview() throws Exception {
        Bitmap frame = page(screenHeight());
        ScreenStandIn.frames.add(frame);
        // One frame only: finishing the long capture with a single piece opens the plain preview,
        // not the merge screen.
        tap(120);
        consent();
        await(() -> service.view != null);
        service.view.findViewById(R.id.ivLongCapture).performClick();
        press(open(CapPreviewActivity.class), R.id.btn_save);
        assertLooksLike(frame, 0, 0, awaitSaved(), frame.getHeight());
        // The piece list is emptied after the fallback save.
        assertTrue(FloatingService.longImgList.isEmpty());
    }

    @Test
    public void findOverlapFindsTheScrollOrReportsNone() {
        // last runs 7, 38, 69 and so on, so every value is at least 7; shifted is last moved up 70
        // rows, so shifted[80] = 150*31+7 = last[150]; other holds 0 and negatives, matching no
        // row of last.
        int[] last = new int[400], shifted = new int[400], other = new int[400];
        for (int y = 0; y < 400; y++) {
            last[y] = y * 31 + 7;
            shifted[y] = (y + 70) * 31 + 7;
            other[y] = -y;
        }
        // Row 149 + 1 of the previous piece shows what row 80 of the new one does: a 70-row scroll.
        assertArrayEquals(new int[]{0, 149, 80, 399}, CapApp.findOverlap(80, 100, 120, last, shifted));
        // With no matching row the second value is -1 while the other three stay the same.
        assertArrayEquals(new int[]{0, -1, 80, 399}, CapApp.findOverlap(80, 100, 120, last, other));
    }

    /** A page whose rows all differ and whose colours change smoothly, as JPEG keeps them. */
    private Bitmap page(int height) {
        // Red follows a sine of the row (127±120, so 7 to 247), green ramps 0 to 249 down the page
        // and blue across it; row 0, for example, has red 127 and green 0.
        int width = ScreenUtils.getScreenWidth(app);
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                page.setPixel(x, y, Color.rgb((int) (127 + 120 * Math.sin(y / 5.0)), y * 250 / height, x * 250 / width));
            }
        }
        return page;
    }

    private int screenHeight() {
        return ScreenUtils.getRealScreenHeight(app);
    }

    // Checks every fifth pixel, 2 in from the edges, of actual's first height rows against
    // expected offset by (left, top); blue, green and red (shifts 0, 8, 16) may each differ by 16,
    // room for JPEG loss, and alpha is not compared.
    private static void assertLooksLike(Bitmap expected, int left, int top, Bitmap actual, int height) {
        for (int y = 2; y < height - 2; y += 5) {
            for (int x = 2; x < actual.getWidth() - 2; x += 5) {
                int e = expected.getPixel(left + x, top + y), a = actual.getPixel(x, y);
                for (int shift = 0; shift <= 16; shift += 8) {
                    if (Math.abs((e >> shift & 255) - (a >> shift & 255)) > 16) {
                        fail("pixel " + x + "," + y + ": " + Integer.toHexString(a) + " for " + Integer.toHexString(e));
                    }
                }
            }
        }
    }

    /** Drags the floating button dx pixels sideways and lets go; it slides to the nearer edge. */
    private void drag(int dx) {
        // Down, move and up, then 400 ms of looper time so the slide to the edge can finish.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 200 + dx, 200);
        touch(MotionEvent.ACTION_UP, 200 + dx, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void touch(int action, float x, float y) {
        // Both event times are the current uptime, so the view takes the event as current.
        long now = SystemClock.uptimeMillis();
        service.floatingView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap on the floating button at y dp, which picks the capture by its zone. */
    private void tap(int yDp) {
        // The zones are in dp: 20 picks the full screenshot, 70 the area cut and 120 the long
        // capture.
        float y = ScreenUtils.dpToPx(app, yDp);
        touch(MotionEvent.ACTION_DOWN, 10, y);
        touch(MotionEvent.ACTION_UP, 10, y);
    }

    /** The user allows the screen capture in the system's dialog. */
    private void consent() {
        ScreenCapActivity activity = open(ScreenCapActivity.class).get();
        // The capture screen asks for a result; that request is answered below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity(); // the system's dialog
        // Answers RESULT_OK with a Bundle holding a Binder under the media projection key.
        Bundle token = new Bundle();
        token.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtras(token));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // Waits, running the looper, until something starts an activity; the intent is then taken
        // off the queue, so each open consumes one start.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if the service started a different screen than the one the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps a capture screen's button; the screen finishes, and the system takes its window away. */
    private static void press(ActivityController<?> screen, int button) {
        screen.get().findViewById(button).performClick();
        // Screens that finish at once skip the wait.
        if (!screen.get().isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the cut flies off, then the screen finishes
        }
        assertTrue(screen.get().isFinishing());
        // Runs the rest of the lifecycle, as the system would once the finished window goes.
        screen.pause().stop().destroy();
    }

    /** The one JPEG saved in DCIM/Screenshots, once the save has finished. */
    private Bitmap awaitSaved() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots");
        // Both must hold: exactly one file in the folder, and the button shown again after the
        // save.
        await(() -> dir.listFiles() != null && dir.listFiles().length == 1 && service.floatingView.getVisibility() == View.VISIBLE);
        try {
            byte[] jpeg = Files.readAllBytes(dir.listFiles()[0].toPath());
            // Decodes the JPEG bytes back into a bitmap for the pixel checks.
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
