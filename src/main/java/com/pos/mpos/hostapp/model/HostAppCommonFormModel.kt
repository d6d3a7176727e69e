package com.pos.mpos.hostapp.model

import com.pos.mpos.R

import java.io.Serializable

/**
 * Constructor parameters are copied into mutable properties in init, so callers may edit any field
 * after creation.
 */
class HostAppCommonFormModel(
    value1: String, label1: String,
    label2: String = "", value2: String = "",
    showDivider: Boolean = false,
    showStatus: Boolean = false,
    showStatus1: Boolean = false,
    smallText: Boolean = false,
    fieldType: Int = EDIT_TEXT,
    mandatoryField: Boolean = false,
    colorStatus: Int = R.color.host_app_green,
    seats : SeatDetailsModel = SeatDetailsModel(),
    seatsDataAvailable : Boolean = false
) : Serializable {
    var value1: String = ""
    var value2: String = ""
    var label1: String = ""
    var label2: String = ""
    var colorStatus: Int = R.color.host_app_green
    var showDivider: Boolean = false
    var showStatus: Boolean = false
    var showStatus1: Boolean = false
    var smallText: Boolean = false
    var fieldType: Int = EDIT_TEXT
    var mandatoryField: Boolean = false
    /**
     * Declared without an initializer; init always assigns it, and it defaults to an empty
     * SeatDetailsModel rather than null.
     */
    var seats: SeatDetailsModel?
    var seatsDataAvailable : Boolean = false

    init {
        this.value1 = value1
        this.value2 = value2
        this.label1 = label1
        this.label2 = label2
        this.showDivider = showDivider
        this.showStatus = showStatus
        this.showStatus1 = showStatus1
        this.smallText = smallText
        this.fieldType = fieldType
        this.mandatoryField = mandatoryField
        this.colorStatus = colorStatus
        this.seatsDataAvailable = seatsDataAvailable
        this.seats = seats
    }

    /**
     * Field type codes; the value 2 is unused, so code that switches on these must not assume they
     * are consecutive.
     */
    companion object {
        const val EDIT_TEXT = 0
        const val SPINNER = 1
        const val CALENDAR = 3
    }
}
