/*
 * Shared constants: one int code and string values grouped under FIREBASE_REF_ names for users,
 * locations, POS points, shift ids and cashier locations.
 */
package com.pos.mpos.common;

public interface AppConstants {
    int PERMISSION_REQUEST_CAMERA = 101;
    
    String FIREBASE_REF_USERS = "users";
    String FIREBASE_REF_LOCATION = "locations";
    String FIREBASE_REF_POSPOINT = "pospoints";
    String FIREBASE_REF_SHIFTID = "shiftid";
    String FIREBASE_REF_CASHIER_LOCATION = "cashier_locations";
}
