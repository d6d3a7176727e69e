/*
 * Shows an activation screen for one guest and, when an NFC code is read, builds an activation
 * request from the guest's checked tickets and posts it, handling the reply itself as both Volley
 * listeners. onCreateView reads the guest model and the checked order list from the arguments
 * before drawing the common status view. onCodeRetrieved uses alreadyInProgress so only one
 * request runs at a time, and every path that ends a request clears it again. A reply with status
 * 1 leads to the success screen, which gets the reply and the guest model, while the FAB sends the
 * same two arguments to the host activity's permission check.
 */
package com.pos.mpos.hostapp.fragments.scanner_nfc_search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateRequestModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateResponseModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.NFCUtil
import com.pos.mpos.utils.NetworkUtil
import org.json.JSONObject

class HostAppActivationFragment
    : HostAppBaseFragment(), Response.Listener<JSONObject>, Response.ErrorListener {


    // Guest model from the arguments; supplies the name shown on screen and the pass check in the
    // request, and is handed on to the success screen.
    var mActualData: HostAppSearchResponseWithSingleUserModel? = null
    var mCheckedListing: ArrayList<HostAppGuestOrderHistoryListingModel>? = null
    // Set just before a request starts and cleared on success, on error and when offline, so extra
    // NFC reads while a call is pending are ignored.
    var alreadyInProgress: Boolean = false


    // Clearing the guard here lets the next tap retry after any network or server error.
    override fun onErrorResponse(error: VolleyError?) {
        this.hostAppActivity!!.hideProgressBar()
        alreadyInProgress = false
        Toast.makeText(this.superActivity as Context, this.superActivity!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()

    }

    override fun onResponse(response: JSONObject?) {
        this.hostAppActivity!!.hideProgressBar()
        alreadyInProgress = false

        val activateResponse = Gson().fromJson(response.toString(), HostAppActivateResponseModel::class.java)

        // A reply that Gson turns into null, or whose status is anything other than 1, counts as a
        // failure; the message shown is taken from the raw response by getErrorMessage.
        if (activateResponse == null || activateResponse.status != 1) {
            Toast.makeText(this.superActivity as Context, this.superActivity?.getErrorMessage(response)!!, Toast.LENGTH_SHORT).show()
        } else {
            // Tags the reply as an activation before it goes into the success screen's bundle.
            activateResponse.redemption_status = HostAppActivateResponseModel.ACTIVATION
            this.superActivity?.clearFragments()

            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_REDEMPTIONS, activateResponse)
            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mActualData)
            this.superActivity?.setFragment(HostAppRedemptionSuccessFragment(), bundle, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.host_app_activation_screen, container, false)

        // Must run before the next two lines, which dereference mActualData with !!.
        getArgumentData()

        initCommonRedemptionView(rootView)
        setCommonRedemptionStatus(mActualData!!.data!!.guest_details!!.name!!, R.drawable.ic_nfc, getString(R.string.nfc_tap_to_back))

        return rootView
    }

    fun getArgumentData() {
        // Both casts are to non-null types, so a missing argument throws here instead of leaving
        // the fields null.
        mActualData = arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel

        mCheckedListing = arguments?.get(HostAppActivity.TAG_CHECKED_LISTING) as ArrayList<HostAppGuestOrderHistoryListingModel>
    }


    override fun onResume() {
        super.onResume()
        this.superActivity?.setToolbarInfo(getString(R.string.activate), false, false, false, false)
        this.superActivity?.setFabScanButton(true, R.color.white, R.color.colorPrimary)
        this.superActivity?.setBottomData("", "", true, false, false,
                this.superActivity?.getDrawable(R.drawable.rounded_corner),
                this.superActivity?.getDrawable(R.drawable.rounded_corner),
                this.superActivity?.resources!!.getColor(R.color.white),
                this.superActivity?.resources!!.getColor(R.color.white))
        this.superActivity?.setCoardinatorLayoutColor(resources!!.getColor(R.color.colorPrimary))

        this.superActivity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null, false, false))
    }

    override fun onFabClick() {
        super.onFabClick()
        // FAB clicks are ignored unless this fragment is attached and visible.
        if (isAdded && isVisible) {

            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mActualData)
            bundle.putSerializable(HostAppActivity.TAG_CHECKED_LISTING, mCheckedListing)

            this.hostAppActivity?.checkPermission(bundle, true)
        }
    }

    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {
        super.onCodeRetrieved(code, codeType)

        // The code must be non-empty and no request may be pending; the flag is set before the
        // call so a second read arriving meanwhile is dropped.
        if (isAdded && isVisible && !code.isNullOrEmpty() && !alreadyInProgress) {
            alreadyInProgress = true
            callActivationApi(code!!)
        }
    }

    fun callActivationApi(code: String) {

        // When offline, no request is sent and the guard is released at once.
        if (NetworkUtil.getConnectivityStatusString(superActivity as Activity?)) {
            this.hostAppActivity!!.showProgressBar()

            val apiHandler = ApiHandler(superActivity as Context?)
            val request = HostAppActivateRequestModel()
            request.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id
            request.bleep_pass_no = code
            // check_pass is 1 when the guest has no activated pass number (null or empty),
            // otherwise 0.
            request.check_pass = if (mActualData!!.data!!.guest_details!!.activated_pass_no.isNullOrEmpty()) 1 else 0
            val addToPassList = ArrayList<HostAppActivateRequestModel.AddToPassModel>()
            val relateds = ArrayList<String>()
            // Checked tickets go into add_to_pass, but every ticket with a visitor group number,
            // checked or not, adds that number to related_orders, without removing duplicates.
            // Example: two tickets in group A, one checked, give one add_to_pass entry and
            // related_orders [A, A].
            for (order in mCheckedListing!!) {
                for (ticket in order.tickets!!) {
                    if (ticket.checked) {
                        val model = HostAppActivateRequestModel.AddToPassModel()
                        model.ticket_id = ticket.ticket_id
                        model.visitor_group_no = ticket.booking_details?.visitor_group_no
                        model.prepaid_ticket_id = ticket.booking_details?.prepaid_ticket_id

                        addToPassList.add(model)
                    }
                    if (!ticket.booking_details?.visitor_group_no.isNullOrEmpty()) {
                        val vistorNo = ticket.booking_details?.visitor_group_no
                        // The !! holds because the line above has just checked that the number is
                        // not null or empty.
                        relateds.add(vistorNo!!)
                    }
                }
            }

            request.add_to_pass = addToPassList
            request.related_orders = relateds
            request.guest_details = mActualData?.data?.guest_details

            val gson = Gson()

            val jsonData = gson.toJson(request)

            // Converting Gson's output into a JSONObject lets a field the request model lacks be
            // added; allow_activation is always sent as 1.
            val jsonObject = JSONObject(jsonData)

            jsonObject.put("allow_activation", 1)

            // This fragment is both listeners, so the reply comes back to onResponse or
            // onErrorResponse.
            apiHandler.hostAppActivateApi.callActivationApi(superActivity!!, jsonObject, this, this)
        } else {
            alreadyInProgress = false
            Toast.makeText(this.superActivity as Context, this.superActivity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
