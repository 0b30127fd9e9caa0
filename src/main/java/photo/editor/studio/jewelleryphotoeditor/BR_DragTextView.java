/*
 * Builds a movable, resizable text sticker: the constructor creates the text inside an inner frame
 * and sets up a GestureDetector for taps. intializeview must then run once to place the framed
 * text, add the three corner handles and wire their touch listeners. Drags on the text shift this
 * view's own margins and hand the params to the listener, and drags on the resize handle change
 * the text size in pixels. Both drag listeners share br_lastX and br_lastY, the raw position of
 * the last event, which each listener updates on every event it gets.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A text over the photo. The text sits in a layout framed by the border drawable, with a close, a
 * flip and a resize handle at its corners. It reports to the activity, its
 * BR_TextManagerListener: a touch selects it, a drag moves it and the resize handle scales it.
 */
public class BR_DragTextView extends FrameLayout {
    /**
     * The context passed to the constructor, cast; a context that does not implement
     * BR_TextManagerListener fails there with a ClassCastException.
     */
    private final BR_TextManagerListener br_listener;
    private final FrameLayout br_textLayout;
    private final TextView br_textView;
    private final GestureDetector br_gestures;
    /**
     * Null until intializeview runs, so ShowBorderView and HideBorderView may only be called after
     * it.
     */
    private ImageView br_resize, br_close, br_flip;
    /**
     * Raw screen coordinates of the last touch on the text or the resize handle; since they are
     * set on ACTION_DOWN too, the first move of a gesture measures from where it began.
     */
    private float br_lastX, br_lastY;

    public BR_DragTextView(Context context, String text) {
        super(context);
        br_listener = (BR_TextManagerListener) context;
        br_textLayout = new FrameLayout(context);
        br_textView = new TextView(context);
        br_textView.setText(text);
        br_textView.setTextSize(30);
        br_textLayout.addView(br_textView);
        br_gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                br_listener.onSingleTapOnTextView();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                br_listener.onDoubleTapOnTextView();
                return true;
            }
        });
    }

    public void intializeview(int resizer, int close, int flip, int border, int handleSize) {
        // The text is inset by half a handle on each side, so each handle, a handleSize square
        // pinned to a corner of this frame, is centred on a corner of the text's frame; with
        // handleSize 40 the inset is 20, and the top left handle spans 0 to 40, centred at 20.
        int half = handleSize / 2;
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(half, half, half, half);
        br_textView.setPadding(half, half, half, half);
        addView(br_textLayout, textParams);
        br_close = addHandle(close, handleSize, Gravity.TOP | Gravity.LEFT);
        br_flip = addHandle(flip, handleSize, Gravity.TOP | Gravity.RIGHT);
        br_resize = addHandle(resizer, handleSize, Gravity.BOTTOM | Gravity.RIGHT);
        br_close.setOnTouchListener(new BR_DListener(br_listener));
        br_flip.setOnTouchListener(new BR_TListener(br_listener));
        br_resize.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The mean of the horizontal and vertical drag, so a diagonal pull down and
                    // right grows the text: 10 px right and 6 px down give a delta of 8, adding 8
                    // px to the text size, while a pull up and left gives a negative delta.
                    float delta = (event.getRawX() - br_lastX + event.getRawY() - br_lastY) / 2;
                    // The activity answers whether the text is already below its smallest size.
                    if (delta > 0 || !br_listener.onSizeLessExceed(true)) {
                        // getTextSize is in pixels, so the new size is set in COMPLEX_UNIT_PX,
                        // although setTextSize(30) in the constructor was in scaled pixels.
                        br_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                br_textView.getTextSize() + delta);
                    }
                }
                br_lastX = event.getRawX();
                br_lastY = event.getRawY();
                return true;
            }
        });
        br_textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is fed to the detector first, so taps and double taps still reach
                // the listener alongside the drag handling below.
                br_gestures.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    br_listener.onTapListener(v);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // This view's own params, changed in place; the cast holds because
                    // intializeview gives the view FrameLayout params.
                    LayoutParams params = (LayoutParams) getLayoutParams();
                    params.leftMargin += Math.round(event.getRawX() - br_lastX);
                    params.topMargin += Math.round(event.getRawY() - br_lastY);
                    br_listener.onLayoutParamsTvModified(params);
                }
                br_lastX = event.getRawX();
                br_lastY = event.getRawY();
                return true;
            }
        });
        // Centred in its parent at first; later drags change the margins of this same params
        // object.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts selected, with the border and the handles shown.
        ShowBorderView(border);
        br_listener.onAddViewListener(this);
    }

    private ImageView addHandle(int drawable, int size, int gravity) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        // Clickable, so that the handle keeps the rest of a touch whose listener leaves it.
        handle.setClickable(true);
        addView(handle, new LayoutParams(size, size, gravity));
        return handle;
    }

    public void SetTextString(String text) {
        br_textView.setText(text);
    }

    public String getTextString() {
        return br_textView.getText().toString();
    }

    public void SetTextAlignmentCenter() {
        br_textView.setGravity(Gravity.CENTER);
    }

    public void SetTextColor(int color) {
        br_textView.setTextColor(color);
    }

    public float getTextSize() {
        return br_textView.getTextSize();
    }

    public void ShowBorderView(int border) {
        br_textLayout.setBackgroundResource(border);
        setHandlesVisibility(VISIBLE);
    }

    public void HideBorderView() {
        br_textLayout.setBackground(null);
        setHandlesVisibility(INVISIBLE);
    }

    private void setHandlesVisibility(int visibility) {
        br_close.setVisibility(visibility);
        br_flip.setVisibility(visibility);
        br_resize.setVisibility(visibility);
    }

    public void setLayoutParmasExistView(LayoutParams params) {
        setLayoutParams(params);
    }

    public void setLayoutParmasExistView(LayoutParams params, float rotation) {
        setLayoutParams(params);
        setRotation(rotation);
    }
}
