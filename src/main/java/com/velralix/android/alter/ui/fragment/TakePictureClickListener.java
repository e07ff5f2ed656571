/*
 * Debounced click handler that Camera2FragmentBinder attaches to the take-picture button. Each
 * accepted click calls onTakePicturePressed on the bound fragment.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TakePictureClickListener extends DebouncingOnClickListener {
  final Camera2FragmentBinder binder;
  final Camera2Fragment fragment;

  TakePictureClickListener(Camera2FragmentBinder binder, Camera2Fragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.onTakePicturePressed();
  }
}
