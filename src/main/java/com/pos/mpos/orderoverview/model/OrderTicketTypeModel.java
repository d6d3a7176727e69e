package com.pos.mpos.orderoverview.model;

import java.io.Serializable;

/**
 * One booked ticket type of an order ticket: how many of which type (its short display text) and
 * age group, under its price schedule (tps) id.
 */
public class OrderTicketTypeModel implements Serializable {

    private String age_group;
    /**
     * quantity and tps_id default to 0 when missing, while age_group and type stay null.
     */
    private long quantity;
    private long tps_id;
    private String type;

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public long getTps_id() {
        return tps_id;
    }

    public void setTps_id(long tps_id) {
        this.tps_id = tps_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
