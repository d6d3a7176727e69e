/*
 * Shows a list of bookings passed directly in the launching Intent as a serialized ArrayList under
 * "bookingList", using the same layout and toolbar as the per-order booking screen. It has no
 * handler or ticket listeners, so the list shown comes only from that extra. An adapter is built
 * over the list on create and again on every resume, and a distributor-settings reload redraws it.
 */
package com.pos.mpos.orderoverview.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.pos.mpos.orderoverview.adapter.OrderOverviewSearchBookingListAdapter;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

public class OrderOverViewSearchBookingListingActivity extends SuperActivity {

    /**
     * Read from the app-wide context when the instance is constructed, before onCreate runs.
     */
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();

    private Toolbar toolbar;
    private String selectedOrderId = "";
    private int selectedDay;

    private RelativeLayout rlRoot;
    private TextView tvNoBookingFound;
    private RecyclerView rvOrderList;
    private OrderOverviewSearchBookingListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts empty but is replaced in getIntentData; a missing extra makes getSerializableExtra
     * return null, and the adapter then receives null.
     */
    private ArrayList<BookingOverviewListDataModel> bookingList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_order_overview_booking_list, this);
        getIntentData();
        initToolBar();
        initView();
        setColors();
        // getIntentData must run before this call, and initView must too, because the list and
        // root views are passed to the adapter.
        preparedBookingList();
    }

    private void getIntentData() {
        Intent intent = getIntent();
       // Unchecked cast: a different Serializable under this key throws ClassCastException here.
       bookingList =(ArrayList<BookingOverviewListDataModel>) intent.getSerializableExtra("bookingList");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the adapter over the same list object from the Intent, so a resume shows the
        // same data again.
        preparedBookingList();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setNoRecordFoundUI(OrderOverviewDataModel order) {

        // A null order, null ticket list or empty ticket list shows the "no booking" text;
        // otherwise the text is hidden.
        if (order != null && order.getTickets() != null && order.getTickets().size() > 0) {
            tvNoBookingFound.setVisibility(View.GONE);
        } else {
            tvNoBookingFound.setVisibility(View.VISIBLE);
        }

    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.booking_overview_header));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        tvNoBookingFound.setTextColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
    }

    private void setColors() {
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
    }

    private void preparedBookingList() {
        // A new adapter replaces any previous one on each call, with rlRoot passed through to it.
        adapter = new OrderOverviewSearchBookingListAdapter(this, bookingList, rlRoot);
        rvOrderList.setAdapter(adapter);
    }

    @Override
    public void onAppOffline(View view) {

    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings settings) {
        super.onDistributorSettingsLoaded(settings);
        // Redraws the current rows so the new settings take effect; nothing happens before an
        // adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
