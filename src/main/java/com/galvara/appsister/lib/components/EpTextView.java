package com.galvara.appsister.lib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app font. The attributes passed to a constructor are read as by any TextView.
 */
public class EpTextView extends TextView
{
    public static final String FONT = "fonts/RobotoCondensed-Regular.ttf";

    private void init()
    {
        setTypeface(FontCache.getTypeface(FONT, getContext()));
    }

    public EpTextView(Context context) {
        super(context);
        init();
    }

    public EpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
