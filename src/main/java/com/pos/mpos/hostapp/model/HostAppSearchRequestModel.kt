/*
 * Mutable search request whose optional fields start null or zero, apart from the two time fields.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.utils.LocaleUtil
import java.io.Serializable

class HostAppSearchRequestModel : Serializable {
    /**
     * current_time and time_zone are set once, when the object is constructed.
     */
    var current_time = System.currentTimeMillis()
    var time_zone: String = LocaleUtil.getTimeZoneId()
    var name: String? = null
    var show_orders: Int = 0
    var email_id: String? = null
    var search_key: String? = null
    var supplier_id: Long = 0
    var search_value: String? = null
    var passport_no: String? = null
}
