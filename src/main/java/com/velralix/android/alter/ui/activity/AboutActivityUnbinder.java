/*
 * Binds AboutActivity's views and clicks, and later undoes that binding. The constructor looks up
 * each view by id in the source. It stores closeAbout, versionCodeText and webPageText on the
 * target and attaches debouncing click listeners that call the activity's handlers. Four
 * decorative views share clickedSomewhere and pass along the clicked view. The class keeps its own
 * reference to every view that got a listener so unbind can detach them. unbind then clears the
 * target's fields and the target reference itself.
 */
package com.velralix.android.alter.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.custom.RobotoTextView;

public class AboutActivityUnbinder<T extends AboutActivity> implements Unbinder {
  /**
   * Becomes null once unbind has run, which is how a second unbind is detected.
   */
  protected T target;

  private View closeAboutView;

  private View webPageView;

  private View starsView;

  private View whiteLogoView;

  private View aboutTitleView;

  private View logoAsTextView;

  protected AboutActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each lookup; a view that is both a field and a click target is found once, then
    // cast to the field's type.
    View view;
    // findRequiredView fails with the given description in its message if the id is not in the
    // layout.
    view = finder.findRequiredView(source, R.id.close_about_activity, "field 'closeAbout' and method 'setCloseAbout'");
    target.closeAbout = finder.castView(view, R.id.close_about_activity, "field 'closeAbout'");
    closeAboutView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setCloseAbout();
      }
    });
    // Bound as a field only, so no view reference is kept for unbind.
    target.versionCodeText = finder.findRequiredViewAsType(source, R.id.version_code_text, "field 'versionCodeText'", RobotoTextView.class);
    view = finder.findRequiredView(source, R.id.open_web_page, "field 'webPageText' and method 'setWebPageText'");
    target.webPageText = finder.castView(view, R.id.open_web_page, "field 'webPageText'");
    webPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setWebPageText();
      }
    });
    view = finder.findRequiredView(source, R.id.stars_id, "method 'clickedSomewhere'");
    starsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // Passes the clicked view on so the activity can record its id.
        target.clickedSomewhere(v);
      }
    });
    view = finder.findRequiredView(source, R.id.white_logo_id, "method 'clickedSomewhere'");
    whiteLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickedSomewhere(v);
      }
    });
    view = finder.findRequiredView(source, R.id.about_title_text_id, "method 'clickedSomewhere'");
    aboutTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickedSomewhere(v);
      }
    });
    view = finder.findRequiredView(source, R.id.logo_as_text, "method 'clickedSomewhere'");
    logoAsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickedSomewhere(v);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeAbout = null;
    target.versionCodeText = null;
    target.webPageText = null;

    // Listeners are removed as well as fields, because each anonymous listener holds the target
    // activity.
    closeAboutView.setOnClickListener(null);
    closeAboutView = null;
    webPageView.setOnClickListener(null);
    webPageView = null;
    starsView.setOnClickListener(null);
    starsView = null;
    whiteLogoView.setOnClickListener(null);
    whiteLogoView = null;
    aboutTitleView.setOnClickListener(null);
    aboutTitleView = null;
    logoAsTextView.setOnClickListener(null);
    logoAsTextView = null;

    // Cleared last, so the guard above trips on any later call.
    this.target = null;
  }
}
