package photo.editor.studio.jewelleryphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The sideways-scrolling strip of jewellery images in BR_single_photo.
 */
public class BR_markHorizontalListView1 extends Gallery {

    public BR_markHorizontalListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
