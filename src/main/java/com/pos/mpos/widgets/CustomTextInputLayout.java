package com.pos.mpos.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Input layout of the app's forms: the error line takes space only while there is an error, so a
 * valid field stays compact.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(@Nullable CharSequence errorText) {
        if (errorText != null) {
            // Enabled before super.setError so the error line is there to hold the text.
            setErrorEnabled(true);
        }
        super.setError(errorText);
        if (errorText == null) {
            // Disabled after clearing so the reserved space collapses. An empty string is not null
            // and keeps the line.
            setErrorEnabled(false);
        }
    }
}
