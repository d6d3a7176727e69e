/*
 * Holds one extra option row of the shift sales report as Gson maps it from JSON, by the key names
 * in @SerializedName. TicketDetailModal keeps a list of these per ticket and TicketTypeDetailModal
 * keeps one per ticket type. The class holds no logic: counts and amount are kept exactly as the
 * server sends them.
 */
package com.pos.mpos.settings.pospoints.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One extra option sold with tickets in a shift: how many were sold and refunded, for what.
 */
public class PerTicketExtraOptionModal implements Serializable {

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("quantity")
    @Expose
    private long quantity;
    @SerializedName("refund_quantity")
    @Expose
    private long refundQuantity;
    /**
     * Read from the JSON key total_amount, not total_price; a missing key leaves 0.0.
     */
    @SerializedName("total_amount")
    @Expose
    private double totalPrice;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public long getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(long refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
