package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of one booked extra option group (per ticket or per ticket type) in the cancel-order
 * details. single and optional hold the shop's Ticket.TicketExtraOptions codes; ERROR is set on
 * screen when the quantities picked to cancel break the group's rule (0 when they are fine).
 */
public class ExtraOptions implements Serializable {

    /**
     * Has no default, so it stays null when the payload has no id key.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Starts empty, so a payload without the key leaves an empty text rather than null; an
     * explicit null in the payload still replaces it.
     */
    @SerializedName("main_description")
    @Expose
    private String main_description = "";
    @SerializedName("single")
    @Expose
    private int single;
    @SerializedName("optional")
    @Expose
    private int optional;
    @SerializedName("options")
    @Expose
    private ArrayList<Options> options = new ArrayList<>();
    /**
     * Screen state only, with no payload name. As a plain field it still travels with the object
     * when the object is passed on as Serializable.
     */
    private int ERROR;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMain_description() {
        return main_description;
    }

    public void setMain_description(String main_description) {
        this.main_description = main_description;
    }

    public int getSingle() {
        return single;
    }

    public void setSingle(int single) {
        this.single = single;
    }

    public int getOptional() {
        return optional;
    }

    public void setOptional(int optional) {
        this.optional = optional;
    }

    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    public int getERROR() {
        return ERROR;
    }

    public void setERROR(int ERROR) {
        this.ERROR = ERROR;
    }

    /**
     * One option of the group as booked. tempQuantity is how many of it the cashier picked to
     * cancel; it is not part of the payload.
     */
    public static class Options implements Serializable {

        @SerializedName("price")
        @Expose
        private double price;
        @SerializedName("tax")
        @Expose
        private double tax;
        @SerializedName("net_price")
        @Expose
        private double net_price;
        @SerializedName("quantity")
        @Expose
        private long quantity;
        @SerializedName("description")
        @Expose
        private String description = "";
        /**
         * Kept beside the payload fields but never sent; 0, the default, means nothing of this
         * option is picked to cancel.
         */
        private long tempQuantity;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public double getNet_price() {
            return net_price;
        }

        public void setNet_price(double net_price) {
            this.net_price = net_price;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getTempQuantity() {
            return tempQuantity;
        }

        public void setTempQuantity(long tempQuantity) {
            this.tempQuantity = tempQuantity;
        }
    }
}
