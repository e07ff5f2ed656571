/*
 * Debounced click handler that Camera2FragmentBinder attaches to the switch-camera view. Each
 * accepted click calls changeCamera on the bound fragment.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RevertCameraClickListener extends DebouncingOnClickListener {
  final Camera2FragmentBinder binder;
  final Camera2Fragment fragment;

  RevertCameraClickListener(Camera2FragmentBinder binder, Camera2Fragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.changeCamera();
  }
}
