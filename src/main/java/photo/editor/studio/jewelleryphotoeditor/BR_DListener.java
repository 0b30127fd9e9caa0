/*
 * Touch listener that calls the text manager's delete callback when a finger lifts off the view.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.view.MotionEvent;
import android.view.View;

public class BR_DListener implements View.OnTouchListener {
	BR_TextManagerListener tListener;

	public BR_DListener(BR_TextManagerListener listener) {
		tListener = listener;
	}

	@Override
	public boolean onTouch(View pushView, MotionEvent event) {
		// ACTION_MASK strips the pointer index, so multi-touch action codes compare correctly.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:

			tListener.onTextDeleteTapListener();
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
