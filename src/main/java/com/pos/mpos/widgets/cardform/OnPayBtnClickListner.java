package com.pos.mpos.widgets.cardform;

/**
 * Payment button click listener interface.
 */

public interface OnPayBtnClickListner{
    /**
     * This method is invoked when the button is clicked.
     *
     * @param card {@link Card} instance.
     */
    void onClick(Card card);
}
