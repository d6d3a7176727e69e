/*
 * A button that carries an integer value taken from its XML attributes, so a keypad handler can
 * ask each key what it stands for. Only the constructors that receive an AttributeSet fill the
 * value; the context-only constructor leaves it null.
 */
package com.pos.mpos.shop.payment.checkout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.pos.mpos.R;

public class CalculatorButton extends AppCompatButton {

    public CalculatorButton(Context context) {
        super(context);
    }

    public CalculatorButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getValue(context, attrs);
    }

    public CalculatorButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getValue(context, attrs);
    }

    public Integer value;

    public Integer getValue() {
        return value;
    }

    /**
     * Reads index 0 of the CalculatorButton styleable as an integer, with 0 as the default when
     * the attribute is absent. The finally block recycles the TypedArray even if the read throws.
     */
    private void getValue(Context context, @Nullable AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.CalculatorButton, 0, 0);

        try {
            this.value = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }
    }
}
