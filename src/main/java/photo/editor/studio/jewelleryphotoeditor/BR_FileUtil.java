package photo.editor.studio.jewelleryphotoeditor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What the screens hand on to each other: the picked gallery image and the cropped photo.
 */
public class BR_FileUtil {
    public static Uri selectedImgUri;
    public static Bitmap cropped;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
