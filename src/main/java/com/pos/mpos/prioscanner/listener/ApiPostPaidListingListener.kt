/*
 * Reports a post-paid listing call's outcome; success may carry null, while failures arrive as
 * messages or a VolleyError.
 */
package com.pos.mpos.prioscanner.listener

import com.android.volley.VolleyError
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal

interface ApiPostPaidListingListener {
    fun onSuccessListing(message: PrioScannerTicketListModal?)

    fun onAuthorizationError(message: String)

    fun onErrorListing(message: String)

    fun onVolleyError(error: VolleyError)
}
