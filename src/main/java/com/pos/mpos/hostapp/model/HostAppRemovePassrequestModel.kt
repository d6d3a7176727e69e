/*
 * Mutable data class whose three fields all default to null.
 */
package com.pos.mpos.hostapp.model

data class HostAppRemovePassrequestModel(
    var bleep_pass_no: String? = null,
    var booking_ids: List<String>? = null,
    var deactivate_pass: Long? = null
)
