/*
 * Carries the order_details summary of a group check-in, meaning the ticket title, the hotel name
 * and the order-wide totals, which Gson fills from the key in each @SerializedName.
 */
package com.pos.mpos.prioscanner.modal.groupcheckin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderDetails implements Serializable {
    @SerializedName("ticket_title")
    @Expose
    private String ticketTitle;
    @SerializedName("hotelName")
    @Expose
    private String hotelName;
    /**
     * total_price is a long here, so a fractional JSON value such as 12.5 makes Gson throw a
     * JsonSyntaxException instead of rounding, and an absent key reads as 0.
     */
    @SerializedName("total_price")
    @Expose
    private long totalPrice;
    @SerializedName("total_reserved")
    @Expose
    private long totalReserved;

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getTotalReserved() {
        return totalReserved;
    }

    public void setTotalReserved(long totalReserved) {
        this.totalReserved = totalReserved;
    }
}
