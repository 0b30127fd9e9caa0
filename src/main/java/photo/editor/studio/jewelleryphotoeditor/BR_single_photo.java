/*
 * Shows the photo held in BR_FileUtil.cropped and lets the user layer images from the "hairstyle"
 * asset folder over it as stickers, plus typed text as draggable text views, then writes the
 * composed edit area to a PNG for saving or sharing. Stickers are added directly to br_fl_edit and
 * tracked in br_mViews. Text views live in a FrameLayout that is created only once the edit area
 * has been measured, before its first draw. br_mCurrentView holds the sticker being edited and
 * br_selectview the selected text view; save, share and background touches clear both before
 * anything is captured.
 */
package photo.editor.studio.jewelleryphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BR_single_photo extends Activity implements
		BR_TextManagerListener {
	FrameLayout br_fl_edit;
	AbsoluteLayout br_absolute;
	RelativeLayout br_rl2, br_rl3;
	Bitmap br_bitmap;
	/**
	 * Set only after a successful save, just before the next activity starts; static, so the value
	 * outlives this activity instance.
	 */
	public static File br_filepath;
	public static File br_file = null;
	private ArrayList<View> br_mViews;
	BR_StickerViews br_mCurrentView;
	ArrayList<BR_StickerViews> br_stickerList = new ArrayList<BR_StickerViews>();
	int br_screenWidth, br_screenHeight, br_drawScreenHeight,
			br_drawScreenWidth;
	BR_DragTextView br_tview;
	BR_DragTextView br_selectview = null;
	BR_markHorizontalListView1 br_grid;
	ImageView br_back, br_hairstyle, br_share, br_save, br_image, br_text,
			br_opacity;
	SeekBar br_opacityBar;
	int br_alpha;
	RelativeLayout br_relopacity;
	/**
	 * Set by the share button to the path of the PNG it just wrote.
	 */
	public static String br_sharedFilePath;
	Context br_context;
	/**
	 * Only a constructor placeholder; the dialog replaces it at once with the typed text.
	 */
	String br_initialText = "hii";
	FrameLayout br_flTextManager;
	String[] br_files = null;
	private AssetManager br_assetManager;
	/**
	 * onCreate fills this with "hairstyle/<name>" paths for the grid adapter, but an item click
	 * replaces it with bare file names, so its format depends on which ran last.
	 */
	public static List<String> br_listPath = new ArrayList<String>();
	ArrayList<BR_DragTextView> br_dList = new ArrayList<BR_DragTextView>();
	/**
	 * Its textarr entries are turned into text views by setTextPreviewInfo; when textarr is null,
	 * no text is restored.
	 */
	BR_IEditImageInfo br_iEditInfo = new BR_IEditImageInfo();
	BR_StickerViews br_stickerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.br_single_photo);
		br_assetManager = getAssets();

		try {
			// If listing throws, the assignment below is skipped and br_listPath keeps its earlier
			// static contents.
			String[] files = br_assetManager.list("hairstyle");
			br_listPath = new ArrayList<String>();
			for (String strImageName : files) {
				String pathAssets = "hairstyle" + File.separator + strImageName;
				br_listPath.add(pathAssets);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		br_stickerView = new BR_StickerViews(this);
		
		br_mViews = new ArrayList<View>();
		br_fl_edit = (FrameLayout) findViewById(R.id.fl);
		br_rl2 = (RelativeLayout) findViewById(R.id.rl2);
		br_rl3 = (RelativeLayout) findViewById(R.id.rl3);
		br_relopacity = (RelativeLayout) findViewById(R.id.relopacity);
		br_opacityBar = (SeekBar) findViewById(R.id.seek_opacity);
		br_text = (ImageView) findViewById(R.id.img_text);
		br_hairstyle = (ImageView) findViewById(R.id.img_hairstyle);
		br_opacity = (ImageView) findViewById(R.id.opacity);
		br_share = (ImageView) findViewById(R.id.img_share);
		br_save = (ImageView) findViewById(R.id.save);
		br_grid = (BR_markHorizontalListView1) findViewById(R.id.gridview);
		br_image = (ImageView) findViewById(R.id.ImageView);
		br_back = (ImageView) findViewById(R.id.back);

		br_image.setImageBitmap(BR_FileUtil.cropped);
		br_image.setScaleType(ScaleType.CENTER_CROP);

		
		DisplayMetrics displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		br_screenHeight = displayMetrics.heightPixels;
		br_screenWidth = displayMetrics.widthPixels;

		ViewTreeObserver vto = br_fl_edit.getViewTreeObserver();
		// The edit area has no size until layout, so its width and height are read just before the
		// first draw; the listener removes itself so this runs once.
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				br_fl_edit.getViewTreeObserver().removeOnPreDrawListener(this);
				br_drawScreenWidth = br_fl_edit.getWidth();
				br_drawScreenHeight = br_fl_edit.getHeight();

				br_absolute = new AbsoluteLayout(getApplicationContext());
				LinearLayout view = new LinearLayout(getApplicationContext());
				view.setLayoutParams(new LayoutParams(br_screenWidth,
						br_screenWidth));
				view.setGravity(Gravity.CENTER);
				view.setX(0);
				view.setY(0);

				// The text layer must exist before showInputDialog or setTextPreviewInfo can add
				// views to it.
				addTextManagerView(br_drawScreenWidth, br_drawScreenHeight);
				setTextPreviewInfo();

				return true;
			}
		});

		br_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the first pass does anything, because it nulls br_selectview; the net
				// effect is that the selected text loses its border once.
				for (BR_DragTextView view : br_dList) {

					if (br_selectview != null) {
						br_selectview.HideBorderView();
					}
					br_selectview = null;

				}
				// Hides the sticker's edit handles so they are not drawn into the saved image.
				if (br_mCurrentView != null) {
					br_mCurrentView.setInEdit(false);
				}
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getAbsolutePath() + "/"
						+ getResources().getString(R.string.Man_Hairstyle));
				dir.mkdirs();

				// The name is built down to the second on a 24-hour clock, so two saves within the
				// same second write to the same file.
				CharSequence s = DateFormat.format("MM-dd-yy HH-mm-ss",
						new Date().getTime());

				br_file = new File(dir, s.toString() + ".png");
				// The drawing cache renders the edit area as shown, photo plus stickers plus text
				// layer, at the view's own pixel size.
				br_fl_edit.setDrawingCacheEnabled(true);
				br_fl_edit.buildDrawingCache();
				Bitmap bm = br_fl_edit.getDrawingCache();
				// The stream is closed by try-with-resources; on any failure the user gets a
				// toast, br_filepath stays unchanged and the activity stays open.
				try (OutputStream fOut = new FileOutputStream(br_file)) {
					bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
				} catch (Exception e) {
					Toast.makeText(BR_single_photo.this, "Error! Image not saved!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				br_filepath = br_file.getAbsoluteFile();

				Intent i = new Intent(BR_single_photo.this,
						BR_Final_saved_image.class);
				startActivity(i);
				finish();

			}
		});
		br_hairstyle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				br_rl2.setVisibility(View.VISIBLE);
				// The adapter reads br_listPath as it is at the moment of the click.
				BR_CustomGrid adapter = new BR_CustomGrid(BR_single_photo.this,
						BR_single_photo.this, (ArrayList<String>) br_listPath);

				br_grid = (BR_markHorizontalListView1) findViewById(R.id.gridview);
				br_grid.setVisibility(View.VISIBLE);
				br_rl3.setVisibility(View.GONE);
				br_grid.setAdapter(adapter);
			}
		});

		br_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				try {
					// Relists the folder and indexes the bare names by position, relying on the
					// adapter showing the same order; position 2 opens the third name as
					// "hairstyle/<name>".
					br_files = getAssets().list("hairstyle");
					br_listPath = new ArrayList<String>(Arrays.asList(br_files));
					br_bitmap = getBitmapFromAsset("hairstyle", br_listPath.get(position));
					
					addStickerView();
				
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		br_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showInputDialog();
			}

		});

		br_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same deselection as the save button, so borders and handles are left out of the
				// shared image.
				if (br_selectview != null) {
					br_selectview.HideBorderView();
				}
				if (br_mCurrentView != null) {
					br_mCurrentView.setInEdit(false);
				}
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getAbsolutePath() + "/"
						+ getResources().getString(R.string.Man_Hairstyle));
				dir.mkdirs();

				CharSequence s = DateFormat.format("MM-dd-yy HH-mm-ss",
						new Date().getTime());

				br_file = new File(dir, s.toString() + ".png");
				br_fl_edit.setDrawingCacheEnabled(true);

				br_fl_edit.buildDrawingCache();

				Bitmap bm = br_fl_edit.getDrawingCache();
				try (OutputStream fOut = new FileOutputStream(br_file)) {
					bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
				} catch (Exception e) {
					Toast.makeText(BR_single_photo.this, "Error! Image not saved!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				br_sharedFilePath = br_file.getPath();
				
				Intent shareIntent = new Intent(
						Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				// A file Uri to the PNG just written is passed to the system chooser.
				Uri screenshotUri = Uri.fromFile(new File(br_sharedFilePath));

				shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

				startActivity(Intent.createChooser(shareIntent,
						"Share image using"));

			}
		});

		br_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BR_single_photo.this,
						BR_MainActivity.class);
				// Clears any activities above an existing main activity so that back navigation
				// returns to it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();

			}
		});

		br_opacity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// Shows the opacity slider panel; onBackPressed hides it again and restores the
				// toolbar row.
				br_relopacity.setVisibility(View.VISIBLE);
				br_rl3.setVisibility(View.GONE);
				br_rl2.setVisibility(View.GONE);


			}
		});
		br_fl_edit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping empty space deselects both text and sticker; returning false leaves the
				// touch unconsumed.
				if (br_selectview != null) {
					br_selectview.HideBorderView();
				}
				if (br_mCurrentView != null) {
					br_mCurrentView.setInEdit(false);

				}
				return false;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * The dialog cannot be dismissed by tapping outside it; only OK adds a text view.
	 */
	protected void showInputDialog() {

		LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
		View promptView = layoutInflaterAndroid.inflate(
				R.layout.br_input_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);

		final EditText editText = (EditText) promptView
				.findViewById(R.id.edittext);

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						if (br_selectview != null) {
							br_selectview.HideBorderView();
							
						}

						// Clearing the old selection first keeps two text views from showing
						// borders at once.
						br_selectview = null;

						BR_DragTextView tview = new BR_DragTextView(
								BR_single_photo.this, br_initialText);
					

						// The last argument is 24 dp in pixels, for example 48 at density 2.0.
						tview.intializeview(R.drawable.br_resizer,
								R.drawable.br_close, R.drawable.br_flip,
								R.drawable.br__border_textview, dpToPx(24));
						
						tview.SetTextString(editText.getText() + "");
						tview.SetTextAlignmentCenter();

						br_flTextManager.addView(tview);

						// Only dialog-created views are tracked here; views restored by
						// setTextPreviewInfo are not.
						br_dList.add(tview);
					}
				})

				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.cancel();
							}
						});

		AlertDialog alert = alertDialogBuilder.create();
		alert.show();

	}

	@Override
	public void onBackPressed() {

		// Back closes the open panel first, the grid panel before the opacity panel, and only
		// leaves the screen when neither is visible.
		if (br_rl2.getVisibility() == View.VISIBLE) {
			br_rl2.setVisibility(View.GONE);
			br_rl3.setVisibility(View.VISIBLE);

		} else if (br_relopacity.getVisibility() == View.VISIBLE) {
			br_relopacity.setVisibility(View.GONE);

			br_rl3.setVisibility(View.VISIBLE);
		} else {

			// Unlike the back button, this opens the main activity without CLEAR_TOP.
			super.onBackPressed();

			Intent i = new Intent(BR_single_photo.this,
					BR_MainActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Wraps br_bitmap, the image just decoded from the clicked grid item, in a new sticker and
	 * makes it the current edit target.
	 */
	private void addStickerView() {

		final BR_StickerViews stickerView = new BR_StickerViews(this);
		stickerView.setImageBitmap(br_bitmap);
		stickerView.setOperationListener(new BR_StickerViews.OperationListener() {
			@Override
			public void onDeleteClick() {
				// Removes the sticker from the list and the layout only; br_stickerList still
				// holds it.
				br_mViews.remove(stickerView);
				br_fl_edit.removeView(stickerView);
			}

			@Override
			public void onEdit(BR_StickerViews stickerView) {
				// br_mCurrentView is already set by setCurrentEdit when a sticker is added, so it
				// is non-null here.
				br_mCurrentView.setInEdit(false);
				br_mCurrentView = stickerView;
				br_mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(BR_StickerViews stickerView) {
				// Moves the sticker to the end of br_mViews only; the child order in the layout is
				// unchanged. With [A,B,C], onTop(A) gives [B,C,A], and onTop(C) returns early.
				int position = br_mViews.indexOf(stickerView);
				if (position == br_mViews.size() - 1) {
					return;
				}
				BR_StickerViews stickerTemp = (BR_StickerViews) br_mViews
						.remove(position);
				br_mViews.add(br_mViews.size(), stickerTemp);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	
		br_fl_edit.addView(stickerView, lp);
		br_mViews.add(stickerView);
		setCurrentEdit(stickerView);

		br_opacityBar.setMax(100);

		// br_alpha remembers the last slider value; 0 counts as unset, so a new sticker then
		// starts fully opaque. With br_alpha 40 the sticker gets alpha 0.4f.
		if (br_alpha > 0) {

			br_opacityBar.setProgress(br_alpha);
		} else {
			br_opacityBar.setProgress(100);
		}
		stickerView.setALPHA(br_opacityBar.getProgress() / 100.0f);

		// Each new sticker replaces this listener, which always acts on br_mCurrentView, whichever
		// sticker is current when the slider moves.
		br_opacityBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
			                                      boolean fromUser) {

						br_alpha = progress;
						float value = progress / 100.0f;
						br_mCurrentView.setALPHA(value);
					}
				});

		// br_mCurrentView equals stickerView here because setCurrentEdit ran just above.
		br_stickerList.add(br_mCurrentView);
	}

	/**
	 * Only one sticker shows edit handles: the previous one is switched off before the new one is
	 * switched on.
	 */
	private void setCurrentEdit(BR_StickerViews stickerView) {
		if (br_mCurrentView != null) {
			br_mCurrentView.setInEdit(false);
		}
		br_mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

	public int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Rounds to the nearest pixel, for example 24 dp at density 1.5 gives 36.
		return Math.round(dp * density);
	}

	private Bitmap getBitmapFromAsset(String name, String strName)
			throws IOException {
		AssetManager assetManager = getAssets();

		InputStream istr = assetManager.open(name + "/" + strName);

		// decodeStream returns null for data it cannot decode, so br_bitmap may be null.
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}

	@Override
	public void onAddViewListener(BR_DragTextView draggableTextView) {

		br_selectview = draggableTextView;

	}

	@Override
	public void onTapListener(View view) {

		// The tapped view sits two levels inside its BR_DragTextView, so the cast depends on that
		// nesting.
		br_selectview = ((BR_DragTextView) view.getParent().getParent());
		br_selectview.ShowBorderView(R.drawable.br__border_textview);

		// hide the borders of all other text views
		Runnable r = new Runnable() {
			public void run() {

				// Runs synchronously and casts every child of the text layer, so that layer must
				// hold only BR_DragTextView children.
				int length = br_flTextManager.getChildCount();
				for (int i = 0; i < length; i++) {
					BR_DragTextView tcview = (BR_DragTextView) br_flTextManager.getChildAt(i);

					if (tcview != br_selectview) {

						tcview.HideBorderView();
					}

				}

			}
		};
		r.run();
	}

	@Override
	public void onSingleTapOnTextView() {

	}

	@Override
	public void onDoubleTapOnTextView() {

		if (br_selectview != null) {

			br_selectview.getTextString();

		}

	}

	@Override
	public void onTextDeleteTapListener() {

		if (br_selectview != null) {
			// Removes the view from the layout only; br_dList still holds it.
			br_flTextManager.removeView(br_selectview);
			br_selectview = null;

		}
	}

	@Override
	public void onTextTopTapListener() {

	}

	@Override
	public void onLayoutParamsTvModified(LayoutParams params) {

		if (br_selectview != null) {
			br_selectview.setLayoutParmasExistView(params);

		}

	}

	@Override
	public boolean onSizeLessExceed(boolean isexceed) {

		// Returns true while the selected text is smaller than 24 and false from 24 up, for
		// example 20 gives true; the argument is not read, and a text view must be selected.
		if (br_selectview.getTextSize() >= 24) {
			return false;
		} else {
			return true;
		}

	}

	private void addTextManagerView(int width, int height) {
		br_flTextManager = new FrameLayout(this);
		// The text layer matches the measured edit area, so text can be placed anywhere over the
		// photo.
		br_flTextManager.setLayoutParams(new LayoutParams(width, height));
	
		br_fl_edit.addView(br_flTextManager);
		

	}

	private void setTextPreviewInfo() {
		if (br_flTextManager == null)
			return;
		// Clearing first keeps repeated calls from duplicating the restored text views.
		br_flTextManager.removeAllViews();

		if (br_iEditInfo.textarr == null)
			return;

		int length = br_iEditInfo.textarr.size();

		for (int i = 0; i < length; i++) {

			br_selectview = null;
			BR_DragTextView tview = new BR_DragTextView(this,
					"Some \nText Here...");

			tview.intializeview(R.drawable.br_resizer, R.drawable.br_close,
					R.drawable.br_flip, R.drawable.br__border_textview,
					dpToPx(24));

			tview.SetTextString(br_iEditInfo.textarr.get(i).usertext);
			tview.SetTextColor(br_iEditInfo.textarr.get(i).usercolor);

			if (!br_iEditInfo.textarr.get(i).userfont.equals("")) {

			}

			// Each entry restores its own layout params and rotation, then its border is hidden so
			// restored text starts unselected.
			tview.setLayoutParmasExistView(br_iEditInfo.textarr.get(i).params,
					br_iEditInfo.textarr.get(i).paramsRotation);

			br_flTextManager.addView(tview);

			br_selectview = null;
			tview.HideBorderView();
		}

	}

}
