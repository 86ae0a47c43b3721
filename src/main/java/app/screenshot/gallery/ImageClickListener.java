/*
 * Click listener for a gallery grid cell that starts GalleryActivity with the cell's position as
 * the "index" extra.
 */
package app.screenshot.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.holder.SparseViewHolder;
import com.brasatec.screencap.activity.GalleryActivity;

/**
 * Opens the viewer on the tapped image of the folder the grid shows.
 */
public class ImageClickListener implements View.OnClickListener {
    public final GalleryFragment.ImageAdapter adapter;
    public final SparseViewHolder holder;
    public final Context context;

    public ImageClickListener(GalleryFragment.ImageAdapter adapter, SparseViewHolder holder, Context context) {
        this.adapter = adapter;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, GalleryActivity.class);
        // The position is read at click time rather than at bind time, so it stays right after
        // items shift; it is RecyclerView.NO_POSITION (-1) while a layout update is pending.
        intent.putExtra("index", holder.getAdapterPosition());
        context.startActivity(intent);
    }
}
