/*
 * Plain holder for one image's edit state: the transform matrix, brightness, contrast and
 * saturation levels, and lists of text and path items. Saturation starts at 256; brightness and
 * contrast start at 0.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.graphics.Matrix;

import java.util.ArrayList;

public class BR_IEditImageInfo {
	public Matrix matrix = null;
	public int brightness = 0;
	public int contrast = 0;
	public int saturation = 256;
	public ArrayList<BR_ITextInfo> textarr = null;
	public ArrayList<BR_IPathInfo> patharr;
}
