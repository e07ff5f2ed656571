/*
 * Shows the user's transformations as a list: it sends a "Transformations" request over the
 * injected SocketManager with itself as listener, and the result switches the screen among the
 * loading, list, empty and error layouts, with filterReadyTransformations keeping only rows of
 * status 2 or 3. Row actions from TransformAdapter save or share an image; when a row has no local
 * file yet, an Rx pipeline downloads it through Glide on the io scheduler and finishes on the main
 * thread. A retry click checks connectivity with a ping off the main thread before reloading, and
 * pendingReload lets reloadIfPending trigger a single reload each time it is set.
 */
package com.velralix.android.alter.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.velralix.android.alter.AlterApp;
import com.velralix.android.alter.R;
import com.velralix.android.alter.api.SocketManager;
import com.velralix.android.alter.api.TransformListener;
import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;
import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.adapter.TransformActionListener;
import com.velralix.android.alter.ui.adapter.TransformAdapter;
import com.velralix.android.alter.ui.presenter.SettingsPresenter;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.util.ImageSaver;
import com.velralix.android.alter.util.custom.RobotoTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * {@link Fragment} that represents all transformations page.
 */

public class AllTransformationsFragment extends SafeUiFragment implements TransformListener, TransformActionListener {

    @Inject
    SocketManager transformationsApi;

    @Inject
    SettingsPresenter transformationsPresenter;

    @BindView(R.id.fragment_all_recycler_view)
    RecyclerView allTransformationsRecycler;

    @BindView(R.id.fragment_all_empty_layout)
    LinearLayout emptyDataLayout;

    @BindView(R.id.load_progress_layout)
    LinearLayout loadProgressLayout;

    @BindView(R.id.load_progress)
    ProgressBar loadProgress;

    @BindView(R.id.fragment_all_empty_description)
    RobotoTextView emptyDataDescription;

    @BindView(R.id.fragment_all_error_layout)
    LinearLayout errorDataLoadLayout;

    TransformAdapter transformationsAdapter;

    MainActivity mainActivity;

    private Unbinder unbinder;

    View rootView;

    /**
     * Starts true so the first reloadIfPending call reloads; refreshTransformations sets it true
     * again after a successful reconnect.
     */
    boolean pendingReload = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlterApp.getAppComponent().plus(new FragmentModule()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again when the view is recreated, so
        // the same hierarchy is reused instead of reinflated.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_all_transformations, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("onViewCreated");
        // Binding runs on every onViewCreated because onDestroyView unbinds; the bound view fields
        // must not be used between those two calls.
        unbinder = ButterKnife.bind(this, view);
        loadProgress.getIndeterminateDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.MULTIPLY);
        showLoadingView();
        // The activity-wide changedUrl is lowercased and compared with connectErrorKey; on a match
        // no request is sent and the error layout replaces the spinner, otherwise the spinner
        // stays until the result arrives.
        if (MainActivity.changedUrl.toLowerCase().equals(AppConstants.connectErrorKey)) {
            showErrorView();
        } else {
            loadTransformations();
        }
        allTransformationsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        transformationsAdapter = new TransformAdapter(getContext(), getActivity().getLayoutInflater(), this);
        allTransformationsRecycler.setAdapter(transformationsAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Any Activity host is cast to MainActivity, so the fragment must be attached to a
            // MainActivity; a non-Activity context leaves mainActivity null.
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Cleared on detach so the click handler that checks mainActivity for null does nothing
        // afterwards.
        mainActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Posts to the UI thread so it can be called from socket or download callbacks; when the
     * fragment has no activity the toast is skipped.
     */
    void showToast(final String text) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds {"operation":"Transformations","parameters":{"userid":...}}; a JSONException is only
     * logged and the request is still emitted with whatever was put. Because this fragment is
     * passed as the listener, the answer comes back through onTransformationsLoaded.
     */
    private void loadTransformations() {
        JSONObject objTransformList = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("userid", AppConstants.userId);

            objTransformList.put("operation", "Transformations");
            objTransformList.put("parameters", params);
        } catch (JSONException e) {
            Timber.d("JSONException = " + e);
            e.printStackTrace();
        }
        transformationsApi.emitWithListener("Transformations", objTransformList.toString(), this);
        Timber.d("objTransformList = " + objTransformList);
    }

    /**
     * Transform results and style lists are not used on this screen; these empty bodies only
     * satisfy TransformListener.
     */
    @Override
    public void onTransformResult(int transformId, String url, String errorMessage, int estimateTime, boolean hasDeviceToken) {
    }

    @Override
    public void onStylesLoaded(String message) {
    }

    @Override
    public void onTransformationsLoaded(List<TransformInfoRowModel> transformations, String message) {
        // Success needs a non-null list and an empty message; a null list, or a list with a
        // non-empty message, only shows the message as a toast and leaves the current layout as it
        // is.
        if (transformations != null && message.length() < 1) {
            // The result may arrive off the UI thread, so view updates are posted to it.
            // They are dropped if the user has left the fragment by then.
            runWhenReady(AllTransformationsRunnable.create(this, transformations));
        } else {
            showToast(message);
        }
    }

