/*
 * Shows a cashier's orders for today and yesterday in two tabs, and lets the user search them by
 * typing or scanning a code. The orders come from the OrderOverViewHandler singleton, which this
 * activity asks to load both days and then listens to. Each change event, the local broadcast, a
 * tab switch and onResume all rebuild the list for the selected tab. Today's offline bookings
 * stored in Prefs are grouped into orders and merged into the handler's today map each time the
 * list is rebuilt. A search first scans the handler's booking maps on a background task. If
 * nothing matches and the device is online, it falls back to an online search API, and any results
 * open OrderOverViewSearchBookingListingActivity.
 */
package com.pos.mpos.orderoverview.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler;
import com.pos.mpos.bookingoverview.SearchBookingOnline;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.orderoverview.OrderOverViewHandler;
import com.pos.mpos.orderoverview.adapter.OrderListAdapter;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewActivityListener;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.orderoverview.model.OrderTicketModel;
import com.pos.mpos.orderoverview.model.OrderTicketTypeModel;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class OrderOverViewListingActivity  extends SuperActivity
        implements View.OnClickListener,
        SearchBookingOnline,
        CodeScannerListener, TicketManager.TicketManagerListener,
        OrderOverViewActivityListener {
    /**
     * Sent as the "offset" of the online search request; it starts at 0 and is set to 1 just
     * before the online fallback in SearchingData.onPostExecute.
     */
    public int PAGE=0;
    /**
     * Intent extra key for the result list handed to OrderOverViewSearchBookingListingActivity,
     * used by both the local and the online search paths.
     */
    public static String BOOKING_LIST_TAG="bookingList";
    private TextView tvNoBookingFound;
    private RecyclerView rvOrderList;
    CardView searchCardView;
    public TabLayout tabLayout;
    ImageView ivSearch, ivScan;
    private EditText edSearch;
    private Toolbar toolbar;
    private ScannerFragment scannerFragment;
    FrameLayout mainContainer;
    /**
     * A new SearchingData is created for every search, because an AsyncTask instance can be
     * executed only once.
     */
    SearchingData searchingData;
    LinearLayoutManager linearLayoutManager;
    private OrderListAdapter ordersListAdapter;

    /**
     * Holds the string resource id that is also the tag of the selected tab: today, yesterday or
     * tab_search. It decides which map is rendered and which map the local search scans.
     */
    private int selectedTab = R.string.today;
    /**
     * Set in onResume and cleared only in onDestroy; both scanner callbacks ignore codes while it
     * is false.
     */
    private boolean isActivityRunning = false;
    private boolean isGranted;
    /**
     * Request code that onRequestPermissionsResult matches to know the camera request came from
     * checkPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_camera = 2;
    /**
     * Read once when the activity is constructed, from the application context's theme; used for
     * the tab indicator and the selected tab text.
     */
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors()
            .getColorPrimary();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before the adapter is built, tabs must exist before
        // selectedTab is used, and the adapter must exist before the handler can call back into
        // preparedBookingList. The tab listener is attached last, so the automatic selection of
        // the first added tab does not trigger a reload during setup.
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_order_overview, this);
        initToolBar();
        initView();
        initTabLayout();
        setColors();
        setBookingData();
        OrderOverViewHandler.getInstance().addListener(this);
        fetchTodayDataFromFirebase();
        fetchPreviousDataFromFirebase();
        setTabListener();
        // The action string is the same pref key under which the offline booking handler is
        // stored; the receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBookingOverviewReceiver, new IntentFilter(
                VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager)));
    }


    @Override
    protected void onDestroy() {
        // Detaches from the singleton so the handler stops calling preparedBookingList on a
        // destroyed activity.
        OrderOverViewHandler.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBookingOverviewReceiver);
        isActivityRunning = false;
        super.onDestroy();
    }

    @Override
    public void onCodeRetrieved(final String code, NFCUtil.CodeType codeType) {
        if (isActivityRunning) {
            edSearch.setText(code);
            // The text is trimmed, so a code made only of spaces counts as empty and only shows
            // the prompt.
            if (edSearch.getText().toString().trim().isEmpty()) {
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
            } else {
                searchingData = new SearchingData();
                searchingData.execute();
            }
        }
    }


    /**
     * The adapter starts with an empty list in TODAY mode and is filled right away by
     * preparedBookingList. searchFilter then makes the keyboard's search key act like the search
     * button.
     */
    private void setBookingData() {
        ArrayList<OrderOverviewDataModel> bookingList = new ArrayList<>();
        ordersListAdapter = new OrderListAdapter(this, bookingList, findViewById(R.id.rlRoot), OrderOverViewHandler.TODAY);
        rvOrderList.setAdapter(ordersListAdapter);
        preparedBookingList(true);
        searchFilter();
    }

    /**
     * Compares the size of the outer map, which is keyed by cashier id, with zero. With the search
     * tab selected, neither branch runs and the label keeps its last visibility.
     */
    private void setNoRecordFoundUI() {
        if (selectedTab == R.string.today) {
            if (OrderOverViewHandler.getInstance().getTodayOrdersHashMap().size() == 0) {
                tvNoBookingFound.setVisibility(View.VISIBLE);
            } else {
                tvNoBookingFound.setVisibility(View.GONE);
            }
        } else if (selectedTab == R.string.yesterday) {
            if (OrderOverViewHandler.getInstance().getPreviousOrdersHashMap().size() == 0) {
                tvNoBookingFound.setVisibility(View.VISIBLE);
            } else {
                tvNoBookingFound.setVisibility(View.GONE);
            }
        }
    }


    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.booking_overview));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Back navigation goes through onBackPressed, so an open scanner is closed before the
        // activity is finished.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are identified by the resource id stored as their tag. The search tab's
                // tab_search tag matches no case, so selecting it changes nothing here.
                switch ((Integer) tab.getTag()) {
                    case R.string.today:
                        selectedTab = R.string.today;
                        hideSoftKeyboard();
                        // Switching to a day tab removes the search tab, rebuilds that day's list
                        // and then clears the search text.
                        clearSearchTabAndReviewTabLayout();
                        preparedBookingList(true);
                        edSearch.setText("");
                        break;
                    case R.string.yesterday:
                        selectedTab = R.string.yesterday;
                        hideSoftKeyboard();
                        clearSearchTabAndReviewTabLayout();
                        preparedBookingList(true);
                        edSearch.setText("");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tags rather than positions identify the tabs, so appending or removing the optional
        // third search tab does not change what the first two mean.
        TabLayout.Tab todayTab = tabLayout.newTab();
        todayTab.setText(getString(R.string.today));
        todayTab.setTag(R.string.today);
        selectedTab = R.string.today;
        tabLayout.addTab(todayTab);
        TabLayout.Tab previousTab = tabLayout.newTab();
        previousTab.setText(getString(R.string.yesterday));
        previousTab.setTag(R.string.yesterday);
        tabLayout.addTab(previousTab);
    }

    private void initView() {
        mainContainer = findViewById(R.id.mainContainer);
        searchCardView = findViewById(R.id.searchCardView);
        ivSearch = findViewById(R.id.ivSearch);
        ivScan = findViewById(R.id.ivScan);
        edSearch = findViewById(R.id.edSearch);
        tvNoBookingFound = findViewById(R.id.tvNoBookingFound);
        rvOrderList = findViewById(R.id.rvOrderList);
        linearLayoutManager = new LinearLayoutManager(this);
        rvOrderList.setLayoutManager(linearLayoutManager);
        ivSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        tvNoBookingFound.setTextColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());

    }

    private void setColors() {
        // The toolbar uses the dark primary color from the custom theme; the tabs use colorPrimary
        // for the indicator and selected text, and grey for unselected text.
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        tabLayout.setSelectedTabIndicatorColor(colorPrimary);
        tabLayout.setTabTextColors(VenueApp.getAppContext().getResources().getColor(R.color.grey_600), colorPrimary);
    }

    private BroadcastReceiver mBookingOverviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the visible day and shows an "updated" snackbar. When the search tab is
            // selected, no case matches and the broadcast is ignored.
            switch (selectedTab) {
                case R.string.today:
                    clearSearchTabAndReviewTabLayout();
                    preparedBookingList(true);
                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
                    break;
                case R.string.yesterday:
                    clearSearchTabAndReviewTabLayout();
                    preparedBookingList(false);
                    selectedTab = R.string.yesterday;
                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    private void searchFilter() {
        // The keyboard's search action is forwarded to the search icon's click, so both paths
        // share the empty-text check. Returning true consumes the action; any other action falls
        // through to the default handling.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ivSearch.callOnClick();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Merges today's offline bookings into the handler, then renders the selected tab's orders
     * newest id first. Bookings saved under today's date key are grouped by order id into
     * OrderOverviewDataModel objects. Each booking becomes one ticket keyed by ticket id, with its
     * types keyed by tps id. This runs on every rebuild, so the same offline bookings are handed
     * to the handler again each time.
     */
    private void preparedBookingList(boolean isBooking) {

        // Merge today's offline bookings stored in prefs into today's orders
        OfflineBookingOverViewHandler handler = Prefs.with(OrderOverViewListingActivity.this).getObject(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), OfflineBookingOverViewHandler.class, null);
        if (handler != null) {
            // The date key is formatted with DEFAULT_DATE_FORMAT. The GMT zone that getTodayDate
            // applies is set only on ORDER_OVERVIEW, not on this formatter.
            if (handler.getStringBookingOverviewListDataModelHashMap().containsKey(LocaleUtil.DEFAULT_DATE_FORMAT.format(getTodayDate().getTime()))) {
                ArrayList<BookingOverviewListDataModel> bookingList = handler.getStringBookingOverviewListDataModelHashMap().get(LocaleUtil.DEFAULT_DATE_FORMAT.format(getTodayDate().getTime()));
                HashMap<String, OrderOverviewDataModel> orderOverviewDataModelHashMap = new HashMap<>();
                for (BookingOverviewListDataModel bookingOverviewListDataModel : bookingList) {
                    // A second booking with an order id already seen adds its ticket to that
                    // order. For example, bookings (A, ticket 5) and (A, ticket 7) give one order
                    // A with two tickets, while two bookings (A, ticket 5) leave one ticket, and
                    // the later booking wins.
                    if (orderOverviewDataModelHashMap.containsKey(bookingOverviewListDataModel.getOrder_id())) {
                        OrderOverviewDataModel orderOverviewDataModel = orderOverviewDataModelHashMap.get(bookingOverviewListDataModel.getOrder_id());
                        HashMap<String, OrderTicketModel> orderTicketModelHashMap = orderOverviewDataModel.getTickets();
                        OrderTicketModel orderTicketModel = new OrderTicketModel();
                        orderTicketModel.setMuseum_id(bookingOverviewListDataModel.getMuseum_id());
                        orderTicketModel.setMuseum_name(bookingOverviewListDataModel.getMuseum());
                        orderTicketModel.setTicket_id(bookingOverviewListDataModel.getTicket_id());
                        orderTicketModel.setTitle(bookingOverviewListDataModel.getTicket_title());
                        HashMap<String, OrderTicketTypeModel> orderTicketTypeModelHashMap = new HashMap<>();
                        for (Booking.BookingType.BookingDetails bookingDetails : bookingOverviewListDataModel.getBookingDetails()) {
                            OrderTicketTypeModel orderTicketTypeModel = new OrderTicketTypeModel();
                            orderTicketTypeModel.setAge_group(bookingDetails.getAge_range());
                            orderTicketTypeModel.setQuantity(bookingDetails.getCount());
                            orderTicketTypeModel.setTps_id(bookingDetails.getTps_id());
                            orderTicketTypeModel.setType(Ticket.getTicketTypeTextShortened(bookingDetails.getTicketType(), bookingDetails.getTicket_type_label()));
                            // Ticket types are keyed by the tps id as text, so two details with
                            // the same tps id keep only the last one.
                            orderTicketTypeModelHashMap.put(String.valueOf(bookingDetails.getTps_id()), orderTicketTypeModel);
                        }
                        orderTicketModel.setTypes(orderTicketTypeModelHashMap);
                        orderTicketModelHashMap.put(String.valueOf(bookingOverviewListDataModel.getTicket_id()), orderTicketModel);
                        orderOverviewDataModel.setTickets(orderTicketModelHashMap);
                        orderOverviewDataModel.setOffline(true);
                        orderOverviewDataModelHashMap.put(bookingOverviewListDataModel.getOrder_id(), orderOverviewDataModel);
                    } else {
                        // A new order takes its header fields (id, date, email, name, payment
                        // method, status) from the first booking seen with that order id.
                        OrderOverviewDataModel orderOverviewDataModel = new OrderOverviewDataModel();
                        orderOverviewDataModel.setOrderId(bookingOverviewListDataModel.getOrder_id());
                        orderOverviewDataModel.setBooking_date_time(bookingOverviewListDataModel.getBooking_date_time());
                        orderOverviewDataModel.setBooking_email(bookingOverviewListDataModel.getBooking_email());
                        orderOverviewDataModel.setBooking_name(bookingOverviewListDataModel.getBooking_name());
                        orderOverviewDataModel.setPayment_method(bookingOverviewListDataModel.getPayment_method());
                        orderOverviewDataModel.setStatus(bookingOverviewListDataModel.getStatus());
                        OrderTicketModel orderTicketModel = new OrderTicketModel();
                        orderTicketModel.setMuseum_id(bookingOverviewListDataModel.getMuseum_id());
                        orderTicketModel.setMuseum_name(bookingOverviewListDataModel.getMuseum());
                        orderTicketModel.setTicket_id(bookingOverviewListDataModel.getTicket_id());
                        orderTicketModel.setTitle(bookingOverviewListDataModel.getTicket_title());
                        HashMap<String, OrderTicketTypeModel> orderTicketTypeModelHashMap = new HashMap<>();
                        for (Booking.BookingType.BookingDetails bookingDetails : bookingOverviewListDataModel.getBookingDetails()) {
                            OrderTicketTypeModel orderTicketTypeModel = new OrderTicketTypeModel();
                            orderTicketTypeModel.setAge_group(bookingDetails.getAge_range());
                            orderTicketTypeModel.setQuantity(bookingDetails.getCount());
                            orderTicketTypeModel.setTps_id(bookingDetails.getTps_id());
                            orderTicketTypeModel.setType(Ticket.getTicketTypeTextShortened(bookingDetails.getTicketType(), bookingDetails.getTicket_type_label()));
                            orderTicketTypeModelHashMap.put(String.valueOf(bookingDetails.getTps_id()), orderTicketTypeModel);
                        }
                        orderTicketModel.setTypes(orderTicketTypeModelHashMap);
                        // Marks the order as coming from offline storage.
                        orderOverviewDataModel.setOffline(true);
                        // Needs a freshly created model to return a tickets map and the booking to
                        // carry a non-null ticket id, since put and toString are called on them
                        // directly.
                        orderOverviewDataModel.getTickets().put(orderTicketModel.getTicket_id().toString(), orderTicketModel);
                        orderOverviewDataModelHashMap.put(bookingOverviewListDataModel.getOrder_id(), orderOverviewDataModel);
                    }
                }
                for (OrderOverviewDataModel orderOverviewDataModel : orderOverviewDataModelHashMap.values()) {
                    // Each grouped order is handed to the handler under the logged-in cashier's id
                    // parsed as a long. A non-numeric cashier id throws NumberFormatException
                    // here.
                    OrderOverViewHandler.getInstance().addOrderTodayOrderHashMap(Long.parseLong(UserManager.getUser().getCashierId()), orderOverviewDataModel);
                }
            }
        }
        // Runs after the merge, so merged offline orders count toward hiding the "no booking"
        // label.
        setNoRecordFoundUI();
        // Only the day tabs render. With the search tab selected, the adapter keeps its current
        // list.
        if (selectedTab == R.string.today) {
            HashMap<Long, HashMap<String, OrderOverviewDataModel>> todayOrderHashmap = OrderOverViewHandler.getInstance().getTodayOrdersHashMap();
            ArrayList<OrderOverviewDataModel> orderOverviewDataModelArrayList = getAllOrdersFromMap(todayOrderHashmap);
            ordersListAdapter.setOrderList(sortList(orderOverviewDataModelArrayList), OrderOverViewHandler.TODAY);
        } else if (selectedTab == R.string.yesterday) {
            HashMap<Long, HashMap<String, OrderOverviewDataModel>> previousOrderHashmap = OrderOverViewHandler.getInstance().getPreviousOrdersHashMap();
            ArrayList<OrderOverviewDataModel> orderOverviewDataModelArrayList = getAllOrdersFromMap(previousOrderHashmap);
            ordersListAdapter.setOrderList(sortList(orderOverviewDataModelArrayList), OrderOverViewHandler.YESTERDAY);
        }
    }

    /**
     * Flattens the cashier-id → order-id → order map into one list. HashMap iteration order is
     * unspecified, which is why the result is always passed through sortList.
     */
    private ArrayList<OrderOverviewDataModel> getAllOrdersFromMap(HashMap<Long, HashMap<String, OrderOverviewDataModel>> ordersHashMap) {
        ArrayList<OrderOverviewDataModel> orderOverviewDataModelArrayList = new ArrayList<>();
        for (HashMap<String, OrderOverviewDataModel> orderOverviewDataModelHashMap : ordersHashMap.values()) {
            for (OrderOverviewDataModel orderOverViewModel : orderOverviewDataModelHashMap.values()) {
                orderOverviewDataModelArrayList.add(orderOverViewModel);
            }
        }
        return orderOverviewDataModelArrayList;
    }

    /**
     * Sorts in place in descending order of order id by comparing o2 with o1, and returns the same
     * list object. Orders with a null id would make the comparison fail.
     */
    private ArrayList<OrderOverviewDataModel> sortList(ArrayList<OrderOverviewDataModel> listOfOrders) {
        Collections.sort(listOfOrders, new Comparator<OrderOverviewDataModel>() {
            @Override
            public int compare(OrderOverviewDataModel o1, OrderOverviewDataModel o2) {
                return o2.getOrderId().compareTo(o1.getOrderId());
            }
        });
        return listOfOrders;
    }

    @Override
    public void onSuccessSearch(ArrayList<BookingOverviewListDataModel> bookingList) {
        Log.e("CALLED=", "onSuccessSearch");
        Log.e("CALLED=", String.valueOf(bookingList));
        if (bookingList != null && bookingList.size() > 0) {
            Intent iRedirectToSearchListing = new Intent(this, OrderOverViewSearchBookingListingActivity.class);
            iRedirectToSearchListing.putExtra(BOOKING_LIST_TAG, bookingList);
            startActivity(iRedirectToSearchListing);
        } else {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.no_data_found), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError() {
        Log.e("CALLED=", "onError");
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityRunning = true;
        if (selectedTab == R.string.today) {
            preparedBookingList(true);
        } else if (selectedTab == R.string.yesterday) {
            preparedBookingList(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Search validates the trimmed text before starting a local search. Scan opens the scanner
        // at once only when camera permission is already held; otherwise the scanner opens from
        // onRequestPermissionsResult after the user grants it.
        switch (v.getId()) {
            case R.id.ivSearch:
                hideSoftKeyboard();
                if (edSearch.getText().toString().trim().isEmpty()) {
                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
                } else {
                    searchingData = new SearchingData();
                    searchingData.execute();
                }
                break;
            case R.id.ivScan:
                if (checkPermission()) {
                    openScanner();
                }
                break;
        }
    }

    private void openScanner() {
        // Shows the overlay container and adds a fresh ScannerFragment that reports codes back to
        // this activity's onCodeRetrieved. The search text and hint are reused as the fragment's
        // title and hint.
        hideSoftKeyboard();
        mainContainer.setVisibility(View.VISIBLE);
        scannerFragment = new ScannerFragment();
        scannerFragment.setCodeScannerListener(this);
        scannerFragment.setCheckInternetConnection(false);
        scannerFragment.setAlertTitle(getResources().getString(R.string.search));
        scannerFragment.setHint(getResources().getString(R.string.alert_dialog_please_enter_text));
        setFragment(scannerFragment, new Bundle(), false);
    }

    public void hideSoftKeyboard() {
        // hideSoftInputFromWindow needs a window token, taken from the focused view; with nothing
        // focused this does nothing.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        // The TicketManager listener is held only between onStart and onStop, so translation and
        // ticket callbacks reach this activity only while it is started.
        super.onStart();
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
    }

    public void setPagination() {
        rvOrderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rvOrderList, int dx, int dy) {
            }
        });
    }

    /**
     * Builds the body for the online search, asking for 10 results at offset PAGE for the current
     * cashier, role and distributor. The search text is sent untrimmed. Any exception, such as a
     * missing user or cashier setting, makes it return null, and the caller then closes its dialog
     * and stops.
     */
    private JSONObject prepareSearchJSON() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cashier_id", UserManager.getUser().getCashierId());
            jsonObject.put("from_date", "");
            jsonObject.put("to_date", "");
            jsonObject.put("limit", 10);
            jsonObject.put("offset", PAGE);
            jsonObject.put("search", edSearch.getText().toString());
            jsonObject.put("user_role", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            jsonObject.put("hotel_id", UserManager.getUser().getDistributorID());
            return jsonObject;

        } catch (Exception e) {
        }
        return null;
    }


    private void fetchTodayDataFromFirebase() {
        // Loads today's listing only when there is a user with a non-empty cashier id and a
        // cashier-id list. The date is today's date in GMT as formatted by ORDER_OVERVIEW, and
        // this activity is passed as the callback.
        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getCashierSetting() != null
                    && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null) {
                OrderOverViewHandler.getInstance().loadTodayListing(UserManager.getUser().getDistributorID(),
                        UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(getTodayDate().getTime()), OrderOverViewListingActivity.this);
            }
        }
    }

    private void fetchPreviousDataFromFirebase() {
        // Same guards as today's load, but the cashier-id list must also be non-empty.
        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {
            // The two static flags on BookingOverViewHandler are reset before every previous-day
            // load.
            BookingOverViewHandler.isPreviousFetched = false;
            BookingOverViewHandler.isPreviousDataConcatinated = false;
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getCashierSetting() != null
                    && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null
                    && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size() > 0) {
                // Yesterday is the current instant minus one calendar day in GMT. For example, at
                // 00:30 local time in a zone two hours ahead of GMT, the GMT time is still 22:30
                // of the day before, so "today" is that GMT date and "yesterday" is one day
                // earlier.
                OrderOverViewHandler.getInstance().loadPreviousListing(UserManager.getUser().getDistributorID(),
                        UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(getYesterdayDate().getTime()), OrderOverViewListingActivity.this);
            }
        }
    }

    private void addSearchTab() {
        // Adds the search tab only while just the two day tabs exist, and selects it. Selecting it
        // fires onTabSelected with tag tab_search, which matches no case.
        if (tabLayout.getTabCount() < 3) {
            TabLayout.Tab searchTab = tabLayout.newTab();
            searchTab.setText(getString(R.string.tab_search));
            searchTab.setTag(R.string.tab_search);
            tabLayout.addTab(searchTab);
            tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
        }
        selectedTab = R.string.tab_search;
    }

    private void clearSearchTabAndReviewTabLayout() {
        // The search tab is always appended last, so with exactly three tabs the last one is the
        // search tab.
        if (tabLayout.getTabCount() == 3) {
            tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
        }
    }


    /**
     * Runs the local search. onPreExecute, on the UI thread, captures the trimmed text and shows a
     * progress dialog. doInBackground scans the selected day's booking maps. onPostExecute either
     * opens the result listing or falls back to the online search.
     */
    private class SearchingData extends AsyncTask<Void, Void, ArrayList<BookingOverviewListDataModel>> {
        ArrayList<BookingOverviewListDataModel> bookingList = new ArrayList<>();
        String searchText;
        ProgressBarDialog progressBarDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchText = edSearch.getText().toString().trim();
            progressBarDialog = new ProgressBarDialog(OrderOverViewListingActivity.this);
            progressBarDialog.showLoadingDialogFull(null,
                    getString(R.string.progress_dialog_please_wait));
        }

        @Override
        protected ArrayList<BookingOverviewListDataModel> doInBackground(Void... voids) {
            // With the search tab selected, neither branch runs and the empty list created with
            // the task is returned, which leads to the online fallback.
            if (selectedTab == R.string.today) {
                bookingList = prepareSearchData(OrderOverViewHandler.getInstance().getTodayBookingHashMap());
            } else if (selectedTab == R.string.yesterday) {
                bookingList = prepareSearchData(OrderOverViewHandler.getInstance().getPreviousBookingHashMap());
            }
            return bookingList;
        }

        /**
         * Walks the three-level booking map. A booking matches when its order id contains the
         * search text (case-sensitive substring) or any comma-separated pass contains it. For
         * example, passes "P1,P22" with text "22" match on the second pass; the break keeps the
         * booking from being added twice. Order id and passes must be non-null.
         */
        private ArrayList<BookingOverviewListDataModel> prepareSearchData(HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> initialHashMap) {
            ArrayList<BookingOverviewListDataModel> bookingList = new ArrayList<>();
            for (HashMap<String, HashMap<String, BookingOverviewListDataModel>> outerHashMap : initialHashMap.values()) {
                for (HashMap<String, BookingOverviewListDataModel> innerHashMap : outerHashMap.values()) {
                    for (BookingOverviewListDataModel bookingOverviewListDataModel : innerHashMap.values()) {
                        if (bookingOverviewListDataModel.getOrder_id().contains(searchText)) {
                            bookingList.add(bookingOverviewListDataModel);
                        } else {
                            String[] passesArray = bookingOverviewListDataModel.getPasses().split(",");
                            for (String passes : passesArray) {
                                if (passes.contains(searchText)) {
                                    bookingList.add(bookingOverviewListDataModel);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            try {
                // Orders the matches newest first by parsed booking date and time. If the sort
                // throws IllegalArgumentException, for example when TimSort detects an
                // inconsistent comparator, the exception is printed and the list is returned in
                // whatever order the sort left it.
                Collections.sort(bookingList, new Comparator<BookingOverviewListDataModel>() {
                    @Override
                    public int compare(BookingOverviewListDataModel s1, BookingOverviewListDataModel s2) {
                        return s2.getBookingDateTime(s2.getBooking_date_time()).compareTo(s1.getBookingDateTime(s1.getBooking_date_time()));
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }


            return bookingList;
        }

        @Override
        protected void onPostExecute(ArrayList<BookingOverviewListDataModel> bookingList) {
            super.onPostExecute(bookingList);

            // The local-search dialog is closed before the online dialog may be shown, so two
            // dialogs never overlap.
            progressBarDialog.dismissDialog();
            if (bookingList.size() == 0) {
                PAGE = 1;
                // The fallback runs only when connected and the box is still not empty. If either
                // condition fails, the no-internet toast is shown.
                if (NetworkUtil.getConnectivityStatusString(OrderOverViewListingActivity.this)
                        && !edSearch.getText().toString().trim().isEmpty()) {
                    progressBarDialog = new ProgressBarDialog(OrderOverViewListingActivity.this);
                    progressBarDialog.showLoadingDialogFull(null,
                            getString(R.string.progress_dialog_searching_online));
                    JSONObject jsonObject = prepareSearchJSON();
                    if (jsonObject == null) {
                        progressBarDialog.dismissDialog();
                        return;
                    }
                    // The online dialog and this activity are passed along, so the result arrives
                    // in onSuccessSearch or onError.
                    new ApiHandler(OrderOverViewListingActivity.this)
                            .provideSearchBookingApi()
                            .requestSearch(findViewById(R.id.rlRoot), progressBarDialog, jsonObject, OrderOverViewListingActivity.this);
                } else {
                    Toast.makeText(OrderOverViewListingActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
            } else if (bookingList.size() > 0) {
                Intent iRedirectToSearchListing = new Intent(OrderOverViewListingActivity.this, OrderOverViewSearchBookingListingActivity.class);
                iRedirectToSearchListing.putExtra(BOOKING_LIST_TAG, bookingList);
                startActivity(iRedirectToSearchListing);
            }
        }


    }

    @Override
    public void onBackPressed() {
        // The first back press closes the scanner overlay; only a back press with the overlay
        // hidden finishes the activity.
        if (mainContainer.getVisibility() == View.VISIBLE) {
            closeScanner();
        } else {
            finish();
        }
    }

    private void closeScanner() {
        // Hides the overlay, resets the fragment if one was created, and pops one back-stack entry
        // only when there is one.
        mainContainer.setVisibility(View.GONE);
        if (scannerFragment != null)
            scannerFragment.resetValues();
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onCodeRetrieved(final String code) {
        // The scanner is closed before the checks, so the overlay goes away even when the activity
        // is not running or the code is null. A usable code then follows the same path as the
        // search button.
        closeScanner();
        if (isActivityRunning && code != null) {
            edSearch.setText(code);
            hideSoftKeyboard();
            if (edSearch.getText().toString().trim().isEmpty()) {
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
            } else {
                searchingData = new SearchingData();
                searchingData.execute();
            }
        }
    }

    @Override
    public void onTicketChanged(Ticket ticket) {

    }

    @Override
    public void onAppOffline(View networkDetectorView) {

    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {

    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {

    }

    @Override
    public void onTranslatedCategory(String languageKey, long categoryId, TicketCategory category) {

    }

    @Override
    public void onTranslatedTicketDetails(String languageKey, long categoryId, long ticketId, Ticket details) {
        // Only a translation into the default language re-binds the rows.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(languageKey)) {
            if (ordersListAdapter != null) {
                ordersListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCategoryChanged(TicketCategory category) {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDate, Long ticketId) {

    }

    /**
     * Previous-day booking events are ignored, and today's booking events only log the map; the
     * order events below drive the list.
     */
    @Override
    public void onPreviousBookingAdded(BookingOverviewListDataModel bookingOverviewListDataModel) {
    }

    @Override
    public void onPreviousBookingChanged(BookingOverviewListDataModel bookingOverviewListDataModel) {

    }

    @Override
    public void onPreviousBookingRemoved(BookingOverviewListDataModel bookingOverviewListDataModel) {

    }

    @Override
    public void onTodayBookingAdded(BookingOverviewListDataModel bookingOverviewListDataModel) {
        Log.e("##### Added=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getInstance().getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayBookingChanged(BookingOverviewListDataModel bookingOverviewListDataModel) {
        Log.e("##### changed=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getInstance().getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayBookingRemoved(BookingOverviewListDataModel bookingOverviewListDataModel) {
        Log.e("##### removed=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getInstance().getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayOrderAdded(OrderOverviewDataModel orderOverviewDataModel) {
        // Every order event rebuilds the list of whichever day tab is selected, so an event for
        // either day also refreshes the tab on screen.
        preparedBookingList(true);
        Log.e("##### Added=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getInstance().getTodayOrdersHashMap().toString());
    }

    @Override
    public void onTodayOrderChanged(OrderOverviewDataModel orderOverviewDataModel) {

        preparedBookingList(true);
        Log.e("##### changed=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getInstance().getTodayOrdersHashMap().toString());
    }

    @Override
    public void onTodayOrderRemoved(OrderOverviewDataModel orderOverviewDataModel) {
        preparedBookingList(true);
        Log.e("##### removed=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getInstance().getTodayOrdersHashMap().toString());

    }

    @Override
    public void onPreviousOrderAdded(OrderOverviewDataModel orderOverviewDataModel) {
        // As with today's events, the rebuild renders from selectedTab, so an open yesterday tab
        // shows the change.
        preparedBookingList(true);
    }

    @Override
    public void onPreviousOrderChanged(OrderOverviewDataModel orderOverviewDataModel) {
        preparedBookingList(true);
    }

    @Override
    public void onPreviousOrderRemoved(OrderOverviewDataModel orderOverviewDataModel) {
        preparedBookingList(true);
    }

    public boolean checkPermission() {
        // Returns true only when the permission is already granted. Otherwise it starts the system
        // request and returns false, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_camera);
        } else {
            isGranted = true;
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_camera:
                // An empty result array, as when the request is interrupted, counts as denied. A
                // grant opens the scanner directly without another tap.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                    openScanner();
                } else {
                    isGranted = false;
                }
                break;
        }
    }


    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        // Distributor settings affect how rows are drawn, so the adapter re-binds once they load.
        super.onDistributorSettingsLoaded(distributorSettings);
        if (ordersListAdapter != null) {
            ordersListAdapter.notifyDataSetChanged();
        }
    }

    private Calendar getTodayDate() {
        // Returns the current instant in a GMT calendar. It also sets the shared ORDER_OVERVIEW
        // formatter to GMT. In ORDER_OVERVIEW.format(getTodayDate().getTime()) the argument is
        // evaluated before format runs, so the zone is already GMT when formatting.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        return calendar;
    }

    private Calendar getYesterdayDate() {
        // Same as getTodayDate, then steps back one calendar day in GMT.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.add(Calendar.DATE, -1);
        return calendar;
    }
}
