/*
 * Callback that CustomEditText.isTextValid invokes with the field, a selection flag and a message.
 */
package com.android.core;

import android.widget.EditText;

public interface MelviFenTextWatcher {
    public void isTextValid(EditText editText, boolean isSelect, String errorMessage);

}
