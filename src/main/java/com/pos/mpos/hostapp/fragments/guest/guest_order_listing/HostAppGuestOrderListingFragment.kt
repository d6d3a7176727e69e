/*
 * Shows one guest's tickets grouped by itinerary date, lets the cashier tick tickets, and sends
 * activation or redemption requests for them. The search result arrives as a fragment argument.
 * onCreateView reads it before findIds, because findIds already tints the avatar from it.
 * setAdapter then builds the date-sorted ticketFinalList and passes that same list object to the
 * adapter. Each checkbox change calls setBottomView, which scans ticketFinalList for checked
 * tickets and picks the bottom bar's notices and buttons from the count, the cashier's
 * allow_activation setting, hidden tickets and activation flags; the bottom bar callbacks then
 * call callActivationApi or callRedeemApi, whose responses open HostAppRedemptionSuccessFragment.
 */
package com.pos.mpos.hostapp.fragments.guest.guest_order_listing

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.Distributor
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppOrderDetailsAdapter
import com.pos.mpos.hostapp.dialog_fragments.HostAppPassDetailsAlertDialog
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.fragments.guest.guest_details.HostAppGuestDetailsFragment
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsRequestModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateRequestModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateResponseModel
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment
import com.pos.mpos.shop.SellTicketActivity
import com.pos.mpos.shop.payment.priopass.activate.PrioPassManager
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import java.util.Collections

import org.json.JSONObject

/**
 * Overrides the bottom bar, toolbar and checkbox callbacks of HostAppBaseFragment. Most click
 * handlers first check isAdded and isVisible, so a callback that arrives while the fragment is
 * detached or hidden does nothing.
 */
class HostAppGuestOrderListingFragment : HostAppBaseFragment() {

    var rvOrderDetails: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var adapter: HostAppOrderDetailsAdapter? = null
    /**
     * Search result for the guest, read from the arguments in onCreateView. The listing, the top
     * card and every request built here read this field.
     */
    var mOrderDetailModel: HostAppSearchResponseWithSingleUserModel? = null
    /**
     * Set to false by setBottomView each time the bottom bar is rebuilt. The rounded view model
     * gets its own anyChecked argument instead.
     */
    var anyChecked = false
    /**
     * mainPosition, subChildPosition and selectedRedeemModel are put back to -1, -1 and null by
     * resetData.
     */
    var mainPosition = -1
    var subChildPosition = -1
    /**
     * Ticket sent by callRedeemApi. It is set there to the last checked ticket found and attached
     * to the response or error model passed to the result screen.
     */
    var selectedRedeemModel: HostAppTicketsModel? = null

    var tvName: TextView? = null
    var tvDOB_OI: TextView? = null
    var tvEmail: TextView? = null
    var tvPassNo: TextView? = null
    var cvMain: CardView? = null
    var ivUser: ImageView? = null

    private var param1: String? = null
    var tvTitle: TextView? = null
    var ivBack: ImageView? = null

