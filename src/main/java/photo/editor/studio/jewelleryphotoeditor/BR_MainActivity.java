/*
 * Launcher screen: the gallery and camera buttons start a picker or a capture for a result, and
 * onActivityResult forwards each successful result to the crop screen. The gallery hands over its
 * Uri through the static BR_FileUtil.selectedImgUri, while the camera only sets the extra pic,
 * because its picture was already written to temp_photo.jpg.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

/**
 * The launcher: a photo from the gallery or the camera goes to BR_CropImageActivity, and my
 * creations opens BR_My_Creation.
 */
public class BR_MainActivity extends Activity {
    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    private static final int GALLERY_CODE = 1;
    private static final int CAMERA_CODE = 2;
    ImageView br_gallery, br_camera, br_myCreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.br_activity_main);
        br_gallery = findViewById(R.id.gallery);
        br_camera = findViewById(R.id.camera);
        br_myCreation = findViewById(R.id.my_creation);

        br_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, GALLERY_CODE);
            }
        });

        br_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same place BR_CropImageActivity reads temp_photo.jpg from.
                File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        ? Environment.getExternalStorageDirectory() : getFilesDir();
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full picture to this file instead of returning it in the
                // result Intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "temp_photo.jpg")));
                startActivityForResult(i, CAMERA_CODE);
            }
        });

        br_myCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BR_MainActivity.this, BR_My_Creation.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture starts nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent i = new Intent(BR_MainActivity.this, BR_CropImageActivity.class);
        if (requestCode == GALLERY_CODE) {
            // Only the gallery result reads data; for the camera, data may be null.
            BR_FileUtil.selectedImgUri = data.getData();
        } else {
            // Any other request code, here the camera, tells the crop screen through pic to use
            // the temp photo.
            i.putExtra("pic", true);
        }
        startActivity(i);
    }
}
