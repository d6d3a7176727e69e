package com.pos.mpos.hostapp.model

import java.io.Serializable

/**
 * One booked seat of a seats.io chart: where it is (section, row, number) and the keys that open
 * the chart on it (secret_key of the chart's workspace, event_key of the event). Filled by Gson
 * from the booking, guest and guest-manifest payloads; every field may be missing.
 */
class SeatDetailsModel : Serializable {
    /**
     * The class is Serializable, so any field added here must also be serializable.
     */
    var section: String? = null
    var row: String? = null
    var number: String? = null
    var secret_key: String? = null
    var event_key: String? = null
}
