/*
 * Offers sharing, posting to Instagram and saving for the picture named by
 * PictureActivity.getPictureFilename(). Share and post look for the file under that name in
 * cacheDir/images and expose it through a FileProvider content URI. Post sends it straight to the
 * Instagram package when installed and otherwise falls back to the share chooser. Save decodes the
 * cached copy and writes it with ImageSaver on an io thread, then marks the save button as done on
 * the main thread. The presenter is injected in onCreate, attached in onViewCreated and detached
 * in onDestroyView. The click handlers rely on activity, which is set in onAttach and cleared in
 * onDetach.
 */
package com.velralix.android.alter.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velralix.android.alter.AlterApp;
import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.presenter.AboutPresenter;
import com.velralix.android.alter.util.ImageSaver;
import com.velralix.android.alter.util.custom.RippleView;
import com.velralix.android.alter.util.custom.RobotoTextView;

import java.io.File;
import java.io.FileInputStream;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class InstagramFragment extends SafeUiFragment {

    AboutPresenter instagramPresenter;
    String filePath;
    /**
     * Set only while attached; the cast means hosting this fragment in any other Activity type
     * throws ClassCastException.
     */
    PictureActivity activity;
    @BindView(R.id.save_ripple_view) RippleView saveRippleView;
    @BindView(R.id.save_layout) LinearLayout saveLayout;
    @BindView(R.id.cancel_layout) LinearLayout cancelLayout;
    @BindView(R.id.share_layout) LinearLayout shareLayout;
    @BindView(R.id.post_on_instagram_layout) LinearLayout postOnInstagram;
    @BindView(R.id.save_text_view) RobotoTextView saveTextView;
    private Unbinder unbinder;
    private Subscription saveSubscription;

    /**
     * Injects the presenter into instagramPresenter through the app component, before any view is
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlterApp.getAppComponent().plus(
                new InstagramModule()).inject(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instagram_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);

        instagramPresenter.attachView(this);
        // Re-enables the save controls for each new view, since onImageSaved disables them.
        saveLayout.setEnabled(true);
        saveRippleView.setEnabled(true);

        // onViewCreated runs after onAttach, so activity is normally set here; the check guards a
        // context that was not an Activity.
        if(activity != null) {
            activity.setTitleText(getString(R.string.share_fragment_title));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (PictureActivity)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");

        instagramPresenter.detachView(this);
        // A save still running must not reach the views unbound below.
        if (saveSubscription != null)
            saveSubscription.unsubscribe();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Timber.d("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Timber.d("onPause");
        super.onPause();
    }

    @OnClick void setPostOnInstagram() {
        // Only the file name is taken from this path; for example "/storage/pics/a.jpg" resolves
        // to cacheDir/images/a.jpg, which must already exist there.
        filePath = activity.getPictureFilename();

        File newFile = new File(filePath);
        File internalFiles = activity.getCacheDir();
        File publicPath = new File(internalFiles,
                "images");
        File mediaFile = new File(publicPath, newFile.getName());

        // The authority must match a FileProvider declared by the app, and the file must lie under
        // one of its configured paths, or this call throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity,
                "com.velralix.android.alter.fileprovider",
                mediaFile);

        if(isInstagramInstalled()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    uri);
            // Limiting the intent to this package sends the image to Instagram directly, without a
            // chooser.
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } else {
            setShareLayout();
        }
    }

    @OnClick void setShareLayout() {
        filePath = activity.getPictureFilename();

        File newFile = new File(filePath);
        File internalFiles = activity.getCacheDir();
        File publicPath = new File(internalFiles,
                "images");
        File mediaFile = new File(publicPath, newFile.getName());

        Uri uri = FileProvider.getUriForFile(activity,
                "com.velralix.android.alter.fileprovider",
                mediaFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lists every app that accepts ACTION_SEND with an image type.
        startActivity(
                Intent.createChooser(shareIntent,
                        getString(R.string.share_to_text)));
    }

    @OnClick void setSaveLayout() {
        saveImage();
    }

    private void saveImage() {
        filePath = activity.getPictureFilename();

        // The single null item only triggers the chain. The first map ignores it and loads the
        // cached bitmap, and the second map saves that bitmap, both on an io thread. Only
        // onImageSaved runs on the main thread, where it can touch views. The subscription is kept
        // so onDestroyView can cancel it.
        saveSubscription = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).map(new Func1<Bitmap, Object>() {
            @Override
            public Bitmap call(Bitmap s) {
                return loadCachedBitmap(filePath);
            }
        }).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object s) {
                return ImageSaver.saveImageToPath(
                        (Bitmap)s, activity.getApplicationContext(), false);
            }
        }).subscribeOn(
                Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImageSaved);
    }

    void onImageSaved(Object fileName) {
        // A failed save gives no file name; nothing is reported and the button stays usable.
        if (fileName == null) return;
        Toast.makeText(activity, "image saved", Toast.LENGTH_LONG).show();
        // After a save, filePath points to the file ImageSaver wrote last.
        filePath = ImageSaver.lastImageFile.getAbsolutePath();
        saveTextView.setText(getString(R.string.saved_text));
        saveTextView.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
        // Disables both save controls so the same picture is not saved twice from this view.
        saveLayout.setEnabled(false);
        saveRippleView.setEnabled(false);
    }

    /**
     * Decodes the same cacheDir/images copy that the share paths use. A missing or unreadable file
     * is caught and printed, and decodeStream also returns null for undecodable data, so the
     * caller can receive null.
     */
    private Bitmap loadCachedBitmap(String filePath) {
        Bitmap bitmap = null;

        try {
            File newFile = new File(filePath);
            File internalFiles = activity.getCacheDir();
            File publicPath = new File(internalFiles,
                    "images");
            File mediaFile = new File(publicPath, newFile.getName());

            FileInputStream fis = new FileInputStream(mediaFile);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @OnClick void setCancelLayout() {
        activity.finish();
    }

    private boolean isInstagramInstalled(){
        boolean installed;
        try{
            // getApplicationInfo throws NameNotFoundException when no package with that name is
            // visible, which is taken as not installed.
            getActivity().getPackageManager().getApplicationInfo("com.instagram.android", 0);
            installed = true;
        }catch(PackageManager.NameNotFoundException e){
            installed= false;
        }
        return installed;
    }
}
