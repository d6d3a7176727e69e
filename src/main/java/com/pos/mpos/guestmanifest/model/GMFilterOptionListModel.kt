/*
 * Serializable holder of filter choices: a nullable list of GMFilter entries (id, title, selected
 * flag) alongside default option strings, a count and a selected type.
 */
package com.pos.mpos.guestmanifest.model

import java.io.Serializable
import java.util.ArrayList

class GMFilterOptionListModel : Serializable {
    /**
     * Filter type codes 1 to 17, each unique with no gaps; they are var, so any code can reassign
     * them at runtime.
     */
    companion object {
        var GUEST = 1
        var BOOKING_ID = 2
        var CHANNEL = 3
        var NOTE = 4
        var BOOKING_NAME = 5
        var EMAIL = 6
        var REFERENCE = 7
        var LOCATION = 8
        var DISTRIBUTOR_NAME = 9
        var BATCH_NAME = 10
        var GUIDE_NAME = 11
        var STATUS = 12
        var PHONE_NUMBER = 13
        var PASS_NUMBER = 14
        var SEAT_IO = 15
        var GUEST_NAME = 16
        var TICKET_CODE = 17
    }

    var defaultOptions: ArrayList<String> = ArrayList()
    var count: Int = 0
    var optionList: ArrayList<GMFilter>? = ArrayList()
    var selectedType: Int = 0

    class GMFilter(
        var option_id: Int,
        var option_title: String,
        var option_selected: Boolean
    ) : Serializable {
        /**
         * The no-arg form yields id 0, an empty title and unselected.
         */
        constructor() : this(0, "", false)
    }
}
