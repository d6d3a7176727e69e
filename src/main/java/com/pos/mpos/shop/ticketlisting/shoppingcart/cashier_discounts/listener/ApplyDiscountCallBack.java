/*
 * Declares two no-argument callbacks: apply a discount, or back out of the cashier discount
 * dialog.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener;

public interface ApplyDiscountCallBack {
    public void onApplyDiscount();

    public void onBackPressedCashierDiscountDialog();
}
