/*
 * ViewHolder that caches child views by id in a SparseArray, so findViewById runs once per id for
 * each holder.
 */
package app.ui.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ViewHolder that looks each child view up once and keeps it.
 */
public class SparseViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public SparseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // An id that is not found caches null, so later calls search again and still return
            // null.
            views.put(id, view);
        }
        return view;
    }
}
