/*
 * Full-screen viewer for an image whose URL arrives in the launching intent, with buttons to share
 * it, post it to Instagram or go to the main screen. onCreate binds the views, injects and
 * attaches a presenter, reads the URL and the isAppOpenKey flag, and starts loadImage. Glide shows
 * the image while the listener saves the decoded bitmap through ImageSaver and keeps the file path
 * in imagePath. Both share actions need that path and do nothing until the save has happened.
 */
package com.velralix.android.alter.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import com.velralix.android.alter.ui.presenter.HomePresenter;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.util.ImageSaver;

import java.io.File;

import javax.inject.Inject;

public class NotificationImageActivity extends BaseActivity {

  Unbinder unbinder;

  @BindView(R.id.photo_image_view) ImageView photoImageView;
  @BindView(R.id.cancel_layout) LinearLayout cancelLayout;
  @BindView(R.id.load_progress) ProgressBar loadProgress;
  @BindView(R.id.apply_load_progress) LinearLayout loadProgressLayout;

  @Inject HomePresenter presenter;

  String imagePath;
  /**
   * Set from the isAppOpenKey extra; when false, a back press also launches MainActivity.
   */
  boolean fromNotification = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_notification_image);
    unbinder = ButterKnife.bind(this);
    injectDependencies();
    this.presenter.attachView(this);
    String url = getIntent().getStringExtra(AppConstants.urlNotificationKey);
    fromNotification = getIntent().getBooleanExtra(AppConstants.isAppOpenKey, false);
    loadImage(url);
    // Tints the indeterminate spinner white; SRC_IN keeps the spinner's shape while replacing its
    // colour.
    loadProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
  }

  @Override protected void injectDependencies() {
    AlterApp.getAppComponent().plus(new ActivityModule()).inject(this);
  }

  @Override public void onDestroy() {
    this.unbinder.unbind();
    this.presenter.detachView(this);
    super.onDestroy();
  }

  @OnClick(R.id.cancel_layout) void setCancelLayout() {
    Intent intent = new Intent(this, MainActivity.class);
    // NEW_TASK together with CLEAR_TASK drops the current task, this screen included, and starts
    // MainActivity as the only activity in a new task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }

  @OnClick(R.id.post_on_instagram_layout) void setPostOnInstagram() {
    if (imagePath != null) {
      Uri uri = Uri.fromFile(new File(imagePath));
      // Without Instagram installed, the tap falls through to the general share chooser.
      if (isInstagramInstalled()) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Restricting the intent to the Instagram package skips the chooser.
        shareIntent.setPackage("com.instagram.android");
        startActivity(shareIntent);
      } else {
        setShareLayout();
      }
    }
  }

  @OnClick(R.id.share_layout) void setShareLayout() {
    if (imagePath != null) {
      Uri uri = Uri.fromFile(new File(imagePath));
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
      // The chooser is shown every time instead of using a remembered default app.
      startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to_text)));
    }
  }

  @Override public void onBackPressed() {
    // super finishes this screen first. When the screen was not opened from a notification,
    // setCancelLayout then starts MainActivity in a fresh task.
    super.onBackPressed();
    if (!fromNotification) {
      setCancelLayout();
    }
  }

  private boolean isInstagramInstalled() {
    try {
      // getApplicationInfo throws NameNotFoundException for a package that is not installed, which
      // gives the false result.
      this.getPackageManager()
          .getApplicationInfo("com.instagram.android", 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public void loadImage(String url) {
    // Stays visible until one of the listener callbacks hides it.
    loadProgressLayout.setVisibility(View.VISIBLE);
    Glide.with(this)
        .load(url)
        .asBitmap()
        .listener(new RequestListener<String, Bitmap>() {
          @Override
          public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            loadProgressLayout.setVisibility(View.GONE);
            // Returning false lets Glide carry on with its normal failure handling; imagePath
            // stays null, so both share actions do nothing.
            return false;
          }

          @Override
          public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Saves the full bitmap so the share actions have a file to attach.
            imagePath = ImageSaver.saveImageToPath(resource, NotificationImageActivity.this, false);
            loadProgressLayout.setVisibility(View.GONE);
            // Returning false lets Glide set the bitmap into photoImageView as usual.
            return false;
          }
        })
        .thumbnail(0.1f)
        .priority(Priority.HIGH)
        .into(photoImageView);
  }
}
