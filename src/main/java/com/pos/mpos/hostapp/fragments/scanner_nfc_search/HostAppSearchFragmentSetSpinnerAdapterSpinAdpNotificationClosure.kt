/*
 * Adapter for the search fragment's search-type spinner. Each drop-down row is left-aligned and
 * has the fragment's search_by string removed from its label. The closed spinner view is not
 * overridden, so it keeps the parent adapter's text.
 */
package com.pos.mpos.hostapp.fragments.scanner_nfc_search

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.adapters.HostAppSearchTypeSpinnerAdapter

class HostAppSearchFragmentSetSpinnerAdapterSpinAdpNotificationClosure(private val fragment: HostAppSearchFragment, context: SuperActivity, objects: List<String>)
    : HostAppSearchTypeSpinnerAdapter(context, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = super.getDropDownView(position, convertView, parent)

        (view as TextView).gravity = Gravity.LEFT

        // Every occurrence of the string is removed, wherever it appears in the label.
        view.text = view.text.toString().replace(fragment.getString(R.string.search_by), "")

        return view
    }
}
