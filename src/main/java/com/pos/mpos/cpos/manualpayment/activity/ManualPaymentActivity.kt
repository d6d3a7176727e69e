/*
 * Records a manual payment (cash in, card or cash out) from an amount and a note, and sends it to
 * the backend or queues it on the device. Each of the three buttons runs onClick, which checks the
 * inputs, sets the payment type and fills the shared manualPaymentRequestModel from the logged-in
 * user and the POS point saved in Prefs. Card payments are handed to the current payment terminal
 * with this activity as the callback. onPaymentAccepted and onActivityResult (request code 5889)
 * both pass the model on to callApiManualPayment. That method either posts the model through
 * ApiHandler, or, when offline, stores it, updates the shift report and opens the receipt screen.
 */
package com.pos.mpos.cpos.manualpayment.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface
import com.pos.mpos.cpos.manualpayment.manager.ManualPaymentOfflineManager
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel
import com.pos.mpos.printing.formats.syncingrequest.syncing.receiver.NetworkChangeReceiver
import com.pos.mpos.printing.formats.syncingrequest.syncing.service.SyncData
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails
import com.pos.mpos.settings.Prefs
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint
import com.pos.mpos.shop.payment.OrderHandler
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.utils.PaymentTerminalUtil
import com.pos.mpos.utils.ThemeUtil
import com.pos.mpos.widgets.ProgressBarDialog


import java.io.Serializable
import java.util.LinkedList

class ManualPaymentActivity : SuperActivity(), View.OnClickListener, PaymentDeclinedInterface {
    // Views of activity_manual_payment, looked up by id.
    private val edAmount: EditText get() = findViewById(R.id.edAmount)
    /**
     * Like edAmount, each read of these getters calls findViewById again instead of caching the
     * view, so they only return views after setContentView has run in onCreate.
     */
    private val edNote: EditText get() = findViewById(R.id.edNote)
    private val tvSymbol: TextView get() = findViewById(R.id.tvSymbol)
    private val llCashIn: LinearLayout get() = findViewById(R.id.llCashIn)
    private val llCard: LinearLayout get() = findViewById(R.id.llCard)
    private val llCashOut: LinearLayout get() = findViewById(R.id.llCashOut)
    /**
     * Loaded in onCreate and read with !! in onClick, so if no POS point is saved the click ends
     * in the generic Exception handler, which only logs.
     */
    var selectedPosPoint: SelectedPosPoint? = null


    /**
     * A null model here throws before any request is made.
     */
    override fun onPaymentAccepted(manualPaymentRequestModel: ManualPaymentRequestModel?) {
        callApiManualPayment(manualPaymentRequestModel!!)
    }

