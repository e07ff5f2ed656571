/*
 * Shows device images in two linked views: a ViewPager of detail pages and a one-row horizontal
 * RecyclerView of thumbnails, both built over ImageStore.getImageList(). Image paths are read from
 * MediaStore newest first once storage permission allows, wrapped as GalleryItem and added to
 * ImageStore. onStart links page selection and thumbnail taps so both views and
 * GalleryDetailFragment.defaultSection follow the same position. It also refreshes both adapters
 * when ImageStore is dirty and subscribes to URL events that run that same refresh, and onStop
 * ends the subscription and removes the pager listeners. onViewCreated must run before onStart,
 * because it sets the views and adapters that onStart uses.
 */
package com.velralix.android.alter.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.image.GalleryAdapter;
import com.velralix.android.alter.ui.image.GalleryDetailFragment;
import com.velralix.android.alter.ui.image.GalleryItem;
import com.velralix.android.alter.ui.image.GalleryTouchListener;
import com.velralix.android.alter.ui.image.OnItemClickListener;
import com.velralix.android.alter.ui.image.PageTransformer;
import com.velralix.android.alter.ui.image.SectionsPagerAdapter;
import com.velralix.android.alter.util.AppEventBus;
import com.velralix.android.alter.util.ImageStore;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

public class GalleryFragment extends SafeUiFragment {
    ViewPager viewPager;
    RecyclerView recyclerView;

    @BindView(R.id.gallery_fragment_next_layout) LinearLayout nextLayout;

    private CompositeSubscription subscriptions;
    public GalleryAdapter recyclerAdapter;
    private SectionsPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    private int pageIndex = 4;

