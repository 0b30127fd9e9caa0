/*
 * Callbacks that a text manager receives from draggable text views and their touch listeners;
 * BR_TListener calls onTextTopTapListener when a finger lifts.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.view.View;
import android.widget.FrameLayout;

public interface BR_TextManagerListener {
    void onAddViewListener(BR_DragTextView tv);
    boolean onSizeLessExceed(boolean less);
    void onTapListener(View v);
	void onSingleTapOnTextView();
    void onDoubleTapOnTextView();
    void onTextDeleteTapListener();
	void onTextTopTapListener();
    void onLayoutParamsTvModified(FrameLayout.LayoutParams layoutParams);
}
