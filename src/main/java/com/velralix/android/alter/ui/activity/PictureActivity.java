/*
 * Drives one picture through loading, uploading and style transformation. Adding the filter
 * fragment in showFilterFragment also asks the presenter to load the picture. The presenter
 * answers through onBitmapReady, which corrects EXIF rotation, shows the bitmap and uploads the
 * file, and a successful upload sets uploadId. applyFilter needs that uploadId to build a
 * TransformModel, then shows a cached URL, asks for the state of an id already known, or sends a
 * TransformImage request over the socket with this activity as listener. Socket answers are posted
 * back with runOnUiThread, and handleImageReceived caches the URL and shows it through Glide.
 * pendingTransform allows one outstanding new request and blocks the back button while set, and
 * the static currentTransformId exposes its server id.
 */
package com.velralix.android.alter.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velralix.android.alter.AlterApp;
import com.velralix.android.alter.R;
import com.velralix.android.alter.api.ApiServerService;
import com.velralix.android.alter.api.ImageUploadService;
import com.velralix.android.alter.api.ProgressListener;
import com.velralix.android.alter.api.ProgressRequestBody;
import com.velralix.android.alter.api.ServiceFactory;
import com.velralix.android.alter.api.SocketManager;
import com.velralix.android.alter.api.TransformListener;
import com.velralix.android.alter.model.json_models.Styles.FilterModel;
import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;
import com.velralix.android.alter.model.json_models.TransformModel;
import com.velralix.android.alter.ui.callback.BitmapListener;
import com.velralix.android.alter.ui.module.PicturePresenterModule;
import com.velralix.android.alter.ui.fragment.FilterFragment;
import com.velralix.android.alter.ui.presenter.PicturePresenter;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.util.CrashLogger;
import com.velralix.android.alter.util.PathUtils;
import com.velralix.android.alter.util.custom.RobotoEditText;
import com.velralix.android.alter.util.custom.RobotoTextView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows one picture, uploads it, and requests style transforms for it over the socket.
 * It owns two caches: transformIds maps a (style, upload) pair to a server transform id, and
 * transformedUrls maps that id to the result URL.
 */
