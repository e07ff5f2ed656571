package com.velralix.android.alter.ui.fragment;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by pixel area, smallest first; sizes with equal area compare as equal whatever
 * their shape.
 */
class SizeAreaComparator implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs) {
        // We cast here to ensure the multiplications won't overflow
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }
}
