/*
 * Response holding a nullable per-date slot list with status, error and message fields.
 */
package com.pos.mpos.guestmanifest.model

import com.pos.mpos.shop.model.SlotsPerDate
import java.util.ArrayList

class GMTimeSlotsListingModel {
    var data: ArrayList<SlotsPerDate>? = null
    var status: Int = 0
    var errorCode: String = ""
    var errorMessage: String = ""
    var message:String = ""
}
