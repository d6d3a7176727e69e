/*
 * Holds one ticket of an order overview entry: its museum, ticket id, title and booked types keyed
 * by tps id, just as OrderOverviewDataModel keeps its tickets keyed by ticket id. Besides plain
 * getters and setters, only getTypes adds logic.
 */
package com.pos.mpos.orderoverview.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One ticket (product) of an order in the order overview, with its booked types keyed by tps id.
 */
public class OrderTicketModel implements Serializable {

    private long museum_id;
    private String museum_name;
    /**
     * ticket_id is a boxed Long, so it stays null until set, while museum_id starts at 0.
     */
    private Long ticket_id;
    private String title;
    private HashMap<String, OrderTicketTypeModel> types = new HashMap<>();

    public long getMuseum_id() {
        return museum_id;
    }

    public void setMuseum_id(long museum_id) {
        this.museum_id = museum_id;
    }

    public String getMuseum_name() {
        return museum_name;
    }

    public void setMuseum_name(String museum_name) {
        this.museum_name = museum_name;
    }

    public Long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(Long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Recreates the map when setTypes was given null, so getTypes never returns null and callers
     * can put types without a check.
     */
    public HashMap<String, OrderTicketTypeModel> getTypes() {
        if (types == null) {
            types = new HashMap<>();
        }
        return types;
    }

    public void setTypes(HashMap<String, OrderTicketTypeModel> types) {
        this.types = types;
    }
}
