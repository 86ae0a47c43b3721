/*
 * Creates a page fragment that carries an image path in its arguments and, when its view is made,
 * loads that path into a full-screen ImageView through ScreenUtils. Keeping the path in the
 * arguments bundle lets the system recreate the fragment with it.
 */
package app.screenshot.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brasatec.screencap.R;
import common.util.ScreenUtils;

/**
 * One page of GalleryActivity: the image at the "path" argument, full screen.
 */
public class GalleryPageFragment extends Fragment {

    public static GalleryPageFragment newInstance(String path) {
        GalleryPageFragment fragment = new GalleryPageFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.gallery_page, container, false);
        // Requires the fragment to come from newInstance, the only place shown that sets the
        // "path" argument.
        ScreenUtils.with(getContext()).load(getArguments().getString("path")).into(imageView);
        return imageView;
    }
}
