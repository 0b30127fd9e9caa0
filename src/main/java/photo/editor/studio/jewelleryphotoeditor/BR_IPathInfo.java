/*
 * Plain record for one drawn path, with its color, stroke size and eraser size.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.graphics.Path;

public class BR_IPathInfo {
	public Path path;
	public int colorpath;
	public int strokesize;
	public int erasersize;
}
