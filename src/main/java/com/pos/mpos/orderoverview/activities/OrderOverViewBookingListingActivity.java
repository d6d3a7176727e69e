/*
 * Shows the bookings of one order, chosen by an order id and a day flag that arrive in the
 * launching Intent. On creation it reads those extras, sets up the toolbar and list, registers
 * with the shared OrderOverViewHandler, and builds the list from that handler's today or previous
 * booking map. The list is rebuilt on every resume and whenever any of the handler's today or
 * previous order callbacks fires, while the booking callbacks only log or do nothing. Handler
 * registration lasts from onCreate to onDestroy, and TicketManager registration lasts from onStart
 * to onStop.
 */
package com.pos.mpos.orderoverview.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.orderoverview.OrderOverViewHandler;
import com.pos.mpos.orderoverview.adapter.OrderOverviewBookingListAdapter;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewActivityListener;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderOverViewBookingListingActivity extends SuperActivity implements TicketManager.TicketManagerListener, OrderOverViewActivityListener {

    /**
     * Read from the app-wide context when the instance is constructed, before onCreate runs.
     */
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();

    private Toolbar toolbar;
    /**
     * Key searched for in the handler's per-order maps; replaced by the "orderID" extra, which
     * leaves it null if that extra is absent.
     */
    String selectedOrderId = "";
    /**
     * Compared with OrderOverViewHandler.TODAY and YESTERDAY; defaults to 0 when the extra is
     * missing, and any value matching neither leaves the list unbuilt.
     */
    int selectedDay;

    RelativeLayout rlRoot;
    private TextView tvNoBookingFound;
    private RecyclerView rvOrderList;
    private OrderOverviewBookingListAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_order_overview_booking_list, this);
        // Extras must be read before preparedBookingList, and initView must run before it because
        // the list and the empty-state text are used there.
        getIntentData();
        initToolBar();
        initView();
        setColors();
        // Registered for the whole activity lifetime, so order callbacks can rebuild the list even
        // while the activity is stopped.
        OrderOverViewHandler.getInstance().addListener(this);
        preparedBookingList();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        selectedOrderId = intent.getStringExtra("orderID");
        selectedDay = intent.getIntExtra("selectedDay", 0);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the handler no longer
        // calls back into a destroyed activity.
        OrderOverViewHandler.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * A null or empty list shows the "no booking" text; one or more bookings hide it.
     */
    private void setNoRecordFoundUI(ArrayList<BookingOverviewListDataModel> bookingList) {

        if (bookingList != null && bookingList.size() > 0) {
            tvNoBookingFound.setVisibility(View.GONE);
        } else {
            tvNoBookingFound.setVisibility(View.VISIBLE);
        }

    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.booking_overview_header));
        // The Toolbar must be installed as the action bar before getSupportActionBar is used on
        // the next lines.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, which here just finishes the
                // activity.
                onBackPressed();
            }
        });
    }

    private void initView() {
        rlRoot = findViewById(R.id.rlRoot);
        tvNoBookingFound = findViewById(R.id.tvNoBookingFound);
        rvOrderList = findViewById(R.id.rvOrderList);
        linearLayoutManager = new LinearLayoutManager(this);
        rvOrderList.setLayoutManager(linearLayoutManager);
        // The empty-state text takes the theme's primary color, read from this activity's context.
        tvNoBookingFound.setTextColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
    }

    private void setColors() {
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
    }

    /**
     * Builds a fresh adapter on each call instead of updating the old one; an empty result still
     * gets an adapter and shows the empty-state text.
     */
    private void preparedBookingList() {
        if (selectedDay == OrderOverViewHandler.TODAY) {
            // Flattens the today map into the bookings of the selected order only.
            ArrayList<BookingOverviewListDataModel> bookingDataList = getAllBookingsFromMap(OrderOverViewHandler.getInstance().getTodayBookingHashMap());
            if (bookingDataList != null) {
                adapter = new OrderOverviewBookingListAdapter(this, bookingDataList, rlRoot);
                rvOrderList.setAdapter(adapter);
            }
            setNoRecordFoundUI(bookingDataList);

        } else if (selectedDay == OrderOverViewHandler.YESTERDAY) {
            // Same as the today branch, but reads the previous-day map.
            ArrayList<BookingOverviewListDataModel> bookingDataList = getAllBookingsFromMap(OrderOverViewHandler.getInstance().getPreviousBookingHashMap());
            if (bookingDataList != null) {
                adapter = new OrderOverviewBookingListAdapter(this, bookingDataList, rlRoot);
                rvOrderList.setAdapter(adapter);
            }
            setNoRecordFoundUI(bookingDataList);
        }

    }

    /**
     * Scans every outer entry and keeps the order stored under selectedOrderId; if several entries
     * hold that id, the last one in HashMap iteration order wins, and none gives null.
     */
    private OrderOverviewDataModel getAllOrdersFromMap(HashMap<Long, HashMap<String, OrderOverviewDataModel>> map) {
        OrderOverviewDataModel allOrders = null;

        for (HashMap<String, OrderOverviewDataModel> booking : map.values()) {
            if (booking.containsKey(selectedOrderId)) {
                allOrders = booking.get(selectedOrderId);
            }
        }
        return allOrders;
    }

    /**
     * The outer map's values are maps from order id to that order's bookings keyed by String. For
     * id "A" and {1: {"A": {x: b1, y: b2}}, 2: {"B": {...}}}, the result is a new list of b1 and
     * b2 in HashMap order. No match gives an empty list, never null.
     */
    private ArrayList<BookingOverviewListDataModel> getAllBookingsFromMap(HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> map) {
        ArrayList<BookingOverviewListDataModel> allBookings = new ArrayList<>();
        for (HashMap<String, HashMap<String, BookingOverviewListDataModel>> booking : map.values()) {
            if (booking.containsKey(selectedOrderId)) {
                allBookings = new ArrayList<>(booking.get(selectedOrderId).values());
            }
        }
        return allBookings;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first launch onCreate and onResume both build the list, so it is built twice.
        preparedBookingList();
    }

    public void hideSoftKeyboard() {
        // Only a focused view supplies a window token, so nothing happens when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ticket events are only received while the activity is visible; the matching removal is
        // in onStop.
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    /**
     * TICKET MANAGER CALLBACKS
     **/
    @Override
    public void onTicketChanged(Ticket ticket) {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onCategoryChanged(TicketCategory category) {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets sub) {

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDate, Long clusterSlotId) {

    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {

    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {

    }

    @Override
    public void onTranslatedCategory(String lngKey, long id, TicketCategory category) {

    }

    @Override
    public void onTranslatedTicketDetails(String lngKey, long ticketId, long detailsId, Ticket ticket) {
        // Only translations in the default language redraw the rows; the adapter is null until a
        // list has been built.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(lngKey)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAppOffline(View view) {

    }

    @Override
    public void onTodayBookingAdded(BookingOverviewListDataModel bookingData) {
        OrderOverViewHandler.getInstance();
        // Booking-level events only log the today map; the list is refreshed by the order
        // callbacks instead.
        Log.e("##### Added=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayBookingChanged(BookingOverviewListDataModel bookingData) {
        OrderOverViewHandler.getInstance();
        Log.e("##### changed=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayBookingRemoved(BookingOverviewListDataModel bookingData) {
        OrderOverViewHandler.getInstance();
        Log.e("##### removed=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayOrderAdded(OrderOverviewDataModel orderData) {
        // Any today order event rebuilds the whole list from the handler maps, whichever order
        // changed.
        preparedBookingList();
        OrderOverViewHandler.getInstance();
        Log.e("##### Added=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getTodayOrdersHashMap().toString());
    }

    @Override
    public void onTodayOrderChanged(OrderOverviewDataModel orderData) {
        preparedBookingList();
        OrderOverViewHandler.getInstance();
        Log.e("##### changed=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getTodayOrdersHashMap().toString());
    }

    @Override
    public void onTodayOrderRemoved(OrderOverviewDataModel orderData) {
        preparedBookingList();
        OrderOverViewHandler.getInstance();
        Log.e("##### removed=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getTodayOrdersHashMap().toString());
    }

    @Override
    public void onPreviousBookingAdded(BookingOverviewListDataModel bookingData) {

    }

    @Override
    public void onPreviousBookingChanged(BookingOverviewListDataModel bookingData) {

    }

    @Override
    public void onPreviousBookingRemoved(BookingOverviewListDataModel bookingData) {

    }


    @Override
    public void onPreviousOrderAdded(OrderOverviewDataModel orderData) {
        // The rebuild still chooses its map by selectedDay, so a previous-order event reloads the
        // today map when TODAY is selected.
        preparedBookingList();

    }

    @Override
    public void onPreviousOrderChanged(OrderOverviewDataModel orderData) {
        preparedBookingList();

    }

    @Override
    public void onPreviousOrderRemoved(OrderOverviewDataModel orderData) {
        preparedBookingList();

    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings settings) {
        super.onDistributorSettingsLoaded(settings);
        // Redraws the existing rows with the new settings; nothing happens if no adapter exists
        // yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
