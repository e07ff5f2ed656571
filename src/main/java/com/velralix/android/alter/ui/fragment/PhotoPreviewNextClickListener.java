/*
 * Debounced click handler that Camera2FragmentBinder attaches to the photo-preview next view. Each
 * accepted click calls setNextLayout on the bound fragment.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhotoPreviewNextClickListener extends DebouncingOnClickListener {
  final Camera2FragmentBinder binder;
  final Camera2Fragment fragment;

  PhotoPreviewNextClickListener(Camera2FragmentBinder binder, Camera2Fragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.setNextLayout();
  }
}
