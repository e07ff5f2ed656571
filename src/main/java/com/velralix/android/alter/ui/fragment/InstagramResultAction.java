/*
 * An Rx Action1 that forwards each emitted value, uncast and unchanged, to the fragment's
 * onImageSaved. create hides the private constructor behind the Action1 type.
 */
package com.velralix.android.alter.ui.fragment;

import rx.functions.Action1;

final class InstagramResultAction implements Action1 {
  private final InstagramFragment fragment;

  private InstagramResultAction(InstagramFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(InstagramFragment fragment) {
      return new InstagramResultAction(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.onImageSaved(value);
  }
}
