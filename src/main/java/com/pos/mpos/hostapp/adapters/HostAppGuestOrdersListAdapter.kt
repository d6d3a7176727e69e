/*
 * A RecyclerView adapter shows a list of order-number strings and turns a tap on a row into a
 * host-app search by that order number. Each row shows the hash string resource followed by a
 * shortened number. A tap sends the full string to the search API, using the visitor-group search
 * key. If the call succeeds with results, the activity's fragments are cleared and a
 * HostAppSearchFragment is set with those results. The progress bar is shown before the request
 * and hidden in both listeners, and every failure path ends in a toast.
 */
package com.pos.mpos.hostapp.adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithUserListModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

class HostAppGuestOrdersListAdapter(
    var activity: HostAppActivity,
    var relatedOrdersList: ArrayList<String>,
) :
    RecyclerView.Adapter<HostAppGuestOrdersListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(activity)
            .inflate(R.layout.host_app_guest_orders_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = relatedOrdersList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            val itemOrderNumber = relatedOrdersList[position]
            // Only the last six characters of the order number are shown
            val orderNumber = if (itemOrderNumber.length > 6) itemOrderNumber.substring(
                itemOrderNumber.length - 6,
                itemOrderNumber.length
            ) else itemOrderNumber
            // For example, "ORD-0012345" (11 characters) takes substring(5, 11) and shows "012345"
            // after the hash resource, while "12345" is shown whole.
            tvOrderNumber!!.text = "${activity.getString(R.string.hash)}${orderNumber}"
            // The listener captures the position from bind time and looks the full, untrimmed
            // order number up again on click, so the search uses the complete value rather than
            // the six shown characters.
            tvOrderNumber!!.setOnClickListener {
                // The guard skips a tap when the captured position is -1 or is no longer inside
                // the list.
                if (position != -1 && position < relatedOrdersList.size) {
                    callSearchApi(relatedOrdersList[position])
                }
            }
        }

    }


    /**
     * The TextView is looked up once, when the row is inflated, and reused on every rebind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvOrderNumber: TextView? = itemView.findViewById<View>(R.id.tvOrderNumber) as TextView
    }


    private fun callSearchApi(searchCode: String) {
        // With no connectivity, no request is built and only the no-internet toast is shown.
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            val searchItemKeys = activity.resources.getStringArray(R.array.searchTypeListKeys)
            val searchItemKeysList = searchItemKeys.toList()
                activity.showProgressBar()
                val apiHandler = ApiHandler(activity)
                val requestModel =
                    HostAppSearchRequestModel()
                // The search key is the entry at VISITOR_GROUP_NO_INDEX in the searchTypeListKeys
                // array, so that array's order must match the index the search fragment defines.
                requestModel.search_key = searchItemKeysList[HostAppSearchFragment.VISITOR_GROUP_NO_INDEX]
                requestModel.search_value = searchCode
                requestModel.email_id = ""
                requestModel.name = ""
                requestModel.passport_no = ""
                requestModel.show_orders = HostAppSearchFragment.HIDE_ORDER
                // The supplier id is read from the current user's distributor settings, so a user
                // must be held by UserManager when a row is tapped.
                requestModel.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id
                requestModel.current_time = System.currentTimeMillis()
                requestModel.time_zone = LocaleUtil.getTimeZoneId()
                // Gson turns the model into a JSON string, which is then parsed into the
                // JSONObject that callGetSearchResults takes.
                val json = Gson().toJson(requestModel)
                val jsonObject =
                    JSONObject(json)
                apiHandler.hostAppSearchApi.callGetSearchResults(
                    activity,
                    jsonObject,
                    Response.Listener { response ->
                        activity.hideProgressBar()
                        val searchUserResponse = Gson().fromJson(
                            response.toString(),
                            HostAppSearchResponseWithUserListModel::class.java
                        )

                        // Only a parsed body with status 1 counts as success; any other status
                        // goes to the toast branch below.
                        if (searchUserResponse != null && searchUserResponse.status == 1) {
                            if (searchUserResponse.data!!.size > 0) {
                                // The bundle carries the parsed response, the searched code and
                                // the same key index used for search_key, so the new search
                                // fragment receives one consistent query.
                                val bundle = Bundle()
                                activity.clearFragments()
                                bundle.apply {
                                    putSerializable(
                                        HostAppActivity.TAG_USER_LISTING,
                                        searchUserResponse
                                    )
                                    putSerializable(
                                        HostAppActivity.TAG_CODE,
                                        searchCode
                                    )
                                    putSerializable(
                                        HostAppActivity.TAG_KEY_POSITION,
                                        HostAppSearchFragment.VISITOR_GROUP_NO_INDEX
                                    )
                                }
                                activity.setFragment(
                                    HostAppSearchFragment(),
                                    bundle,
                                    true
                                )
                            } else {
                                // A successful status with an empty data list is reported with the
                                // server's own message, taken from the raw response.
                                Toast.makeText(
                                    activity,
                                    activity.getErrorMessage(response)!!,
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        } else {
                            Toast.makeText(
                                activity,
                                activity.getErrorMessage(response)!!,
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    },
                    Response.ErrorListener { error ->
                        activity.hideProgressBar()
                        // A Volley-level error gets the generic message in a short toast instead
                        // of any server text.
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.something_went_wrong)
                            , Toast.LENGTH_SHORT
                        ).show()

                    })
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


}
