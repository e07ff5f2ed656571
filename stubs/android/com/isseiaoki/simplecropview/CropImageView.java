/*
 * Stand-in for simplecropview's CropImageView (com.isseiaoki:simplecropview), which is not
 * available to this build. It has only the members the app calls. The crop frame is fixed: it is
 * the centred square of the shown image (simplecropview's default square crop mode) and cannot be
 * dragged. getCroppedBitmap() returns that square of the shown bitmap.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum ShowMode {
        /**
         * The library also has NOT_SHOW.
         */
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private float handleSize;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(Color.WHITE);
        handleSize = 14 * density;
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setGuideColor(int color) {
        guidePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleSizeInDp(int handleDp) {
        handleSize = handleDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /** Kept for the library's API; it does nothing here, as the fixed frame is never dragged. */
    public void setTouchPaddingInDp(int paddingDp) {
    }

    /**
     * The centred square of the shown image, at the image's own resolution; null while nothing is
     * shown.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap source = getShownBitmap();
        if (source == null) return null;
        int side = Math.min(source.getWidth(), source.getHeight());
        if (side <= 0) return null;
        return Bitmap.createBitmap(source,
                (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }

    private Bitmap getShownBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        // setImageBitmap (used by Glide's bitmap targets) shows a BitmapDrawable.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }

        // The crop square in view coordinates: the image as drawn, then its centred square.
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        float side = Math.min(image.width(), image.height());
        float left = image.centerX() - side / 2;
        float top = image.centerY() - side / 2;
        float right = left + side;
        float bottom = top + side;

        // No dimmed overlay is drawn outside the frame, unlike the library.
        canvas.drawRect(left, top, right, bottom, framePaint);
        // SHOW_ON_TOUCH never draws here, as touches are not handled; the library shows guides
        // while the frame is touched.
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(left + side * i / 3, top, left + side * i / 3, bottom, guidePaint);
                canvas.drawLine(left, top + side * i / 3, right, top + side * i / 3, guidePaint);
            }
        }
        // Handles likewise appear only with SHOW_ALWAYS.
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            float radius = handleSize / 2;
            canvas.drawCircle(left, top, radius, handlePaint);
            canvas.drawCircle(right, top, radius, handlePaint);
            canvas.drawCircle(left, bottom, radius, handlePaint);
            canvas.drawCircle(right, bottom, radius, handlePaint);
        }
    }
}
