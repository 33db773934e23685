/*
 * Provides a TextView whose typeface is loaded from the bundled asset fonts/fontawesome.ttf.
 */
package com.galvara.appsister.lib.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FATextView extends TextView
{
    public static final String ANDROID_SCHEMA="http://schemas.android.com/apk/res/android";

    /**
     * Each of the three constructors calls this after super, so the typeface applies whether the
     * view is built in code or inflated from XML; every call reads the asset again.
     */
    private void init()
    {
        Typeface tf=Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome.ttf");
        setTypeface(tf);

    }

    public FATextView(Context context) {
        super(context);
        init();
    }

    public FATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
