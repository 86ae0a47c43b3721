/*
 * Drives GalleryFragment inside MainActivity under Robolectric. mediaStore gives each test a fresh
 * media store and empties the static folders list. shown writes real image files, registers them,
 * builds the activity and waits for the scan to finish. The helpers grid, open and tap lay out the
 * RecyclerView, tap items and hand the intents they start to new activities, so tests follow the
 * path from the grid to GalleryActivity and on to sharing, deleting and the size cache in
 * files/wh.dat. close destroys the activity that shown built, so no gallery outlives its test.
 */
package app.screenshot.gallery;

import static com.brasatec.screencap.app.TestCapApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialogFragment;
import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.GalleryActivity;
import com.brasatec.screencap.activity.MainActivity;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.app.TestMediaStore;
import com.brasatec.screencap.service.FloatingService;
import com.brasatec.screencap.widget.RatioImageView;
import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The gallery as the main screen hosts it, on images the test made and put in the media store. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    /**
     * The Pictures directory under external storage, where image writes each test file.
     */
    File pictures;
    /**
     * long.png from shown, which the share and delete tests read back.
     */
    File shot;
    /**
     * The media-store uri of photo.jpg; its id keys the saved size checked at 273.
     */
    Uri photoUri;
    MainActivity main;
    /**
     * Left null by tests that build their own activity, so close skips them.
     */
    ActivityController<MainActivity> controller;
    GalleryFragment gallery;

    @Before
    public void mediaStore() throws Exception {
        // FileProvider keeps its roots for the process; each Robolectric test has a new storage dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must open it before it can be read.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TestMediaStore.install();
        // folders is static and survives between tests, and the waits in shown and the tests count
        // its entries.
        GalleryFragment.folders.clear();
        // Where a device keeps its pictures (Robolectric's public directories lie elsewhere).
        pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }

    /** Ends the main screen, so its gallery takes no events of the next test. */
    @After
    public void close() {
        // Only shown sets controller; permissionsPanelThenGridAndService builds its own activity
        // and leaves it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    File image(String folder, String name, int width, int height) throws Exception {
        // The folder name becomes the image's parent directory, which is what the gallery groups
        // by.
        File file = new File(pictures, folder + "/" + name);
        file.getParentFile().mkdirs();
        // Writes a blank RGB image of the given size, as PNG for names ending in png and as JPEG
        // otherwise.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.endsWith("png") ? "png" : "jpg", file);
        return file;
    }

    static GalleryFragment gallery(MainActivity main) {
        // The fragment sits in the main screen's layout under R.id.gallery.
        return (GalleryFragment) main.getSupportFragmentManager().findFragmentById(R.id.gallery);
    }

    static void grantStorage() {
        // Grants both storage permissions in the shadow application, so permission checks made
        // after this call see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The host's answer to the app's storage request 1232, delivered as Android delivers it. */
    static void answer(MainActivity main, int result) {
        // The permission request arrives as an activity started for a result, and the assertion
        // ties it to request code 1232.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1232, request.requestCode);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // There is one result per requested permission: -1 is PERMISSION_DENIED and 0 is
        // PERMISSION_GRANTED, written for both entries.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        shadowOf(main).receiveResult(request.intent, android.app.Activity.RESULT_OK, data);
        // Runs the posted callbacks, so the fragment has reacted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionsPanelThenGridAndService() {
        // No permission is granted yet, so the fragment shows the permission panel in place of the
        // grid.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = gallery(main).rootView;
        assertEquals(View.VISIBLE, root.findViewById(R.id.perm_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.recycle).getVisibility());

        // Refused for good: the app offers its settings page.
        root.findViewById(R.id.permission_sdcard).performClick();
        // With a denied result the fragment shows the msgdlg dialog, whose OK button opens the
        // app's details settings.
        answer(main, -1);
        ((MessageDialogFragment) main.getSupportFragmentManager().findFragmentByTag("msgdlg")).rootView
                .findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, root.findViewById(R.id.perm_layout).getVisibility());

        // On the second attempt storage is granted and the button's text changes, but the panel
        // stays until overlay permission is also given.
        root.findViewById(R.id.permission_sdcard).performClick();
        grantStorage();
        answer(main, 0);
        assertEquals("存储权限已开启", ((TextView) root.findViewById(R.id.permission_sdcard)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.perm_layout).getVisibility());

        root.findViewById(R.id.permission_draw).performClick();
        Intent overlay = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());
        // The overlay settings page is opened for this app's package only.
        assertEquals("package:com.brasatec.screencap", overlay.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        // onResume is called directly to recheck overlay permission, as on the way back from
        // settings; with both permissions granted the grid replaces the panel and FloatingService
        // is started.
        gallery(main).onResume();
        assertEquals(View.GONE, root.findViewById(R.id.perm_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.recycle).getVisibility());
        assertEquals(FloatingService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    /** The main screen, permissions granted, once the grid has loaded the images the test made. */
    void shown() throws Exception {
        // At 100x300 this image is three times taller than it is wide, which makes it the long
        // image the grid marks.
        shot = image("Screenshots", "long.png", 100, 300);
        TestMediaStore.add(RuntimeEnvironment.getApplication(), shot, 100, 300, 3);
        TestMediaStore.add(RuntimeEnvironment.getApplication(), image("Screenshots", "wide.png", 200, 100), 200, 100, 2);
        // Size not in the store, and turned by EXIF: decoded as 60x40, shown as 40x60.
        File photo = image("Camera", "photo.jpg", 60, 40);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The size is registered as 0x0, so the gallery must decode the file and apply the EXIF
        // rotation itself.
        photoUri = TestMediaStore.add(RuntimeEnvironment.getApplication(), photo, 0, 0, 1);
        // A GIF in the store; the count of three at 255 shows that the grid leaves it out.
        TestMediaStore.add(RuntimeEnvironment.getApplication(), image("Camera", "skip.gif", 10, 10), 10, 10, 4);
        grantStorage();
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        gallery = gallery(main);
        // The three folders, as the assertions at 255 to 257 read them, are a first folder holding
        // every shown image, then Screenshots, then Camera.
        await(() -> !gallery.loadingImages && GalleryFragment.folders.size() == 3);
    }

    RecyclerView grid() {
        RecyclerView grid = gallery.rootView.findViewById(R.id.recycle);
        // Without an explicit measure and layout no view holders exist, and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(300, 2000);
        grid.layout(0, 0, 300, 2000);
        return grid;
    }

    /** Taps the grid's image at position and opens the viewer the tap asks for. */
    GalleryActivity open(int position) {
        // The position refers to the adapter of the folder currently shown.
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The viewer gets the index extra, so it opens on the tapped image.
        assertEquals(position, intent.getIntExtra("index", -1));
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    @Test
    public void gridGroupsImagesByFolder() throws Exception {
        shown();
        assertEquals(3, GalleryFragment.folders.get(0).images.size());
        assertEquals("Screenshots", GalleryFragment.folders.get(1).name);
        GalleryFragment.ImageItem turned = GalleryFragment.folders.get(2).images.get(0);
        // A 60x40 image turned by ROTATE_90 is shown with width 40 and height 60, so height over
        // width is 60 / 40 = 1.5 exactly.
        assertEquals(1.5f, turned.height * 1f / turned.width, 0f);
        RecyclerView grid = grid();
        // Position 0 is long.png (the share test reads back its bytes) and shows the long marker;
        // position 1 is not long, so its marker stays INVISIBLE.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.long_img).getVisibility());
        assertEquals(View.INVISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.long_img).getVisibility());

        // A new screenshot in the media store shows up in the grid.
        TestMediaStore.add(main, image("Screenshots", "new.png", 100, 200), 100, 200, 5);
        // The new image joins the first folder, taking it from 3 to 4, without adding a folder.
        await(() -> GalleryFragment.folders.size() == 3 && GalleryFragment.folders.get(0).images.size() == 4);

        // Exit saves the size cache, deflated, to files/wh.dat.
        await(() -> !gallery.loadingImages);
        gallery.rootView.findViewById(R.id.cls).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("msgdlg") != null);
        // The file holds zlib-deflated JSON of CapApp.SerializableLongMap, so it is read through
        // InflaterInputStream and then Gson.
        CapApp.SerializableLongMap saved = new Gson().fromJson(new InputStreamReader(new InflaterInputStream(
                new FileInputStream(new File(main.getFilesDir(), "wh.dat")))), CapApp.SerializableLongMap.class);
        // Each value packs the width into the high 32 bits and the height into the low 32 bits: 40
        // << 32 is 171798691840, and adding 60 gives 171798691900, stored under the photo's
        // media-store id.
        assertEquals(Long.valueOf((40L << 32) + 60), saved.longMap.get(ContentUris.parseId(photoUri)));
    }

    @Test
    public void pickedFolderShowsInGridAndViewer() throws Exception {
        shown();
        // The selector opens the folder list as the selfolder dialog, and idling lets that dialog
        // attach.
        gallery.rootView.findViewById(R.id.selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("selfolder")).getView();
        // Row 1 of the list is Screenshots, as the selector text confirms.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Screenshots", ((TextView) gallery.rootView.findViewById(R.id.selector_text)).getText().toString());
        // Screenshots holds only long.png and wide.png.
        assertEquals(2, gallery.adapter.getItemCount());

        // The viewer pages through the same folder, from the tapped image.
        GalleryActivity viewer = open(1);
        // The viewer starts on index 1 and has only the picked folder's two pages.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals(2, viewer.pagerAdapter.getCount());
        assertTrue(GalleryFragment.folders.get(1).images.get(1).path.endsWith("/Screenshots/wide.png"));

        // New pictures put another folder first: the picked one stays shown, in the grid and the viewer.
        TestMediaStore.add(main, image("Camera", "b.jpg", 10, 10), 10, 10, 5);
        TestMediaStore.add(main, image("Camera", "c.jpg", 10, 10), 10, 10, 6);
        // The two new Camera images take the first folder from 3 to 5, while the picked folder's
        // counts must stay at 2.
        await(() -> GalleryFragment.folders.get(0).images.size() == 5);
        assertEquals("Screenshots", ((TextView) gallery.rootView.findViewById(R.id.selector_text)).getText().toString());
        assertEquals(2, gallery.adapter.getItemCount());
        assertEquals(2, viewer.pagerAdapter.getCount());
    }

    @Test
    public void brokenSizeCacheIsRebuiltByTheScan() throws Exception {
        shown();
        Deflater deflater = new Deflater();
        deflater.setInput(new Gson().toJson(CapApp.imageSizeCache).getBytes());
        deflater.finish();
        byte[] deflated = new byte[4096];
        // Keeps only the first half of the deflated bytes, so the stream starts validly but ends
        // early.
        byte[] truncated = Arrays.copyOf(deflated, deflater.deflate(deflated) / 2);
        // Two bad files are tried: bytes that are no deflate stream at all, and the cut-off
        // stream.
        for (byte[] cache : new byte[][]{"not deflated".getBytes(), truncated}) {
            Files.write(new File(main.getFilesDir(), "wh.dat").toPath(), cache);
            // Clearing the cache in memory makes loadImages read wh.dat again.
            CapApp.imageSizeCache = null;
            gallery.loadImages();
            await(() -> !gallery.loadingImages);
            // The scan refills the cache with one size per image the grid shows, which makes
            // three.
            assertEquals(3, CapApp.imageSizeCache.longMap.size());
        }
    }

    @Test
    public void longImageIsScaledToItsCellFromTheFirstLayout() {
        RatioImageView view = new RatioImageView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        // Only layout runs here, with no measure or draw, so the matrix must already be set by
        // this point.
        view.layout(0, 0, 200, 500);
        float[] matrix = new float[9];
        view.getImageMatrix().getValues(matrix);
        // The expected scale is the cell width over the drawable's intrinsic width, which depends
        // on density; at an intrinsic width of 100 it is 200 / 100 = 2.
        assertEquals(200f / view.getDrawable().getIntrinsicWidth(), matrix[Matrix.MSCALE_X], 0.001f);
    }

    /** A finger's tap at the middle of view, given to its window: whatever lies on top there takes it. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // The events go to the root view, so a view lying over the target at that point takes the
        // touch.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareSendsImageThroughFileProvider() throws Exception {
        shown();
        GalleryActivity viewer = open(0);
        tap(viewer.findViewById(R.id.share));
        // The send intent arrives wrapped in a chooser's EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The receiving app can read the content uri only through this grant flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brasatec.screencap.fileprovider", stream.getAuthority());
        // Reading the whole stream through the FileProvider uri must give exactly the file's
        // length.
        assertEquals(shot.length(), main.getContentResolver().openInputStream(stream).readAllBytes().length);
    }

    @Test
    public void deleteAfterConfirmRemovesImageEverywhere() throws Exception {
        shown();
        GalleryActivity viewer = open(0);
        // Image 0 of the first folder is long.png, the shot.
        GalleryFragment.ImageItem current = GalleryFragment.folders.get(0).images.get(0);
        viewer.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageDialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("msgdlg")).rootView
                .findViewById(R.id.ok).performClick();
        // The image must be gone both from the first folder's list and from the list of its own
        // folder.
        assertFalse(GalleryFragment.folders.get(0).images.contains(current) || current.folder.images.contains(current));
        assertFalse(shot.exists());
        try (Cursor cursor = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{shot.getPath()}, null)) {
            assertEquals(0, cursor.getCount());
        }

        // Back on the grid, it is redrawn.
        boolean[] refreshed = {false};
        // onChanged fires on notifyDataSetChanged, so the flag shows that the grid was redrawn as
        // a whole.
        gallery.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        viewer.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing() && refreshed[0]);
        // Three images minus the deleted one leaves two.
        assertEquals(2, gallery.adapter.getItemCount());
    }
}
