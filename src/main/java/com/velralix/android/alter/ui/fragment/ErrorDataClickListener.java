/*
 * Debounced click handler that AllTransformationsBinder attaches to the error view. Each accepted
 * click calls setOnErrorConnect on the bound fragment, for example to retry loading.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ErrorDataClickListener extends DebouncingOnClickListener {
  final AllTransformationsBinder binder;
  final AllTransformationsFragment fragment;

  ErrorDataClickListener(AllTransformationsBinder binder,
      AllTransformationsFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.setOnErrorConnect();
  }
}
