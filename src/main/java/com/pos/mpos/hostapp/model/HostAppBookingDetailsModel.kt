/*
 * Holds one booking's identifiers, slot and reservation window, partner and primary contact,
 * ticket types, transport mode, booking time and selling cashier. Every field starts as null or
 * zero until set, and the class can go through Java serialization.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

/**
 * Model class for displaying booking details
 */
class HostAppBookingDetailsModel : Serializable {
    var visitor_group_no: String? = null

    var prepaid_ticket_id: String? = null

    var slot_id: String? = null

    var slot_type: String? = null

    /**
     * The reservation date and the from/to times are plain strings, so no date or time format is
     * checked here.
     */
    var reservation_date: String? = null

    var from_time: String? = null

    var to_time: String? = null

    // partner details
    var partner_id: Long = 0
    var primary_name: String? = null
    var primary_email: String? = null
    var partner_name: String? = null
    var partner_phone: String? = null
    var partner_email: String? = null

    // ticket details
    var ticket_types: ArrayList<HostAppTicketTypesModel>? = null

    var mode_of_transportation: String? = null

    var booking_date_time: String? = null

    // cashier details
    var sales_by_cashier_id: Long = 0
    var sales_by_cashier_name: String? = null
    var sales_by_cashier_phone: String? = null
    var sales_by_cashier_email: String? = null
}
