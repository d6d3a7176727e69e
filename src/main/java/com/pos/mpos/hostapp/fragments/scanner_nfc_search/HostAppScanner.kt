/*
 * Turns a pass code, read by the camera or over NFC, into one of two server calls: a pass-number
 * search when no guest data came in the fragment arguments, or a pass activation for the guest's
 * checked tickets when it did. The mode is fixed by mActualData, which getArgumentData reads in
 * onCreateView. Both scan callbacks go through scanPassCodeForSearchCase, where alreadyInProcess
 * allows only one request at a time. The fragment is also the Volley success and error listener,
 * so it clears that flag, hides the progress bar, and either moves to a result fragment or shows a
 * toast and restarts the camera. onResume sets up the host activity's toolbar and bottom bars for
 * the active mode.
 */
package com.pos.mpos.hostapp.fragments.scanner_nfc_search

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.model.CommonBottomViewModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithUserListModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateRequestModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateResponseModel
import com.pos.mpos.prioscanner.fragments.ScannerFragment
import com.pos.mpos.prioscanner.listener.CodeScannerListener
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NFCUtil
import com.pos.mpos.utils.NetworkUtil
import org.json.JSONObject

/**
 * Registered as the code scanner listener, the FAB click listener and both Volley listeners, so
 * one onResponse serves the search call and the activation call alike.
 */
