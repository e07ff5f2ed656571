/*
 * Frame layout that sizes itself as a square taken from its smaller measured side, optionally
 * adding extra length for an app bar. The includeAppBar flag is read from XML attributes, so views
 * built with only a Context never add it. onMeasure then passes exact sizes to FrameLayout so that
 * children are measured inside the square.
 */
package com.velralix.android.alter.util.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velralix.android.alter.R;

public class SquareLayout extends FrameLayout {

    Context context;

    /**
     * Width over height; 1 makes both sides equal.
     */
    private final double aspectRatio = 1f; //Set aspect ratio here.
    boolean includeAppBar = false;

    public SquareLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
    }

    /**
     * Reads includeAppBar from R.styleable.SquareLayout, with false as the default.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        includeAppBar = styleArray.getBoolean(R.styleable.SquareLayout_includeAppBar, false);
        styleArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = originalWidth;
        int height = originalHeight;

        if (!includeAppBar) {
            // For example, specs of 1080 by 1920 px fail this test because 1080 is not above 1920.
            // The height then becomes (int)(1080 + 0.5) = 1080, giving a 1080 by 1080 view. The +
            // 0.5 rounds to the nearest pixel before truncation.
            if (originalWidth > (int) (originalHeight * aspectRatio + 0.5)) {
                width = (int) (originalHeight * aspectRatio + 0.5);
            } else {
                height = (int) (originalWidth / aspectRatio + 0.5);
            }
        } else {
            if (originalWidth > (int) (originalHeight * aspectRatio + 0.5)) {
                width = (int) (originalHeight * aspectRatio + 0.5);
                // The app bar dimension times 1.5 is added only to the side that was shrunk; with
                // a 56 px dimension, that adds 84 px.
                width += (int) (context.getResources().getDimension(R.dimen.app_bar_size) * 1.5);
            } else {
                height = (int) (originalWidth / aspectRatio + 0.5);
                height += (int) (context.getResources().getDimension(R.dimen.app_bar_size) * 1.5);
            }
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
