/*
 * Shows the receipt for a manual payment passed in through the intent, fills its views from that
 * request and the signed-in user's distributor details, and triggers printing. onCreate reads the
 * request first, and setReceiptData builds the print helper before its first print() call, so the
 * helper exists for both the automatic print and the print button. The dashboard button and the
 * toolbar back arrow both return to MainActivity and finish this screen.
 */
package com.pos.mpos.cpos.manualpayment.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel
import com.pos.mpos.dashboard.MainActivity
import com.pos.mpos.shop.payment.OrderHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.ThemeUtil

class ShowManualPaymentReceiptActivity : SuperActivity() {

    /**
     * Set once in onCreate from the intent extra. The rest of the class reads it with !!, so it
     * must be non-null after onCreate.
     */
    var mManualPaymentRequestModel: ManualPaymentRequestModel? = null
    var mManuallyPaymentPrint: ManuallyPaymentPrint? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_manual_payment_receipt)
        // The cast to a non-null type throws if the extra is missing or of another type, so the
        // launching screen must put the request under MANUAL_PAYMENT_TAG.
        mManualPaymentRequestModel =
            intent.getSerializableExtra(ManualPaymentRequestModel.MANUAL_PAYMENT_TAG) as ManualPaymentRequestModel
        setReceiptData()
        initToolBar()
    }

    private fun setReceiptData() {
        mManuallyPaymentPrint = ManuallyPaymentPrint(this, mManualPaymentRequestModel)
        // Prints once as soon as the screen opens. The print button below calls the same method
        // for each further copy.
        print()
        findViewById<TextView>(R.id.tvDistributorName).text = UserManager.getUser().distributorDetail.name
        // The company line is hidden, yet its text is still filled, so making the view visible
        // again is enough to show it.
        findViewById<TextView>(R.id.tvCompanyName).visibility = View.GONE
        findViewById<TextView>(R.id.tvCompanyName).text = UserManager.getUser().distributorDetail.text_on_receipt
        findViewById<TextView>(R.id.tvAddress).text = UserManager.getUser().distributorDetail.address
        findViewById<TextView>(R.id.tvWebTel).text = UserManager.getUser().distributorDetail.telephone
        // The leading 13 characters of the visitor group number carry the date-time
        val dateTimeString: String =
            mManualPaymentRequestModel!!.visitor_group_no.substring(0, 13)
        // The substring above throws if visitor_group_no has fewer than 13 characters.
        findViewById<TextView>(R.id.tvDateTime).text = LocaleUtil.getDistributorDateTime(dateTimeString)
        // The same manual_amount fills the amount, total and payment-type amount lines.
        findViewById<TextView>(R.id.tvAmount).text = LocaleUtil.getFormattedStringForCode(
            LocaleUtil.convertPriceFormats(
                mManualPaymentRequestModel!!.manual_amount
            )
        )
        // manual_note!! throws when the request carries no note.
        findViewById<TextView>(R.id.tvDesc).text = mManualPaymentRequestModel!!.manual_note!!.toString()
        findViewById<TextView>(R.id.tvTotalAmount).text = LocaleUtil.getFormattedStringForCode(
            LocaleUtil.convertPriceFormats(
                mManualPaymentRequestModel!!.manual_amount
            )
        )
        findViewById<TextView>(R.id.tvPaymentType).text =
            OrderHandler.getPayMentName(mManualPaymentRequestModel!!.payment_type)
        findViewById<TextView>(R.id.tvPaymentTypeAmount).text = LocaleUtil.getFormattedStringForCode(
            LocaleUtil.convertPriceFormats(
                mManualPaymentRequestModel!!.manual_amount
            )
        )
        // Change is always shown as zero, because the paid amount is the same manual_amount as the
        // total.
        findViewById<TextView>(R.id.tvChangeAmount).text = LocaleUtil.getFormattedStringForCode(
            LocaleUtil.convertPriceFormats(
                0.0
            )
        )


        findViewById<LinearLayout>(R.id.llStartDashboard).setOnClickListener {
            // CLEAR_TOP with NEW_TASK brings an existing MainActivity forward and drops the
            // activities above it. finish() then closes this receipt as well.
            startActivity(
                Intent(this, MainActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                    .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
            )
            finish()
        }
        findViewById<LinearLayout>(R.id.llPrintReceipt).setOnClickListener {
            print()
        }
    }

    override fun onDestroy() {
        // Resets the static model held on the print class, so it no longer refers to this payment
        // once the screen is destroyed.
        ManuallyPaymentPrint.mManualPaymentModel = null
        super.onDestroy()
    }

    /**
     * Offline events are ignored on this screen.
     */
    override fun onAppOffline(view: View) {}
    private fun initToolBar() {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar!!.setNavigationIcon(R.drawable.ic_back_button)
        toolbar!!.title = getString(R.string.manual_payment_receipt)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The back arrow opens the dashboard the same way as the dashboard button, instead of
        // popping the back stack.
        toolbar!!.setNavigationOnClickListener {
            startActivity(
                Intent(
                    this, MainActivity
                    ::class.java
                ).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            finish()
        }
        toolbar!!.setBackgroundColor(ThemeUtil.getCustomTheme(this).colors.colorPrimaryDark)
    }

    /**
     * Replaces the tvPrint text with the given message. It is public, so callers outside this
     * activity can set that text.
     */
    fun onPrint(message: String) {
        findViewById<TextView>(R.id.tvPrint).text = message
    }

    private fun print() {
        // The safe call does nothing until setReceiptData has created the helper.
        mManuallyPaymentPrint?.print()
    }
}
