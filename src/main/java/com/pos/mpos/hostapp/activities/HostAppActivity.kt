/*
 * Runs a host-side guest lookup flow in fragments: the type extra in the launching intent selects
 * the search screen, or else the camera scanner, which is gated behind the camera permission.
 * checkPermission stores its arguments in fields so that onRequestPermissionsResult can replay the
 * same request once access is granted. When only one back-stack entry is left, back presses
 * refresh data from the server before switching screens. From the order listing they re-run the
 * user search and return to search. From the redemption-success screen they re-fetch the
 * single-user order data and return to the order listing. One progress dialog field is shown
 * before each request and dismissed in both the success and error listeners.
 */
package com.pos.mpos.hostapp.activities

import android.Manifest
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.model.User
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.fragments.guest.guest_details.UpdateGuestDetails
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppScanner
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithUserListModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.widgets.ProgressBarDialog
import org.json.JSONObject

class HostAppActivity : SuperActivity() {

    val TAG: String = "HostAppActivity"
    var progressBarDialog: ProgressBarDialog? = null
    /**
     * bundle and addtoStack hold the last arguments given to checkPermission, so the permission
     * callback can add the scanner with the same arguments after the user grants camera access.
     */
    var bundle: Bundle = Bundle()
    var addtoStack: Boolean = false

    var mUpdateGuestDetailsCallBack: UpdateGuestDetails? = null


    /**
     * Keys for intent extras and fragment arguments; TAG_SCANNER, TAG_SEARCH and TAG_GUEST are the
     * values of the TAG_TYPE extra that getIntentData compares against.
     */
    companion object {
        val TAG_TYPE: String = "TAG_TYPE"
        val TAG_SCANNER: Int = 1
        val TAG_SEARCH: Int = 2
        val TAG_GUEST: Int = 3
        val TAG_ORDER_DETAIL_LISTING: String = "TAG_ORDER_DETAIL_LISTING"
        val TAG_USER_LISTING: String = "TAG_USER_LISTING"
        val TAG_CODE: String = "TAG_CODE"
        val TAG_KEY_POSITION: String = "TAG_KEY_POSITION"
        val TAG_COUNTRY_CODE: String = "TAG_COUNTRY_CODE"
        val TAG_CHECKED_LISTING: String = "TAG_CHECKED_LISTING"
        val TAG_REDEMPTIONS: String = "TAG_REDEMPTIONS"
        val TAG_BOOKING_DETAILS: String = "TAG_BOOKING_DETAILS"
        val TAG_GUEST_DETAILS: String = "TAG_GUEST_DETAILS"
        val TAG_TITLE: String = "TAG_TITLE"
        val TAG_GUEST_ORDER_DETAILS: String = "TAG_GUEST_ORDER_DETAILS"
    }

    fun setUpdateGuestDetailsCallBack(mUpdateGuestDetailsCallBack: UpdateGuestDetails) {
        this.mUpdateGuestDetailsCallBack = mUpdateGuestDetailsCallBack
    }

    override fun onSupplierSettingsLoaded(supplierSettings: User.SupplierSettings?) {
        super.onSupplierSettingsLoaded(supplierSettings)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(TAG, "oncreate")
        setContentView(R.layout.host_app_activity)
        onfabclick.clear()
        initToolbar()
        // The navigation icon is cleared after initToolbar, so the toolbar shows none; back
        // navigation goes through onClickBack or the system back key instead.
        toolbar.navigationIcon=null
        initBottomView()
        getIntentData()

    }

    override fun onRestart() {
        super.onRestart()
        Log.e(TAG, "onrestart")
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onresume")
    }

    /**
     * TAG_SEARCH opens the search fragment with an empty bundle and false as the stack argument;
     * TAG_SCANNER, TAG_GUEST, any other value or a missing key all go through checkPermission.
     * With no extras at all, no fragment is added here.
     */
    private fun getIntentData() {
        val intent = intent.extras
        if (intent != null) {
            val type = intent.get(TAG_TYPE)
            if (type == TAG_SCANNER) {
                checkPermission()
            } else if (type == TAG_SEARCH) {
                setFragment(HostAppSearchFragment(), Bundle(), false)
            } else {
                checkPermission()

            }
        }
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.e(TAG, "OnStop")
    }


