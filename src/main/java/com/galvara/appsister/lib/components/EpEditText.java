package com.galvara.appsister.lib.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An input field in the app font that can be chained to the next one: focus moves on when the
 * field is full or on the keyboard's Next key, and the last field's Done key hides the keyboard.
 */
public class EpEditText extends EditText
{
    private int max = 0;
    private EpEditText next = null;
    private boolean last = false;

    private void init()
    {
        setTypeface(FontCache.getTypeface(EpTextView.FONT, getContext()));

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            /**
             * Only typing into the focused field hands focus on, not text set by the screen.
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (next != null && max > 0 && s.length() >= max && hasFocus()) {
                    next.requestFocus();
                }
            }
        });

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT && next != null) {
                    next.requestFocus();
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE && last) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    public EpEditText(Context context) {
        super(context);
        init();
    }

    public EpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Typing beyond n characters is refused. Text that the screen sets while the field has no focus
     * (a prefill, or a date that it formats on leaving the field: "032015" becomes "03/2015") is
     * kept whole.
     */
    public void setMaxLenght(int n) {
        max = n;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(n) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return hasFocus() ? super.filter(source, start, end, dest, dstart, dend) : null;
            }
        }});
    }

    public void setNexField(EpEditText f) {
        next = f;
        last = false;
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    public void setLast() {
        next = null;
        last = true;
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
}