    /**
     * Returns the DATA path of every image in external media storage, newest first by date_added.
     * A null cursor or an empty result gives an empty list. The cursor is closed once read.
     */
    private ArrayList<String> queryImagePaths() {
        ArrayList<String> imagePaths = new ArrayList<>();

        // A null projection returns every column, and the sort clause orders rows by date_added,
        // latest first.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, "date_added DESC");

        if(cursor!= null) {
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()){
                    // Reads the file path column of each row in cursor order, so the list keeps
                    // the newest-first ordering.
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    imagePaths.add(imagePath);
                }
            }
            cursor.close();
        }

        return imagePaths;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        Log.d("FragLog", "super on view created");

        unbinder = ButterKnife.bind(this, view);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        // Passing true draws pages in reverse order, which PageTransformer effects that overlap
        // neighbouring pages can rely on.
        viewPager.setPageTransformer(true, new PageTransformer());

        // Both adapters are given ImageStore.getImageList(), and refreshIfChanged notifies both of
        // them when the store is dirty.
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(),
                ImageStore.getImageList(), this);
        Log.d("FragLog", "adapter instantiated");

        viewPager.setAdapter(pagerAdapter);
        Log.d("FragLog", "pager adapter added");

        // A span count of 1 with HORIZONTAL orientation gives a single row of thumbnails that
        // scrolls sideways.
        recyclerView.setLayoutManager(
                new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerAdapter = new GalleryAdapter (getActivity(), ImageStore.getImageList());
        recyclerView.setAdapter(recyclerAdapter);

        // LOLLIPOP_MR1 is API 22 and M is API 23, so together the branches cover every version. On
        // API 23 and above, images load at once if WRITE_EXTERNAL_STORAGE is granted; otherwise
        // READ_EXTERNAL_STORAGE is requested with code 1, and loading waits for
        // onRequestPermissionsResult. Below API 23, install-time permissions apply, so images load
        // directly.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            loadImages();
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadImages();
        }
    }

    /**
     * Moves the MediaStore paths into ImageStore as GalleryItem objects; an empty query adds
     * nothing. The adapters are not notified here.
     */
    private void loadImages () {
        ArrayList<String> queryImages = queryImagePaths();

        if(queryImages.size() > 0) {
            ArrayList<GalleryItem> images = new ArrayList<>();

            for (int i = 0; i < queryImages.size(); i++) {
                images.add(new GalleryItem(queryImages.get(i)));
            }

            ImageStore.addImages(images);
        }

        Log.d("FragLog", "after arrays created");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible without WRITE_EXTERNAL_STORAGE, it asks for it
        // with the same code 1. A single granted result then also loads images in
        // onRequestPermissionsResult.
        if (isVisibleToUser) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    @Override
    public void onResume() {
        Log.d("FragLog", "on resume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("FragLog", "on pause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");

        // Releases the ButterKnife bindings made in onViewCreated before the view is torn down.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Subscribes to URL events delivered on the Android main thread; each event refreshes the
     * views if the store is dirty. This relies on subscriptions already being created, which onStart()
     * does just before calling it.
     */
    public void addPictureListener() {
        // subscribe for adding a picture:
        subscriptions.add(AppEventBus.getInstance()
                .getUrlStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Timber.d("event in addPictureListener = " + s);

                        // Exceptions from the refresh are logged and swallowed inside the
                        // callback, so they never reach the Rx subscriber as an error, and later
                        // events are still handled.
                        try {
                            refreshIfChanged();
                        } catch (Exception ex) {
                            Timber.d("Exception = " + ex);
                        }
                    }
                }));
    }

    @OnClick void onTextClick() {
        // Reads the detail page at the position last stored by the pager or thumbnail listeners;
        // the adapter can return null if that page's fragment does not exist.
        GalleryDetailFragment fragment = (GalleryDetailFragment) pagerAdapter
                .getFragment(GalleryDetailFragment.defaultSection);

        if(fragment != null) {
            fragment.openCroppedPicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                  final String permissions[],
                  final int[] grantResults) {

        // Both permission requests use code 1, and only a response with exactly one granted result
        // loads images.
        if (requestCode == 1) {
            if(grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("Fraglog", "onStart");
        Timber.d("onStart");

        // This listener is added on every start; onStop clears it with clearOnPageChangeListeners
        // so listeners do not pile up.
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int px) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the thumbnail strip on the selected page and records the position for
                // onTextClick.
                recyclerView.scrollToPosition(position);
                GalleryDetailFragment.defaultSection = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        recyclerView.addOnItemTouchListener(new GalleryTouchListener(getContext(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A thumbnail tap moves the pager to the same index; the pager listener then
                // scrolls the strip to it as well.
                viewPager.setCurrentItem(position);
                GalleryDetailFragment.defaultSection = position;
            }
        }));

        refreshIfChanged();

        // A new container is made on each start, because the previous one is ended in onStop().
        subscriptions = new CompositeSubscription();

        addPictureListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop");
        Log.d("Fraglog", "onStop");

        // Ends the event subscription and clears the pager listeners added in onStart(), so
        // restarting does not stack duplicates, and stops any thumbnail scroll.
        subscriptions.clear();
        viewPager.clearOnPageChangeListeners();
        recyclerView.stopScroll();
    }

    /**
     * Returns whether ImageStore was dirty. When it was, both adapters are notified, the flag is
     * cleared so the next event does not refresh again, and both views jump back to position 0.
     * When it was not, nothing changes and false is returned.
     */
    public boolean refreshIfChanged() {
        boolean dirtyData = ImageStore.isDirty();

        if (dirtyData) {
            Timber.d("data changed");
            // Refresh collection:
            pagerAdapter.notifyDataSetChanged();
            recyclerAdapter.notifyDataSetChanged();
            ImageStore.clearDirty();
            recyclerView.scrollToPosition(0);
            viewPager.setCurrentItem(0);
        }

        return dirtyData;
    }

    /**
     * Opens the picture at filePath in PictureActivity, passing the path under the extra key
     * "picture_filename_intent".
     */
    public void openPicture(String filePath) {
        Intent open = new Intent(getActivity(), PictureActivity.class);
        open.putExtra("picture_filename_intent", filePath);
        startActivity(open);
    }
}
