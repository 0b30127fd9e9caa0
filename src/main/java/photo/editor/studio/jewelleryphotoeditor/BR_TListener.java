/*
 * Touch listener that reports a finger lift on the watched view to a text manager callback and
 * ignores every other action.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.view.MotionEvent;
import android.view.View;

public class BR_TListener implements View.OnTouchListener
{
    BR_TextManagerListener tListener;
    public BR_TListener(BR_TextManagerListener listener) {
        this.tListener = listener;
    }
    @Override
    public boolean onTouch(View pushView, MotionEvent event) {
        // ACTION_MASK drops the pointer-index bits, so multi-touch actions match the base
        // constants.
        final int action = event.getAction()&MotionEvent.ACTION_MASK;
        switch (action )
        {
            case MotionEvent.ACTION_DOWN:
            {
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
            {
            }
            break;
            case MotionEvent.ACTION_UP:
            {
                tListener.onTextTopTapListener();
            }break;

            case MotionEvent.ACTION_MOVE:
            {
            }
            break;
        }
        // Returning false never consumes the event, so it passes on to the view's onTouchEvent.
        // ACTION_UP reaches this listener only if something in that chain claims the earlier
        // ACTION_DOWN.
        return false;
    }
}
