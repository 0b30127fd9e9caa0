/*
 * Full-screen viewer for one saved picture: picturePath chooses the file and backScreen the screen
 * that back leads to, and BR_View_Gallary_Image overrides both.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the picture just saved, BR_single_photo.br_filepath; back returns to BR_MainActivity.
 */
public class BR_Final_saved_image extends Activity {
    ImageView br_image, br_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.br_show_image);
        br_image = findViewById(R.id.image);
        br_back = findViewById(R.id.back);
        // BitmapFactory.decodeFile gives null for a file it cannot decode, which leaves the image
        // view empty.
        br_image.setImageBitmap(BitmapFactory.decodeFile(picturePath()));
        br_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected String picturePath() {
        return BR_single_photo.br_filepath.getAbsolutePath();
    }

    /** The screen that back leads to. */
    protected Class<?> backScreen() {
        return BR_MainActivity.class;
    }

    @Override
    public void onBackPressed() {
        // Back starts the chosen screen and finishes this one, instead of only popping the stack.
        startActivity(new Intent(this, backScreen()));
        finish();
    }
}
