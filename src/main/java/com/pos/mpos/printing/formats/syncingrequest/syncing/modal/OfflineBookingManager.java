/*
 * Keeps a map from long keys to Ticket objects; the getter replaces a null map with an empty one,
 * so callers can always add entries without their own null check.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.modal;

import com.pos.mpos.shop.model.Ticket;

import java.util.HashMap;

public class OfflineBookingManager {
    HashMap<Long, Ticket> longTicketHashMap = new HashMap<>();

    public HashMap<Long, Ticket> getLongTicketHashMap() {
        if (longTicketHashMap==null)
            longTicketHashMap=new HashMap<>();
        return longTicketHashMap;
    }

    public void setLongTicketHashMap(HashMap<Long, Ticket> longTicketHashMap) {
        this.longTicketHashMap = longTicketHashMap;
    }
}
