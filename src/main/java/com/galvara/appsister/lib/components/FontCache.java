package com.galvara.appsister.lib.components;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from assets once and hands the same Typeface to every later caller.
 */
public class FontCache {

    private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String path, Context context) {
        Typeface tf = fonts.get(path);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), path);
            fonts.put(path, tf);
        }
        return tf;
    }
}
