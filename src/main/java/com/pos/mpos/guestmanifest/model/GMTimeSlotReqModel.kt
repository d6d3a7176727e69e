/*
 * Holds a nullable capacity id and from/to dates for a time slot request.
 */
package com.pos.mpos.guestmanifest.model

class GMTimeSlotReqModel {
    var shared_capacity_id: String? = null
    var from_date: String? = null
    var to_date: String? = null
}