    /**
     * A decline does nothing: no message is shown and the model keeps the fields set by the last
     * click.
     */
    override fun onPaymentDeclined(reason: String?) {}
 /**
  * One instance is reused for the whole screen: each click overwrites its fields, and
  * onActivityResult later reads manual_amount from it and attaches adyen_details to it. So the
  * card result is always paired with whatever the last click filled in.
  */
 var manualPaymentRequestModel:ManualPaymentRequestModel? = ManualPaymentRequestModel()
    override fun onClick(v: View?) {
        clearAllInputErrors()
        try {
            var isISInputCheckSuccess = true
            if (edAmount.text.toString().trim().length == 0) {
                isISInputCheckSuccess = false
                edAmount.error = getString(R.string.please_enter_valid_amout)
            } else if (edAmount.text.toString().trim().toDouble() <= 0.0) {
                isISInputCheckSuccess = false
                edAmount.error = getString(R.string.please_enter_valid_amout)
            } else if (edNote.text.toString().trim().isEmpty()) {
                isISInputCheckSuccess = false
                edNote.error = getString(R.string.please_enter_note)
            }
            if (isISInputCheckSuccess) {
                val note = edNote.text.toString().trim()
                val amount = edAmount.text.toString().trim().toDouble()
                manualPaymentRequestModel!!.manual_amount = amount
                manualPaymentRequestModel!!.manual_note = note
                // The clicked view's id picks payment_type. An unrecognised id leaves whatever
                // type the model already had.
                when (v!!.id) {
                    R.id.llCashIn -> {
                        // cash in
                        manualPaymentRequestModel!!.payment_type = 2
                    }
        
                    R.id.llCard -> {
                        // card, paid through the payment terminal
                        manualPaymentRequestModel!!.payment_type = 1
                    }
                    R.id.llCashOut -> {
                        // cash out
                        manualPaymentRequestModel!!.payment_type = 15
                    }
                    else -> {
                    }
                }
                // A fresh visitor_group_no is generated on every valid click, so a retry creates a
                // new order id.
                manualPaymentRequestModel!!.visitor_group_no = OrderHandler.generateRandomOrderId()
                manualPaymentRequestModel!!.hotel_id = UserManager.getUser().distributorID
                manualPaymentRequestModel!!.pos_point_id = selectedPosPoint!!.posPointSettings.pos_point_id
                manualPaymentRequestModel!!.pos_point_name = selectedPosPoint!!.posPointSettings.pos_point_name
                manualPaymentRequestModel!!.channel_id = UserManager.getUser().distributorSettings.channel_id
                manualPaymentRequestModel!!.channel_name = UserManager.getUser().distributorSettings.channel_name
                manualPaymentRequestModel!!.location_code = selectedPosPoint!!.posPointSettings.location_code
                manualPaymentRequestModel!!.cashier_code = UserManager.getUser().distributorData.cashierSetting.cashier_code
                // If tax_rates is null, tax_value is not reset and keeps any value from an earlier
                // click.
                if (UserManager.getUser().distributorSettings.tax_rates != null) {
                    manualPaymentRequestModel!!.tax_value = UserManager.getUser().distributorSettings.tax_rates.tax
                }
                manualPaymentRequestModel!!.date = LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss()
                manualPaymentRequestModel!!.cashierId = UserManager.getUser().cashierId
                manualPaymentRequestModel!!.channel_type = "10"
                // tax_name becomes an empty string whenever any link of this chain is null, so it
                // is never left unset.
                if (UserManager.getUser() != null && UserManager.getUser().distributorData != null && UserManager.getUser().distributorData.distributorSettings != null) {
                    if (UserManager.getUser().distributorData.distributorSettings.tax_rates != null) {
                        manualPaymentRequestModel!!.tax_name = UserManager.getUser().distributorSettings.tax_rates.tax_name
                    } else {
                        manualPaymentRequestModel!!.tax_name = ""
                    }
                } else {
                    manualPaymentRequestModel!!.tax_name = ""
                }
                val isOnline = NetworkUtil.getConnectivityStatusString(this)
                // Only the card type needs a connection here, and it goes to the terminal first.
                // The other types go straight to callApiManualPayment, which does its own
                // online/offline choice.
                if (manualPaymentRequestModel!!.payment_type == 1) {
                    if (isOnline) {
                        val terminal = PaymentTerminalUtil.getCurrentPaymentTerminal(this)
                        terminal.startManualPayment(this, manualPaymentRequestModel, this@ManualPaymentActivity)
                    } else {
                        Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show()
                    }
                } else {
                    callApiManualPayment(manualPaymentRequestModel!!)
                }
            }
        } catch (e: NumberFormatException) {
            edAmount.error = getString(R.string.please_enter_valid_amout)
        } catch (e: Exception) {
            if (e.message != null) {
                Log.e("ERROR", e.message!!)
            }
        }
    }

