/*
 * Shows the ticket rows of one scanned pass and lets the cashier pick a row, then confirm it as
 * post-paid, start a group check-in, or move to the cancel screen. onCreateView inflates the
 * layout, binds the views, reads the pass model and previous pass number from the arguments, fills
 * the header, and builds the list adapter with this fragment as its selection callback.
 * selectedItem stores the chosen row and picks which action panel is shown. Click handlers check
 * connectivity, open a progress dialog and send a JSON request through ApiHandler with this
 * fragment as listener. The success callbacks start the next activity and finish the host, while
 * the error callbacks close the dialog and show a toast.
 */
package com.pos.mpos.prioscanner.fragments.priopass

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.auth.UserManager
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity
import com.pos.mpos.prioscanner.activity.PrioTicketCancelActivity
import com.pos.mpos.prioscanner.adapter.prioticket.PrioScannerPrioTicketListingAdapter
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity
import com.pos.mpos.prioscanner.groupcheckin.activity.PrioScannerGroupCheckInDetailActivity
import com.pos.mpos.prioscanner.listener.ApiConfirmPostPaidListener
import com.pos.mpos.prioscanner.listener.ApiPostPaidListingListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel
import com.pos.mpos.settings.Prefs
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.widgets.ProgressBarDialog

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the adapter's row-selection callback, the click listener for every action view, and the
 * listener for both the confirm and group-listing requests, so all of the screen's state lives in
 * these fields.
 */
class PrioticketListingFragment : Fragment(), OnSelectedItemCallBack, View.OnClickListener, ApiConfirmPostPaidListener, ApiPostPaidListingListener {
    /**
     * Pass-level data read from the arguments in getData: rows in data, passNo, visitorGroupNo,
     * preBookedCount, payment method and header text. Most handlers dereference it with !!, so it
     * must be present.
     */
    var mPrioTicketListingModel: PrioTicketListingModel? = null
    var mPrioScannerPrioTicketListingAdapter: PrioScannerPrioTicketListingAdapter? = null
    /**
     * Row last chosen through selectedItem, and null until the first selection. The confirm, group
     * check-in and success paths all read it.
     */
    var mSelectedPrioTicketModel: PrioTicketModel? = null
    var mView: View? = null
    var prioTicketListing: RecyclerView? = null
    private var llAlert: LinearLayout? = null
    private var tvAlertMessage: TextView? = null
    private var btnReject: Button? = null
    private var btnAllowToEnter: Button? = null
    private var llCancel: LinearLayout? = null
    private var llConfirm: LinearLayout? = null
    var mLinearLayoutManager: LinearLayoutManager? = null
    private var isLoading = false
    private var isLastPage = false
    private val currentPage = 1
    private var llConfirmOrCancelParent: LinearLayout? = null
    private var llCancelScan: LinearLayout? = null
    private var tvDistributorName: TextView? = null
    private var tvAgeGroup: TextView? = null
    private var tvReservedCount: TextView? = null
    /**
     * Pass number taken from the arguments and passed on to the cancel screen and the group
     * check-in detail screen.
     */
    var mPreviousPass: String? = null
    /**
     * Created fresh by each request method and cleared by hideProgressDialog, so at most one
     * dialog reference is held at a time.
     */
    private var progressBarDialog: ProgressBarDialog? = null
    private var llGroupCheckIn: LinearLayout? = null

