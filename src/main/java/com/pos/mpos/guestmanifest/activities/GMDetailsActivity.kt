/*
 * Shows the bookings of one time slot, received through the intent, as a per-ticket RecyclerView.
 * A Bookings tab lists every booking, and a Notes tab lists only bookings that carry a note. A
 * filter dialog picks which booking fields are searched and which are shown as per-ticket option
 * lists; the choice is saved in Prefs and falls back to a built-in default set. Tab switches,
 * dialog confirmation and typing in the search box all end in setDataToAdapter, which attaches
 * each selected field's distinct values to every ticket and recreates the adapter. The booking
 * model, the filter model and the shared filterNoteTicketList are activity state that all of these
 * paths read and overwrite.
 */
package com.pos.mpos.guestmanifest.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.guestmanifest.adapter.GMFilterOptionListAdapter
import com.pos.mpos.guestmanifest.adapter.GMTimeSlotCapacityDetailsListAdapter
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel
import com.pos.mpos.guestmanifest.model.GMFilterOptionListModel
import com.pos.mpos.settings.Prefs
import com.pos.mpos.utils.ThemeUtil

class GMDetailsActivity : SuperActivity(), View.OnClickListener {
    companion object {
        /**
         * Intent extra key under which the caller puts a serialized GMBookingDetailsResponseModel;
         * getDataFromGMListActivity reads it back under the same key, so both sides must use this
         * value.
         */
        var OBJECT_TAG = "selectedTimeSlotDetail"
    }

