/*
 * Shows one guest's details, pass status, related orders and related guests, and lets the host
 * edit the guest or deactivate their pass. onCreateView inflates the layout and binds the views,
 * then reads the guest and listing models from the arguments and fills four lists through
 * setAdapters. onResume sets the toolbar and picks the bottom bar: edit and deactivate actions
 * when the guest has an activated pass number, otherwise a single edit button. Edits come back
 * through onUpdateData, and a deactivation comes back through the remove-pass response. Each
 * updates the model stored by HostAppGuestOrderListingFragment and this fragment's own model, then
 * rebuilds the lists.
 */
package com.pos.mpos.hostapp.fragments.guest.guest_details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppCommonFieldsAdapter
import com.pos.mpos.hostapp.adapters.HostAppGuestOrdersListAdapter
import com.pos.mpos.hostapp.adapters.HostAppSearchListAdapter
import com.pos.mpos.hostapp.dialog.GuestDetails.HostAppEditGuestDetailsAlertDialog
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel
import com.pos.mpos.hostapp.model.HostAppRemovePassrequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import java.io.Serializable
import java.util.ArrayList
import kotlin.text.capitalize
import org.json.JSONObject

/**
 * Implements UpdateGuestDetails so that this fragment can be handed to the activity as the
 * receiver of onUpdateData before the edit dialog opens.
 */
class HostAppGuestDetailsFragment : HostAppBaseFragment(), UpdateGuestDetails {

    //////////////////////////////////////
    // Variables
    /////////////////////////////////////
    var mGuestDetailsModel: HostAppGuestOrderModel? = null
    /**
     * Listing model read from the same arguments. removePassFromProduct takes the pass number and
     * related booking ids from it, not from mGuestDetailsModel.
     */
    var mOrderListingModel: HostAppSearchResponseWithSingleUserModel? = null


    //////////////////////////////////////
    // Views
    /////////////////////////////////////

    var rvGuestOrders: RecyclerView? = null
    /**
     * Gets its LinearLayoutManager once in initViews; setGuestListAdapter only swaps the adapter
     * and visibility.
     */
    var rvHostAppRelatedGuests: RecyclerView? = null
    var rvGuestInformation: RecyclerView? = null
    var rvGuestPassInformation: RecyclerView? = null
    var tvRelatedOrder: TextView? = null
    var tvRelatedGuests: TextView? = null
    /**
     * viewPassDetails1, viewPassDetails2 and llPassDeactivate are always shown or hidden together
     * by setGuestGeneralListAdapter, depending on whether the guest has an activated pass.
     */
    var viewPassDetails1: View? = null
    var viewPassDetails2: View? = null
    /**
     * Hidden in initViews but still wired to removePassFromProduct, so any later code that makes
     * it visible starts deactivation straight away.
     */
    var btnDeactivate: Button? = null
    var llPassDeactivate: LinearLayout? = null

    //////////////////////////////////////
    // Overridden Callbacks
    /////////////////////////////////////

