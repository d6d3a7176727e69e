/*
 * Serializable category record holding an id, a name, a parent category id, an icon and an empty
 * flag, all stored and returned as they are.
 */
package com.pos.mpos.shop.model;

import com.google.firebase.database.Exclude;

import java.io.Serializable;

public class TicketCategory implements Serializable {

    private long category_id;
    private String category_name;
    private long parent_category_id;
    @Exclude
    private boolean empty = true;
    private String icon;

    public TicketCategory() {
    }

    /**
     * Returns a boxed Long while the setter takes a primitive long, so the value is autoboxed and
     * is never null.
     */
    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public long getParent_category_id() {
        return parent_category_id;
    }

    public void setParent_category_id(long parent_category_id) {
        this.parent_category_id = parent_category_id;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
