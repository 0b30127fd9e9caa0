/*
 * Adapter for the saved-pictures grid: each cell is a square ImageView, half the screen width on a
 * side, whose image the shared ImageLoader loads from the path at that position.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One grid cell per saved picture, loaded by the Universal Image Loader that BR_My_Creation sets
 * up. Without paths the grid is empty.
 */
public class BR_Gallary_GridViewAdapter extends BaseAdapter {
    private final Activity br_activity;
    private final String[] br_filepath;

    public BR_Gallary_GridViewAdapter(Activity activity, String[] filepath, String[] filename) {
        br_activity = activity;
        br_filepath = filepath;
    }

    @Override
    public int getCount() {
        // A null path array counts as no items, so the grid shows empty rather than failing.
        return br_filepath == null ? 0 : br_filepath.length;
    }

    @Override
    public Object getItem(int position) {
        return br_filepath[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the cell the grid hands back; any convertView is taken to be an ImageView made
        // here.
        ImageView image = convertView != null ? (ImageView) convertView : new ImageView(br_activity);
        int side = BR_FileUtil.getScreenWidth() / 2;
        image.setLayoutParams(new AbsListView.LayoutParams(side, side));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage("file://" + br_filepath[position], image);
        return image;
    }
}
