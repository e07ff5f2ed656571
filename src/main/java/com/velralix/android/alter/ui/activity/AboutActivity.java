/*
 * Full-screen about screen that shows the app's version name, closes on a tap and opens a web page
 * in the browser. It also holds a tap sequence that flips a stored boolean flag. ButterKnife binds
 * the views and click handlers in onCreate. Each tap on the four decorative views goes to
 * clickedSomewhere, which appends the view id to tappedIds and asks matchesSecretSequence to
 * compare the oldest three ids with secretSequence. On a match, the flag under
 * AppConstants.aboutTaskKey in the default shared preferences is inverted, and a toast reports the
 * new state.
 */
package com.velralix.android.alter.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.util.custom.RobotoTextView;

import java.util.ArrayList;

public class AboutActivity extends BaseActivity {

  @BindView(R.id.close_about_activity)
  LinearLayout closeAbout;
  @BindView(R.id.version_code_text)
  RobotoTextView versionCodeText;
  @BindView(R.id.open_web_page)
  RobotoTextView webPageText;

  Unbinder unbinder;
  SharedPreferences preferences;
  int tapCount;
  private final int firstState = 1;
  private final int secondState = 2;
  /**
   * Compared position by position with the three oldest entries of tappedIds, so a tap on the
   * title text or the text logo breaks any match while it sits in that window.
   */
  final int[] secretSequence = new int[]{R.id.stars_id, R.id.white_logo_id, R.id.stars_id};
  /**
   * Sliding window of recent tap ids: it reaches three entries, then matchesSecretSequence removes
   * one, so between taps it holds at most two.
   */
  ArrayList<Integer> tappedIds = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The no-title feature has to be requested before setContentView, or the window rejects it.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_about);
    // Must run before setVersionText, which writes to the bound versionCodeText.
    unbinder = ButterKnife.bind(this);
    setVersionText();
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
  }

  @Override protected void injectDependencies() {

  }

  @OnClick(R.id.close_about_activity) void setCloseAbout() {
    finish();
  }

  @OnClick(R.id.open_web_page) void setWebPageText() {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://studio.example/"));
    startActivity(browserIntent);
  }

  @OnClick({ R.id.stars_id, R.id.white_logo_id, R.id.about_title_text_id,
      R.id.logo_as_text }) public void clickedSomewhere(View view) {
    tappedIds.add(view.getId());
    // Toggles god mode once the taps match the secret sequence
    if (matchesSecretSequence(tappedIds)) {
      // A flag that was never written reads as false, so the first matched sequence turns it on.
      if (!preferences.getBoolean(AppConstants.aboutTaskKey, false)) {
        Toast.makeText(this, getString(R.string.god_mode_on), Toast.LENGTH_LONG).show();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(AppConstants.aboutTaskKey, true);
        // commit writes synchronously and returns whether the write succeeded; that result is not
        // checked here.
        editor.commit();
      } else {
        Toast.makeText(this, getString(R.string.god_mode_off), Toast.LENGTH_LONG).show();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(AppConstants.aboutTaskKey, false);
        editor.commit();
      }
    }
  }

  // Compares the oldest taps with the sequence, then drops the oldest tap
  public boolean matchesSecretSequence(ArrayList<Integer> listTappedIds) {
    // Example: taps on stars, white logo, stars give [stars, white, stars]; all three match, the
    // first is removed to leave [white, stars], and true is returned. One more stars tap gives
    // [white, stars, stars], which fails and shrinks to [stars, stars].
    int secretSequenceSize = secretSequence.length;
    if (listTappedIds.size() >= secretSequenceSize) {
      boolean success = true;
      for (int i = 0; i < secretSequenceSize; i++) {
        // The stored Integer is unboxed to compare with the int id; a mismatch sets false and the
        // loop still runs to the end.
        if (listTappedIds.get(i) != secretSequence[i]) {
          success = false;
        }
      }
      // Removing on both outcomes is what keeps the list from growing beyond the sequence length.
      listTappedIds.remove(0);
      return success;
    } else {
      // With fewer taps than the sequence length, nothing is compared and nothing is removed.
      return false;
    }
  }

  private void setVersionText() {
    String version = "";
    try {
      // Looks up this app's own package; flag 0 asks for no extra package details.
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      version = pInfo.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // An empty version, including the one left when the lookup throws, hides the text instead of
    // showing a bare prefix.
    if (version.length() > 0) {
      versionCodeText.setText(getString(R.string.version_text_prefix) + version);
    } else {
      versionCodeText.setVisibility(View.GONE);
    }
  }
}
