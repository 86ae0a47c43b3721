/*
 * Lists the folders held in GalleryFragment's static list in a plain list. A tap writes the chosen
 * index into GalleryFragment.selectedFolder, posts a ReloadEvent on the default EventBus so the
 * gallery rebuilds from that folder, then closes the dialog. The row order must match the folders
 * list, because the tapped position is stored as the index.
 */
package app.screenshot.core.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import app.screenshot.gallery.GalleryFragment;
import com.brasatec.screencap.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists GalleryFragment.folders as "name (count)"; a pick makes it the grid's folder.
 */
public class FolderDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.dialog_folder, container, false);
        ArrayList<String> names = new ArrayList<>();
        for (GalleryFragment.FolderItem folder : GalleryFragment.folders) {
            // A folder named Screenshots holding 12 images shows as "Screenshots (12)".
            names.add(folder.name + " (" + folder.images.size() + ")");
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index folders directly because names was built in the same order.
                GalleryFragment.selectedFolder = position;
                EventBus.getDefault().post(new GalleryFragment.ReloadEvent());
                dismiss();
            }
        });
        return listView;
    }
}