    /**
     * Keeps rows whose status is 2 or 3 in their original order; for statuses [1, 2, 3, 0] two
     * rows remain. An empty result leads showTransformations to the empty layout.
     */
    void filterReadyTransformations(List<TransformInfoRowModel> transformations) {
        List<TransformInfoRowModel> readyTransformations = new ArrayList<>();
        for (int i = 0; i < transformations.size(); i++) {
            if ((transformations.get(i).getStatus() == 2) || (transformations.get(i).getStatus() == 3)) {
                readyTransformations.add(transformations.get(i));
            }
        }
        showTransformations(readyTransformations);
    }

    @Override
    public void onSave(TransformInfoRowModel transformInfoRow) {
        // The create and map steps run on the io scheduler because preparing the save leads to
        // downloadImage, which blocks on the Glide future; the final toast action is delivered on
        // the main thread.
        Observable.create(TransformInfoSaveAction.create(transformInfoRow)).map(RowMapperFunction.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SavedToastAction.create(this));
    }

    /**
     * Emits the row once and calls neither onCompleted nor onError, so the subscriber sees exactly
     * one item.
     */
    static void subscribeSave(TransformInfoRowModel transformInfoRow, Subscriber subscriber) {
        subscriber.onNext(transformInfoRow);
    }

    /**
     * Downloads into a new picture file (createCacheFile false) and returns its absolute path, or
     * an empty string when the download or copy fails.
     */
    Object prepareForSave(TransformInfoRowModel transformInfoRow) {
        return downloadImage(transformInfoRow, false);
    }

    /**
     * The argument is not read; only the saved_text string is shown.
     */
    void showSavedToast(Object obj) {
        showToast(getString(R.string.saved_text));
    }

    /**
     * Blocks on the Glide FutureTarget until the image file is available, then copies it to a new
     * picture file or cache file, stores the destination path on the row so later share clicks
     * skip the download, and has ImageSaver scan it. Returns that absolute path, or "" when any
     * step throws.
     */
    private String downloadImage(TransformInfoRowModel row, boolean createCacheFile) {
        String filePath = "";
        FutureTarget<File> future =
                Glide.with(getContext())
                        .load(row.getUrl())
                        .downloadOnly(10000, 10000);
        File cacheFile;
        try {
            cacheFile = future.get();
            File outFile;
            // Save passes false and both share paths pass true, since shared files are later
            // exposed from the cache through FileProvider.
            if (!createCacheFile) {
                outFile = ImageSaver.createPictureFile(getString(R.string.app_name));
            } else {
                outFile = ImageSaver.createCacheFile(getContext());
            }

            row.setFilePath(outFile.getAbsolutePath());
            ImageSaver.copyFile(cacheFile, outFile);
            ImageSaver.scanMediaFile(outFile, getContext());
            filePath = outFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, an adapter refresh is queued to run once the fragment's UI is ready.
            runWhenReady(AdapterRefreshRunnable.create(this));
        }
        return filePath;
    }

