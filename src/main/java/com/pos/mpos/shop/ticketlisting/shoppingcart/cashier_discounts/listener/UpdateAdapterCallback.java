/*
 * Declares one no-argument callback that asks the implementer to refresh its adapter.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener;

public interface UpdateAdapterCallback {
    public void notifyAdapter();
}
