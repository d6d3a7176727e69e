/*
 * Shows the result screen after a guest's ticket is activated or redeemed, built from a response
 * model passed in the fragment arguments. onCreateView reads the arguments first, binds the views,
 * then fills the status header, the related-guests list and the seat block from that one model.
 * onResume uses the same model's redemption_status to set the host activity's toolbar title,
 * background colour and bottom buttons. The bottom buttons either start the next check-in through
 * the activity's permission check or close the activity.
 */
package com.pos.mpos.hostapp.fragments.redemption_success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppRelatedGuestsListAdapter
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateResponseModel

class HostAppRedemptionSuccessFragment : HostAppBaseFragment() {

    /**
     * Filled by getArgumentData from the TAG_REDEMPTIONS argument; every later step dereferences
     * it with !!, so the fragment needs that argument to display at all.
     */
    var activateResponseModel: HostAppActivateResponseModel? = null

    var rvRelatedGuest: RecyclerView? = null
    var nsvMainLayout: NestedScrollView? = null
    var llSeats: LinearLayout? = null
    var llRow: LinearLayout? = null
    var llSection: LinearLayout? = null
    var llSeatsParent: LinearLayout? = null
    var layoutRG: LinearLayout? = null
    var tvSection: TextView? = null
    var tvRow: TextView? = null
    var tvSeat: TextView? = null

