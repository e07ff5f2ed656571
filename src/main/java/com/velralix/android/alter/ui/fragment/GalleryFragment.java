package com.velralix.android.alter.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.dc;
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

public class GalleryFragment extends SafeUiFragment {
    ViewPager viewPager;
    RecyclerView recyclerView;

    @BindView() LinearLayout nextLayout;

    private rx.g.b_2 subscriptions;
    public GalleryAdapter recyclerAdapter;
    private SectionsPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    private int pageIndex = 4;

    /**
     * Returns the DATA path of every image in external media storage, newest first by date_added.
     * A null cursor or an empty result gives an empty list. The cursor is never closed here.
     */
    private ArrayList<String> queryImagePaths() {
        ArrayList<String> imagePaths = new ArrayList<>();

        // Projection, selection and arguments are all null, so every column of every row is
        // fetched; only DATA is read below.
        Cursor queryImagePaths = h().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, "date_added DESC");

        if(queryImagePaths!= null) {
            if(queryImagePaths.getCount() > 0) {
                while (queryImagePaths.moveToNext()){
                    String imagePath = queryImagePaths.getString(queryImagePaths.getColumnIndex(MediaStore.MediaColumns.DATA));
                    imagePaths.add(imagePath);
                }
            }
        }

        return imagePaths;
    }

    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void a(View view, Bundle savedState) {
        super.a(view, savedState);
        Log.d("FragLog", "super on view created");

        unbinder = ButterKnife.bind(this, view);

        // These two views are looked up directly rather than through the binder, so they stay set
        // after unbind.
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        viewPager.setPageTransformer(true, new PageTransformer());

        // Both adapters share the same list from ImageStore, so one index selects the same image
        // in the pager and in the strip.
        pagerAdapter = new SectionsPagerAdapter(k(),
                ImageStore.getImageList(), this);
        Log.d("FragLog", "adapter instantiated");

        viewPager.setAdapter(pagerAdapter);
        Log.d("FragLog", "pager adapter added");

        // A horizontal GridLayoutManager with a span count of 1 lays the thumbnails out as a
        // single scrolling row.
        recyclerView.setLayoutManager(
                new GridLayoutManager(h(), 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerAdapter = new GalleryAdapter (h(), ImageStore.getImageList());
        recyclerView.setAdapter(recyclerAdapter);

        // On API 23 and up, images load at once only if WRITE_EXTERNAL_STORAGE is already granted.
        // Otherwise READ_EXTERNAL_STORAGE is requested with code 1, and loading resumes in the
        // permission result callback. Below API 23 permissions are granted at install, so images
        // load straight away.
        if (android.support.v4.content.a_2.a(h(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT > 22) {
            loadImages();
        } else if(Build.VERSION.SDK_INT > 22) {
            a(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else if(Build.VERSION.SDK_INT < 23) {
            loadImages();
        }
    }

    /**
     * Wraps each queried path in a GalleryItem and appends them to ImageStore. With no results the
     * store is left untouched. The adapters are refreshed later, through the dirty flag in
     * refreshIfChanged.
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
    public void e(boolean isVisibleToUser) {
        super.e(isVisibleToUser);

        if (isVisibleToUser) {
            // Each time the fragment becomes visible without write permission,
            // WRITE_EXTERNAL_STORAGE is requested again under the same code 1.
            if (android.support.v4.content.a_2.a(h(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                a(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    @Override
    public void r() {
        Log.d("FragLog", "on resume");
        super.r();
    }

    @Override
    public void s() {
        Log.d("FragLog", "on pause");
        super.s();
    }

    @Override
    public void e() {
        e.a.a_2.a("onDestroyView");

        unbinder.unbind();
        super.e();
    }

    /**
     * Subscribes to URL events delivered on the Android main thread; each event refreshes the
     * views if the store is dirty. This relies on subscriptions already being created, which c()
     * does just before calling it.
     */
    public void onShutterPressed() {
        // subscribe for adding a picture:
        subscriptions.a(AppEventBus.getInstance()
                .getUrlStream()
                .a(rx.a.b.a_2.a())
                .a(new rx.b.b_2<String>() {
                    @Override
                    public void a(String s) {
                        e.a.a_2.a("event in addPictureListener = " + s);

                        // Any failure during the refresh is only logged, so one bad event does not
                        // end the subscription.
                        try {
                            refreshIfChanged();
                        } catch (Exception ex) {
                            e.a.a_2.a("Exception = " + ex);
                        }
                    }
                }));
    }

    @OnClick void onTextClick() {
        // Forwards the click to the detail page at defaultSection. Nothing happens if the adapter
        // has no fragment for that page.
        GalleryDetailFragment fragment = (GalleryDetailFragment) pagerAdapter
                .getFragment(GalleryDetailFragment.defaultSection);

        if(fragment != null) {
            fragment.onShutterPressed();
        }
    }

    @Override
    public void a(int requestCode,
                  final String permissions[],
                  final int[] grantResults) {

        // Images load only when exactly one result comes back and it is granted. A denial, or a
        // cancelled request with an empty results array, loads nothing.
        if (requestCode == 1) {
            if(grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            }
        }

        super.a(requestCode, permissions, grantResults);
    }

    @Override
    public void c() {
        super.c();
        Log.d("Fraglog", "onStart");
        e.a.a_2.a("onStart");

        viewPager.a(new dc() {
            @Override
            public void a(int position, float offset, int px) {

            }

            @Override
            public void a(int position) {
                // Keeps the thumbnail strip and the shared defaultSection in step with the
                // selected page.
                recyclerView.a(position);
                GalleryDetailFragment.defaultSection = position;
            }

            @Override
            public void b(int state) {

            }
        });

        recyclerView.a(new GalleryTouchListener(g(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tapped thumbnail moves the pager to the same index; both adapters share one
                // list, so the indices match.
                viewPager.setCurrentItem(position);
                GalleryDetailFragment.defaultSection = position;
            }
        }));

        // Picks up store changes made while the fragment was stopped, before the event
        // subscription starts.
        refreshIfChanged();

        // A new container is made on each start, because the previous one is ended in d().
        subscriptions = new rx.g.b_2();

        onShutterPressed();
    }

    @Override
    public void d() {
        super.d();
        e.a.a_2.a("onStop");
        Log.d("Fraglog", "onStop");

        // Ends the event subscription and clears the pager and recycler listeners added in c(), so
        // restarting does not stack duplicates.
        subscriptions.a();
        viewPager.b();
        recyclerView.b();
    }

    /**
     * If ImageStore is dirty, redraws both adapters, clears the flag, and scrolls both views back
     * to index 0, where the newest image sits. Returns whether a refresh happened.
     */
    public boolean refreshIfChanged() {
        boolean dirtyData = ImageStore.isDirty();

        if (dirtyData) {
            e.a.a_2.a("data changed");
            // Refresh collection:
            pagerAdapter.c();
            recyclerAdapter.c();
            ImageStore.clearDirty();
            recyclerView.a(0);
            viewPager.setCurrentItem(0);
        }

        return dirtyData;
    }

    public void openPicture(String filePath) {
        Intent open = new Intent(h(), PictureActivity.class);
        open.putExtra("picture_filename_intent", filePath);
        a(open);
    }
}
