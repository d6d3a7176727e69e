package com.pos.mpos.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows a whole number, such as the capacity left in a time slot.
 */
public class DigitTextView extends AppCompatTextView {

    /**
     * Stays 0 until setValue, whatever text the layout sets.
     */
    private int value;

    public DigitTextView(Context context) {
        super(context);
    }

    public DigitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        // Text set straight through setText does not change value, so getValue then disagrees with
        // the screen.
        setText(String.valueOf(value));
    }
}
