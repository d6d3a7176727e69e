/*
 * A dialog fragment that shows a guest's pass activation details and lets the host deactivate that
 * pass. The caller passes a bundle through newInstance; onCreateView wires the views, reads the
 * order model from that bundle and fills a one-row list. The deactivate button sends a remove-pass
 * request built from the same model. On success it clears the activation on the model stored in
 * the guest order listing fragment, refreshes that fragment and closes the dialog. onResume
 * stretches the dialog window to full width.
 */
package com.pos.mpos.hostapp.dialog_fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppCommonFieldsAdapter
import com.pos.mpos.hostapp.dialog.HostAppDialgFragment
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppRemovePassrequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

class HostAppPassDetailsAlertDialog : HostAppDialgFragment(), View.OnClickListener {
    companion object {
        /**
         * The bundle is expected to hold a HostAppSearchResponseWithSingleUserModel under
         * HostAppActivity.TAG_ORDER_DETAIL_LISTING. Without it the list stays empty and
         * mOrderListingModel stays null, which deactivation dereferences.
         */
        fun newInstance(content: Bundle): HostAppPassDetailsAlertDialog {
            val fragment = HostAppPassDetailsAlertDialog()
            fragment.arguments = content
            return fragment
        }
    }

    lateinit var rvPassDetails: RecyclerView
    lateinit var ivCancel: ImageView
    lateinit var btnDeactivate: Button
    /**
     * Set only in getBundleData; null until onCreateView has run with a matching bundle entry.
     */
    var mOrderListingModel: HostAppSearchResponseWithSingleUserModel? = null

    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.ivCancel -> {
                // Closes the dialog without any server call.
                dialog.cancel()
            }

            R.id.btnDeactivate -> {
                removePassFromProduct()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting the width to MATCH_PARENT and the height to WRAP_CONTENT here, and then
        // assigning the attributes back to the window, is what applies the new size.
        val params = dialog.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.host_app_pass_details_dialog_fragment, container, false)
        // Must run before getBundleData, because setAdapter writes to the lateinit rvPassDetails
        // set here.
        initViews(rootView)
        getBundleData()
        return rootView
    }

    private fun getBundleData() {
        if (arguments != null) {
            if (arguments!!.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) != null) {
                // The `as` cast throws ClassCastException if the stored value is of another type.
                mOrderListingModel = arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
                setAdapter(mOrderListingModel!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initViews(rootView: View) {
        rvPassDetails = rootView.findViewById(R.id.rvPassDetails)
        ivCancel = rootView.findViewById(R.id.ivCancel)
        btnDeactivate = rootView.findViewById(R.id.btnDeactivate)

        rvPassDetails.layoutManager = LinearLayoutManager(activity)

        ivCancel.setOnClickListener(this)
        btnDeactivate.setOnClickListener(this)
    }

    private fun setAdapter(mOrderListingModel: HostAppSearchResponseWithSingleUserModel) {
        val mCommonFormModelList= ArrayList<HostAppCommonFormModel>()

        val activationTitle = getString(R.string.activation_date_title)
        // An empty activation_time, for example "", shows the not_available string instead of a
        // converted time. Otherwise the GMT value is converted to local time.
        val activationTime = if(mOrderListingModel.data!!.guest_details!!.activation_time!!.isNotEmpty()) {
            LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(mOrderListingModel.data!!.guest_details!!.activation_time!!, false)
        } else {
            getString(R.string.not_available)
        }

        val activatedText = getString(R.string.status)
        // The status row always shows the active text; it is not derived from the model.
        val activeText = getString(R.string.active_text)

        mCommonFormModelList.add(HostAppCommonFormModel(activationTime, activationTitle, activatedText, activeText, false, false, true))

        val mAdapter = HostAppCommonFieldsAdapter(activity!!, mCommonFormModelList)
        rvPassDetails.adapter = mAdapter
    }

    fun removePassFromProduct() {
        // When offline, only a toast is shown and no request is sent.
        if (NetworkUtil.getConnectivityStatusString(activity as Activity)) {
            getHostAppActivity()!!.showProgressBar()
            val objApiHandler = ApiHandler(activity)
            val mHostAppRemovePassrequestModel = HostAppRemovePassrequestModel()

            // The request carries the activated pass number and deactivate_pass = 1.
            mHostAppRemovePassrequestModel.bleep_pass_no = mOrderListingModel!!.data!!.guest_details!!.activated_pass_no
            mHostAppRemovePassrequestModel.deactivate_pass = 1
            val mBookingList = ArrayList<String>()
            // Booking ids are copied only when present and non-empty, so booking_ids is an empty
            // list rather than null. For example, ids ["A","B"] give a two-item list.
            if(mOrderListingModel!!.data!!.related_booking_ids != null && mOrderListingModel!!.data!!.related_booking_ids!!.size > 0) {
                mBookingList.addAll(mOrderListingModel!!.data!!.related_booking_ids!!)
            }
            mHostAppRemovePassrequestModel.booking_ids = mBookingList

            // The model goes through Gson to a string and is then parsed into a JSONObject, which
            // is the body type callRemovePassApi takes.
            val gson = Gson().toJson(mHostAppRemovePassrequestModel)
            val jsonObject = JSONObject(gson)

            val objLoaderApi = objApiHandler.hostAppRemovePassApi
            objLoaderApi.callRemovePassApi(activity!!, jsonObject, Response.Listener { response ->
                getHostAppActivity()!!.hideProgressBar()
                // The call counts as successful only when the response has a "status" key equal to
                // 1. Any other reply shows the activity's error message for it.
                if (response != null && response.has("status") && response.getInt("status") == 1) {
                    val frgManager = fragmentManager
                    // This assumes the listing fragment is registered under this exact tag; the
                    // cast fails if it is missing.
                    val fragment =
                        frgManager.findFragmentByTag("HostAppGuestOrderListingFragment")
                    val orderFragment = fragment as HostAppGuestOrderListingFragment
                    val bundle = orderFragment.arguments
                    // This local model shadows the field and is the listing fragment's own copy,
                    // so the fragment's state is what gets updated.
                    val mOrderListingModel = bundle?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel

                    if(mOrderListingModel.data!!.guest_itineraries != null && mOrderListingModel.data!!.guest_itineraries!!.size > 0) {
                        // Every item under every itinerary key is marked inactive and unchecked.
                        mOrderListingModel.data!!.guest_itineraries!!.entries.forEach { map ->
                            map.value.forEach {
                                it!!.activated = 0
                                it.checked = false
                            }
                        }
                    }
                    // With these blanked, setAdapter would show not_available if the dialog were
                    // opened again with this model.
                    mOrderListingModel.data!!.guest_details!!.activated_pass_no = ""
                    mOrderListingModel.data!!.guest_details!!.activation_time = ""
                    // Writes the changed model back into the listing fragment's arguments, so
                    // later reads of that bundle see it, before resetData redraws the fragment.
                    orderFragment.arguments.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mOrderListingModel)
                    orderFragment.resetData(mOrderListingModel)
                    dialog.dismiss()
                } else {
                    Toast.makeText(activity, activity?.getErrorMessage(response)!!, Toast.LENGTH_SHORT)
                        .show()
                }
            }, Response.ErrorListener { error ->
                getHostAppActivity()!!.hideProgressBar()
                Toast.makeText(
                    activity,
                    activity!!.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            })
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }
}