    /**
     * Itinerary groups sorted by date, replaced on each getListingData call. The same list object
     * is passed to the adapter, and the checked flags on its tickets are what setBottomView and
     * both API calls read.
     */
    var ticketFinalList = ArrayList<HostAppGuestOrderHistoryListingModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.host_app_fragment_order_details, container, false)
        // The argument must be present and of this type, or the non-null cast throws. It is read
        // before findIds because findIds tints the avatar from the guest's pass number.
        mOrderDetailModel = arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
        findIds(view)
        // Without guest details no adapter is attached and the top card keeps its layout text,
        // since setAdapter dereferences guest_details with !!.
        if (mOrderDetailModel?.data?.guest_details != null) {
            setAdapter(mOrderDetailModel!!)
            setGuestDetails()
        }
        return view
    }

    /**
     * Rebuilds the screen for a new search result while the fragment stays shown. setGuestDetails
     * and getListingData read the mOrderDetailModel field, not this parameter. The parameter only
     * supplies guest_details to the adapter and decides the toolbar flag.
     */
    fun resetData(mOrderDetailModel: HostAppSearchResponseWithSingleUserModel) {
        mainPosition = -1
        subChildPosition = -1
        selectedRedeemModel = null
        setAdapter(mOrderDetailModel)
        setGuestDetails()
        // True when the guest already has an activated pass number. It is passed to the toolbar,
        // whereas onResume always passes false in that position.
        val change = !mOrderDetailModel.data?.guest_details?.activated_pass_no.isNullOrEmpty()
        getSuperActivity()?.setToolbarInfo(getString(R.string.order_details).replace(":", ""), false, change, false, true)
        getSuperActivity()?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
        getSuperActivity()?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))
        // Rebuilt after setAdapter so that it scans the new ticketFinalList.
        setBottomView()
    }


    /**
     * Turns each guest_itineraries entry into one group whose title is the entry key and whose
     * tickets are that entry's list, then sorts the groups by date and stores them in a fresh
     * ticketFinalList. With no itineraries the result is empty, and the old list is still replaced
     * by an empty one.
     */
    private fun getListingData(): ArrayList<HostAppGuestOrderHistoryListingModel> {
        var listingData = ArrayList<HostAppGuestOrderHistoryListingModel>()
        if (mOrderDetailModel?.data?.guest_itineraries != null && mOrderDetailModel?.data?.guest_itineraries!!.size > 0) {
            for ((index, value) in mOrderDetailModel?.data?.guest_itineraries!!) {
                //parent Data set to model
                val model = HostAppGuestOrderHistoryListingModel()
                model.title = index
                model.tickets.addAll(value)
                listingData.add(model)
            }
        }

        // Sorting is skipped for an empty list.
        if (listingData.size > 0) listingData = sortDataListByDate(listingData)
        // A new list is created instead of clearing the old one, so a list object held from an
        // earlier call keeps its groups.
        ticketFinalList = ArrayList()
        ticketFinalList.addAll(listingData)
        return ticketFinalList
    }

    /**
     * Sorts the list in place, earliest first, by comparing the dates LocaleUtil.getDateFromString
     * returns for each group's title, and returns that same list. Example: groups titled with the
     * 12th, 3rd and 7th of one month end up in the order 3rd, 7th, 12th.
     */
    private fun sortDataListByDate(listingData: ArrayList<HostAppGuestOrderHistoryListingModel>): ArrayList<HostAppGuestOrderHistoryListingModel> {
        Collections.sort(listingData, Comparator<HostAppGuestOrderHistoryListingModel> { o1, o2 ->
            LocaleUtil.getDateFromString(o1.title)
                    .compareTo(LocaleUtil.getDateFromString(o2.title))
        })
        return listingData
    }

    /**
     * Creates a new adapter on every call, which also rebuilds ticketFinalList through
     * getListingData. It then scrolls to the first date group that still holds a ticket whose
     * status is NOTHING or CANREDEEMED. guest_details must be non-null here.
     */
    private fun setAdapter(mOrderDetailModel: HostAppSearchResponseWithSingleUserModel) {
        adapter =
                HostAppOrderDetailsAdapter(
                        getSuperActivity()!!, getListingData(),
                        mOrderDetailModel.data?.guest_details!!, this@HostAppGuestOrderListingFragment
                )
        rvOrderDetails!!.adapter = adapter
        // Scroll to the first date that still has tickets left to redeem
        for ((index, value) in ticketFinalList.withIndex()) {
            var goToPos = false
            for (model in value.tickets) {
                if (model.ticket_status == HostAppTicketsModel.NOTHING
                        || model.ticket_status == HostAppTicketsModel.CANREDEEMED
                ) {
                    goToPos = true
                    break
                }
            }
            if (goToPos) {
                // The scroll runs 100 ms later through a Handler on the calling thread's looper,
                // after the new adapter has been attached. If the activity is gone by then,
                // runOnUiThread is skipped.
                Handler().postDelayed({
                    getSuperActivity()?.runOnUiThread {
                        layoutManager?.scrollToPositionWithOffset(index, 0)
                    }
                }, 100)
                // Only the first matching group is scrolled to.
                break
            }
        }
    }

    /**
     * Binds the card and list views and styles the avatar from the current mOrderDetailModel, so
     * it must run after that field is read from the arguments.
     */
    private fun findIds(view: View) {
        cvMain = view.findViewById<View>(com.citysightseeing.mpos.R.id.cvMain) as CardView
        tvName = view.findViewById<View>(R.id.tvName) as TextView
        tvDOB_OI = view.findViewById<View>(R.id.tvDOB_OI) as TextView
        tvEmail = view.findViewById<View>(R.id.tvEmail) as TextView
        tvPassNo = view.findViewById<View>(R.id.tvPassNo) as TextView
        ivUser = view.findViewById<View>(R.id.ivUser) as ImageView
        val drawable = getHostAppActivity()!!.resources.getDrawable(R.drawable.host_app_left_round_background)
        // With a pass number the round avatar background is tinted green, otherwise black. SRC_IN
        // keeps the drawable's shape and replaces its colour.
        if (!mOrderDetailModel?.data?.guest_details?.activated_pass_no.isNullOrEmpty()) {
            drawable.setColorFilter(PorterDuffColorFilter(getHostAppActivity()!!.resources.getColor(R.color.host_app_green),
                    PorterDuff.Mode.SRC_IN))
            ivUser?.isClickable = true
        } else {
            ivUser?.isClickable = false
            drawable.setColorFilter(PorterDuffColorFilter(getHostAppActivity()!!.resources.getColor(R.color.black),
                    PorterDuff.Mode.SRC_IN))
        }
        ivUser!!.setBackgroundDrawable(drawable)
        ivUser?.setOnClickListener {
            // The guest details request is made only when the result has at least one related
            // order or at least one itinerary; otherwise the tap does nothing.
            if (isAdded && isVisible) {
                if ((mOrderDetailModel!!.data!!.related_orders != null && mOrderDetailModel!!.data!!.related_orders!!.size > 0)
                        || (mOrderDetailModel!!.data!!.guest_itineraries != null && mOrderDetailModel!!.data!!.guest_itineraries!!.size > 0)) {
                    callGuestDetailsApi()
                }
            }
        }

        rvOrderDetails = view.findViewById<View>(R.id.rvOrderDetails) as RecyclerView
        // The layout manager is kept in a field so that setAdapter's delayed scroll can position
        // the list.
        layoutManager = LinearLayoutManager(getSuperActivity())
        rvOrderDetails!!.layoutManager = layoutManager
        // Tapping the top card opens guest details under the same non-empty condition as the
        // avatar tap.
        cvMain!!.setOnClickListener {
            if ((mOrderDetailModel!!.data!!.related_orders != null && mOrderDetailModel!!.data!!.related_orders!!.size > 0)
                    || (mOrderDetailModel!!.data!!.guest_itineraries != null && mOrderDetailModel!!.data!!.guest_itineraries!!.size > 0)) {
                callGuestDetailsApi()
            }
        }
    }

    /**
     * Posts the guest's details and related orders to the guest details endpoint. On status 1 it
     * opens HostAppGuestDetailsFragment with both the new guest order model and the current search
     * result. Any other status shows the error message the activity reads from the response, and a
     * network error shows a generic toast. The progress bar is hidden in both callbacks, and
     * without connectivity no request is sent.
     */
    private fun callGuestDetailsApi() {
        if (NetworkUtil.getConnectivityStatusString(getSuperActivity())) {
            getHostAppActivity()!!.showProgressBar()
            val handler = ApiHandler(getSuperActivity())
            val hostAppGuestDetailsRequestModel = HostAppGuestDetailsRequestModel()
            hostAppGuestDetailsRequestModel.supplier_id = UserManager.getUser().getDistributorSettings().getOwn_supplier_id()
            hostAppGuestDetailsRequestModel.guest_details = mOrderDetailModel!!.data!!.guest_details!!
            hostAppGuestDetailsRequestModel.related_orders = mOrderDetailModel!!.data!!.getRelatedOrdersList()
            val gson = Gson()
            // The request model is serialised with Gson and parsed back into a JSONObject, the
            // type the API handler call takes.
            val jsonData = gson.toJson(hostAppGuestDetailsRequestModel).toString()
            val requestJson = JSONObject(jsonData)
            handler.hostAppGuestDetailsApi.callGuestDetailsApi(getSuperActivity()!!, requestJson, Response.Listener { response ->
                Log.e("response", response.toString())
                getHostAppActivity()!!.hideProgressBar()
                // Gson returns null for an empty body; the status check below treats that as a
                // failure.
                val mGuestOrderModel = gson.fromJson<HostAppGuestOrderModel>(response.toString(), HostAppGuestOrderModel::class.java)
                // related_booking_ids is copied onto the new guest details before status is
                // checked, when the response carries guest details.
                mGuestOrderModel?.guest_details?.related_booking_ids = mOrderDetailModel!!.data!!.related_booking_ids
                if (mGuestOrderModel != null && mGuestOrderModel.status == 1) {
                    val bundle = Bundle()
                    bundle.putSerializable(HostAppActivity.TAG_GUEST_ORDER_DETAILS, mGuestOrderModel)
                    bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mOrderDetailModel)
                    // The third argument is true here, while both result screens below are opened
                    // with false after clearFragments.
                    getSuperActivity()!!.setFragment(HostAppGuestDetailsFragment(), bundle, true)
                } else {
                    Toast.makeText(getSuperActivity(), getSuperActivity()!!.getErrorMessage(response), Toast.LENGTH_SHORT).show()
                }
            }, Response.ErrorListener { _ ->
                getHostAppActivity()!!.hideProgressBar()
                Toast.makeText(getSuperActivity(), getSuperActivity()!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            })
        } else {
            Toast.makeText(getSuperActivity(), getSuperActivity()!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the pass details dialog with the current search result. The dialog is shown through
     * the activity's framework fragmentManager under the tag HostAppPassDetailsAlertDialog.
     */
    override fun onActiveButtonClick() {
        if (isAdded && isVisible) {
            Log.e("code=", "click")
            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mOrderDetailModel!!)
            val dialogFragment = HostAppPassDetailsAlertDialog.newInstance(bundle)
            dialogFragment.show(getHostAppActivity()!!.fragmentManager, "HostAppPassDetailsAlertDialog")
        }
        super.onActiveButtonClick()
    }

    /**
     * On each return to this screen, all adapter rows are rebound and the toolbar, scan button,
     * background colour and bottom bar are restored. Other fragments of the same activity use
     * these activity views.
     */
    override fun onResume() {
        super.onResume()
        if (adapter != null)
            adapter!!.notifyDataSetChanged()
        // The third toolbar flag is false here, unlike resetData, which sets it from the pass
        // number.
        getSuperActivity()?.setToolbarInfo(getString(R.string.order_details).replace(":", ""), false, false, false, true)
        getSuperActivity()?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
        getSuperActivity()?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))
        setBottomView()

    }

    /**
     * Leaves this flow for selling. It clears PrioScannerFragment's voucher exception data and
     * PrioPassManager's passes, starts SellTicketActivity with startActivatePass set to false, and
     * then finishes the host activity.
     */
    override fun onShoppingCartClick() {
        super.onShoppingCartClick()
        if (isAdded && isVisible) {
            PrioScannerFragment.VoucherException.clearExceptionData()
            PrioPassManager.clearPrioPasses()
            val intent = Intent(getSuperActivity()!!, SellTicketActivity::class.java)
            intent.putExtra("startActivatePass", false)
            getSuperActivity()!!.startActivity(intent)
            getSuperActivity()!!.finish()
        }
    }

    //region Set Top CardView Values
    private fun setGuestDetails() {
        // Each field falls back to an empty string, so text left from a previous model is cleared
        // when resetData runs this again.
        if (mOrderDetailModel?.data?.guest_details?.name.isNullOrEmpty())
            tvName?.text = ""
        else
            tvName?.text = mOrderDetailModel?.data?.guest_details?.name
        if (mOrderDetailModel?.data?.guest_details?.dob.isNullOrEmpty())
            tvDOB_OI?.text = ""
        else
            tvDOB_OI?.text = mOrderDetailModel?.data?.guest_details?.dob
        if (mOrderDetailModel?.data?.guest_details?.email_id.isNullOrEmpty())
            tvEmail?.text = ""
        else
            tvEmail?.text = mOrderDetailModel?.data?.guest_details?.email_id
        if (mOrderDetailModel?.data?.guest_details?.activated_pass_no.isNullOrEmpty())
            tvPassNo?.text = ""
        else
            tvPassNo?.text = mOrderDetailModel?.data?.guest_details?.activated_pass_no
    }
    //endregion

    companion object {
        val TAG = "HostAppGuestOrderListingFragment"
    }

    /**
     * Rebuilds the bottom bar from the checked tickets in ticketFinalList. It first clears the
     * bar's texts and buttons. It then collects the checked tickets and the hidden ones among
     * them, and tracks whether any checked ticket is inactive. Finally it sets a rounded view
     * model whose notices and buttons depend on how many tickets are checked and on the cashier's
     * allow_activation. With nothing checked, the rounded view gets both leading flags false.
     */
    fun setBottomView() {
        if (getSuperActivity() != null) {
            getSuperActivity()?.setBottomData("",
                    "", false, false, false,
                    getSuperActivity()?.getDrawable(R.drawable.rounded_corner),
                    getSuperActivity()?.getDrawable(R.drawable.rounded_corner),
                    getSuperActivity()?.resources!!.getColor(R.color.white),
                    getSuperActivity()?.resources!!.getColor(R.color.white))
        }

        anyChecked = false
        // A user without supplierCashier data is treated as ACTIVATEONLY.
        var allow_activation = Distributor.SupplierCashiers.ACTIVATEONLY
        if (UserManager.getUser().supplierCashier != null) {
            allow_activation = UserManager.getUser().supplierCashier.allow_activation
        }

        val checkedItems = ArrayList<HostAppTicketsModel>()
        val hiddenTickets = ArrayList<HostAppTicketsModel>()

        // Stays true only while no checked ticket has activated == 0. A single inactive checked
        // ticket makes it false.
        var notActive = true
        for (listingData in ticketFinalList) {
            for (ticket in listingData.tickets) {
                if (ticket.checked) {
                    checkedItems.add(ticket)

                    // A checked hidden ticket adds the redeem_not_allowed notice in every branch
                    // below; without one, that notice is never set.
                    if (ticket.hidden_ticket == 1)
                        hiddenTickets.add(ticket)

                    if (ticket.activated == 0) notActive = false
                }
            }
        }
        // If allow_activation matches none of the three constants, no rounded view is set for
        // checked tickets and the bar stays as cleared above.
        if (checkedItems.size > 0) {
            if (checkedItems.size == 1) {
                // Single ticket: addToPass is true when that ticket's activated value is non-zero.
                // The already_on_pass notice then appears under ACTIVATEANDREDEEM and REDEEMONLY,
                // but not under ACTIVATEONLY.
                val addToPass = checkedItems.all { it.activated != 0 }

                // Activate-and-redeem with one ticket: an activated ticket shows Redeem without
                // the info arrow unless it is hidden, in which case Redeem stays off. An inactive
                // ticket shows the arrow and no Redeem.
                if (allow_activation == Distributor.SupplierCashiers.ACTIVATEANDREDEEM) {
                    if (hiddenTickets.size > 0) {
                        if (addToPass) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = !addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = !addToPass,
                                            showRedeem = addToPass,
                                            anyChecked = true
                                    ))
                        }
                    } else {
                        if (addToPass) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            showBottomInfoArrow = !addToPass,
                                            showRedeem = addToPass,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            showBottomInfoArrow = !addToPass,
                                            showRedeem = addToPass,
                                            anyChecked = true
                                    ))
                        }
                    }
                } else if (allow_activation == Distributor.SupplierCashiers.ACTIVATEONLY) {
                    if (addToPass) {
                        if (hiddenTickets.size > 0) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        }
                    } else {
                        if (hiddenTickets.size > 0) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = !addToPass,
                                            showRedeem = addToPass,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            showBottomInfoArrow = !addToPass,
                                            showRedeem = addToPass,
                                            anyChecked = true
                                    ))
                        }
                    }
                } else if (allow_activation == Distributor.SupplierCashiers.REDEEMONLY) {
                    if (addToPass) {
                        if (hiddenTickets.size > 0) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            showBottomInfoArrow = false,
                                            showRedeem = addToPass,
                                            anyChecked = true
                                    ))
                        }
                    } else {
                        if (hiddenTickets.size > 0) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        }
                    }
                }
            } else {
                // Several tickets: addToPass is true when no checked ticket has activated == 1.
                // Example: activated values 0 and 2 give addToPass true and notActive false;
                // values 1 and 2 give addToPass false and notActive true.
                val addToPass = !checkedItems.any { it.activated == 1 }

                // With several tickets Redeem is never offered. notActive adds the already_on_pass
                // notice. The arrow follows addToPass, except under REDEEMONLY, where it is always
                // off.
                if (allow_activation == Distributor.SupplierCashiers.ACTIVATEANDREDEEM) {
                    if (hiddenTickets.size > 0) {
                        if (notActive) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        }
                    } else {
                        if (notActive) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            showBottomInfoArrow = addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            showBottomInfoArrow = addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        }
                    }
                } else if (allow_activation == Distributor.SupplierCashiers.ACTIVATEONLY) {
                    if (hiddenTickets.size > 0) {
                        if (notActive) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        }
                    } else {
                        if (notActive) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            showBottomInfoArrow = addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            showBottomInfoArrow = addToPass,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        }
                    }
                } else if (allow_activation == Distributor.SupplierCashiers.REDEEMONLY) {
                    if (hiddenTickets.size > 0) {
                        if (notActive) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            custom3Text = getString(R.string.redeem_not_allowed),
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        }
                    } else {
                        if (notActive) {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            infoText = getString(R.string.already_on_pass),
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        } else {
                            getSuperActivity()?.setRoundedBottomView(
                                    createCommonRoundedViewModel(
                                            true,
                                            true,
                                            showBottomInfoArrow = false,
                                            showRedeem = false,
                                            anyChecked = true
                                    ))
                        }
                    }
                }
            }
        } else {
            // Nothing checked: both leading flags are false, with no arrow and no Redeem.
            getSuperActivity()?.setRoundedBottomView(
                    createCommonRoundedViewModel(
                            false,
                            false,
                            anyChecked = false,
                            showBottomInfoArrow = false,
                            showRedeem = false
                    ))
        }
    }

    /**
     * Runs when a ticket checkbox toggles, recomputing the bar from the checked flags in
     * ticketFinalList.
     */
    override fun onCheckBoxChanged() {
        super.onCheckBoxChanged()
        if (isAdded && isVisible) {
            setBottomView()
        }
    }


    //region BottomView Services
    override fun onCustomView1Click() {
        super.onCustomView1Click()
        if (isVisible && isAdded) {
            // A guest without a pass number goes through the activity's checkPermission with the
            // search result and the full ticket list, checked flags included. A guest who already
            // has one is activated straight away against that pass number.
            if (mOrderDetailModel!!.data!!.guest_details!!.activated_pass_no.isNullOrEmpty()) {
                val bundle = Bundle()
                bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mOrderDetailModel)
                bundle.putSerializable(HostAppActivity.TAG_CHECKED_LISTING, this.ticketFinalList)
                getHostAppActivity()?.checkPermission(bundle, true)
            } else {
                callActivationApi(mOrderDetailModel!!.data!!.guest_details!!.activated_pass_no!!)
            }
        }
    }

    /**
     * The second custom button redeems against the guest's existing pass. activated_pass_no must
     * be set, or the !! throws.
     */
    override fun onCustomView2Click() {
        super.onCustomView2Click()
        if (isAdded && isVisible)
            callRedeemApi(mOrderDetailModel!!.data!!.guest_details!!.activated_pass_no!!)
    }

    /**
     * Redeems one ticket against the pass code. The request carries only that ticket and its
     * visitor group number, with check_pass 0 and allow_activation 0. Either server outcome clears
     * the fragments and opens HostAppRedemptionSuccessFragment: success passes the response,
     * failure passes an ERROR model with the message. A network error only shows a toast.
     */
    fun callRedeemApi(code: String) {
        if (NetworkUtil.getConnectivityStatusString(getSuperActivity())) {
            // Every checked ticket is visited and each one overwrites selectedRedeemModel, so the
            // last checked ticket in date order is the one sent. At least one ticket must be
            // checked, or the !! below throws.
            for (itineraryTicket in ticketFinalList) {
                for (tickets in itineraryTicket.tickets) {
                    if (tickets.checked)
                        selectedRedeemModel = tickets
                }
            }
            getHostAppActivity()!!.showProgressBar()
            val handler = ApiHandler(getSuperActivity())
            val activateRequestModel = HostAppActivateRequestModel()
            activateRequestModel.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id
            activateRequestModel.bleep_pass_no = code
            activateRequestModel.check_pass = 0
            val addToPassList = ArrayList<HostAppActivateRequestModel.AddToPassModel>()
            val groupNoList = ArrayList<String>()
            val addToPassModel = HostAppActivateRequestModel.AddToPassModel()
            addToPassModel.ticket_id = selectedRedeemModel!!.ticket_id
            addToPassModel.visitor_group_no = selectedRedeemModel!!.booking_details?.visitor_group_no
            addToPassModel.prepaid_ticket_id = selectedRedeemModel!!.booking_details?.prepaid_ticket_id
            addToPassList.add(addToPassModel)

            // An empty or missing group number leaves related_orders empty.
            if (!selectedRedeemModel!!.booking_details?.visitor_group_no.isNullOrEmpty()) {
                groupNoList.add(selectedRedeemModel!!.booking_details?.visitor_group_no!!)
            }
            activateRequestModel.add_to_pass = addToPassList
            activateRequestModel.related_orders = groupNoList

            activateRequestModel.guest_details = mOrderDetailModel?.data?.guest_details
            val gson = Gson()
            val jsonData = gson.toJson(activateRequestModel).toString()
            val requestJson = JSONObject(jsonData)
            // allow_activation is added to the JSON after serialisation, as 0 here and as 1 in
            // callActivationApi.
            requestJson.put("allow_activation", 0)
            handler.hostAppActivateApi.callActivationApi(getSuperActivity()!!,
                    requestJson,
                    Response.Listener { response ->
                        getHostAppActivity()!!.hideProgressBar()
                        val responseModel = gson.fromJson<HostAppActivateResponseModel>(response.toString(), HostAppActivateResponseModel::class.java)
                        if (responseModel != null && responseModel.status == 1) {
                            // The redeemed ticket is attached to the response before it is handed
                            // to the result screen.
                            responseModel.ticketData = selectedRedeemModel
                            getSuperActivity()?.clearFragments()
                            val bundle = Bundle()
                            bundle.putSerializable(HostAppActivity.TAG_REDEMPTIONS, responseModel)
                            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mOrderDetailModel)
                            getSuperActivity()?.setFragment(HostAppRedemptionSuccessFragment(), bundle, false)
                        } else {

                            Toast.makeText(getSuperActivity(),
                                    getSuperActivity()?.getErrorMessage(response)!!, Toast.LENGTH_SHORT).show()
                            // Failure still navigates, using an ERROR result that holds the
                            // ticket, the guest details and the error message read from the
                            // response.
                            val errorModel = HostAppActivateResponseModel()
                            errorModel.redemption_status = HostAppActivateResponseModel.ERROR
                            errorModel.ticketData = selectedRedeemModel
                            errorModel.guest_details = mOrderDetailModel!!.data!!.guest_details
                            errorModel.message = getSuperActivity()?.getErrorMessage(response)!!
                            getSuperActivity()?.clearFragments()
                            val bundle = Bundle()
                            bundle.putSerializable(HostAppActivity.TAG_REDEMPTIONS, errorModel)
                            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mOrderDetailModel)
                            getSuperActivity()?.setFragment(HostAppRedemptionSuccessFragment(), bundle, false)
                        }
                    }, Response.ErrorListener { _ ->
                getHostAppActivity()!!.hideProgressBar()
                Toast.makeText(getSuperActivity(), getSuperActivity()!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            })

        } else {
            Toast.makeText(getSuperActivity(), getSuperActivity()!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adds every checked ticket to the pass code. check_pass is 1 when the guest has no pass
     * number yet and 0 when one exists, and allow_activation is 1. On status 1 the response is
     * marked ACTIVATION, the fragments are cleared and the result screen opens; any other status
     * only shows the error message.
     */
    fun callActivationApi(code: String) {
        if (NetworkUtil.getConnectivityStatusString(getSuperActivity())) {
            getHostAppActivity()!!.showProgressBar()
            val handler = ApiHandler(getSuperActivity())
            val activateRequestModel = HostAppActivateRequestModel()
            activateRequestModel.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id
            activateRequestModel.bleep_pass_no = code
            if (mOrderDetailModel!!.data!!.guest_details!!.activated_pass_no.isNullOrEmpty()) {
                activateRequestModel.check_pass = 1
            } else {
                activateRequestModel.check_pass = 0
            }
            val addToPassList = ArrayList<HostAppActivateRequestModel.AddToPassModel>()
            val groupNoList = ArrayList<String>()

            // add_to_pass holds only checked tickets, but related_orders gets the visitor group
            // number of every ticket in every group, checked or not, without removing duplicates.
            // Example: two groups of two tickets sharing one group number, one of them checked,
            // give one add_to_pass entry and four identical related_orders entries.
            for (itineraryTicket in ticketFinalList) {
                for (tickets in itineraryTicket.tickets) {
                    if (tickets.checked) {
                        val addToPassModel = HostAppActivateRequestModel.AddToPassModel()
                        addToPassModel.ticket_id = tickets.ticket_id
                        addToPassModel.visitor_group_no = tickets.booking_details?.visitor_group_no
                        addToPassModel.prepaid_ticket_id = tickets.booking_details?.prepaid_ticket_id
                        addToPassList.add(addToPassModel)
                    }
                    if (!tickets.booking_details?.visitor_group_no.isNullOrEmpty()) {
                        groupNoList.add(tickets.booking_details?.visitor_group_no!!)
                    }
                }
            }
            activateRequestModel.add_to_pass = addToPassList
            activateRequestModel.related_orders = groupNoList

            activateRequestModel.guest_details = mOrderDetailModel?.data?.guest_details
            val gson = Gson()
            val jsonData = gson.toJson(activateRequestModel).toString()
            val requestJson = JSONObject(jsonData)
            requestJson.put("allow_activation", 1)
            handler.hostAppActivateApi.callActivationApi(getSuperActivity()!!,
                    requestJson,
                    Response.Listener { response ->
                        getHostAppActivity()!!.hideProgressBar()
                        val responseModel = gson.fromJson<HostAppActivateResponseModel>(response.toString(), HostAppActivateResponseModel::class.java)
                        if (responseModel != null && responseModel.status == 1) {
                            // The status is set on the response here, whereas callRedeemApi's
                            // failure path sets ERROR on a new model.
                            responseModel.redemption_status = HostAppActivateResponseModel.ACTIVATION
                            getSuperActivity()?.clearFragments()
                            val bundle = Bundle()
                            bundle.putSerializable(HostAppActivity.TAG_REDEMPTIONS, responseModel)
                            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mOrderDetailModel)
                            getSuperActivity()?.setFragment(HostAppRedemptionSuccessFragment(), bundle, false)
                        } else {
                            Toast.makeText(getSuperActivity(),
                                    getSuperActivity()?.getErrorMessage(response)!!, Toast.LENGTH_SHORT).show()
                        }
                    }, Response.ErrorListener { _ ->
                getHostAppActivity()!!.hideProgressBar()
                Toast.makeText(getSuperActivity(), getSuperActivity()!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            })

        } else {
            Toast.makeText(getSuperActivity(), getSuperActivity()!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }


    //endregion

}
