/*
 * Shows the current cashier's bookings for today or for the day before, in two tabs. Each tab's
 * list is built from BookingOverViewHandler's cached list for that day plus offline bookings
 * stored in Prefs, then sorted newest first. Firebase loads start when the handler's fetched or
 * concatenated flags, or its stored date, show the cache is stale. The load callbacks and a local
 * broadcast then rebuild the list, mostly through background tasks. Typing or scanning a code
 * filters the shown list locally; with no match and a connection, an API search adds a third tab
 * and pages further results on scroll.
 */
package com.pos.mpos.bookingoverview.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler;
import com.pos.mpos.bookingoverview.SearchBookingOnline;
import com.pos.mpos.bookingoverview.adapter.BookingOverviewListAdapter;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.settings.Prefs;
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
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Several listeners are implemented. SearchBookingOnline delivers API search results
 * (onSuccessSearch, onError). BookingOverviewManagerCallBack reports finished Firebase day loads.
 * CodeScannerListener receives scanned codes, and TicketManagerListener receives ticket and
 * translation changes. selectedTab, PAGE, isDataFromAPI and bookingOverviewListDataModels are
 * shared by all of these paths and by the background tasks.
 */
public class BookingOverViewListingActivity extends SuperActivity implements View.OnClickListener, SearchBookingOnline, UserManager.BookingOverviewManagerCallBack, CodeScannerListener, TicketManager.TicketManagerListener {

    /**
     * Page size sent as "limit" in the search request. Scroll paging also starts only once the
     * list holds at least this many items.
     */
    private static final int START_PAGINATION_COUNT = 10;
    /**
     * API page counter. SearchingData sets it to 1 for the first online page, the scroll listener
     * increments it, and onError steps it back. It returns to 0 whenever a tab's local list is
     * rebuilt. onSuccessSearch replaces the shown list when it is 1 and appends otherwise.
     */
    public int PAGE = 0;
    /**
     * Becomes true only after an API search returns at least one row, and is reset whenever local
     * data is shown again. The scroll listener requests further pages only while it is true.
     */
    public boolean isDataFromAPI = false;
    ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels = new ArrayList<>();
    /**
     * Gate so that reaching the end of the list requests just one page. It is cleared when a page
     * is requested and set again once the end is scrolled back to one item before the last.
     */
    boolean loading = true;
    public TabLayout tabLayout;
    LinearLayoutManager linearLayoutManager;
    FrameLayout mainContainer;
    CardView searchCardView;
    ImageView ivSearch, ivScan;
    /**
     * Latest local search task. It is cancelled on tab change, when new Firebase data arrives and
     * in onDestroy, so an old filter cannot overwrite fresher data.
     */
    SearchingData searchingData;
    private Toolbar toolbar;
    private EditText edSearch;
    private TextView tvNoBookingFound;
    private RecyclerView rvBooking;
    private BookingOverviewListAdapter bookingAdapter;
    /**
     * Holds a string resource id (R.string.today, R.string.yesterday or R.string.tab_search), not
     * a tab index. Every switch in this class keys on these ids, which are also the tab tags.
     */
    private int selectedTab = 0;
    private PreparingYesterdayList preparingYesterdayList;
    private PreparingTodayList preparingTodayList;
    /**
     * True from onPreExecute to onPostExecute of a list-rebuild task. While it is set, the text
     * watcher does not start another rebuild when the search field is cleared.
     */
    private boolean isAsynStart = false;
    /**
     * Set in onResume and cleared in onDestroy. Scanner and Firebase callbacks check it before
     * touching views or starting tasks.
     */
    private boolean isActivityRunning = false;
    /**
     * Read once when the activity is constructed, from the app-wide theme. It is used for the tab
     * indicator and the selected tab text.
     */
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
    private ScannerFragment scannerFragment;

