package photo.editor.studio.jewelleryphotoeditor;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
