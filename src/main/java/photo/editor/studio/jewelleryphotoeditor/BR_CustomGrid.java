/*
 * Grid adapter that shows one image per cell, decoded from files in the "hairstyle" asset folder.
 * The number of cells comes from the paths list given to the constructor. Each cell's picture,
 * however, is picked by position from the asset listing, so the folder must hold at least as many
 * files as there are paths. Every getView call inflates a fresh cell, lists the assets and decodes
 * one bitmap.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BR_CustomGrid extends BaseAdapter {
	// Declare Variables
	Context br_context;
	String[] br_files = null;
	private static LayoutInflater br_inflater = null;
	private Activity br_activity;
	ArrayList<String> br_paths;
	Bitmap br_bitmap;

	/**
	 * Keeps the paths list by reference, so later changes to that list change getCount; the
	 * inflater is stored in a static field.
	 */
	public BR_CustomGrid(Activity a, Context context,
                         ArrayList<String> paths) {

		br_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		br_activity = a;
		this.br_paths = paths;
		br_context = context;
	}

	@Override
	public int getCount() {
		return br_paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a path or a bitmap.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView br_image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;


		ViewHolder holder;

		// A new item view is inflated for every position; convertView is not reused
		vi = ((LayoutInflater)br_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.br_sticker_single_grid_item, null);

		holder = new ViewHolder();
		RelativeLayout re = (RelativeLayout) vi.findViewById(R.id.rel1);
		holder.br_image = vi.findViewById(R.id.grid_image);
		vi.setTag(holder);

		int w = BR_FileUtil.getScreenWidth() / 3;
		RelativeLayout.LayoutParams laypara = new RelativeLayout.LayoutParams(
				w, w);
		try {
			// The order of the asset listing decides which image each position shows; br_bitmap
			// only holds the most recently decoded image.
			br_files = br_context.getAssets().list("hairstyle");
			List<String> al = Arrays.asList(br_files);
			br_bitmap = getBitmapFromAsset("hairstyle", al.get(position));

			holder.br_image.setImageBitmap(br_bitmap);
		} catch (IOException e) {
			// On an IOException the cell is still returned, just without an image.
			e.printStackTrace();
		}
		return vi;
	}



	private Bitmap getBitmapFromAsset(String dir_name, String strName)
			throws IOException {
		// Opens dir/name from the assets and decodes the whole file at full size; the stream is
		// closed after decoding.
		AssetManager assetManager = br_context.getAssets();
		InputStream istr = assetManager.open(dir_name + "/" + strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}

}
