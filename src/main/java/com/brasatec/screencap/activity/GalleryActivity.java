/*
 * Pages through the images of the selected folder, and can share the current image through a
 * content URI or delete it from both the in-memory lists and the media store. The pager adapter
 * reads the static GalleryFragment lists on every call, so any change to them must be followed by
 * notifyDataSetChanged. A deletion sets imageDeleted, and finishAndRefresh posts a RefreshEvent on
 * exit only in that case.
 */
package com.brasatec.screencap.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.net.URLConnection;

import app.dialog.MessageDialogFragment;
import app.screenshot.gallery.GalleryFragment;
import app.screenshot.gallery.GalleryPageFragment;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.R;
import common.text.StringUtils;

import org.greenrobot.eventbus.EventBus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Full-screen pager over the images of GalleryFragment.folders at selectedFolder, with share and
 * delete for the current page. A rescan moves selectedFolder with its folder, so the pager reads it
 * afresh each time.
 */
public class GalleryActivity extends BaseActivity {
    /**
     * The page shown first: the "index" extra on first creation, or the value kept under the same
     * key in the saved state.
     */
    public int startIndex = 0;
    // 删除过图片
    public boolean imageDeleted = false;
    public ViewPager viewPager;
    public GalleryPagerAdapter pagerAdapter;

    /**
     * Closes the screen and, only when an image was deleted here, posts
     * GalleryFragment.RefreshEvent.
     */
    public void finishAndRefresh() {
        finish();

        if (imageDeleted) {
            EventBus.getDefault().post(new GalleryFragment.RefreshEvent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        // 设置toolbar的高度
        View toolbar = findViewById(R.id.toolbar);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)toolbar.getLayoutParams();
        // Moves the toolbar down by the status bar height so it sits below the translucent status
        // bar.
        lp.topMargin = AppHelper.getStatusBarHeight(this);
        toolbar.setLayoutParams(lp);

        if (savedInstanceState == null) {
            startIndex = getIntent().getExtras().getInt("index");
        } else {
            startIndex = savedInstanceState.getInt("index");
        }

        viewPager = findViewById(R.id.pager);

        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // This must come after setAdapter; ViewPager ignores a position while it has no adapter.
        viewPager.setCurrentItem(startIndex);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAndRefresh();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int idx = viewPager.getCurrentItem();

                // The item is looked up by pager position in the selected folder's list. That list
                // stays aligned with the pages because a delete updates the list and the adapter
                // together.
                GalleryFragment.ImageItem item = GalleryFragment.folders.get(GalleryFragment.selectedFolder).images.get(idx);

                // 分享图片
                GalleryActivity activity = GalleryActivity.this;
                File imageFile = new File(item.path);
                // If the file is gone from disk, the tap does nothing.
                if (imageFile.exists()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    String authority = activity.getPackageName() + ".fileprovider";
                    // The file is shared as a FileProvider content URI under the package name plus
                    // ".fileprovider", and the read grant lets the receiving app open it.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, authority, imageFile));
                    // The MIME type is guessed from the file extension; for an unknown extension
                    // it is null.
                    String fileMimetype = URLConnection.getFileNameMap().getContentTypeFor(imageFile.getName());
                    shareIntent.setType(fileMimetype);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(shareIntent, "\u5206\u4eab");
                    activity.startActivity(chooserIntent);
                }
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MessageDialogFragment dialog = new MessageDialogFragment();
                dialog.setContent(getString(R.string.str_tips), "\u786e\u5b9a\u5220\u9664\u8be5\u56fe\u7247\u5417\uff1f",
                        getString(R.string.delete), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                int idx = viewPager.getCurrentItem();

                                GalleryFragment.ImageItem item = GalleryFragment.folders.get(GalleryFragment.selectedFolder).images.get(idx);

                                // 先从列表中去除
                                GalleryFragment.folders.get(GalleryFragment.selectedFolder).images.remove(idx);

                                // 从文件夹列表中去除
                                if (GalleryFragment.selectedFolder == 0) {
                                    item.folder.images.remove(item);
                                } else {
                                    GalleryFragment.FolderItem folder = GalleryFragment.folders.get(0);
                                    folder.images.remove(item);
                                }

                                // 更新UI
                                pagerAdapter.notifyDataSetChanged();

                                // 执行删除操作
                                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.id);
                                // The media store row is deleted by the item's id, then a scan
                                // broadcast for the file path tells the system the file changed.
                                getApplicationContext().getContentResolver().delete(contentUri, null, null);

                                // 通知系统媒体库更新
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse(StringUtils.newBuilder("file://").append(item.path).toString())));

                                // 本Activity退出时需要更新主界面
                                imageDeleted = true;

                                // 图片都被删光了
                                if (GalleryFragment.folders.get(GalleryFragment.selectedFolder).images.size() == 0) {
                                    // Once the folder's last image is deleted, the pager would
                                    // have no pages, so the screen closes and requests a refresh.
                                    finishAndRefresh();
                                }
                            }
                        }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, null, null);
                dialog.show(getSupportFragmentManager(), "msgdlg");
            }
        });
    }

    public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new page fragment from the image path for each position the pager asks for.
            return GalleryPageFragment.newInstance(GalleryFragment.folders.get(GalleryFragment.selectedFolder).images.get(position).path);
        }

        @Override
        public int getCount() {
            return GalleryFragment.folders.get(GalleryFragment.selectedFolder).images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // ViewPager在调用notifyDataSetChanged后并不会重新创建页面，此时需要设置这个才行
            return POSITION_NONE;
        }
    }
}
