/*
 * Plain record for one text item: its string, font name, layout position, rotation and color.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.widget.FrameLayout;

public class BR_ITextInfo {
	public String usertext;
	public String userfont;
	public FrameLayout.LayoutParams params;
	public float paramsRotation = 0f;
	public int usercolor;
}
