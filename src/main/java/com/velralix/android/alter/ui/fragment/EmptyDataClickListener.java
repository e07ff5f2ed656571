package com.velralix.android.alter.ui.fragment;

import android.view.View;

/**
 * Routes a tap on the empty-data layout to the fragment's retry handler.
 */
class EmptyDataClickListener extends butterknife.a.a_2 {
  final AllTransformationsBinder binder;
  final AllTransformationsFragment fragment;

  EmptyDataClickListener(AllTransformationsBinder binder,
      AllTransformationsFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void a(View view) {
    fragment.setOnEmptyDataLayout();
  }
}
