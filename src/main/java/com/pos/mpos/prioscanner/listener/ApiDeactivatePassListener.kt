/*
 * Reports a pass-deactivation call's outcome: success message, authorization error, error message,
 * or VolleyError.
 */
package com.pos.mpos.prioscanner.listener

import com.android.volley.VolleyError

interface ApiDeactivatePassListener {
    fun onSuccessDeactivatePAss(message: String)

    fun onAuthorizationError(message: String)

    fun onErrorDeactivatingPass(message: String)

    fun onVolleyError(error: VolleyError)
}
