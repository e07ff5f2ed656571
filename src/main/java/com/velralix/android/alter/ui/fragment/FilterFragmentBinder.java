/*
 * Connects a FilterFragment to its layout. Two click targets, the next-step layout and the
 * style-loading error layout, call setNextLayout and setOnErrorMessage. The loading container,
 * content area, progress bar and two text views are bound as plain fields. The constructor binds
 * everything in one pass. unbind clears the fragment fields, then the listeners, then the target,
 * and throws if called again.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.custom.RobotoTextView;

@SuppressWarnings("unchecked")
public class FilterFragmentBinder<T extends FilterFragment> implements Unbinder {
  protected T target;

  /**
   * References to the two clickable views. They are held here because unbind nulls the fragment's
   * matching fields before it detaches the listeners.
   */
  private View nextLayoutView;
  private View loadStylesErrorLayoutView;

  protected FilterFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The same view becomes both the nextLayout field and a debounced click target for
    // setNextLayout.
    View view = finder.findRequiredView(source, R.id.fragment_filter_next_layout, "field 'nextLayout' and method 'setNextLayout'");
    target.nextLayout = finder.castView(view, R.id.fragment_filter_next_layout, "field 'nextLayout'");
    nextLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNextLayout();
      }
    });
    // These three plain views must have the exact types given, or the typed lookup throws.
    target.loadStylesLayout = finder.findRequiredViewAsType(source, R.id.load_styles_layout, "field 'loadStylesLayout'", FrameLayout.class);
    target.contentLayout = finder.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.loadProgress = finder.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", ProgressBar.class);
    // The error layout is stored on the fragment and is also the click target for
    // setOnErrorMessage.
    view = finder.findRequiredView(source, R.id.apply_load_styles_error, "field 'loadStylesErrorLayout' and method 'setOnErrorMessage'");
    target.loadStylesErrorLayout = finder.castView(view, R.id.apply_load_styles_error, "field 'loadStylesErrorLayout'");
    loadStylesErrorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnErrorMessage();
      }
    });
    // Both text views must be RobotoTextView instances in the layout, or the lookup fails.
    target.loadStylesErrorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'loadStylesErrorMessage'", RobotoTextView.class);
    target.nextLayoutText = finder.findRequiredViewAsType(source, R.id.fragment_filter_next_text, "field 'nextLayoutText'", RobotoTextView.class);
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, and continuing would dereference the nulled listener
    // views.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nextLayout = null;
    target.loadStylesLayout = null;
    target.contentLayout = null;
    target.loadProgress = null;
    target.loadStylesErrorLayout = null;
    target.loadStylesErrorMessage = null;
    target.nextLayoutText = null;

    // Each anonymous handler holds the fragment, so detaching them releases that reference from
    // the views.
    nextLayoutView.setOnClickListener(null);
    nextLayoutView = null;
    loadStylesErrorLayoutView.setOnClickListener(null);
    loadStylesErrorLayoutView = null;

    // Cleared last, so the guard above catches any repeat call.
    this.target = null;
  }
}
