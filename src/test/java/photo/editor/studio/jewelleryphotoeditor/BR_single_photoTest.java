/*
 * Robolectric tests that drive the photo editor activity through its buttons, dialogs and touch
 * events, then check the outcome by rendering views into bitmaps and reading single pixels. Each
 * test builds a fresh editor through editor(), which seeds the shared static cropped bitmap before
 * the activity exists, so any pixel not covered by a sticker or a text reads as PHOTO. The touch
 * and click helpers idle the main looper afterwards, so work the editor posts has run before any
 * assertion. Storage tests mark external storage as mounted first, then inspect the files, intents
 * and toasts the editor leaves behind.
 */
package photo.editor.studio.jewelleryphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The editor's jewellery stickers, opacity, text, save, share and back. */
@RunWith(RobolectricTestRunner.class)
public class BR_single_photoTest {
    /**
     * Uniform fill of the cropped photo; a pixel of this colour means nothing is drawn over that
     * spot.
     */
    private static final int PHOTO = Color.rgb(64, 64, 64);
    /**
     * Colours the tests expect at the centre of the first and second jewellery stickers
     * respectively.
     */
    private static final int GOLD = 0xFFFFC107, RUBY = 0xFFE91E63;

    private static BR_single_photo editor() {
        // Must be set before buildActivity, because the activity reads this static bitmap during
        // setup; a later assignment would not reach the editor.
        BR_FileUtil.cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        BR_FileUtil.cropped.eraseColor(PHOTO);
        BR_single_photo editor = Robolectric.buildActivity(BR_single_photo.class).setup().get();
        // Runs work posted during setup, so views are laid out and getWidth and getHeight are
        // non-zero before tests use them.
        idle();
        return editor;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0; only the action and position
        // matter to the views under test.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched; the view must not keep it.
        event.recycle();
        idle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Renders the whole view into a fresh bitmap of its own size; a view that has not been laid
     * out has zero size, and createBitmap throws for that.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void pickJewellery(BR_single_photo editor, int position) {
        // Opens the jewellery strip first so the grid exists and is shown, then clicks the item at
        // the given position, using the position as its id too.
        editor.findViewById(R.id.img_hairstyle).performClick();
        ((BR_markHorizontalListView1) editor.findViewById(R.id.gridview)).performItemClick(null, position, position);
        idle();
    }

    /**
     * Keeps only sticker children of the edit frame, in child order, so index 0 is the earliest
     * sticker still present and other children do not shift the indices.
     */
    private static List<BR_StickerViews> stickers(BR_single_photo editor) {
        List<BR_StickerViews> stickers = new ArrayList<>();
        for (int i = 0; i < editor.br_fl_edit.getChildCount(); i++) {
            if (editor.br_fl_edit.getChildAt(i) instanceof BR_StickerViews) {
                stickers.add((BR_StickerViews) editor.br_fl_edit.getChildAt(i));
            }
        }
        return stickers;
    }

    private static AlertDialog textDialog(BR_single_photo editor) {
        editor.findViewById(R.id.img_text).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static BR_DragTextView addText(BR_single_photo editor, String text) {
        AlertDialog dialog = textDialog(editor);
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Relies on each confirmed text being appended as the last child of the text layer.
        return (BR_DragTextView) editor.br_flTextManager.getChildAt(editor.br_flTextManager.getChildCount() - 1);
    }

    private static TextView textOf(BR_DragTextView view) {
        // The text sits inside child 0 of the drag view; children 1 and 3 are used later as the
        // close and resize handles.
        return (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
    }

    /**
     * A selected text shows a background on the group that wraps it, so a null background means
     * unselected.
     */
    private static boolean bordered(BR_DragTextView view) {
        return ((View) textOf(view).getParent()).getBackground() != null;
    }

    @Test
    public void jewelleryStickersAreLaidMovedScaledAndDeleted() throws Exception {
        BR_single_photo editor = editor();
        FrameLayout frame = editor.br_fl_edit;
        editor.findViewById(R.id.img_hairstyle).performClick();
        BR_markHorizontalListView1 strip = editor.findViewById(R.id.gridview);
        assertTrue(strip.isShown());
        // One strip item per file in the hairstyle assets folder.
        assertEquals(editor.getAssets().list("hairstyle").length, strip.getAdapter().getCount());
        pickJewellery(editor, 0);
        pickJewellery(editor, 1);
        List<BR_StickerViews> stickers = stickers(editor);
        assertEquals(2, stickers.size());
        // Only the newest sticker is in edit mode; picking the second one takes edit mode from the
        // first.
        assertTrue(stickers.get(1).br_inEdit);
        assertFalse(stickers.get(0).br_inEdit);
        int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
        assertEquals(GOLD, pixel(stickers.get(0), cx, cy));
        // Alone, sticker 0 shows GOLD at the centre, but the frame shows RUBY because the second
        // sticker is drawn on top at the same spot.
        assertEquals(RUBY, pixel(frame, cx, cy));

        // The touch lands on the edited sticker, so it moves 60 pixels right and uncovers GOLD at
        // the old centre.
        drag(frame, cx, cy, cx + 60, cy);
        assertEquals(GOLD, pixel(frame, cx, cy));
        assertEquals(RUBY, pixel(frame, cx + 60, cy));
        // The moved sticker is centred at cx + 60 with a half-width of 48, so cx + 130 is 70
        // pixels from its centre and lies outside it.
        assertTrue(RUBY != pixel(frame, cx + 130, cy));
        // The resize handle at the bottom right corner, dragged twice as far from the centre.
        drag(frame, cx + 108, cy + 48, cx + 156, cy + 96);
        // Dragging the corner from 48 to 96 pixels from the centre doubles the half-width to 96,
        // so the point 70 pixels from the centre is now covered.
        assertEquals(RUBY, pixel(frame, cx + 130, cy));
        // The close handle, now at the top left corner.
        touch(frame, MotionEvent.ACTION_DOWN, cx - 36, cy - 96);
        // With centre cx + 60 and half-size 96, the top left corner is at (cx - 36, cy - 96); a
        // single down there removes the edited ruby sticker.
        assertEquals(1, stickers(editor).size());

        // The list was taken before the delete, so index 0 is still the gold sticker, which sits
        // at the centre and takes edit mode when touched; a touch at (5, 5) hits no sticker and
        // clears it.
        touch(frame, MotionEvent.ACTION_DOWN, cx, cy);
        assertTrue(stickers.get(0).br_inEdit);
        touch(frame, MotionEvent.ACTION_DOWN, 5, 5);
        assertFalse(stickers.get(0).br_inEdit);
    }

    @Test
    public void opacitySetsTheEditedStickerAndCarriesToTheNext() {
        BR_single_photo editor = editor();
        pickJewellery(editor, 0);
        pickJewellery(editor, 1);
        editor.findViewById(R.id.opacity).performClick();
        SeekBar bar = editor.findViewById(R.id.seek_opacity);
        assertTrue(bar.isShown());
        bar.setProgress(40);
        int cx = editor.br_fl_edit.getWidth() / 2, cy = editor.br_fl_edit.getHeight() / 2;
        List<BR_StickerViews> stickers = stickers(editor);
        // Progress 40 of 100 gives an alpha of 0.40 × 255 = 102, with a tolerance of 1 for
        // rounding.
        assertEquals(102, Color.alpha(pixel(stickers.get(1), cx, cy)), 1);
        assertEquals(255, Color.alpha(pixel(stickers.get(0), cx, cy)));
        pickJewellery(editor, 2);
        // A sticker picked afterwards starts with the last opacity instead of full alpha.
        assertEquals(102, Color.alpha(pixel(stickers(editor).get(2), cx, cy)), 1);
    }

    @Test
    public void textIsLaidSelectedDraggedResizedAndDeleted() {
        BR_single_photo editor = editor();
        BR_DragTextView ruby = addText(editor, "Ruby ring");
        BR_DragTextView gold = addText(editor, "Gold");
        FrameLayout layer = editor.br_flTextManager;
        assertEquals(2, layer.getChildCount());
        assertEquals("Ruby ring", textOf(ruby).getText().toString());
        assertEquals(layer.getWidth() / 2f, (ruby.getLeft() + ruby.getRight()) / 2f, 1);
        assertTrue(bordered(gold));

        TextView rubyText = textOf(ruby);
        // The drag is (30, 20) on the text itself; it selects this text, deselects the other, and
        // the left margin becomes 30.
        drag(rubyText, 5, 5, 35, 25);
        assertTrue(bordered(ruby));
        assertFalse(bordered(gold));
        assertEquals(30, ((FrameLayout.LayoutParams) ruby.getLayoutParams()).leftMargin);
        assertEquals(layer.getWidth() / 2f + 30, (ruby.getLeft() + ruby.getRight()) / 2f, 1);

        View resize = ruby.getChildAt(3);
        float size = ruby.getTextSize();
        drag(resize, 0, 0, 20, 20);
        // A diagonal drag of (20, 20) on the handle grows the text size by 20.
        assertEquals(size + 20, ruby.getTextSize(), 0.5);
        // Shrinking stops once the text is below the activity's floor of 24.
        drag(resize, 0, 0, -40, -40);
        float shrunk = ruby.getTextSize();
        assertTrue(shrunk < 24);
        drag(resize, 0, 0, -2, -2);
        // Only requiring shrunk < 24 means one drag may overshoot the floor, while the next shrink
        // from below it changes nothing.
        assertEquals(shrunk, ruby.getTextSize(), 0);

        View close = ruby.getChildAt(1);
        touch(close, MotionEvent.ACTION_DOWN, 1, 1);
        touch(close, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(1, layer.getChildCount());
        assertSame(gold, layer.getChildAt(0));

        // Cancelling the dialog adds no text.
        textDialog(editor).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void saveWritesTheFrameWithoutHandlesAndShowsIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BR_single_photo editor = editor();
        pickJewellery(editor, 0);
        BR_DragTextView text = addText(editor, "Ruby ring");
        int cx = editor.br_fl_edit.getWidth() / 2, cy = editor.br_fl_edit.getHeight() / 2;
        editor.findViewById(R.id.save).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(),
                editor.getString(R.string.Man_Hairstyle)).listFiles();
        // Exactly one file is written to the folder named by the string resource.
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(GOLD, picture.getPixel(cx, cy));
        // (cx - 48, cy - 48) is a corner of the first sticker, where its handles would be drawn;
        // the photo shows there, so the handles are left out of the saved picture.
        assertEquals(PHOTO, picture.getPixel(cx - 48, cy - 48));
        // The text's border is left out in the same way.
        assertEquals(PHOTO, picture.getPixel(text.getLeft() + 2, text.getTop() + 2));

        Intent shown = shadowOf(editor).getNextStartedActivity();
        BR_Final_saved_image screen = Robolectric.buildActivity(BR_Final_saved_image.class, shown).setup().get();
        ImageView image = screen.findViewById(R.id.image);
        assertTrue(picture.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
        screen.findViewById(R.id.back).performClick();
        BR_MainActivityTest.assertStarted(screen, BR_MainActivity.class);
    }

    @Test
    public void saveThatCannotWriteStaysInTheEditor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BR_single_photo editor = editor();
        // A file stands where the folder should be, so the picture can't be written.
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.Man_Hairstyle));
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        editor.findViewById(R.id.save).performClick();
        // On failure the editor starts no screen, stays open and shows a toast instead.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertEquals("Error! Image not saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesTheFrameAndOffersIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BR_single_photo editor = editor();
        editor.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // No sticker was added, so the shared file's top left pixel is the bare photo; decoding
        // uses the Uri path directly as a file path.
        assertEquals(PHOTO, BitmapFactory.decodeFile(stream.getPath()).getPixel(0, 0));
    }

    @Test
    public void backClosesTheStripThenTheOpacityPanelThenLeaves() {
        BR_single_photo editor = editor();
        View toolBar = editor.findViewById(R.id.rl3);
        editor.findViewById(R.id.img_hairstyle).performClick();
        // Each back press closes one layer at a time: first the strip, then the opacity panel, and
        // only a third press leaves for the main screen.
        editor.onBackPressed();
        assertFalse(editor.findViewById(R.id.rl2).isShown());
        assertTrue(toolBar.isShown());
        editor.findViewById(R.id.opacity).performClick();
        editor.onBackPressed();
        assertFalse(editor.findViewById(R.id.relopacity).isShown());
        assertTrue(toolBar.isShown());
        editor.onBackPressed();
        BR_MainActivityTest.assertStarted(editor, BR_MainActivity.class);
    }
}
