/*
 * Reports a confirm-post-paid call's outcome: success message, authorization error, error message,
 * or VolleyError.
 */
package com.pos.mpos.prioscanner.listener

import com.android.volley.VolleyError

interface ApiConfirmPostPaidListener {
    fun onSuccessConfirmPostPaid(message: String)

    fun onAuthorizationError(message: String)

    fun onErrorConfirmPostPaid(message: String)

    fun onVolleyError(error: VolleyError)
}
