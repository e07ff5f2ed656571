package com.velralix.android.alter.api;

import android.os.Handler;
import android.os.Looper;

import com.velralix.android.alter.model.json_models.Styles.FilterModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body that streams a file and reports upload percentage on the main thread.
 */
public class ProgressRequestBody extends RequestBody {

  private File file;
  FilterModel filter;
  ProgressListener listener;

  public ProgressRequestBody(File file, FilterModel filter,
      ProgressListener listener) {
    this.file = file;
    this.filter = filter;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return MediaType.parse("image/*");
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    // Length is read once; if the file changes during upload the percentage no longer matches.
    long fileLength = file.length();
    byte[] buffer = new byte[2048];
    FileInputStream in = new FileInputStream(file);
    long uploaded = 0;
    try {
      int read;
      Handler handler = new Handler(Looper.getMainLooper());
      while ((read = in.read(buffer)) != -1) {
        // Progress is posted after the chunk is counted, so the last report is 100.
        uploaded += read;
        handler.post(new ProgressRunnable(this, uploaded, fileLength));
        sink.write(buffer, 0, read);
      }
    } catch (IOException e) {
        // A read or write failure is reported through onFailure and then rethrown, so the HTTP
        // client fails the call instead of sending a truncated body.
        listener.onFailure(filter);
        throw e;
    } finally {
      // onFinished runs after both success and failure, so a failed upload gets onFailure then
      // onFinished.
      listener.onFinished(filter);
      in.close();
    }
  }
}
