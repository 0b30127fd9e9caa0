/*
 * Draws one sticker bitmap through br_matrix, which maps bitmap coordinates into the view; every
 * move, scale and turn is applied to that matrix, and the border and handles sit at the mapped
 * corners from corners(). On ACTION_DOWN, a touch on the close handle asks the listener to delete,
 * a touch on the resize handle starts a resize, and a touch inside the bitmap raises and selects
 * the sticker through onTop and then onEdit and starts a move. setImageBitmap must be called
 * before the view is sized, drawn or touched.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A jewellery sticker over the photo. It fills the frame and draws its bitmap through a Matrix,
 * centred at first. In edit it shows a border, a close handle at the top left and, at the bottom
 * right, a handle whose drag scales and rotates it. A touch off the sticker is not consumed.
 */
public class BR_StickerViews extends View {
    /**
     * Touch modes chosen on ACTION_DOWN and kept until the gesture ends.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;
    private final Matrix br_matrix = new Matrix();
    private final Paint br_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint br_borderPaint = new Paint();
    private final Bitmap br_close, br_resizer;
    private Bitmap br_bitmap;
    private OperationListener br_listener;
    boolean br_inEdit;
    private int br_mode = NONE;
    private float br_lastX, br_lastY;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BR_StickerViews stickerView);

        void onTop(BR_StickerViews stickerView);
    }

    public BR_StickerViews(Context context) {
        super(context);
        br_close = BitmapFactory.decodeResource(getResources(), R.drawable.br_close);
        br_resizer = BitmapFactory.decodeResource(getResources(), R.drawable.br_resizer);
        br_borderPaint.setColor(Color.WHITE);
        br_borderPaint.setStyle(Paint.Style.STROKE);
        br_borderPaint.setStrokeWidth(2);
    }

    public void setImageBitmap(Bitmap bitmap) {
        br_bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        br_listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        br_inEdit = inEdit;
        invalidate();
    }

    public void setALPHA(float alpha) {
        // alpha runs from 0 to 1 and is scaled to the paint's 0 to 255; 0.5 gives
        // Math.round(127.5) = 128.
        br_paint.setAlpha(Math.round(alpha * 255));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centres the bitmap only on the first sizing, so later size changes keep the user's
        // moves; a 1080 by 1920 view and a 200 by 100 bitmap give a translation of 440, 910.
        if (oldw == 0 && oldh == 0) {
            br_matrix.setTranslate((w - br_bitmap.getWidth()) / 2f, (h - br_bitmap.getHeight()) / 2f);
        }
    }

    /** The bitmap's corners in the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = br_bitmap.getWidth(), h = br_bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        br_matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(br_bitmap, br_matrix, br_paint);
        if (!br_inEdit) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 8; i += 2) {
            // i runs 0, 2, 4, 6; the modulo wraps the last edge from the bottom left back to the
            // top left.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], br_borderPaint);
        }
        canvas.drawBitmap(br_close, c[0] - br_close.getWidth() / 2f, c[1] - br_close.getHeight() / 2f, null);
        canvas.drawBitmap(br_resizer, c[4] - br_resizer.getWidth() / 2f, c[5] - br_resizer.getHeight() / 2f, null);
    }

    private static boolean onHandle(Bitmap handle, float handleX, float handleY, float x, float y) {
        // An axis-aligned box the size of the handle bitmap, centred on the handle, whatever the
        // sticker's rotation.
        return Math.abs(x - handleX) <= handle.getWidth() / 2f
                && Math.abs(y - handleY) <= handle.getHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (br_inEdit && onHandle(br_close, c[0], c[1], x, y)) {
                    br_listener.onDeleteClick();
                    return true;
                }
                if (br_inEdit && onHandle(br_resizer, c[4], c[5], x, y)) {
                    br_mode = RESIZE;
                } else {
                    float[] point = {x, y};
                    // Maps the touch back into bitmap coordinates, so the hit test follows the
                    // sticker's scale and rotation.
                    Matrix inverse = new Matrix();
                    br_matrix.invert(inverse);
                    inverse.mapPoints(point);
                    if (point[0] < 0 || point[1] < 0 || point[0] > br_bitmap.getWidth()
                            || point[1] > br_bitmap.getHeight()) {
                        return false;
                    }
                    br_mode = MOVE;
                    br_listener.onTop(this);
                    br_listener.onEdit(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (br_mode == MOVE) {
                    br_matrix.postTranslate(x - br_lastX, y - br_lastY);
                } else if (br_mode == RESIZE) {
                    // Scaled and turned about the sticker's centre, as the handle moves around it.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // Example: with the centre at 100, 100, the last touch at 150, 100 and this
                    // one at 100, 200, the distances 50 and 100 give a scale of 2, and the angles
                    // 0 and 90 degrees give a turn of 90.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(br_lastX - cx, br_lastY - cy));
                    br_matrix.postScale(scale, scale, cx, cy);
                    br_matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx)
                            - Math.atan2(br_lastY - cy, br_lastX - cx)), cx, cy);
                }
                invalidate();
                break;
            default:
                // ACTION_UP, ACTION_CANCEL and any other action end the gesture.
                br_mode = NONE;
                break;
        }
        br_lastX = x;
        br_lastY = y;
        return true;
    }
}
