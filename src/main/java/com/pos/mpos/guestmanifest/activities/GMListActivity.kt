/*
 * Shows guest-manifest time slots for one capacity over today, tomorrow or a date range picked in
 * a calendar. On start it builds the list of visible capacities from the logged-in user's
 * settings, selects the first one and requests its slots. getDataFromServer fills timeSlotDataList
 * with one placeholder entry per requested date, each with an empty slot list, and then sends the
 * request. onResponse merges the returned dates into that list and drops dates that have no slots.
 * setListData then draws the list, either whole or filtered to vacant slots according to a
 * checkbox that is saved in shared preferences. selectedCapacityId, selectedTab and the start and
 * end dates are shared state that each refetch reads.
 */
package com.pos.mpos.guestmanifest.activities

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.User
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.database.firebase.MyFireBasePrioPassRealTimeDatabase
import com.pos.mpos.guestmanifest.adapter.GMDateListAdapter
import com.pos.mpos.guestmanifest.adapter.GMSearchDialogCapacityListAdapter
import com.pos.mpos.guestmanifest.callback.GMSearchDataCallBack
import com.pos.mpos.guestmanifest.dialog.RangeCalenderDialog
import com.pos.mpos.guestmanifest.model.GMTimeSlotReqModel
import com.pos.mpos.guestmanifest.model.GMTimeSlotsListingModel
import com.pos.mpos.shop.model.SlotsPerDate
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.utils.ThemeUtil
import com.pos.mpos.widgets.ProgressBarDialog

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * The activity is its own click listener, capacity-search callback and Volley success and error
 * listener, so every slot request reports back into this instance.
 */
class GMListActivity : SuperActivity(), View.OnClickListener, GMSearchDataCallBack, MyFireBasePrioPassRealTimeDatabase.FireBaseTicketDetailsCallback, Response.Listener<JSONObject>, Response.ErrorListener {

    private var dateListadapter: GMDateListAdapter? = null
    private var startSelectedDate: Calendar? = null
    private var endSelectedDate: Calendar? = null
    /**
     * TODAY, TOMORROW and SPECIFIC are the tab codes 0, 1 and 2, read by selectedTab,
     * getDataFromServer and enterDateToList.
     */
    private var TODAY: Int = 0
    private val TOMORROW: Int = 1
    private val SPECIFIC: Int = 2
    /**
     * Kept so that picking another capacity in getData refetches the same range the user is
     * already viewing.
     */
    private var selectedTab = TODAY
    private var dialog: AlertDialog? = null
    var progressBarDialog: ProgressBarDialog? = null
    /**
     * 0L means no capacity is selected; onCreate skips the first fetch in that case.
     */
    private var  selectedCapacityId: Long = 0L
    /**
     * Filled by getTicketsFromSupplierSettings; getData only checks whether it is non-empty before
     * it updates the ticket label.
     */
    private val capacityDataList: ArrayList<User.CapacityData> = ArrayList()
    var sharedPref: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    private  var tomorrowdate: String? = null
    /**
     * One shared list: getDataFromServer and onDataSelected clear it, enterDateToList seeds it,
     * onTimeSlotsDataReceived merges into it, and the adapter is handed it directly when the
     * vacant filter is off.
     */
    var timeSlotDataList = ArrayList<SlotsPerDate>()

    /**
     * Expects at least one date; dates[0] throws on an empty list. A single date becomes a one-day
     * query, and more than one becomes a range from the first to the last.
     */
    override fun getDateSelected(dates: List<Calendar>) {
        val firstDate = dates[0]
        val lastDate = dates[dates.size - 1]
        if (dates.size > 1) {
            onDataSelected(firstDate, lastDate)
        } else {
            onDataSelected(firstDate, null)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_manifest)
        // The preferences file and the key stored in it share the same string resource.
        sharedPref = getSharedPreferences(
                getString(R.string.pref_key_default_gm_vacant_only), Context.MODE_PRIVATE
        )
        initToolBar()
        setListeners()
        setLayoutBackground(findViewById(R.id.llToday))
        // Must run before the fetch below, because it is what sets selectedCapacityId.
        getTicketsFromSupplierSettings()

        if (selectedCapacityId != 0L) {
            getDataFromServer(selectedCapacityId, selectedTab)
        }


    }

