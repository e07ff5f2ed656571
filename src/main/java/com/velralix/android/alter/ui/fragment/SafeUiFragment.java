package com.velralix.android.alter.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Base fragment that only runs UI work while the fragment is usable, deferring off-thread calls to
 * the UI handler.
 */
public abstract class SafeUiFragment extends Fragment {
  Handler uiHandler;

  // Runs the task right away when on the main thread and the fragment is usable,
  // otherwise posts it to the UI handler and checks again there.
  protected void runWhenReady(Runnable task) {
    if (Looper.myLooper() == Looper.getMainLooper() && isUsable()) {
      task.run();
    } else {
      // uiHandler must already be injected, or this post throws NullPointerException.
      uiHandler.post(SafeRunnable.create(this, task));
    }
  }

  /**
   * Silently drops the task when the fragment is no longer usable.
   */
  void runIfReady(Runnable task) {
    if (isUsable()) {
      task.run();
    }
  }

  // True while the fragment is attached, added, not being removed and has a view.
  private boolean isUsable() {
    return getActivity() != null
        && isAdded()
        && !isRemoving()
        && getView() != null
        && !isDetached();
  }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
