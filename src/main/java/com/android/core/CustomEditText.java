/*
 * An EditText whose bottom compound drawable changes with focus and which hands validation
 * requests to an optional MelviFenTextWatcher. A caller first registers the watcher with
 * setTextWatcher. Later calls to isTextValid pass this field to that watcher.
 */
package com.android.core;

import com.melvifen.parent.R;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
    private MelviFenTextWatcher mWatcher;
    private ProfileEnum fieldType;

    private boolean isBleank;

    public CustomEditText(Context context) {
        super(context);
        init();

    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {

    }


    /**
     * Does nothing until a watcher has been registered. Otherwise it passes this field with
     * isSelect set to true and a null error message.
     */
    public void isTextValid() {
        if (mWatcher != null)
            mWatcher.isTextValid(this, true, null);

    }

    /**
     * A focused field shows data_enter_arrow and an unfocused one shows data_enter_arrow_select,
     * both in the bottom drawable slot. The superclass call comes after the swap, so Android's
     * normal focus handling still runs.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.data_enter_arrow));

        else
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.data_enter_arrow_select));

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void setFildType(ProfileEnum filedType) {
        this.fieldType = filedType;
    }


    /**
     * Replaces any earlier watcher. Passing null makes isTextValid a no-op again.
     */
    public void setTextWatcher(MelviFenTextWatcher textWatcher) {
        this.mWatcher = textWatcher;
    }

    class CustomTextWatcher implements TextWatcher {

        private CustomTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
