/*
 * Lets the user pick an image through a gallery chooser, shows it in a crop view, and on a click
 * saves the cropped bitmap and opens PictureActivity with the saved file name. The picked URI is
 * kept in a static field, so it outlives view recreation and fragment instances, and both
 * onViewCreated and onResume load it again. onViewCreated also opens the chooser each time it
 * runs. The chosen image comes back through onActivityResult with request code 3 and then goes to
 * loadImage.
 */
package com.velralix.android.alter.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.util.CrashLogger;
import com.velralix.android.alter.util.ImageSaver;
import com.isseiaoki.simplecropview.CropImageView;

import timber.log.Timber;

public class GalleryExtFragment extends SafeUiFragment {
    // EXTERNAL GALLERY FRAGMENT
    private Unbinder unbinder;
    View rootView;
    @BindView(R.id.cropImageView) CropImageView mCropImageView;
    /**
     * Static, so every instance shares it. loadImage sets it to the URI it loads.
     */
    static Uri imageUri;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_egallery, container, false);
        }
        return  rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("onViewCreated");
        unbinder = ButterKnife.bind(this, view);
        // The crop view does not save or restore its own state; the image comes back instead by
        // reloading imageUri.
        mCropImageView.setSaveFromParentEnabled(false);
        mCropImageView.setSaveEnabled(false);

        if(imageUri != null)
            loadImage(imageUri);

        // Runs on every view creation, including right after a stored image is restored, so coming
        // back to this screen opens the chooser again.
        openImagePicker();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");

        if(imageUri != null)
            loadImage(imageUri);
    }

    public void openImagePicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent galIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType keeps both the content URI and the MIME type, because setType alone
        // clears any data set earlier.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            galIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            galIntent.setType("image/*");
        }

        // ACTION_GET_CONTENT is the main choice, and ACTION_PICK on the media store is added as an
        // extra initial option.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{galIntent});
        try {
            // Started from the activity, so request code 3 comes back unchanged to
            // MainActivity.onActivityResult, which hands the result to this fragment.
            getActivity().startActivityForResult(chooserIntent, 3);
        } catch (Exception e) {
            CrashLogger.reportAssertion("Couldn't start activity to pick image " + e.toString());
            showToast(getString(R.string.content_loading_error_text));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled, and a result without data is ignored.
        if(requestCode == 3) {
            if(data != null){
                Uri uri = data.getData();
                loadImage(uri);
            }
        }
    }

    public void loadImage(Uri uri){
        // The URI is stored before the view check, so a result that arrives while the crop view is
        // not bound is shown on the next onResume or onViewCreated.
        imageUri = uri;
        Timber.d("mCropImageView = " + mCropImageView);
        if(mCropImageView != null){
            // Glide first shows a thumbnail at 10 percent size, then the full bitmap fitted to the
            // center. DiskCacheStrategy.ALL keeps both the source and the transformed result on
            // disk.
            Glide.with(getActivity())
                    .load(uri)
                    .asBitmap()
                    .fitCenter()
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mCropImageView);
        }
    }

    @OnClick public void onTextClick(){
        Bitmap croppedImage = mCropImageView.getCroppedBitmap();
        // A null cropped bitmap means nothing is saved or opened.
        if(croppedImage != null){
            String pictureFileName = ImageSaver.saveImageToPath(croppedImage, getActivity(), true);
            // A failed save gives no file name, and there is no picture to open.
            if (pictureFileName != null)
                openPictureActivity(pictureFileName);
        }
    }

    public void openPictureActivity(String pictureFileName){
        Intent intent = new Intent(getActivity(), PictureActivity.class);
        // PictureActivity receives the saved file name under this key.
        intent.putExtra("picture_filename_intent", pictureFileName);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");
        unbinder.unbind();
        super.onDestroyView();
    }

    private void showToast(final String message){
        final Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and the toast is then skipped.
        if(activity != null)
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
    }

}
