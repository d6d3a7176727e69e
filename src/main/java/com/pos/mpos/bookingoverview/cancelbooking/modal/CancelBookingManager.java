/*
 * Holds one map from String keys to PassesOrderId records. The setter stores the given map itself,
 * so the getter returns that live instance, and it returns null if null was set.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal;

import java.util.HashMap;

public class CancelBookingManager {

    HashMap<String, PassesOrderId> orderIdHashMap = new HashMap<>();

    public HashMap<String, PassesOrderId> getOrderIdHashMap() {
        return orderIdHashMap;
    }

    public void setOrderIdHashMap(HashMap<String, PassesOrderId> orderIdHashMap) {
        this.orderIdHashMap = orderIdHashMap;
    }
}
