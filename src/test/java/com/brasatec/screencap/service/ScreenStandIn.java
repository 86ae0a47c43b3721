/*
 * Replaces the screen-capture path under Robolectric with two shadows linked by a queue. Creating
 * a virtual display on a MediaProjection moves the head of frames into mirrored. The next
 * acquireLatestImage on any ImageReader then takes it from there and wraps it as an Image. A frame
 * therefore reaches a reader only after a display was created for it, and each display creation
 * moves at most one queued frame. CaptureTest clears frames and closedReaders after each test.
 */
package com.brasatec.screencap.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IVirtualDisplayCallback;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test-scope stand-in for the host's screen, which Robolectric does not draw: a virtual display
 * mirrors the next frame a test queued in {@link #frames} (none when the queue is empty, as a
 * stopped projection), and the ImageReader then hands it out once as an RGBA_8888 image whose rows
 * carry padding, as a device's do; {@link #closedReaders} counts the readers closed.
 */
public final class ScreenStandIn {
    /**
     * Filled by tests, in the order the service will create displays.
     */
    public static final Queue<Bitmap> frames = new ConcurrentLinkedQueue<>();
    /**
     * Frames already shown on a virtual display and not yet read.
     */
    static final Queue<Bitmap> mirrored = new ConcurrentLinkedQueue<>();
    public static final AtomicInteger closedReaders = new AtomicInteger();

    @Implements(MediaProjection.class)
    public static class Projection {
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // Takes one frame per display; an empty queue leaves nothing to read.
            Bitmap frame = frames.poll();
            if (frame != null) {
                mirrored.add(frame);
            }
            // Built by reflection with null display manager, display and callback; the display
            // only holds the surface passed in.
            return ReflectionHelpers.callConstructor(VirtualDisplay.class,
                    ClassParameter.from(DisplayManagerGlobal.class, null), ClassParameter.from(Display.class, null),
                    ClassParameter.from(IVirtualDisplayCallback.class, null), ClassParameter.from(Surface.class, surface));
        }
    }

    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        @Implementation
        protected Image acquireLatestImage() {
            // Null when no frame was mirrored; otherwise the frame is removed, so it is given out
            // once.
            Bitmap frame = mirrored.poll();
            return frame == null ? null : new FrameImage(frame);
        }

        @Override
        @Implementation
        protected void close() {
            // Counted before the shadow's own close runs.
            closedReaders.incrementAndGet();
            super.close();
        }
    }

    static class FrameImage extends Image {
        final int width, height;
        final Plane plane;

        FrameImage(Bitmap frame) {
            width = frame.getWidth();
            height = frame.getHeight();
            // 8 extra columns make each row (width + 8) * 4 bytes, e.g. 4352 instead of 4320 for a
            // 1080-wide frame, so readers must use the row stride; the extra columns stay
            // transparent.
            Bitmap padded = Bitmap.createBitmap(width + 8, height, Bitmap.Config.ARGB_8888);
            new Canvas(padded).drawBitmap(frame, 0, 0, null);
            // The buffer holds the bitmap's bytes in memory order, R, G, B, A per pixel for
            // ARGB_8888, matching the RGBA_8888 format reported below; rewind puts the position
            // back to 0 after the copy.
            ByteBuffer buffer = ByteBuffer.allocate(padded.getByteCount());
            padded.copyPixelsToBuffer(buffer);
            buffer.rewind();
            plane = new Plane() {
                // The stride comes from the padded bitmap, at 4 bytes per pixel.
                @Override public int getRowStride() { return padded.getRowBytes(); }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }

        @Override public int getFormat() { return android.graphics.PixelFormat.RGBA_8888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return new Plane[]{plane}; }
        /**
         * Nothing to free: the buffer lives on the Java heap.
         */
        @Override public void close() { }
    }
}
