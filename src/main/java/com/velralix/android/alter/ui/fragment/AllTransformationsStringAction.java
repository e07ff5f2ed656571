/*
 * Wraps the fragment as an Rx Action1 that casts each emitted item to String and passes it to
 * shareFile.
 */
package com.velralix.android.alter.ui.fragment;

import rx.functions.Action1;

/**
 * Rx callback that shares each emitted cache path through the fragment.
 */
final class AllTransformationsStringAction implements Action1 {
  private final AllTransformationsFragment fragment;

  private AllTransformationsStringAction(AllTransformationsFragment fragment) {  
    this.fragment = fragment;
  }

  /**
   * The constructor is private, so this factory is the only way in, and callers get the plain
   * Action1 type.
   */
  public static Action1 create(AllTransformationsFragment fragment) {  
      return new AllTransformationsStringAction(fragment);
  }

  @Override
  public void call(Object path) {  
    // An item that is not a String fails here with ClassCastException before the fragment is
    // called.
    fragment.shareFile((String)path);
  }
}
