/*
 * Holds time slot update values (date, time range, capacity, adjustment), which all default to
 * zero or empty strings.
 */
package com.pos.mpos.guestmanifest.model

class GMTimeSlotUpdateModel {
    var active: Int = 0
    var type: String = ""
    var date: String = ""
    var from_time: String = ""
    var to_time: String = ""
    var shared_capacity_id: Long = 0
    var actual_capacity: Long = 0
    var adjustment: Long = 0
    var adjustment_type: Int = 0
}
