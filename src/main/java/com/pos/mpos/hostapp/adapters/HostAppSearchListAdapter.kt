/*
 * Shows guest search results in a RecyclerView list, and turns a tap on a result into an
 * email-keyed search request whose reply opens that guest's order listing. Each row shows the
 * non-empty guest fields and a masked passport number. The adapter is also the Volley success and
 * error listener for the request it sends. The tapped flag and hostAppSearchRequestModel are
 * shared between sending the request and handling its reply: the flag stops a second request until
 * a reply or error arrives, and the stored request is attached to the parsed response. When the
 * list was opened from the search screen, the response also carries that screen's spinner position
 * and query, so the search can be rebuilt on back navigation.
 */
package com.pos.mpos.hostapp.adapters

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

class HostAppSearchListAdapter(
        private val activity: HostAppActivity,
        var guestList: ArrayList<HostAppGuestDetailsModel>?,
        var comingFromTag: Int
) : RecyclerView.Adapter<HostAppSearchListAdapter.ViewHolder>(), Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Filled in onCreateViewHolder. It is read by position index, both with the fixed email index
     * and with the search fragment's spinner position, so its order must match the spinner's
     * order.
     */
    var searchTypeListKeys: List<String>? = null
    /**
     * Set before a request is sent and cleared in both onResponse and onErrorResponse, so taps on
     * any row are ignored while a request is pending.
     */
    var tapped = false


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {

        //for getting all the search Types keys like name, passport no etc
        searchTypeListKeys = activity.resources.getStringArray(R.array.searchTypeListKeys).toList()
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.host_app_item_search_list, viewGroup, false))
    }

    /**
     * to get total number of items Size
     *
     * @return size of the guest list
     */
    override fun getItemCount(): Int {
        // Throws if guestList is null, so a list must be assigned before the RecyclerView asks for
        // its size.
        return guestList!!.size
    }

    /**
     * Shows the value in the view, or hides the view when the value is empty
     */
    private fun setVisibility(textView: TextView, value: String?) {
        if (value == null || value.isEmpty())
            textView.visibility = View.GONE
        else {
            textView.text = value
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * setting the model object values to View
     */

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {

        // All displayed values are trimmed first, so a field that holds only whitespace is hidden,
        // not shown blank.
        val guestObject = guestList!![i]
        setVisibility(holder.tvName, guestObject.name?.trim())
        setVisibility(holder.tvEmail, guestObject.email_id?.trim())
        setVisibility(holder.tvDOB_OI, guestObject.dob?.trim())
        setVisibility(holder.tvPassNo, guestObject.activated_pass_no?.trim())
        setVisibility(holder.tvPhoneNo, guestObject.phone_number?.trim())


        val passportNumber = guestObject.passport_no

        // masks the passport number, only the last six characters stay readable
        var passportToShow = ""
        if (passportNumber != null && passportNumber.isNotEmpty()) {
            // Numbers of six characters or fewer are shown unmasked. For longer ones, the
            // inclusive range 0..length-6 adds length-5 asterisks, so a nine-character number gets
            // four asterisks before its last six characters.
            if (passportNumber.length > 6) {
                val lastChars = passportNumber.substring(passportNumber.length - 6, passportNumber.length)
                for (i in 0..passportNumber.length-6) {
                    passportToShow += "*"
                }
                passportToShow += lastChars

            } else {
                passportToShow += passportNumber
            }
        }

        // An empty or null passport leaves passportToShow as "", which hides the view.
        setVisibility(holder.tvPassportNumber, passportToShow)


        // The listener captures the bind-time position i and reads guestList again when clicked.
        holder.itemView.findViewById<CardView>(R.id.cvMain).setOnClickListener { v ->

            callDetailsApi(guestList!![i])


        }

    }

    /**
     * Kept as a field so that onResponse can attach the request that produced the reply. Each tap
     * replaces it.
     */
    var hostAppSearchRequestModel: HostAppSearchRequestModel? = null

    private fun callDetailsApi(guestObject: HostAppGuestDetailsModel) {
        // When offline, no request is built and tapped stays unchanged.
        if (NetworkUtil.getConnectivityStatusString(activity)) {

            if (!tapped) {
                tapped = true
                activity.showProgressBar()
                val apiHandler = ApiHandler(activity)

                hostAppSearchRequestModel = HostAppSearchRequestModel()

                // Every detail lookup searches by email, whatever search type produced the list,
                // using the guest's own email as the search value.
                hostAppSearchRequestModel?.search_key = searchTypeListKeys!![HostAppSearchFragment.EMAIL_INDEX]
                hostAppSearchRequestModel?.search_value = guestObject.email_id
                hostAppSearchRequestModel?.email_id = guestObject.email_id
                hostAppSearchRequestModel?.name = guestObject.name
                hostAppSearchRequestModel?.passport_no = guestObject.passport_no
                hostAppSearchRequestModel?.show_orders = HostAppSearchFragment.SHOW_ORDER
                hostAppSearchRequestModel?.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id
                // Sends the device's current time and time zone ID with the request.
                hostAppSearchRequestModel?.current_time = System.currentTimeMillis()
                hostAppSearchRequestModel?.time_zone = LocaleUtil.getTimeZoneId()

                val json = Gson().toJson(hostAppSearchRequestModel)
                val params = JSONObject(json)

                // The adapter is passed as both success and error listener, so exactly one of
                // onResponse or onErrorResponse resets the tapped flag and the progress bar.
                apiHandler.hostAppSearchApi.callGetSearchResults(activity, params, this, this)


            }

        } else
            Toast.makeText(activity, activity.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()

    }

    override fun onResponse(response: JSONObject?) {

        tapped = false

        Log.e("response", response.toString())
        activity.hideProgressBar()

        // Only status 1 counts as success. Any other status, or an empty parse, shows the error
        // message taken from the raw response.
        val hostAppSearchResponse = Gson().fromJson(response.toString(), HostAppSearchResponseWithSingleUserModel::class.java)

        if (hostAppSearchResponse != null && hostAppSearchResponse.status == 1) {

            hostAppSearchResponse.requestUserOrderListModel = this@HostAppSearchListAdapter.hostAppSearchRequestModel
            hostAppSearchResponse.tagComingFrom = comingFromTag

            // Only a list opened from the search screen gets back-navigation data. From other
            // sources, requestUsersListModel and spinnerPosition are left unset.
            if (comingFromTag == HostAppActivity.TAG_SEARCH) {
                //setting request old request Model so that can be retrieved when pressed back
                val frag = activity.fragmentManager?.findFragmentByTag("HostAppSearchFragment")


                //if fragment is of HostApp Search type
                if (frag is HostAppSearchFragment) {
                    val model = HostAppSearchRequestModel()

                    // The selected spinner position picks the search key, so this rebuilds the
                    // list search that produced these results.
                    model.search_key = searchTypeListKeys!![frag.spnSearchType!!.selectedItemPosition]


                    //For PhoneNumber
                    if (frag.spnSearchType!!.selectedItemPosition == HostAppSearchFragment.PHONENUMBER_INDEX) {
                        // Country codes are copied only for phone number searches, where the value
                        // needs its prefix.
                        hostAppSearchResponse.countryCode = frag.ccp!!.selectedCountryCodeAsInt
                        hostAppSearchResponse.countryCodeWithPlus = frag.ccp!!.selectedCountryCodeWithPlus
                    }

                    // If the search box has been cleared, the last submitted text is used so the
                    // rebuilt search still has a value.
                    if (frag.edTextSearch!!.text.toString().trim().isEmpty())
                        model.search_value = frag.lastSearchText
                    else
                        model.search_value = frag.edTextSearch!!.text.toString().trim()

                    // The rebuilt list request leaves the guest-specific fields blank and hides
                    // orders, unlike the detail request, which shows them.
                    model.email_id = ""
                    model.name = ""
                    model.passport_no = ""
                    model.show_orders = HostAppSearchFragment.HIDE_ORDER
                    model.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id

                    hostAppSearchResponse.requestUsersListModel = model
                    hostAppSearchResponse.spinnerPosition = frag.spnSearchType!!.selectedItemPosition
                }
            }
            activity.hideSoftKeyboard()
            // Existing fragments are cleared before the order listing is pushed, with the whole
            // response passed as a Serializable bundle argument.
            activity.clearFragments()
            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, hostAppSearchResponse)
            activity.setFragment(HostAppGuestOrderListingFragment(), bundle, true)

        } else {
            Toast.makeText(activity, activity.getErrorMessage(response), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Network or server errors show a generic message. Only the flag and the progress bar are
     * reset.
     */
    override fun onErrorResponse(error: VolleyError?) {
        tapped = false
        activity.hideProgressBar()
        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    // inner class to hold a reference to each item of RecyclerView
    inner class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvDOB_OI: TextView = itemView.findViewById(R.id.tvDOB_OI)
        var tvEmail: TextView = itemView.findViewById(R.id.tvEmail)
        var tvPassNo: TextView = itemView.findViewById(R.id.tvPassNo)
        var tvPassportNumber: TextView = itemView.findViewById(R.id.tvPassportNumber)
        var tvPhoneNo: TextView = itemView.findViewById(R.id.tvPhoneNo)
        /**
         * Each row view is looked up once per holder and reused across binds.
         */
        var cvMain: CardView = itemView.findViewById<View>(com.citysightseeing.mpos.R.id.cvMain) as CardView
    }
}
