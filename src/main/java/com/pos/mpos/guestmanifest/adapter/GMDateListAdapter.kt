/*
 * Shows one row per date, and each row can expand to show a nested list of that date's time slots.
 * Whether a date is expanded is stored on its SlotsPerDate.isShowing flag. The same flag is copied
 * to the matching entry in the activity's timeSlotDataList, so both lists agree. Every bind
 * reapplies the open or closed layout from that flag, because row views are recycled. Dates with
 * no slots always show a "no time slot" message instead of arrows. The edit icon's visibility
 * depends on the logged-in user's capacity view mode.
 */
package com.pos.mpos.guestmanifest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.guestmanifest.activities.GMListActivity
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.shop.model.SlotsPerDate

/**
 * timeSlotsDateList holds the rows shown here. capacityId is not used directly and is passed to
 * each nested GMTimeSlotListAdapter.
 */
class GMDateListAdapter(
    private val gmActivity: GMListActivity,
    private val context: Context,
    val timeSlotsDateList: ArrayList<SlotsPerDate>,
    private val capacityId: Long
) : RecyclerView.Adapter<GMDateListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.gm_item_date_list, parent, false)
        return ViewHolder(itemView)

    }

    override fun getItemCount(): Int {
        return timeSlotsDateList.size
    }

    /**
     * Scans the activity's list for the first entry whose date string equals the updated one, then
     * stops. If dates repeat, only the first is changed, and if no date matches, nothing changes.
     */
    private fun updateActualList(updatedDate: SlotsPerDate, isShowing: Boolean) {
        for (date in gmActivity.timeSlotDataList) {
            if (date.date == updatedDate.date) {
                date.isShowing = isShowing
                break
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timeSlotsPerDate = timeSlotsDateList[position]
        holder.tvDate!!.text = timeSlotsPerDate.date

        // Each arrow sets the flag on this row and on the activity's entry before changing the
        // views, so a later rebind shows the same state.
        holder.ivDown!!.setOnClickListener {
            timeSlotsPerDate.isShowing = true
            updateActualList(timeSlotsPerDate, true)
            openSlotsLayout(holder, timeSlotsPerDate)

        }

        holder.ivUp!!.setOnClickListener {
            timeSlotsPerDate.isShowing = false
            updateActualList(timeSlotsPerDate, false)

            closeSlotsLayout(holder, timeSlotsPerDate)
        }


        // Only dates with at least one slot get a nested adapter and a row-wide click handler.
        if (timeSlotsPerDate.timeslots.isNullOrEmpty().not()) {

            holder.rvDateTimeSlots!!.adapter = GMTimeSlotListAdapter(
                context,
                timeSlotsPerDate.timeslots!!,
                capacityId,
                selectedDate = timeSlotsPerDate.date
            )

            // The direction of a row click is decided by which arrow is currently visible. A
            // collapsed row (down arrow shown) opens, and an expanded row (up arrow shown) closes.
            holder.rlDateClick!!.setOnClickListener {
                if (holder.ivDown!!.visibility == View.VISIBLE) {
                    timeSlotsPerDate.isShowing = true
                    updateActualList(timeSlotsPerDate, true)
                    openSlotsLayout(holder, timeSlotsPerDate)
                } else if (holder.ivUp!!.visibility == View.VISIBLE) {

                    timeSlotsPerDate.isShowing = false
                    updateActualList(timeSlotsPerDate, false)
                    closeSlotsLayout(holder, timeSlotsPerDate)
                }
            }


        } else {
            // Clearing the adapter stops a recycled holder from showing slots that belong to a
            // date bound earlier.
            holder.rvDateTimeSlots!!.adapter = null
        }

        // Reapplying the stored state here keeps expansion consistent as holders are reused for
        // different dates while scrolling.
        if(timeSlotsPerDate.isShowing){
            openSlotsLayout(holder, timeSlotsPerDate)
        } else {
            closeSlotsLayout(holder, timeSlotsPerDate)

        }

        // The edit icon is hidden only when capacity_view_mode equals
        // LoginPrioDataModal.TAG_SUCCESS. A missing user or cashier gives null, which makes the
        // comparison false, so the icon is shown.
        val isEditModeOff =
            UserManager.getUser()?.supplierCashier?.capacity_view_mode == LoginPrioDataModal.TAG_SUCCESS

        if (isEditModeOff) {
            holder.ivEdit?.visibility = View.GONE
        } else {
            holder.ivEdit?.visibility = View.VISIBLE
        }

    }

    /**
     * With slots, this shows the nested list and the up arrow. Without slots, it hides both arrows
     * and shows the message, so an empty date cannot be toggled by its arrows.
     */
    private fun openSlotsLayout(holder: ViewHolder, timeSlotsPerDate: SlotsPerDate) {
        if (timeSlotsPerDate.timeslots.isNullOrEmpty().not()) {
            holder.llsub!!.visibility = View.VISIBLE
            holder.rvDateTimeSlots!!.visibility = View.VISIBLE
            holder.ivDown!!.visibility = View.GONE
            holder.ivUp!!.visibility = View.VISIBLE
            holder.tvNoTimeSlotFound!!.visibility = View.GONE
        } else {
            holder.llsub!!.visibility = View.GONE
            holder.rvDateTimeSlots!!.visibility = View.GONE
            holder.ivDown!!.visibility = View.GONE
            holder.ivUp!!.visibility = View.GONE
            holder.tvNoTimeSlotFound!!.visibility = View.VISIBLE
        }
    }

    /**
     * For a date with no slots, closing produces the same views as opening, so empty dates look
     * identical in either state.
     */
    private fun closeSlotsLayout(holder: ViewHolder, timeSlotsPerDate: SlotsPerDate) {
        if (timeSlotsPerDate.timeslots.isNullOrEmpty().not()) {
            holder.rvDateTimeSlots!!.visibility = View.GONE
            holder.llsub!!.visibility = View.GONE
            holder.ivDown!!.visibility = View.VISIBLE
            holder.ivUp!!.visibility = View.GONE
            holder.tvNoTimeSlotFound!!.visibility = View.GONE
        } else {
            holder.rvDateTimeSlots!!.visibility = View.GONE
            holder.llsub!!.visibility = View.GONE
            holder.ivDown!!.visibility = View.GONE
            holder.ivUp!!.visibility = View.GONE
            holder.tvNoTimeSlotFound!!.visibility = View.VISIBLE
        }
    }

    /**
     * An inner class, so that it can use the adapter's context for the nested layout manager. The
     * casts throw if the inflated layout lacks an id or has a different view type there.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivDown: ImageView? = null
        var ivUp: ImageView? = null
        var tvDate: TextView? = null
        var llsub: LinearLayout? = null
        var rvDateTimeSlots: RecyclerView? = null
        var tvNoTimeSlotFound: TextView? = null
        var rlDateClick: RelativeLayout? = null
        var llRoot: LinearLayout? = null
        var ivEdit: ImageView? = null


        init {
            ivDown = itemView.findViewById<View>(R.id.ivDown) as ImageView
            ivUp = itemView.findViewById<View>(R.id.ivUp) as ImageView
            tvDate = itemView.findViewById<View>(R.id.tvDate) as TextView
            llsub = itemView.findViewById<View>(R.id.llsub) as LinearLayout
            rvDateTimeSlots = itemView.findViewById<View>(R.id.rvDateTimeSlots) as RecyclerView
            tvNoTimeSlotFound =
                itemView.findViewById<View>(com.citysightseeing.mpos.R.id.tvNoTimeSlotFound) as TextView
            rlDateClick = itemView.findViewById<View>(R.id.rlDateClick) as RelativeLayout
            llRoot = itemView.findViewById<View>(R.id.llRoot) as LinearLayout
            // Each holder gives its nested list its own vertical LinearLayoutManager once. Later
            // binds only swap the adapter.
            rvDateTimeSlots!!.layoutManager = LinearLayoutManager(context)
            ivEdit = itemView.findViewById<View>(R.id.ivEdit) as ImageView
        }

    }
}
