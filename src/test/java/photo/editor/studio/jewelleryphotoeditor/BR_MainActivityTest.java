/*
 * Robolectric tests that drive the launcher through its buttons and fed-back results, then build
 * the crop screen from the Intent it started. Helpers write solid JPEGs with a chosen EXIF
 * orientation and read what the crop screen shows, and the static BR_FileUtil fields carry the
 * photo and the crop between screens as they do in the app. BR_My_CreationTest reuses launch's
 * neighbour assertStarted.
 */
package photo.editor.studio.jewelleryphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The launcher, a photo from the gallery or the camera, and the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class BR_MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's media provider, which Robolectric lacks: for an app that targets SDK 22,
     * Android hands a camera's file:// output to it to scan before the camera starts.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // Answers the scan with a file Uri for the given path, in the EXTRA_STREAM slot of the
            // returned Bundle.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The remaining provider methods return empty results.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static BR_MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is BR_MainActivity before building it through
        // setup.
        assertEquals(BR_MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(BR_MainActivity.class, launcher).setup().get();
    }

    static File jpeg(File file, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid red picture; its content only needs to decode.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // The orientation tag is added after compressing, and saveAttributes rewrites the file
        // with it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private Uri landscapeUri() throws Exception {
        // Orientation 1 is EXIF's normal orientation, so this photo needs no turning and stays
        // 1600 by 1000.
        return Uri.fromFile(jpeg(new File(app.getCacheDir(), "landscape.jpg"), 1600, 1000, 1));
    }

    /** Asserts that the next activity the given one started is of that class. */
    static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the next started Intent off Robolectric's queue, so each
        // call checks a later start.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static BR_CropImageActivity crop(Intent intent) {
        return Robolectric.buildActivity(BR_CropImageActivity.class, intent).setup().get();
    }

    private static Bitmap shownBitmap(BR_CropImageActivity crop) {
        ImageView image = crop.findViewById(com.edmodo.cropper.R.id.ImageView_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void launcherShowsItsThreeChoices() {
        BR_MainActivity main = launch();
        assertTrue(main.findViewById(R.id.gallery).isShown());
        assertTrue(main.findViewById(R.id.camera).isShown());
        main.findViewById(R.id.my_creation).performClick();
        assertStarted(main, BR_My_Creation.class);
    }

    @Test
    public void galleryPhotoOpensInCropScaledToScreenHeight() throws Exception {
        BR_MainActivity main = launch();
        main.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        Uri photo = landscapeUri();
        // Feeds the picker's result back as if the user had chosen the photo.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, BR_FileUtil.selectedImgUri);

        Intent next = shadow.getNextStartedActivity();
        assertEquals(BR_CropImageActivity.class.getName(), next.getComponent().getClassName());
        Bitmap shown = shownBitmap(crop(next));
        assertTrue(shown.getWidth() <= app.getResources().getDisplayMetrics().heightPixels);
        // 1600 / 1000 = 1.6; the crop screen may shrink the photo but must keep its shape.
        assertEquals(1.6, (double) shown.getWidth() / shown.getHeight(), 0.02);
    }

    @Test
    public void cameraPhotoOpensInCropTurnedByExif() throws Exception {
        // Registers MediaScanner under the media provider's authority before the camera click,
        // which has the output file scanned.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        BR_MainActivity main = launch();
        main.findViewById(R.id.camera).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent capture = shadow.getNextStartedActivity();
        // The test writes the photo where the launcher pointed the camera, as the camera would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), 400, 200, ExifInterface.ORIENTATION_ROTATE_90);
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        Intent next = shadow.getNextStartedActivity();
        assertTrue(next.getBooleanExtra("pic", false));
        Bitmap shown = shownBitmap(crop(next));
        // 400 by 200 turned by 90 degrees becomes 200 by 400, so the shown bitmap is taller than
        // it is wide.
        assertTrue(shown.getHeight() > shown.getWidth());
    }

    @Test
    public void cancelledPickStartsNothing() {
        BR_MainActivity main = launch();
        main.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED leaves the launcher's queue of started activities empty.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void cropLocksToScreenRatioAndDoneHandsCropToEditor() throws Exception {
        BR_FileUtil.selectedImgUri = landscapeUri();
        BR_CropImageActivity crop = crop(new Intent(app, BR_CropImageActivity.class));
        // Runs main-looper tasks due within 500 ms before the crop frame is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        RectF frame = ((CropImageView) crop.findViewById(R.id.cropImageView)).getActualCropRect();
        float screenRatio = (float) crop.br_screenWidth / crop.br_screenHeight;
        assertEquals(screenRatio, frame.width() / frame.height(), 0.02);

        // Cleared first, so the assertion below proves that the Done click stored a new crop.
        BR_FileUtil.cropped = null;
        crop.findViewById(R.id.next).performClick();
        assertEquals(screenRatio, (float) BR_FileUtil.cropped.getWidth() / BR_FileUtil.cropped.getHeight(), 0.02);
        assertStarted(crop, BR_single_photo.class);
    }

    @Test
    public void cropBackAndBackKeyReturnToLauncher() throws Exception {
        BR_FileUtil.selectedImgUri = landscapeUri();
        BR_CropImageActivity crop = crop(new Intent(app, BR_CropImageActivity.class));
        crop.findViewById(R.id.imageViewBack).performClick();
        assertStarted(crop, BR_MainActivity.class);
        // A fresh crop screen, because the first one was already left through its back button.
        crop = crop(new Intent(app, BR_CropImageActivity.class));
        crop.onBackPressed();
        assertStarted(crop, BR_MainActivity.class);
        assertTrue(crop.isFinishing());
    }
}
