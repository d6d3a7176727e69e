package com.pos.mpos.cpos.manualpayment.activity

import android.app.Activity
import com.pos.mpos.R
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel
import com.pos.mpos.printing.Printer
import com.pos.mpos.utils.PrinterUtil

/**
 * Prints the receipt of a manual payment (cash in, cash out or card) on the receipt printer. While
 * the receipt screen is open the printer's receipt layout reads the payment from
 * mManualPaymentModel; the screen clears it when it closes.
 */
class ManuallyPaymentPrint(private val activity: Activity, private val manualPaymentRequestModel: ManualPaymentRequestModel?) {

    init {
        // Set on creation so the receipt layout has the payment even before print is called.
        mManualPaymentModel = manualPaymentRequestModel
    }

    /** Prints one copy; the receipt screen shows how it went. */
    fun print() {
        // Without a payment nothing is printed and no progress bar is shown.
        val model = manualPaymentRequestModel ?: return
        // Set again because the receipt screen may have cleared it since this object was built.
        mManualPaymentModel = model
        PrinterUtil.showProgressBar(activity)
        PrinterUtil.print(activity, Printer.PrinterType.RECEIPT) { printed ->
            PrinterUtil.dismissProgressBar()
            val message = activity.getString(
                if (printed) R.string.printer_print_success else R.string.printer_print_failed
            )
            // Other activities get no message. Only the progress bar tells them the print ended.
            if (activity is ShowManualPaymentReceiptActivity) {
                activity.onPrint(message)
            }
        }
    }

    companion object {
        /**
         * Static so the printer's layout code can read it from Java without an instance. It holds
         * only the last payment set.
         */
        @JvmField
        var mManualPaymentModel: ManualPaymentRequestModel? = null
    }
}