    override fun onEditButtonClick() {
        super.onEditButtonClick()
        // The dialog is only opened while the guest model exists and the fragment is both added
        // and visible, so clicks that arrive for a hidden or detached fragment are ignored.
        if (mGuestDetailsModel != null && isVisible && isAdded)
        {
            // The callback is registered on every open, before the dialog is shown. The dialog
            // then receives the guest model as a serialized bundle entry under
            // TAG_GUEST_ORDER_DETAILS.
            getHostAppActivity()!!.setUpdateGuestDetailsCallBack(this)
            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_GUEST_ORDER_DETAILS, mGuestDetailsModel as Serializable)
            val dialogFragment = HostAppEditGuestDetailsAlertDialog.newInstance(bundle)
            dialogFragment.show(getHostAppActivity()!!.fragmentManager, "HostAppDetailsAlertDialog")
        }
    }

    /**
     * Does the same as onEditButtonClick: the same checks, callback registration, bundle and
     * dialog tag.
     */
    override fun onPositiveButtonClick() {
        super.onPositiveButtonClick()
        if (mGuestDetailsModel != null && isVisible && isAdded)
        {
            getHostAppActivity()!!.setUpdateGuestDetailsCallBack(this)
            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_GUEST_ORDER_DETAILS, mGuestDetailsModel as Serializable)
            val dialogFragment = HostAppEditGuestDetailsAlertDialog.newInstance(bundle)
            dialogFragment.show(getHostAppActivity()!!.fragmentManager, "HostAppDetailsAlertDialog")
        }
    }

    /**
     * Opens the same edit dialog as the other two handlers, under the same tag.
     */
    override fun onCustomView1Click() {
        super.onCustomView1Click()
        if (mGuestDetailsModel != null && isVisible && isAdded)
        {
            getHostAppActivity()!!.setUpdateGuestDetailsCallBack(this)
            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_GUEST_ORDER_DETAILS, mGuestDetailsModel as Serializable)
            val dialogFragment = HostAppEditGuestDetailsAlertDialog.newInstance(bundle)
            dialogFragment.show(getHostAppActivity()!!.fragmentManager, "HostAppDetailsAlertDialog")
        }
    }

    /**
     * Unlike the edit handlers, this one does not check mGuestDetailsModel; removePassFromProduct
     * reads mOrderListingModel instead.
     */
    override fun onCustomView2Click() {
        super.onCustomView2Click()
        if (isVisible && isAdded)
        {
            removePassFromProduct()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume so that the toolbar, scan button and background are restored after
        // another screen has changed them.
        superActivity?.setToolbarInfo(getString(R.string.guest_details), false, false, false, false)
        superActivity?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
        superActivity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))

        // Clears both bottom-bar variants first, so that only the variant chosen below stays
        // visible.
        superActivity?.setBottomData("", "", false, false, false, superActivity?.getDrawable(R.drawable.rounded_corner), superActivity?.getDrawable(R.drawable.rounded_corner), superActivity!!.resources.getColor(R.color.white), superActivity!!.resources.getColor(R.color.white))
        superActivity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null,false,false))

        // Needs mGuestDetailsModel and its guest_details to be set, which getBundleData does from
        // the arguments. A pass number of "" counts as no pass, so the else branch shows only the
        // edit button.
        if (mGuestDetailsModel!!.guest_details!!.activated_pass_no != null && mGuestDetailsModel!!.guest_details!!.activated_pass_no!!.length>0)
        {
            superActivity?.setBottomData("", "", false, false, false, superActivity?.getDrawable(R.drawable.rounded_corner), superActivity?.getDrawable(R.drawable.rounded_corner), superActivity!!.resources.getColor(R.color.white), superActivity!!.resources.getColor(R.color.white))
            // Rounded view with two actions: the edit details icon and label, and the
            // remove-from-pass icon with the deactivate pass label.
            superActivity?.setRoundedBottomView(createCommonRoundedViewModel(true, true, true, R.drawable.ic_edit_guest_details, R.drawable.ic_remove_from_pass, getString(R.string.edit_details).toUpperCase(), getString(R.string.deactivate_pass).toUpperCase(), true, true))
        }
        else
        {
            superActivity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null,false,false))
            superActivity?.setBottomData(getString(R.string.edit_details).toUpperCase(), "", true, false, true, superActivity?.getDrawable(R.drawable.rounded_corner), superActivity?.getDrawable(R.drawable.rounded_corner), superActivity!!.resources.getColor(R.color.white), superActivity!!.resources.getColor(R.color.white))
        }
    }

    //////////////////////////////////////
    // OnCreate Views
    /////////////////////////////////////
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.host_app_guest_details_fragment, container, false)

        // initViews must run before getBundleData, because setAdapters writes into the
        // RecyclerViews and layouts that initViews looks up.
        initViews(view)
        getBundleData()
        return view
    }

    private fun getBundleData()
    {
        // Without a guest entry in the arguments no model is loaded and no adapter is set, so the
        // lists stay empty.
        if (arguments == null || arguments!!.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS)==null)
            return

        mGuestDetailsModel = arguments?.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS) as HostAppGuestOrderModel
        // The listing entry must also be in the arguments once the guest entry is there, because
        // casting null to a non-null type throws.
        mOrderListingModel = arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
        setAdapters(mGuestDetailsModel!!)
    }

    //////////////////////////////////////
    // Helper Functions
    /////////////////////////////////////

    fun removePassFromProduct() {

        // Checks connectivity first. When offline, only the no-internet toast at the end is shown
        // and no request is built.
        if (NetworkUtil.getConnectivityStatusString(superActivity))
        {
            // The progress bar is hidden again in both the success listener and the error
            // listener.
            getHostAppActivity()!!.showProgressBar()
            val apiHandler = ApiHandler(superActivity)

            val removePassrequestModel = HostAppRemovePassrequestModel()
            removePassrequestModel.bleep_pass_no = mOrderListingModel!!.data!!.guest_details!!.activated_pass_no
            // deactivate_pass = 1 is sent together with the pass number and every related booking
            // id. An empty list is sent when there are no related ids.
            removePassrequestModel.deactivate_pass = 1
            val booking_ids: ArrayList<String> = ArrayList()

            if (mOrderListingModel!!.data!!.related_booking_ids != null && mOrderListingModel!!.data!!.related_booking_ids!!.size>0)
            {
                booking_ids.addAll(mOrderListingModel!!.data!!.related_booking_ids!!)
            }
            removePassrequestModel.booking_ids = booking_ids
            // The request model is turned into JSON text with Gson and then parsed into the
            // JSONObject that the Volley call expects.
            val jsonRemovePass = Gson().toJson(removePassrequestModel)
            val jobjRemovePass = JSONObject(jsonRemovePass)

            apiHandler.hostAppRemovePassApi.callRemovePassApi(superActivity!!, jobjRemovePass, object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject?) {


                    getHostAppActivity()!!.hideProgressBar()
                    // Success means a "status" key whose integer value is exactly 1. Any other
                    // response, including null, falls through to the error-message toast.
                    if ( response!=null && response.has("status") && response.getInt("status")==1 )
                    {
                        // Looks up the listing fragment by tag in the activity's fragment manager.
                        // It must exist and be a HostAppGuestOrderListingFragment, or the cast
                        // throws.
                        val fragment = getHostAppActivity()!!.fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment")
                        val orderListingFragment = fragment as HostAppGuestOrderListingFragment
                        val model = orderListingFragment.arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel

                        // Each itinerary entry maps to a list of tickets. Every ticket is marked
                        // as not activated and not checked, so that the listing no longer shows
                        // them as tied to the pass.
                        if (model.data!!.guest_itineraries!=null && model.data!!.guest_itineraries!!.size>0)
                        {
                            val iterator = model.data!!.guest_itineraries!!.entries.iterator()
                            while (iterator.hasNext())
                            {
                                val value = iterator.next()
                                for (ticketItem:HostAppTicketsModel in value.value)
                                {
                                    ticketItem.activated = 0
                                    ticketItem.checked = false
                                }
                            }
                        }

                        // Clearing the pass number to "" is what the pass checks elsewhere in this
                        // file read as having no pass.
                        model.data!!.guest_details!!.activated_pass_no = ""
                        model.data!!.guest_details!!.activation_time = ""

                        // Stores the changed model back under the same key and then calls
                        // resetData, so that the listing reflects the deactivation whether it
                        // redraws now or is rebuilt from its arguments later.
                        orderListingFragment.arguments!!.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, model as Serializable)
                        orderListingFragment.resetData(model)

                        // This fragment's own copy is cleared separately.
                        // setGuestGeneralListAdapter then hides the pass section, because the pass
                        // number is now empty.
                        mGuestDetailsModel!!.guest_details!!.activated_pass_no = ""
                        mGuestDetailsModel!!.guest_details!!.activation_time = ""
                        // The listing fragment is already updated at this point. The rest touches
                        // this fragment's views and resources, so it is skipped if the fragment
                        // has been detached while the request was running.
                        if (!isAdded)
                            return
                        setAdapters(mGuestDetailsModel!!)

                        Toast.makeText(getHostAppActivity()!! as Context,  getString(R.string.successfully_pass_deactivated),Toast.LENGTH_SHORT).show()


                        // Repeats the toolbar and bottom-bar setup from onResume, so that the
                        // screen changes without waiting for a resume.
                        superActivity?.setToolbarInfo(getString(R.string.guest_details), false, false, false, false)
                        superActivity?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
                        superActivity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))

                        superActivity?.setBottomData("", "", false, false, false, superActivity?.getDrawable(R.drawable.rounded_corner), superActivity?.getDrawable(R.drawable.rounded_corner), superActivity!!.resources.getColor(R.color.white), superActivity!!.resources.getColor(R.color.white))
                        superActivity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null,false,false))

                        // The pass number was set to "" just above, so after a successful
                        // deactivation this check always takes the else branch and leaves only the
                        // edit button.
                        if (mGuestDetailsModel!!.guest_details!!.activated_pass_no != null && mGuestDetailsModel!!.guest_details!!.activated_pass_no!!.length>0)
                        {
                            superActivity?.setBottomData("", "", false, false, false, superActivity?.getDrawable(R.drawable.rounded_corner), superActivity?.getDrawable(R.drawable.rounded_corner), superActivity!!.resources.getColor(R.color.white), superActivity?.resources!!.getColor(R.color.white))
                            superActivity?.setRoundedBottomView(createCommonRoundedViewModel(true, true, true, R.drawable.ic_edit_guest_details, R.drawable.ic_deactivate_pass, getString(R.string.edit_details).toUpperCase(), getString(R.string.deactivate_pass).toUpperCase(), true, true))
                        }
                        else
                        {
                            superActivity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null,false,false))
                            superActivity?.setBottomData(getString(R.string.edit_details).toUpperCase(), "", true, false, true, superActivity?.getDrawable(R.drawable.rounded_corner), superActivity?.getDrawable(R.drawable.rounded_corner), superActivity!!.resources.getColor(R.color.white), superActivity?.resources!!.getColor(R.color.white))
                        }



                    }
                    else
                    {
                        // Text for the failure toast is taken from the response through the
                        // activity's getErrorMessage.
                        Toast.makeText(superActivity as Context,  superActivity!!.getErrorMessage(response),Toast.LENGTH_SHORT).show()
                    }
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {

                    // Network or server errors only hide the progress bar and show a generic
                    // message. Neither model is changed.
                    getHostAppActivity()!!.hideProgressBar()
                    Toast.makeText(superActivity as Context, superActivity!!.getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show()
                }
            })
        }
        else
        {
            Toast.makeText(superActivity as Context, superActivity!!.getString(R.string.error_no_internet),Toast.LENGTH_SHORT).show()
        }

    }
    private fun initViews(view: View) {
        viewPassDetails1 = view.findViewById(R.id.viewPassDetails1)
        viewPassDetails2 = view.findViewById(R.id.viewPassDetails2)
        rvGuestInformation = view.findViewById(R.id.rvGuestInformation)
        rvGuestPassInformation = view.findViewById(R.id.rvGuestPassInformation)
        rvGuestOrders = view.findViewById(R.id.rvGuestOrders)
        rvHostAppRelatedGuests = view.findViewById(R.id.rvRelatedGuests)
        llPassDeactivate = view.findViewById(R.id.llPassDeactivate)
        btnDeactivate = view.findViewById(R.id.btnDeactivate)
        btnDeactivate?.visibility = View.GONE
        tvRelatedOrder = view.findViewById(R.id.tvRelatedOrder)
        tvRelatedGuests = view.findViewById(R.id.tvRelatedGuests)
        // Guest, pass and related-guest lists use vertical linear layouts here. The orders list
        // gets its grid layout only when there are orders to show.
        rvGuestInformation!!.layoutManager = LinearLayoutManager(superActivity)
        rvGuestPassInformation!!.layoutManager = LinearLayoutManager(superActivity)
        rvHostAppRelatedGuests!!.layoutManager = LinearLayoutManager(superActivity)
        btnDeactivate!!.setOnClickListener {
            removePassFromProduct()
        }
    }

    /**
     * Rebuilds all four sections from one model. A null model changes nothing. Every caller in
     * this file passes the mGuestDetailsModel field, which this parameter shadows.
     */
    private fun setAdapters(mGuestDetailsModel: HostAppGuestOrderModel?)
    {
        mGuestDetailsModel?.let {
            setGuestInfoListAdapter(mGuestDetailsModel.guest_details)
            setGuestGeneralListAdapter(mGuestDetailsModel.guest_details)
            setGuestOrdersListAdapter(mGuestDetailsModel.related_orders)
            setGuestListAdapter(mGuestDetailsModel.related_guests)
        }
    }

    private fun setGuestInfoListAdapter(guestDetails: HostAppGuestDetailsModel?) {

        // Each HostAppCommonFormModel row holds two fields: a value and its title, then a second
        // title and its value. An empty string marks a half with no data.
        val commonFields = ArrayList<HostAppCommonFormModel>()
        guestDetails!!.let {

            // The name/date-of-birth and email/gender rows are always added, even when all four
            // values are blank. The name and gender are capitalized; the date of birth is shown as
            // stored.
            commonFields.add(HostAppCommonFormModel(if (guestDetails.name==null ||guestDetails.name!!.length<=0) "" else guestDetails.name!!.capitalize(), if (guestDetails.name==null ||guestDetails.name!!.length<=0) "" else getString(R.string.guest_name), if (guestDetails.dob==null ||guestDetails.dob!!.length<=0) "" else getString(R.string.date_of_birth), if (guestDetails.dob==null || guestDetails.dob!!.length<=0) "" else guestDetails.dob!!))
            commonFields.add(HostAppCommonFormModel( if (guestDetails.email_id==null ||guestDetails.email_id!!.length<=0 ) "" else guestDetails.email_id!!, if (guestDetails.email_id==null ||guestDetails.email_id!!.length<=0) "" else getString(R.string.email), if (guestDetails.gender==null ||guestDetails.gender!!.length<=0) "" else getString(R.string.gender), if (guestDetails.gender==null ||guestDetails.gender!!.length<=0) "" else guestDetails.gender!!.capitalize()))

            if(guestDetails.nationality!=null && guestDetails.nationality!!.length>0)
                commonFields.add(HostAppCommonFormModel( if (guestDetails.nationality==null ||guestDetails.nationality!!.length<=0) "" else guestDetails.nationality!!.capitalize(), if (guestDetails.nationality==null ||guestDetails.nationality!!.length<=0) "" else getString(R.string.nationality)))

            if(guestDetails.country_of_residence!=null && guestDetails.country_of_residence!!.length>0)
                // Looks up the stored country value as a key in UserManager.getCountriesList() and
                // shows the mapped entry when there is one, otherwise the raw value. It reads the
                // mGuestDetailsModel field, which is the same object as guestDetails for every
                // caller here.
                commonFields.add(HostAppCommonFormModel( if (guestDetails.country_of_residence==null ||guestDetails.country_of_residence!!.length<=0) "" else if (UserManager.getCountriesList()[mGuestDetailsModel?.guest_details?.country_of_residence!!] !=null) UserManager.getCountriesList()[mGuestDetailsModel?.guest_details?.country_of_residence!!]!! else mGuestDetailsModel?.guest_details?.country_of_residence!!, if (guestDetails.country_of_residence==null ||guestDetails.country_of_residence!!.length<=0) "" else getString(R.string.country_of_residence)))

            if(guestDetails.phone_number!=null && guestDetails.phone_number!!.length>0)
                commonFields.add(HostAppCommonFormModel( if (guestDetails.phone_number==null ||guestDetails.phone_number!!.length<=0) "" else guestDetails.phone_number!!, if (guestDetails.phone_number==null ||guestDetails.phone_number!!.length<=0) "" else getString(R.string.phone_number)))

            var passportNo = ""

            // Masks all but the last six characters of the passport number
            if(guestDetails.passport_no!=null && guestDetails.passport_no!!.length>0)
            {
                // Numbers of six characters or fewer are shown unmasked. For a 10-character number
                // the last six are kept and the loop runs for j = 0 to 4, so five asterisks come
                // before them.
                if (guestDetails.passport_no!!.length>6)
                {
                    passportNo = guestDetails.passport_no!!.substring(guestDetails.passport_no!!.length-6,guestDetails.passport_no!!.length)
                    for  ( j in 0..guestDetails.passport_no!!.length-6 step 1)
                    {
                        passportNo = "*"+passportNo
                    }
                }
                else
                {
                    passportNo = guestDetails.passport_no!!
                }
            }
            if(passportNo.length>0)
                commonFields.add(HostAppCommonFormModel( if (passportNo.length<=0) "" else passportNo, if (passportNo.length<=0) "" else getString(R.string.id_passport_number)))


            var departure:String = ""
            var departureTitle:String = ""

            var arrival:String = ""
            var arrivalTitle:String = ""

            if(guestDetails.departure!=null && guestDetails.departure!!.length>0)
            {
                departureTitle = getString(R.string.point_of_departure)
                departure = guestDetails.departure!!.capitalize()
            }

            if(guestDetails.arrival!=null && guestDetails.arrival!!.length>0)
            {
                arrivalTitle = getString(R.string.point_of_arrival)
                arrival = guestDetails.arrival!!.capitalize()
            }

            // Departure and arrival share one row, added when either is present. A missing side
            // keeps an empty title and value.
            if (departureTitle.length!=0 || arrivalTitle.length!=0)
                commonFields.add(HostAppCommonFormModel( departure, departureTitle,arrivalTitle,arrival))


            //dietary_information

            if(guestDetails.dietary_information!=null && guestDetails.dietary_information!!.length>0)
                // Dietary and additional information use the longer constructor with a different
                // flag set from the other rows, and each takes a row of its own with empty second
                // fields.
                commonFields.add(HostAppCommonFormModel( if (guestDetails.dietary_information==null ||guestDetails.dietary_information!!.length<=0) "" else guestDetails.dietary_information!!.capitalize(), if (guestDetails.dietary_information==null ||guestDetails.dietary_information!!.length<=0) "" else getString(R.string.dietary_information),"","", false,false,false,true))

            if(guestDetails.additional_information!=null && guestDetails.additional_information!!.length>0)
                commonFields.add(HostAppCommonFormModel( if (guestDetails.additional_information==null ||guestDetails.additional_information!!.length<=0) "" else guestDetails.additional_information!!.capitalize(), if (guestDetails.additional_information==null ||guestDetails.additional_information!!.length<=0) "" else getString(R.string.additional_information),"","", false,false,false,true))

            val commonFieldsAdapter = HostAppCommonFieldsAdapter(superActivity as Context, commonFields)
            rvGuestInformation!!.adapter = commonFieldsAdapter
        }
    }

    /**
     * Builds the pass section. Rows are created only when activated_pass_no is non-empty, and the
     * pass views and list are hidden when there is no pass.
     */
    private fun setGuestGeneralListAdapter(guestDetails: HostAppGuestDetailsModel?) {

        val commonFields = ArrayList<HostAppCommonFormModel>()

        if (guestDetails!!.activated_pass_no != null && guestDetails.activated_pass_no!!.length>0)
        {
            llPassDeactivate!!.visibility = View.VISIBLE
            viewPassDetails2!!.visibility = View.VISIBLE
            viewPassDetails1!!.visibility = View.VISIBLE

            // When there is a pass number, activation_time must not be null, since it is read with
            // a non-null assertion. An empty time still adds a row with the status set to active
            // and no activation date.
            if (guestDetails.activation_time!!.length>0)
            {
                // Activation, first-used and last-used times are stored in GMT and converted by
                // LocaleUtil to the device's local date-time format before display.
                var activation_time = LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(guestDetails.activation_time!!, false)
                commonFields.add(HostAppCommonFormModel(activation_time, if (guestDetails.activation_time!!.length>0) getString(R.string.activation_date_title) else "", getString(R.string.status), getString(R.string.active_text), false, false, true))
            }
            else
            {
                commonFields.add(HostAppCommonFormModel("","", getString(R.string.status), getString(R.string.active_text), false, false, true))
            }

            if(guestDetails.first_used!=null && guestDetails.first_used!!.length!=0)
                commonFields.add(HostAppCommonFormModel( if (guestDetails.first_used==null ||guestDetails.first_used!!.length<=0) "" else LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(guestDetails.first_used!!, false), if (guestDetails.first_used==null ||guestDetails.first_used!!.length<=0) "" else getString(R.string.first_used)))

            if(guestDetails.last_used!=null && guestDetails.last_used!!.length!=0)
                commonFields.add(HostAppCommonFormModel( if (guestDetails.last_used==null ||guestDetails.last_used!!.length<=0) "" else LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(guestDetails.last_used!!, false), if (guestDetails.last_used==null ||guestDetails.last_used!!.length<=0) "" else getString(R.string.last_used)))


            if (commonFields.size == 0)
            {
                llPassDeactivate!!.visibility = View.GONE
                viewPassDetails2!!.visibility = View.GONE
                viewPassDetails1!!.visibility = View.GONE
            }
        }
        else
        {
            viewPassDetails2!!.visibility = View.GONE
            viewPassDetails1!!.visibility = View.GONE
            llPassDeactivate!!.visibility = View.GONE
        }

        // An empty row list hides the pass RecyclerView and leaves its old adapter in place.
        // Otherwise the list is shown with a new adapter.
        if (commonFields.size == 0)
        {
            rvGuestPassInformation!!.visibility = View.GONE
        }
        else
        {
            rvGuestPassInformation!!.visibility = View.VISIBLE
            val commonFieldsAdapter = HostAppCommonFieldsAdapter(superActivity as Context, commonFields)
            rvGuestPassInformation!!.adapter = commonFieldsAdapter
        }
    }

    private fun setGuestOrdersListAdapter(relatedOrders: ArrayList<String>?) {

        // A null or empty order list hides both the grid and its heading, so no empty section is
        // shown.
        if (relatedOrders == null || relatedOrders.size<=0)
        {
            rvGuestOrders!!.visibility = View.GONE
            tvRelatedOrder!!.visibility = View.GONE
        }
        else
        {
            rvGuestOrders!!.visibility = View.VISIBLE
            val adapter = HostAppGuestOrdersListAdapter(getHostAppActivity()!!, relatedOrders)
            // Related orders are laid out in a grid of four columns, so seven orders fill one full
            // row and three cells of a second.
            rvGuestOrders!!.layoutManager = GridLayoutManager(superActivity,4)
            rvGuestOrders!!.adapter = adapter
            tvRelatedOrder!!.visibility = View.VISIBLE
        }

    }

    private fun setGuestListAdapter(relatedGuests: ArrayList<HostAppGuestDetailsModel>?) {
        if (relatedGuests == null || relatedGuests.size<=0)
        {
            rvHostAppRelatedGuests!!.visibility = View.GONE
            tvRelatedGuests!!.visibility = View.GONE
        }
        else
        {
            rvHostAppRelatedGuests!!.visibility = View.VISIBLE
            // Related guests reuse the search list adapter with the TAG_GUEST mode tag.
            val adapter = HostAppSearchListAdapter(getHostAppActivity()!!, relatedGuests, HostAppActivity.TAG_GUEST)
            rvHostAppRelatedGuests!!.adapter = adapter
            tvRelatedGuests!!.visibility = View.VISIBLE
        }
    }

    /**
     * Receives the edited guest. Twelve profile fields are copied, first into the listing
     * fragment's stored model and then into this fragment's model. Pass number and activation time
     * are not copied.
     */
    override fun onUpdateData(mHostAppGuestOrderModel: HostAppGuestOrderModel) {

        //////////////Order Detail Gridview data
        val fragment = fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment")
        // The listing fragment must be registered under this tag in this fragment's fragment
        // manager, or the cast throws.
        val orderListingFragment = fragment as HostAppGuestOrderListingFragment
        val model = orderListingFragment.arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel

        model.data!!.guest_details!!.name = mHostAppGuestOrderModel.guest_details!!.name
        model.data!!.guest_details!!.email_id = mHostAppGuestOrderModel.guest_details!!.email_id
        model.data!!.guest_details!!.dob = mHostAppGuestOrderModel.guest_details!!.dob
        model.data!!.guest_details!!.passport_no = mHostAppGuestOrderModel.guest_details!!.passport_no
        model.data!!.guest_details!!.gender = mHostAppGuestOrderModel.guest_details!!.gender

        model.data!!.guest_details!!.nationality = mHostAppGuestOrderModel.guest_details!!.nationality
        model.data!!.guest_details!!.country_of_residence = mHostAppGuestOrderModel.guest_details!!.country_of_residence

        model.data!!.guest_details!!.phone_number = mHostAppGuestOrderModel.guest_details!!.phone_number
        model.data!!.guest_details!!.dietary_information = mHostAppGuestOrderModel.guest_details!!.dietary_information
        model.data!!.guest_details!!.additional_information = mHostAppGuestOrderModel.guest_details!!.additional_information

        model.data!!.guest_details!!.arrival = mHostAppGuestOrderModel.guest_details!!.arrival
        model.data!!.guest_details!!.departure = mHostAppGuestOrderModel.guest_details!!.departure


        // Writes the updated model back into the listing fragment's arguments. Unlike
        // removePassFromProduct, resetData is not called here.
        orderListingFragment.arguments!!.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, model as Serializable)
        ////////////

        mGuestDetailsModel!!.guest_details!!.name = mHostAppGuestOrderModel.guest_details!!.name
        mGuestDetailsModel!!.guest_details!!.email_id = mHostAppGuestOrderModel.guest_details!!.email_id
        mGuestDetailsModel!!.guest_details!!.dob = mHostAppGuestOrderModel.guest_details!!.dob
        mGuestDetailsModel!!.guest_details!!.passport_no = mHostAppGuestOrderModel.guest_details!!.passport_no
        mGuestDetailsModel!!.guest_details!!.gender = mHostAppGuestOrderModel.guest_details!!.gender

        mGuestDetailsModel!!.guest_details!!.nationality = mHostAppGuestOrderModel.guest_details!!.nationality
        mGuestDetailsModel!!.guest_details!!.country_of_residence = mHostAppGuestOrderModel.guest_details!!.country_of_residence

        mGuestDetailsModel!!.guest_details!!.phone_number = mHostAppGuestOrderModel.guest_details!!.phone_number
        mGuestDetailsModel!!.guest_details!!.dietary_information = mHostAppGuestOrderModel.guest_details!!.dietary_information
        mGuestDetailsModel!!.guest_details!!.additional_information = mHostAppGuestOrderModel.guest_details!!.additional_information
        mGuestDetailsModel!!.guest_details!!.arrival = mHostAppGuestOrderModel.guest_details!!.arrival
        mGuestDetailsModel!!.guest_details!!.departure = mHostAppGuestOrderModel.guest_details!!.departure

        // Only the lists are rebuilt. The bottom bar is left as it was, because editing does not
        // change the pass state it depends on.
        setAdapters(mGuestDetailsModel!!)
    }
}
