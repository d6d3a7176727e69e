/*
 * Applies a next-shift deposit amount to the close-shift activity's shared amounts, then refreshes
 * its final total and next-shift field.
 */
package com.pos.mpos.cpos.endshift.activity

import android.widget.TextView
import com.pos.mpos.R

class NextShiftDepositCashCallBack(
    private val activity: CPosCloseShiftActivity,
    private val total: Double
) : CashDialogCallBack {
    override fun onUpdate(value: Double) {
        if (activity.isSkipped) {
            activity.nextShiftAmount = value
        } else {
            // Example with total 100 and other 20: entering 50 gives safety 30 and next shift 50,
            // so the three parts add up to the total.
            if (value < total && activity.otherAmount + value <= total) {
                activity.safetyAmount = total - (activity.otherAmount + value)
                activity.nextShiftAmount = value
            }

        }
        activity.updateFinalTotal()
        activity.findViewById<TextView>(R.id.edQ3NextShiftDeposit)!!.text = value.toString()
    }

    override fun onCancel() {
    }
}
