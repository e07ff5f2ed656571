/*
 * Declares start and end callbacks, each given the RippleView involved.
 */
package com.velralix.android.alter.util.custom;

public interface RippleListener {

    void onRippleStart(RippleView view);

    void onRippleEnd(RippleView view);

}
