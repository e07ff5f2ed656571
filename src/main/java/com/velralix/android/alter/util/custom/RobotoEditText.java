/*
 * Text field that draws its text in the RobotoMono-Regular font from the app assets. Every
 * constructor calls its superclass first and then loads and applies the font, so views built in
 * code and from XML look the same.
 */
package com.velralix.android.alter.util.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class RobotoEditText extends EditText {

    Typeface typeface;

    public RobotoEditText(Context context) {
        super(context);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoMono-Regular.ttf");
        applyTypeface();
    }

    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoMono-Regular.ttf");
        applyTypeface();
    }

    public RobotoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoMono-Regular.ttf");
        applyTypeface();
    }

    /**
     * Reapplies the stored font, so it can be called again after something else has changed the
     * typeface.
     */
    public void applyTypeface() {
        setTypeface(typeface);

    }
}
