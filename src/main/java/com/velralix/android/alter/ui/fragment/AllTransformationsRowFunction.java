/*
 * Adapts the fragment as an Rx Func1 mapping step: each emitted row is cast to
 * TransformInfoRowModel and given to prepareForShare, and that method's return value becomes the
 * mapped item.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import rx.functions.Func1;

final class AllTransformationsRowFunction implements Func1 {
  private final AllTransformationsFragment fragment;

  private AllTransformationsRowFunction(AllTransformationsFragment fragment) {  
    this.fragment = fragment;
  }

  public static Func1 create(AllTransformationsFragment fragment) {  
      return new AllTransformationsRowFunction(fragment);
  }

  @Override
  public Object call(Object row) {  
    return fragment.prepareForShare((TransformInfoRowModel)row);
  }
}