    /**
     * Must run on the main thread after onViewCreated has created the adapter.
     */
    final void refreshAdapter() {
        transformationsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInstagramClick(TransformInfoRowModel row) {
        if (row.getFilePath() != null && row.getFilePath().length() > 0) {
            File media = new File(row.getFilePath());
            File imagePath = new File(getContext().getCacheDir(), "images");
            new File(imagePath, media.getName());
            Uri contentUri = Uri.parse("file://" + row.getFilePath());
            // When the package named here is not installed, the general chooser of onShareClick is
            // used instead.
            if (isPackageInstalled("com.instagram.android")) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            } else {
                onShareClick(row);
            }
        } else {
            Observable.create(TransformInfoInstagramAction.create(row)).map(RowInstagramFunction.create(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RowStringAction.create(this, row));
        }
    }

    static void subscribeShare(TransformInfoRowModel transformInfoRow, Subscriber subscriber) {
        subscriber.onNext(transformInfoRow);
    }

    /**
     * Downloads to a cache file so the share can go through the FileProvider authority.
     */
    String prepareForShare(TransformInfoRowModel transformInfoRow) {
        return downloadImage(transformInfoRow, true);
    }

    void shareCachedFile(TransformInfoRowModel row, String path) {
        File media = new File(path);
        File imagePath = new File(getContext().getCacheDir(), "images");
        // The content URI is built for a file of the same name under getCacheDir()/images, so the
        // path passed in must name a file in that directory for the provider to serve it.
        File newFile = new File(imagePath, media.getName());
        Timber.d("file.getName() = " + media.getName());
        Uri contentUri = FileProvider.getUriForFile(getContext(), "com.velralix.android.alter.fileprovider", newFile);
        if (isPackageInstalled("com.instagram.android")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } else {
            onShareClick(row);
        }
    }

    @Override
    public void onShareClick(TransformInfoRowModel row) {
        // Same choice as onInstagramClick: an existing local path goes straight to a chooser;
        // otherwise the image is downloaded to the cache first on the io scheduler.
        if (row.getFilePath() != null && row.getFilePath().length() > 0) {
            Uri contentUri = Uri.parse("file://" + row.getFilePath());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to_text)));
        } else {
            Observable.create(TransformInfoShareAction.create(row)).map(AllTransformationsRowFunction.create(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AllTransformationsStringAction.create(this));
        }
    }

    static void subscribeShareImage(TransformInfoRowModel transformInfoRow, Subscriber subscriber) {
        subscriber.onNext(transformInfoRow);
    }

    String prepareForShareImage(TransformInfoRowModel transformInfoRow) {
        return downloadImage(transformInfoRow, true);
    }

    /**
     * Builds the FileProvider URI the same way as shareCachedFile, but always opens a chooser
     * titled share_to_text rather than one target package.
     */
    void shareFile(String path) {
        File media = new File(path);
        File imagePath = new File(getContext().getCacheDir(), "images");
        File newFile = new File(imagePath, media.getName());
        Uri contentUri = FileProvider.getUriForFile(getContext(), "com.velralix.android.alter.fileprovider", newFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to_text)));
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; getActivity must be non-null when this runs.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The loading, list, empty and error layouts overlap, so each show method sets their
     * visibility and brings the active one to the front.
     */
    public void showLoadingView() {
        allTransformationsRecycler.setVisibility(View.GONE);
        emptyDataLayout.setVisibility(View.GONE);
        emptyDataDescription.setVisibility(View.GONE);
        errorDataLoadLayout.setVisibility(View.GONE);
        loadProgressLayout.setVisibility(View.VISIBLE);
        loadProgressLayout.bringToFront();
    }

    public void showTransformations(List<TransformInfoRowModel> transformInfoRows) {
        // A non-empty list fills the adapter; an empty list shows the empty layout, whose click
        // opens the camera view.
        if (transformInfoRows.size() != 0) {
            loadProgressLayout.setVisibility(View.GONE);
            allTransformationsRecycler.setVisibility(View.VISIBLE);
            emptyDataLayout.setVisibility(View.GONE);
            errorDataLoadLayout.setVisibility(View.GONE);
            emptyDataDescription.setVisibility(View.GONE);
            transformationsAdapter.setTransforms(transformInfoRows);
        } else {
            loadProgressLayout.setVisibility(View.GONE);
            allTransformationsRecycler.setVisibility(View.GONE);
            errorDataLoadLayout.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
            emptyDataDescription.setVisibility(View.VISIBLE);
            emptyDataLayout.bringToFront();
        }
    }

    public void showErrorView() {
        // Only the spinner and list are hidden here; bringToFront keeps the error layout above the
        // empty layout whatever its visibility.
        loadProgressLayout.setVisibility(View.GONE);
        allTransformationsRecycler.setVisibility(View.GONE);
        errorDataLoadLayout.setVisibility(View.VISIBLE);
        errorDataLoadLayout.bringToFront();
    }

    @OnClick
    void setOnErrorConnect() {
        // Shows the spinner and runs FragmentRefreshRunnable after 700 ms; the Handler binds to
        // the main looper because click handlers run on the main thread.
        showLoadingView();
        Handler handler = new Handler();
        handler.postDelayed(FragmentRefreshRunnable.create(this), 700);

    }

    @OnClick
    void setOnEmptyDataLayout() {
        // mainActivity is null after onDetach, so the click is ignored then.
        if (mainActivity != null) {
            mainActivity.showCameraView();
        }
    }

    /**
     * Called on the main thread through the handler; hasInternetConnection blocks on a ping
     * process, so it runs on the io scheduler and the result is handled on the UI thread while the
     * fragment is still usable.
     */
    final void refreshTransformations() {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasInternetConnection();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(final Boolean connected) {
                runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        // On success the list is requested again, MainActivity reloads its URL and
                        // pendingReload is set so the next reloadIfPending reloads once more;
                        // mainActivity must be attached at this point.
                        if (connected) {
                            loadTransformations();
                            mainActivity.loadChangedUrl();
                            pendingReload = true;
                        } else {
                            showErrorView();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs a single ping (-c 1) to a public host and blocks until it exits; exit code 0 means
     * connected. Any other exit code, or an exception such as IOException when the command cannot
     * start or InterruptedException while waiting, gives false, so this must not run on the main
     * thread.
     */
    public static boolean hasInternetConnection() {
        try {
            Process ping = Runtime.getRuntime().exec("ping -c 1 www.google.com");
            boolean isConnected = ping.waitFor() == 0;
            // Destroying the finished process also closes its streams.
            ping.destroy();
            if (isConnected) {
                return isConnected;
            } else {
                Timber.d("No Internet connection");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the flag before reloading, so repeated calls reload only once until
     * refreshTransformations sets it again.
     */
    public void reloadIfPending() {
        if (pendingReload) {
            pendingReload = false;
            showLoadingView();
            loadTransformations();
        }
    }
}
