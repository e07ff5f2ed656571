/*
 * Declares the single injection entry point that fills an InstagramFragment's members.
 */
package com.velralix.android.alter.ui.fragment;

public interface InstagramFragmentInjector {
  void inject(InstagramFragment fragment);
}
