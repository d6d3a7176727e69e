/*
 * Wraps the list of pending cancellations stored in preferences. The getter replaces a null list
 * with an empty one, so callers can call size() without a null check.
 */
package com.pos.mpos.shop.ordercompleted.cancelorders.modal;

import java.util.ArrayList;

public class OfflineCancelOrderManagement {

    ArrayList<CancelledOrders> cancelledOrders = new ArrayList<>();

    public ArrayList<CancelledOrders> getCancelledOrders() {
        if (cancelledOrders == null) {
            cancelledOrders = new ArrayList<>();
        }
        return cancelledOrders;
    }

    public void setCancelledOrders(ArrayList<CancelledOrders> cancelledOrders) {
        this.cancelledOrders = cancelledOrders;
    }
}
