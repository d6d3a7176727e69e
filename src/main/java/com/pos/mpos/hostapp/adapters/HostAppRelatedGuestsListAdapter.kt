/*
 * Lists the guests related to the current redemption as cards showing name and email, and turns a
 * tap on a card into an email search for that guest's orders. The adapter is also the Volley
 * success and error listener, so every row's request reports back to the same onResponse and
 * onErrorResponse. callDetailsApi shows the activity's progress bar and then sends the request.
 * Each callback hides the bar again. On success, search context held by the owning fragment is
 * copied into the response, and the host activity switches to the order listing screen.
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
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

/**
 * The activity supplies the inflater, resources, progress bar and fragment navigation. The
 * fragment supplies the search context that is carried forward.
 */
class HostAppRelatedGuestsListAdapter(
    private var activity : HostAppActivity , var relatedGuestsList : ArrayList<HostAppGuestDetailsModel>? = null,
    var fragment: HostAppRedemptionSuccessFragment
) : RecyclerView.Adapter<HostAppRelatedGuestsListAdapter.ViewHolder>() ,
    Response.Listener<JSONObject> ,
    Response.ErrorListener{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(activity).inflate(R.layout.host_app_item_related_guests_list, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvMain: CardView = itemView.findViewById(com.citysightseeing.mpos.R.id.cvMain)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvEmail: TextView = itemView.findViewById(R.id.tvEmail)
    }

    /**
     * relatedGuestsList defaults to null, so it must be assigned before the RecyclerView asks for
     * the count.
     */
    override fun getItemCount(): Int {
        return relatedGuestsList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: HostAppGuestDetailsModel = relatedGuestsList!![position]

        // Blank values are written explicitly rather than skipped, so a recycled holder never
        // keeps the name or email of the row it showed before.
        if ( model.name.isNullOrEmpty() ){
            holder.tvName.text = ""
        } else {
            holder.tvName.text = model.name
        }
        if ( model.email_id.isNullOrEmpty() ){
            holder.tvEmail.text = ""
        } else {
            holder.tvEmail.text = model.email_id
        }

        // The listeners look the guest up by the position captured at bind time, so the list must
        // not change order without the adapter being notified.
        holder.cvMain.setOnClickListener {
            callDetailsApi(relatedGuestsList!![position])
        }
        // Tapping the email text opens an email to that address through AppUtil; an empty address
        // does nothing.
        holder.tvEmail.setOnClickListener {
            val email = relatedGuestsList!![position].email_id
            if (email.isNullOrEmpty()){
            } else {
                AppUtil.makeEMail(activity, email)
            }
        }

    }

    private fun callDetailsApi(guestObject : HostAppGuestDetailsModel){
        // When offline, only a toast is shown and the progress bar is never started, so no
        // callback has to hide it.
        if ( NetworkUtil.getConnectivityStatusString(this.activity) ) {
            activity.showProgressBar()
            val apiHandler = ApiHandler(this.activity)
            // search_key is taken from the string array at HostAppSearchFragment.EMAIL_INDEX, so
            // the array's order must match that fragment's index constants.
            val array : Array<String> = activity.resources.getStringArray(R.array.searchTypeListKeys )
            val searchTypeList = array.toList()
            var modelRequest = HostAppSearchRequestModel()
            modelRequest.search_key = searchTypeList[HostAppSearchFragment.EMAIL_INDEX]
            modelRequest.search_value = guestObject.email_id
            modelRequest.email_id = guestObject.email_id
            modelRequest.name = guestObject.name
            modelRequest.passport_no = guestObject.passport_no
            modelRequest.show_orders = HostAppSearchFragment.SHOW_ORDER
            modelRequest.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id
            // The request carries the device's current epoch milliseconds and time zone id, so the
            // server can judge order times relative to the device.
            modelRequest.current_time = System.currentTimeMillis()
            modelRequest.time_zone = LocaleUtil.getTimeZoneId()

            // Gson turns the request model into a JSON string, which is parsed into the JSONObject
            // the search API call expects.
            val gson = Gson()
            val mRequestedJson = gson.toJson(modelRequest)
            val requestJsonObject = JSONObject(mRequestedJson)
            apiHandler.hostAppSearchApi.callGetSearchResults(this.activity, requestJsonObject,
                this, this);
        }else{
            Toast.makeText(activity, activity.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResponse(response: JSONObject?) {
        Log.e("response", response.toString())
        activity.hideProgressBar()
        val gson = Gson()
        val model =
            gson.fromJson(response.toString(), HostAppSearchResponseWithSingleUserModel::class.java)
        // Only a parsed body with status 1 counts as success; any other status falls through to
        // the activity's error message for this response.
        if (model != null && model.status == 1) {
            // Carry the current search context over to the order listing screen
            if (fragment.mActualData != null) {
                model.tagComingFrom = (fragment.mActualData!!.tagComingFrom)
                model.requestUserOrderListModel = (fragment.mActualData?.requestUserOrderListModel)
                model.requestUsersListModel = (fragment.mActualData?.requestUsersListModel)
                model.spinnerPosition = (fragment.mActualData?.spinnerPosition)
                model.countryCode = (fragment.mActualData?.countryCode)
                model.countryCodeWithPlus = (fragment.mActualData?.countryCodeWithPlus)
            }
            // The back stack is cleared before the listing fragment is pushed, so the listing
            // becomes the new base screen.
            activity.clearFragments()
            val b = Bundle()
            b.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, model)
            activity.setFragment(HostAppGuestOrderListingFragment(), b, true)

        } else {
            Toast.makeText(activity,
                activity.getErrorMessage(response), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Network and HTTP failures only hide the progress bar and show a generic toast; the guest can
     * be tapped again to retry.
     */
    override fun onErrorResponse(error: VolleyError?) {
        activity.hideProgressBar()
        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
    }

}
