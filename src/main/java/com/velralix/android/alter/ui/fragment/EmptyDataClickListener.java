/*
 * Debounced click handler that AllTransformationsBinder attaches to the empty-data view. Each
 * accepted click calls setOnEmptyDataLayout on the bound fragment.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EmptyDataClickListener extends DebouncingOnClickListener {
  final AllTransformationsBinder binder;
  final AllTransformationsFragment fragment;

  EmptyDataClickListener(AllTransformationsBinder binder,
      AllTransformationsFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.setOnEmptyDataLayout();
  }
}