public class PictureActivity extends BaseActivity
	implements ProgressListener, TransformListener, BitmapListener {

	/**
	 * ButterKnife.bind in onCreate fills these views and unbinder releases them in onDestroy; the
	 * progress, overlay and error views are bound further down the class.
	 */
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.toolbar_title)
	RobotoTextView toolbarTitle;
	@BindView(R.id.photo_image_view)
	ImageView photoImageView;
	@BindView(R.id.load_progress)
	ProgressBar loadProgress;
	@BindView(R.id.fragment_in_activity)
	FrameLayout fragmentInActivity;

	/**
	 * Filled by injectDependencies, which onCreate calls after binding views and before
	 * presenter.attachView, so the presenter exists before any use.
	 */
	@Inject
	PicturePresenter presenter;
	@Inject
	SocketManager socketManager;
	@Inject
	SharedPreferences preferences;

	Unbinder unbinder;
	/**
	 * Filled only by handleImageReceived; a key here means the transform finished, so applyFilter
	 * can show the URL without asking the server again.
	 */
	private HashMap<Integer, String> transformedUrls;
	/**
	 * Lookups rely on TransformModel equality: applyFilter builds a fresh TransformModel(styleId,
	 * uploadId) and finds the stored entry by equals, while the reverse direction, id to model, is
	 * a linear scan in getTransformModel.
	 */
	private HashMap<TransformModel, Integer> transformIds;
	/**
	 * Starts as the intent extra and is replaced by the presenter's saved file in the two-argument
	 * onBitmapReady; rotateBitmap reads EXIF from this path and uploadImage sends this file.
	 */
	String pictureFilename;
	String lastPictureFilename;
	/**
	 * onActivityResult handles a picker result only when it carries this code.
	 */
	private final int pickRequestCode = 1;
	/**
	 * The request awaiting a server answer, or null; while it is set, applyFilter sends no new
	 * request and onBackPressed does nothing.
	 */
	private TransformModel pendingTransform = null;
	/**
	 * Static so getCurrentTransformId can be read without an instance; set through
	 * setPendingTransform and storeTransformId, with 0 meaning no id is known.
	 */
	private static int currentTransformId = 0;
	final int maxTransformCount = 25;
	/**
	 * True between onResume and onPause of any instance; static so other code can read it without
	 * a reference to the activity.
	 */
	public static boolean isAppOpen = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_picture);

		// Binding comes before the tinting below, which uses the bound progress bars.
		unbinder = ButterKnife.bind(this);

		// Injection comes before attachView, which calls the injected presenter.
		injectDependencies();
		presenter.attachView(this);

		// Tints the spinner and the upload bar white so they show on the dark picture overlay.
		loadProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode
			.SRC_IN);
		uploadProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode
			.SRC_IN);
		uploadProgress.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

		// The caches are created before showFilterFragment, since the flow it starts can reach
		// applyFilter and the transform callbacks.
		transformedUrls = new HashMap<>();
		transformIds = new HashMap<>();

		// A missing extra leaves pictureFilename null; loadPicture below hands whatever is here to
		// the presenter.
		Intent intent = getIntent();
		pictureFilename = intent.getStringExtra("picture_filename_intent");

		// Adds the fragment and starts the picture load; fetchStyles then asks the socket for the
		// style list with this activity as listener.
		showFilterFragment();
		fetchStyles();
		setupToolbar();
	}

	@Override protected void onResume() {
		super.onResume();
		isAppOpen = true;
	}

	@Override protected void onPause() {
		super.onPause();
		isAppOpen = false;
	}

	@Override protected void injectDependencies() {
		AlterApp.getAppComponent()
		        .plus(new PicturePresenterModule(this))
		        .inject(this);
	}

	/**
	 * The presenter answers later through onBitmapReady; lastPictureFilename records which path
	 * was requested.
	 */
	private void loadPicture() {
		presenter.loadImage(this.pictureFilename);
		lastPictureFilename = this.pictureFilename;
	}

	/**
	 * Skipped while finishing. commitAllowingStateLoss lets this also run after state is saved, as
	 * from the network callback in fetchChangedUrl, at the price that the commit can be lost on
	 * restore. Each call adds another fragment under the same tag, which is why fetchChangedUrl
	 * checks the tag first.
	 */
	final void showFilterFragment() {
		if (!isFinishing()) {
			FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
			FilterFragment fragment = new FilterFragment();
			// The load starts before the commit, so the presenter may answer before the fragment
			// is attached.
			loadPicture();
			transaction.add(R.id.layout_in_picture_activity, fragment, AppConstants.filterFragmentTag);
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * The toolbar's own title is blanked; visible text goes to toolbarTitle through setTitleText.
	 */
	private void setupToolbar() {
		toolbar.setTitle(getString(R.string.empty_string));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	/**
	 * The Up arrow goes through onBackPressed, so the pending-transform check there applies to it
	 * as well.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public String getPictureFilename() {
		return pictureFilename;
	}

	/**
	 * Views are unbound first, then the presenter is detached, before the framework's own
	 * teardown.
	 */
	@Override public void onDestroy() {
		unbinder.unbind();
		presenter.detachView(this);
		super.onDestroy();
	}

	/**
	 * The bitmap saveBitmap stores: first the EXIF-corrected picture, then each transformed image
	 * that Glide delivers.
	 */
	Bitmap currentBitmap;

	/**
	 * Shows the rotated copy when rotateBitmap returns one, else the bitmap as decoded, and then
	 * uploads. The upload reads pictureFilename from disk, not this bitmap, so the server receives
	 * the file as stored.
	 */
	@Override public void onBitmapReady(Bitmap bitmap) {
		Bitmap rotated = rotateBitmap(bitmap);
		if (rotated != null) {
			photoImageView.setImageBitmap(rotated);
			currentBitmap = rotated;
		} else {
			photoImageView.setImageBitmap(bitmap);
			currentBitmap = bitmap;
		}
		uploadImage();
	}

	/**
	 * Returns a rotated copy for ORIENTATION_ROTATE_90, 180 and 270. Every other orientation, and any
	 * IOException reading EXIF, gives null, and the caller then uses the bitmap as decoded.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap) {
		try {
			// EXIF comes from pictureFilename rather than the bitmap, so the path must name the
			// file that was decoded.
			ExifInterface ei = new ExifInterface(pictureFilename);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
			                                     ExifInterface.ORIENTATION_NORMAL);
			Timber.d("orientation = " + orientation);

			Matrix matrix = new Matrix();

			// Transpose and transverse leave the matrix untouched, so those images are shown
			// without correction.
			switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270f);
					break;
				case ExifInterface.ORIENTATION_TRANSPOSE:
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE:
					break;
			}
			// Only the three rotations change the matrix.
			if (!matrix.isIdentity()) {
				// Example: a 4000x3000 bitmap tagged ORIENTATION_ROTATE_90 gives a 3000x4000 copy;
				// the last argument turns on filtering while rotating.
				return Bitmap
					.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
					              true);
			}
		} catch (IOException e) {
			// A failed EXIF read falls through to null, and the caller shows the picture
			// unrotated.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Takes the file the presenter last saved, not the bitmap argument, and makes it the new
	 * pictureFilename. The file is announced to the media scanner and uploaded only when upload is
	 * true.
	 */
	@Override public void onBitmapReady(Bitmap bitmap, boolean upload) {
		Timber.d("showCropImage");

		loadProgressLayout.setVisibility(View.GONE);
		hideProgress();

		File tempFile = presenter.savedFile;
		// No file when the save failed: the picture and its upload stay as they were.
		if (tempFile == null) return;
		pictureFilename = tempFile.getAbsolutePath();
		scanFile(tempFile);
		if (upload) {
			uploadImage();
		}
	}

	/**
	 * Asks the media scanner to index the file so gallery apps list it.
	 */
	private void scanFile(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * currentBitmap may be a transformed result, so this saves what is on screen; setBg is passed
	 * to the presenter unchanged.
	 */
	public void saveBitmap(boolean setBg) {
		presenter.saveBitmap(currentBitmap, getApplicationContext(), setBg);
	}

	public void setTitleText(String titleText) {
		toolbarTitle.setText(titleText);
	}

	/**
	 * Callable from any thread, since the progress display is posted to the UI thread.
	 */
	public void startTransformation(final String text, final TransformModel transform) {
		runOnUiThread(() -> showTransformProgress(transform, text));
	}

	/**
	 * The running three-bar sequence; each path that restarts or ends the progress cancels it
	 * first so old update listeners stop rewriting the text.
	 */
	AnimatorSet animatorSet;
	/**
	 * Whole seconds played by each bar; updateEstimate sums them, and minutesCounted counts the
	 * full minutes already taken off the estimate.
	 */
	long topElapsed = 0;
	long middleElapsed = 0;
	long bottomElapsed = 0;
	long totalElapsed = 0;
	int minutesCounted = 0;

	/**
	 * Resets the counters, shows the overlay, disables the fragment's next button and runs three
	 * bars one after another. Their combined time equals the estimate, and each bar's share is
	 * proportional to its pixel length.
	 */
	private void showTransformProgress(final TransformModel transform, final String text) {
		topElapsed = 0;
		middleElapsed = 0;
		bottomElapsed = 0;
		minutesCounted = 0;

		currentTransform = transform;
		// Estimated time is in seconds: it is multiplied by 1000 for the animators and divided by
		// 60 for the minute text.
		final int totalDuration = transform.getEstimatedTime();
		if (animatorSet != null && animatorSet.isStarted()) {
			animatorSet.cancel();
		}

		loadProgressLayout.setVisibility(View.GONE);
		alterProgressLayout.setVisibility(View.VISIBLE);

		setProgressDescription(text, totalDuration);

		if (animatorSet != null && animatorSet.isStarted()) {
			animatorSet.cancel();
		}
		progressBar0.setProgress(0);
		progressBar1.setProgress(0);
		progressBar2.setProgress(0);
		// Example: an estimate of 120 s gives duration 120000 ms and realDuration 120 s for the
		// countdown text.
		final int duration = totalDuration * 1000;
		final int realDuration = duration / 1000;

		FilterFragment fragment =
			(FilterFragment) getSupportFragmentManager()
				.findFragmentByTag(AppConstants.filterFragmentTag);
		if (fragment != null) {
			fragment.disableNextButton();
		}

		alterProgressLayout.bringToFront();
		progressBar0.setVisibility(View.VISIBLE);
		progressBar1.setVisibility(View.VISIBLE);
		progressBar2.setVisibility(View.VISIBLE);

		ArrayList<ObjectAnimator> animatorsList = new ArrayList<>();

		ObjectAnimator topAnimator =
			ObjectAnimator.ofInt(progressBar0, "progress", 0, 100);
		topAnimator.setInterpolator(new LinearInterpolator());

		int topWidth = getResources().getDimensionPixelSize(R.dimen.alter_width_top);
		int middleWidth = getResources().getDimensionPixelSize(R.dimen.alter_height);
		int bottomWidth = getResources().getDimensionPixelSize(R.dimen.alter_width_bottom);
		final int totalWidth = topWidth + middleWidth + bottomWidth;

		// Example: lengths of 100, 50 and 50 px with duration 120000 give 60000, 30000 and 30000
		// ms; integer division can leave the sum a few ms under duration.
		final long windowDurationTop = (topWidth * duration) / totalWidth;
		final long windowDurationMiddle = (middleWidth * duration) / totalWidth;
		final long windowDurationBottom = (bottomWidth * duration) / totalWidth;

		topAnimator.setDuration(windowDurationTop);
		animatorsList.add(topAnimator);

		ObjectAnimator middleAnimator =
			ObjectAnimator.ofInt(progressBar1, "progress", 0, 100);
		middleAnimator.setInterpolator(new LinearInterpolator());
		middleAnimator.setDuration(windowDurationMiddle);
		animatorsList.add(middleAnimator);

		// The bottom bar stops at 80, so the display never looks complete before a result arrives;
		// loadTransformedImage then sets all three to 100.
		ObjectAnimator bottomAnimator =
			ObjectAnimator.ofInt(progressBar2, "progress", 0, 80);
		bottomAnimator.setInterpolator(new LinearInterpolator());
		bottomAnimator.setDuration(windowDurationBottom);
		animatorsList.add(bottomAnimator);

		// Each listener stores its bar's play time in whole seconds; a finished bar keeps its last
		// value, so the sum keeps growing through the sequence.
		topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				topElapsed = animation.getCurrentPlayTime() / 1000;
				updateEstimate(text, realDuration, transform);
			}
		});

		middleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				middleElapsed = animation.getCurrentPlayTime() / 1000;
				updateEstimate(text, realDuration, transform);
			}
		});

		bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				bottomElapsed = animation.getCurrentPlayTime() / 1000;
				updateEstimate(text, realDuration, transform);
			}
		});

		ObjectAnimator[] manyAnimators = animatorsList.toArray(new ObjectAnimator[animatorsList.size()]);
		animatorSet = new AnimatorSet();
		// Plays top, then middle, then bottom.
		animatorSet.playSequentially(manyAnimators);
		animatorSet.start();
	}

	/**
	 * Runs on every animation frame but acts only when the summed seconds reach a new whole
	 * minute. Example: at 61 s, 61 / 60 = 1 is greater than minutesCounted 0, so 60 s come off the
	 * stored estimate, minutesCounted becomes 1, and the text is redrawn for 120 - 61 = 59 s.
	 */
	private void updateEstimate(String text, final int totalDuration, TransformModel transform) {
		totalElapsed = topElapsed + middleElapsed + bottomElapsed;
		if ((totalElapsed / 60) > minutesCounted) {
			TransformModel tr = getTransformModel(getTransformId(transform));
			if (tr != null) {
				// The stored estimate drops 60 s per minute and never goes below 0, so a later
				// applyFilter for the same id restarts with the reduced time.
				final int newEstimate = tr.getEstimatedTime() - 60;
				if (newEstimate >= 0) {
					tr.setEstimatedTime(newEstimate);
					transformIds.put(tr, getTransformId(transform));
					currentTransform = tr;
				}
			}
			minutesCounted++;
			setProgressDescription(text, totalDuration - (int) totalElapsed);
		}
	}

	/**
	 * Shows minutes rounded up plus one: 0 to 59 s shows 1, 60 to 119 s shows 2, 120 s shows 3.
	 * Negative input, once elapsed time passes the estimate, also shows 1. The null check covers
	 * the view being cleared by unbind in onDestroy.
	 */
	private void setProgressDescription(String text, final int totalDuration) {
		Timber.d("totalDuration = " + totalDuration);
		final int minutes = totalDuration / 60;
		String minutesText = "\n" + (minutes >= 1 ? minutes + 1 : 1) + " " + getString(R.string
			.minute_single_text);
		if (text != null && alterProgressDescription != null) {
			alterProgressDescription.setText(text + minutesText);
		}
	}

	/**
	 * Undoes showTransformProgress: bars back to 0, overlay hidden, the next button enabled again,
	 * and the animation cancelled so no listener rewrites the text afterwards.
	 */
	final void hideProgress() {
		progressBar0.setProgress(0);
		progressBar1.setProgress(0);
		progressBar2.setProgress(0);
		alterProgressLayout.setVisibility(View.GONE);
		FilterFragment fragment =
			(FilterFragment) getSupportFragmentManager()
				.findFragmentByTag(AppConstants.filterFragmentTag);
		if (fragment != null) {
			fragment.enableNextButton();
		}
		if (animatorSet != null && animatorSet.isStarted()) {
			animatorSet.cancel();
		}
	}

	/**
	 * Hides the upload bar and shows the loading indicator instead.
	 */
	@Override public void onBitmapCleared() {
		uploadProgressLayout.setVisibility(View.GONE);
		loadProgressLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * While a transform is pending the press is ignored, which also covers the Up arrow; otherwise
	 * back stack entries are popped before the activity itself closes.
	 */
	@Override public void onBackPressed() {
		if (pendingTransform == null) {
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
				return;
			}
			super.onBackPressed();
		}
	}

	@BindView(R.id.lbl_progress_top) ProgressBar progressBar0;
	@BindView(R.id.lbl_progress_middle) ProgressBar progressBar1;
	@BindView(R.id.lbl_progress_bottom) ProgressBar progressBar2;
	/**
	 * Overlay holding the three bars and the text; shown by showTransformProgress and
	 * sendTransformRequest, hidden by hideProgress.
	 */
	@BindView(R.id.bale_progress) LinearLayout alterProgressLayout;
	@BindView(R.id.alterProgressDescription) RobotoTextView alterProgressDescription;
	@BindView(R.id.upload_progress) ProgressBar uploadProgress;
	@BindView(R.id.upload_progress_linear) LinearLayout uploadProgressLayout;
	@BindView(R.id.load_progress_layout) LinearLayout loadProgressLayout;
	/**
	 * Shown by showConnectError; tryReload hides it and restarts the server lookup.
	 */
	@BindView(R.id.apply_filter_error) LinearLayout applyFilterError;
	@BindView(R.id.connect_error_text) RobotoTextView connectErrorText;

	/**
	 * Server id of the uploaded picture; it stays 0 until uploadImage succeeds, and applyFilter
	 * turns down every selection while it is 0.
	 */
	int uploadId = 0;
	/**
	 * The style last chosen; handleImageReceived and onTransformFailed pair it with uploadId to
	 * know which result belongs on screen.
	 */
	int currentFilterId = 0;
	TransformModel currentTransform = null;

	/**
	 * Returns true when the selection was handled. The result is false before an upload id exists,
	 * or when a different request is already pending.
	 * It is false too for a custom style still uploading.
	 */
	public boolean applyFilter(FilterModel style) {
		if (uploadId != 0) {
			Timber.d("filter model style id = " + style.getFilterId());
			int mCurrentFilterId = style.getFilterId();
			// Integer.MIN_VALUE marks the entry for adding a custom style: instead of a transform,
			// the image picker opens, and the method reports the selection as handled.
			if (mCurrentFilterId == Integer.MIN_VALUE) {
				loadProgressLayout.setVisibility(View.GONE);
				hideProgress();
				// Above API 22 the picker opens at once only when WRITE_EXTERNAL_STORAGE is
				// granted; otherwise READ_EXTERNAL_STORAGE is requested and
				// onRequestPermissionsResult opens the picker on a grant. Below API 23 there are
				// no runtime permissions to check.
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission
					.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					//this part of code will call if permission is already exist and current SDK is greater than 22
					openImagePicker();
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					//this part of code will call if permission is not exist and current SDK is greater than 22
					// then it will show request permission dialog
					requestStoragePermission();
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					//this part of code will call if current SDK is less than 23
					openImagePicker();
				}
				return true;
			}
			// A negative id marks a custom style still uploading, which has no server id to transform.
			if (mCurrentFilterId >= 0) {
				// Equality of TransformModel lets this fresh instance find an entry stored for the
				// same style and upload.
				TransformModel mCurrentTransform = new TransformModel(mCurrentFilterId, uploadId);

				if (transformIds.containsKey(mCurrentTransform)) {
					int trId = transformIds.get(mCurrentTransform);
					// Finished before: the cached URL is shown with no server call.
					if (transformedUrls.containsKey(trId)) {
						String url = transformedUrls.get(trId);
						loadTransformedImage(url);
						hideProgress();
						currentFilterId = mCurrentFilterId;
						return true;
					} else {
						// Id known but no result yet: the server is asked for its state and the
						// progress restarts from the stored model, whose estimate updateEstimate
						// may have lowered; the freshly built model is used if no stored one
						// matches.
						TransformModel transform = getTransformModel(transformIds.get(mCurrentTransform));
						if (transform == null) {
							transform = mCurrentTransform;
						}
						fetchTransformInfo(trId);
						startTransformation(getString(R.string.wait_transformation_text), transform);
						currentFilterId = mCurrentFilterId;
						return true;
					}
				} else {
					// New pair: sent only when nothing else is pending, otherwise execution falls
					// through to false. No id is stored here; transformIds gets it only through
					// storeTransformId.
					if (pendingTransform == null) {
						setPendingTransform(mCurrentTransform);
						sendTransformRequest(mCurrentTransform, "");
						currentFilterId = mCurrentFilterId;
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * OK sends the delete over the socket and removes the style at modelPosition from the
	 * fragment; Cancel only closes the dialog.
	 */
	public void showDeleteDialog(FilterModel filterModel, int modelPosition) {
		final Dialog dialog = new Dialog(PictureActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delete_style);
		Button ok = (Button) dialog.findViewById(R.id.style_delete_ok_button);
		Button cancel = (Button) dialog.findViewById(R.id.style_delete_cancel_button);
		ok.setOnClickListener(v -> deleteStyle(filterModel,
		                                       modelPosition,
		                                       dialog,
		                                       v));
		cancel.setOnClickListener(v -> dismissDialog(dialog, v));
		dialog.show();
	}

	/**
	 * The fragment's list changes at once, without waiting for any server answer.
	 */
	private void deleteStyle(FilterModel filterModel, int modelPosition, Dialog dialog, View v) {
		sendDeleteStyle(filterModel.getFilterId());
		FilterFragment fragment =
			(FilterFragment) getSupportFragmentManager()
				.findFragmentByTag(AppConstants.filterFragmentTag);
		if (fragment != null) {
			fragment.removeStyle(filterModel, modelPosition);
		}
		dialog.dismiss();
	}

	static void dismissDialog(Dialog dialog, View v) {
		dialog.dismiss();
	}

	/**
	 * Sends the style id as a string with the user id and expects no reply. If building the JSON
	 * throws, the partly filled object is still emitted.
	 */
	private void sendDeleteStyle(int filterId) {
		final JSONObject obj = new JSONObject();
		try {
			JSONObject prm = new JSONObject();
			prm.put("style_id", String.valueOf(filterId));
			prm.put("userid", AppConstants.userId);
			obj.put("operation", "StyleDelete");
			obj.put("parameters", prm);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		socketManager.emit("StyleDelete", obj.toString());
		Timber.d("objDeleteStyle = " + obj);
	}

	/**
	 * estimatedTime is accepted here but not used.
	 */
	private void showSendEmailDialog(final TransformModel model, final int estimatedTime) {
		final Dialog dialog = new Dialog(PictureActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The keyboard opens with the dialog so the address field is ready for typing.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setContentView(R.layout.dialog_send_pic_to_email);
		final RobotoEditText email = (RobotoEditText) dialog.findViewById(R.id.email_to_send_pic);
		email.requestFocus();
		LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.ok_button);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String emailText = email.getText().toString().trim();
				// An empty or malformed address keeps the dialog open and shows a toast.
				if (isValidEmail(emailText)) {
					sendTransformRequest(model, emailText);
					// The dismiss listener runs later and would clear the pending state, so it is
					// removed before the request is marked pending.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					setPendingTransform(model);
					startTransformation(getString(R.string.wait_transformation_to_email),
					                    model);
				} else {
					showToast(getString(R.string.invalid_email));
				}
			}
		});
		LinearLayout close = (LinearLayout) dialog.findViewById(R.id.close_dialog);
		close.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Closing releases the request that the failure made the user decide on.
				setPendingTransform(null);
				dialog.dismiss();
			}
		});

		// Dismissal by other means, such as back or a touch outside, also clears the pending
		// state.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				setPendingTransform(null);
			}
		});

		dialog.show();
	}

	/**
	 * Empty or null text is rejected before Android's address pattern is applied.
	 */
	public boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * When the server address equals the connection error marker, only the error panel appears.
	 * Otherwise the file is posted as the multipart part image with the user id, and this activity
	 * is its progress listener; onProgress and onFinished treat a null model as this picture's
	 * upload. A success status stores upload_id, which unlocks applyFilter.
	 */
	public void uploadImage() {
		if (MainActivity.changedUrl.toLowerCase().equals(AppConstants.connectErrorKey)) {
			showConnectError();
		} else {
			uploadProgressLayout.setVisibility(View.VISIBLE);
			uploadProgressLayout.bringToFront();
			ImageUploadService s = ServiceFactory
				.createService(ImageUploadService.class, MainActivity.changedUrl);
			Timber.d("filename in uploadFile = " + pictureFilename);
			File file = new File(pictureFilename);
			Timber.d("file in uploadFile = " + file.getAbsolutePath());
			ProgressRequestBody body = new ProgressRequestBody(file, null, this);
			MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);
			s.uploadImage(RequestBody.create(MediaType.parse("multipart/form-data"), AppConstants.userId), part)
			 .enqueue(new Callback<ResponseBody>() {
				 @Override
				 public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					 try {
						 if(uploadProgressLayout != null){
							 uploadProgressLayout.setVisibility(View.GONE);
						 }
						 // The body is JSON holding a result object; status is read as raw JSON
						 // text, so quotes and backslashes are stripped before comparing, turning
						 // "success" with its quotes into success.
						 JsonObject jsonResponse = new JsonParser()
							 .parse(response.body().string())
							 .getAsJsonObject()
							 .getAsJsonObject("result");
						 Timber.d("result of uploadFile = " + jsonResponse.toString());
						 String status = jsonResponse.get("status")
						                             .toString()
						                             .replace("\\", "")
						                             .replace("\"", "");

						 if (status.toLowerCase().equals("success")) {
							 // Example: an upload_id of 4711 arrives as a JSON number whose text
							 // parses straight to 4711.
							 uploadId = Integer.parseInt(jsonResponse.get("upload_id").toString());
						 } else {
							 Toast.makeText(PictureActivity.this,
							                getString(R.string.content_loading_error_text),
							                Toast.LENGTH_LONG).show();
						 }
					 } catch (IOException e) {
						 // A body that cannot be read counts as a lost connection and shows the
						 // retry panel.
						 e.printStackTrace();
						 showConnectError();
					 }
				 }

				 @Override
				 public void onFailure(Call<ResponseBody> call, Throwable t) {
					 Timber.d("Upload fail = " + t.getMessage());
					 showConnectError();
				 }
			 });
		}
	}

	/**
	 * Looks up the API server address, taken from the alter.lookupUrl system property or a
	 * built-in default, and stores it in MainActivity.changedUrl. Afterwards the filter fragment
	 * is made to exist, the socket connects to the new address, styles are fetched again and the
	 * picture is uploaded again.
	 */
	public void fetchChangedUrl() {
		ApiServerService s =
			ServiceFactory.createService(ApiServerService.class, System.getProperty("alter.lookupUrl", "https://api-server.example/"));
		s.fetchApiServer().enqueue(new Callback<ResponseBody>() {
			@Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// An error status comes with no body: the lookup failed like an unreachable server.
				if (response.body() == null) {
					showConnectError();
					return;
				}
				try {
					// The url field is read as raw JSON text, so its quotes are removed.
					MainActivity.changedUrl = new JsonParser().parse(response.body().string())
					                                          .getAsJsonObject()
					                                          .get("url")
					                                          .toString()
					                                          .replace("\"", "");
					// A slash is added when missing, turning host/api into host/api/ before it is
					// used for services and the socket.
					if (!MainActivity.changedUrl.endsWith("/")) {
						MainActivity.changedUrl = MainActivity.changedUrl + "/";
					}
					// onCreate already added the filter fragment; adding it again would reload the
					// picture and upload it a second time.
					if (getSupportFragmentManager().findFragmentByTag(AppConstants.filterFragmentTag) == null) {
						showFilterFragment();
					}
					// The socket connects before fetchStyles emits, so the style request goes to
					// the new address.
					socketManager.connect(MainActivity.changedUrl);
					fetchStyles();
					uploadImage();
				} catch (IOException e) {
					e.printStackTrace();
					showConnectError();
				}
			}

			@Override public void onFailure(Call<ResponseBody> call, Throwable t) {
				Timber.d("getChangedUrl fail = " + t.getMessage());
				showConnectError();
			}
		});
	}

	/**
	 * Uploads a picked image as a custom style. A local FilterModel with a negative id (-1 for the
	 * first custom style, -2 for the next) is added to the fragment at once so its progress shows,
	 * and the negative id makes applyFilter ignore it; a successful upload then requests the style
	 * list again.
	 */
	public void uploadStyle(final String filePath, final String name) {
		if (MainActivity.changedUrl.toLowerCase().equals(AppConstants.connectErrorKey)) {
			showConnectError();
		} else {
			uploadProgressLayout.setVisibility(View.VISIBLE);
			uploadProgressLayout.bringToFront();
			ImageUploadService s = ServiceFactory
				.createService(ImageUploadService.class, MainActivity.changedUrl);
			File file = new File(filePath);
			RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), AppConstants.userId);
			RequestBody styleTag = RequestBody.create(MediaType.parse("multipart/form-data"), "style");

			//UPDATE CUSTOM STYLE COUNT
			int customStyleCount = preferences.getInt("custom_style_count", 0);
			SharedPreferences.Editor edit = preferences.edit();
			customStyleCount++;
			// commit writes synchronously, so the next pick reads the raised value.
			edit.putInt("custom_style_count", customStyleCount).commit();

			FilterModel model = new FilterModel(-customStyleCount, name, filePath);
			model.setProgress(0);
			FilterFragment fragment =
				(FilterFragment) getSupportFragmentManager()
					.findFragmentByTag(AppConstants.filterFragmentTag);

			ProgressRequestBody requestBody;
			// With the fragment present, it receives the upload's progress for its tile; otherwise
			// this activity listens, and onProgress forwards to a fragment if one exists by then.
			if (fragment != null) {
				requestBody = new ProgressRequestBody(file, model, fragment);
				fragment.addStyle(model);
			} else {
				requestBody = new ProgressRequestBody(file, model, this);
			}

			MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
			RequestBody requestNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), name);

			// Four parts: user id, image, the fixed tag style, and the display name.
			s.uploadImage(userId, part, styleTag, requestNameBody)
			 .enqueue(new Callback<ResponseBody>() {
				 @Override
				 public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					 try {
						 if (uploadProgressLayout != null) {
							 uploadProgressLayout.setVisibility(View.GONE);
						 }
						 JsonObject jsonResponse = new JsonParser()
							 .parse(response.body().string())
							 .getAsJsonObject()
							 .getAsJsonObject("result");
						 Timber.d("result of uploadStyle = " + jsonResponse.toString());
						 String status = jsonResponse.get("status")
						                             .toString()
						                             .replace("\\", "")
						                             .replace("\"", "");

						 if (status.toLowerCase().equals("success")) {
							 fetchStyles();
						 } else {
							 Toast.makeText(PictureActivity.this,
							                getString(R.string.content_loading_error_text),
							                Toast.LENGTH_LONG).show();
						 }
					 } catch (IOException e) {
						 e.printStackTrace();
					 }
				 }

				 @Override
				 public void onFailure(Call<ResponseBody> call, Throwable t) {
					 Timber.d("Upload fail = " + t.getMessage());
				 }
			 });
		}
	}

	/**
	 * Shows the overlay with the generic wait text, then emits TransformImage with style and
	 * upload ids as strings, the user id and the platform name. Optional fields: a priority when
	 * the paused-task preference is set, an email when the address is longer than one character,
	 * and push fields when Firebase has a device token. This activity is passed as listener for
	 * the answer.
	 */
	private void sendTransformRequest(TransformModel model, String email) {
		final JSONObject obj = new JSONObject();
		try {
			loadProgressLayout.setVisibility(View.GONE);
			alterProgressLayout.setVisibility(View.VISIBLE);
			alterProgressDescription.setText(getString(R.string.wait_transformation_text));
			if (animatorSet != null && animatorSet.isStarted()) {
				animatorSet.cancel();
			}
			progressBar0.setProgress(0);
			progressBar1.setProgress(0);
			progressBar2.setProgress(0);
			alterProgressLayout.bringToFront();

			JSONObject prm = new JSONObject();
			prm.put("style_id", String.valueOf(model.getStyleId()));
			prm.put("upload_id", String.valueOf(model.getUploadId()));
			prm.put("userid", AppConstants.userId);
			prm.put("os", "Android");
			boolean isPausedTask = preferences.getBoolean(AppConstants.aboutTaskKey, false);
			if (isPausedTask) {
				prm.put("priority", "-15");
			}
			// applyFilter passes an empty string, which sends no email field.
			if (email.length() > 1) {
				prm.put("email", email);
			}
			String devicetoken = FirebaseInstanceId.getInstance().getToken();

			if (devicetoken != null) {
				prm.put("devicetoken", devicetoken);
				prm.put("icon", "white_logo_copy");
				prm.put("sound", "notification_sound");
			}

			obj.put("operation", "TransformImage");
			obj.put("parameters", prm);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		socketManager.emitWithListener("TransformImage", obj.toString(), this);
		Timber.d("objTransformImage = " + obj);
	}

	/**
	 * An empty message means success and shows the fragment's content; a non-empty one is shown as
	 * the fragment's error, posted to the UI thread.
	 */
	@Override public void onStylesLoaded(final String message) {
		if (message.length() < 1) {
			FilterFragment fragment =
				(FilterFragment) getSupportFragmentManager()
					.findFragmentByTag(AppConstants.filterFragmentTag);
			if (fragment != null) {
				fragment.showContent();
			}
		} else {
			runOnUiThread(() -> displayError(message));
		}
	}

	final void displayError(String error) {
		FilterFragment fragment =
			(FilterFragment) getSupportFragmentManager()
				.findFragmentByTag(AppConstants.filterFragmentTag);
		if (fragment != null) {
			fragment.showError(error);
		}
	}

	@Override public void onTransformationsLoaded(List<TransformInfoRowModel> transformInfoList,
	                                              String errorText) {
	}

	/**
	 * An empty message means success with transformId and url; any other message is handled as a
	 * failure. Both are posted to the UI thread because they touch views and the caches.
	 */
	@Override public void onTransformResult(final int transformId,
	                                        final String url,
	                                        final String message,
	                                        final int estimatedTime,
	                                        final boolean hasDeviceToken) {
		if (message.length() < 1) {
			runOnUiThread(() -> handleImageReceived(transformId,
			                                        hasDeviceToken,
			                                        url));
		} else {
			runOnUiThread(() -> onTransformFailed(transformId,
			                                      estimatedTime,
			                                      message));
		}
	}

	/**
	 * First the pending request is released if this id belongs to it. Then the URL is cached
	 * whenever the id is known, but shown only when it belongs to the style now selected with the
	 * current upload. Example: pick style 3, then style 5; style 3's result is cached while the
	 * screen keeps waiting for style 5.
	 */
	private void handleImageReceived(int transformId, boolean hasDeviceToken, String url) {
		Timber.d("onImageReceived");
		if (pendingTransform != null && pendingTransform.equals(getTransformModel(transformId))) {
			// hasDeviceToken decides whether currentTransformId is cleared as well, see
			// updatePendingTransform.
			updatePendingTransform(null, hasDeviceToken);
		}
		// An id missing from transformIds, such as one removed by handleTransformInfoError, gets
		// no cache entry.
		if (transformIds.containsValue(transformId)) {
			TransformModel currentTransform = new TransformModel(currentFilterId,
			                                                     uploadId);
			transformedUrls.put(transformId, url);
			Integer trId = transformIds.get(currentTransform);
			Timber.d("trId = " + trId);
			Timber.d("transformId = " + transformId);
			if (trId != null && trId == transformId) {
				updatePendingTransform(null, hasDeviceToken);
				loadTransformedImage(url);
			}
		}
	}

	/**
	 * Ends the progress display before reacting to the error.
	 */
	private void onTransformFailed(int errorCode, int estimatedTime, String message) {
		loadProgressLayout.setVisibility(View.GONE);
		hideProgress();
		// The refused or failed request is no longer pending, so other styles can be selected.
		setPendingTransform(null);

		// A failure carries its error code in onTransformResult's transformId argument. Code 12
		// offers delivery by email instead of showing the message in a toast.
		if (errorCode == 12) {
			// send to email
			TransformModel transform = new TransformModel(currentFilterId, uploadId);
			showSendEmailDialog(transform, estimatedTime);
		} else {
			// Other errors show the server's message with its quotes removed.
			Toast.makeText(PictureActivity.this, message.replace("\"", ""), Toast.LENGTH_LONG)
			     .show();
		}
	}

	/**
	 * Stops the animation and fills all three bars, then loads the URL as a bitmap through Glide,
	 * drawing a thumbnail at a tenth of the size first, at high priority.
	 */
	private void loadTransformedImage(final String url) {
		if (animatorSet != null && animatorSet.isStarted()) {
			animatorSet.cancel();
		}
		progressBar0.setProgress(100);
		progressBar1.setProgress(100);
		progressBar2.setProgress(100);
		Glide.with(this)
		       .load(url)
		       .asBitmap()
		       .thumbnail(0.1f)
		       .priority(Priority.HIGH)
		       .listener(new RequestListener<String, Bitmap>() {
			       @Override
			       public boolean onException(Exception e,
			                        String model,
			                        Target<Bitmap> target,
			                        boolean isFirstResource) {

				       // Failures are sent to the crash logger as well as the debug log.
				       CrashLogger.reportAssertion("EXCEPTION on load glide = " + e);

				       Timber.d("EXCEPTION on load glide = " + e);

				       // A failed load is not retried here; selecting the style again loads the
				       // stored URL anew.
				       loadProgressLayout.setVisibility(View.GONE);
				       hideProgress();

				       // True tells Glide the failure is handled, so the target's own error
				       // handling is skipped.
				       return true;
			       }

			       @Override
			       public boolean onResourceReady(Bitmap resource,
			                        String model,
			                        Target<Bitmap> target,
			                        boolean isFromMemoryCache,
			                        boolean isFirstResource) {
				       // The result becomes currentBitmap, so saving stores the transformed image;
				       // returning false lets Glide set it on photoImageView.
				       currentBitmap = resource;
				       loadProgressLayout.setVisibility(View.GONE);
				       hideProgress();
				       return false;
			       }
		       })
		       .into(photoImageView);
	}

	/**
	 * Emits a Styles request carrying only the user id, with this activity as listener; called
	 * from onCreate, after each server lookup and after each successful custom style upload.
	 */
	public void fetchStyles() {
		final JSONObject obj = new JSONObject();
		try {
			JSONObject prm = new JSONObject();
			prm.put("userid", AppConstants.userId);
			obj.put("operation", "Styles");
			obj.put("parameters", prm);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		socketManager.emitWithListener("Styles", obj.toString(), this);
		Timber.d("objStyles = " + obj);
	}

	/**
	 * A chooser over a GET_CONTENT intent for any image, with a gallery PICK intent added as an
	 * extra choice; the pick returns to onActivityResult under pickRequestCode, and a failed
	 * launch shows a toast.
	 */
	private void openImagePicker() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoPickerIntent.setType("image/*");

		Intent getContentIntent = new Intent(Intent.ACTION_PICK,
		                                     MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// setType alone clears the gallery URI given in the constructor, so KitKat and later set
		// URI and type together; older versions keep only the type.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getContentIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			getContentIntent.setType("image/*");
		}

		Intent pick = Intent.createChooser(photoPickerIntent, "Select Image");
		pick.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { getContentIntent });
		try {
			startActivityForResult(pick, pickRequestCode);
		} catch (Exception e) {
			showToast(getString(R.string.content_loading_error_text));
		}
	}

	/**
	 * Only a successful pick with data goes on. The filesystem path from PathUtils is preferred;
	 * when it is null, the URI's own path is used.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					String pickerPath = PathUtils.getPath(this, data.getData());
					if (pickerPath != null) {
						showStyleNameDialog(pickerPath);
					} else {
						try {
							showStyleNameDialog(uri.getPath());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Asks for the new style's name and uploads the file under it. A blank name becomes the custom
	 * style label plus the next counter value, and a null path shows an error toast instead of
	 * uploading.
	 */
	public void showStyleNameDialog(final String filePath) {
		final Dialog dialog = new Dialog(PictureActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setContentView(R.layout.dialog_style_name);
		final RobotoEditText name = (RobotoEditText) dialog.findViewById(R.id.name_of_new_style);
		name.requestFocus();
		Button ok = (Button) dialog.findViewById(R.id.style_name_ok_button);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String nameString = name.getText().toString().trim();
				if (nameString.length() < 1) {
					int customStyleCount = preferences.getInt("custom_style_count", 0);
					SharedPreferences.Editor edit = preferences.edit();
					customStyleCount++;
					edit.putInt("custom_style_count", customStyleCount).commit();
					nameString = getString(R.string.custom_style_name) +
						" " + String.valueOf(customStyleCount);
				}
				if (filePath != null) {
					uploadStyle(filePath, nameString);
				} else {
					showToast(getString(R.string.content_loading_error_text));
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Hides the upload bar and shows the retry panel; view exceptions, such as after unbinding,
	 * are logged instead of thrown.
	 */
	final void showConnectError() {
        try {
            uploadProgressLayout.setVisibility(View.GONE);
            applyFilterError.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Timber.d("Exception on showConnectError = " + e);
        }
	}

	/**
	 * Retry action: hides the panel and repeats the server lookup, which reconnects, reloads
	 * styles and uploads again.
	 */
	@OnClick void tryReload() {
		applyFilterError.setVisibility(View.GONE);
		fetchChangedUrl();
	}

	/**
	 * A null model means the picture upload and updates the bar on the UI thread; a style model
	 * goes to the fragment on the calling thread.
	 */
	@Override public void onProgress(final int percentage, FilterModel filterModel) {
		if (filterModel == null) {
			runOnUiThread(() -> setUploadProgress(percentage));
		} else {
			FilterFragment fragment =
				(FilterFragment) getSupportFragmentManager()
					.findFragmentByTag(AppConstants.filterFragmentTag);
			if (fragment != null) {
				fragment.onProgress(percentage, filterModel);
			}
		}
	}

	private void setUploadProgress(int percentage) {
		if (uploadProgressLayout != null) {
			uploadProgressLayout.setVisibility(View.VISIBLE);
			uploadProgress.setProgress(percentage);
		}
	}

	/**
	 * Hides the upload bar after any failed upload, picture or style.
	 */
	@Override public void onFailure(FilterModel filterModel) {
		runOnUiThread(() -> hideUploadProgress());
	}

	final void hideUploadProgress() {
		if (uploadProgressLayout != null) {
			uploadProgressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * For the picture the bar shows full rather than hiding; the response handler in uploadImage
	 * hides it. For a style the fragment's tile is set to 100.
	 */
	@Override public void onFinished(FilterModel filterModel) {
		if (filterModel == null) {
			runOnUiThread(() -> completeUpload());
		} else {
			FilterFragment fragment =
				(FilterFragment) getSupportFragmentManager()
					.findFragmentByTag(AppConstants.filterFragmentTag);
			if (fragment != null) {
				fragment.onProgress(100, filterModel);
			}
		}
	}

	final void completeUpload() {
		if (uploadProgressLayout != null) {
			uploadProgressLayout.setVisibility(View.VISIBLE);
			uploadProgress.setProgress(100);
		}
	}

	public boolean hasTransform(TransformModel transformModel) {
		return transformIds.containsKey(transformModel);
	}

	/**
	 * When the model is the pending one, currentTransformId follows at once so it names the
	 * request in flight.
	 */
	public void storeTransformId(TransformModel transformModel, final int transformId) {
		transformIds.put(transformModel, transformId);
		if (transformModel.equals(pendingTransform)) {
			currentTransformId = transformId;
		}
	}

	/**
	 * The model must be a key, since the stored Integer is unboxed to int.
	 */
	public int getTransformId(TransformModel transformModel) {
		return transformIds.get(transformModel);
	}

	/**
	 * Reverse lookup by linear scan; null when the id is absent. If two keys share an id,
	 * whichever the HashMap iterates first is returned.
	 */
	public TransformModel getTransformModel(final int transformId) {
		if (transformIds == null || !transformIds.containsValue(transformId)) {
			return null;
		}
		for (Map.Entry<TransformModel, Integer> entry : transformIds.entrySet()) {
			TransformModel key = entry.getKey();
			if (transformId == entry.getValue()) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Request code 1 ties the answer to onRequestPermissionsResult; below API 23 nothing is
	 * requested.
	 */
	public void requestStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//Ask for permission
			requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE },
			                   1);
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode,
	                                                 String[] permissions,
	                                                 int[] grantResults) {
		// Only a grant opens the picker; a denial leaves the style list without a message.
		if (requestCode == 1) {
			//Permission granted
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openImagePicker();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Posted so dialog and network callbacks can call it from any thread.
	 */
	private void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				Toast.makeText(PictureActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks for the state of a known transform; the id goes out as a number, unlike the string ids
	 * in TransformImage.
	 */
	private void fetchTransformInfo(int transformId) {
		final JSONObject jsonObject = new JSONObject();

		try {
			JSONObject prm = new JSONObject();
			prm.put("id", transformId);

			jsonObject.put("operation", "TransformInfo");
			jsonObject.put("parameters", prm);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		socketManager.emitWithListener("TransformInfo", jsonObject.toString(), this);
	}

	/**
	 * Forgets a transform the server reports as failed, so a later applyFilter for that style
	 * sends a new request. When it was the pending one, the first block removes it and clears the
	 * pending state and progress; the second check then finds nothing unless another key held the
	 * same id, so one toast appears.
	 */
	public void handleTransformInfoError(TransformInfoRowModel info) {
		if (pendingTransform != null) {
			Integer trId = transformIds.get(pendingTransform);
			// trId is null while the pending transform has no id stored yet.
			if (trId != null && info.getTransformId() == trId) {
				transformIds.remove(pendingTransform);
				setPendingTransform(null);
				hideProgress();
				Toast.makeText(PictureActivity.this, "Transformation error", Toast
					.LENGTH_SHORT).show();
			}
		}
		if (transformIds.containsValue(info.getTransformId())) {
			TransformModel model = getTransformModel(info.getTransformId());
			transformIds.remove(model);
			Toast.makeText(PictureActivity.this, "Transformation error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps currentTransformId in step: the stored server id when the model already has one, else
	 * 0, which is also the result of clearing with null.
	 */
	public void setPendingTransform(TransformModel pendingTransform) {
		this.pendingTransform = pendingTransform;
		if (pendingTransform != null && transformIds.containsKey(pendingTransform)) {
			currentTransformId = getTransformId(pendingTransform);
		} else {
			currentTransformId = 0;
		}
	}

	/**
	 * With hasDeviceToken set, only the field changes and currentTransformId keeps its old value,
	 * which PhotoStatusMessageService compares with a push message's transform id.
	 */
	public void updatePendingTransform(TransformModel pendingTransform, boolean hasDeviceToken) {
		if (!hasDeviceToken) {
			setPendingTransform(pendingTransform);
		} else {
			this.pendingTransform = pendingTransform;
		}
	}

	/**
	 * Read from outside the activity; 0 when no id is known.
	 */
	public static int getCurrentTransformId() {
		return currentTransformId;
	}
}
