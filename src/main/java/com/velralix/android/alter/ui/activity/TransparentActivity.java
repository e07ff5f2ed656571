/*
 * Sets its layout and then finishes inside onCreate, so the activity closes as soon as it has
 * started.
 */
package com.velralix.android.alter.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velralix.android.alter.R;

public class TransparentActivity extends FragmentActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transparent);
    finish();
  }
}