    override fun onDestroy() {
        Log.e(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * Click on back button.
     */
    fun onClickBack(v: View) {
        // Routes the view click through onBackPressed, so it gets the same server refresh as the
        // hardware back key.
        onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG, "onstart")
    }

    /**
     * With a back-stack count of 2 or more, one entry is popped. At 1 or 0, the code looks up
     * fragments by tag name and refreshes whichever one is added and visible; if neither is, the
     * activity finishes. These lookups only match if the fragments were added under exactly these
     * tag strings.
     */
    override fun onBackPressed() {
        val fragmentManager = fragmentManager
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
        } else {
            val fragment: Fragment? = fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment")
            if (fragment != null && fragment.isAdded && fragment.isVisible && fragment is HostAppGuestOrderListingFragment) {
                callSearchApi(fragment)
            } else {
                val fragmentRedemption: Fragment? = fragmentManager.findFragmentByTag("HostAppRedemptionSuccessFragment")
                if (fragmentRedemption != null && fragmentRedemption.isAdded && fragmentRedemption.isVisible && fragmentRedemption is HostAppRedemptionSuccessFragment) {
                    callDetailsApi(fragmentRedemption)
                } else {
                    finish()
                }
            }

        }
    }

    /**
     * Clears existing fragments and opens search. With a result list, it passes the list, the
     * original search value and the spinner position, plus the country code only when the position
     * is the phone-number index. With null, the bundle stays empty, so search starts blank.
     * spinnerPosition must be non-null when a list is given, because of the !! on it.
     */
    private fun setSearchFragment(hostAppGuestOrderListingFragment: HostAppGuestOrderListingFragment, mUserListModel: HostAppSearchResponseWithUserListModel?) {
        clearFragments()
        val bundle = Bundle()
        if (mUserListModel != null) {
            bundle.putSerializable(TAG_USER_LISTING, mUserListModel)
            bundle.putString(TAG_CODE, hostAppGuestOrderListingFragment.mOrderDetailModel?.requestUsersListModel?.search_value)
            bundle.putInt(TAG_KEY_POSITION, hostAppGuestOrderListingFragment.mOrderDetailModel?.spinnerPosition!!)
            val isPhone = hostAppGuestOrderListingFragment.mOrderDetailModel?.spinnerPosition == HostAppSearchFragment.PHONENUMBER_INDEX
            if (isPhone) {
                bundle.putInt(TAG_COUNTRY_CODE, hostAppGuestOrderListingFragment.mOrderDetailModel?.countryCode!!)

            }
        }
        setFragment(HostAppSearchFragment(), bundle, false)
    }


    /**
     * Replaces all fragments with the order listing, passing the model under
     * TAG_ORDER_DETAIL_LISTING and true as the stack argument, unlike the search and intent-driven
     * paths, which pass false.
     */
    private fun setOrderListingFragment(mOrderDetailModel: HostAppSearchResponseWithSingleUserModel) {
        clearFragments()
        val bundle = Bundle()
        bundle.putSerializable(TAG_ORDER_DETAIL_LISTING, mOrderDetailModel)
        setFragment(HostAppGuestOrderListingFragment(), bundle, true)
    }


