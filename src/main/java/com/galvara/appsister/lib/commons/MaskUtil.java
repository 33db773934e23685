package com.galvara.appsister.lib.commons;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText's text in the form of a mask, through Helper.MaskText.
 */
public class MaskUtil {

    /**
     * The returned watcher must be added to the same field. Writing the masked text back fires the
     * watcher again, so that inner call is skipped.
     */
    public static TextWatcher mask(final EditText field, final String mask) {
        return new TextWatcher() {
            private boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
                String masked = Helper.MaskText(s, mask);
                if (masked.equals(s.toString())) {
                    return;
                }
                updating = true;
                field.setText(masked);
                field.setSelection(field.getText().length());
                updating = false;
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };
    }

    /**
     * Removes the mask literals: dots, dashes, slashes, parentheses and spaces.
     */
    public static String unmask(String s) {
        return s.replaceAll("[.\\-/() ]", "");
    }
}
