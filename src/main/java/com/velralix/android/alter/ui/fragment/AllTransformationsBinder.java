/*
 * Binds the views of the transformations screen to fields of an AllTransformationsFragment, wires
 * two click handlers, and undoes both in unbind. The constructor looks up each view by id from the
 * source through the Finder and assigns it to the fragment. The empty-data and error views also
 * get debounced listeners that call back into the fragment. unbind may run only once: it nulls the
 * fragment fields, removes the listeners from the two kept views and clears target.
 */
package com.velralix.android.alter.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.custom.RobotoTextView;

public class AllTransformationsBinder<T extends AllTransformationsFragment> implements Unbinder {
  protected T target;

  /**
   * Private copies of the two clickable views, so unbind can still reach them to remove their
   * listeners.
   */
  private View emptyDataView;
  private View errorDataView;

  protected AllTransformationsBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.allTransformationsRecycler = finder.findRequiredViewAsType(source, R.id.all_transformations_recycler, "field 'allTransformationsRecycler'", RecyclerView.class);
    target.loadProgressLayout = finder.findRequiredViewAsType(source, R.id.apply_load_transformations_content, "field 'loadProgressLayout'", LinearLayout.class);
    target.loadProgress = finder.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", ProgressBar.class);
    // findRequiredView throws when the id is missing, so the layout must contain every id used
    // here.
    view = finder.findRequiredView(source, R.id.empty_data_layout, "field 'emptyDataLayout' and method 'setOnEmptyDataLayout'");
    target.emptyDataLayout = finder.castView(view, R.id.empty_data_layout, "field 'emptyDataLayout'");
    emptyDataView = view;
    view.setOnClickListener(new EmptyDataClickListener(this, target));
    target.emptyDataDescription = finder.findRequiredViewAsType(source, R.id.empty_data_text_description, "field 'emptyDataDescription'", RobotoTextView.class);
    view = finder.findRequiredView(source, R.id.error_data_load, "field 'errorDataLoadLayout' and method 'setOnErrorConnect'");
    target.errorDataLoadLayout = finder.castView(view, R.id.error_data_load, "field 'errorDataLoadLayout'");
    errorDataView = view;
    view.setOnClickListener(new ErrorDataClickListener(this, target));
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.allTransformationsRecycler = null;
    target.loadProgressLayout = null;
    target.loadProgress = null;
    target.emptyDataLayout = null;
    target.emptyDataDescription = null;
    target.errorDataLoadLayout = null;

    emptyDataView.setOnClickListener(null);
    emptyDataView = null;
    errorDataView.setOnClickListener(null);
    errorDataView = null;

    this.target = null;
  }
}
