package com.pos.mpos.shop.model;

import java.io.Serializable;

/**
 * One tile of the dashboard: its title and the tag that picks its action (1 scanning, 2 shop,
 * 3 bookings; see DashBoardAdapter).
 */
public class TabModel implements Serializable {

    private String title;
    /**
     * There are no setters, so title and tag are fixed once the tile is built.
     */
    private int tag;

    public TabModel(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public int getTag() {
        return tag;
    }
}
