/*
 * Callbacks for one filter's image upload: percent progress, a failed body write, and the end of
 * the write.
 */
package com.velralix.android.alter.api;

import com.velralix.android.alter.model.json_models.Styles.FilterModel;

public interface ProgressListener {

  void onProgress(int progress, FilterModel filter);

  void onFailure(FilterModel filter);

  void onFinished(FilterModel filter);
}
