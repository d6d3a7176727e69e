/*
 * Applies an other-deposit amount to the close-shift activity's shared amounts and, unless
 * isSkipped is set, rebalances the safety and next-shift amounts against total. It then refreshes
 * the final total.
 */
package com.pos.mpos.cpos.endshift.activity

class OtherDepositCashCallBack(
    private val activity: CPosCloseShiftActivity,
    private val total: Double
) : CashDialogCallBack {
    override fun onUpdate(value: Double) {
        if (activity.isSkipped) {
            activity.otherAmount = value
        } else {
            val updatedValue = activity.safetyAmount + value
            if (updatedValue <= total) {
                // With total 100, safety 30 and other 10, entering 20 moves the difference into
                // safety, giving safety 20 and other 20.
                if (activity.safetyAmount >= value) {
                    activity.safetyAmount += (activity.otherAmount - value)
                    activity.otherAmount = value

                } else {
                    // With the same amounts, entering 40 empties safety and sets next shift to 100
                    // minus 40, which is 60.
                    activity.otherAmount = value
                    val temp = (value - activity.safetyAmount)
                    activity.safetyAmount = 0.0
                    activity.nextShiftAmount -= temp
                    activity.nextShiftAmount = (total - activity.safetyAmount) - value
                }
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
