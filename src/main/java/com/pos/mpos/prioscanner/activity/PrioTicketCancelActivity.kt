/*
 * Shows a screen for deactivating a scanned pass, reading its visitor group number and pass number
 * from the launching intent in onCreate. Tapping the deactivate row asks for confirmation when
 * online. Confirming shows a progress dialog and sends both numbers through ApiHandler's
 * deactivate call, with this activity as listener. The callbacks close the progress dialog and
 * toast the outcome, and success hides the deactivate row. The next row opens PrioScanner and
 * finishes this activity.
 */
package com.pos.mpos.prioscanner.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity
import com.pos.mpos.prioscanner.listener.ApiDeactivatePassListener
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal
import com.pos.mpos.prioscanner.scanner.PrioScanner
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.utils.ThemeUtil
import com.pos.mpos.widgets.CustomDialog
import com.pos.mpos.widgets.ProgressBarDialog

import org.json.JSONObject

class PrioTicketCancelActivity : PrioScannerSuperActivity(), View.OnClickListener, ApiDeactivatePassListener {
    var lldeactivatePass: LinearLayout? = null

    /**
     * Pass and visitor group numbers come from the launching intent; either may be null if the
     * extra is absent.
     */
    var mPass:String? =null
    var mVisitorGroupNumber:String? =null

    var rlNext: RelativeLayout? = null
    private var progressBarDialog: ProgressBarDialog? = null
    /**
     * Dismisses and drops the dialog only when it is showing; otherwise the reference is kept.
     */
    private fun hideProgressDialog() {
        if (progressBarDialog != null) {
            if (progressBarDialog!!.isProgressDialogShowing) {
                progressBarDialog!!.dismissDialog()
                progressBarDialog = null
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.setOrientation(this)
        ThemeUtil.setContentView(R.layout.fragment_prio_scanner_cancel_prio_ticket, this)
        initView()
        getData()
    }

    private fun getData() {
        mVisitorGroupNumber=intent.getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_VISITOR_GROUP_NO)
        mPass=intent.getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER)
    }

    private fun initView() {
        rlNext = findViewById<View>(R.id.rlNext) as RelativeLayout
        lldeactivatePass = findViewById<View>(R.id.lldeactivatePass) as LinearLayout

        rlNext!!.setOnClickListener(this)
        lldeactivatePass!!.setOnClickListener(this)
    }


    /**
     * Left empty so the back key does nothing; leaving the screen goes through rlNext.
     */
    override fun onBackPressed() {
    }

    override fun onClick(v: View?) {
        if (v == rlNext) {
            startActivity(Intent(this, PrioScanner::class.java))
            finish()

        } else if (v == lldeactivatePass) {
            // Connectivity is checked before the confirmation dialog, so an offline tap only shows
            // a toast.
            if (NetworkUtil.getConnectivityStatusString(this)) {
                val customDialog = CustomDialog.newInstance(getString(R.string.deactivate_pass),
                        getString(R.string.are_you_sure_want_to_deativate), getString(R.string.no), getString(R.string.yes), false, customDialogListener, this,true,null)
                customDialog.show(fragmentManager, localClassName)
            } else Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each read of this property builds a new listener object; Yes dismisses the dialog and starts
     * deactivation, while No only dismisses it.
     */
    val customDialogListener: CustomDialog.CustomDialogListener
        get() = object : CustomDialog.CustomDialogListener {
            override fun onDialogPositiveClick(customDialog: CustomDialog) {
                customDialog.dismiss()
                deactivatePass()
            }

            override fun onDialogNegativeClick(customDialog: CustomDialog) {
                customDialog.dismiss()
            }
        }

    private fun deactivatePass() {
        try {
            progressBarDialog = ProgressBarDialog(this)
            progressBarDialog!!.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait))

            val priosScannerApiHandler = ApiHandler(this)
            val request = JSONObject()
            // With org.json a null value removes the key, so an absent intent extra leaves that
            // field out of the request.
            request.put("visitor_id", mVisitorGroupNumber)
            request.put("pass_no", mPass)
            // This activity is passed as the listener, and the result arrives through one of the
            // four callbacks below, each of which hides the progress dialog.
            priosScannerApiHandler.providePrioScannerDeactivateUserPass().deactivatePass(request, this)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onSuccessDeactivatePAss(message: String) {
        hideProgressDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        // The deactivate row is hidden after success, so it cannot be tapped again on this screen.
        if(lldeactivatePass!=null)
        lldeactivatePass!!.visibility= View.GONE
    }

    override fun onErrorDeactivatingPass(message: String) {
        hideProgressDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onVolleyError(error: VolleyError) {
        hideProgressDialog()

        Toast.makeText(this, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the progress dialog is hidden here; no message is shown.
     */
    override fun onAuthorizationError(message: String) {
        hideProgressDialog()
    }
}
