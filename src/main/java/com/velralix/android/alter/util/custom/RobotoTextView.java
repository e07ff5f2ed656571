/*
 * Text view that draws its text in the RobotoMono-Regular font from the app assets. Each of the
 * three constructors lets the superclass finish setup and then loads the font and applies it, so
 * code-built and XML-inflated views match.
 */
package com.velralix.android.alter.util.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {

    Typeface typeface;

    public RobotoTextView(Context context) {
        super(context);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoMono-Regular.ttf");
        applyTypeface();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoMono-Regular.ttf");
        applyTypeface();
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoMono-Regular.ttf");
        applyTypeface();
    }

    /**
     * Sets the stored font again, for use after the typeface has been changed elsewhere.
     */
    public void applyTypeface() {
        setTypeface(typeface);

    }
}
