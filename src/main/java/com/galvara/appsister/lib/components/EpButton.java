package com.galvara.appsister.lib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the app font.
 */
public class EpButton extends Button
{
    private void init()
    {
        setTypeface(FontCache.getTypeface(EpTextView.FONT, getContext()));
    }

    public EpButton(Context context) {
        super(context);
        init();
    }

    public EpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
