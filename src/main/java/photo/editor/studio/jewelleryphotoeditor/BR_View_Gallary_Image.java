package photo.editor.studio.jewelleryphotoeditor;

/**
 * Shows the picture at the extra "position" of the extra "filepath"; back returns to
 * BR_My_Creation.
 */
public class BR_View_Gallary_Image extends BR_Final_saved_image {

    @Override
    protected String picturePath() {
        return getIntent().getStringArrayExtra("filepath")[getIntent().getIntExtra("position", 0)];
    }

    @Override
    protected Class<?> backScreen() {
        return BR_My_Creation.class;
    }
}
