/*
 * Main screen that hosts the camera, gallery and user-art fragments in one content frame and
 * switches between them from three bottom buttons. onCreate binds the views and injects the
 * presenter, socket client and preferences through a Dagger subcomponent. It then shows the camera
 * fragment through the presenter, ensures a persistent user id, sends an analytics event and
 * starts an asynchronous lookup of the server address. That lookup writes the static changedUrl,
 * which showUserArt passes to each new AllTransformationsFragment. On success, the lookup also
 * connects the socket client and asks an open user-art fragment to reload. onDestroy releases the
 * bindings, the presenter, the socket and the image cache.
 */
package com.velralix.android.alter.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.velralix.android.alter.AlterApp;
import com.velralix.android.alter.R;
import com.velralix.android.alter.api.ApiServerService;
import com.velralix.android.alter.api.ServiceFactory;
import com.velralix.android.alter.api.SocketManager;
import com.velralix.android.alter.ui.module.CameraPresenterModule;
import com.velralix.android.alter.ui.fragment.AllTransformationsFragment;
import com.velralix.android.alter.ui.fragment.GalleryExtFragment;
import com.velralix.android.alter.ui.presenter.CameraPresenter;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.util.ImageSaver;
import com.velralix.android.alter.util.custom.RobotoTextView;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.StringReader;
import java.util.UUID;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class MainActivity extends BaseActivity {

  /**
   * Static, so shared across instances. It is empty until the lookup answers, then holds either
   * the server address ending in a slash or AppConstants.connectErrorKey after a failure.
   */
  public static String changedUrl = "";
  @BindView(R.id.content_loading_ui)
  View loadingUiView;

  @BindView(R.id.content_loading_error_ui)
  View errorUiView;

  @BindView(R.id.main_content_view)
  FrameLayout mainContentLayout;

  @BindView(R.id.bottom_layout_in_main_view)
  LinearLayout bottomLayout;

  @BindView(R.id.camera_text_view)
  RobotoTextView cameraTextView;

  @BindView(R.id.gallery_text_view)
  RobotoTextView galleryTextView;

  @BindView(R.id.my_art_text_view)
  RobotoTextView usersTransformationView;

  @Inject CameraPresenter presenter;
  @Inject SocketManager apiClient;
  Unbinder unbinder;
  com.google.android.gms.analytics.Tracker tracker;
  @Inject SharedPreferences preferences;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_main);
    unbinder = ButterKnife.bind(this);
    // Must come before attachView and showCameraFragment, which use the injected presenter, and
    // before setupUserId, which reads the injected preferences.
    injectDependencies();
    this.presenter.attachView(this);
    presenter.showCameraFragment();
    setupUserId();
    setupAnalytics();
    // Returns at once; the result arrives later through the Retrofit callback.
    loadChangedUrl();
    Fabric.with(this, new Crashlytics());
  }

  @Override protected void injectDependencies() {
    AlterApp.getAppComponent().plus(new CameraPresenterModule(this)).inject(this);
  }

  @Override public void onDestroy() {
    // The socket client is disconnected in this sequence, which is why the lookup callback will
    // not connect once the fragment manager reports that the activity is destroyed.
    this.unbinder.unbind();
    this.presenter.detachView(this);
    this.presenter.unsubscribe();
    this.apiClient.disconnect();
    ImageSaver.cleanCache(getApplicationContext());
    super.onDestroy();
  }

  private void setupUserId() {
    // Fewer than two characters counts as no id, which covers the empty default. Otherwise the
    // stored id is reused, so it persists across launches.
    if (preferences.getString("user_unique_id", "").length() < 2) {
      String userId = UUID.randomUUID().toString();
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("user_unique_id", userId);
      editor.commit();
      AppConstants.userId = userId;
    } else {
      AppConstants.userId = preferences.getString("user_unique_id", "");
    }
  }

  private void setupAnalytics() {
    tracker = ((AlterApp) getApplication()).getTracker();
    // Lets the tracker report uncaught exceptions to analytics.
    tracker.enableExceptionReporting(true);
    // Sent once per onCreate call.
    tracker.send(
        new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 3 with RESULT_OK is passed on, to the gallery fragment found by its tag.
    // Other results, or a missing fragment, are dropped.
    if ((requestCode == 3) && (resultCode == RESULT_OK)) {
      GalleryExtFragment fragment =
          (GalleryExtFragment) getSupportFragmentManager().findFragmentByTag(AppConstants.galleryFragmentTag);
      if (fragment != null) {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @OnClick(R.id.camera_text_view) public void showCameraView() {
    FragmentManager fm = getSupportFragmentManager();
    // The gallery and user-art fragments are added with addToBackStack, so popping removes the
    // most recently added one.
    if (fm.getBackStackEntryCount() > 0) {
      fm.popBackStack();
    } else {
      Fragment fragment = fm.findFragmentByTag(AppConstants.cameraFragmentTag);
      // With an empty back stack, the presenter shows the camera fragment only when it is missing
      // or hidden, so repeated taps do nothing.
      if (fragment == null || !fragment.isVisible()) {
        presenter.showCameraFragment();
      }
    }
  }

  @OnClick(R.id.gallery_text_view) void showGallery() {
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentByTag(AppConstants.galleryFragmentTag);
    FragmentTransaction tr = fm.beginTransaction();
    // A visible gallery fragment reopens its image picker instead of getting a second copy stacked
    // on top.
    if (fragment != null && fragment instanceof GalleryExtFragment && fragment.isVisible()) {
      ((GalleryExtFragment) fragment).openImagePicker();
    } else {
      Fragment newFragment = new GalleryExtFragment();
      // add, not replace: the new fragment goes on top of whatever is in main_content_view and
      // leaves with one back press or a camera tap.
      tr.add(R.id.main_content_view, newFragment, AppConstants.galleryFragmentTag);
      tr.addToBackStack(null);
      tr.commit();
    }
  }

  @OnClick(R.id.my_art_text_view) void showUserArt() {
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentByTag(AppConstants.userArtFragmentTag);
    FragmentTransaction tr = fm.beginTransaction();
    // A visible user-art fragment means the tap does nothing.
    if (fragment != null && fragment instanceof AllTransformationsFragment && fragment.isVisible()) {
    } else {
      Fragment newFragment = new AllTransformationsFragment();
      Bundle bundle = new Bundle();
      // Takes changedUrl as it is right now. Before the lookup answers this is the empty string;
      // the lookup callback later calls reloadIfPending on the fragment found by this same tag.
      bundle.putString(AppConstants.changedUrlKey, changedUrl);
      newFragment.setArguments(bundle);
      tr.add(R.id.main_content_view, newFragment, AppConstants.userArtFragmentTag);
      tr.addToBackStack(null);
      tr.commit();
    }
  }

  // Fetches the current server address and connects the socket client to it
  public void loadChangedUrl() {
    // The lookup endpoint can be overridden through the system property alter.lookupUrl.
    ServiceFactory.createService(ApiServerService.class, System.getProperty("alter.lookupUrl", "http://photo-api.example/"))
        .fetchApiServer().enqueue(new Callback<ResponseBody>() {
      @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // An error status comes with no body: the lookup failed like an unreachable server.
        if (response.body() == null) {
          changedUrl = AppConstants.connectErrorKey;
          return;
        }
        try {
          JsonParser parser = new JsonParser();
          // OkHttp's string() reads the whole body and closes it; a read error throws IOException,
          // which is handled below.
          JsonReader reader = new JsonReader(new StringReader(response.body().string()));
          // Lenient mode lets the parser accept loosely formed JSON.
          reader.setLenient(true);
          // toString on the url element returns it with its JSON quotes, which replace strips. The
          // check below then turns a value like host/api into host/api/.
          changedUrl = parser.parse(reader).getAsJsonObject().get("url").toString().replace("\"", "");
          if (!changedUrl.endsWith("/")) {
            changedUrl += "/";
          }
          // A screen destroyed meanwhile has already disconnected; connecting now would never close.
          if (getSupportFragmentManager().isDestroyed()) {
            return;
          }
          // Connects only after changedUrl has its final form, so the socket and any later reader
          // of changedUrl use the same address.
          apiClient.connect(changedUrl);
          AllTransformationsFragment fragment =
              (AllTransformationsFragment) getSupportFragmentManager().findFragmentByTag(AppConstants.userArtFragmentTag);
          if (fragment != null) {
            // A user-art fragment opened before this answer arrived was given the earlier value of
            // changedUrl; this call lets it catch up.
            fragment.reloadIfPending();
          }
          Timber.d("getChangedUrl = " + changedUrl);
        } catch (IOException e) {
          e.printStackTrace();
          // A body read failure is recorded the same way as a network failure.
          changedUrl = AppConstants.connectErrorKey;
        }
      }

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        Timber.d("getChangedUrl fail = " + t.getMessage());
        // Transport failures also leave the error key for later readers of changedUrl.
        changedUrl = AppConstants.connectErrorKey;
      }
    });
  }
}
