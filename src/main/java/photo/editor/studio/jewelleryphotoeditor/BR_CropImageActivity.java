/*
 * Loads one photo and shows it in a CropImageView, scaled and oriented to the screen. When the
 * "pic" extra is true the photo comes from a temp_photo.jpg camera file; otherwise it comes from
 * the gallery URI shared in BR_FileUtil. The done button stores the cropped result in
 * BR_FileUtil.cropped and opens BR_single_photo. The back button and back press both open
 * BR_MainActivity and close this screen. findById must run before the bitmap is set, because it
 * assigns the crop view.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class BR_CropImageActivity extends Activity {
    ImageView br_btnDone;
    Bitmap br_finalBitmap;
    TextView br_textViewTitle;
    CropImageView br_cropImageView;
    ImageView br_imageViewBack;
    Bitmap br_bmp;
    int br_screenHeight;
    int br_screenWidth;
    private static final int CROPING_CODE = 5;
    Uri br_selectedImageUri;
    String br_ImagePath;
    Boolean br_isFromMain = false;
    private File br_mFileTemp;
    boolean br_pic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.br_crop_image);
        findById();
        // The screen size is used twice: as the size limit when decoding the photo, and as the
        // crop frame's aspect ratio.
        DisplayMetrics dm = getApplicationContext().getResources()
                .getDisplayMetrics();
        br_screenWidth = dm.widthPixels;
        br_screenHeight = dm.heightPixels;
        br_pic = getIntent().getBooleanExtra("pic", false);
        if (br_pic != true) {
            // If pic is false and no URI is shared, br_bmp stays null and the crop view is given
            // null.
            if (BR_FileUtil.selectedImgUri != null) {
                br_selectedImageUri = BR_FileUtil.selectedImgUri;
                Log.e("Gallery ImageURI", "" + br_selectedImageUri);
                try {
                    br_bmp = BR_AdjustBitmap.getCorrectlyOrientedImage(
                            getApplicationContext(), br_selectedImageUri,
                            br_screenHeight);
                    // copy with true returns a mutable ARGB_8888 bitmap, whatever format the
                    // decoder produced.
                    br_bmp = br_bmp.copy(Bitmap.Config.ARGB_8888, true);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    Toast.makeText(this, "Error! Image not opened!", Toast.LENGTH_SHORT).show();
                    // finish only schedules closing; onCreate still runs on and hands the crop
                    // view a null bitmap.
                    finish();
                }
            }
        } else {
            String state = Environment.getExternalStorageState();
            // The file is looked up at the external storage root when storage is mounted, else in
            // the app's private files directory, so the capture must have been saved to the same
            // place.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                br_mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
            } else {
                br_mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
            }
            br_bmp = BR_AdjustBitmap.decodeFile(br_mFileTemp, br_screenHeight,
                    br_screenWidth);
            // Decoding is bounded by screen height and width first; then the bitmap is rotated
            // according to the file's orientation.
            br_bmp = BR_AdjustBitmap.adjustImageOrientation(br_mFileTemp, br_bmp);
            br_bmp = br_bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        br_cropImageView.setImageBitmap(br_bmp);
        super.onCreate(savedInstanceState);
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. With maxSize 100,
     * 400x200 has ratio 2 and becomes 100x50, while 200x400 becomes 50x100. A square takes the
     * else branch and becomes maxSize square. The int cast truncates, so a side can lose a pixel.
     */
    public Bitmap getResizedBitmapp(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    @Override
    public void onBackPressed() {
        // Both branches open BR_MainActivity and close this activity.
        if (br_isFromMain) {
            finish();
            Intent i = new Intent(BR_CropImageActivity.this,
                    BR_MainActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(BR_CropImageActivity.this,
                    BR_MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    void findById() {
        br_cropImageView = findViewById(R.id.cropImageView);

        Handler handler = new Handler();
        // Runs 500 ms later on the main thread and locks the crop frame to the screen's ratio; for
        // example, 1080x1920 gives a 9:16 frame.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                br_cropImageView.setAspectRatio(br_screenWidth, br_screenHeight);
            }
        }, 500);

        br_btnDone = findViewById(R.id.next);

        br_imageViewBack = findViewById(R.id.imageViewBack);

        br_imageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BR_CropImageActivity.this,
                        BR_MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        br_btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The crop reaches BR_single_photo through a static field rather than the intent,
                // so it must be set before startActivity.
                BR_FileUtil.cropped = br_cropImageView.getCroppedImage();
                Intent i = new Intent(BR_CropImageActivity.this,
                        BR_single_photo.class);
                startActivity(i);
                finish();

            }
        });
    }
    @Override
    protected void onDestroy() {

        // Removes the keep-screen-on window flag before the activity is torn down.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

}
