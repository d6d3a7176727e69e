/*
 * Filters the capacity list in a search dialog as the user types. Each text change reads the
 * current search field. An empty query rebuilds the list with every entry. Any other query is
 * lowercased and passed to the activity's getSearchedData. The watcher then shows either a list of
 * the matches or the "no data" view.
 */
package com.pos.mpos.guestmanifest.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.auth.model.User
import com.pos.mpos.guestmanifest.adapter.GMSearchDialogCapacityListAdapter

import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

/**
 * The search field and the "no data" label are held in AtomicReferences and read again on every
 * callback. They should therefore be set before typing begins; the label is force-unwrapped in
 * every branch.
 */
class GMCapacitySearchWatcher(
    private val edSearch: AtomicReference<EditText?>,
    private val tvNoDataFound: AtomicReference<TextView?>,
    private val rvTicketDetailsPopup: RecyclerView,
    private val activity: GMListActivity,
    private val capacityDataList: ArrayList<User.CapacityData>
) :
    TextWatcher {

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // An empty query hides the message and shows a fresh adapter over the whole of
        // capacityDataList, undoing any earlier filtering.
        if (edSearch.get() != null && edSearch.get()!!.text.toString().isEmpty()) {
            tvNoDataFound.get()!!.visibility = View.GONE
            rvTicketDetailsPopup.visibility = View.VISIBLE
            rvTicketDetailsPopup.adapter = GMSearchDialogCapacityListAdapter(
                activity, capacityDataList, activity
            )
        } else {
            // The query is lowercased with the default locale, so typing "Bus" searches with
            // "bus". getSearchedData may run up to three times per keystroke with the same query:
            // once for the null check, once for the size check, and once to build the adapter.
            if (activity.getSearchedData(
                    edSearch.get()!!.text.toString().lowercase(Locale.getDefault()),
                    capacityDataList
                ) != null && activity.getSearchedData(
                    edSearch.get()!!.text.toString().lowercase(Locale.getDefault()),
                    capacityDataList
                ).size > 0
            ) {
                tvNoDataFound.get()!!.visibility = View.GONE
                rvTicketDetailsPopup.visibility = View.VISIBLE
                rvTicketDetailsPopup.adapter = GMSearchDialogCapacityListAdapter(
                    activity, activity.getSearchedData(
                        edSearch.get()!!.text.toString().lowercase(Locale.getDefault()),
                        capacityDataList
                    ), activity
                )
            } else {
                // With no matches, the list is hidden rather than emptied, so its old adapter
                // remains until the next query that finds results.
                tvNoDataFound.get()!!.visibility = View.VISIBLE
                rvTicketDetailsPopup.visibility = View.GONE
            }
        }
    }

    override fun afterTextChanged(p0: Editable?) {

    }
}
