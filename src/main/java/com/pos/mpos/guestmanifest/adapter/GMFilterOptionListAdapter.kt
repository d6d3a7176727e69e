/*
 * Shows a checkable list of filter options from one GMFilterOptionListModel and keeps the model's
 * count equal to the number of selected options, capped at four. Binding copies each option's
 * title and selected flag into its row. A tap on either the checkbox or the whole row goes to
 * checkCount, which flips the option's selected flag in the model and adjusts count. Callers read
 * the selections back through getListWithOption.
 */
package com.pos.mpos.guestmanifest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.guestmanifest.model.GMFilterOptionListModel

class GMFilterOptionListAdapter(
    private var context: Context,
    var optionModel: GMFilterOptionListModel
) :
    RecyclerView.Adapter<GMFilterOptionListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.gm_item_filter_option_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Returns the same model object the adapter mutates, so any selections made in the list are
     * already in it.
     */
    fun getListWithOption(): GMFilterOptionListModel {
        return optionModel
    }

    override fun getItemCount(): Int {
        // optionList must be non-null here, because the !! throws otherwise.
        return optionModel?.optionList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val optioObject = optionModel.optionList!![position]
        // The divider view is hidden on the last row only, so no line appears under the final
        // option.
        if (position == optionModel.optionList!!.size - 1) {
            holder.view.visibility = View.GONE
        } else {
            holder.view.visibility = View.VISIBLE
        }
        holder.tvTitle.text = optioObject.option_title
        holder.cbCheck.isChecked = optioObject.option_selected
        holder.cbCheck.setOnClickListener {
            checkCount(holder, optioObject)
        }
        holder.rvMain.setOnClickListener {
            checkCount(holder, optioObject)
        }

    }

    /**
     * Below the cap, a tap toggles the option and count moves with it: with count 3, a new pick
     * makes it 4, and notifyDataSetChanged then rebinds rows from the model. At 4 or more, a
     * selected option can still be cleared, taking count from 4 to 3. An unselected one is forced
     * back to unchecked and the limit toast is shown, because the checkbox has already toggled
     * itself on the click.
     */
    private fun checkCount(holder: ViewHolder, optioObject: GMFilterOptionListModel.GMFilter) {
        if (optionModel!!.count < 4) {
            if (optioObject.option_selected) {
                optionModel.count = optionModel.count - 1
            } else if (!optioObject.option_selected) {
                optionModel.count = optionModel.count + 1
            }
            optioObject.option_selected = !optioObject.option_selected
            notifyDataSetChanged()
        } else if (optionModel.count >= 4) {
            if (optioObject.option_selected) {
                holder.cbCheck.isChecked = false
                optioObject.option_selected = false
                optionModel.count = optionModel.count - 1
            } else {
                holder.cbCheck.isChecked = false
                optioObject.option_selected = false
                Toast.makeText(context, R.string.filter_limit, Toast.LENGTH_SHORT).show()
            }

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbCheck: CheckBox = itemView.findViewById(R.id.cbCheck)
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var rvMain: RelativeLayout = itemView.findViewById(R.id.rvMain)
        var view: View = itemView.findViewById(R.id.view)
    }
}
