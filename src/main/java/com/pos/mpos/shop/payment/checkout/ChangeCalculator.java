/*
 * A cash change calculator. The caller passes the order total to init, which inflates the layout,
 * wires the keys and shows the first figures. The received amount is kept in whole cents and is
 * changed by four kinds of key: digit keys type digits, side-pad keys add whole units, clear
 * resets it and backspace drops a digit. After each change, setValues recomputes change as
 * received minus total, shows all three amounts and writes the change into the current order's
 * payment; isValidAmountReceived reports whether the cash covers the total.
 */
package com.pos.mpos.shop.payment.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.pos.mpos.R;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;

public final class ChangeCalculator extends FrameLayout {
    private TextView totalView, changeView, receivedView;
    private double amount_change, amount_total;
    /**
     * Received cash in cents, e.g. 1250 means 12.50, kept as an int so that typed digits can be
     * appended as text.
     */
    private Integer amount_received;

    public ChangeCalculator(Context context) {
        super(context);
    }

    public ChangeCalculator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeCalculator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before anything else, because the text views and key listeners exist only after
     * initViews and initButtons.
     */
    public void init(double amount_total) {
        this.amount_total = amount_total;
        this.amount_change = amount_total;
        this.amount_received = 0;

        initViews();
        initButtons();
    }

    private void initViews() {
        inflate(getContext(), R.layout.change_calculator, this);

        totalView = findViewById(R.id.totalAmount);
        changeView = findViewById(R.id.change);
        receivedView = findViewById(R.id.receivedAmount);
        setValues();
    }

    private void setValues() {
        double received = amount_received / 100d;

        // With no cash entered, the change is negative; e.g. a total of 8.00 and 0 received give
        // -8.00.
        amount_change = received - amount_total;

        totalView.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(amount_total)));
        receivedView.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(received)));
        changeView.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(amount_change)));

        OrderHandler.getCurrentOrder().getPayment().setChange(amount_change);
    }

    /**
     * Drops the last typed digit by trimming the decimal string, e.g. 125 becomes 12. A single
     * digit, including 0, resets to 0.
     */
    private void removeLastEntry() {
        if (String.valueOf(amount_received).length() == 1)
            amount_received = 0;
        else
            amount_received = Integer.valueOf(String.valueOf(amount_received).substring(0, String.valueOf(amount_received).length() - 1));
        setValues();
    }

    private void clearValues() {
        amount_received = 0;
        amount_change = amount_total;
        setValues();
    }

    private void initButtons() {
        findViewById(R.id.clearButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearValues();
            }
        });
        findViewById(R.id.removeLastEntry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLastEntry();
            }
        });

        GridLayout calcPad = findViewById(R.id.calcPad);
        GridLayout calcSidePad = findViewById(R.id.calcSidePad);
        initCalcPad(calcPad, false);
        initCalcPad(calcSidePad, true);

    }

    /**
     * The flag b is passed through to addValue: false for the digit pad, true for the side pad.
     */
    void initCalcPad(GridLayout calcPad, final boolean b) {
        int childCount = calcPad.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = calcPad.getChildAt(i);
            if (child instanceof CalculatorButton) {
                final CalculatorButton calculatorButton = (CalculatorButton) child;
                calculatorButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addValue(calculatorButton.getValue(), b);
                    }
                });
            }
        }
    }

    private void addValue(Integer value, boolean b) {

        if (b) {
            // Side-pad keys add whole units, e.g. value 20 adds 2000 cents.
            amount_received += value * 100;
        } else {
            try {
                // Appends the digit to the cent string, e.g. 12 then 5 gives 125, which is 1.25.
                // Once the text exceeds the int range, Integer.valueOf throws, and the press is
                // ignored without a refresh.
                amount_received = Integer.valueOf(amount_received + "" + value);
            } catch (NumberFormatException e) {
                return;
            }

        }
        setValues();
    }

    public boolean isValidAmountReceived() {
        // True once the received cash equals or exceeds the total, so the change is zero or more.
        return amount_change >= 0;
    }
}
