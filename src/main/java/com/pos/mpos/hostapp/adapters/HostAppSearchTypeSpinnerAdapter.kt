package com.pos.mpos.hostapp.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.pos.mpos.R

/**
 * Adapter set to the Spinner to show searchType like by passportNumber, by Name, by user Number etc
 */
open class HostAppSearchTypeSpinnerAdapter
/**
 * Constructor to set the List to adapter
 * @param searchTypeList typeList including by passport No, by name ,by phone Number
 */
(private var context: Context, //for showing the Text
        private val searchTypeList: List<String>) : BaseAdapter() {

    override fun getView(i: Int, view: View?, viewgroup: ViewGroup?): View {

        // A new view is inflated on every call and the recycled view is ignored. This stays simple
        // because the list of search types is short.
        val tempView = View.inflate(context, R.layout.host_app_item_spinner, null)

        //getting the referenceand set the Spinner itemText

        val tvTitle = tempView.findViewById(R.id.tvTitle) as TextView

        // Each entry is shown as the "search by" label followed by the type name. getItem returns
        // only the bare name.
        tvTitle.text = context.getString(R.string.search_by)+" "+searchTypeList[i]

        return tempView
    }

    override fun getItem(position: Int): Any {
        return searchTypeList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return searchTypeList.size
    }


}
