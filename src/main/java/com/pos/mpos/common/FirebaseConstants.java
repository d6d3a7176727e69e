/*
 * Holds string names shared across the app, most of them snake_case node names, plus a few
 * camelCase names and one int; as interface fields they are implicitly public static final, so an
 * implementing class can use them unqualified.
 */
package com.pos.mpos.common;

public interface FirebaseConstants {
    String CASHIER_ROLES  = "cashier_roles";
    String CATEGORIES_IDS  = "categories_ids";
    /**
     * TICKET2 is "ticket", while TICKET below is "tickets"; the two are different strings and
     * can't be swapped for each other.
     */
    String TICKET2  = "ticket";
    String GUIDE_CODES  = "guides";
    String CATEGORIES  = "categories";
    String COUNTRIES  = "countries_list";
    String SETTINGS  = "settings";
    String LOCAL_USERS  = "local_users";
    String PARTNERS  = "partners";
    String DISTRIBUTOR  = "distributor";
    String ALLOW_GUEST_MANIFEST  = "allow_guest_manifest";
    String CATEGORIES_TRANSLATIONS  = "categories_translations";
    String TICKETS_TRANSLATIONS  = "tickets_translations";
    String TICKET = "tickets";
    String TARGETS = "targets";
    String USER_TARGETS = "user_targets";
    String USER_LOCATION_TARGETS = "user_location_target";
    String LOCATION_TARGETS = "location_targets";
    String DETAILS = "details";
    String TIME_SLOTS  = "timeslots";
    String AVAILABILITIES  = "availabilities";
    String PEAKHOURS  = "peakHours";
    /**
     * Same value as AppConstants.FIREBASE_REF_USERS.
     */
    String USERS  = "users";
    String ORDERS  = "orders";
    String ORDERS_PENDING  = "pending";
    String POS_POINT_SETTINGS  = "pos_point_settings";
    String PRINT_SETTINGS  = "print_settings";
    String CANCELLED_ORDERS  = "cancelled_orders";
    String RESELLER_SETTINGS  = "reseller_settings";
    String CLUSTER_TICKETS  = "cluster_tickets";
    String VOUCHER_SCANS  = "voucher_scans";
    String CAPACITY_DETAILS  = "capacity_details";
    String SUPPLIERS  = "suppliers";
    String BOOKING_LIST  = "bookings_list";
    String CONVERSATIONS  = "conversations";
    String CHAT_USERS  = "chat_users";
    String SINGLE_CHAT  = "single_chat";
    String CHAT  = "messages";
    String GROUP_CHAT  = "group_chat";

    String ORDERS_LIST  = "orders_list";
    /**
     * These values are camelCase, unlike the names above, so any code that matches them must use
     * the exact casing.
     */
    String SELECTED_TICKET = "selectedTicket";
    String SELECTED_CATEGORY = "selectedTag";
    String SELECTED_CLUSTER_PARENT = "selectedClusterParent";
    /**
     * The only int here; its value differs from AppConstants.PERMISSION_REQUEST_CAMERA (101).
     */
    int SELECT_PRINTER_REQUEST = 141;
}
