/*
 * Serializable holder of a map from string keys to lists of booking overview rows, with a getter
 * and a setter.
 */
package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class OfflineBookingOverViewHandler  implements Serializable {
    HashMap<String,ArrayList<BookingOverviewListDataModel>> stringBookingOverviewListDataModelHashMap = new HashMap<>();

    public HashMap<String,ArrayList<BookingOverviewListDataModel>> getStringBookingOverviewListDataModelHashMap() {
        return stringBookingOverviewListDataModelHashMap;
    }

    /**
     * Stores the given map reference itself, so later changes made through the caller's map appear
     * here.
     */
    public void setStringBookingOverviewListDataModelHashMap(HashMap<String,ArrayList<BookingOverviewListDataModel>> stringBookingOverviewListDataModelHashMap) {
        this.stringBookingOverviewListDataModelHashMap = stringBookingOverviewListDataModelHashMap;
    }
}
