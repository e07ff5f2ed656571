package com.velralix.android.alter.ui.fragment;

import android.view.View;

/**
 * Routes a tap on the flash layout to the fragment's flash toggle.
 */
class FlashControllerClickListener extends butterknife.a.a_2 {
  final Camera2FragmentBinder binder;
  final Camera2Fragment fragment;

  FlashControllerClickListener(Camera2FragmentBinder binder, Camera2Fragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void a(View view) {
    fragment.setFlashController();
  }
}
