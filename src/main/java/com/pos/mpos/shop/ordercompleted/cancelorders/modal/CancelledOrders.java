/*
 * Holds one queued cancellation as plain values: the order, cashier and distributor ids, the
 * cashier type and name, and the booking time, each with a getter and setter. The sync service
 * reads the first queued entry to fill its cancel request body. That body does not include
 * distributor_id.
 */
package com.pos.mpos.shop.ordercompleted.cancelorders.modal;

public class CancelledOrders {

    String order_id;
    String Cashier_id;
    String distributor_id;
    int cashier_type;
    String cashier_name;
    String booking_date_time;

    /**
     * Stores the arguments as given, with no null or format checks. cashier_id goes into the
     * capitalised Cashier_id field, which getCashier_id returns.
     */
    public CancelledOrders(String order_id, String cashier_id, String distributor_id, int cashier_type, String cashier_name, String booking_date_time) {
        this.order_id = order_id;
        Cashier_id = cashier_id;
        this.distributor_id = distributor_id;
        this.cashier_type = cashier_type;
        this.cashier_name = cashier_name;
        this.booking_date_time = booking_date_time;
    }

    public String getBooking_date_time() {
        return booking_date_time;
    }

    public void setBooking_date_time(String booking_date_time) {
        this.booking_date_time = booking_date_time;
    }

    public int getCashier_type() {
        return cashier_type;
    }

    public void setCashier_type(int cashier_type) {
        this.cashier_type = cashier_type;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public void setCashier_name(String cashier_name) {
        this.cashier_name = cashier_name;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCashier_id() {
        return Cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        Cashier_id = cashier_id;
    }
}
