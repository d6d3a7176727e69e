/*
 * Shows a list of filter options as rows with a title and a checkbox, and lets the user toggle
 * each option by tapping its row. The selection is written straight into the option objects of the
 * list passed in, so whoever holds that list reads the current choices from it.
 */
package com.pos.mpos.guestmanifest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.guestmanifest.model.GMFilterOptionListModel

class GMSuperFilterListAdapter(
    private val context: Context,
    var distinctOptionItems: ArrayList<GMFilterOptionListModel.GMFilter>?
) : RecyclerView.Adapter<GMSuperFilterListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.gm_item_super_filter_option_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // distinctOptionItems must be non-null whenever the RecyclerView asks for the count or
        // binds a row.
        return distinctOptionItems!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = distinctOptionItems!![position]

        holder.tvTitle!!.text = item.option_title.toString()
        holder.cbCheck!!.isChecked = distinctOptionItems!![position].option_selected

        // The whole row is the tap target. Each tap flips option_selected on the shared model
        // object, and notifyItemChanged rebinds only this row so its checkbox shows the new value.
        holder.rvMain!!.setOnClickListener {
            distinctOptionItems!![position].option_selected = !distinctOptionItems!![position].option_selected
            notifyItemChanged(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbCheck: CheckBox? = null
        var tvTitle: TextView? = null
        var rvMain: RelativeLayout? = null
        var view: View? = null

        init {
            cbCheck = itemView.findViewById<View>(R.id.cbCheck) as CheckBox
            // The checkbox cannot be clicked, so a tap on it goes to the row's listener instead.
            // This keeps option_selected as the only place the state is changed.
            cbCheck?.isClickable = false
            tvTitle = itemView.findViewById<View>(R.id.tvTitle) as TextView
            rvMain = itemView.findViewById<View>(R.id.rvMain) as RelativeLayout
            view = itemView.findViewById<View>(R.id.view) as View
        }
    }
}
