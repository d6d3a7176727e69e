/*
 * Applies a safety-deposit amount to the close-shift activity's shared amounts. Unless isSkipped
 * is set, next shift gets whatever remains of total. It then refreshes the final total.
 */
package com.pos.mpos.cpos.endshift.activity

class SafetyDepositCashCallBack(
    private val activity: CPosCloseShiftActivity,
    private val total: Double
) : CashDialogCallBack {
    override fun onUpdate(value: Double) {
        if (activity.isSkipped) {
            activity.safetyAmount = value
        } else {
            val updatedValue = activity.otherAmount + value
            // With total 100 and other 20, entering 30 leaves next shift at 50; entering 90
            // exceeds the total and resets all three amounts.
            if (updatedValue <= total) {
                activity.safetyAmount = value
                activity.nextShiftAmount = total - (activity.otherAmount + value)
            } else {
                //All values are reset
                activity.safetyAmount = 0.0
                activity.otherAmount = 0.0
                activity.nextShiftAmount = total
            }
        }
        activity.updateFinalTotal()

    }

    override fun onCancel() {
    }
}