    /**
     * Tab identifiers compared in FilterDataForAdapter; selectedTab starts on the bookings tab and
     * is changed only by setDetailsBooking and setDetailsNotes.
     */
    private var BOOKINGS = 0
    private val NOTES = 1;
    private var selectedTab = BOOKINGS
    /**
     * Holds the most recently built filter dialog so that the cancel and OK listeners created with
     * it can dismiss it; each opening of the filter replaces it with a new instance.
     */
    private var dialog: AlertDialog? = null
    /**
     * One buffer shared by the notes tab and by search results. Each path clears it before
     * rebuilding, and the adapter receives this same list, so running either path changes what the
     * other produced.
     */
    var filterNoteTicketList = ArrayList<GMBookingDetailsResponseModel.GMTicketDetails>()
    private var bookingDataModel: GMBookingDetailsResponseModel? = null
    /**
     * Live filter choice. It is replaced from Prefs in createDialogFilterList and on dialog
     * confirmation, and it is read by getFilteredData and setDataToAdapter to decide which booking
     * fields are matched and displayed.
     */
    var gmfilteroptionlistmodel = GMFilterOptionListModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_manifest_details)
        // Assigned before getDataFromGMListActivity runs, because setDatainUI writes the slot
        // title through this toolbar.
        toolbar = findViewById(R.id.toolbar) as Toolbar
        findViewById<RecyclerView>(R.id.rvGuestManifestDetails).layoutManager = LinearLayoutManager(this)
        // Loading the intent data also calls setDatainUI, which renders the list once and
        // registers the search watcher, all before the filter model has been read from Prefs.
        getDataFromGMListActivity()
        initToolBar()
        findViewById<LinearLayout>(R.id.llBookings).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llNotes).setOnClickListener(this)
        // The filter model has to be loaded before setDetailsBooking, so that the render it
        // triggers builds per-ticket option lists from the saved or default selection rather than
        // from the empty initial model.
        createDialogFilterList()
        // Opens on the bookings tab. Clearing the search box inside it also fires the watcher that
        // setDatainUI registered a few steps earlier.
        setDetailsBooking()

        filteroptiOnListDialog()
    }

    private fun createDialogFilterList() {
        // Selection stored by an earlier confirmation of the dialog; null when nothing has been
        // saved yet, which leads to the defaults below.
        val filterLst = Prefs.with(this).getObject(getString(R.string.pref_key_default_gm_filter_list), GMFilterOptionListModel::class.java, null)
        if (filterLst != null) {
            gmfilteroptionlistmodel = filterLst
        } else {
            // Default selection of four titles. An array entry counts as selected only when its
            // text equals one of these strings exactly.
            gmfilteroptionlistmodel.defaultOptions = arrayListOf<String>(getString(R.string.no_of_guest),getString(R.string.booking_id),getString(R.string.channel_without_colon),getString(R.string.notes))
            val filterList =resources.getStringArray(R.array.filterOptionList)
            // Each option_id is the entry's 1-based position in the filterOptionList array, and
            // those ids are compared with the GMFilterOptionListModel constants during search and
            // rendering. The array order therefore decides which booking field each title stands
            // for; for example, the third entry gets id 3.
            for ((index, item) in filterList.withIndex()) {
                val filter = GMFilterOptionListModel.GMFilter(index + 1, item, if (gmfilteroptionlistmodel.defaultOptions!!.contains(item)) {
                    // count rises once for each default title found in the array, so it reaches 4,
                    // the number the dialog accepts, only when all four default strings are
                    // present.
                    ++gmfilteroptionlistmodel.count
                    true
                } else {
                    false
                })
                // Appends to the optionList that the new model already holds; the !! throws if
                // that list starts out null.
                gmfilteroptionlistmodel.optionList!!.add(filter)
            }
        }
    }

    private fun filteroptiOnListDialog() {
        // The dialog is rebuilt on every click, so it always starts from the current live
        // selection.
        findViewById<LinearLayout>(R.id.llFilter).setOnClickListener {
            showFilterOptionListDialog()
        }
    }

    private fun showFilterOptionListDialog() {

        val alertDialog: AlertDialog.Builder
        alertDialog = AlertDialog.Builder(this)
        // Copy of the live filter that the dialog adapter edits. Closing through cancel or an
        // outside touch then leaves gmfilteroptionlistmodel untouched.
        val tempOption = GMFilterOptionListModel()
        val tempDefaultOption = ArrayList<String>()
        val tempOptionList = ArrayList<GMFilterOptionListModel.GMFilter>()
        for (option in gmfilteroptionlistmodel.defaultOptions!!) {
            tempDefaultOption.add(option)
        }
        // Each GMFilter is copied field by field instead of sharing instances, so ticking boxes in
        // the dialog cannot change the live model before OK is pressed.
        for (option in gmfilteroptionlistmodel.optionList!!) {
            val tempOpt = GMFilterOptionListModel.GMFilter()
            tempOpt.option_selected = option.option_selected
            tempOpt.option_title = option.option_title
            tempOpt.option_id = option.option_id
            tempOptionList.add(tempOpt)
        }
        // The selected count is copied too, so the adapter starts from the live selection size
        // rather than zero.
        val count = gmfilteroptionlistmodel.count
        tempOption.defaultOptions = tempDefaultOption
        tempOption.count = count
        tempOption.optionList = tempOptionList
        val inflater: LayoutInflater = LayoutInflater.from(this@GMDetailsActivity)
        @SuppressLint("ResourceType") val dialogView: View? = inflater.inflate(R.layout.gm_dilaog_filter_options_list, null)
        dialog = alertDialog.create()
        dialog!!.setView(dialogView)
        // An outside touch dismisses the dialog the same way as the cancel icon, and the edits are
        // discarded.
        dialog!!.setCanceledOnTouchOutside(true)

        val ivCancel: ImageView = dialogView!!.findViewById(R.id.ibCancel)
        val btnOk: Button = dialogView.findViewById(R.id.btnDialogOk)
        val rvList: RecyclerView = dialogView.findViewById(R.id.rvFilterOptionList)
        rvList.layoutManager = LinearLayoutManager(this)
        // The adapter works on tempOption; getListWithOption returns the edited result that the OK
        // handler checks and adopts.
        var adapter = GMFilterOptionListAdapter(this@GMDetailsActivity, tempOption)
        rvList.adapter = adapter
        ivCancel.setOnClickListener {
            dialog!!.dismiss()
        }

        btnOk.setOnClickListener {

            // Example: with three options ticked, the toast is shown and the dialog stays open
            // with the edits kept, so the user can tick one more.
            if(adapter.getListWithOption().count==4){  //exactly four options must be selected
                // The edited copy becomes the live model and is saved under the same Prefs key
                // that createDialogFilterList reads, so the selection carries over to the next
                // opening of this screen.
                gmfilteroptionlistmodel = adapter.getListWithOption()
                Prefs.with(this@GMDetailsActivity)
                    .save(getString(R.string.pref_key_default_gm_filter_list), gmfilteroptionlistmodel)
                hideSoftKeyboard()
                val etSearch = findViewById<EditText>(R.id.edSearch)
                // Clearing the box fires the text watcher, which runs a search with an empty
                // string over all bookings. FilterDataForAdapter then replaces that result with
                // the current tab's content, built with the new options.
                etSearch.setText("")

                FilterDataForAdapter()
                dialog!!.dismiss()
            }else{
                Toast.makeText(this@GMDetailsActivity, R.string.filter_limit, Toast.LENGTH_SHORT).show()

            }

        }
        // With a transparent window background, only what the inflated layout draws is visible
        // around the dialog content.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.show()
    }

    private fun hideSoftKeyboard() {
        // currentFocus is null when no view holds focus; in that case there is no keyboard window
        // token to hide.
        if (currentFocus != null) {
            val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    private fun getDataFromGMListActivity() {
        // Returns whatever the caller stored under OBJECT_TAG. The cast to the non-null model type
        // throws when the extra is absent or of another type, so the screen requires the caller to
        // supply it.
        val obj = intent.getSerializableExtra(OBJECT_TAG)
        bookingDataModel = obj as GMBookingDetailsResponseModel
        if (bookingDataModel != null) {
            setDatainUI()

        }

    }

    private fun setDatainUI() {
        // Title format is selectedDate, two spaces, fromTime, a hyphen, then toTime; with times
        // "10:00" and "11:00" the title ends in "10:00-11:00".
        toolbar!!.title = "${bookingDataModel!!.selectedDate + "  " + bookingDataModel!!.fromTime}-${bookingDataModel!!.toTime}"
        findViewById<TextView>(R.id.tvBookingsNumber).text = "${bookingDataModel!!.totalBookingCount}"
        findViewById<TextView>(R.id.tvNotesNumber).text = "${bookingDataModel!!.note_count}"
        // gmfilteroptionlistmodel is still the freshly constructed model at this point, because
        // createDialogFilterList runs later in onCreate.
        FilterDataForAdapter()
        // Registered here so the watcher already exists when setDetailsBooking and the tab
        // handlers clear the box.
        textWatchersForFilter()

    }

    private fun textWatchersForFilter() {
        findViewById<EditText>(R.id.edSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // The search term is lowercased and trimmed once here, and each field is
                // lowercased and trimmed before comparison, so matching is a case-insensitive
                // substring test. This also runs on every programmatic setText("").
                getFilteredData(findViewById<EditText>(R.id.edSearch).text.toString().toLowerCase().trim(), bookingDataModel!!.data!!)
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }

    /**
     * Search ignores the selected tab and always reads bookingDataModel's full data; the parameter
     * is used only for the empty test. When it is null or empty, nothing is rebuilt and the list
     * on screen stays as it was.
     */
    private fun getFilteredData(searchS: String, data: ArrayList<GMBookingDetailsResponseModel.GMTicketDetails>?) {
        if (data != null && data!!.isNotEmpty()) {
            filterNoteTicketList.clear()
            for (item in bookingDataModel!!.data!!) {
                // Collects the bookings of the current ticket that match at least one selected
                // field.
                val filterNoteBookingList = ArrayList<GMBookingDetailsResponseModel.GMTicketDetails.GMBookingDetails>()

                for (booking in item.booking_list!!) {
                    var isSelected = false
                    // The label lets a match leave the option loop at once, so a booking is added
                    // at most once even if several selected fields match. Example: searching "ab"
                    // with Booking ID and Channel selected, booking id "XAB1" becomes "xab1" and
                    // matches, so the channel is never checked.
                    loop@ for (filterItem in gmfilteroptionlistmodel.optionList!!) {
                        // Reset for every option so that a result from the previous option cannot
                        // carry over; unselected options leave it false.
                        isSelected = false
                        if (filterItem.option_selected) {
                            when (filterItem.option_id) {

                                GMFilterOptionListModel.GUEST -> {
                                    booking.booking_count
                                    // The guest count is compared as decimal text, so searching
                                    // "1" matches counts such as 1, 10 and 21.
                                    isSelected = booking.booking_count.toString().toLowerCase().trim().contains(searchS)
                                }
                                GMFilterOptionListModel.BOOKING_ID -> {
                                    if (booking.booking_id != null) {
                                        isSelected = booking.booking_id.toLowerCase().trim().contains(searchS)
                                    } else {
                                        isSelected = false
                                    }
                                }
                                GMFilterOptionListModel.CHANNEL -> {
                                    if (booking.channel != null) {
                                        isSelected = booking.channel.toLowerCase().trim().contains(searchS)
                                    } else {
                                        isSelected = false
                                    }
                                }
                                GMFilterOptionListModel.NOTE -> {
                                    // A null field never matches. An empty search string matches
                                    // every non-null field, because any string contains the empty
                                    // string.
                                    if (booking.note != null) {
                                        isSelected = booking.note.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }

                                GMFilterOptionListModel.BOOKING_NAME -> {
                                    if (booking.booking_name != null) {
                                        isSelected = booking.booking_name.toLowerCase().trim().contains(searchS)
                                    } else {
                                        isSelected = false
                                    }
                                }
                                GMFilterOptionListModel.EMAIL -> {
                                    if (booking.email != null) {
                                        isSelected = booking.email.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.REFERENCE -> {
                                    if (booking.reference != null) {
                                        isSelected = booking.reference.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.LOCATION -> {
                                    if (booking.location != null) {
                                        isSelected = booking.location.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.DISTRIBUTOR_NAME -> {
                                    if (booking.distributor_name != null) {
                                        isSelected = booking.distributor_name.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.BATCH_NAME -> {
                                    if (booking.batch_name != null) {
                                        isSelected = booking.batch_name.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.GUIDE_NAME -> {
                                    if (booking.guide_name != null) {
                                        isSelected = booking.guide_name.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.STATUS -> {
                                    if (booking.status != null) {
                                        isSelected = booking.status.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.PHONE_NUMBER -> {
                                    if (booking.phone_number != null) {
                                        isSelected = booking.phone_number.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.PASS_NUMBER -> {
                                    if (booking.pass_no != null) {
                                        isSelected = booking.pass_no.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.GUEST_NAME -> {
                                    if (booking.guest_name != null) {
                                        isSelected = booking.guest_name.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.TICKET_CODE -> {
                                    if (booking.ticket_code != null) {
                                        isSelected = booking.ticket_code.toLowerCase().trim().contains(searchS)
                                    } else isSelected = false
                                }
                                GMFilterOptionListModel.SEAT_IO -> {

                                    // A null or empty seat map skips this block and leaves
                                    // isSelected false from the reset above.
                                    if (booking.seat_details != null && booking.seat_details!!.size > 0) {
                                        val filterList = ArrayList<String>()

                                        // Each seat becomes one string: "section row number" when
                                        // a section is present, "row number" when only a row is,
                                        // and otherwise the number alone, each part lowercased and
                                        // trimmed. Example: section "A", row "3", number "12"
                                        // gives "a 3 12".
                                        for ((key, value) in booking.seat_details!!) {
                                            if (value != null && value.size > 0) {
                                                for (item in value) {

                                                    if (!item.section.isNullOrEmpty()) {
                                                        filterList.add(item.section!!.toLowerCase()?.trim()?.toString()+ " "+item.row?.toLowerCase()?.trim()?.toString() + " " + item.number?.toLowerCase()?.trim()?.toString())

                                                    } else if (!item.row.isNullOrEmpty()) {
                                                        filterList.add(item.row?.toLowerCase()?.trim()?.toString() + " " + item.number?.toLowerCase()?.trim()?.toString())

                                                    } else filterList.add(item.number?.toLowerCase()?.trim().toString())
                                                }
                                            }

                                        }
                                        // joinToString puts ", " between the seat strings, so a
                                        // search can match across two seats; for example, "12, b"
                                        // matches seats "a 3 12" and "b 1 4" held by one booking.
                                        if (filterList.joinToString().contains(searchS.toLowerCase().trim().toString()))
                                            isSelected = true
                                        else isSelected = false
                                    }


                                }
                            }
                            // Only a selected option can reach this point, and the first selected
                            // field that matches decides.
                            if (isSelected) {
                                filterNoteBookingList.add(booking)
                                break@loop
                            }

                        }


                    }//inner for,selected option end
                }//booking list end

                // Tickets without a matched booking are dropped. A kept ticket is a new
                // GMTicketDetails with the same ticket fields but only the matched bookings, so
                // the original data is not changed; ticket_types has to be non-null here.
                if (filterNoteBookingList.isNotEmpty()) {
                    filterNoteTicketList.add(GMBookingDetailsResponseModel.GMTicketDetails(item.ticket_id, item.ticket_title, item.shared_capacity_id, item.own_capacity_id, item.museum_id, filterNoteBookingList, item.total_count, item.ticket_types!!))
                }


            }

            // The result is shown even when it is empty, in which case setDataToAdapter switches
            // to the no-data text.
            setDataToAdapter(filterNoteTicketList)

        }
    }


    private fun initToolBar() {

        // The back arrow shown in the toolbar finishes the screen through onBackPressed, set a few
        // lines below.
        toolbar!!.setNavigationIcon(R.drawable.ic_back_button)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
        // The colour comes from the runtime custom theme, which overrides whatever background the
        // layout defines.
        toolbar!!.setBackgroundColor(ThemeUtil.getCustomTheme(this).colors.colorPrimaryDark)
    }

    /**
     * Nothing happens on this screen when the app goes offline.
     */
    override fun onAppOffline(currentFragmentView: View?) {

    }

    override fun onClick(view: View?) {
        // The !! throws if a null view is passed; clicks on views other than the two tabs are
        // ignored.
        when (view!!.id) {
            R.id.llBookings -> {
                setDetailsBooking()
            }
            R.id.llNotes -> {
                setDetailsNotes()

            }
        }

    }

    private fun setDetailsBooking() {
        // Clearing the search first fires the watcher. The colours and selectedTab are updated
        // next, and FilterDataForAdapter at the end replaces any search result with the unfiltered
        // content of this tab.
        findViewById<EditText>(R.id.edSearch).setText("")
        // The active tab gets the primary dark background and white text, and the other tab gets a
        // gray background and dark gray text; setDetailsNotes applies the same scheme with the
        // roles swapped.
        findViewById<LinearLayout>(R.id.llBookings).setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
        findViewById<LinearLayout>(R.id.llNotes).setBackgroundColor(resources.getColor(R.color.light_gray_inactive_icon))
        findViewById<TextView>(R.id.tvBookingsNumber).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tvBookingsText).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tvNotesNumber).setTextColor(resources.getColor(R.color.dark_gray))
        findViewById<TextView>(R.id.tvNotesText).setTextColor(resources.getColor(R.color.dark_gray))
        selectedTab = BOOKINGS
        FilterDataForAdapter()

    }

    private fun setDetailsNotes() {
        // Same order as setDetailsBooking: clear the search, recolour, set the tab, then render,
        // so the notes content replaces the search result the watcher just produced.
        findViewById<EditText>(R.id.edSearch).setText("")
        findViewById<LinearLayout>(R.id.llNotes).setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
        findViewById<LinearLayout>(R.id.llBookings).setBackgroundColor(resources.getColor(R.color.light_gray_inactive_icon))
        findViewById<TextView>(R.id.tvNotesText).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tvNotesNumber).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tvBookingsText).setTextColor(resources.getColor(R.color.dark_gray))
        findViewById<TextView>(R.id.tvBookingsNumber).setTextColor(resources.getColor(R.color.dark_gray))

        selectedTab = NOTES
        FilterDataForAdapter()


    }


    /**
     * Renders the current tab without any search. The bookings tab passes the model's own ticket
     * list, so the writes in setDataToAdapter land on the original ticket objects; the notes tab
     * builds filtered copies into filterNoteTicketList.
     */
    private fun FilterDataForAdapter() {
        if (selectedTab == BOOKINGS) {
            setDataToAdapter(bookingDataModel!!.data!!)
        } else if (selectedTab == NOTES) {
            filterNoteTicketList.clear()
            for (item in bookingDataModel!!.data!!) {
                val filterNoteBookingList = ArrayList<GMBookingDetailsResponseModel.GMTicketDetails.GMBookingDetails>()

                for (booking in item.booking_list!!) {
                    // Only bookings with a non-empty note are kept. Example: a ticket whose three
                    // bookings have notes "", "late" and "" appears with one booking, and a ticket
                    // with no notes at all is left out of the notes tab.
                    if (booking.note.length > 0) {
                        filterNoteBookingList.add(booking)
                    }

                }
                if (filterNoteBookingList.isNotEmpty()) {
                    filterNoteTicketList.add(GMBookingDetailsResponseModel.GMTicketDetails(item.ticket_id, item.ticket_title, item.shared_capacity_id, item.own_capacity_id, item.museum_id, filterNoteBookingList, item.total_count, item.ticket_types!!))
                }


            }

            setDataToAdapter(filterNoteTicketList)
        }


    }

    /**
     * For each ticket, attaches up to four option models, one per selected filter option in
     * optionList order, each listing the distinct values of that field among the ticket's
     * bookings. A new adapter is then built over the list and the live filter model; an empty list
     * shows the no-data text instead.
     */
    fun setDataToAdapter(dataLst: ArrayList<GMBookingDetailsResponseModel.GMTicketDetails>) {

        if (dataLst.isNotEmpty()) {
            findViewById<TextView>(R.id.tvNoDataFound).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvGuestManifestDetails).visibility=View.VISIBLE
            // The flag is written into the list item itself, so on the bookings tab it stays set
            // on the original ticket object after later renders.
            if(dataLst.size==1){
                dataLst[0].expanded=true
            }
            for (item in dataLst) {


                // New models are created for each ticket on every call, so a slot that no selected
                // option fills remains an empty default model instead of keeping an earlier value.
                var filterOption1 = GMFilterOptionListModel()
                var filterOption2 = GMFilterOptionListModel()
                var filterOption3 = GMFilterOptionListModel()
                var filterOption4 = GMFilterOptionListModel()
                var noOfOptionSelected=0;
                for (option in gmfilteroptionlistmodel.optionList!!) {

                    if (option.option_selected) {
                        // The position among selected options decides the slot. A fifth selected
                        // option would still be built, but it matches no branch in the slot
                        // assignment and is discarded.
                        noOfOptionSelected++
                        val filterOptionList = ArrayList<GMFilterOptionListModel.GMFilter>()
                        // Deduplication works on the raw value, and the kept values are numbered
                        // from 1 in the order they are first seen.
                        var filterList = ArrayList<String>()   //to filter repeated data

                        when (option.option_id) {
                            GMFilterOptionListModel.GUEST -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    // Guest counts are deduplicated as text and need no null
                                    // check; a ticket whose bookings have counts 2, 2 and 3 yields
                                    // entries (1, "2") and (2, "3").
                                    if (!filterList.contains(booking.booking_count.toString())) {
                                        filterList.add(booking.booking_count.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, booking.booking_count.toString(), false)
                                        filterOptionList.add(filter)
                                    }
                                }
                            }
                            GMFilterOptionListModel.BOOKING_ID -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    // Null or empty booking ids are skipped entirely, unlike the
                                    // other text fields, where an empty value becomes a
                                    // not_available entry.
                                    if (booking.booking_id != null &&!booking.booking_id.isNullOrEmpty() && !filterList.contains(booking.booking_id.toString())) {
                                        filterList.add(booking.booking_id.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, booking.booking_id, false)
                                        filterOptionList.add(filter)
                                    }
                                }
                            }
                            GMFilterOptionListModel.CHANNEL -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.channel != null &&  !filterList.contains(booking.channel.toString())) {
                                        filterList.add(booking.channel.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.channel.isEmpty())getString(R.string.not_available) else booking.channel, false)
                                        filterOptionList.add(filter)
                                    }
                                }
                            }
                            GMFilterOptionListModel.NOTE -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.note != null && !filterList.contains(booking.note.toString())) {
                                        filterList.add(booking.note.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.note.isEmpty())getString(R.string.not_available)else booking.note, false)
                                        filterOptionList.add(filter)
                                    }
                                }
                            }

                            GMFilterOptionListModel.BOOKING_NAME -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.booking_name != null && !filterList.contains(booking.booking_name.toString())) {
                                        filterList.add(booking.booking_name.toString())

                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.booking_name.isEmpty())getString(R.string.not_available) else booking.booking_name, false)
                                        filterOptionList.add(filter)
                                    }
                                }

                            }
                            GMFilterOptionListModel.EMAIL -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.email != null &&  !filterList.contains(booking.email.toString())) {
                                        filterList.add(booking.email.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.email.isEmpty())getString(R.string.not_available)else booking.email, false)
                                        filterOptionList.add(filter)
                                    }
                                }
                            }
                            GMFilterOptionListModel.REFERENCE -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.reference != null && !filterList.contains(booking.reference.toString())) {
                                        filterList.add(booking.reference.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.reference.isEmpty())getString(R.string.not_available) else booking.reference, false)
                                        filterOptionList.add(filter)
                                    }
                                }
                            }
                            GMFilterOptionListModel.LOCATION -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.location != null && !filterList.contains(booking.location.toString())) {
                                        filterList.add(booking.location.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.location.isEmpty())getString(R.string.not_available)else booking.location, false)
                                        filterOptionList.add(filter)
                                    }
                                }
                            }
                            GMFilterOptionListModel.DISTRIBUTOR_NAME -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.distributor_name != null && !filterList.contains(booking.distributor_name.toString())) {
                                        filterList.add(booking.distributor_name.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.distributor_name.isEmpty())getString(R.string.not_available)else booking.distributor_name, false)
                                        filterOptionList.add(filter)
                                    }
                                }
                            }
                            GMFilterOptionListModel.BATCH_NAME -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.batch_name != null && !filterList.contains(booking.batch_name.toString())) {
                                        filterList.add(booking.batch_name.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.batch_name.isEmpty())getString(R.string.not_available) else booking.batch_name, false)
                                        filterOptionList.add(filter)
                                    }

                                }
                            }
                            GMFilterOptionListModel.GUIDE_NAME -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.guide_name != null && !filterList.contains(booking.guide_name.toString())) {
                                        filterList.add(booking.guide_name.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.guide_name.isEmpty())getString(R.string.not_available) else booking.guide_name, false)
                                        filterOptionList.add(filter)
                                    }

                                }
                            }
                            GMFilterOptionListModel.STATUS -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.status != null && !filterList.contains(booking.status.toString())) {
                                        filterList.add(booking.status.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.status.isEmpty())getString(R.string.not_available) else booking.status, false)
                                        filterOptionList.add(filter)
                                    }

                                }
                            }
                            GMFilterOptionListModel.PHONE_NUMBER -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.phone_number != null && !filterList.contains(booking.phone_number.toString())) {
                                        filterList.add(booking.phone_number.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.phone_number.isEmpty())getString(R.string.not_available) else booking.phone_number, false)
                                        filterOptionList.add(filter)
                                    }

                                }
                            }
                            GMFilterOptionListModel.PASS_NUMBER -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.pass_no != null && !filterList.contains(booking.pass_no.toString())) {
                                        filterList.add(booking.pass_no.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i,  if(booking.pass_no.isEmpty())getString(R.string.not_available) else booking.pass_no, false)
                                        filterOptionList.add(filter)
                                    }

                                }
                            }
                            GMFilterOptionListModel.GUEST_NAME -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.guest_name != null && !filterList.contains(booking.guest_name.toString())) {
                                        filterList.add(booking.guest_name.toString())
                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.guest_name.isEmpty())getString(R.string.not_available) else booking.guest_name, false)
                                        filterOptionList.add(filter)
                                    }

                                }
                            }
                            GMFilterOptionListModel.TICKET_CODE -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {
                                    if (booking.ticket_code != null && !filterList.contains(booking.ticket_code.toString())) {
                                        filterList.add(booking.ticket_code.toString())

                                        i++
                                        val filter = GMFilterOptionListModel.GMFilter(i, if(booking.ticket_code.isEmpty())getString(R.string.not_available) else booking.ticket_code, false)
                                        filterOptionList.add(filter)
                                    }

                                }
                            }
                            GMFilterOptionListModel.SEAT_IO -> {
                                //create model for options
                                var i = 0
                                for (booking in item.booking_list!!) {


                                    // A booking with a null seat map adds nothing. A non-null map
                                    // whose lists are all empty yields an empty string, which
                                    // becomes a not_available entry.
                                    if (booking.seat_details != null) {
                                        var seatList = ArrayList<String>()   //to filter repeated data

                                        for ((key, value) in booking.seat_details!!) {
                                            if (value != null && value.size > 0) {
                                                for (seat in value) {
                                                    // Unlike the search, seat text keeps its original
                                                    // case, and a section without a row yields the
                                                    // number alone.
                                                    if (!seat.section.isNullOrEmpty()) {
                                                        if (!seat.row.isNullOrEmpty()) {
                                                            seatList.add(seat.section + " " + seat.row + " " + seat.number)

                                                        } else {
                                                            seatList.add(seat.number.toString())

                                                        }
                                                    } else if (!seat.row.isNullOrEmpty()) {
                                                        seatList.add(seat.row + " " + seat.number)

                                                    } else {
                                                        seatList.add(seat.number.toString())

                                                    }
                                                }
                                            }

                                        }
                                        // One entry per booking: all of its seats are joined with
                                        // ", " and deduplicated against the other bookings' joined
                                        // strings. Two bookings that both hold only "A 3 12" give
                                        // a single entry.
                                        var temp= seatList.joinToString().toString()
                                        if (!filterList.contains(temp)) {
                                            filterList.add(temp)
                                            i++
                                            val filter = GMFilterOptionListModel.GMFilter(i,  if(temp.isEmpty())getString(R.string.not_available) else temp, false)
                                            filterOptionList.add(filter)
                                        }
                                    }

                                }
                            }
                        }
                        // Stores the field id and its value list in the slot matching this
                        // option's rank among the selected options.
                        when (noOfOptionSelected) {
                            1 -> {
                                filterOption1.selectedType = option.option_id
                                filterOption1.optionList = filterOptionList
                            }
                            2 -> {
                                filterOption2.selectedType = option.option_id
                                filterOption2.optionList = filterOptionList

                            }
                            3 -> {
                                filterOption3.selectedType = option.option_id
                                filterOption3.optionList = filterOptionList
                            }
                            4 -> {
                                filterOption4.selectedType = option.option_id
                                filterOption4.optionList = filterOptionList
                            }
                        }
                    }


                }
                // Written onto the ticket object, so the adapter built below receives the four
                // option models through dataLst.
                item.optionList1 = filterOption1
                item.optionList2 = filterOption2
                item.optionList3 = filterOption3
                item.optionList4 = filterOption4


            }
            // A new adapter is created on every render, with the current list and the live filter
            // model.
            findViewById<RecyclerView>(R.id.rvGuestManifestDetails).adapter = GMTimeSlotCapacityDetailsListAdapter(this, dataLst,gmfilteroptionlistmodel )
        } else {
            // With an empty list, the RecyclerView is hidden and the no-data text is shown; the
            // tickets' option models are left as they were.
            findViewById<RecyclerView>(R.id.rvGuestManifestDetails).visibility=View.GONE

            findViewById<TextView>(R.id.tvNoDataFound).visibility = View.VISIBLE
        }
    }
}