    /**
     * Views, toolbar and tabs must exist before colors are applied and data is loaded.
     * fetchTodayDataFromFirebase runs before setBookingData creates the adapter, so its offline
     * branch relies on the adapter null check and only updates the list and the empty label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);

        ThemeUtil.setContentView(R.layout.activity_booking_overview,this);
        // Static flag on the handler that marks this screen as open; it is cleared again in
        // onDestroy.
        BookingOverViewHandler.isActivityRunning = true;
        // Registers this activity so that finished Firebase loads call
        // onTodayBookingOverViewLoaded or onPreviousBookingOverViewLoaded here.
        UserManager.setBookingOverviewManagerCallBack(this);
        initToolBar();
        initView();
        initTabLayout();
        setColors();
        // May start an asynchronous Firebase load for today. Its result arrives later through
        // onTodayBookingOverViewLoaded, which rebuilds the list.
        fetchTodayDataFromFirebase();
        setTabListener();
        // Shows whatever today data is already cached or stored offline, attaches the adapter and
        // hooks the search field listeners.
        setBookingData();
        // The broadcast action is the same string used as the Prefs key for the stored offline
        // bookings, so both share one resource.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBookingOverviewReceiver, new IntentFilter(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager)));
    }

    /**
     * The receiver is unregistered and both running flags are cleared before the tasks and the
     * pending Firebase loads are cancelled. This keeps callbacks from reaching this activity after
     * it is gone.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBookingOverviewReceiver);
        this.isActivityRunning = false;
        BookingOverViewHandler.isActivityRunning = false;
        super.onDestroy();
        if (searchingData != null) {
            searchingData.cancel(true);
        }
        if (preparingYesterdayList != null) {
            preparingYesterdayList.cancel(true);
        }
        if (preparingTodayList != null) {
            preparingTodayList.cancel(true);
        }
        // Cancels both pending Firebase day loads, since this activity was passed to them as the
        // callback.
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().cancelTodayLoadingAsync();
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().cancelPreviousLoadingAsync();

    }

    /**
     * Rebuilds the current tab's list synchronously on the main thread each time the broadcast
     * arrives, then confirms with a snackbar. When the search tab is selected, no case matches and
     * nothing changes.
     */
    private BroadcastReceiver mBookingOverviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (selectedTab) {
                case R.string.today:
                    // Drops the search tab, if present, so that only Today and Yesterday remain
                    // while local data is shown.
                    clearSearchTabAndReviewTabLayout();
                    isDataFromAPI = false;
                    PAGE = 0;
                    // Resets paging first so the scroll listener stops requesting API pages for a
                    // list that now comes from local data.
                    preparedBookingList(true);
                    if (bookingAdapter != null) {
                        bookingAdapter.setBookingList(bookingOverviewListDataModels);
                    }
                    if (bookingOverviewListDataModels.size() == 0) {
                        tvNoBookingFound.setVisibility(View.VISIBLE);
                    } else {
                        tvNoBookingFound.setVisibility(View.GONE);
                    }
                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();

                    break;
                case R.string.yesterday:
                    clearSearchTabAndReviewTabLayout();
                    isDataFromAPI = false;
                    PAGE = 0;
                    preparedBookingList(false);
                    // Reassigns the value this case already matched, so the selected tab does not
                    // change.
                    selectedTab = R.string.yesterday;
                    if (bookingAdapter != null) {
                        bookingAdapter.setBookingList(bookingOverviewListDataModels);
                    }
                    if (bookingOverviewListDataModels.size() == 0) {
                        tvNoBookingFound.setVisibility(View.VISIBLE);
                    } else {
                        tvNoBookingFound.setVisibility(View.GONE);
                    }
                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * setText fires the text watcher before the blank check below. A non-blank code then starts
     * the local search, which can fall through to an online search when nothing matches.
     */
    @Override
    public void onCodeRetrieved(String pScannedCode, NFCUtil.CodeType pCodeType) {
        if (isActivityRunning) {
            edSearch.setText(pScannedCode);
            if (edSearch.getText().toString().trim().isEmpty()) {
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();

            } else {
                searchingData = new SearchingData();
                searchingData.execute();
            }
        }
    }

    /**
     * Builds today's list before the adapter is created, so the adapter starts with that list. The
     * root view is passed for snackbars. searchFilter is hooked last, once the adapter exists for
     * the watcher's rebuilds.
     */
    private void setBookingData() {
        preparedBookingList(true);
        if (bookingOverviewListDataModels.size() == 0) {
            tvNoBookingFound.setVisibility(View.VISIBLE);
        } else {
            tvNoBookingFound.setVisibility(View.GONE);
        }
        bookingAdapter = new BookingOverviewListAdapter(this, bookingOverviewListDataModels, findViewById(R.id.rlRoot));
        rvBooking.setAdapter(bookingAdapter);
        searchFilter();
    }

    /**
     * Back navigation on the toolbar goes through onBackPressed, so an open scanner is closed
     * before the activity finishes.
     */
    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.booking_overview));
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

    /**
     * Each Today or Yesterday selection cancels all running tasks, hides the keyboard and removes
     * the search tab. It then either starts a Firebase load while showing the current cache, or
     * rebuilds the list from cache in the background.
     */
    private void setTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab pTab) {

                // The tag is the string resource id set in initTabLayout or addSearchTab. The
                // search tab's tag has no case here, so selecting it does not change the list.
                switch ((int) pTab.getTag()) {
                    case R.string.today:

                        if (searchingData != null) {
                            searchingData.cancel(true);
                        }

                        if (preparingYesterdayList != null) {
                            preparingYesterdayList.cancel(true);
                        }

                        if (preparingTodayList != null) {
                            preparingTodayList.cancel(true);
                        }

                        selectedTab = R.string.today;
                        hideSoftKeyboard();
                        clearSearchTabAndReviewTabLayout();

                        boolean isConnected = NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this);

                        // When today's Firebase data is not merged yet and the device is online,
                        // the load starts and the current cache is shown at once; the load
                        // callback rebuilds the list later. Otherwise the field is cleared and the
                        // list is rebuilt off the main thread.
                        if (!BookingOverViewHandler.isTodayDataConcatinated && isConnected) {
                            fetchTodayDataFromFirebase();
                            preparedBookingList(true);
                            if (bookingAdapter != null) {
                                bookingAdapter.setBookingList(bookingOverviewListDataModels);
                            }
                            if (bookingOverviewListDataModels.size() == 0) {
                                tvNoBookingFound.setVisibility(View.VISIBLE);
                            } else {
                                tvNoBookingFound.setVisibility(View.GONE);
                            }
                        } else {
                            // Clearing the text fires the watcher, which may already start a today
                            // rebuild. The task created next then replaces the preparingTodayList
                            // field.
                            edSearch.setText("");
                            preparingTodayList = new PreparingTodayList();
                            preparingTodayList.execute();
                        }

                        break;
                    case R.string.yesterday:

                        if (searchingData != null) {
                            searchingData.cancel(true);
                        }

                        if (preparingYesterdayList != null) {
                            preparingYesterdayList.cancel(true);
                        }

                        if (preparingTodayList != null) {
                            preparingTodayList.cancel(true);
                        }
                        selectedTab = R.string.yesterday;
                        hideSoftKeyboard();
                        clearSearchTabAndReviewTabLayout();
                        boolean isConnectedPreviouDate = NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this);

                        // Yesterday's date is taken in GMT, and the shared ORDER_OVERVIEW
                        // formatter is switched to GMT. For example, at 01:00 on the 10th in a
                        // GMT+2 zone it is 23:00 on the 9th in GMT, so yesterday is the 8th.
                        Calendar calendarBookingOverview = Calendar.getInstance();
                        calendarBookingOverview.setTimeZone(TimeZone.getTimeZone("GMT"));
                        calendarBookingOverview.add(Calendar.DAY_OF_MONTH, -1);
                        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
                        // Same split as the Today case. A not-yet-merged load with a connection
                        // starts the Firebase fetch and shows the current cache immediately.
                        if (!BookingOverViewHandler.isPreviousDataConcatinated && isConnectedPreviouDate) {
                            fetchPreviousDataFromFirebase();
                            preparedBookingList(false);
                            if (bookingAdapter != null) {
                                bookingAdapter.setBookingList(bookingOverviewListDataModels);
                            }
                            if (bookingOverviewListDataModels.size() == 0) {
                                tvNoBookingFound.setVisibility(View.VISIBLE);
                            } else {
                                tvNoBookingFound.setVisibility(View.GONE);
                            }
                        } else {
                            // A differing date means the day has rolled over since yesterday's
                            // cache was filled. Both flags are reset, then the list is reloaded
                            // from Firebase when online, or rebuilt from cache and offline entries
                            // when not. Without a user or with an empty cashier id, nothing is
                            // rebuilt.
                            if (!LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverview.getTime()).equalsIgnoreCase(BookingOverViewHandler.getPreviousDate())) {

                                if (UserManager.getUser() != null) {
                                    if (UserManager.getUser().getCashierId() != null && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {

                                        BookingOverViewHandler.isPreviousFetched = false;
                                        BookingOverViewHandler.isPreviousDataConcatinated = false;
                                        if (isConnectedPreviouDate) {
                                            // The result returns through
                                            // onPreviousBookingOverViewLoaded, which rebuilds the
                                            // list only if Yesterday is still selected.
                                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverview.getTime()), BookingOverViewListingActivity.this, false);
                                        } else {
                                            edSearch.setText("");
                                            preparedBookingList(false);
                                            if (bookingAdapter != null) {
                                                bookingAdapter.setBookingList(bookingOverviewListDataModels);
                                            }
                                            if (bookingOverviewListDataModels.size() == 0) {
                                                tvNoBookingFound.setVisibility(View.VISIBLE);
                                            } else {
                                                tvNoBookingFound.setVisibility(View.GONE);
                                            }
                                        }

                                    }
                                }
                            } else {
                                // The cached data is still for the current yesterday, so the list
                                // is rebuilt from it in the background.
                                edSearch.setText("");
                                preparingYesterdayList = new PreparingYesterdayList();
                                preparingYesterdayList.execute();
                            }
                        }


                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab pTab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab pTab) {

            }
        });
    }

    /**
     * Tags store the same string ids that selectedTab uses. During onCreate it runs before
     * setTabListener, so adding the first tab, which TabLayout selects, triggers no listener. The
     * watcher calls it again after removing all tabs and listeners.
     */
    private void initTabLayout() {
        tabLayout = findViewById(R.id.tab_layout);
        TabLayout.Tab todayTab = tabLayout.newTab();
        todayTab.setText(getString(R.string.today));
        todayTab.setTag(R.string.today);
        selectedTab = R.string.today;
        tabLayout.addTab(todayTab);
        TabLayout.Tab yesterdayTab = tabLayout.newTab();
        yesterdayTab.setText(getString(R.string.yesterday));
        yesterdayTab.setTag(R.string.yesterday);
        tabLayout.addTab(yesterdayTab);
    }

    /**
     * Looks up views and attaches a vertical layout manager. That manager is also read by the
     * scroll listener to find the last visible item.
     */
    private void initView() {
        mainContainer = (FrameLayout) findViewById(R.id.mainContainer);
        searchCardView = findViewById(R.id.searchCardView);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        ivScan = (ImageView) findViewById(R.id.ivScan);
        edSearch = findViewById(R.id.edSearch);
        tvNoBookingFound = findViewById(R.id.tvNoBookingFound);
        rvBooking = findViewById(R.id.rvBooking);
        linearLayoutManager = new LinearLayoutManager(BookingOverViewListingActivity.this);

        rvBooking.setLayoutManager(linearLayoutManager);

        // Both icons route to onClick, which switches on the view id.
        ivSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);

        //color code change
        tvNoBookingFound.setTextColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
    }

    /**
     * The toolbar uses the theme's dark primary color. The tabs use grey text when unselected and
     * the primary color for the indicator and selected text.
     */
    private void setColors() {
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        tabLayout.setSelectedTabIndicatorColor(colorPrimary);
        tabLayout.setTabTextColors(VenueApp.getAppContext().getResources().getColor(R.color.grey_600), colorPrimary);
    }

    /**
     * The passed list is not used. The tab's list is rebuilt from BookingOverViewHandler, and only
     * while Yesterday is selected; otherwise the data waits for the next selection of that tab.
     * Paging is reset and any running search is cancelled first.
     */
    @Override
    public void onPreviousBookingOverViewLoaded(ArrayList<BookingOverviewListDataModel> pBookingOverviewListDataModels) {
        if (selectedTab == R.string.yesterday) {
            isDataFromAPI = false;
            PAGE = 0;
            if (searchingData != null) {
                searchingData.cancel(true);
            }
            // After onDestroy this flag is false, so a late Firebase callback neither starts a
            // task nor touches views.
            if (isActivityRunning) {
                preparingYesterdayList = new PreparingYesterdayList();
                preparingYesterdayList.execute();
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Mirrors the yesterday callback for the Today tab. The passed list is not used, and the
     * rebuild reads BookingOverViewHandler's today list instead.
     */
    @Override
    public void onTodayBookingOverViewLoaded(ArrayList<BookingOverviewListDataModel> pBookingOverviewListDataModels) {
        if (selectedTab == R.string.today) {
            isDataFromAPI = false;
            PAGE = 0;
            if (searchingData != null) {
                searchingData.cancel(true);
            }
            if (isActivityRunning) {
                preparingTodayList = new PreparingTodayList();
                preparingTodayList.execute();
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The watcher reacts only when the field becomes blank: it restores the selected day's local
     * list. On the search tab it rebuilds the tab layout and returns to Today. The editor listener
     * maps the keyboard's search key to the search icon.
     */
    private void searchFilter() {
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                switch (selectedTab) {

                    case R.string.today:
                        if (edSearch.getText().toString().trim().isEmpty()) {
                            isDataFromAPI = false;
                            PAGE = 0;
                            // Skips starting a rebuild while one is already running. A task in
                            // flight will publish its own list in onPostExecute.
                            if (!isAsynStart) {
                                if (preparingTodayList != null) {
                                    preparingTodayList.cancel(true);
                                }
                                preparingTodayList = new PreparingTodayList();
                                preparingTodayList.execute();
                            }
                        }
                        break;

                    case R.string.yesterday:
                        if (edSearch.getText().toString().trim().isEmpty()) {
                            isDataFromAPI = false;
                            PAGE = 0;
                            if (!isAsynStart) {

                                if (preparingYesterdayList != null) {
                                    preparingYesterdayList.cancel(true);
                                }
                                preparingYesterdayList = new PreparingYesterdayList();
                                preparingYesterdayList.execute();
                            }
                        }
                        break;

                    case R.string.tab_search:
                        if (edSearch.getText().toString().trim().isEmpty()) {
                            isDataFromAPI = false;
                            PAGE = 0;
                            // Listeners are removed first so that removing and re-adding tabs and
                            // selecting the first one fire no onTabSelected. The listener is
                            // attached again afterwards, and today's list is shown synchronously.
                            tabLayout.clearOnTabSelectedListeners();
                            tabLayout.removeAllTabs();
                            initTabLayout();
                            tabLayout.getTabAt(0).select();
                            setTabListener();
                            selectedTab = R.string.today;
                            isDataFromAPI = false;
                            PAGE = 0;
                            setTodayData();
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the IME search action and returns true so the keyboard treats it as
                // consumed. Other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ivSearch.callOnClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Replaces the shared list with the selected day's cached bookings plus offline bookings
     * stored for that date whose request belongs to the current cashier, sorted newest first. It
     * runs both on the main thread and in doInBackground, and callers must hand the new list to
     * the adapter to show it.
     */
    private void preparedBookingList(boolean pIsToday) {
        // A fresh list is created on every call rather than clearing the old one, so each caller
        // works with a new reference.
        bookingOverviewListDataModels = new ArrayList<>();

        Calendar calendarBookingOverview = Calendar.getInstance();
        // The offline lookup uses LocaleUtil.getTimeZone(true) to pick the day, while the Firebase
        // dates in this class are taken in GMT.
        calendarBookingOverview.setTimeZone(LocaleUtil.getTimeZone(true));

        if (pIsToday) {
            bookingOverviewListDataModels.addAll(BookingOverViewHandler.getInstance().getTodayBookingOverviewListDataModels());
        } else {
            calendarBookingOverview.add(Calendar.DAY_OF_MONTH, -1);
            bookingOverviewListDataModels.addAll(BookingOverViewHandler.getInstance().getPreviousBookingOverviewListDataModels());
        }

        // The offline handler is read from Prefs on every call; null is returned when nothing has
        // been stored yet, and the offline step is then skipped.
        OfflineBookingOverViewHandler offlineBookingOverViewHandler = Prefs.with(this).getObject(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), OfflineBookingOverViewHandler.class, null);

        // The date is formatted with DEFAULT_DATE_FORMAT and used as the map key. For yesterday
        // the calendar was already moved back one day, so the entries stored under yesterday's
        // date are used.
        if (offlineBookingOverViewHandler != null && offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().containsKey(LocaleUtil.DEFAULT_DATE_FORMAT.format(calendarBookingOverview.getTime()))) {

            ArrayList<BookingOverviewListDataModel> listBookingOverView = offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().get(LocaleUtil.DEFAULT_DATE_FORMAT.format(calendarBookingOverview.getTime()));

            for (BookingOverviewListDataModel bookingOverviewListDataModel : listBookingOverView) {

                // Each offline entry keeps its request as JSON, parsed with Gson to read get_id.
                // Only entries whose get_id equals the current cashier id, ignoring case, are
                // added; other cashiers' entries are skipped.
                String json = bookingOverviewListDataModel.getJsoRequest();
                Gson gson = new Gson();
                RequestModel requestModel = gson.fromJson(json, RequestModel.class);
                if (requestModel.getGet_id().equalsIgnoreCase(UserManager.getUser().getCashierId()))
                    bookingOverviewListDataModels.add(bookingOverviewListDataModel);
            }
        }
        try {
            // Comparing c2 with c1 sorts in descending order, so a 10:00 booking comes before a
            // 09:00 one. An IllegalArgumentException from the sort is caught and the list keeps
            // the order reached so far.
            Collections.sort(bookingOverviewListDataModels, new Comparator<BookingOverviewListDataModel>() {
                public int compare(BookingOverviewListDataModel c1, BookingOverviewListDataModel c2) {
                    return c2.getBookingDateTime(c2.getBooking_date_time()).compareTo(c1.getBookingDateTime(c1.getBooking_date_time()));
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous rebuild of today's list on the caller's thread, followed by an adapter and
     * empty-label refresh.
     */
    private void setTodayData() {
        preparedBookingList(true);
        updateBookingData();

    }

    /**
     * Synchronous rebuild of yesterday's list, followed by the same refresh.
     */
    private void setPreviousData() {
        preparedBookingList(false);
        updateBookingData();
    }

    /**
     * Shows the shared list and toggles the empty label on its size. The adapter null check covers
     * calls made before setBookingData creates it.
     */
    private void updateBookingData() {
        if (bookingAdapter != null) {
            bookingAdapter.setBookingList(bookingOverviewListDataModels);

        }
        if (bookingOverviewListDataModels.size() == 0) {
            tvNoBookingFound.setVisibility(View.VISIBLE);
        } else {
            tvNoBookingFound.setVisibility(View.GONE);
        }
    }


    /**
     * On page 1 the result replaces the shown list even when empty, which clears the local
     * matches; later pages append only non-empty results. For example, 10 rows on page 1 fill the
     * list, add the search tab and enable paging, while 0 rows on page 2 leave everything
     * unchanged.
     */
    @Override
    public void onSuccessSearch(ArrayList<BookingOverviewListDataModel> pBookingOverviewListDataModels) {
        if (bookingAdapter != null && (pBookingOverviewListDataModels.size() > 0 || PAGE == 1)) {
            if (PAGE == 1) {
                bookingAdapter.setBookingList(pBookingOverviewListDataModels);
            } else {
                bookingAdapter.addBookingList(pBookingOverviewListDataModels);
            }
        }
        // An empty first page still adds the search tab and shows the no-booking label.
        // isDataFromAPI keeps its value, so no paging follows.
        if (pBookingOverviewListDataModels.size() == 0) {
            if (PAGE == 1) {
                addSearchTab();
                tvNoBookingFound.setVisibility(View.VISIBLE);
            }
        } else {
            if (PAGE == 1) {
                addSearchTab();
            }
            isDataFromAPI = true;
            tvNoBookingFound.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the page increment made before the failed request. The label is shown only when the
     * counter drops below 1 while the search tab exists. A failed first search (1 to 0) changes
     * nothing visible, because that tab is added only on success.
     */
    @Override
    public void onError() {
        PAGE--;
        if (PAGE < 1 && tabLayout.getTabCount() == 3) {
            tvNoBookingFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the screen as running again. If the selected day's data is already merged, the cached
     * date is compared with the current GMT date. When the day has changed, both days' flags and
     * caches are reset and the selected day is reloaded from Firebase, or rebuilt from offline
     * data when there is no connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityRunning = true;
        BookingOverViewHandler.isActivityRunning = true;
        switch (selectedTab) {
            case R.string.today:
                if (BookingOverViewHandler.isTodayDataConcatinated) {

                    Calendar calendarBookingOverviewToday = Calendar.getInstance();
                    calendarBookingOverviewToday.setTimeZone(TimeZone.getTimeZone("GMT"));
                    LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));

                    // For example, if the screen was last filled on the 9th in GMT and is resumed
                    // after GMT midnight, the formatted date is the 10th. It no longer matches
                    // getTodayDate, so the caches are treated as stale.
                    if (!LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverviewToday.getTime()).equalsIgnoreCase(BookingOverViewHandler.getTodayDate())) {

                        if (UserManager.getUser() != null) {

                            if (UserManager.getUser().getCashierId() != null && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {
                                BookingOverViewHandler.isPreviousFetched = false;
                                BookingOverViewHandler.isPreviousDataConcatinated = false;
                                // Yesterday's cache is emptied as well, since after a day change
                                // it refers to the wrong date.
                                BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());
                                BookingOverViewHandler.isTodayFetched = false;
                                BookingOverViewHandler.isTodayDataConcatinated = false;

                                if (NetworkUtil.getConnectivityStatusString(this)) {
                                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadTodayBookingOverViewListing(UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverviewToday.getTime()), this, false);

                                } else {
                                    // Without a connection the stale today cache is emptied, so
                                    // the rebuilt list holds only matching offline bookings.
                                    BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());
                                    preparedBookingList(true);
                                    if (bookingAdapter != null) {
                                        bookingAdapter.setBookingList(bookingOverviewListDataModels);
                                    }
                                    if (bookingOverviewListDataModels.size() == 0) {
                                        tvNoBookingFound.setVisibility(View.VISIBLE);
                                    } else {
                                        tvNoBookingFound.setVisibility(View.GONE);
                                    }
                                }


                            }
                        }

                    }

                }
                break;

            // Mirrors the Today case for yesterday's date. Here today's cache and flags are reset
            // along with yesterday's.
            case R.string.yesterday:
                if (BookingOverViewHandler.isPreviousDataConcatinated) {

                    Calendar calendarBookingOverview = Calendar.getInstance();
                    calendarBookingOverview.setTimeZone(TimeZone.getTimeZone("GMT"));
                    calendarBookingOverview.add(Calendar.DAY_OF_MONTH, -1);
                    LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));

                    if (!LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverview.getTime()).equalsIgnoreCase(BookingOverViewHandler.getPreviousDate())) {

                        if (UserManager.getUser() != null) {
                            if (UserManager.getUser().getCashierId() != null && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {

                                BookingOverViewHandler.isTodayFetched = false;
                                BookingOverViewHandler.isTodayDataConcatinated = false;
                                BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());
                                BookingOverViewHandler.isPreviousFetched = false;
                                BookingOverViewHandler.isPreviousDataConcatinated = false;
                                if (NetworkUtil.getConnectivityStatusString(this)) {
                                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverview.getTime()), BookingOverViewListingActivity.this, false);
                                } else {
                                    BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());
                                    preparedBookingList(false);
                                    if (bookingAdapter != null) {
                                        bookingAdapter.setBookingList(bookingOverviewListDataModels);
                                    }
                                    if (bookingOverviewListDataModels.size() == 0) {
                                        tvNoBookingFound.setVisibility(View.VISIBLE);
                                    } else {
                                        tvNoBookingFound.setVisibility(View.GONE);
                                    }
                                }
                            }

                        }
                    }
                }
                break;
        }

    }

    /**
     * Search hides the keyboard, then warns on blank text or starts the local search. Scan opens
     * the scanner only when the camera permission is already granted; otherwise the permission
     * request's result opens it.
     */
    @Override
    public void onClick(View pV) {
        switch (pV.getId()) {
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

    /**
     * Shows the container and places a new ScannerFragment in it, reporting codes to this
     * activity. The fragment's own internet check is turned off, and its title and hint reuse the
     * search texts.
     */
    private void openScanner() {
        hideSoftKeyboard();
        mainContainer.setVisibility(View.VISIBLE);
        scannerFragment = new ScannerFragment();
        scannerFragment.setCodeScannerListener(this);
        scannerFragment.setCheckInternetConnection(false);
        scannerFragment.setAlertTitle(getResources().getString(R.string.search));
        scannerFragment.setHint(getResources().getString(R.string.alert_dialog_please_enter_text));

        setFragment(scannerFragment, new Bundle(), false);
    }


    /**
     * Does nothing when no view has focus, since the window token is taken from the focused view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The ticket listener is registered only between onStart and onStop, so translation and ticket
     * callbacks arrive only while the screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
    }

    /**
     * Adds a scroll listener that fetches the next API page when the user scrolls down to the end
     * of at least 10 results from an online search. For example, with 10 items, the first visible
     * at 4 and 6 visible, 4 + 6 = 10 reaches the total and page 2 is requested.
     */
    public void setPagination() {
        rvBooking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isDataFromAPI) {

                    // Only downward scrolls are checked, so scrolling up never triggers a request.
                    if (dy > 0) //check for scroll down
                    {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                        if (totalItemCount >= START_PAGINATION_COUNT) {

                            if (loading) {
                                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                    loading = false;
                                    FirebaseCrashlytics.getInstance().log("6...Last Item Reached... !");
                                    // The counter moves before the request so that
                                    // prepareSearchJSON sends the new page. onError steps it back
                                    // if the request fails.
                                    PAGE++;
                                    if (NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this)) {
                                        ProgressBarDialog progressBarDialog = new ProgressBarDialog(BookingOverViewListingActivity.this);
                                        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_searching_online));
                                        JSONObject searchJSON = prepareSearchJSON();
                                        // Stops when the request body could not be built, for
                                        // example when reading the user throws.
                                        if (searchJSON == null) {
                                            return;
                                        }
                                        ApiHandler apiHandler = new ApiHandler(BookingOverViewListingActivity.this);
                                        apiHandler.provideSearchBookingApi().requestSearch(findViewById(R.id.rlRoot), progressBarDialog, searchJSON, BookingOverViewListingActivity.this);
                                    }
                                }
                            } else {
                                // Reopens the gate once the list end sits one item before the
                                // last. A newly appended page allows another request after the
                                // user scrolls again.
                                if (visibleItemCount + pastVisiblesItems == totalItemCount - 1) {
                                    loading = true;
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds the online search request: cashier id, empty from_date and to_date, limit 10, the
     * page counter as "offset", the untrimmed search text, the user role and the distributor id as
     * "hotel_id". Any exception, such as a missing user or cashier setting, makes it return null.
     * On page 2 it sends offset 2 with limit 10.
     */
    private JSONObject prepareSearchJSON() {

        try {

            Calendar calendar = Calendar.getInstance();
            if (selectedTab == R.string.yesterday) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cashier_id", UserManager.getUser().getCashierId());
            jsonObject.put("from_date", "");
            jsonObject.put("to_date", "");
            jsonObject.put("limit", START_PAGINATION_COUNT);
            jsonObject.put("offset", PAGE);
            jsonObject.put("search", edSearch.getText().toString());
            jsonObject.put("user_role", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            jsonObject.put("hotel_id", UserManager.getUser().getDistributorID());

            return jsonObject;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When today is not fetched yet and the device is online, the Firebase load starts, but only
     * if the user, distributor data, cashier setting and cashier ids exist. Otherwise, if the
     * cached today date differs from the current GMT date, the flags are reset. The data is then
     * reloaded, or, when offline, the cache is emptied and the list rebuilt from offline bookings.
     */
    private void fetchTodayDataFromFirebase() {

        Calendar calendarBookingOverviewToday = Calendar.getInstance();
        calendarBookingOverviewToday.setTimeZone(TimeZone.getTimeZone("GMT"));
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Being not fetched while offline also leads to the else branch, where the date check
        // decides whether the cache is reset.
        if (!BookingOverViewHandler.isTodayFetched && NetworkUtil.getConnectivityStatusString(this)) {
            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null) {
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadTodayBookingOverViewListing(UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverviewToday.getTime()), this, false);
                }

            }
        } else {
            if (!LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverviewToday.getTime()).equalsIgnoreCase(BookingOverViewHandler.getTodayDate())) {
                if (UserManager.getUser() != null) {
                    if (UserManager.getUser().getCashierId() != null && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {
                        BookingOverViewHandler.isTodayFetched = false;
                        BookingOverViewHandler.isTodayDataConcatinated = false;
                        if (NetworkUtil.getConnectivityStatusString(this)) {
                            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null) {
                                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadTodayBookingOverViewListing(UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverviewToday.getTime()), this, false);
                            }
                        } else {
                            BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());
                            preparedBookingList(true);
                            if (bookingAdapter != null) {
                                bookingAdapter.setBookingList(bookingOverviewListDataModels);
                            }
                            if (bookingOverviewListDataModels.size() == 0) {
                                tvNoBookingFound.setVisibility(View.VISIBLE);
                            } else {
                                tvNoBookingFound.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Same flow as the today fetch for the previous GMT day. In addition, the cashier ids list
     * must contain at least one id before a Firebase load is started.
     */
    private void fetchPreviousDataFromFirebase() {


        Calendar calendarBookingOverViewPrevious = Calendar.getInstance();
        calendarBookingOverViewPrevious.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendarBookingOverViewPrevious.add(Calendar.DAY_OF_MONTH, -1);
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (!BookingOverViewHandler.isPreviousFetched && NetworkUtil.getConnectivityStatusString(this)) {
            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {
                // An empty cashier id list skips the load entirely, and no rebuild is done in this
                // branch.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size() > 0) {
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverViewPrevious.getTime()), this, false);
                }
            }
        } else {
            if (!LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverViewPrevious.getTime()).equalsIgnoreCase(BookingOverViewHandler.getPreviousDate())) {
                if (UserManager.getUser() != null) {
                    if (UserManager.getUser().getCashierId() != null && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {
                        BookingOverViewHandler.isPreviousFetched = false;
                        BookingOverViewHandler.isPreviousDataConcatinated = false;
                        if (NetworkUtil.getConnectivityStatusString(this)) {
                            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null && UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size() > 0) {
                                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(), LocaleUtil.ORDER_OVERVIEW.format(calendarBookingOverViewPrevious.getTime()), this, false);
                            }
                        } else {
                            BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());
                            preparedBookingList(false);
                            if (bookingAdapter != null) {
                                bookingAdapter.setBookingList(bookingOverviewListDataModels);
                            }
                            if (bookingOverviewListDataModels.size() == 0) {
                                tvNoBookingFound.setVisibility(View.VISIBLE);
                            } else {
                                tvNoBookingFound.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Adds the search tab at most once, since three tabs mean it already exists, and selects it.
     * Its tag has no case in the tab listener, so the selection does not rebuild the list.
     * selectedTab is set either way so the watcher and the receiver treat the screen as showing
     * search results.
     */
    private void addSearchTab() {
        if (tabLayout.getTabCount() < 3) {
            TabLayout.Tab searchTab = tabLayout.newTab();
            searchTab.setText(getString(R.string.tab_search));
            searchTab.setTag(R.string.tab_search);
            tabLayout.addTab(searchTab);
            tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
        }

        selectedTab = R.string.tab_search;
    }

    /**
     * A count of three means the search tab, always added last, is present, so the last tab is
     * removed.
     */
    private void clearSearchTabAndReviewTabLayout() {

        if (tabLayout.getTabCount() == 3) {
            tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
        }
    }

    /**
     * selectedTab is set to Today before the text is cleared. The watcher fired by setText then
     * takes the Today branch and rebuilds today's list.
     */
    public void setTodayTabAfterGoingToDetail() {
        selectedTab = R.string.today;
        edSearch.setText("");
        hideSoftKeyboard();
        clearSearchTabAndReviewTabLayout();
    }

    /**
     * While the scanner container is visible, back closes it instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (mainContainer.getVisibility() == View.VISIBLE) {
            closeScanner();
        } else {
            finish();
        }
    }

    /**
     * Hides the container and resets the fragment if one was created. It pops the platform
     * fragment back stack only when it has entries.
     */
    private void closeScanner() {
        mainContainer.setVisibility(View.GONE);
        if (scannerFragment != null) scannerFragment.resetValues();
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStackImmediate();
    }

    /**
     * The scanner is closed first, whatever the result. A null code is ignored, and otherwise the
     * code is searched like typed text once the keyboard is hidden.
     */
    @Override
    public void onCodeRetrieved(String pScannedCode) {
        closeScanner();
        if (isActivityRunning) {
            if (pScannedCode != null) {
                edSearch.setText(pScannedCode);
                hideSoftKeyboard();
                if (edSearch.getText().toString().trim().isEmpty()) {
                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();

                } else {
                    searchingData = new SearchingData();
                    searchingData.execute();
                }
            }
        }
    }

    /**
     * Refreshes the rows only for translations in the default language key; other languages are
     * ignored.
     */
    @Override
    public void onTranslatedTicketDetails(String pLangKey, long cId, long tId, Ticket pTicket) {
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(pLangKey)) {
            if (bookingAdapter != null)
                bookingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the last known camera permission state, updated by checkPermission and by the
     * permission result.
     */
    private boolean isGranted;

    /**
     * Returns true only when the camera permission is already granted. Otherwise it starts the
     * request and returns false, and onRequestPermissionsResult opens the scanner if the user
     * grants it.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_camera);
        } else {
            isGranted = true;
        }
        return isGranted;
    }

    /**
     * Request code that links the camera request to its result in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_camera = 2;

    /**
     * An empty result array, as when the request is interrupted, counts as denied, so the scanner
     * stays closed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_camera: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                    openScanner();
                } else {
                    isGranted = false;
                }
            }
        }
    }

    /**
     * Redraws the rows after the base class handles the new distributor settings; the adapter null
     * check covers early calls.
     */
    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        super.onDistributorSettingsLoaded(distributorSettings);
        if (bookingAdapter != null)
            bookingAdapter.notifyDataSetChanged();
    }

    /**
     * These TicketManager callbacks are required by the listener interface and have no effect on
     * this screen.
     */
    @Override
    public void onSubClusterTicketChanged(SubClusterTickets pSubClusterTickets) {
    }

    @Override
    public void onCategoryChanged(TicketCategory pTicketCategory) {
    }

    @Override
    public void onTicketChanged(Ticket pTicket) {
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details pTicketDetails) {
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details pTicketDetails) {
    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> pSlotsPerDates, Long pDate) {
    }

    @Override
    public void onAppOffline(View pRootView) {
    }

    @Override
    public void onAllTicketLoaded() {
    }

    @Override
    public void onTranslatedCategory(String pLangKey, long cId, TicketCategory pCategory) {
    }

    /**
     * Rebuilds today's list off the main thread and publishes it to the adapter and empty label in
     * onPostExecute, on the main thread. isAsynStart brackets the run so the text watcher does not
     * start a second rebuild.
     */
    private class PreparingTodayList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isAsynStart = true;
        }

        @Override
        protected Void doInBackground(Void... value) {
            // preparedBookingList swaps the shared field from the worker thread. onPostExecute
            // reads that field afterwards, not a returned value.
            preparedBookingList(true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (bookingAdapter != null) {
                bookingAdapter.setBookingList(bookingOverviewListDataModels);
            }
            if (bookingOverviewListDataModels.size() == 0) {
                tvNoBookingFound.setVisibility(View.VISIBLE);
            } else {
                tvNoBookingFound.setVisibility(View.GONE);
            }
            isAsynStart = false;
        }


    }

    /**
     * Same as PreparingTodayList but for yesterday's list, sharing the same isAsynStart flag.
     */
    private class PreparingYesterdayList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isAsynStart = true;
        }

        @Override
        protected Void doInBackground(Void... value) {
            preparedBookingList(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (bookingAdapter != null) {
                bookingAdapter.setBookingList(bookingOverviewListDataModels);
            }
            if (bookingOverviewListDataModels.size() == 0) {
                tvNoBookingFound.setVisibility(View.VISIBLE);
            } else {
                tvNoBookingFound.setVisibility(View.GONE);
            }
            isAsynStart = false;
        }


    }

    /**
     * Filters the shown list in the background and displays the matches sorted newest first. When
     * nothing matches, it sets the first API page and searches online if a connection exists and
     * the field is not blank; otherwise it shows a no-internet toast.
     */
    private class SearchingData extends AsyncTask<Void, Void, Void> {

        ArrayList<BookingOverviewListDataModel> listDataModels = new ArrayList<>();
        ProgressBarDialog progressBarDialog;
        String searchText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The text is read and trimmed on the main thread before doInBackground starts, so the
            // filter uses a fixed copy.
            searchText = edSearch.getText().toString().trim();
            progressBarDialog = new ProgressBarDialog(BookingOverViewListingActivity.this);
            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        }

        @Override
        protected Void doInBackground(Void... value) {

            // The order id match is case-sensitive and the name match is not, with nulls treated
            // as empty. For example, "234" matches order id "12345", and "smi" matches the name
            // "SMITH".
            for (int i = 0; i < bookingOverviewListDataModels.size(); i++) {

                String bookingId = bookingOverviewListDataModels.get(i).getOrder_id() != null ? bookingOverviewListDataModels.get(i).getOrder_id() : "";
                String bookingLastName = bookingOverviewListDataModels.get(i).getBooking_name() != null ? bookingOverviewListDataModels.get(i).getBooking_name() : "";
                if (bookingId.contains(searchText) || bookingLastName.toLowerCase().contains(searchText.toLowerCase())) {
                    listDataModels.add(bookingOverviewListDataModels.get(i));
                }
            }
            try {
                Collections.sort(listDataModels, new Comparator<BookingOverviewListDataModel>() {
                    public int compare(BookingOverviewListDataModel c1, BookingOverviewListDataModel c2) {
                        return c2.getBookingDateTime(c2.getBooking_date_time()).compareTo(c1.getBookingDateTime(c1.getBooking_date_time()));
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no matches, the adapter and the label are left as they were until the online
            // result arrives.
            if (bookingAdapter != null && listDataModels.size() > 0) {
                bookingAdapter.setBookingList(listDataModels);
            }
            if (listDataModels.size() != 0) {
                tvNoBookingFound.setVisibility(View.GONE);
            }

            progressBarDialog.dismissDialog();
            if (listDataModels.size() == 0) {
                // Page 1 tells onSuccessSearch to replace the list and add the search tab.
                PAGE = 1;
                // The current field text is checked again here, not searchText. If it was cleared
                // while the task ran, or there is no connection, the toast is shown instead.
                if (NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this) && !edSearch.getText().toString().trim().isEmpty()) {
                    progressBarDialog = new ProgressBarDialog(BookingOverViewListingActivity.this);
                    progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_searching_online));
                    JSONObject searchJSON = prepareSearchJSON();

                    // Returns with no request sent when prepareSearchJSON fails.
                    if (searchJSON == null) {
                        return;
                    }

                    ApiHandler apiHandler = new ApiHandler(BookingOverViewListingActivity.this);
                    apiHandler.provideSearchBookingApi().requestSearch(findViewById(R.id.rlRoot), progressBarDialog, searchJSON, BookingOverViewListingActivity.this);
                } else {
                    Toast.makeText(BookingOverViewListingActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
