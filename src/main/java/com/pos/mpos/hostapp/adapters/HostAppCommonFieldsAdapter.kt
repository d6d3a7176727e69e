/*
 * Adapter that shows a list of HostAppCommonFormModel entries as rows, each with two label/value
 * pairs, an optional divider, two status markers and an optional seat block. onCreateViewHolder
 * inflates one row layout, ViewHolder looks up its child views once, and onBindViewHolder sets
 * each view's visibility, text and click listener from the model at that position. Because
 * RecyclerView reuses row views, every branch in binding sets both the shown and hidden state and
 * clears listeners it does not need. The row list is a public mutable field, so a caller that
 * edits it must notify the adapter itself.
 */
package com.pos.mpos.hostapp.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.seatio.ShowEventManagerActivity
import com.pos.mpos.utils.AppUtil

/**
 * The context must be an Activity if any row has a clickable seat block, because the seat click
 * handler casts it to Activity and would throw ClassCastException otherwise.
 */
class HostAppCommonFieldsAdapter(private var context:Context,  var bookingDetailModelList:ArrayList<HostAppCommonFormModel>) :RecyclerView.Adapter<HostAppCommonFieldsAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.host_app_common_fields_item, parent, false)
        return ViewHolder(view)    }

    override fun getItemCount(): Int {
        return bookingDetailModelList.size    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bookingObject = bookingDetailModelList[position]
        if (bookingObject.showDivider) {
            holder.viewDivider!!.visibility = View.VISIBLE
        } else {
            holder.viewDivider!!.visibility = View.GONE
        }
        if (bookingObject.showStatus) {
            holder.vStatus!!.visibility = View.VISIBLE
            // colorStatus is used as a color resource id and resolved through the context's
            // resources.
            holder.vStatus!!.backgroundTintList = ColorStateList.valueOf(
                context.resources
                    .getColor(bookingObject.colorStatus)
            );

        }
        else{
            // The tint is applied even when the marker is hidden, so the view still carries this
            // row's color rather than one left over from a reused row.
            holder.vStatus!!.backgroundTintList = ColorStateList.valueOf(
                context.resources
                    .getColor(bookingObject.colorStatus)
            );
            holder.vStatus!!.visibility = View.GONE
        }
        holder.tvLabel1!!.text = bookingObject.label1
        // smallText picks which of the two value TextViews shows value1 and hides the other.
        if(bookingObject.smallText){
            holder.tvValue1Small!!.visibility=View.VISIBLE
            holder.tvValue1!!.visibility=View.GONE
            holder.tvValue1Small!!.text = bookingObject.value1

        }
        else{
            holder.tvValue1Small!!.visibility=View.GONE
            holder.tvValue1!!.visibility=View.VISIBLE
            holder.tvValue1!!.text = bookingObject.value1
        }

        if(bookingObject.showStatus1){
            holder.vStatus1!!.visibility=View.VISIBLE
        }
        else{
            holder.vStatus1!!.visibility=View.GONE
        }
        holder.tvLabel2!!.text = bookingObject.label2
        holder.tvValue2!!.text = bookingObject.value2

        // The row's action is chosen by comparing label1 with localized string resources. For
        // example, when label1 equals the email string, a tap on tvValue1 starts an email to
        // value1, unless value1 equals the not-available string.
        if (bookingObject.label1.equals(context.getString(R.string.email))) {
            holder.tvValue1!!.setOnClickListener {

                if (!bookingObject.value1.equals(context.getString(R.string.not_available))) {
                    AppUtil.makeEMail(context, bookingObject.value1)
                }
            }
        } else if (bookingObject.label1.equals(context.getString(R.string.phone_number))) {
            holder.tvValue1!!.setOnClickListener {

                if (!bookingObject.value1.equals(context.getString(R.string.not_available))) {
                    AppUtil.makeCall(context, bookingObject.value1)
                }
            }
        } else {
            // Clearing the listener stops a reused row from keeping an email or call action from
            // an earlier item.
            holder. tvValue1!!.setOnClickListener(null)
        }

        // The seat block is shown only when this flag is set and at least one of section, row or
        // number is non-empty. showData records whether any of them was. For example, with section
        // "a", row null and number "", only the section line shows, as "A".
        if(bookingObject.seatsDataAvailable){
            holder.llSeatsParent?.visibility=View.VISIBLE
            var showData=false
            if (bookingObject.seats?.section.isNullOrEmpty()) {
                holder.llSection?.visibility = View.GONE
            } else {
                holder.llSection?.visibility = View.VISIBLE
                // capitalize changes only the first character to upper case.
                holder. tvSection?.text=bookingObject.seats?.section?.capitalize()
                showData=true
            }

            if (bookingObject.seats?.row.isNullOrEmpty()) {
                holder.llRow?.visibility = View.GONE
            } else {
                holder.llRow?.visibility = View.VISIBLE
                holder. tvRow?.text=bookingObject.seats?.row?.capitalize()
                showData=true
            }

            if (bookingObject.seats?.number.isNullOrEmpty()) {
                holder.llSeats?.visibility = View.GONE
            } else {
                holder.llSeats?.visibility = View.VISIBLE
                holder. tvSeat?.text=bookingObject.seats?.number?.capitalize()
                showData=true
            }
            if(showData){
                val secret_Key=bookingObject.seats?.secret_key
                val event_Key=bookingObject.seats?.event_key

                // The seat map can only be opened when both seats.io keys are present
                if(secret_Key.isNullOrEmpty() || event_Key.isNullOrEmpty()){
                    holder.llSeatsParent?.setOnClickListener(null)
                }
                else{
                    holder.llSeatsParent?.setOnClickListener {

                        // On devices below API 24 the tap is ignored.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val intent = Intent(context, ShowEventManagerActivity::class.java)
                            // Both keys have been checked as non-empty before this listener is
                            // attached, so toString receives their real text.
                            intent.putExtra(ShowEventManagerActivity.SEAT_IO_SECRET_KEY, bookingObject.seats?.secret_key.toString())
                            intent.putExtra(ShowEventManagerActivity.SEAT_IO_EVENT, bookingObject.seats?.event_key.toString())
                            (context as Activity).startActivity(intent)
                        }
                    }
                }
            }
            else{
                // No seat field has text, so the whole block is hidden and made non-clickable.
                holder.llSeatsParent?.visibility=View.GONE
                holder.llSeatsParent?.setOnClickListener(null)
            }
        }
        else{
            holder.llSeatsParent?.visibility=View.GONE
            holder.llSeatsParent?.setOnClickListener(null)
        }
    }


    /**
     * Views are looked up once per holder. Binding uses !! for the main row views, so the layout
     * must contain them. The seat views are accessed with ?., so a missing one is skipped.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var llSeats: LinearLayout? = itemView.findViewById(R.id.llSeats)
        var llRow: LinearLayout? = itemView.findViewById(R.id.llRow)
        var llSection: LinearLayout? = itemView.findViewById(R.id.llSection)
        var llSeatsParent: LinearLayout? = itemView.findViewById(R.id.llSeatsParent)
        var tvLabel1: TextView? = itemView.findViewById(R.id.tvLabel1)
        var tvValue1: TextView? = itemView.findViewById(R.id.tvValue1)
        var tvValue1Small: TextView? = itemView.findViewById(R.id.tvValue1Small)
        var tvLabel2: TextView? = itemView.findViewById(R.id.tvLabel2)
        var tvValue2: TextView? = itemView.findViewById(R.id.tvValue2)
        var tvSection: TextView? = itemView.findViewById(R.id.tvSection)
        var tvRow: TextView? = itemView.findViewById(R.id.tvRow)
        var tvSeat: TextView? = itemView.findViewById(R.id.tvSeat)
        var vStatus: View? = itemView.findViewById(R.id.vStatus)
        var vStatus1: View? = itemView.findViewById(R.id.vStatus1)
        var viewDivider: View? = itemView.findViewById(R.id.viewDivider)

    }

}
