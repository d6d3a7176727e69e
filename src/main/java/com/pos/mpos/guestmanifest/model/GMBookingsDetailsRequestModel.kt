/*
 * Request holder for booking details; every field starts as null except show_guest_wise, which
 * starts at 0.
 */
package com.pos.mpos.guestmanifest.model

class GMBookingsDetailsRequestModel {
    var shared_capacity_id: String? = null
    var supplier_id: String? = null
    var selected_date: String? = null
    var from_time: String? = null
    var to_time: String? = null
    var cashier_id: String? = null
    var show_guest_wise = 0
}
