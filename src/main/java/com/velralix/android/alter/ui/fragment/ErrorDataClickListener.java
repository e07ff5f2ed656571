package com.velralix.android.alter.ui.fragment;

import android.view.View;

/**
 * Routes a tap on the error layout to the fragment's reconnect handler.
 */
class ErrorDataClickListener extends butterknife.a.a_2 {
  final AllTransformationsBinder binder;
  final AllTransformationsFragment fragment;

  ErrorDataClickListener(AllTransformationsBinder binder,
      AllTransformationsFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void a(View view) {
    fragment.setOnErrorConnect();
  }
}