    /**
     * Group check-in response. Opens the detail screen with the returned listing and marks the
     * flow as post-paid. Price is hidden when the selected row has bookings: bookedCount 3 gives
     * TAG_SHOW_PRICE false, and 0 gives true. The host is finished so that Back does not return to
     * this list.
     */
    override fun onSuccessListing(prioScannerTicketListModal: PrioScannerTicketListModal?) {
        hideProgressDialog()
        val intent = Intent(activity, PrioScannerGroupCheckInDetailActivity::class.java)
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal as Serializable)
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, mPreviousPass)
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS, true)
        if (mSelectedPrioTicketModel!!.bookedCount!! > 0) {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, false)
        } else {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true)
        }
        startActivity(intent)
        activity!!.finish()
    }

    /**
     * Error path of the group listing request. It only closes the dialog and shows the server
     * message, and the current selection stays in place.
     */
    override fun onErrorListing(message: String) {
        hideProgressDialog()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Confirm succeeded. Opens the confirmed screen with the hotel name, the discounted price, and
     * the title translated by ticket id, falling back to ticketTitle. Quantity is fixed at 1 to
     * match the count sent in confirmPostPaid. Price visibility follows the same bookedCount rule
     * as onSuccessListing.
     */
    override fun onSuccessConfirmPostPaid(message: String) {
        hideProgressDialog()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        val intent = Intent(activity, PrioScannerConfirmedActivity::class.java)
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, mPrioTicketListingModel?.hotelName)
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, mSelectedPrioTicketModel?.priceAfterDiscount as Serializable?)
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, false)
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(mSelectedPrioTicketModel?.ticketId, TranslationManager.TranslationTicketKeys.TICKET_TITLE, mSelectedPrioTicketModel?.ticketTitle))
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, mSelectedPrioTicketModel?.ticketType?.toInt() as Serializable?)
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, 1)
        if (mSelectedPrioTicketModel!!.bookedCount!! > 0) {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, false)
        } else {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true)
        }
        (activity as PrioScannerSuperActivity?)!!.startActivity(intent)
        (activity as PrioScannerSuperActivity?)!!.finish()
    }

    override fun onErrorConfirmPostPaid(message: String) {
        hideProgressDialog()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Network-level failure. BaseAPI.parseVolleyError turns the error into the toast text.
     */
    override fun onVolleyError(error: VolleyError) {
        hideProgressDialog()
        Toast.makeText(activity, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Closes the dialog without showing any message.
     */
    override fun onAuthorizationError(message: String) {
        hideProgressDialog()
    }

    /**
     * One dispatcher for all action views. The bundle is built on every click, but only the two
     * cancel branches use it. mPrioTicketListingModel is dereferenced here on every click.
     */
    override fun onClick(view: View) {
        val bundle = Bundle()
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_VISITOR_GROUP_NO, mPrioTicketListingModel!!.visitorGroupNo)
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, mPreviousPass)
        // Both cancel views open the same cancel screen with the visitor group and pass number,
        // then finish the host.
        if (view == llCancelScan) {
            val intent = Intent(activity, PrioTicketCancelActivity::class.java)
            intent.putExtras(bundle)
            activity!!.startActivity(intent)
            activity!!.finish()
        } else if (view == btnReject) {
            llAlert!!.visibility = View.GONE
            llCancelScan!!.visibility = View.VISIBLE
            mPrioScannerPrioTicketListingAdapter!!.selectedPosition = -1
            mPrioScannerPrioTicketListingAdapter!!.notifyDataSetChanged()
        } else if (view == llCancel) {
            val intent = Intent(activity, PrioTicketCancelActivity::class.java)
            intent.putExtras(bundle)
            activity!!.startActivity(intent)
            activity!!.finish()
        } else if (view == btnAllowToEnter) {
            if (!NetworkUtil.getConnectivityStatusString(activity)) {
                Toast.makeText(activity, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
                return
            }
            confirmPostPaid(0, 0)
        } else if (view == llConfirm) {
            if (!NetworkUtil.getConnectivityStatusString(activity)) {
                Toast.makeText(activity, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
                return
            }
            // The outcome depends only on the row's bookedCount. For example, bookedCount 2 sends
            // confirmPostPaid(1, 1), while bookedCount 0 with preBookedCount 4 sends (0, 0). A
            // null count throws here, before any request starts.
            if (mSelectedPrioTicketModel!!.bookedCount!! > 0 || mPrioTicketListingModel!!.preBookedCount!! > 0) {
                if (mSelectedPrioTicketModel!!.bookedCount!! > 0) confirmPostPaid(1, 1) else confirmPostPaid(0, 0)
            } else {
                confirmPostPaid(0, 0)
            }
        } else if (view == llGroupCheckIn) {
            if (!NetworkUtil.getConnectivityStatusString(activity)) {
                Toast.makeText(activity, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
                return
            }
            groupCheckInApiCall()
        }
    }

    /**
     * Dismisses and drops the dialog only while it is showing. A dialog that exists but is not
     * showing keeps its reference.
     */
    private fun hideProgressDialog() {
        if (progressBarDialog != null) {
            if (progressBarDialog!!.isProgressDialogShowing) {
                progressBarDialog!!.dismissDialog()
                progressBarDialog = null
            }
        }
    }

    /**
     * Requests the group listing for the selected row. Its result arrives in onSuccessListing or
     * onErrorListing.
     */
    private fun groupCheckInApiCall() {
        try {
            progressBarDialog = ProgressBarDialog(activity)
            progressBarDialog!!.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait))
            val apiHandler = ApiHandler(activity)
            val `object` = JSONObject()
            `object`.put("ticket_id", mSelectedPrioTicketModel?.ticketId)
            `object`.put("prepaid_ticket_ids", mSelectedPrioTicketModel?.prepaidTicketIds)
            `object`.put("visitor_group_no", mPrioTicketListingModel?.visitorGroupNo)
            // museum_id comes from the logged-in user. Supplier cashiers send supplierId, and
            // every other cashier type sends the distributor's own_supplier_id.
            if (UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER)
                `object`.put("museum_id", UserManager.getUser().supplierId)
            else
                `object`.put("museum_id", UserManager.getUser().distributorSettings.own_supplier_id)
            /*check_in= 2*/
            `object`.put("action", 2)
            // Device time is sent in the format that LocaleUtil builds for this request.
            `object`.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss())
            apiHandler.providePrioScannerPostPaidListing().getPostPaidListing(`object`, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the post-paid confirm request for the selected row and shows a blocking progress
     * dialog until a listener callback hides it. Any exception, including a null required field,
     * is logged and the dialog is then closed.
     */
    private fun confirmPostPaid(used: Int, action: Int) {
        // The dialog is shown before the body is built, so the catch below must close it when a
        // field is missing.
        try {
            progressBarDialog = ProgressBarDialog(activity)
            progressBarDialog!!.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait))
            val apiHandler = ApiHandler(activity)
            val `object` = JSONObject()
            // Each !! throws on a null field. Control then jumps to the catch and no request is
            // sent.
            `object`.put("arrival_status", mSelectedPrioTicketModel!!.arrivalStatus!!)
            `object`.put("discount_type", mSelectedPrioTicketModel!!.discountType!!)
            `object`.put("is_reservation", mSelectedPrioTicketModel!!.isReservation!!)
            `object`.put("own_capacity_id", mSelectedPrioTicketModel!!.ownCapacityId!!)
            `object`.put("shared_capacity_id", mSelectedPrioTicketModel!!.sharedCapacityId!!)
            `object`.put("ticket_id", mSelectedPrioTicketModel!!.ticketId!!)
            `object`.put("ticket_tax_id", mSelectedPrioTicketModel!!.ticketTaxId!!)
            `object`.put("ticket_title", mSelectedPrioTicketModel!!.ticketTitle!!)
            `object`.put("pass_no", mPrioTicketListingModel!!.passNo)
            `object`.put("visitor_group_no", mPrioTicketListingModel!!.visitorGroupNo)
            `object`.put("used", used)
            `object`.put("action", action)
            `object`.put("channel_type", 10)
            `object`.put("payment_method", mPrioTicketListingModel!!.paymentMethod)
            // Only reservation rows (isReservation 1) send their time window. Other rows still
            // send the three keys, with empty strings.
            if (mSelectedPrioTicketModel!!.isReservation != null && mSelectedPrioTicketModel!!.isReservation == 1L) {
                `object`.put("from_time", mSelectedPrioTicketModel!!.fromTime)
                `object`.put("to_time", mSelectedPrioTicketModel!!.toTime)
                `object`.put("timeslot", mSelectedPrioTicketModel!!.timeslot)
            } else {
                `object`.put("from_time", "")
                `object`.put("to_time", "")
                `object`.put("timeslot", "")
            }
            // Reads the POS point saved in settings. When none is saved, pos_point_id,
            // pos_point_name and shift_id are left out of the body.
            val selectedPosPoint = Prefs.with(activity)
                .getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint::class.java, null)
            if (selectedPosPoint != null) {
                `object`.put("pos_point_id", selectedPosPoint.posPointSettings.pos_point_id)
                `object`.put("pos_point_name", selectedPosPoint.posPointSettings.pos_point_name)
                `object`.put("shift_id", selectedPosPoint.shiftId)
            }
            // Same museum_id rule as groupCheckInApiCall.
            if (UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER)
                `object`.put("museum_id", UserManager.getUser().supplierId)
            else
                `object`.put("museum_id", UserManager.getUser().distributorSettings.own_supplier_id)
            `object`.put("prepaid_ticket_ids", mSelectedPrioTicketModel!!.prepaidTicketIds!!)
            // ticket_types always holds a single entry describing only the selected row, with
            // empty extra options.
            val ticketTypeArray = JSONArray()
            val ticketTypeObject = JSONObject()
            ticketTypeObject.put("age_group", mSelectedPrioTicketModel!!.ageGroup)
            ticketTypeObject.put("capacity", mSelectedPrioTicketModel!!.capacity)
            ticketTypeObject.put("pax", mSelectedPrioTicketModel!!.pax)
            ticketTypeObject.put("extra_options", JSONArray())
            ticketTypeObject.put("price", mSelectedPrioTicketModel!!.price)
            ticketTypeObject.put("price_after_discount", mSelectedPrioTicketModel!!.priceAfterDiscount)
            ticketTypeObject.put("save_amount", mSelectedPrioTicketModel!!.saveAmount)
            ticketTypeObject.put("tps_id", mSelectedPrioTicketModel!!.tpsId)
            ticketTypeObject.put("ticket_type", mSelectedPrioTicketModel!!.ticketType)
            //Static value for quantity
            ticketTypeObject.put("count", 1)
            ticketTypeArray.put(ticketTypeObject)
            `object`.put("ticket_types", ticketTypeArray)
            `object`.put("per_ticket_extra_options", JSONArray())
            // The reply reaches onSuccessConfirmPostPaid, onErrorConfirmPostPaid, onVolleyError or
            // onAuthorizationError, and each of these closes the dialog.
            apiHandler.providePrioScannerConfirmPostPaid().confirmPostPaid(`object`, this)
        } catch (e: Exception) {
            e.printStackTrace()
            hideProgressDialog()
        }
    }

    /**
     * Chooses the action panel for the tapped row. No bookings on the row or the pass shows
     * confirm/cancel only. bookedCount 1 shows confirm/cancel. bookedCount 3 also shows group
     * check-in. bookedCount 0 with preBookedCount 2 shows the alert "already booked 2".
     */
    override fun selectedItem(mPrioTicketModel: PrioTicketModel) {
        llCancelScan!!.visibility = View.GONE
        mSelectedPrioTicketModel = mPrioTicketModel
        // The early return skips the reserved count and alert text updates below, so they keep
        // values from any earlier selection.
        if (mPrioTicketModel.bookedCount!! <= 0 && mPrioTicketListingModel!!.preBookedCount!! <= 0) {
            llConfirmOrCancelParent!!.visibility = View.VISIBLE
            llAlert!!.visibility = View.GONE
            llGroupCheckIn!!.visibility = View.GONE
            return
        }
        // The null check is redundant after the !! above, which already throws on null. Equality
        // with 1L separates a single booking from a group.
        if (mPrioTicketModel.bookedCount != null && mPrioTicketModel.bookedCount == 1L) {
            llGroupCheckIn!!.visibility = View.GONE
            llConfirmOrCancelParent!!.visibility = View.VISIBLE
            llAlert!!.visibility = View.GONE
        } else if (mPrioTicketModel.bookedCount!! > 0) {
            llGroupCheckIn!!.visibility = View.VISIBLE
            llConfirmOrCancelParent!!.visibility = View.VISIBLE
            llAlert!!.visibility = View.GONE
        } else {
            llGroupCheckIn!!.visibility = View.GONE
            llConfirmOrCancelParent!!.visibility = View.GONE
            llAlert!!.visibility = View.VISIBLE
        }
        // Both labels are refreshed for every row that reaches this point, even when the alert
        // stays hidden.
        tvReservedCount!!.text = mPrioTicketModel.bookedCount!!.toString()
        tvAlertMessage!!.text = getString(R.string.you_have_already_booked) + " " + mPrioTicketListingModel!!.preBookedCount + " " + getString(R.string.do_you_still_want_to_add_ticket)
    }

    /**
     * The header is filled only when hotelName and age are both non-empty. Otherwise the layout's
     * own text is kept.
     */
    private fun setHeaderData() {
        if (mPrioTicketListingModel == null) return
        if (mPrioTicketListingModel!!.hotelName != null && !mPrioTicketListingModel!!.hotelName!!.isEmpty()
            && mPrioTicketListingModel!!.age != null && !mPrioTicketListingModel!!.age!!.isEmpty()
        ) {
            tvDistributorName!!.text = mPrioTicketListingModel!!.hotelName
            tvAgeGroup!!.text = activity?.getString(R.string.age_reference_string) + " " + mPrioTicketListingModel!!.age
        }
    }

    /**
     * Requires fragment arguments, because arguments!! throws without them. The cast to
     * PrioTicketListingModel? gives null when the key is absent.
     */
    private fun getData() {
        mPrioTicketListingModel = arguments!![ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT] as PrioTicketListingModel?
        mPreviousPass = arguments!!.getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS)
    }

    /**
     * Must run after mView is inflated, because every lookup uses mView!!. It also attaches a
     * vertical LinearLayoutManager before the adapter is set.
     */
    private fun initView() {
        prioTicketListing = mView!!.findViewById(R.id.prioTicketListing)
        llAlert = mView!!.findViewById(R.id.llAlert)
        llGroupCheckIn = mView!!.findViewById(R.id.llGroupCheckIn)
        tvAlertMessage = mView!!.findViewById(R.id.tvAlertMessage)
        btnReject = mView!!.findViewById(R.id.btnReject)
        btnAllowToEnter = mView!!.findViewById(R.id.btnAllowToEnter)
        llCancel = mView!!.findViewById(R.id.llCancel)
        llConfirm = mView!!.findViewById(R.id.llConfirm)
        llConfirmOrCancelParent = mView!!.findViewById(R.id.llConfirmOrCancelParent)
        mLinearLayoutManager = LinearLayoutManager(activity)
        prioTicketListing!!.layoutManager = mLinearLayoutManager
        llCancelScan = mView!!.findViewById(R.id.llCancelScan)
        tvAgeGroup = mView!!.findViewById(R.id.tvAgeGroup)
        tvReservedCount = mView!!.findViewById(R.id.tvReservedCount)
        tvDistributorName = mView!!.findViewById(com.citysightseeing.mpos.R.id.tvDistributorName)
    }

    private fun setClickListener() {
        llCancelScan!!.setOnClickListener(this)
        btnReject!!.setOnClickListener(this)
        btnAllowToEnter!!.setOnClickListener(this)
        llCancel!!.setOnClickListener(this)
        llConfirm!!.setOnClickListener(this)
        llGroupCheckIn!!.setOnClickListener(this)
    }

    /**
     * The adapter gets the row list, the whole pass model and this fragment as callback. A null
     * data list throws here.
     */
    private fun setAdapter() {
        mPrioScannerPrioTicketListingAdapter = PrioScannerPrioTicketListingAdapter(activity, mPrioTicketListingModel!!.data!!, mPrioTicketListingModel!!, this)
        prioTicketListing!!.adapter = mPrioScannerPrioTicketListingAdapter
    }

    /**
     * Order matters: views are bound before the header and adapter use them, and getData runs
     * before setHeaderData and setAdapter read the model.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_prio_scanner_prio_ticket_listing, container, false)
        initView()
        getData()
        setHeaderData()
        setAdapter()
        setClickListener()
        return mView
    }
}