    /**
     * Runs at the start of every click so errors from an earlier attempt do not linger on fields
     * that are now valid.
     */
    private fun clearAllInputErrors() {
        edAmount.error = null
        edNote.error = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any of the view getters are used, since they look views up in this
        // layout.
        setContentView(R.layout.activity_manual_payment)
        initToolBar()
        tvSymbol.text = LocaleUtil.getDistributorCurrencySymbol()
        llCashIn.setOnClickListener(this)
        llCard.setOnClickListener(this)
        llCashOut.setOnClickListener(this)
        // Returns null when nothing is saved under this key; see selectedPosPoint.
        selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint::class.java, null)

    }

    private fun initToolBar() {
        // Sets the toolbar field, which the lines below dereference with !!.
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar!!.setNavigationIcon(R.drawable.ic_back_button)
        toolbar!!.title = getString(R.string.manual_payment)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The back arrow behaves like the system back button. The background colour comes from the
        // custom theme.
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
        toolbar!!.setBackgroundColor(ThemeUtil.getCustomTheme(this).colors.colorPrimaryDark)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 5889 is handled; any other result is ignored after the super call.
        if (requestCode == 5889) {
            val bundle = data?.extras
            // A missing bundle or a missing "result" extra is treated as a failure, the same as a
            // result other than "APPROVED".
            if (bundle == null || bundle.getString("result") == null) {
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
                        .show()
            } else {
                if ("APPROVED" == bundle.getString("result")) {
                    Toast.makeText(this, getString(R.string.adyenpayment_approved), Toast.LENGTH_SHORT).show()
                    var adyenMerchant = bundle.getString("merchantAccount", "")
                    // An empty or absent merchantAccount extra falls back to the merchant account
                    // in the user's Adyen settings.
                    if (adyenMerchant.isEmpty()) {
                        adyenMerchant =
                                UserManager.getUser().distributorSettings.adyen_details.adyen_merchant_account
                    }
                    val adyenShopperReference = bundle.getString("shopperReference", "")
                    val adyenMerchantReference = bundle.getString("merchantReference", "")
                    val adyenShopperEmail = bundle.getString("shopperEmail", "")
                    // The amount comes from the shared model, not from the terminal's result.
                    val totalAmount = manualPaymentRequestModel!!.manual_amount
                    val adyenPSPReference = bundle.getString("pspReference")
                    val cardType = bundle.getString("cardType")
                    // The first AdyenDetails argument is passed as an empty string, and the card
                    // cost is set to zero right after.
                    val adyenDetails = AdyenDetails("", adyenShopperReference, adyenMerchant, adyenMerchantReference, adyenShopperEmail, totalAmount, adyenPSPReference, cardType)
                    adyenDetails.creditcard_cost = 0.0
                    manualPaymentRequestModel!!.adyen_details = adyenDetails
                    callApiManualPayment(manualPaymentRequestModel!!)
                } else {
                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }
    }

    private fun callApiManualPayment(manualPaymentRequestModel: ManualPaymentRequestModel) {
        val context: Context = this
        // Connectivity is checked again here, so a payment accepted while online can still be
        // queued if the connection dropped meanwhile.
        val isOnline = NetworkUtil.getConnectivityStatusString(this)
        if (isOnline) {
            val progressDialog = ProgressBarDialog(context)
            progressDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait))
            var apiHandler = ApiHandler(context)
            // The dialog and this activity are passed along, so closing the dialog and handling
            // the response are left to requestManualPayment.
            apiHandler.provideManualPaymentApiInstance().requestManualPayment(manualPaymentRequestModel, progressDialog, this)
        } else {
            // offline: queue the payment for later syncing
            var manualPaymentOfflineManager = Prefs.with(context).getObject(getString(R.string.pref_manual_payment), ManualPaymentOfflineManager::class.java, null)
            if (manualPaymentOfflineManager == null) {
                manualPaymentOfflineManager = ManualPaymentOfflineManager()
            }
            if (manualPaymentOfflineManager.offlineManualPaymentRequest == null) {
                manualPaymentOfflineManager.offlineManualPaymentRequest = LinkedList()
            }
            // Appended at the end, so queued payments keep the order in which they were entered.
            manualPaymentOfflineManager.offlineManualPaymentRequest.add(manualPaymentRequestModel)
            Prefs.with(context).save(getString(R.string.pref_manual_payment), manualPaymentOfflineManager)
            val serviceRunning = NetworkChangeReceiver.isMyServiceRunning(SyncData::class.java, context)
            if (!serviceRunning && isOnline) {
                val i = Intent(context, SyncData::class.java)
                startService(i)
            }
            // The offline branch updates the shift report right away and shows the receipt without
            // waiting for any server reply. finish then removes this screen from the back stack.
            CashierShiftReport.syncManualPayment(context, manualPaymentRequestModel)
            val intent = Intent(context, ShowManualPaymentReceiptActivity::class.java)
            intent.putExtra(ManualPaymentRequestModel.MANUAL_PAYMENT_TAG, manualPaymentRequestModel as Serializable)
            context.startActivity(intent)
            finish()
        }
    }

    /**
     * Override with an empty body, so this screen takes no extra action when the app reports it is
     * offline.
     */
    override fun onAppOffline(view: View?) {

    }
}
