/*
 * Robolectric tests for the saved-pictures grid: files written into the app's folder on external
 * storage must show newest first, open full size on a tap and lead back. Without storage, the
 * screen warns and shows an empty grid. Images load through the shared ImageLoader, so the first
 * test waits for them.
 */
package photo.editor.studio.jewelleryphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** My creations, the grid of saved pictures. */
@RunWith(RobolectricTestRunner.class)
public class BR_My_CreationTest {

    @After
    public void destroyImageLoader() {
        // The ImageLoader is a process-wide singleton; destroying it after each test lets the next
        // test configure it again.
        ImageLoader.getInstance().destroy();
    }

    private static void picture(File file, int color, long modified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sets the modification time that the grid's newest-first order is checked against.
        file.setLastModified(modified);
    }

    private static int shownColor(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void savedPicturesShowNewestFirstAndOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder BR_My_Creation lists, named by a string resource of the app.
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.Man_Hairstyle));
        dir.mkdirs();
        picture(new File(dir, "older.png"), Color.BLUE, 1_000_000L);
        picture(new File(dir, "newer.png"), Color.GREEN, 2_000_000L);
        BR_My_Creation creations = Robolectric.buildActivity(BR_My_Creation.class).setup().get();
        GridView grid = creations.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView first = (ImageView) grid.getChildAt(0), second = (ImageView) grid.getChildAt(1);
        // Waits up to 250 rounds of 20 ms, five seconds in all, for the loader's background loads,
        // idling the main looper so their results reach the views.
        for (int i = 0; i < 250 && (first.getDrawable() == null || second.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // newer.png has the later time, so green comes first.
        assertEquals(Color.GREEN, shownColor(first));
        assertEquals(Color.BLUE, shownColor(second));

        // Taps the second cell, position 1, whose Intent must carry the paths and that position to
        // the full-size viewer.
        grid.performItemClick(second, 1, 1);
        Intent open = shadowOf(creations).getNextStartedActivity();
        BR_View_Gallary_Image image = Robolectric.buildActivity(BR_View_Gallary_Image.class, open).setup().get();
        assertEquals(Color.BLUE, shownColor(image.findViewById(R.id.image)));
        image.onBackPressed();
        BR_MainActivityTest.assertStarted(image, BR_My_Creation.class);
    }

    @Test
    public void withoutStorageItWarnsShowsAnEmptyGridAndBackLeadsToLauncher() {
        BR_My_Creation.br_FilePathStrings = null; // as in a newly started app
        BR_My_Creation creations = Robolectric.buildActivity(BR_My_Creation.class).setup().get();
        // No mounted storage state is set in this test, so the screen shows its warning toast.
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        // The adapter's getCount treats the null path array as no items.
        assertEquals(0, ((GridView) creations.findViewById(R.id.gridview)).getAdapter().getCount());
        creations.findViewById(R.id.back).performClick();
        BR_MainActivityTest.assertStarted(creations, BR_MainActivity.class);
    }
}
