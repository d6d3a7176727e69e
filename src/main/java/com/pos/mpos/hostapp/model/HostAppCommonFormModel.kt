/*
 * Describes one row of a form or details screen: two label/value pairs, divider, status and
 * small-text flags, a field kind, a status colour and optional seat data. The constructor accepts
 * two sets of names for the same row. The init block folds the booking-details names into the form
 * names, so callers read only the properties.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.R

import java.io.Serializable

class HostAppCommonFormModel(
    value1: String = "", label1: String = "",
    label2: String = "", value2: String = "",
    showDivider: Boolean = false,
    showStatus: Boolean = false,
    showStatus1: Boolean = false,
    smallText: Boolean = false,
    fieldType: Int = EDIT_TEXT,
    mandatoryField: Boolean = false,
    colorStatus: Int = R.color.host_app_green,
    seats : SeatDetailsModel = SeatDetailsModel(),
    seatsDataAvailable : Boolean = false,
    // The same row in the booking-details wording: title is the value, description its label,
    // icon_title/icon_description the second label and value, isFirst the status row, isLast the
    // row closing its block, color the status colour, spotModel/isSeat the seat
    title: String? = null, description: String? = null,
    icon_title: String? = null, icon_description: String? = null,
    isFirst: Boolean = false, isLast: Boolean = false, color: Int? = null,
    isProductExtraOption: Boolean = false, spotModel: SeatDetailsModel? = null, isSeat: Boolean = false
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
    var seats: SeatDetailsModel?
    var seatsDataAvailable : Boolean = false

    /**
     * When a nullable alias is given, it wins over its plain counterpart; for example, title =
     * "Gate 3" with value1 = "x" leaves value1 as "Gate 3".
     */
    init {
        this.value1 = title ?: value1
        this.value2 = icon_description ?: value2
        this.label1 = description ?: label1
        this.label2 = icon_title ?: label2
        // Boolean aliases are OR-ed in, so isLast, isFirst, isProductExtraOption or isSeat can
        // only turn a flag on, never off.
        this.showDivider = showDivider || isLast
        this.showStatus = showStatus || isFirst
        this.showStatus1 = showStatus1
        this.smallText = smallText || isProductExtraOption
        this.fieldType = fieldType
        this.mandatoryField = mandatoryField
        this.colorStatus = color ?: colorStatus
        this.seatsDataAvailable = seatsDataAvailable || isSeat
        // The seats parameter is non-null, so seats holds a model after construction, although its
        // nullable type lets later code clear it.
        this.seats = spotModel ?: seats
    }

    companion object {
        const val EDIT_TEXT = 0
        const val SPINNER = 1
        const val CALENDAR = 3
    }
}