class HostAppScanner : ScannerFragment(),
    CodeScannerListener,
    OnButtonCallBacks,
    Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Set from the same host in onAttach; the casts throw if the host is not a HostAppActivity.
     */
    var activity: SuperActivity? = null
    var hostAppActivity: HostAppActivity? = null
    /**
     * Non-null means activation mode, which is checked in onResume, scanPassCodeForSearchCase and
     * onResponse.
     */
    var mActualData: HostAppSearchResponseWithSingleUserModel? = null
    /**
     * Orders whose tickets are read in callActivationApi; only tickets flagged checked go into
     * add_to_pass.
     */
    var mCheckedListing: ArrayList<HostAppGuestOrderHistoryListingModel>? = null
    /**
     * Filled from a string resource in onCreateView; callSearchApi uses only the entry at
     * PASS_NO_INDEX.
     */
    var searchTypeListKeys: List<String>? = null
    /**
     * The last code sent to the search API, passed on to HostAppSearchFragment when a search
     * succeeds.
     */
    var code: String = ""
    /**
     * True while a request is running, and scanned codes are dropped meanwhile. It is cleared on
     * every way out: no network, onResponse and onErrorResponse.
     */
    var alreadyInProcess = false

    /**
     * Undoes the addFabClickListener call in onResume so a paused fragment gets no FAB clicks.
     */
    override fun onPause() {
        super.onPause()
        activity?.removeFabClickListener(this)
    }

    /**
     * Registers this fragment as the scanner listener before reInitCamera, so scans reach the
     * onCodeRetrieved overloads.
     */
    override fun onStart() {
        super.onStart()
        trimScanCode = false
        setCodeScannerListener(this)
        reInitCamera()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as SuperActivity
        hostAppActivity = context as HostAppActivity
    }

    /**
     * Below API level M it repeats the assignments made in the Context overload.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity as SuperActivity
            hostAppActivity = activity as HostAppActivity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Must run before onResume and before any scan, because both read mActualData to pick the
        // mode.
        getArgumentData()
        searchTypeListKeys = resources.getStringArray(R.array.searchTypeListKeys).toList()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The arguments must not be null, or the `!!` throws. Both entries are cast without a check,
     * and mCheckedListing is read only when the order detail entry is present and non-null.
     */
    fun getArgumentData() {
        val bundle: Bundle? = arguments

        if (bundle!!.containsKey(
                HostAppActivity.TAG_ORDER_DETAIL_LISTING
            )
        ) {
            bundle.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING)?.let {
                mActualData = it as HostAppSearchResponseWithSingleUserModel
                mCheckedListing = bundle.get(
                    HostAppActivity.TAG_CHECKED_LISTING
                ) as ArrayList<HostAppGuestOrderHistoryListingModel>
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.addFabClickListener(this)
        activity?.setToolbarInfo(getString(R.string.check_in), false, false, false, false)
        activity?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
        // Activation mode sets empty labels and all flags to false; search mode shows an
        // upper-case SEARCH label with the first and third flags set.
        if (mActualData != null) {
            activity?.setBottomData(
                "",
                "",
                false,
                false,
                false,
                activity?.getDrawable(R.drawable.rounded_corner),
                activity?.getDrawable(R.drawable.rounded_corner),
                activity!!.resources.getColor(R.color.white),
                activity!!.resources.getColor(R.color.white)
            )
        } else {
            activity?.setBottomData(
                getString(R.string.search).toUpperCase(),
                "",
                true,
                false,
                true,
                activity?.getDrawable(R.drawable.rounded_corner),
                activity?.getDrawable(R.drawable.rounded_corner),
                activity!!.resources.getColor(R.color.white),
                activity!!.resources.getColor(R.color.white)
            )

        }

        activity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))

        // Hides both custom views and disables them, so createCommonRoundedViewModel puts the grey
        // drawables on them.
        activity?.setRoundedBottomView(
            createCommonRoundedViewModel(
                showRoundedButton = false,
                showCustomView1 = false,
                showCustomView2 = false,
                enableCustom1 = false,
                enableCustom2 = false
            )
        )

    }

    /**
     * A disabled slot always gets its grey drawable, whatever drawable is passed. For example,
     * enableCustom1 = false gives ic_add_to_pass_grey even if drawableCustom1 is ic_redeem. The
     * texts and enable flags are copied as given.
     */
    fun createCommonRoundedViewModel(
        showRoundedButton: Boolean = false,
        showCustomView1: Boolean = true,
        showCustomView2: Boolean = true,
        drawableCustom1: Int = R.drawable.ic_add_to_pass,
        drawableCustom2: Int = R.drawable.ic_redeem,
        textCustom1: String = getString(R.string.add_to_pass),
        textCustom2: String = getString(R.string.redeem),
        enableCustom1: Boolean = true,
        enableCustom2: Boolean = true
    ): CommonBottomViewModel {
        val commonBottomViewModel = CommonBottomViewModel()
        commonBottomViewModel.showRoundedButton = showRoundedButton
        commonBottomViewModel.showCustomView1 = showCustomView1
        commonBottomViewModel.showCustomView2 = showCustomView2
        if (enableCustom1) {
            commonBottomViewModel.drawableCustom1 = drawableCustom1
        } else {
            commonBottomViewModel.drawableCustom1 = R.drawable.ic_add_to_pass_grey
        }
        if (enableCustom2) {
            commonBottomViewModel.drawableCustom2 = drawableCustom2
        } else {
            commonBottomViewModel.drawableCustom2 = R.drawable.ic_redeem_grey
        }
        commonBottomViewModel.textCustom1 = textCustom1
        commonBottomViewModel.textCustom2 = textCustom2
        commonBottomViewModel.enableCustom1 = enableCustom1
        commonBottomViewModel.enableCustom2 = enableCustom2
        return commonBottomViewModel
    }

    /**
     * This overload acts only while the fragment is added and visible; the single-argument
     * overload below does not check either.
     */
    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType) {
        if (!code.isNullOrEmpty() && isAdded && isVisible) {
            scanPassCodeForSearchCase(code)
        }
    }

    /**
     * Logs the raw code, then takes the same path as the other overload when the code is not
     * empty.
     */
    override fun onCodeRetrieved(code: String?) {
        if (code != null) {
            Log.e("Scanner_code", code)
        }
        if (!code.isNullOrEmpty()) {
            scanPassCodeForSearchCase(code)
        }

    }

    /**
     * The flag is set before either call. Each call clears it on its own offline branch, and the
     * response handlers clear it otherwise.
     */
    private fun scanPassCodeForSearchCase(code: String) {
        if (!alreadyInProcess) {
            alreadyInProcess = true
            if (mActualData != null) {
                callActivationApi(code)
            } else {
                callSearchApi(code)
            }
        }

    }

    /**
     * Stores the code first so onResponse can forward it to the search results screen.
     */
    private fun callSearchApi(code: String) {
        this.code = code
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            hostAppActivity!!.showProgressBar()

            val apiHandler = ApiHandler(activity)

            val searchHostAppRequestModel = HostAppSearchRequestModel()
            // Searches by pass number only: the other search fields are sent as empty strings and
            // orders are not requested.
            searchHostAppRequestModel.search_key = searchTypeListKeys!![HostAppSearchFragment.PASS_NO_INDEX]
            searchHostAppRequestModel.search_value = code
            searchHostAppRequestModel.email_id = ""
            searchHostAppRequestModel.name = ""
            searchHostAppRequestModel.passport_no = ""
            searchHostAppRequestModel.show_orders = HostAppSearchFragment.HIDE_ORDER
            searchHostAppRequestModel.supplier_id = UserManager.getUser()?.distributorSettings?.own_supplier_id!!
            searchHostAppRequestModel.current_time = System.currentTimeMillis()
            searchHostAppRequestModel.time_zone = LocaleUtil.getTimeZoneId()

            // Serialized with Gson and parsed again into a JSONObject, the form the ApiHandler
            // call takes.
            val json: String = Gson().toJson(searchHostAppRequestModel)
            val jsonOBj = JSONObject(json)

            apiHandler.hostAppSearchApi.callGetSearchResults(activity!!, jsonOBj, this, this)
        } else {
            // Offline: clears the flag so the next scan can try again and shows a toast. The
            // camera is not restarted on this branch.
            alreadyInProcess = false
            Toast.makeText(activity, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResponse(response: JSONObject) {
        alreadyInProcess = false
        hostAppActivity!!.hideProgressBar()

        // The response model is chosen by mActualData, not by which request was sent. Both come
        // from the same field, so they agree.
        if (mActualData != null) {
            val responseModel =
                Gson().fromJson(response.toString(), HostAppActivateResponseModel::class.java)
            // Status 1 counts as success. The response is tagged ACTIVATION and passed with the
            // guest data to the redemption success screen after the back stack is cleared.
            if (responseModel != null && responseModel.status == 1) {
                activity?.clearFragments()
                responseModel.redemption_status = HostAppActivateResponseModel.ACTIVATION
                val bundle = Bundle()
                bundle.putSerializable(HostAppActivity.TAG_REDEMPTIONS, responseModel)
                bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mActualData)
                activity?.setFragment(HostAppRedemptionSuccessFragment(), bundle, false)
            } else {
                // On failure it shows the server's message and restarts the camera so another pass
                // can be scanned.
                Toast.makeText(activity, activity?.getErrorMessage(response)!!, Toast.LENGTH_SHORT)
                    .show()
                reInitCamera()
            }
        } else {
            val responseModel =
                Gson().fromJson(
                    response.toString(),
                    HostAppSearchResponseWithUserListModel::class.java
                )
            // A search succeeds only with status 1 and at least one user. The results, the code
            // and the search key index go to HostAppSearchFragment.
            if (responseModel != null && responseModel.status == 1 && responseModel.data!!.size > 0) {
                activity!!.clearFragments()
                val bundle = Bundle()
                bundle.putSerializable(HostAppActivity.TAG_USER_LISTING, responseModel)
                bundle.putSerializable(HostAppActivity.TAG_CODE, code)
                bundle.putSerializable(HostAppActivity.TAG_KEY_POSITION, HostAppSearchFragment.PASS_NO_INDEX)
                hostAppActivity!!.setFragment(HostAppSearchFragment(), bundle, false)
            } else {
                Toast.makeText(activity, activity?.getErrorMessage(response)!!, Toast.LENGTH_LONG)
                    .show()
                reInitCamera()
            }
        }
    }

    /**
     * Network or server error: it does the same reset as onResponse and restarts the camera for
     * another scan.
     */
    override fun onErrorResponse(error: VolleyError) {
        alreadyInProcess = false
        hostAppActivity!!.hideProgressBar()
        Toast.makeText(
            activity!!,
            activity!!.getString(R.string.something_went_wrong),
            Toast.LENGTH_SHORT
        ).show()
        reInitCamera()
    }

    /**
     * Switches to the manual search screen with an empty bundle, only while this fragment is
     * showing.
     */
    override fun onPositiveButtonClick() {
        if (isAdded && isVisible) {
            activity?.clearFragments()
            activity?.setFragment(HostAppSearchFragment(), Bundle(), false)
        }
    }

    /**
     * This and the callbacks below do nothing on this screen.
     */
    override fun onActiveButtonClick() {

    }

    override fun onEditButtonClick() {

    }

    override fun onFabClick() {

    }

    override fun onShoppingCartClick() {

    }

    override fun onCustomView1Click() {

    }

    override fun onCustomView2Click() {

    }

    override fun onNegativeButtonClick() {

    }

    override fun onCheckBoxChanged() {

    }

    /**
     * check_pass is 1 when the guest has no activated pass yet, otherwise 0. add_to_pass takes
     * only checked tickets, but related_orders takes the visitor_group_no of every ticket in the
     * checked listings, duplicates included. For example, one order with two tickets in group
     * "V1", one of them checked, gives one add_to_pass entry and related_orders ["V1", "V1"].
     */
    fun callActivationApi(code: String) {

        if (NetworkUtil.getConnectivityStatusString(activity)) {
            hostAppActivity!!.showProgressBar()

            val apiHandler = ApiHandler(activity)

            val mActivateRequestModel = HostAppActivateRequestModel()
            mActivateRequestModel.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id
            mActivateRequestModel.bleep_pass_no = code
            if (mActualData!!.data!!.guest_details!!.activated_pass_no.isNullOrEmpty()) {
                mActivateRequestModel.check_pass = 1
            } else {
                mActivateRequestModel.check_pass = 0
            }
            val mAddToPassModelList = ArrayList<HostAppActivateRequestModel.AddToPassModel>()
            val mRelatedOrdersList = ArrayList<String>()
            for (mHostAppGuestOrderHistoryListingModel in mCheckedListing!!) {
                for (mHostAppTicketsModel in mHostAppGuestOrderHistoryListingModel!!.tickets!!) {
                    if (mHostAppTicketsModel!!.checked) {
                        val mAddToPassModel = HostAppActivateRequestModel.AddToPassModel()
                        mAddToPassModel.ticket_id = mHostAppTicketsModel.ticket_id
                        mAddToPassModel.visitor_group_no = mHostAppTicketsModel.booking_details?.visitor_group_no
                        mAddToPassModel.prepaid_ticket_id = mHostAppTicketsModel.booking_details?.prepaid_ticket_id
                        mAddToPassModelList.add(mAddToPassModel)
                    }
                    if (!mHostAppTicketsModel!!.booking_details?.visitor_group_no.isNullOrEmpty()) {
                        mRelatedOrdersList.add(
                            mHostAppTicketsModel!!.booking_details?.visitor_group_no ?: ""
                        )
                    }
                }
            }
            mActivateRequestModel.add_to_pass = mAddToPassModelList
            mActivateRequestModel.related_orders = mRelatedOrdersList
            mActivateRequestModel.guest_details = mActualData?.data?.guest_details

            val json = Gson().toJson(mActivateRequestModel)
            val jsonObject = JSONObject(json)
            // Added after serialization because the request model has no such field.
            jsonObject.put("allow_activation", 1)

            apiHandler.hostAppActivateApi.callActivationApi(
                activity!!,
                jsonObject,
                this,
                this
            )

        } else {
            // Offline: clears the flag so scanning can continue and shows the no-internet toast.
            alreadyInProcess = false
            Toast.makeText(activity!!, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }
}
