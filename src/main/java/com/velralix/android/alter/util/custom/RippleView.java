package com.velralix.android.alter.util.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout that draws a ripple spreading from the touch point over its children. Touches still
 * go on to the children, so their click listeners work as before. No ripple runs while the view is
 * disabled. A RippleListener is told when each ripple starts and ends.
 */
public class RippleView extends FrameLayout {

    /**
     * In milliseconds. Over this time the ripple grows to its full radius while fading out.
     */
    private static final long RIPPLE_DURATION = 400;
    /**
     * Starting alpha out of 255, faded linearly to 0. For example, it is 45 at the halfway point.
     */
    private static final int RIPPLE_ALPHA = 90;

    /**
     * The colour is set once, and only the alpha changes per frame.
     */
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleListener rippleListener;
    private ValueAnimator rippleAnimator;
    private float rippleX;
    private float rippleY;
    private float rippleRadius;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setColor(Color.WHITE);
    }

    public void setRippleListener(RippleListener rippleListener) {
        this.rippleListener = rippleListener;
    }

    /**
     * Every touch inside the view passes here first, even one a child handles; the ripple starts on
     * the press and the event is never taken from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onInterceptTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        // A new press ends the running ripple first, so each start is followed by one end.
        if (rippleAnimator != null) rippleAnimator.cancel();

        rippleX = x;
        rippleY = y;
        // Distance to the farthest corner, so the circle ends up covering the whole view. For
        // example, a touch at (10, 10) in a 100x50 view gives hypot(90, 40) ≈ 98.5.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        rippleAnimator = ValueAnimator.ofFloat(0f, maxRadius);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(animation -> {
            rippleRadius = (float) animation.getAnimatedValue();
            ripplePaint.setAlpha((int) (RIPPLE_ALPHA * (1 - animation.getAnimatedFraction())));
            invalidate();
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Radius 0 stops dispatchDraw from painting. This also runs after cancel, because
                // a cancelled animator still reports its end.
                rippleRadius = 0;
                invalidate();
                if (rippleListener != null) rippleListener.onRippleEnd(RippleView.this);
            }
        });

        if (rippleListener != null) rippleListener.onRippleStart(this);
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the ripple shows over them.
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
