package com.pos.mpos.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a cluster ticket's tree: the node key (a ticket id), its title, and the ids of the
 * tickets below it. An entry with an empty cluster_tickets list is a leaf that opens the ticket
 * detail directly.
 */
public class SubClusterTickets implements Serializable {

    /**
     * Boxed, so a node without a key reads as null rather than 0. Compare keys with equals, not
     * ==.
     */
    private Long key;
    private String title;
    /**
     * This empty default is what makes a node without cluster_tickets a leaf.
     */
    private ArrayList<Long> cluster_tickets = new ArrayList<>();

    public SubClusterTickets() {
        //Needed for Firebase
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Long> getCluster_tickets() {
        return cluster_tickets;
    }

    public void setCluster_tickets(ArrayList<Long> cluster_tickets) {
        this.cluster_tickets = cluster_tickets;
    }
}
