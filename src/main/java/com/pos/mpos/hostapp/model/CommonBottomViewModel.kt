package com.pos.mpos.hostapp.model

import com.pos.mpos.R

import java.io.Serializable

/**
 * Serializable so it can be passed whole between screens; the drawables default to add-to-pass and
 * redeem icons.
 */
class CommonBottomViewModel : Serializable {
    var enableCustom1 = false
    var enableCustom2 = false
    var showCustomView1 = false
    var showCustomView2 = false
    var showRoundedButton = false
    var drawableCustom1 = R.drawable.ic_add_to_pass
    var drawableCustom2 = R.drawable.ic_redeem
    var textCustom1 : String = ""
    var textCustom2 : String = ""
    // Order listing: the info line (e.g. already on pass) with its arrow, the text shown when
    // redeeming is not allowed, whether redeem is offered, and whether any row is checked
    var infoText: String = ""
    var custom3Text: String = ""
    var showBottomInfoArrow = false
    var showRedeem = false
    var anyChecked = false
}
