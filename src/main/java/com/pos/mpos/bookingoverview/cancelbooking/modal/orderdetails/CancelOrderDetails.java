/*
 * Gson-mapped holder for a cancel-order response: nested order details, a status code, a
 * cancel-permission flag, a cashier id and a supplier name, each bound to its snake_case JSON key,
 * plus one helper that turns a 0/1 flag into a boolean.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CancelOrderDetails implements Serializable
{

    @SerializedName("order_details")
    @Expose
    private OrderDetails_ orderDetails;
    /**
     * Boxed Integers, so status and canCancelOrder are null when their keys are absent; null-check
     * before unboxing.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("can_cancel_order")
    @Expose
    private Integer canCancelOrder;
    /**
     * Primitive long: a missing or null cashier_id leaves 0.
     */
    @SerializedName("cashier_id")
    @Expose
    private long cashierId;
    @SerializedName("supplier_name")
    @Expose
    private String supplierName;


    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public long getCashierId() {
        return cashierId;
    }

    public void setCashierId(long cashierId) {
        this.cashierId = cashierId;
    }

    public Integer getCanCancelOrder() {
        return canCancelOrder;
    }

    public void setCanCancelOrder(Integer canCancelOrder) {
        this.canCancelOrder = canCancelOrder;
    }

    public OrderDetails_ getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails_ orderDetails) {
        this.orderDetails = orderDetails;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Reads no field and returns true only for exactly 1, so 0, 2 or -1 all give false; passing a
     * null Integer here throws on unboxing.
     */
    @Exclude
    public boolean convertLongToBooleon(int cityOff_kiosk_enabled) {
        return cityOff_kiosk_enabled == 1;
    }

}