    private fun setListeners() {

        findViewById<LinearLayout>(R.id.llToday).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llTomorrow).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSpecific).setOnClickListener(this)

        findViewById<TextView>(R.id.tvTickets).setOnClickListener(this)

        // Toggling the filter only redraws the data already held; no new request is sent.
        findViewById<CheckBox>(R.id.chVacantOnly).setOnCheckedChangeListener { buttonView, isChecked ->
            setListData(timeSlotDataList)
        }
        // Restores the saved filter and defaults to checked. If this changes the state, the
        // listener above fires and redraws the current list.
        if (sharedPref != null){
            findViewById<CheckBox>(R.id.chVacantOnly).isChecked = sharedPref!!.getBoolean(getString(R.string.pref_key_default_gm_vacant_only),true)
        }


    }

    /**
     * Builds new SlotsPerDate copies that hold only the vacant slots and drops any date left with
     * none, so the input list is not changed. The copies still share the TimeSlot objects.
     */
    private fun filterVacantDateSlotList(timeSlotDataList: ArrayList<SlotsPerDate>?): ArrayList<SlotsPerDate> {
        val vacantSlotDataList = ArrayList<SlotsPerDate>()

        if (timeSlotDataList != null && timeSlotDataList.size > 0) {
            for (slotsPerDate in timeSlotDataList) {
                var isVacantTimeSlot = false

                if (slotsPerDate.timeslots != null && slotsPerDate.timeslots!!.size > 0) {
                    val timeSlotList = ArrayList<TimeSlot>()

                    for (timeslot in slotsPerDate.timeslots!!) {

                        // adjustment_type 2 subtracts the adjustment and any other value adds it.
                        // For example, total 50 with adjustment 5 and type 2 gives 45, so 44
                        // bookings is vacant and 45 is not; with another type the capacity becomes
                        // 55.
                        val adjustment_type = if (timeslot.adjustment_type == 2) -1 else 1
                        val capacity = timeslot.total_capacity + (adjustment_type * timeslot.adjustment)
                        if (timeslot.bookings < capacity) {
                            isVacantTimeSlot = true
                            timeSlotList.add(timeslot)
                        }
                    }

                    if (isVacantTimeSlot) {
                        val vacantSlotsPerDate = SlotsPerDate()
                        vacantSlotsPerDate.setDate(slotsPerDate.date)
                        vacantSlotsPerDate.setActive(slotsPerDate.isActive)
                        vacantSlotsPerDate.setTimeslots(timeSlotList)
                        vacantSlotsPerDate.setShowing(slotsPerDate.isShowing)
                        vacantSlotDataList.add(vacantSlotsPerDate)
                    }
                }

            }

            // When only one date survives the filter, it is marked as showing, which is the same
            // rule setListData applies to the unfiltered list.
            if (vacantSlotDataList.size == 1) {
                vacantSlotDataList[0].isShowing = true

            }
        }

        return vacantSlotDataList
    }

    /**
     * Capacities whose map key is in the cashier's hidden_tickets are skipped, but only when that
     * list is non-empty. The first entry in the map's iteration order becomes the default and is
     * shown as "id - title".
     */
    private fun getTicketsFromSupplierSettings() {

        if (UserManager.getUser() != null && UserManager.getUser().supplierSettings != null) {
            if (UserManager.getUser().supplier_capacity_details != null) {
                capacityDataList.clear()
                val capacityDetails: Map<String?, User.CapacityData> =
                        UserManager.getUser().supplier_capacity_details

                for ((key, capacity_data) in capacityDetails) {
                    if (UserManager.getUser().supplierCashier != null &&
                            UserManager.getUser().supplierCashier.hidden_tickets != null &&
                            UserManager.getUser().supplierCashier.hidden_tickets.isNotEmpty()) {
                        if (!UserManager.getUser().supplierCashier.hidden_tickets.contains(key)) {
                            capacityDataList.add(capacity_data)
                        }
                    } else {
                        capacityDataList.add(capacity_data)
                    }
                }
            }
        }
        if (capacityDataList.size > 0) {
            selectedCapacityId = capacityDataList[0].capacity_id
            findViewById<TextView>(R.id.tvTickets).text = capacityDataList[0].capacity_id.toString() + " - " + capacityDataList[0].capacity_title

        }
    }

    /**
     * A fresh load: it clears the list, adds placeholder dates, starts the request and draws right
     * away. The response then merges into the same list asynchronously. If the SPECIFIC tab has no
     * stored range, it opens the calendar instead of fetching.
     */
    private fun getDataFromServer(capacityId: Long, selectedTab: Int) {

        timeSlotDataList.clear()

        when (selectedTab) {
            TODAY -> {
                enterDateToList(TODAY, null, null)
                getSlots(capacityId.toString(),
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd(),
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd()
                )
            }
            TOMORROW -> {
                enterDateToList(TOMORROW, null, null)
                getSlots(capacityId.toString(),
                        LocaleUtil.getTomorrowLocalDateFormat_yyyy_MM_dd(),
                        LocaleUtil.getTomorrowLocalDateFormat_yyyy_MM_dd()
                )
            }
            SPECIFIC -> {
                if (startSelectedDate == null && endSelectedDate == null) {
                    openCalendar()
                } else {
                    getSpecificData(startSelectedDate, endSelectedDate)

                }
            }
        }
        // Draws the placeholders before the response arrives. Because their slot lists are empty,
        // the vacant filter removes all of them and the "no time slot" view shows until data
        // arrives.
        setListData(timeSlotDataList)
    }


    private fun showProgressBar() {
        // Creates a new dialog on each call and replaces the reference held in the field.
        progressBarDialog = ProgressBarDialog(this)
        progressBarDialog?.showLoadingDialogFull(
                null,
                getString(R.string.progress_dialog_please_wait)
        )
    }

    private fun hideProgressBar() {
        if (progressBarDialog != null) {
            // The reference is cleared only when the dialog is actually showing.
            if (progressBarDialog!!.isProgressDialogShowing) {
                progressBarDialog!!.dismissDialog()
                progressBarDialog = null
            }
        }
    }

    private fun getSlots(sharedCapacityId: String, fromDate: String, toDate: String) {
        // When offline it shows a toast and sends no request, so no progress dialog appears.
        if (NetworkUtil.getConnectivityStatusString(this)) {

            showProgressBar()
            val context = this@GMListActivity

            // Gson turns the request model into JSON with from and to dates. This activity
            // receives both the success and the error callback.
            ApiHandler(context).getGMBookingTimeSlotsListingApi().callGetGMBookingTimeSlotsListing(context,
                    JSONObject(Gson().toJson(GMTimeSlotReqModel().apply { this.shared_capacity_id =sharedCapacityId;this.to_date = toDate;this.from_date = fromDate })),
                    this, this)
        }else {
            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openCalendar() {

        val dp = RangeCalenderDialog(this)
        dp.show(supportFragmentManager, "TAG_SLYCALENDAR")
    }


    /**
     * Switches to the SPECIFIC tab and empties and redraws the list before fetching, so slots from
     * the previous range are not left on screen. getSpecificData then stores the new dates again
     * after clearDateSelection.
     */
    fun onDataSelected(firstDate: Calendar?, secondDate: Calendar?) {
        Log.e("DATE_firstDate=", firstDate.toString())
        Log.e("DATE_secondDate=", secondDate.toString())
        selectedTab = SPECIFIC
        clearDateSelection()
        setLayoutBackground(findViewById(R.id.llSpecific))
        timeSlotDataList.clear()
        setListData(timeSlotDataList)
        getSpecificData(firstDate, secondDate)
    }

    /**
     * Stores the dates so that a later getDataFromServer call on the SPECIFIC tab, for example
     * after a capacity change, reuses them. A single date is sent as both the from and the to
     * date.
     */
    private fun getSpecificData(firstDate: Calendar?, secondDate: Calendar?) {
        if (firstDate != null) {
            startSelectedDate = firstDate
            if (secondDate == null) {
                enterDateToList(SPECIFIC, firstDate, null)
                getSlots(selectedCapacityId.toString(), LocaleUtil.getSpecificLocalDateFormat_yyyy_MM_dd(firstDate), LocaleUtil.getSpecificLocalDateFormat_yyyy_MM_dd(firstDate))
            } else {
                endSelectedDate = secondDate
                enterDateToList(SPECIFIC, firstDate, secondDate)
                getSlots(selectedCapacityId.toString(), LocaleUtil.getSpecificLocalDateFormat_yyyy_MM_dd(firstDate), LocaleUtil.getSpecificLocalDateFormat_yyyy_MM_dd(secondDate))
            }

        } else {
            // With no first date nothing is requested and the list stays as it was drawn.
            Toast.makeText(this, "Please select a date.", Toast.LENGTH_LONG).show()
        }
    }



    fun onCancelled() {
        Log.e("DATE_Cancel=", "Canceled")

    }

    /**
     * A null list is ignored. The adapter and layout manager are rebuilt on every call. Empty-view
     * visibility is set from the full list first and then, when filtering, reset from the filtered
     * list.
     */
    private fun setListData(timeSlotDataList: ArrayList<SlotsPerDate>?) {

        if (timeSlotDataList != null) {
            findViewById<RecyclerView>(R.id.rvBookingDetail).layoutManager = LinearLayoutManager(this)
            checkAtLeastOneItem(timeSlotDataList)
            if (timeSlotDataList.size == 1) {
                // This changes the shared list's element in place, so the flag stays set in later
                // draws.
                timeSlotDataList[0].isShowing = true

            }
            // The checkbox state is saved on every draw and written asynchronously by apply below.
            editor = sharedPref?.edit()?.putBoolean(getString(R.string.pref_key_default_gm_vacant_only), findViewById<CheckBox>(R.id.chVacantOnly).isChecked)
            if (findViewById<CheckBox>(R.id.chVacantOnly).isChecked){
                val vacantTimeSlotDataList = filterVacantDateSlotList(timeSlotDataList )
                checkAtLeastOneItem(vacantTimeSlotDataList)

                dateListadapter = GMDateListAdapter(this, this, vacantTimeSlotDataList, selectedCapacityId)
            } else {
                dateListadapter = GMDateListAdapter(this, this, timeSlotDataList, selectedCapacityId)
            }
            editor?.apply()
            findViewById<RecyclerView>(R.id.rvBookingDetail).adapter = dateListadapter
        }
    }

    /**
     * A null list counts as non-empty and leaves the RecyclerView visible.
     */
    private fun checkAtLeastOneItem(timeSlotDataList: java.util.ArrayList<SlotsPerDate>?) {
        if (timeSlotDataList != null && timeSlotDataList.size == 0) {
            findViewById<TextView>(R.id.tvNoTimeSlotFound).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBookingDetail).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNoTimeSlotFound).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvBookingDetail).visibility = View.VISIBLE
        }
    }

    /**
     * The navigation arrow calls onBackPressed, and the bar color comes from the custom theme.
     */
    private fun initToolBar() {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_back_button)
        toolbar.title = getString(R.string.guest_manifest)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).colors.colorPrimaryDark)
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            // Clearing the stored range means that a later return to SPECIFIC through
            // getDataFromServer opens the calendar again.
            R.id.llToday -> {
                selectedTab = TODAY
                clearDateSelection()
                getDataFromServer(selectedCapacityId, selectedTab)
                setLayoutBackground(findViewById(R.id.llToday))
            }
            R.id.llTomorrow -> {
                selectedTab = TOMORROW
                clearDateSelection()
                getDataFromServer(selectedCapacityId, selectedTab)
                setLayoutBackground(findViewById(R.id.llTomorrow))
            }
            R.id.llSpecific -> {
                openCalendar()
            }
            // Rebuilds the visible capacities from the current user, with the same hidden_tickets
            // rule as getTicketsFromSupplierSettings, and does not reuse capacityDataList.
            R.id.tvTickets -> {

                if (UserManager.getUser().supplierSettings != null && UserManager.getUser().supplier_capacity_details != null) {
                    val capacityDataArrayList = ArrayList<User.CapacityData>()
                    val capacityDetails: Map<String?, User.CapacityData> =
                            UserManager.getUser().supplier_capacity_details

                    for ((key, capacity_data) in capacityDetails) {
                        if (UserManager.getUser().supplierCashier != null &&
                                UserManager.getUser().supplierCashier.hidden_tickets != null &&
                                UserManager.getUser().supplierCashier.hidden_tickets.isNotEmpty()) {
                            if (!UserManager.getUser().supplierCashier.hidden_tickets.contains(key)) {
                                capacityDataArrayList.add(capacity_data)
                            }
                        } else {
                            capacityDataArrayList.add(capacity_data)
                        }
                    }

                    showCapacityDialog(capacityDataArrayList)

                } else {
                    findViewById<TextView>(R.id.tvTickets).text = getString(R.string.no_data_found)
                }
            }
        }
    }

    private fun clearDateSelection() {
        startSelectedDate = null
        endSelectedDate = null
    }

    /**
     * Adds one placeholder per date the request covers. onTimeSlotsDataReceived matches entries by
     * date string, replaces them in place and keeps this order.
     */
    private fun enterDateToList(day: Int, startDate: Calendar?, endDate: Calendar?) {
        if (day == TODAY) {
            val dateString = LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()
            addDateWithEmptySlotList(dateString)

        } else if (day == TOMORROW) {
            val dateString = LocaleUtil.getTomorrowLocalDateFormat_yyyy_MM_dd()
            addDateWithEmptySlotList(dateString)

        } else if (day == SPECIFIC) {
            if (startDate != null && endDate != null) {
                // Copies only year, month, day, hour and minute from the start date, so seconds
                // and milliseconds come from the current time.
                val currentDate = Calendar.getInstance()

                currentDate.set(Calendar.YEAR, startDate[Calendar.YEAR])
                currentDate.set(Calendar.MONTH, startDate[Calendar.MONTH])
                currentDate.set(Calendar.DATE, startDate[Calendar.DATE])
                currentDate.set(Calendar.HOUR_OF_DAY, startDate[Calendar.HOUR_OF_DAY])
                currentDate.set(Calendar.MINUTE, startDate[Calendar.MINUTE])
                // Steps one day at a time while the copy is before the end or falls on the end's
                // calendar day. Start on the 3rd and end on the 5th yields the 3rd, 4th and 5th.
                // The day match covers the last day when the copied time of day is later than the
                // end's time.
                while (currentDate.time.before(endDate.time) || datesDeepMatch(currentDate, endDate)) {
                    val dateString = LocaleUtil.getSpecificLocalDateFormat_yyyy_MM_dd(currentDate)
                    addDateWithEmptySlotList(dateString)
                    currentDate.add(Calendar.DATE, 1)
                }
            } else if (startDate != null) {
                val dateString = LocaleUtil.getSpecificLocalDateFormat_yyyy_MM_dd(startDate)
                addDateWithEmptySlotList(dateString)
            }
        }
    }

    /**
     * Compares only day, month and year and ignores the time.
     */
    private fun datesDeepMatch(startDate: Calendar, endDate: Calendar): Boolean {
        return startDate[Calendar.DAY_OF_MONTH] == endDate[Calendar.DAY_OF_MONTH] && startDate[Calendar.MONTH] == endDate[Calendar.MONTH] && startDate[Calendar.YEAR] == endDate[Calendar.YEAR]
    }

    private fun addDateWithEmptySlotList(dateString: String) {
        val slotsPerDate = SlotsPerDate()
        slotsPerDate.date = dateString
        // An empty, non-null slot list, so the size checks in the filter and in the merge can run.
        slotsPerDate.timeslots = ArrayList()
        timeSlotDataList.add(slotsPerDate)

    }

    /**
     * Every tab is set to gray and the selected one to black.
     */
    private fun setLayoutBackground(llSelectedTab: LinearLayout) {
        findViewById<LinearLayout>(R.id.llToday).setBackgroundColor(resources.getColor(R.color.gray_active_icon))
        findViewById<LinearLayout>(R.id.llTomorrow).setBackgroundColor(resources.getColor(R.color.gray_active_icon))
        findViewById<LinearLayout>(R.id.llSpecific).setBackgroundColor(resources.getColor(R.color.gray_active_icon))
        llSelectedTab.setBackgroundColor(resources.getColor(R.color.black))
    }

    /**
     * Selecting a row calls back into getData, which dismisses the dialog through the dialog
     * field. Touching outside the dialog also closes it without a selection.
     */
    private fun showCapacityDialog(capacityDataArrayList: ArrayList<User.CapacityData>) {
        val context: Context = this

        val alertLayout: View = LayoutInflater.from(context).inflate(R.layout.gm_dialog_search, null)
        val alertDialogBuilder = AlertDialog.Builder(context)
        dialog = alertDialogBuilder.create()
        dialog!!.setView(alertLayout)
        dialog!!.setCanceledOnTouchOutside(true)

        // Wrapped in AtomicReference for GMCapacitySearchWatcher, which also gets this activity
        // and the full list.
        val edSearch = AtomicReference<EditText?>(alertLayout.findViewById(R.id.edSearch))
        val tvNoDataFound = AtomicReference<TextView?>(alertLayout.findViewById(R.id.tvNoDataFound))
        val rvTicketDetailsPopup = alertLayout.findViewById<RecyclerView>(R.id.rvTicketDetailsPopup)
        tvNoDataFound.get()!!.visibility = View.GONE
        rvTicketDetailsPopup.visibility = View.VISIBLE
        rvTicketDetailsPopup.layoutManager = LinearLayoutManager(context)
        rvTicketDetailsPopup.adapter = GMSearchDialogCapacityListAdapter(this, capacityDataArrayList, this)


        alertLayout.findViewById<EditText>(R.id.edSearch).addTextChangedListener(
                GMCapacitySearchWatcher(edSearch, tvNoDataFound, rvTicketDetailsPopup, this, capacityDataArrayList)
        )
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.show()
    }

    /**
     * Case-insensitive substring match on the trimmed query, first against the capacity id and
     * title, then against each ticket's id and title. A capacity is added once for each matching
     * ticket, so it can appear more than once. An empty query matches every capacity. The query
     * "12" matches capacity_id 1203.
     */
    fun getSearchedData(search: String, capacityDataArrayList: ArrayList<User.CapacityData>): ArrayList<User.CapacityData> {

        val list = ArrayList<User.CapacityData>()
        for (capacityData in capacityDataArrayList) {
            if (capacityData.capacity_id.toString().trim().lowercase(Locale.getDefault()).contains(search.trim().lowercase(Locale.getDefault())) ||
                    capacityData.capacity_title.lowercase(Locale.getDefault()).trim().contains(search.trim().lowercase(Locale.getDefault()))) {
                list.add(capacityData)
            } else {
                val ticketDetailsHashMap = capacityData.tickets

                for ((_, value) in ticketDetailsHashMap) {
                    if (value.ticket_id.toString().trim().lowercase(Locale.getDefault()).contains(search.trim().lowercase(Locale.getDefault())) ||
                            value.ticket_title.lowercase(Locale.getDefault()).trim().contains(search.trim().lowercase(Locale.getDefault()))) {
                        list.add(capacityData)

                    }
                }
            }
        }
        return list
    }


    /**
     * Does nothing when no view has focus.
     */
    private fun hideSoftKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    override fun getData(capacityId: Long, capacityTitle: String) {
        // The label is updated only when capacities were loaded at start. The fetch uses the tab
        // that is currently selected.
        selectedCapacityId = capacityId
        if (capacityDataList.size > 0) {
            findViewById<TextView>(R.id.tvTickets).text = capacityId.toString() + " - " + capacityTitle

        }
        getDataFromServer(capacityId, selectedTab)

        dialog?.dismiss()
    }


    /**
     * Expects a non-null list; onResponse only passes a non-empty one. Every existing entry with
     * the same date is replaced, and dates not yet present are appended at the end.
     */
    fun onTimeSlotsDataReceived(
            updatedTimeSlots: ArrayList<SlotsPerDate>?
    ) {
        for (updatedSlot in updatedTimeSlots!!) {
            var updatedExisting = false
            timeSlotDataList.forEachIndexed { index, existingSlot ->

                if (updatedSlot.date == existingSlot.date) {
                    timeSlotDataList[index] = updatedSlot
                    updatedExisting = true
                }
            }
            if (!updatedExisting) {
                timeSlotDataList.add(updatedSlot)
            }
        }

        //remove date without timeSlot
        val removeDateIndexList = ArrayList<Int>()
        // This removes placeholders the server returned nothing for, as well as returned dates
        // with no slots.
        timeSlotDataList.forEachIndexed { index, slotsPerDate ->
            if (slotsPerDate.timeslots.size == 0) {
                removeDateIndexList.add(index)
            }

        }
        if (removeDateIndexList.size > 0) {
            // Removes from the highest index down so the earlier indices stay valid. For indices
            // [0, 2], index 2 is removed before index 0.
            for (i in removeDateIndexList.size - 1 downTo 0) {
                timeSlotDataList.removeAt(removeDateIndexList[i])
            }

        }
        setListData(timeSlotDataList)
    }

    /**
     * These callbacks have empty bodies, so offline and realtime slot or ticket changes do not
     * update this screen.
     */
    override fun onAppOffline(v: View?) {
    }

    override fun onTimeSlotsChanged(timeSlots: java.util.ArrayList<SlotsPerDate>?, ticketID: Long?) {

    }

    override fun onTicketDetailsChanged(tickets: Ticket.Details?) {

    }

    /**
     * The toast shows an empty text when the error has no message. The placeholders are redrawn
     * and the progress dialog is closed.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Toast.makeText(this, if (error?.message.isNullOrEmpty()) "" else error?.message, Toast.LENGTH_SHORT).show()
        setListData(timeSlotDataList)
        hideProgressBar()
    }

    /**
     * On status 1 with non-empty data, the data is merged and redrawn. Otherwise the server
     * message is shown if present, then errorMessage. The placeholders drawn earlier stay on
     * screen.
     */
    override fun onResponse(response: JSONObject?) {
        if (response != null) {
            var gmTimeSlotsListingModel = Gson().fromJson(response.toString(), GMTimeSlotsListingModel::class.java)
            if (gmTimeSlotsListingModel != null && gmTimeSlotsListingModel.status == 1) {
                if (gmTimeSlotsListingModel.data != null && gmTimeSlotsListingModel.data!!.size > 0) {
                    onTimeSlotsDataReceived(gmTimeSlotsListingModel.data!!)
                    hideProgressBar()
                    return
                }
            }
            gmTimeSlotsListingModel?.message?.let {
                if (!it.isNullOrEmpty()){
                    Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                    hideProgressBar()
                    return
                }

            }
            if (!gmTimeSlotsListingModel?.errorMessage.isNullOrEmpty()){
                Toast.makeText(this, gmTimeSlotsListingModel?.errorMessage, Toast.LENGTH_SHORT).show()
            }


        }
        // Reached on every path that does not return early, including a null response, so the
        // progress dialog is always closed.
        hideProgressBar()
    }

}