    /**
     * Stamps the stored order request with the current time and time zone, serializes it with Gson
     * and sends it. On status 1, the response is given the redemption fragment's request context:
     * origin tag, both request models, spinner position and country codes. A later back press from
     * the order listing can then rebuild the user search from it. Any other status shows the
     * server's error message. A network error and an offline device both show the no-internet
     * message and leave the redemption screen in place.
     */
    private fun callDetailsApi(redemptionFragment: HostAppRedemptionSuccessFragment) {
        if (NetworkUtil.getConnectivityStatusString(this)) {
            showProgressBar()
            val mApiHandler = ApiHandler(this)
            // mActualData and its requestUserOrderListModel must both be non-null; the !!
            // operators throw otherwise.
            redemptionFragment.mActualData!!.requestUserOrderListModel!!.current_time = System.currentTimeMillis()
            redemptionFragment.mActualData!!.requestUserOrderListModel!!.time_zone = LocaleUtil.getTimeZoneId()
            val jsonObject = JSONObject(Gson().toJson(redemptionFragment.mActualData!!.requestUserOrderListModel))
            mApiHandler.getHostAppSearchApi().callGetSearchResults(this, jsonObject, Response.Listener { response ->
                hideProgressBar()
                val mOrderDetaiModel = Gson().fromJson(response.toString(), HostAppSearchResponseWithSingleUserModel::class.java)
                if (mOrderDetaiModel != null && mOrderDetaiModel.status == 1) {
                    if (redemptionFragment.mActualData != null) {
                        mOrderDetaiModel.tagComingFrom = redemptionFragment.mActualData!!.tagComingFrom
                        mOrderDetaiModel.requestUserOrderListModel = redemptionFragment.mActualData?.requestUserOrderListModel
                        mOrderDetaiModel.requestUsersListModel = redemptionFragment.mActualData?.requestUsersListModel
                        mOrderDetaiModel.spinnerPosition = redemptionFragment.mActualData?.spinnerPosition
                        mOrderDetaiModel.countryCode = redemptionFragment.mActualData?.countryCode
                        mOrderDetaiModel.countryCodeWithPlus = redemptionFragment.mActualData?.countryCodeWithPlus

                    }
                    setOrderListingFragment(mOrderDetaiModel)
                } else {
                    Toast.makeText(this, getErrorMessage(response), Toast.LENGTH_SHORT).show()
                }

            }, Response.ErrorListener {
                hideProgressBar()
                Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
            })


        } else {
            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each failure path leads to setSearchFragment with null: offline, no stored user request, a
     * status other than 1, an empty result list or a network error. Back therefore always leaves
     * the order listing, either with restored results or with a blank search.
     */
    private fun callSearchApi(hostAppGuestOrderListingFragment: HostAppGuestOrderListingFragment) {
        val isInternetConnected = NetworkUtil.getConnectivityStatusString(this)
        if (isInternetConnected) {

            if (hostAppGuestOrderListingFragment.mOrderDetailModel?.requestUsersListModel != null) {
                showProgressBar()
                val mApiHandler = ApiHandler(this)
                hostAppGuestOrderListingFragment.mOrderDetailModel?.requestUsersListModel!!.current_time = System.currentTimeMillis()
                hostAppGuestOrderListingFragment.mOrderDetailModel?.requestUsersListModel!!.time_zone = LocaleUtil.getTimeZoneId()
                val jsonObject = JSONObject(Gson().toJson(hostAppGuestOrderListingFragment.mOrderDetailModel?.requestUsersListModel))
                // For phone searches, only the outgoing JSON is changed: search_value becomes
                // countryCodeWithPlus followed by the stored value. For example, "+1" and
                // "5550100" give "+15550100". The model keeps the bare value, which
                // setSearchFragment later passes as TAG_CODE.
                val isPhone = if(hostAppGuestOrderListingFragment.mOrderDetailModel?.spinnerPosition==HostAppSearchFragment.PHONENUMBER_INDEX)true else false
                if (isPhone){
                    jsonObject.put("search_value",hostAppGuestOrderListingFragment.mOrderDetailModel?.countryCodeWithPlus!!+""+hostAppGuestOrderListingFragment.mOrderDetailModel?.requestUsersListModel?.search_value)
                }
                mApiHandler.getHostAppSearchApi().callGetSearchResults(this, jsonObject, Response.Listener { response ->
                    hideProgressBar()
                    val mUserListModel = Gson().fromJson(response.toString(), HostAppSearchResponseWithUserListModel::class.java)
                    // When status is 1, data must be non-null, because of the !!; a non-empty list
                    // is required to restore the previous results.
                    if (mUserListModel != null && mUserListModel.status == 1 && mUserListModel.data!!.isNotEmpty()) {
                        setSearchFragment(hostAppGuestOrderListingFragment, mUserListModel)
                    } else {
                        setSearchFragment(hostAppGuestOrderListingFragment, null)
                    }

                }, Response.ErrorListener {
                    hideProgressBar()
                    setSearchFragment(hostAppGuestOrderListingFragment, null)
                })
            } else {
                setSearchFragment(hostAppGuestOrderListingFragment, null)
            }
        } else {
            setSearchFragment(hostAppGuestOrderListingFragment, null)
        }

    }

    /**
     * Needs a focused view, because the keyboard is hidden through that view's window token; with
     * nothing focused, the call does nothing.
     */
    fun hideSoftKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Returns false when it has to ask for permission; the scanner is then added later from the
     * permission callback. Returns true after hiding the keyboard and adding the scanner right
     * away.
     */
    fun checkPermission(bundle: Bundle = Bundle(), addtoStack: Boolean = false): Boolean {
        this.bundle = bundle
        this.addtoStack = addtoStack
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // request code 2 is handled in onRequestPermissionsResult
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA),
                    2)
            return false
        } else {
            hideSoftKeyboard()
            setFragment(HostAppScanner(), bundle, addtoStack)
            return true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            2 -> {
                // On a grant, checkPermission runs again with the stored arguments and now takes
                // the granted branch. A denial, or an empty result array from a cancelled request,
                // only shows a toast, and no scanner is added.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(bundle, addtoStack)
                } else {
                    Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun showProgressBar() {
        // Each call builds a new dialog and overwrites the reference. The previous dialog is not
        // dismissed first, so calls should alternate with hideProgressBar.
        progressBarDialog = ProgressBarDialog(this)
        progressBarDialog!!.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait))

    }

    /**
     * The field is cleared only after a dialog that is still showing has been dismissed; a dialog
     * that is not showing keeps its reference.
     */
    fun hideProgressBar() {
        if (progressBarDialog != null) {
            if (progressBarDialog!!.isProgressDialogShowing) {
                progressBarDialog!!.dismissDialog()
                progressBarDialog = null
            }
        }
    }

    /**
     * Going offline triggers nothing here; connectivity is checked per request through NetworkUtil
     * instead.
     */
    override fun onAppOffline(view: View?) {
    }
}
