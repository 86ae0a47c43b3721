/*
 * Shows the device's images in a three-column staggered grid grouped by folder, but only once
 * storage and overlay permissions are both granted. refreshPermissionState, run on every resume,
 * switches between the permission panel and the grid, and the first time the grid appears it
 * resets the selection and calls loadImages. loadImages reads a compressed width and height cache
 * from wh.dat once per process, queries MediaStore on a worker thread and builds a new folder
 * list, with all images first and then folders by image count. That list replaces the static
 * folders on the UI thread, where the adapter and the EventBus handlers read it through
 * selectedFolder. The exit button writes the cache back when a scan marked it dirty, and UriEvent,
 * ReloadEvent and RefreshEvent trigger a rescan or a redraw.
 */
package app.screenshot.gallery;

import common.util.ScreenUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.screenshot.core.dialog.FolderDialogFragment;
import app.dialog.MessageDialogFragment;
import app.ui.holder.SparseViewHolder;
import app.overlay.permission.AppHelper;
import app.overlay.permission.PermissionChecker;

import com.google.gson.Gson;
import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.activity.MainActivity;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.service.FloatingService;
import com.brasatec.screencap.widget.RatioImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryFragment extends Fragment {

    /**
     * Index into folders of the folder on screen; 0 is the all-images entry. It is static, so its
     * value outlives the fragment instance.
     */
    public static int selectedFolder;
    /**
     * Entry 0 is always the all-images folder. loadImages replaces the whole list at once on the
     * UI thread rather than editing it.
     */
    public static ArrayList<FolderItem> folders = new ArrayList<>();

    public View rootView;
    public ImageAdapter adapter;
    /**
     * Paths already handled by a UriEvent, used as a set; the Integer value is never read. It is
     * only touched inside synchronized (this).
     */
    public HashMap<String, Integer> scannedFiles = new HashMap<>();

    /**
     * Keeps a second scan from starting while one runs; it is set and cleared only on the UI
     * thread.
     */
    public boolean loadingImages = false;
    /**
     * True when the scan started without a wh.dat, which means the loading indicator was shown and
     * must be hidden when the scan ends.
     */
    public boolean firstLoad = false;

    /**
     * Handled on the main thread by redrawing the selected folder, updating its title and
     * scrolling back to the top.
     */
    public static class ReloadEvent {
    }

    /**
     * Handled on the main thread like ReloadEvent, but it first falls back to all images when the
     * selected folder has become empty.
     */
    public static class RefreshEvent {
    }

    /**
     * Carries the uri of an image; its handler resolves the file path and queues one rescan per
     * new existing file.
     */
    public static class UriEvent {
        public Uri uri;

        public UriEvent(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * Images are kept in scan order, newest added first. Names are only the last path segment, so
     * two folders can share a name.
     */
    public class FolderItem {
        public String name;
        public ArrayList<ImageItem> images;

        public FolderItem(String name) {
            this.name = new String(name);
            this.images = new ArrayList<>();
        }
    }

    /**
     * Width and height are display sizes, already swapped for EXIF 90 or 270 degree rotation.
     * folder is set during the scan for folder entries, and the all-images folder holds the same
     * objects.
     */
    public class ImageItem {
        public long id;
        public FolderItem folder;
        public String path;
        public int width;
        public int height;

        public ImageItem(long id, String path, int width, int height) {
            this.id = id;
            this.path = new String(path);
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Every call reads the folder at selectedFolder from the static list, so swapping folders or
     * changing selectedFolder needs a notifyDataSetChanged.
     */
    public class ImageAdapter extends RecyclerView.Adapter {

        //创建ViewHolder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Context context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.item_image, viewGroup ,false);
            SparseViewHolder holder = new SparseViewHolder(view);
            // The listener is made once per holder, not per bind, so it must find the item from
            // the holder's current position.
            holder.rootView.setOnClickListener(new ImageClickListener(this, holder, context));
            return holder;
        }

        //绑定ViewHolder
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            SparseViewHolder holder = (SparseViewHolder) viewHolder;
            final ImageItem info = folders.get(selectedFolder).images.get(i);
            RatioImageView imageView = (RatioImageView) holder.findView(R.id.image);
            // The ratio is height over width of the item, and the requested load height is the
            // cell width times that ratio. Above 2.5 the item gets the long-image badge and MATRIX
            // scaling, and its display ratio is capped at 2.5. For example, a 1000 by 3000 item
            // gives 3.0 and is shown at 2.5.
            float ratio = info.height * 1.0f / info.width;
            // The cell's last measured width, which in this three-span vertical grid is about one
            // column.
            int cellWidth = holder.rootView.getMeasuredWidth();
            int loadHeight = (int) (cellWidth * ratio);
            if (ratio > 2.5f) {
                holder.findView(R.id.long_img).setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                ScreenUtils.with(getActivity())
                        .load(info.path)
                        .centerCrop()
                        .override(cellWidth, loadHeight)
                        .into(imageView);
                ratio = 2.5f;
            } else {
                holder.findView(R.id.long_img).setVisibility(View.INVISIBLE);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ScreenUtils.with(getActivity())
                        .load(info.path)
                        .centerCrop()
                        .override(cellWidth, loadHeight)
                        .into(imageView);
            }
            imageView.setRatio(ratio);
        }

        //获取数据数目
        @Override
        public int getItemCount() {
            // The placeholder added in onCreateView makes folders.get(0) valid before the first
            // scan finishes.
            return folders.get(selectedFolder).images.size();
        }
    }

    //fragment销毁
    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView, so the handlers stop before the fragment
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //视图构建
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        // Exit button. It saves the size cache first when needed, then asks for confirmation
        // before exiting the app.
        rootView.findViewById(R.id.cls).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sizeCacheDirty is set by a scan that measured new
                // images or saw the count change. The cache is saved before the exit dialog only
                // when it is set.
                if (CapApp.sizeCacheDirty == true) {
                    //先压缩保存config数据
                    BaseActivity activity = (BaseActivity) getActivity();
                    // The indicator stays up until the worker thread has written the file and
                    // posted the dialog.
                    activity.setLoading(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Locks CapApp.appContext so the file write does not overlap other
                            // code that holds the same lock.
                            synchronized (CapApp.appContext) {
                                // The cache is written as JSON bytes through AppHelper.compress.
                                // loadImages decodes wh.dat with an Inflater, so this output must
                                // stay in a format it can read.
                                byte[] data = AppHelper.compress(new Gson().toJson(CapApp.imageSizeCache).getBytes());
                                // A null or empty result writes nothing, and any existing wh.dat
                                // is left as it is.
                                if (data != null && data.length != 0) {
                                    String tmpPath = CapApp.appContext.getFilesDir()+ "/wh.dat.tmp";
                                    try (FileOutputStream fos = new FileOutputStream(new File(tmpPath))) {
                                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                                        bos.write(data);
                                        bos.flush();
                                        bos.close();
                                        fos.flush();
                                    } catch (IOException e) {
                                        // A failed write leaves no temp file, so wh.dat is not
                                        // replaced by a partial one.
                                        new File(tmpPath).delete();
                                    }
                                    // The existing wh.dat is first renamed to wh.dat.bak and only
                                    // then is the temp file renamed into place. If the backup
                                    // rename fails, wh.dat keeps its old contents.
                                    File file = new File(CapApp.appContext.getFilesDir() + "/wh.dat.tmp");
                                    if (file.exists()) {
                                        File dst = new File(CapApp.appContext.getFilesDir() + "/wh.dat");
                                        File old = new File(CapApp.appContext.getFilesDir() + "/wh.dat.bak");
                                        if ((dst.exists() && dst.renameTo(old)) || (!dst.exists())) {
                                            file.renameTo(dst);
                                        }
                                    }
                                }
                            }
                            // Cleared after the attempt, so the next exit skips the save unless a
                            // later scan sets the flag again.
                            CapApp.sizeCacheDirty = false;
                            // The indicator and dialog belong to the UI, so they are posted back
                            // to the main thread after the write.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setLoading(false);
                                    MessageDialogFragment dialog = new MessageDialogFragment();
                                    dialog.setContent(activity.getString(R.string.account),
                                            "确定退出长截屏吗？",
                                            activity.getString(R.string.ok),
                                            new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            CapApp.exitApp();
                                        }
                                    }, activity.getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, null, null);
                                    dialog.cancelable = false;
                                    dialog.show(activity.getSupportFragmentManager(), "msgdlg");
                                }
                            });
                        }
                    }).start();
                    // Without this return the plain dialog below would also be shown; the save
                    // branch shows its own dialog once the write finishes.
                    return;
                }
                // No unsaved sizes, so the same confirmation is shown at once.
                MessageDialogFragment dialog = new MessageDialogFragment();
                dialog.setContent(getString(R.string.account),
                        "确定退出长截屏吗？",
                        getString(R.string.ok),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        CapApp.exitApp();
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, null, null);
                dialog.cancelable = false;
                dialog.show(getActivity().getSupportFragmentManager(), "msgdlg");
            }
        });

        // Handlers use rootView and adapter, which are both set before this method returns.
        EventBus.getDefault().register(this);

        // Placeholder all-images entry, so the adapter has a folder at index 0 before loadImages
        // delivers a real list.
        folders.add(new FolderItem("所有图片"));

        RecyclerView recyclerView = rootView.findViewById(R.id.recycle);
        // Three columns scrolling vertically; each cell's height comes from its image's ratio.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        // Cells stay in the spans where they were first laid out instead of being moved to close
        // gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);

        rootView.findViewById(R.id.selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View tab = rootView.findViewById(R.id.tab);
                // The tab is only visible after both permissions are granted, so the folder picker
                // is blocked until then.
                if (tab.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Only the all-images entry, and it is empty, so there is nothing to pick from.
                if (folders.size() == 1 && folders.get(0).images.size() == 0) {
                    Toast.makeText(getContext(), "未检测到图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                FolderDialogFragment dialog = new FolderDialogFragment();
                dialog.show(getFragmentManager(), "selfolder");
            }
        });

        return rootView;
    }

    //恢复时刷新授权状态
    @Override
    public void onResume() {
        super.onResume();
        // Also runs after the permission request or the overlay settings screen returns, so the
        // panel reflects the current grants.
        refreshPermissionState();
    }

    //授权状态刷新
    public final void refreshPermissionState() {
        // Counts the two requirements that are met, storage and overlay; 2 means the grid can be
        // shown.
        int grantedCount = 0;

        if (((MainActivity) getActivity()).permissionHelper.hasMissingPermissions()) {
            ((TextView)rootView.findViewById(R.id.permission_sdcard)).setText("开启存储权限");
            ((TextView)rootView.findViewById(R.id.permission_sdcard)).setTextColor(0xFFFFFFFF);
            // The callback stored in the activity reruns this method, so the panel can update once
            // the permission request has been answered.
            rootView.findViewById(R.id.permission_sdcard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).pendingPermissionAction = new Runnable() {
                        @Override
                        public void run() {
                            refreshPermissionState();
                        }
                    };
                    PermissionChecker helper = ((MainActivity) getActivity()).permissionHelper;
                    List<String> permissionList = helper.permissions;
                    String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                    // Asks for the whole permission list the helper holds, not only the missing
                    // ones.
                    ActivityCompat.requestPermissions(helper.activity, permissions, 1232);
                }
            });
        } else {
            ((TextView)rootView.findViewById(R.id.permission_sdcard)).setText("存储权限已开启");
            ((TextView)rootView.findViewById(R.id.permission_sdcard)).setTextColor(0xFFFFFF00);
            rootView.findViewById(R.id.permission_sdcard).setOnClickListener(null);
            grantedCount++;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                ((TextView)rootView.findViewById(R.id.permission_draw)).setText("开启悬浮窗权限");
                ((TextView)rootView.findViewById(R.id.permission_draw)).setTextColor(0xFFFFFFFF);
                rootView.findViewById(R.id.permission_draw).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system overlay settings for this package; onResume rechecks
                        // when the user comes back.
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName())), 0);
                    }
                });
            } else {
                ((TextView)rootView.findViewById(R.id.permission_draw)).setText("悬浮窗权限已开启");
                ((TextView)rootView.findViewById(R.id.permission_draw)).setTextColor(0xFFFFFF00);
                rootView.findViewById(R.id.permission_draw).setOnClickListener(null);
                grantedCount++;
            }
        } else {
            // Below M the overlay permission is granted at install.
            grantedCount++;
        }

        // Both the storage check and the overlay check must add to grantedCount before the grid is shown.
        if (grantedCount == 2) { //所有的必要权限已经开启
            rootView.findViewById(R.id.perm_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.recycle).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.cls).setVisibility(View.VISIBLE);
            // The tab is hidden whenever permissions were missing, so this branch runs only on the
            // change to granted: it resets to all images and starts one scan. Later resumes skip
            // it.
            if (rootView.findViewById(R.id.tab).getVisibility() != View.VISIBLE) {
                rootView.findViewById(R.id.tab).setVisibility(View.VISIBLE);
                selectedFolder = 0;
                ((TextView)rootView.findViewById(R.id.selector_text)).setText(folders.get(selectedFolder).name);
                loadImages();
            }
            // Starts the floating service only if it is not already running. From O on, a
            // background start must go through startForegroundService.
            if (FloatingService.isRunning == false) {
                //启动悬浮窗
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(new Intent(getActivity(), FloatingService.class));
                } else {
                    getActivity().startService(new Intent(getActivity(), FloatingService.class));
                }
            }
        } else {
            // Any missing permission hides the grid, the folder tab and the exit button, and
            // resets the title.
            rootView.findViewById(R.id.perm_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.recycle).setVisibility(View.GONE);
            rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            rootView.findViewById(R.id.cls).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.selector_text)).setText("长截屏");
        }
    }

    //加载图片列表
    public final void loadImages() {
        // Drops the request while a scan is running; that scan's result is what gets shown.
        if (loadingImages) {
            return;
        }
        loadingImages = true;
        BaseActivity activity = (BaseActivity) getActivity();
        firstLoad = false;
        // Without wh.dat there are no stored sizes, so the indicator is shown until the scan ends.
        if (new File(getContext().getFilesDir()+ "/wh.dat").exists() == false) {
            firstLoad = true;
            activity.setLoading(true);
        }
        //新启线程填充
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache is read from disk only while it is null, once per process; later scans
                // reuse the copy in memory.
                if (CapApp.imageSizeCache == null) {
                    byte[] data = ScreenUtils.readFileBytes(getContext().getFilesDir() + "/wh.dat");
                    if (data != null) {
                        byte inflated[] = null;
                        Inflater inflater = new Inflater();
                        inflater.reset();
                        inflater.setInput(data);
                        // Starts with the compressed length as its capacity and grows as inflated
                        // bytes are added.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
                        try {
                            byte[] buf = new byte[1024 * 4];
                            // Inflates 4 KB at a time until the end of the compressed stream.
                            while (!inflater.finished()) {
                                int count = inflater.inflate(buf);
                                // A truncated file runs out of input before the stream ends.
                                if (count == 0 && inflater.needsInput()) {
                                    throw new DataFormatException("wh.dat is truncated");
                                }
                                bos.write(buf, 0, count);
                            }
                            inflated = bos.toByteArray();
                            CapApp.imageSizeCache = new Gson().fromJson(new String(inflated),
                                    CapApp.SerializableLongMap.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        inflater.end();
                    }
                    // Also covers a missing wh.dat and a JSON that parses to null.
                    if (CapApp.imageSizeCache == null) {
                        CapApp.imageSizeCache = new CapApp.SerializableLongMap();
                    }
                }
                // Packed sizes of only the images seen in this scan; it can replace the cache
                // below so that removed images drop out.
                HashMap<Long, Long> sizes = new HashMap<>();
                //位置0表示所有图片
                ArrayList<FolderItem> newFolders = new ArrayList<>();
                newFolders.add(new FolderItem("所有图片"));
                //按文件夹路径归类图片
                HashMap<String, FolderItem> foldersByPath = new HashMap<>();
                //定义内容URI
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
                //查询内容，获取光标实例
                ContentResolver resolver = getActivity().getApplicationContext().getContentResolver();
                // Skips zero-byte entries and sorts newest added first, so every folder list comes
                // out in that order.
                Cursor cursor = resolver.query(uri, projection, MediaStore.Images.Media.SIZE + ">0",
                        null, MediaStore.Images.Media.DATE_ADDED+ " desc");
                if (cursor != null) {
                    //遍历查询结果
                    while (cursor.moveToNext()) {
                        //获取本地资源路径
                        int columnDataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String path = cursor.getString(columnDataIndex);
                        // Only paths ending in jpeg, jpg, png or bmp are kept, and the check is
                        // case-sensitive, so a path ending in JPG is skipped.
                        if (TextUtils.isEmpty(path) || (!path.endsWith("jpeg")
                                && !path.endsWith("jpg") && !path.endsWith("png")
                                && !path.endsWith("bmp"))) {
                            continue;
                        }
                        int width, height;
                        int degree = 0;
                        long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // Cached sizes are keyed by MediaStore id. On a hit the file is neither
                        // decoded nor checked for existence.
                        Long cachedSize = CapApp.imageSizeCache.longMap.get(imageId);
                        if (cachedSize == null) {
                            int columnWidthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                            int columnHeightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                            width = cursor.getInt(columnWidthIndex);
                            height = cursor.getInt(columnHeightIndex);
                            // When MediaStore has no size, only the image bounds are decoded,
                            // without loading pixels.
                            if (width == 0 || height == 0) {
                                try { //宽高为0时解码文件获取尺寸
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path, options);
                                    width = options.outWidth;
                                    height = options.outHeight;
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            //跳过已不存在的文件
                            File file = new File(path);
                            // A missing file is skipped before its size is recorded, so it never
                            // enters the cache.
                            if (file.exists() == false) {
                                continue;
                            }

                            ExifInterface exif = null;
                            try {
                                //解析Exif，获取Orientation信息
                                exif = new ExifInterface(path);
                            } catch (Exception e) {
                            }
                            if (exif != null) {
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_UNDEFINED);
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
                                    case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
                                    case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
                                    default: break;
                                }
                            }
                            //旋转90或270度时交换宽高
                            if (degree == 90 || degree == 270) {
                                int tmp = height;
                                height = width;
                                width = tmp;
                            }
                            //标记尺寸缓存需要保存
                            CapApp.sizeCacheDirty = true;
                        } else {
                            // The width sits in the high 32 bits and the height in the low 32. For
                            // example, 1080 by 2340 is stored as (1080 << 32) + 2340 and unpacks
                            // back to 1080 and 2340.
                            width = (int) (cachedSize >> 32);
                            height = (int) (cachedSize & 0xFFFFFFFF);
                        }

                        // Packed the same way the cache is read above, so a value saved now
                        // unpacks correctly on the next launch.
                        sizes.put(imageId, ((long) width << 32) + height);
                        //收集展示项图片
                        ImageItem item = new ImageItem(imageId, path, width, height);
                        newFolders.get(0).images.add(item);

                        // For /storage/emulated/0/Pictures/Screenshots/a.png, folderPath is
                        // /storage/emulated/0/Pictures/Screenshots and name is Screenshots.
                        // Grouping is by full path, so two folders with the same name stay
                        // separate.
                        int last = item.path.lastIndexOf('/');
                        String folderPath = item.path.substring(0, last);
                        String name = folderPath.substring(folderPath.lastIndexOf('/') + 1);
                        FolderItem folderItem = foldersByPath.get(folderPath);
                        if (folderItem == null) {
                            folderItem = new FolderItem(name);
                            foldersByPath.put(folderPath, folderItem);
                        }
                        folderItem.images.add(item);
                        item.folder = folderItem;
                    }
                    //Cursor使用完记得关闭
                    cursor.close();
                }
                // Replaced when a size was measured or the counts differ. For example, a cache of
                // 10 entries and a scan that found 9, all cached, is replaced by the 9 and marked
                // dirty.
                if (CapApp.sizeCacheDirty || CapApp.imageSizeCache.longMap.size() != sizes.size()) {
                    //新扫描到图片
                    CapApp.imageSizeCache.longMap = sizes;
                    CapApp.sizeCacheDirty = true;
                }
                //按图片数量降序排列文件夹
                ArrayList<Map.Entry<String, FolderItem>> list = new ArrayList
                        <>(foldersByPath.entrySet());
                // Largest folder first. Sizes are never negative, so the subtraction cannot
                // overflow, and ties keep the HashMap's iteration order.
                Collections.sort(list, new Comparator<Map.Entry<String, FolderItem>>() {
                    @Override
                    public int compare(Map.Entry<String, FolderItem> o1, Map.Entry<String, FolderItem> o2) {
                        return o2.getValue().images.size() - o1.getValue().images.size();
                    }
                });
                for (Map.Entry<String, FolderItem> entry : list) {
                    newFolders.add(entry.getValue());
                }

                // folders and selectedFolder are only changed on the UI thread, which is where the
                // adapter reads them.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list is swapped in on the UI thread, so the adapter never
                        // reads a list that is still being filled. The selection follows its folder
                        // by name, or falls back to all images when that folder is gone.
                        String selected = folders.get(selectedFolder).name;
                        int index = 0;
                        // Only runs when a folder other than all images was selected, and it picks
                        // the first new folder with the same name.
                        for (int i = 1; selectedFolder != 0 && i < newFolders.size(); i++) {
                            if (newFolders.get(i).name.equals(selected)) {
                                index = i;
                                break;
                            }
                        }
                        // The title changes only when falling back; a matched folder keeps the
                        // title it already has.
                        if (index == 0 && selectedFolder != 0) {
                            ((TextView) rootView.findViewById(R.id.selector_text)).setText(newFolders.get(0).name);
                        }
                        selectedFolder = index;
                        folders = newFolders;
                        adapter.notifyDataSetChanged();
                        ((RecyclerView) rootView.findViewById(R.id.recycle)).scrollToPosition(0);
                        // Hides the indicator only if this scan showed it.
                        if (firstLoad) {
                            activity.setLoading(false);
                        }
                        // Cleared last, after the new list is in place, so a scan requested from
                        // here on can start.
                        loadingImages = false;
                    }
                });
            }
        }).start();
    }

    //重新设置展示图片
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadEvent event) {
        ((TextView)rootView.findViewById(R.id.selector_text)).setText(folders.get(selectedFolder).name);

        //重置滚动
        adapter.notifyDataSetChanged();
        ((RecyclerView) rootView.findViewById(R.id.recycle)).scrollToPosition(0);
    }

    //重新设置展示图片
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // The selected folder can be left empty after a change; the view then falls back to all
        // images. When all images is itself empty, it simply stays selected.
        if (folders.get(selectedFolder).images.size() == 0) {
            if (selectedFolder != 0) {
                selectedFolder = 0;
                ((TextView) rootView.findViewById(R.id.selector_text)).setText(folders.get(selectedFolder).name);
            }
        }
        //重置滚动
        adapter.notifyDataSetChanged();
        ((RecyclerView) rootView.findViewById(R.id.recycle)).scrollToPosition(0);
    }

    /**
     * Runs on an EventBus background thread, so the path lookup and the wait below stay off the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(UriEvent event) {
        // More than one UriEvent can be handled at once, so the check and the put on scannedFiles
        // are done under one lock.
        synchronized (this) {
            String path = ScreenUtils.getPathFromUri(getContext(), event.uri);
            //同一个已存在的文件只处理一次
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                Integer onlyOnce = scannedFiles.get(path);
                if (onlyOnce != null) {
                    return;
                }
                scannedFiles.put(path, 0);
            }
        }

        try {
            // Waits one second on this background thread before the rescan is queued; an interrupt
            // only ends the wait early.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        // The scan starts from the UI thread, as every other one does, so its guard and the
        // loading indicator are only ever touched there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If a scan is already running this call returns at once, and the new image
                // appears only on a later scan.
                loadImages();
            }
        });
    }
}
