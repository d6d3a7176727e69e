/*
 * Holds a list of CancelBookingRequest objects. The getter puts in a fresh empty list whenever the
 * field is null, so it never returns null.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal;

import java.util.ArrayList;

public class CancelBookingSyncManager {

    ArrayList<CancelBookingRequest> cancelBookingRequests = new ArrayList<>();

    public ArrayList<CancelBookingRequest> getCancelBookingRequests() {
        // A null here can only come from setCancelBookingRequests(null), since the field starts as
        // an empty list.
        if(cancelBookingRequests == null){
            cancelBookingRequests = new ArrayList<>();
        }
        return cancelBookingRequests;
    }

    public void setCancelBookingRequests(ArrayList<CancelBookingRequest> cancelBookingRequests) {
        this.cancelBookingRequests = cancelBookingRequests;
    }
}
