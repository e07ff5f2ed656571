/*
 * Turns single taps on a recycler list into item clicks: a gesture detector recognises the tap,
 * and the touched child with its adapter position goes to the listener.
 */
package com.velralix.android.alter.ui.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GalleryTouchListener implements RecyclerView.OnItemTouchListener {
	GestureDetector gestureDetector;
	private OnItemClickListener listener;


	public GalleryTouchListener(Context context, OnItemClickListener listener) {
		this.listener = listener;
		// Only a completed single tap makes the detector return true; other gestures leave the
		// event to the list.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}


	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View childView = rv.findChildViewUnder(e.getX(), e.getY());

		boolean result = false;
		// The detector sees an event only when it lands over a child and a listener is set. It
		// reports the tap on the finger-up event, and a reported click intercepts that gesture.
		if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
			listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
			result = true;
		}

		return result;
	}


	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
