/*
 * Delivers one progress report on the thread its handler runs on, as a whole percentage of the
 * file written so far.
 */
package com.velralix.android.alter.api;

class ProgressRunnable implements Runnable {
  final ProgressRequestBody owner;
  private long bytesWritten;
  private long totalBytes;

  public ProgressRunnable(ProgressRequestBody owner, long bytesWritten, long totalBytes) {
    this.owner = owner;
    this.bytesWritten = bytesWritten;
    this.totalBytes = totalBytes;
  }

  @Override public void run() {
    // Integer division truncates: 3000 of 4096 bytes gives 300000 / 4096 = 73.
    owner.listener.onProgress((int) (100 * bytesWritten / totalBytes), owner.filter);
  }
}