    /**
     * Filled from the TAG_ORDER_DETAIL_LISTING argument when present; stays null otherwise.
     */
    var mActualData: HostAppSearchResponseWithSingleUserModel? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val theView = inflater.inflate(R.layout.host_app_redemption_success_screen, container, false)
        // Must run before anything reads activateResponseModel, and findIds must run before any
        // view field is used, so these first calls keep this order.
        getArgumentData()
        findIds(theView)
        initCommonRedemptionView(theView)
        setRedeemStatus(theView, activateResponseModel!!.redemption_status)
        // An empty or null related-guests list hides the whole section instead of showing an empty
        // list.
        if (activateResponseModel!!.related_guests.isNullOrEmpty()) {
            layoutRG!!.visibility = View.GONE
        } else {
            if (activateResponseModel!!.related_guests!!.size > 0) {
                layoutRG!!.visibility = View.VISIBLE
                setRelatedGuestsAdapter(theView, activateResponseModel!!.related_guests!!)
            }
        }
        // Each of section, row and number gets its own sub-layout, and isDataAdd records whether
        // any of them had text. For example, section "a", empty row and number "12" show "A" and
        // "12", hide the row line and keep the parent visible. If all three are empty, the parent
        // is hidden too.
        if (activateResponseModel?.guest_details?.spot_details != null) {
            llSeatsParent?.visibility = View.VISIBLE
            var isDataAdd = false
            if (!activateResponseModel?.guest_details?.spot_details?.section.isNullOrEmpty()) {
                isDataAdd = true
                llSection?.visibility = View.VISIBLE
                tvSection?.setText(activateResponseModel?.guest_details?.spot_details?.section?.capitalize())
            } else {
                llSection?.visibility = View.GONE
            }

            if (!activateResponseModel?.guest_details?.spot_details?.row.isNullOrEmpty()) {
                isDataAdd = true
                llRow?.visibility = View.VISIBLE
                tvRow?.setText(activateResponseModel?.guest_details?.spot_details?.row?.capitalize())
            } else {
                llRow?.visibility = View.GONE
            }

            if (!activateResponseModel?.guest_details?.spot_details?.number.isNullOrEmpty()) {
                isDataAdd = true
                llSeats?.visibility = View.VISIBLE
                tvSeat?.setText(activateResponseModel?.guest_details?.spot_details?.number?.capitalize())
            } else {
                llSeats?.visibility = View.GONE
            }

            if (isDataAdd == false) {
                llSeatsParent?.visibility = View.GONE
            }

        }else{
            llSeatsParent?.visibility = View.GONE
        }
        return theView
    }

    /**
     * A missing key leaves the field untouched, but a null Bundle fails at the !! after
     * containsKey, and a value of another type fails at the cast.
     */
    fun getArgumentData() {
        if(arguments?.containsKey(HostAppActivity.TAG_REDEMPTIONS)!!){
            if (arguments?.get(HostAppActivity.TAG_REDEMPTIONS) != null) {
                activateResponseModel = arguments?.get(HostAppActivity.TAG_REDEMPTIONS) as HostAppActivateResponseModel
            }
        }
        if(arguments?.containsKey(HostAppActivity.TAG_ORDER_DETAIL_LISTING)!!){
            if (arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) != null) {
                mActualData = arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
            }
        }
    }

    /**
     * Maps each of the four known status codes to an icon and a subtitle for the shared header.
     * REDEMPTION shows the ticket title, while REMAININGTIME and ERROR show the server message,
     * and each of these throws if its text is null. A missing guest name becomes an empty string.
     * Any other status code leaves the header as initCommonRedemptionView set it.
     */
    private fun setRedeemStatus(theView: View, redemption_status: Int) {
        if (redemption_status == HostAppActivateResponseModel.ACTIVATION) {
            setCommonRedemptionStatus(
                activateResponseModel?.guest_details?.name ?: "",
                R.drawable.ic_check_in_circle,
                getString(R.string.success)
            )
        } else if (redemption_status == HostAppActivateResponseModel.REDEMPTION) {
            setCommonRedemptionStatus(
                activateResponseModel?.guest_details?.name ?: "",
                R.drawable.ic_check_in_circle,
                activateResponseModel?.ticketData?.ticket_title!!
            )
        } else if (redemption_status == HostAppActivateResponseModel.REMAININGTIME) {
            setCommonRedemptionStatus(
                activateResponseModel?.guest_details?.name ?: "",
                R.drawable.ic_timer,
                activateResponseModel?.message!!
            )
        } else if (redemption_status == HostAppActivateResponseModel.ERROR) {
            setCommonRedemptionStatus(
                activateResponseModel?.guest_details?.name ?: "",
                R.drawable.ic_cross_host_app,
                activateResponseModel?.message!!
            )
        }
    }

    /**
     * Each cast assumes the layout declares these ids with exactly these view types; a different
     * type throws ClassCastException while the view is being created.
     */
    private fun findIds(theView: View) {
        layoutRG = theView.findViewById<View>(R.id.layoutRG) as LinearLayout
        nsvMainLayout = theView.findViewById<View>(R.id.nsvMainLayout) as NestedScrollView
        rvRelatedGuest = theView.findViewById<View>(R.id.rvRelatedGuest) as RecyclerView
        // superActivity is nullable here; the layout manager must be set before an adapter is
        // attached or the list shows no rows.
        rvRelatedGuest!!.layoutManager = LinearLayoutManager(superActivity)
        llSeats = theView.findViewById<View>(R.id.llSeats) as LinearLayout
        llRow= theView.findViewById<View>(R.id.llRow) as LinearLayout
        llSection = theView.findViewById<View>(R.id.llSection) as LinearLayout
        tvSection = theView.findViewById<View>(R.id.tvSection) as TextView
        tvRow = theView.findViewById<View>(R.id.tvRow) as TextView
        tvSeat = theView.findViewById<View>(R.id.tvSeat) as TextView
        llSeatsParent = theView.findViewById<View>(R.id.llSeatsParent) as LinearLayout

    }

    /**
     * The adapter receives this fragment along with the activity and the list. Nested scrolling is
     * turned off so the list scrolls as part of the surrounding NestedScrollView rather than by
     * itself.
     */
    private fun setRelatedGuestsAdapter(
        theView: View,
        relatedGuestsList: ArrayList<HostAppGuestDetailsModel>
    ) {
        rvRelatedGuest!!.adapter = HostAppRelatedGuestsListAdapter(hostAppActivity!!, relatedGuestsList, this)
        rvRelatedGuest!!.isNestedScrollingEnabled = false
    }


    /**
     * Runs on every resume, so the shared activity chrome is restored each time this screen
     * returns to the front.
     */
    override fun onResume() {
        super.onResume()
        // ACTIVATION shows the activate title, REDEMPTION and REMAININGTIME both show the redeem
        // title, and all three use the green colour. ERROR is the only status that uses
        // colorPrimary.
        if (activateResponseModel!!.redemption_status == HostAppActivateResponseModel.ACTIVATION) {
            superActivity?.setToolbarInfo(getString(R.string.activate), false, false, false, false)
            superActivity?.setCoardinatorLayoutColor(resources?.getColor(R.color.host_app_green)!!)
        } else if (activateResponseModel!!.redemption_status == HostAppActivateResponseModel.REDEMPTION
        ) {
            superActivity?.setToolbarInfo(getString(R.string.redeem), false, false, false, false)
            superActivity?.setCoardinatorLayoutColor(resources?.getColor(R.color.host_app_green)!!)
        } else if (activateResponseModel!!.redemption_status == HostAppActivateResponseModel.REMAININGTIME) {
            superActivity?.setToolbarInfo(getString(R.string.redeem), false, false, false, false)
            superActivity?.setCoardinatorLayoutColor(resources?.getColor(R.color.host_app_green)!!)
        } else if (activateResponseModel!!.redemption_status == HostAppActivateResponseModel.ERROR) {
            superActivity?.setToolbarInfo(getString(R.string.error), false, false, false, false)
            superActivity?.setCoardinatorLayoutColor(resources?.getColor(R.color.colorPrimary)!!)
        }
        // The scan FAB is configured with false here, and onFabClick below adds nothing beyond the
        // base class.
        superActivity?.setFabScanButton(false, R.color.white, R.color.colorPrimary)
        // Sets up two bottom buttons: the next check-in action and a dashboard label with any
        // colon removed from the string resource. Each button gets its own background drawable and
        // text colour.
        superActivity?.setBottomData(
            getString(R.string.next_check_in),
            getString(R.string.dashboard).replace(":", ""),
            true,
            true,
            true,
            superActivity?.getDrawable(R.drawable.rounded_corner),
            superActivity?.getDrawable(R.drawable.rounded_corner_with_border),
            superActivity?.resources!!.getColor(R.color.white),
            superActivity?.resources!!.getColor(R.color.colorPrimary)
        )
        // The shared rounded bottom view is given a model with all flags false, zero sizes and
        // null content.
        superActivity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null, false, false))
    }

    override fun onFabClick() {
        super.onFabClick()

    }

    override fun onPositiveButtonClick() {
        super.onPositiveButtonClick()
        // The isAdded and isVisible check drops clicks that arrive while this fragment is detached
        // or hidden, so another screen's buttons cannot trigger this action.
        if (isAdded && isVisible) {
            // Starting the next check-in goes through the activity's permission check rather than
            // opening a scanner directly.
            hostAppActivity?.checkPermission()
        }
    }

    override fun onNegativeButtonClick() {
        super.onNegativeButtonClick()
        if (isAdded && isVisible) {
            // Dashboard closes the whole host activity, not just this fragment.
            hostAppActivity?.finish()
        }
    }

}
