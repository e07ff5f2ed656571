/*
 * Attaches an InstagramFragment to its layout. Four clickable layouts (post, cancel, share and
 * save) route taps to matching handler methods. A save text view and a ripple view are bound as
 * plain fields. Each clickable view is also kept in this binder, so unbind can detach its listener
 * after clearing the fragment's fields. unbind then nulls the target, and a repeat call throws.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.custom.RippleView;
import com.velralix.android.alter.util.custom.RobotoTextView;

@SuppressWarnings("unchecked")
public class InstagramFragmentBinder<T extends InstagramFragment> implements Unbinder {
  protected T target;

  /**
   * One reference per clickable layout, in binding order. During unbind these outlive the
   * fragment's matching fields.
   */
  private View postOnInstagramView;
  private View cancelLayoutView;
  private View shareLayoutView;
  private View saveLayoutView;

  protected InstagramFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The fragment field gets the cast view, and the plain view is reused for the listener.
    View view = finder.findRequiredView(source, R.id.post_on_instagram_layout, "field 'postOnInstagram' and method 'setPostOnInstagram'");
    target.postOnInstagram = finder.castView(view, R.id.post_on_instagram_layout, "field 'postOnInstagram'");
    postOnInstagramView = view;
    // Each listener calls the fragment captured from the constructor parameter, and debouncing
    // filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPostOnInstagram();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_layout, "field 'cancelLayout' and method 'setCancelLayout'");
    target.cancelLayout = finder.castView(view, R.id.cancel_layout, "field 'cancelLayout'");
    cancelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCancelLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout' and method 'setShareLayout'");
    target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");
    shareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setShareLayout();
      }
    });
    // The save layout follows the same pattern and runs setSaveLayout on a tap.
    view = finder.findRequiredView(source, R.id.save_layout, "field 'saveLayout' and method 'setSaveLayout'");
    target.saveLayout = finder.castView(view, R.id.save_layout, "field 'saveLayout'");
    saveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSaveLayout();
      }
    });
    // These lookups throw unless the layout's views are a RobotoTextView and a RippleView.
    target.saveTextView = finder.findRequiredViewAsType(source, R.id.save_text_view, "field 'saveTextView'", RobotoTextView.class);
    target.saveRippleView = finder.findRequiredViewAsType(source, R.id.save_ripple_view, "field 'saveRippleView'", RippleView.class);
  }

  @Override
  public void unbind() {
    // A null target means the bindings were already cleared; continuing would hit the nulled views
    // below.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postOnInstagram = null;
    target.cancelLayout = null;
    target.shareLayout = null;
    target.saveLayout = null;
    target.saveTextView = null;
    target.saveRippleView = null;

    // Each listener holds the fragment, so removing the listeners breaks the views' reference to
    // it.
    postOnInstagramView.setOnClickListener(null);
    postOnInstagramView = null;
    cancelLayoutView.setOnClickListener(null);
    cancelLayoutView = null;
    shareLayoutView.setOnClickListener(null);
    shareLayoutView = null;
    saveLayoutView.setOnClickListener(null);
    saveLayoutView = null;

    // Cleared last, so the guard above catches any later call.
    this.target = null;
  }
}
