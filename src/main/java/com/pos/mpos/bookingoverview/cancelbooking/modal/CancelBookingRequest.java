/*
 * Plain bean carrying the distributor id and token, an order id and a cashier id for one cancel
 * call. CancelBookingSyncManager keeps lists of these. Every field is a String and stays null
 * until its setter runs.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal;

public class CancelBookingRequest {
    String distributorId;
    String distributorToken;
    /**
     * The underscore names are kept in the accessors as getOrder_id and setOrder_id, so code that
     * refers to them must match exactly.
     */
    String order_id;
    String cashier_id;

    public String getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    public String getDistributorToken() {
        return distributorToken;
    }

    public void setDistributorToken(String distributorToken) {
        this.distributorToken = distributorToken;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }
}
