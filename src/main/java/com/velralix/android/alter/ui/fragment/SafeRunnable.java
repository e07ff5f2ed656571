/*
 * Deferred task that runWhenReady posts to the UI handler. When it runs, it asks the fragment to
 * execute the wrapped task only if the fragment is usable at that moment.
 */
package com.velralix.android.alter.ui.fragment;

final class SafeRunnable implements Runnable {
  private final SafeUiFragment fragment;
  private final Runnable task;

  private SafeRunnable(SafeUiFragment fragment, Runnable task) {
    this.fragment = fragment;
    this.task = task;
  }

  public static Runnable create(SafeUiFragment fragment, Runnable task) {
    return new SafeRunnable(fragment, task);
  }

  @Override public void run() {
    fragment.runIfReady(task);
  }
}
