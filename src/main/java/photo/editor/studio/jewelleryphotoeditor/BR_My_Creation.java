/*
 * Shows the images saved in one folder on external storage as a grid, newest first, and moves to
 * other screens from it. onCreate starts loading an interstitial ad, sets up the global image
 * loader, lists the folder into a sorted path array, and then refresh builds the grid adapter from
 * that array. A tapped cell opens the image viewer with the whole path array plus the tapped
 * position. The back icon and the back key both return to the main screen. Each of these three
 * exits finishes this activity and then shows the ad only if it has loaded by then.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class BR_My_Creation extends Activity {

    ImageView br_back;
    File br_file;
    GridView br_grid;

    private String[] br_FileNameStrings;
    private File[] br_listFile;
    /**
     * Static, so the array outlives this activity instance; it is rebuilt only when the folder is
     * a directory, and otherwise keeps any earlier value or stays null.
     */
    public static String[] br_FilePathStrings;

    /**
     * Static, and replaced by a new adapter on every refresh call.
     */
    public static BR_Gallary_GridViewAdapter br_adapter;
    InterstitialAd entryInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.br_gallary_gridview);

        entryInterstitialAd = new InterstitialAd(BR_My_Creation.this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest requestNew = new AdRequest.Builder().build();
        // Loading starts here so the ad has time to arrive before any of the three exits checks
        // isLoaded.
        entryInterstitialAd.loadAd(requestNew);

        br_grid = (GridView) findViewById(R.id.gridview);
        br_back = (ImageView) findViewById(R.id.back);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Disc cache limit is 100 * 1024 * 1024 = 104,857,600 bytes, and the weak memory cache
        // lets cached bitmaps be reclaimed under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).discCacheSize(100 * 1024 * 1024)
                .build();

        // Applies the options above to the process-wide ImageLoader singleton.
        ImageLoader.getInstance().init(config);

        // When storage is not mounted, br_file stays null, so the listing block below is skipped.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Toast.makeText(BR_My_Creation.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            br_file = new File(Environment.getExternalStorageDirectory() + File.separator + "/"
                    + getResources().getString(R.string.Man_Hairstyle));

            // Creates the folder and any missing parents when absent, so a first run lists an
            // empty directory; the boolean result is not checked.
            br_file.mkdirs();
        }
        if (br_file != null && br_file.isDirectory()) {
            br_listFile = br_file.listFiles();
            // newest files first
            Arrays.sort(br_listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long first = o1.lastModified();
                    long second = o2.lastModified();
                    // Sorts by modification time, newest first: times 200 and 100 give -1, which
                    // puts the newer file first. Comparing the values instead of subtracting them
                    // avoids narrowing a long difference to int.
                    return first > second ? -1 : (first < second ? 1 : 0);
                }
            });
            br_FilePathStrings = new String[br_listFile.length];
            br_FileNameStrings = new String[br_listFile.length];

            for (int i = 0; i < br_listFile.length; i++) {
                br_FilePathStrings[i] = br_listFile[i].getAbsolutePath();
            }

        }
        // creating GridView Adapter Object and passing array of images

        refresh();

        // setting an item click listener for the GridView
        br_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                // Intent to start new activity
                Intent i = new Intent(BR_My_Creation.this,
                        BR_View_Gallary_Image.class);
                // Passing array index
                i.putExtra("filepath", br_FilePathStrings);
                i.putExtra("filename", br_FileNameStrings);
                // The viewer gets the full arrays and the tapped position, which indexes the same
                // newest-first order that the grid was built from.
                i.putExtra("position", position);
                i.putExtra("intent", true);
                startActivity(i);
                // Finishing removes this screen, so leaving the viewer does not return here.
                finish();

                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

        br_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BR_My_Creation.this,
                        BR_MainActivity.class);
                startActivity(i);
                finish();

                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

    }

    /**
     * Builds a fresh adapter from the current static path array and the name array, then attaches
     * it. It must run after onCreate fills br_FilePathStrings, and calling it again picks up
     * changes only once that array has been replaced.
     */
    public void refresh() {
        br_grid = (GridView) findViewById(R.id.gridview);
        br_adapter = new BR_Gallary_GridViewAdapter(BR_My_Creation.this, br_FilePathStrings,br_FileNameStrings);
        br_adapter.notifyDataSetChanged();
        br_grid.invalidateViews();
        br_grid.setAdapter(br_adapter);

    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; the main screen is then started explicitly.
        super.onBackPressed();
        Intent i = new Intent(BR_My_Creation.this, BR_MainActivity.class);
        startActivity(i);
        finish();
        if (entryInterstitialAd.isLoaded()) {
            entryInterstitialAd.show();
        }
    }
}
