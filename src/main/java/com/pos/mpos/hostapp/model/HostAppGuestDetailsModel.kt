/*
 * Holds one guest's profile: personal data, the activated pass with its cashier and usage times,
 * extra answers such as dietary, arrival and departure information, a seat and related booking
 * ids. Text fields start empty rather than null but stay nullable, so readers must still handle
 * null values set later.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppGuestDetailsModel: Serializable {

    var activated_by_cashier_id: Long = 0

    var spot_details: SeatDetailsModel? = null
    // Customer details
    var name: String? = ""

    var email_id: String? = ""

    var dob: String? = ""

    var passport_no: String? = ""

    var gender: String? = ""

    var nationality: String? = ""

    var country_of_residence: String? = ""

    var phone_number: String? = ""

    // Activated pass details
    var activated_pass_no: String? = ""

    var activated_by_cashier_name: String? = ""

    var activation_time: String? = ""

    var first_used: String? = ""

    var last_used: String? = ""

    // Extra fields
    var dietary_information: String? = ""

    var additional_information: String? = ""

    var departure: String? = ""

    var arrival: String? = ""

    var aiuia_resident: String? = ""

    var attended_WaT_season: String? = ""

    var survey_info: String? = ""

    // Related bookings
    var related_booking_ids: ArrayList<String>? = arrayListOf()

}
