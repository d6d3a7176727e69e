/*
 * Shows the shared cart held by TicketManager, keeps its totals and cashier discount up to date,
 * and lets the user remove, undo, edit and pay for bookings. A swipe or an undo first calls the
 * server where the ticket needs it: third-party tickets use their reserve and cancel calls,
 * barcode passes use the barcode API, and online limited-capacity tickets use the reserve capacity
 * API. An AsyncTask then changes the cart map and the cached slot counts through updateBooking off
 * the UI thread, and rebuilds the adapter on the UI thread. The cashier discount lives on the cart
 * object, and its temp fields carry the discount across the removal of the last booking so an undo
 * can bring it back. Payment tabs are rebuilt on every connection change. A tap runs
 * checkValidCartorNot, which prunes empty bookings before perFormPaymentAction starts the payment
 * that matches the tab's int tag.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.api.BarCodeApi;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import java.util.ArrayList;
import android.app.FragmentManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.gson.Gson;
import com.pos.mpos.api.reservecapacity.ReserveApiCallBack;
import com.pos.mpos.shop.model.ReserveCapacityRequestModel;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.SelectPaymentMethodFragment;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.CashierDiscountDialog;
import com.pos.mpos.translation.TranslationManager;
import java.lang.reflect.Field;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.GsonBuilder;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import org.json.JSONArray;
import com.android.volley.VolleyError;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import androidx.appcompat.app.AlertDialog;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import java.util.List;
import android.os.AsyncTask;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.shop.model.thirdparty.ThirdPartyReserveModel;

/**
 * Cart screen of the sell flow. It builds one payment tab for each payment option that is enabled,
 * and starts the payment chosen by the tab the user taps. Each tab carries an int tag, and
 * perFormPaymentAction switches on that tag, so the tags set in prepareTabsListsAndSetTabLayouts
 * must stay in step with the cases there.
 *
 * Cart screen fragment; the three AsyncTasks below change TicketManager's shared cart off the UI
 * thread and rebuild the list on the UI thread once they finish.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "FieldCanBeLocal", "ConstantConditions"})
public class ShoppingCartFragment extends Fragment implements View.OnClickListener,
                        EditCartCloseListener,

        ApiResponseListener, MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener, ApplyDiscountCallBack,
        TicketManager.TicketManagerListener {

    public static final String TAG_CART = "CART";
    // Matches the value 2 that checkOnOrOffOrValidTicketForCityCards returns when every booking in
    // the cart has city card use switched off.
    public static int ALLTICKETSWITHOUTCITYCARD = 2;
    private static final int MIN_PAYMENTOPTIONS_THRESHHOLD = 3;
    private static final boolean EDIT = true;
    private static final boolean DELETE = true;
    private static final boolean EDIT_UNDO = false;
    private static final boolean DELETE_UNDO = false;

    //Flag to check whether the current layout is multi-pane or not
    public boolean mIsMultiPane;
    // Set by a real touch on the label spinner and cleared after one handled selection, so
    // selections made in code, such as the setSelection at the end of setCashierLabelAdapter,
    // never apply a label discount.
    private boolean isCashierLabelManuallySelected = false;
    // Decides whether the apply/edit discount button may be shown; setDiscountEditable fills it
    // from the cashier's user role before any view setup reads it.
    private boolean isDiscountEditable = true;
    private ActionBar mActionBar;
    // Booking reported through GetPreDeletedTicket before an edit merged it into another cart
    // entry; undoing a merge blocks its counts again, puts it back in the cart map and then sets
    // this field to null.
    public Booking tempBookingValue;
    // False means the button reads as edit and the amount field is disabled; true means the field
    // is open for input and the next tap on tvApplyDiscount validates and applies the typed value.
    private boolean isEditMode = false;
    // Replaced with a new ShoppingCartItemAdapter after most cart changes, so code holding an
    // older reference must not keep using it.
    public RecyclerView.Adapter adapter;
    // Lets only one checkValidCartorNot task run at a time from the payment tabs; the task's
    // onPostExecute sets it back to false.
    private boolean isAsyncRunning = false;
    public RecyclerView shoppingCartItems;
    private CoordinatorLayout coordinatorLayout;
    private View rootView;
    private Spinner spinnerDiscountLabelType;
    private NestedScrollView cartItemNSV;
    private LinearLayout llCombiTicket, discountLabelLayout;
    private LinearLayout llCashierTicketTypeDiscount;
    private LinearLayout llCashierDiscountlabel;
    private LinearLayout llCashierLabel;
    private LinearLayout llCashierDiscount;
    private LinearLayout llServiceCost;
    private LinearLayout llShoppingCart, llEmptyCart;
    private TextView tvApplyDiscount;
    private EditText edDiscountAmount;
    private TextView tvCartTotalPrice;
    private TextView tvSubTotal;
    private TextView combiCost;
    TextView tvCurrencySymbol;
    private TextView tvCashierDiscount;
    private TextView cartServiceCost;
    private String[] cashierDiscountLabelType;
    private TabLayout tabLayout;
    private FloatingActionButton fabDiscount;
    // Shared loading dialog: showProgressBar reuses it, hideProgressBar dismisses it and sets it
    // to null, and the reserve capacity calls replace it with a fresh one.
    public ProgressBarDialog progressBarDialog;
    private ImageButton closeCart;
    private RelativeLayout bottomLayout;
    // Each field holds the latest task of its kind, so cancelTasks can cancel it when the fragment
    // detaches; starting a new task of the same kind replaces the reference.
    private CancelTicketResrvationAsync cancelTicketResrvationAsync;
    private DeleteActionAsync deleteActionAsync;
    private OnSwipeAsync onSwipeAsync;
    private ReservedTicketAsync reservedTicketAsync;
    private SaveActionUndoAsync saveActionUndoAsync;
    private UndoNormalTicketAsync undoNormalTicketAsync;

    // Host context saved on attach and used to build progress dialogs, API handlers and toasts
    // from callbacks.
    Context fragmentContext;

    @Override
    public void onAttach(Context context) {

        // Both onAttach overloads store the host, so fragmentContext is set whichever one the
        // platform calls.
        super.onAttach(context);
        fragmentContext = context;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentContext = activity;
    }

    // Sets isDiscountEditable to true only when the user, its distributor data and its cashier
    // setting all exist and the cashier's user_role is 2 or 3; a missing level or any other role
    // gives false.
    private void setDiscountEditable() {
        if (UserManager.getUser() != null) {
            if (UserManager.getUser().getDistributorData() != null) {
                if (UserManager.getUser().getDistributorData().getCashierSetting() != null) {

                    if ((UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 3) || UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2) {
                        isDiscountEditable = true;
                    } else {
                        isDiscountEditable = false;
                    }
                } else {
                    isDiscountEditable = false;

                }
            } else {
                isDiscountEditable = false;

            }

        } else {
            isDiscountEditable = false;

        }

    }


    // Calls reserve on each cart booking not yet reserved, so bookings already reserved are left
    // alone and not reserved twice.
    private static void reserveBooking() {
        for (Booking booking :
                TicketManager.getShoppingCart().getShoppingCartList().values()) {
            if (!booking.isReserved())
                booking.reserve();
        }
    }


    // Redraws a single row. The booking's distributor reference is parsed with Long.valueOf, so it
    // must be a numeric string or a NumberFormatException is thrown.
    public void updateAdapter(Booking booking) {
        ((ShoppingCartItemAdapter) adapter).notifySingleItemChanged(booking, Long.valueOf(booking.getDistributorReference()), true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this fragment's class name as the current analytics screen for the host
        // activity.
        VenueApp.getmFirebaseAnalytics().setCurrentScreen(getActivity(), getClass().getSimpleName(), null);
        // Options menu items are added only when the layout is not multi-pane; onCreateOptionsMenu
        // checks the same flag again.
        setHasOptionsMenu(!mIsMultiPane);
        // Keeps this instance across configuration changes, so fields such as tempBookingValue,
        // the task references and the dialog survive while the views are rebuilt in onCreateView.
        setRetainInstance(true);

    }




    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onStop, so connection changes and ticket updates reach
        // the fragment only while it is started.
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().addConnectionListener(this);
        TicketManager.addListener(this);

        // With no connection on resume, the activity is asked to show its offline state inside the
        // ticket detail container.
        if (NetworkUtil.TYPE_NOT_CONNECTED ==
                NetworkUtil.getConnectivityStatus(getActivity())) {
            ((SellTicketActivity) getActivity()).onAppOffline(
                    rootView.findViewById(R.id.ticketDetailContainer));

        }

    }


    // Sets the activity toolbar's title to the cart title and installs it as the support action
    // bar, but only when the has_multiple_panes resource is true.
    void initOnePaneToolbar() {

        if (getResources().getBoolean(R.bool.has_multiple_panes)) {
            Toolbar toolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolBar.setTitle(R.string.shopping_cart_title);
            ((SellTicketActivity) getActivity()).setSupportActionBar(toolBar);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Undoes both registrations made in onResume, in the opposite order.
        TicketManager.removeListener(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeConnectionListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // An empty cart on destroy resets the label index to the first spinner entry, so the next
        // cart screen starts with no label selected.
        if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
            TicketManager.getShoppingCart().setDiscountLabelType(0);
        }
        if (!mIsMultiPane) {

            // The one-pane path took over the activity toolbar in initToolbar, and destroyToolbar
            // gives it back; multi-pane never changed it.
            destroyToolbar();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_shopping_cart_fragment, container, false);
        // Read before any view setup, because every step below branches on whether the layout has
        // two panes.
        mIsMultiPane = getResources().getBoolean(R.bool.has_multiple_panes);
        // Built from the cart map; row positions are later turned back into bookings by index into
        // that same map's value order.
        adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
        // Must run before the view setup, which shows or hides the apply button from
        // isDiscountEditable.
        setDiscountEditable();
        if (mIsMultiPane) {
            setMultiPaneView();
            // The label spinner and amount listener are wired only when an order discount can
            // apply; otherwise refreshTotalPrice hides those rows.
            if (TicketManager.isOrderDiscountApplicable()) {
                setCashierTypeAdapter();
                setCashierLabelAdapter();
                cashierDiscountCurrentEditsTextListener();
            }
            // Multi-pane skips the activity toolbar, the sheet setup and the payment tabs that the
            // one-pane branch performs.
            setMultiPaneCheckout();
            setShoppingCartItems();
            // The swipe helper and the gap decoration both need shoppingCartItems, so
            // setShoppingCartItems has to run before them.
            setShoppingCartItemTouchHelper(coordinatorLayout);
            setUpAnimationDecoratorHelper();


        } else {
            setOnePaneView();
            if (TicketManager.isOrderDiscountApplicable()) {
                setCashierTypeAdapter();
                setCashierLabelAdapter();
                cashierDiscountCurrentEditsTextListener();
            }
            initToolbar();
            setShoppingCartItems();
            setShoppingCartItemTouchHelper(coordinatorLayout);
            setMaterialSheetFab();
            setUpAnimationDecoratorHelper();
            // Tabs are built last, after setOnePaneView found tabLayout; this method returns at
            // once if it is null.
            prepareTabsListsAndSetTabLayouts();

        }
        // Shows either the empty-cart view or the list, depending on the adapter's item count at
        // this moment.
        checkEmptyCart();
        return rootView;
    }


    private void initToolbar() {
        // Set up the toolbar
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolBarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        CoordinatorLayout.LayoutParams fabLayoutParams = (CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainContainer).getLayoutParams();
        // Zero scroll flags keep the toolbar fixed while the cart is open; destroyToolbar puts
        // nonzero flags back.
        toolBarLayoutParams.setScrollFlags(0);
        // Gives the main container the app bar's scrolling view behavior, so it is laid out below
        // the app bar.
        fabLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        toolbar.setTitle(getString(R.string.shopping_cart_title));
        ((SellTicketActivity) getActivity()).setSupportActionBar(toolbar);
        // Kept in a field because destroyToolbar later changes its up indicator.
        mActionBar = ((SellTicketActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // The close icon serves as the up button; onOptionsItemSelected maps android.R.id.home to
        // onBackPressed.
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_dialog_close_dark);
        mActionBar.show();
        ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
        ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);
    }


    // Reverses initToolbar: clears the title, sets the scroll flags again, restores the up icon,
    // and shows the search view and category tabs. It does nothing once the fragment has lost its
    // activity.
    private void destroyToolbar() {
        if (getActivity() != null) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            FloatingSearchView floatingSearchView = ((SellTicketActivity) getActivity()).getSearchView();
            TabLayout tabLayout = ((SellTicketActivity) getActivity()).getTabCategories();
            toolbar.setTitle("");
            AppBarLayout.LayoutParams toolBarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // Puts back the scroll flags that initToolbar cleared to 0.
            toolBarLayoutParams.setScrollFlags(0x1 | 0x4);
            ((SellTicketActivity) getActivity()).setSupportActionBar(toolbar);
            // mActionBar was stored by initToolbar, which runs on the same one-pane path that
            // leads here.
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_up_action_holo_dark);
            floatingSearchView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

        }
    }

    // The amount field's unit label is always a percent sign; refreshTotalPrice sets it again on
    // each call.
    private void setDiscountSymbol() {
        tvCurrencySymbol.setText("%");
    }

    // Finds the one-pane views, colors the tab strip and the apply button with the theme's primary
    // color, fills the totals, and chooses whether the bottom sections show.
    private void setOnePaneView() {

        tvCashierDiscount = (TextView) rootView.findViewById(R.id.tvCashierDiscount);
        discountLabelLayout = (LinearLayout) rootView.findViewById(R.id.discountLabelLayout);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottomLayout);
        llCashierDiscountlabel = (LinearLayout) rootView.findViewById(R.id.llCashierDiscountlabel);
        cartItemNSV = (NestedScrollView) rootView.findViewById(R.id.cartItemNSV);
        tvApplyDiscount = (TextView) rootView.findViewById(R.id.tvApplyDiscount);
        llCashierDiscount = (LinearLayout) rootView.findViewById(R.id.llCashierDiscount);
        llCashierTicketTypeDiscount = (LinearLayout) rootView.findViewById(R.id.llCashierTicketTypeDiscount);
        tvCurrencySymbol = (TextView) rootView.findViewById(R.id.tvCurrencySymbol);
        setDiscountSymbol();

        edDiscountAmount = (EditText) rootView.findViewById(R.id.edDiscountAmount);
        spinnerDiscountLabelType = (Spinner) rootView.findViewById(R.id.spinnerDiscountLabelType);
        llCashierLabel = (LinearLayout) rootView.findViewById(R.id.llCashierLabel);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        fabDiscount = (FloatingActionButton) rootView.findViewById(R.id.fabDiscount);
        // Resolves colorPrimary from the activity theme into typedValue.data, which then colors
        // the tab strip and the apply button.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        tabLayout.setBackgroundColor(typedValue.data);
        tvApplyDiscount.setBackgroundColor(typedValue.data);
        // Selected and unselected tab text both use white.
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.white), ContextCompat.getColor(getActivity(), R.color.white));
        llCombiTicket = (LinearLayout) rootView.findViewById(R.id.llCombiTicket);
        combiCost = (TextView) rootView.findViewById(R.id.combiCost);
        tvSubTotal = (TextView) rootView.findViewById(R.id.tvSubTotal);
        cartServiceCost = (TextView) rootView.findViewById(R.id.cartServiceCost);
        llServiceCost = (LinearLayout) rootView.findViewById(R.id.llServiceCost);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.clayout);
        tvCartTotalPrice = (TextView) rootView.findViewById(R.id.cartTotalPrice);
        llShoppingCart = (LinearLayout) rootView.findViewById(R.id.llShoppingCart);
        llEmptyCart = (LinearLayout) rootView.findViewById(R.id.llEmptyCart);
        llEmptyCart = (LinearLayout) rootView.findViewById(R.id.llEmptyCart);
        // Reads the total and discount views found above, so it must stay after every findViewById
        // in this method.
        refreshTotalPrice();
        tvApplyDiscount.setOnClickListener(this);
        // A tap on the ticket-type discount row opens CashierDiscountDialog through onClick.
        llCashierTicketTypeDiscount.setOnClickListener(this);
        // Overrides the theme color set a few steps above with the primary color of the app's
        // custom theme.
        tvApplyDiscount.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
        // While a voucher exception is open, the totals bar and the discount label section are
        // hidden; prepareTabsListsAndSetTabLayouts shows only redeem and cancel tabs in that same
        // state.
        if (PrioScannerFragment.VoucherException.voucherException) {
            bottomLayout.setVisibility(View.GONE);
            discountLabelLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            discountLabelLayout.setVisibility(View.VISIBLE);
        }

    }

    // Finds the same views for the two-pane layout plus the close button; unlike the one-pane
    // view, the ticket-type discount row gets no click handler here.
    private void setMultiPaneView() {

        tvCashierDiscount = (TextView) rootView.findViewById(R.id.tvCashierDiscount);
        discountLabelLayout = (LinearLayout) rootView.findViewById(R.id.discountLabelLayout);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottomLayout);
        cartItemNSV = (NestedScrollView) rootView.findViewById(R.id.cartItemNSV);
        tvApplyDiscount = (TextView) rootView.findViewById(R.id.tvApplyDiscount);
        tvCurrencySymbol = (TextView) rootView.findViewById(R.id.tvCurrencySymbol);
        llCashierDiscount = (LinearLayout) rootView.findViewById(R.id.llCashierDiscount);
        llCashierTicketTypeDiscount = (LinearLayout) rootView.findViewById(R.id.llCashierTicketTypeDiscount);
        setDiscountSymbol();
        spinnerDiscountLabelType = (Spinner) rootView.findViewById(R.id.spinnerDiscountLabelType);
        llCashierLabel = (LinearLayout) rootView.findViewById(R.id.llCashierLabel);
        edDiscountAmount = (EditText) rootView.findViewById(R.id.edDiscountAmount);
        llCombiTicket = (LinearLayout) rootView.findViewById(R.id.llCombiTicket);
        combiCost = (TextView) rootView.findViewById(R.id.combiCost);
        tvSubTotal = (TextView) rootView.findViewById(R.id.tvSubTotal);
        cartServiceCost = (TextView) rootView.findViewById(R.id.cartServiceCost);
        llServiceCost = (LinearLayout) rootView.findViewById(R.id.llServiceCost);
        llShoppingCart = (LinearLayout) rootView.findViewById(R.id.llShoppingCart);
        closeCart = (ImageButton) rootView.findViewById(R.id.closeBtn);
        tvCartTotalPrice = (TextView) rootView.findViewById(R.id.cartTotalPrice);
        llEmptyCart = (LinearLayout) rootView.findViewById(R.id.llEmptyCart);
        llCashierDiscountlabel = (LinearLayout) rootView.findViewById(R.id.llCashierDiscountlabel);
        // Reads the views found above, so it stays after the lookups.
        refreshTotalPrice();
        tvApplyDiscount.setOnClickListener(this);
        // The close button routes through onClick, which asks the activity's multi-pane host to
        // close the cart.
        closeCart.setOnClickListener(this);
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        tabLayout.setBackgroundColor(typedValue.data);
        tvApplyDiscount.setBackgroundColor(typedValue.data);
        if (PrioScannerFragment.VoucherException.voucherException) {
            bottomLayout.setVisibility(View.GONE);
            discountLabelLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            discountLabelLayout.setVisibility(View.VISIBLE);
        }

    }

    // Makes exactly one of the two views visible: the list for a positive item count, the empty
    // view for zero. Before the adapter exists it does nothing.
    public void checkEmptyCart() {
        if (adapter != null) {
            llEmptyCart.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            llShoppingCart.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    // Attaches the current adapter to the list; code that replaces adapter calls this again or
    // calls setAdapter itself so the list shows the new one.
    public void setShoppingCartItems() {
        shoppingCartItems = (RecyclerView) rootView.findViewById(R.id.shoppingCartItems);
        shoppingCartItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView that adapter changes do not change its own size, so it need not
        // re-measure itself on item updates.
        shoppingCartItems.setHasFixedSize(true);
        shoppingCartItems.setAdapter(adapter);
    }


    // Limits the typed discount to digits and at most one decimal point by swapping the field's
    // key listener after every edit.
    public void cashierDiscountCurrentEditsTextListener() {
        edDiscountAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Allow only a single decimal point in the discount amount
                if (s.toString().contains(".")) {
                    // Once the text holds a point, only digits are accepted, so after "12." a
                    // second point key is ignored; deleting the point switches back to the
                    // listener that accepts it.
                    edDiscountAmount.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    edDiscountAmount.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }

            }
        });

    }

     // Recomputes the cashier discount state and redraws every total. It first sums
     // price_after_discount times count over the booking types of each booking whose museum_id
     // equals the distributor's own supplier id; types priced 10 and 5 with counts 2 and 3 give
     // 35. That sum decides whether the discount rows show and whether a stored discount survives.
     // It then shows service cost, total, subtotal, combi discount and the calculated cashier
     // discount from the cart.
     public void refreshTotalPrice() {
        setDiscountSymbol();
        double sumPrice = 0;
        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {

            // Bookings from other suppliers add nothing to the base that the cashier discount is
            // checked against.
            if (UserManager.getUser() != null && String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()).equalsIgnoreCase(String.valueOf(booking.getTicket().getDetails().getMuseum_id()))) {
                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    // The ticket's type list and the booking's detail list are read with the same
                    // index, so both must list the types in the same order.
                    double eachPriceAfterDiscount = booking.getTicket().getDetails().getTicket_type_details().get(i).getPrice_after_discount();
                    sumPrice = sumPrice + eachPriceAfterDiscount * booking.getBookingType().getBookingDetails().get(i).getCount();
                }
            }
        }

     // When no order discount applies, the label and amount rows are hidden and only the
     // ticket-type discount row may stay, depending on allow_order_discount.
     if (TicketManager.isOrderDiscountApplicable()) {
         if (sumPrice != 0) { // if booking price is 0.0, applying cashier discount is not required

             // All of these must hold to offer the discount: a user, a nonzero own supplier id,
             // cashier settings, and allow_order_discount equal to LoginPrioDataModal.TAG_SUCCESS;
             // if any fails, the stored discount is cleared instead.
             if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0 && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_order_discount() == LoginPrioDataModal.TAG_SUCCESS) {
                 ArrayList<Distributor.DistributorSettings.LabelDiscount> label_discounts = UserManager.getUser().getDistributorSettings().getLabel_discounts();

                 // The label, amount and ticket-type rows are offered only when the distributor
                 // has at least one label discount.
                 if (label_discounts != null && label_discounts.size() > 0) {
                     if (TicketManager.isOrderDiscountApplicable()) {
                         llCashierLabel.setVisibility(View.VISIBLE);
                         llCashierDiscount.setVisibility(View.VISIBLE);
                         llCashierTicketTypeDiscount.setVisibility(View.VISIBLE);
                     } else {
                         llCashierLabel.setVisibility(View.GONE);
                         llCashierDiscount.setVisibility(View.GONE);
                         llCashierTicketTypeDiscount.setVisibility(View.GONE);
                     }
                 } else {
                     llCashierLabel.setVisibility(View.GONE);
                     llCashierDiscount.setVisibility(View.GONE);
                     llCashierTicketTypeDiscount.setVisibility(View.GONE);
                 }
                 // A discount that was typed but never applied is reset to zero, so it never
                 // reaches the totals.
                 if (!TicketManager.getShoppingCart().isDiscountApplied()) {
                     TicketManager.getShoppingCart().setCashierDiscount(0.0);
                     TicketManager.getShoppingCart().setDiscountApplied(false);
                     TicketManager.getShoppingCart().clearCashierDiscount();
                 } else if (sumPrice == 0) {
                     //if price is 0, don't let the booking go through discount setup
                     TicketManager.getShoppingCart().setCashierDiscount(0.0);
                     TicketManager.getShoppingCart().setDiscountApplied(false);
                     TicketManager.getShoppingCart().clearCashierDiscount();
                 } else if (TicketManager.isOrderDiscountApplicable()) {
                     // Discount type 0 is checked as an amount: if it now exceeds the base, for
                     // example 40 against a base of 35 after a booking was removed, it is reset to
                     // zero and marked not applied.
                     if (TicketManager.getShoppingCart().getDiscountType() == 0 && sumPrice < TicketManager.getShoppingCart().getCashierDiscount()) {
                         TicketManager.getShoppingCart().setCashierDiscount(0.0);
                         TicketManager.getShoppingCart().setDiscountApplied(false);
                     }
                 }
                 if (TicketManager.isOrderDiscountApplicable()) {
                     // Whole numbers show without decimals: 15.0 shows as "15", 12.5 stays "12.5",
                     // and zero leaves the field empty.
                     if (TicketManager.getShoppingCart().getCashierDiscount() % 1 == 0) {
                         // check if the number has decimal values of 0
                         // set the EditText to show the int
                         if (TicketManager.getShoppingCart().getCashierDiscount() == 0) {
                             edDiscountAmount.setText("");
                         } else {
                             edDiscountAmount.setText(String.valueOf((int) TicketManager.getShoppingCart().getCashierDiscount()));
                         }
                     } else {
                         // set the EditText to show the double
                         edDiscountAmount.setText(String.valueOf(TicketManager.getShoppingCart().getCashierDiscount()));
                     }
                     // Puts the caret after the last character, since setText moves it to the
                     // start.
                     edDiscountAmount.setSelection(edDiscountAmount.getText().length());

                 }

             } else {
                 llCashierDiscount.setVisibility(View.GONE);
                 llCashierTicketTypeDiscount.setVisibility(View.GONE);

                 TicketManager.getShoppingCart().clearCashierDiscount();

             }
         } else {
             llCashierDiscount.setVisibility(View.GONE);
             llCashierTicketTypeDiscount.setVisibility(View.GONE);

             TicketManager.getShoppingCart().clearCashierDiscount();

         }
     } else {
         llCashierLabel.setVisibility(View.GONE);
         llCashierDiscount.setVisibility(View.GONE);
         llCashierTicketTypeDiscount.setVisibility(View.GONE);
         // With bookings in the cart, the ticket-type discount row follows allow_order_discount;
         // when it is off, the per-type cashier discount amounts and counts on every booking are
         // zeroed before the cart discount is cleared.
         if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null && TicketManager.getShoppingCart().getShoppingCartList().size() > 0) {
             if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_order_discount() == LoginPrioDataModal.TAG_SUCCESS) {
                 llCashierTicketTypeDiscount.setVisibility(View.VISIBLE);

             } else {
                 llCashierTicketTypeDiscount.setVisibility(View.GONE);
                 if (TicketManager.getShoppingCart().isDiscountApplied()) {
                     for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                         for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                             booking.getBookingType().getBookingDetails().get(j).setCashierDiscountPerTypeAmount(0.0);
                             booking.getBookingType().getBookingDetails().get(j).setDiscountcount(0);
                         }
                     }

                 }
                 if (adapter != null) {
                     // The per-type discount fields on the bookings changed, so every row is
                     // redrawn.
                     adapter.notifyDataSetChanged();
                 }
                 TicketManager.getShoppingCart().clearCashierDiscount();
             }
         } else {
             llCashierTicketTypeDiscount.setVisibility(View.GONE);
             TicketManager.getShoppingCart().clearCashierDiscount();

         }

     }

        TicketManager.getShoppingCart().getCartPrice();
        double combiDiscount = TicketManager.getShoppingCart().getCombiDiscount();

        // The service cost row is shown only for a positive amount.
        if (TicketManager.getShoppingCart().getServiceCost() > 0) {
            llServiceCost.setVisibility(View.VISIBLE);
            cartServiceCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(TicketManager.getShoppingCart().getServiceCost())));
        } else
            llServiceCost.setVisibility(View.GONE);

        // Total and subtotal are formatted with the app's locale helpers from the cart's own
        // figures.
        tvCartTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(TicketManager.getShoppingCart().getTotalPrice())));
        tvSubTotal.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(TicketManager.getShoppingCart().getSubTotalPrice())));

        // Discounts are shown as negative amounts: a combi discount of 5 appears as -5, and the
        // row is hidden when there is none.
        if (combiDiscount > 0) {
            llCombiTicket.setVisibility(View.VISIBLE);
            combiCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(combiDiscount * -1)));
        } else {
            llCombiTicket.setVisibility(View.GONE);
            combiCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(combiDiscount * -1)));
        }

        // The calculated cashier discount is also shown negated, and its row is hidden when it is
        // zero or less.
        if (TicketManager.getShoppingCart().getCalculatedDiscountCashierAmount() > 0) {
            llCashierDiscountlabel.setVisibility(View.VISIBLE);
            tvCashierDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(TicketManager.getShoppingCart().getCalculatedDiscountCashierAmount() * -1)));
        } else {
            llCashierDiscountlabel.setVisibility(View.GONE);
            tvCashierDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0)));
        }

    }

    // Fills the label spinner with the distributor's label discounts in list order, so spinner
    // position i, label_discounts entry i and the cart's discountLabelType all refer to the same
    // label. With no labels, the label, amount and ticket-type rows are hidden.
    private void setCashierLabelAdapter() {
        final ArrayList<Distributor.DistributorSettings.LabelDiscount> label_discounts = UserManager.getUser().getDistributorSettings().getLabel_discounts();

        if (label_discounts != null && label_discounts.size() > 0) {
            cashierDiscountLabelType = new String[label_discounts.size()];
            for (int i = 0; i < label_discounts.size(); i++) {
                cashierDiscountLabelType[i] = label_discounts.get(i).getLabel();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, cashierDiscountLabelType);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDiscountLabelType.setAdapter(adapter);

            // Returns false, so the spinner still handles the touch normally after the flag is
            // set.
            spinnerDiscountLabelType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isCashierLabelManuallySelected = true;
                    return false;
                }
            });

            spinnerDiscountLabelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 never shows the apply button, whether the selection came from a
                    // touch or from code.
                    if (position == 0) {
                        tvApplyDiscount.setVisibility(View.GONE);
                    }
                    if (isCashierLabelManuallySelected) {
                        if (position > 0) {
                            // Choosing a different label stores its index and text, copies its
                            // discount into the amount field and applies it at once; picking the
                            // label already stored skips this step.
                            if (TicketManager.getShoppingCart().getDiscountLabelType() != position) {

                                TicketManager.getShoppingCart().setDiscountLabelType(position);
                                TicketManager.getShoppingCart().setCashierDiscountLabel(cashierDiscountLabelType[position]);
                                edDiscountAmount.setText(String.valueOf(label_discounts.get(position).getDiscount()));
                                // applyDiscount removes a discount instead of validating when
                                // isDiscountApplied is true, so the flag is cleared first.
                                TicketManager.getShoppingCart().setDiscountApplied(false);
                                applyDiscount();
                            }
                            if (isDiscountEditable) {
                                tvApplyDiscount.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //set default zero discount for this label
                            TicketManager.getShoppingCart().setDiscountLabelType(position);
                            // The amount is parsed back from the field, so exactly 0.0 is stored;
                            // refreshTotalPrice then clears it because it is not applied.
                            edDiscountAmount.setText("0");
                            TicketManager.getShoppingCart().setCashierDiscount(Double.parseDouble(edDiscountAmount.getText().toString()));
                            TicketManager.getShoppingCart().setDiscountApplied(false);
                            refreshTotalPrice();
                            tvApplyDiscount.setVisibility(View.GONE);

                        }
                        // If the user was editing when the label changed, a label with zero
                        // discount closes edit mode with the field's value applied; any other
                        // label goes through the apply button's click path.
                        if (isEditMode) {
                            if (label_discounts.get(position).getDiscount() == 0){
                                TicketManager.getShoppingCart().setCashierDiscount(Double.parseDouble(edDiscountAmount.getText().toString()));
                                TicketManager.getShoppingCart().setDiscountApplied(true);
                                refreshTotalPrice();
                                isEditMode = false;
                                tvApplyDiscount.setText(getString(R.string.edit_discount));
                                edDiscountAmount.setEnabled(false);
                            }else{


                                // performClick runs onClick, which in edit mode clears the applied
                                // flag and validates the field value through applyDiscount.
                                tvApplyDiscount.performClick();
                            }


                        }
                        // Cleared so the next selection made in code is ignored until the user
                        // touches the spinner again.
                        isCashierLabelManuallySelected = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Stores the text of the saved label index; the index must be valid for the label
            // list. If setSelection then fires onItemSelected, the manual flag is false, so only
            // the position-0 hide takes effect.
            TicketManager.getShoppingCart().setCashierDiscountLabel(cashierDiscountLabelType[TicketManager.getShoppingCart().getDiscountLabelType()]);
            spinnerDiscountLabelType.setSelection(TicketManager.getShoppingCart().getDiscountLabelType());

        } else {
            llCashierLabel.setVisibility(View.GONE);
            llCashierDiscount.setVisibility(View.GONE);
            llCashierTicketTypeDiscount.setVisibility(View.GONE);

        }

    }

    // Forces discount type 1, which applyDiscount caps at 100 and which matches the percent
    // symbol, and shows the apply button only for roles allowed to edit.
    private void setCashierTypeAdapter() {
        TicketManager.getShoppingCart().setDiscountType(1);
        if (isDiscountEditable) {
            tvApplyDiscount.setVisibility(View.VISIBLE);
        } else {
            tvApplyDiscount.setVisibility(View.GONE);
        }
    }

    // Starts the server request that cancels a third-party reservation; this fragment is passed as
    // the listener, so the result arrives in onCancelTicketReservation or onCancelTicketError with
    // the same booking, holder and view.
    private void apiCallingForCancelTickets(final Booking booking, RecyclerView.ViewHolder viewHolder, View v) {
        if (progressBarDialog == null) {
            progressBarDialog = new ProgressBarDialog(fragmentContext);
        }
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        new ApiHandler(getActivity()).provideThirdPartyTicketsApiInstance(false).requestDeleteReservedThirdPartyTickets(progressBarDialog, this, booking, viewHolder, v);

    }

    // Lets rows be swiped left only, drawing a colored background and a white delete icon under
    // the row. Third-party tickets and barcode passes start their release request while swipe
    // directions are being asked for. Online limited-capacity tickets release capacity in
    // onSwiped, and other tickets go straight to OnSwipeAsync.
    private void setShoppingCartItemTouchHelper(final View v) {
        ItemTouchHelper.SimpleCallback touchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable deleteIcon;
            int deleteIconMargin;
            boolean initiated;

            // Loads the background, the tinted icon and the margin once, on the first draw,
            // instead of on every frame.
            private void init() {
                background = new ColorDrawable(getResources().getColor(R.color.harley_davidson_orange));
                deleteIcon = getActivity().getResources().getDrawable(R.drawable.ic_shoppingcart_delete_holo_dark);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                deleteIconMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.delete_icon_margin);
                initiated = true;
            }


            @Override
            public int getSwipeDirs(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {

                // -1 is RecyclerView's no-position value, given while a row is being removed or is
                // unbound; the default directions are returned without touching the cart.
                if (viewHolder.getAdapterPosition() == -1) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                // Rows and bookings are matched by index into the cart map's value order, which
                // works because the adapter was built from the same map.
                final Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[viewHolder.getAdapterPosition()];

                // Every ticket with third_party_ticket equal to 1 takes this branch, whatever its
                // pass type.
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1 || (booking.getTicket().getDetails().getPass_type() == 2 && booking.getTicket().getDetails().getThird_party_ticket() == 1)) {
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        if (progressBarDialog == null) {
                            progressBarDialog = new ProgressBarDialog(fragmentContext);
                        }
                        // The release request starts as soon as the directions are asked for;
                        // while its dialog shows, returning 0 blocks further swipes, so only one
                        // request runs at a time.
                        if (!progressBarDialog.isProgressDialogShowing()) {
                            apiCallingForCancelTickets(booking, viewHolder, v);
                            return super.getSwipeDirs(recyclerView, viewHolder);
                        } else {
                            return 0;
                        }

                    } else {
                        // Offline, the user is told to go online, and the method falls through to
                        // return 0, so the row cannot be swiped.
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.you_have_to_be_online_to_delete_ticket), Snackbar.LENGTH_LONG);
                        snackbarAnimationSpecificDeviceIssue(snackbar);
                        snackbar.show();
                    }
                } else if (checkPurchasedBarcodeOrQrCode(booking)) {
                    //For third party tickets the api is called above, so for exhibitor supplier tickets check whether the purchased ticket has a barcode or qr code
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        if (progressBarDialog == null) {
                            progressBarDialog = new ProgressBarDialog(fragmentContext);
                        }
                        if (!progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog = new ProgressBarDialog(fragmentContext);
                            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
                            BarCodeApi barCodeApi = new ApiHandler(getActivity()).provideBarCodeApi();
                            // The pass numbers to release come from getReleasePassNumbers; the
                            // booking, holder and view are handed on for the response.
                            barCodeApi.requestDeletePassNumberBarCodes(ShoppingCartFragment.this, getReleasePassNumbers(booking), booking, viewHolder, v);
                            return super.getSwipeDirs(recyclerView, viewHolder);
                        } else {
                            return 0;
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.you_have_to_be_online_to_delete_ticket), Snackbar.LENGTH_LONG);
                        snackbarAnimationSpecificDeviceIssue(snackbar);
                        snackbar.show();
                    }
                } else {
                    // Plain tickets can be swiped unless a request dialog is already showing.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        return 0;
                    } else {
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    }

                }

                // Reached only after an offline snackbar, so an offline third-party or barcode row
                // stays in place.
                return 0;
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                // Rows are never reordered by dragging.
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }

                if (!initiated) {
                    init();
                }

                // The background spans from the row's right edge leftward by the swipe distance:
                // with dX = -200 and a row ending at x 1080, it fills x 880 to 1080.
                background.setBounds((itemView.getRight() + (int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);


                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicWidth();

                // The icon sits deleteIconMargin in from the right edge and is centered
                // vertically: for a 200 px row and a 48 px icon its top is the row top plus 76.
                int deleteIconLeft = itemView.getRight() - deleteIconMargin - intrinsicWidth;
                int deleteIconRight = itemView.getRight() - deleteIconMargin;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);

                // The superclass then draws the row itself, moved by dX.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
                final Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[viewHolder.getAdapterPosition()];


                //The reserve api is used for a limited capacity ticket that is neither a third party ticket nor has a barcode or qr code
                boolean isDeleteAllowed = !((booking.getTicket().getDetails().getThird_party_ticket() == 1 || (booking.getTicket().getDetails().getPass_type() == 2 && booking.getTicket().getDetails().getThird_party_ticket() == 1)) || checkPurchasedBarcodeOrQrCode(booking));
                // Capacity is released on the server first only for limited-capacity tickets that
                // are neither third-party nor barcode passes and whose booking was made online;
                // OnSwipeAsync runs once that call succeeds.
                if (booking != null && booking.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY && isDeleteAllowed && booking.isBookingNetworkStatusOnline()) {
                    callReserveBookingApiForDeleteAndUndoBooking(booking, viewHolder, v, true);
                } else {
                    // Every other ticket is removed locally right away; third-party and barcode
                    // requests were already started in getSwipeDirs.
                    onSwipeAsync = new OnSwipeAsync(viewHolder, v);
                    onSwipeAsync.execute();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(shoppingCartItems);
    }

    // Cancels every tracked task and hides the shared dialog. A cancelled AsyncTask does not run
    // onPostExecute, so it leaves the views alone, but cart changes already made in doInBackground
    // stay.
    private void cancelTasks() {
        if (onSwipeAsync != null) {
            onSwipeAsync.cancel(true);
        }
        if (undoNormalTicketAsync != null) {
            undoNormalTicketAsync.cancel(true);
        }
        if (saveActionUndoAsync != null) {
            saveActionUndoAsync.cancel(true);
        }
        if (deleteActionAsync != null) {
            deleteActionAsync.cancel(true);
        }
        if (reservedTicketAsync != null) {
            reservedTicketAsync.cancel(true);
        }
        if (cancelTicketResrvationAsync != null) {
            cancelTicketResrvationAsync.cancel(true);
        }
        hideProgressBar();
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while the fragment is still attached to its host.
        cancelTasks();
        super.onDetach();
    }

    // Builds a reserve capacity request for one booking and sends it. With deleteOrUndo true the
    // booking goes into the release list (after a swipe); with false it goes into the block list
    // (undo). On success the matching task updates local slots and the cart; on error or offline
    // only the adapter is redrawn, which brings the swiped row back.
    public void callReserveBookingApiForDeleteAndUndoBooking(final Booking booking,
                                                             final RecyclerView.ViewHolder viewHolder, final View view, final boolean deleteOrUndo) {
        boolean connectivityStatus;
        connectivityStatus = NetworkUtil.getConnectivityStatusString(fragmentContext);
        final ReserveCapacityRequestModel capacityRequestModel = new ReserveCapacityRequestModel();
        capacityRequestModel.setChannel_type("10");
        // The device is identified by the platform's ANDROID_ID secure setting.
        capacityRequestModel.setDevice_id(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        capacityRequestModel.setIs_fresh_request(VenueApp.is_fresh_request);
        ReserveCapacityRequestModel.BookingDetailsModel bookingDetailsModel = new ReserveCapacityRequestModel.BookingDetailsModel();
        bookingDetailsModel.setBooking_id(booking.getBooking_Unique_id());
        bookingDetailsModel.setFrom_time(booking.getLastTimeSlotSelected().getFrom_time());
        bookingDetailsModel.setTo_time(booking.getLastTimeSlotSelected().getTo_time());
        bookingDetailsModel.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
        bookingDetailsModel.setQuantity(booking.getTotalQuantityWithPaxAndCapacity());
        bookingDetailsModel.setSelected_date(booking.getSelectedDate());
        bookingDetailsModel.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
        bookingDetailsModel.setSlot_type(booking.getLastTimeSlotSelected().getType());
        bookingDetailsModel.setTicket_id(booking.getTicket().getTicket_id());
        // getSelectedUpdatedTimeSlot has to find the booking's slot in the ticket map, since it
        // returns null when none matches.
        bookingDetailsModel.setTotal_capacity(getSelectedUpdatedTimeSlot(booking).getTotal_capacity());
        bookingDetailsModel.setMuseum_id(String.valueOf(booking.getTicket().getDetails().getMuseum_id()));
        if (deleteOrUndo) {
            ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> releases = new ArrayList<ReserveCapacityRequestModel.BookingDetailsModel>();
            releases.add(bookingDetailsModel);
            capacityRequestModel.setRelease(releases);
        } else {
            ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> blocks =
                    new ArrayList<ReserveCapacityRequestModel.BookingDetailsModel>();
            blocks.add(bookingDetailsModel);
            capacityRequestModel.setBlock(blocks);
        }

        if (connectivityStatus) {
            // A new dialog is stored in the shared field, so the callbacks below dismiss this very
            // one.
            progressBarDialog = new ProgressBarDialog(fragmentContext);
            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_loading_data));

            /** Calling the reserve capacity api to release or block the booking's capacity */
            Gson gson = new Gson();
            Log.e("ReuestBlock=", gson.toJson(capacityRequestModel));
            ApiHandler apiHandler = new ApiHandler(fragmentContext);
            try {
                // Gson turns the model into a JSON string, which is parsed into a JSONObject for
                // the API; if that parse fails, the exception is only printed and no request is
                // sent.
                apiHandler.provideReserveCapacityApi().reserveCapacityApi(progressBarDialog, new JSONObject(gson.toJson(capacityRequestModel)), new ReserveApiCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressBarDialog != null) {
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }

                        Log.e("capacity_api_response", response.toString());
                        /*
                        true means the capacity was released and the swiped item is removed
                        false means the capacity was blocked again and the booking is restored
                         */
                        if (deleteOrUndo) {
                            // A successful release lets OnSwipeAsync take the booking out of the
                            // cart.
                            onSwipeAsync = new OnSwipeAsync(viewHolder, view);
                            onSwipeAsync.execute();
                        } else {
                            // A successful block lets UndoNormalTicketAsync put the booking back
                            // and re-count its slots.
                            undoNormalTicketAsync = new UndoNormalTicketAsync(booking);
                            undoNormalTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                        }
                    }

                    @Override
                    public void onError() {
                        if (progressBarDialog != null) {
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }
                        // The request failed, so redrawing the list brings the swiped row back
                        // while the cart stays unchanged.
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Snackbar snackbar = Snackbar.make(rootView, getString(R.string.you_have_to_be_online_to_edit_ticket), Snackbar.LENGTH_LONG);
            snackbar.show();
            // Offline the request is never sent; redrawing brings the swiped row back.
            adapter.notifyDataSetChanged();
        }
    }


    // Reuses the shared dialog if there is one, otherwise creates it with the saved context.
    private void showProgressBar() {
        if (progressBarDialog == null) {
            progressBarDialog = new ProgressBarDialog(fragmentContext);
        }
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
    }

    // Dismisses and drops the shared dialog only when it is showing; the next showProgressBar then
    // creates a new one.
    private void hideProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }


    // While the item animator runs, paints the gap left by a removed row in red, between the views
    // sliding down and the views sliding up.
    private void setUpAnimationDecoratorHelper() {
        shoppingCartItems.addItemDecoration(new RecyclerView.ItemDecoration() {

            // we want to cache this and not allocate anything repeatedly in the onDraw method
            Drawable background;
            boolean initiated;

            private void init() {
                // Plain red fill, cached on first draw together with the initiated flag.
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                if (!initiated) {
                    init();
                }

                // only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time
                    // to reproduce this leave just enough items so the first one and the last one would be just a little off screen
                    // then remove one from the middle

                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // this is fixed
                    int left = 0;
                    int right = parent.getWidth();

                    // this we need to find out
                    int top = 0;
                    int bottom = 0;

                    // find relevant translating views
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // For example, a last view coming down with bottom 300 and translationY -100,
                    // and a first view coming up with top 500 and translationY 80, give a red rect
                    // from y 200 to 580.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                // The superclass's default decoration drawing runs after the red fill.
                super.onDraw(c, parent, state);
            }

        });
    }

    // Reserves a third-party booking again for undo. Only the start of the selected slot is sent:
    // "10:00 - 11:00" becomes "10:00", and a slot without '-' is just trimmed. A local dialog is
    // used, so the shared progressBarDialog field is untouched.
    private void apiCallForLiveSlots(Booking b, View view, RecyclerView.ViewHolder viewHolder) {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog(fragmentContext);
        progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
        ApiHandler api_handler = new ApiHandler(getActivity());
        String time_slot;
        if (!b.getSelectedTimeSlot().contains("-")) {
            time_slot = b.getSelectedTimeSlot().trim();
        } else {
            time_slot = b.getSelectedTimeSlot().split("-")[0].trim();
        }

        // The selected date is passed twice, once in each date position of the request.
        api_handler.provideThirdPartyTicketsApiInstance(false).requestReservedThirdPartyTickets(b, b.getSelectedDate(), progressBarDialog, this, time_slot, b.getSelectedDate(), view, viewHolder);
    }


    // Shows the removal snackbar with an undo action after setting the cart's temp discount
    // fields. If the cart holds exactly one booking at this point, the current discount, label,
    // label type and discount type are copied to the temp fields; otherwise they are zeroed. An
    // undo that refills an empty cart then restores whatever was saved here.
    public void onSwipeMakeSnackbar(final Booking bookingCopy, final View view, final RecyclerView.ViewHolder viewHolder) {
        //when the last item is removed the temp discount keeps the actual cashier discount,
        //so it can be brought back into the shopping cart on undo
        if (TicketManager.getShoppingCart().getShoppingCartList().values().size() == 1) {
            TicketManager.getShoppingCart().setTempCashierDiscount(TicketManager.getShoppingCart().getCashierDiscount());
            TicketManager.getShoppingCart().setTempCashierDiscountLabel(TicketManager.getShoppingCart().getCashierDiscountLabel());
            TicketManager.getShoppingCart().setTempDiscountLabelType(TicketManager.getShoppingCart().getDiscountLabelType());
            TicketManager.getShoppingCart().setTempDiscountType(TicketManager.getShoppingCart().getDiscountType());
        } else {
            TicketManager.getShoppingCart().setTempCashierDiscount(0);
            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
            TicketManager.getShoppingCart().setTempDiscountType(0);

        }
        // The message is the ticket's title in the default translation, followed by the removed
        // text.
        Snackbar snackbar = Snackbar.make(view, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(bookingCopy.getTicket().getDetails().getTicket_id()),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, bookingCopy.getTicket().getDetails().getTitle()) + " " + getResources().
                        getString(R.string._removed), Snackbar.LENGTH_LONG).setAction(getResources().
                getString(R.string.undo), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Undo follows the same ticket kinds as removal: third-party tickets are reserved
                // again online, or a toast is shown offline.
                if (bookingCopy.getTicket().getDetails().getThird_party_ticket() == 1 || (bookingCopy.getTicket().getDetails().getThird_party_ticket() == 1 && bookingCopy.getTicket().getDetails().getPass_type() == 2)) {
                    //This block is for those tickets which are of external partners
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        apiCallForLiveSlots(bookingCopy, v, viewHolder);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.online_alert), Toast.LENGTH_LONG).show();
                    }
                } else {

                    /*
                    This block is checking that if the Selected ticket/tickets are barcode/qrcode tickets
                     */
                    if (checkPurchasedBarcodeOrQrCode(bookingCopy)) {
                        // Barcode and QR passes request pass numbers again with the body built by
                        // GetPassNumbersOfBarCode.
                        if (NetworkUtil.getConnectivityStatusString(getActivity())) {

                            BarCodeApi barCodeApi
                                    = new ApiHandler(getActivity()).provideBarCodeApi();
                            barCodeApi.requestGetPassNumberBarCodes(rootView, ShoppingCartFragment.this, GetPassNumbersOfBarCode(bookingCopy), bookingCopy, viewHolder, v);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (bookingCopy != null) {
                            // Online limited-capacity bookings block capacity on the server before
                            // UndoNormalTicketAsync puts them back; all other bookings go back
                            // directly.
                            if (bookingCopy.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY) {
                                if (bookingCopy.isBookingNetworkStatusOnline()) {
                                    callReserveBookingApiForDeleteAndUndoBooking(bookingCopy, viewHolder, view, false);
                                } else {
                                    undoNormalTicketAsync = new UndoNormalTicketAsync(bookingCopy);
                                    undoNormalTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                                }
                            } else {
                                undoNormalTicketAsync = new UndoNormalTicketAsync(bookingCopy);
                                undoNormalTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                            }
                        } else {
                            undoNormalTicketAsync = new UndoNormalTicketAsync(bookingCopy);
                            undoNormalTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                        }
                    }
                }
            }
        });
        // animation issue only with specific devices
        snackbarAnimationSpecificDeviceIssue(snackbar);
        snackbar.show();
    }

    // Uses reflection to reach the snackbar's AccessibilityManager and set its private mIsEnabled
    // flag to false, so the snackbar acts as if accessibility were off. If either private field
    // cannot be found or set, the exception is logged and the snackbar keeps its default behavior.
    private void snackbarAnimationSpecificDeviceIssue(Snackbar snackbar) {
        try {
            Field mAccessibilityManagerField = BaseTransientBottomBar.class.getDeclaredField("mAccessibilityManager");
            mAccessibilityManagerField.setAccessible(true);
            AccessibilityManager accessibilityManager = (AccessibilityManager) mAccessibilityManagerField.get(snackbar);

            Field mIsEnabledField = AccessibilityManager.class.getDeclaredField("mIsEnabled");
            mIsEnabledField.setAccessible(true);
            mIsEnabledField.setBoolean(accessibilityManager, false);
            // Writes the same manager back into the snackbar field after its flag was changed.
            mAccessibilityManagerField.set(snackbar, accessibilityManager);
        } catch (Exception e) {
            Log.d("Snackbar", "Reflection error: " + e.toString());
        }
    }

    private void setMaterialSheetFab() {

        // An empty cart starts with the payment tabs hidden.
        if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
            hideTabLayout();
        }
        if (getArguments() != null) {
            getArguments().getBoolean("showSheet", false);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The checkout menu replaces the activity's items only in the one-pane layout.
        if (!mIsMultiPane) {
            menu.clear();
            inflater.inflate(R.menu.shop_payment_checkout_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The home button works as close and goes back.
                getActivity().onBackPressed();
                return true;
            // Queues one pop per back stack entry, which returns to the bottom of the stack;
            // popBackStack is asynchronous, so the entry count stays the same while the loop runs.
            case R.id.action_buy_more:
                FragmentManager fm = getActivity().getFragmentManager();
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // True only for pass_type 2 or 3; the first test is already implied by those two. Callers use
    // it to send such passes through the barcode API.
    private boolean checkPurchasedBarcodeOrQrCode(Booking bookingCopy) {
        return bookingCopy.getTicket().getDetails().getPass_type() != 1 && (bookingCopy.getTicket().getDetails().getPass_type() == 2 || bookingCopy.getTicket().getDetails().getPass_type() == 3);
    }


    // Handles the close button, the ticket-type discount row, the add-to-pass sheet and the
    // apply/edit discount button. Every click first starts a new payment from the cart, unless a
    // current order already holds prio passes.
    @Override
    public void onClick(View v) {
        try {
            // The close button exists only in the multi-pane layout; a NullPointerException from a
            // missing activity or pane host is caught and printed.
            if (v.getId() == R.id.closeBtn) {
                ((SellTicketActivity) getActivity()).getMultiPane().closeCart();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (OrderHandler.getCurrentOrder() != null) {
            if (OrderHandler.getCurrentOrder().getPrioPasses() == null) {
                OrderHandler.initNewPayment(TicketManager.getShoppingCart());
            }
        } else {
            OrderHandler.initNewPayment(TicketManager.getShoppingCart());

        }


        switch (v.getId()) {

            case R.id.llCashierTicketTypeDiscount:


                // The dialog calls back into this fragment, and onApplyDiscount rebuilds the list
                // and totals.
                new CashierDiscountDialog().showDialog(getActivity(), this);
                break;
            case R.id.sheetAddToPass:
                // Clears the passes added so far, then warns when the cart holds barcode or
                // third-party tickets.
                PrioPassHandler.getInstance().addedPassMap.clear();
                if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.only_e_ticket_available), Snackbar.LENGTH_SHORT);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                }
                break;

            case R.id.tvApplyDiscount:

                // Two steps: the first tap opens the field for editing, the second clears the
                // applied flag and validates through applyDiscount.
                if (isEditMode) {
                    TicketManager.getShoppingCart().setDiscountApplied(false);
                    applyDiscount();
                } else {
                    isEditMode = true;
                    tvApplyDiscount.setText(getString(R.string.apply_discount));
                    edDiscountAmount.setEnabled(true);
                    edDiscountAmount.requestFocus();
                }

                break;
        }
    }

    // Toggles the cart's cashier discount. An applied discount is removed and the field set to 0.
    // Otherwise the field is checked: empty or not above zero is rejected, type 1 above 100 is
    // rejected, and type 0 above the own-supplier total is rejected. A value that passes is stored
    // and applied, and the button returns to edit; with type 1, 15 is applied and 120 shows the
    // error.
    private void applyDiscount() {


        // Same own-supplier base as in refreshTotalPrice, which the type 0 amount must not exceed.
        double totalAmount = 0.00;
        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            if (UserManager.getUser() != null && String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()).equalsIgnoreCase(String.valueOf(booking.getTicket().getDetails().getMuseum_id()))) {

                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    double priceAfterDiscount = booking.getTicket().getDetails().getTicket_type_details().get(i).getPrice_after_discount();
                    double count = booking.getBookingType().getBookingDetails().get(i).getCount();
                    totalAmount += priceAfterDiscount * count;
                }
            }
        }
        if (TicketManager.getShoppingCart().isDiscountApplied()) {
            edDiscountAmount.setText("0");
            TicketManager.getShoppingCart().setCashierDiscount(Double.parseDouble(edDiscountAmount.getText().toString()));
            TicketManager.getShoppingCart().setDiscountApplied(false);
            refreshTotalPrice();

        } else {
            // An empty field stops the check before Double.parseDouble, which throws on an empty
            // string.
            if (edDiscountAmount.getText().toString().isEmpty() ||
                    (Double.parseDouble(edDiscountAmount.getText().toString()) <= 0D)) {
                edDiscountAmount.setError(getString(R.string.enter_value));
                return;

            } else if (TicketManager.getShoppingCart().getDiscountType() == 1 && Double.parseDouble(edDiscountAmount.getText().toString()) > 100D) {
                edDiscountAmount.setError(getString(R.string.enter_value));
                return;
            } else if (TicketManager.getShoppingCart().getDiscountType() == 0 && totalAmount < Double.parseDouble(edDiscountAmount.getText().toString())) {
                edDiscountAmount.setError(getString(R.string.discount_amount_must_be_less_than_own_supplier_ticket_amount));
                return;
            } else {
                // Storing the amount before refreshTotalPrice lets the totals include it straight
                // away.
                TicketManager.getShoppingCart().setCashierDiscount(Double.parseDouble(edDiscountAmount.getText().toString()));
                TicketManager.getShoppingCart().setDiscountApplied(true);
                refreshTotalPrice();
                isEditMode = false;
                tvApplyDiscount.setText(getString(R.string.edit_discount));
                edDiscountAmount.setEnabled(false);
            }

        }

    }


    void showCheckoutDialog() {
        // Opens the payment method picker as a dialog on the activity's fragment manager, passing
        // false to its factory method.
        SelectPaymentMethodFragment selectPaymentMethodFragment = SelectPaymentMethodFragment.newInstance(false);
        selectPaymentMethodFragment.show(getActivity().getFragmentManager(), "SelectPaymentMethodFragment");

    }

    // Called when the edit dialog saves. A merge (isAnyDataRemoved) changes the map's entries, so
    // a new adapter is built; otherwise the current one is notified. The snackbar's undo then
    // sends the booking through the third-party, barcode, reserve capacity or local path, like the
    // swipe undo.
    @Override
    public void saveAction(final TempOrder pre_order, final Booking booking, final boolean isAnyDataRemoved, final String referenceNumber,final TempOrder post_order) {

        if (isAnyDataRemoved) {
            adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
            this.setShoppingCartItems();
        } else {
            this.adapter.notifyDataSetChanged();
        }

        //cashier discount data management across dialog
        if (TicketManager.getShoppingCart().calculateCashierAccount() == 0) {
            TicketManager.getShoppingCart().setTempCashierDiscount(TicketManager.getShoppingCart().getCashierDiscount());
            TicketManager.getShoppingCart().setTempCashierDiscountLabel(TicketManager.getShoppingCart().getCashierDiscountLabel());
            TicketManager.getShoppingCart().setTempDiscountLabelType(TicketManager.getShoppingCart().getDiscountLabelType());
            TicketManager.getShoppingCart().setTempDiscountType(TicketManager.getShoppingCart().getDiscountType());
            TicketManager.getShoppingCart().clearCashierDiscount();
        } else {
            TicketManager.getShoppingCart().setTempCashierDiscount(0);
            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
            TicketManager.getShoppingCart().setTempDiscountType(0);
        }


        checkEmptyCart();
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, getResources().getString(R.string.order_changes_saved), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // any data edit is called for third party ticket
                        if ((booking.getTicket().getDetails().getThird_party_ticket() == 1) ||
                                (booking.getTicket().getDetails().getThird_party_ticket() == 1 && booking.getTicket().getDetails().getPass_type() == 2)) {

                            if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                                if (!isAnyDataRemoved) {
                                    apiCallForLiveSlotsAfterEditing(booking, pre_order);

                                } else {
                                    // A merge passes tempBookingValue, the post-edit order and the
                                    // merged entry's reference so both bookings can be reserved
                                    // again.
                                    apiCallForLiveSlotsAfterEditingWithMerging(booking, tempBookingValue,post_order,isAnyDataRemoved,referenceNumber);

                                }

                            } else {

                                Toast.makeText(getActivity(), getString(R.string.online_alert), Toast.LENGTH_LONG).show();


                            }
                            return;
                        }

                        //any data edit is called for purchased barcode or QR code
                        if (checkPurchasedBarcodeOrQrCode(booking)) {

                            if (NetworkUtil.getConnectivityStatusString(getActivity())) {

                                BarCodeApi checkBarCodeApi = new ApiHandler(getActivity()).provideBarCodeApi();
                                // The pass-number body comes from GetPassNumbersOfBarCode, whose
                                // merge path already changes the matching cart booking's counts.
                                checkBarCodeApi.requestGetPassNumberBarCodesEditTickets(ShoppingCartFragment.this, rootView, GetPassNumbersOfBarCode(pre_order,booking,isAnyDataRemoved,referenceNumber,post_order), pre_order, booking,isAnyDataRemoved,referenceNumber,post_order,view);
                            } else {

                                Toast.makeText(getActivity(), getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                                return;
                            }

                        }else{ //any data edit is called for other product types

                            //check booking limited capacity ticket and edit capacity then  call reserve capacity API

                            if(booking != null && booking.getTicket().getDetails().getCapacity_type()==Ticket.Details.LIMITED_CAPACITY && booking.isBookingNetworkStatusOnline()){
                                if (NetworkUtil.getConnectivityStatusString(getActivity())){
                                    // Online limited-capacity bookings send the reverse capacity
                                    // change before SaveActionUndoAsync runs.
                                    CheckAndCallReserveApi(pre_order,booking,isAnyDataRemoved,referenceNumber,post_order,false);
                                }else{
                                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // All other bookings are restored locally without a server call.
                                saveActionUndoAsync = new SaveActionUndoAsync(pre_order,booking,isAnyDataRemoved,referenceNumber,post_order);
                                saveActionUndoAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                            }

                        }

                    }
                });
        snackbar.show();
        // Totals are redrawn right after the save, before any undo.
        refreshTotalPrice();

    }

    // Builds the reserve capacity request that undoes an edit. For a plain edit it blocks the
    // pre-edit quantity on the pre-edit slot and releases the post-edit quantity on the post-edit
    // slot; each quantity is the sum of count times pax capacity, so pre counts 2 and 1 at pax 1
    // and 2 give old_count 4.
    private void CheckAndCallReserveApi(final TempOrder pre_order,Booking booking,boolean isAnyDataRemoved,String referenceNumber,TempOrder post_order, boolean isDeleteBooking) {
        ReserveCapacityRequestModel reserveCapacityRequestModel=new ReserveCapacityRequestModel();
        reserveCapacityRequestModel.setChannel_type("10");
        reserveCapacityRequestModel.setDevice_id(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        reserveCapacityRequestModel.setIs_fresh_request(VenueApp.is_fresh_request);

        // For a merge, the cart booking with referenceNumber and tempBookingValue give the block
        // and release details.
        if (isAnyDataRemoved) {   //merge Operation
            ReserveCapacityRequestModel.BookingDetailsModel bookingDetail_deleted_block = new ReserveCapacityRequestModel.BookingDetailsModel();
            ReserveCapacityRequestModel.BookingDetailsModel bookingDetail_merged_block = new ReserveCapacityRequestModel.BookingDetailsModel();
            ReserveCapacityRequestModel.BookingDetailsModel bookingDetail_deleted_release = new ReserveCapacityRequestModel.BookingDetailsModel();

           for (Booking value : TicketManager.getShoppingCart().getShoppingCartList().values()) {
               if (value.getDistributorReference().equals(referenceNumber)) {

                   long releaseCount=0;
                   long bookingCount=0;

                   for (int j = 0; j < post_order.getBookingList().size(); j++) {
                       // bookingCount adds, per type, the booking's count times capacity minus the
                       // post-edit count times pax; releaseCount adds the post-edit part alone.
                       // Count 5 at capacity 1 against post-edit 2 at pax 1 gives 3 and 2. The
                       // post-edit list and the booking details are read with the same index.
                       bookingCount = bookingCount+((value.getBookingType().getBookingDetails().get(j).getCount()*value.getBookingType().getBookingDetails().get(j).getCapacity())-(post_order.getBookingList().get(j).getCount()*post_order.getBookingList().get(j).getPaxCapacityCount()));
                       releaseCount += (post_order.getBookingList().get(j).getCount()*post_order.getBookingList().get(j).getPaxCapacityCount());
                   }

                   bookingDetail_deleted_block.setBooking_id(value.getBooking_Unique_id());
                   bookingDetail_deleted_block.setFrom_time((value.getLastTimeSlotSelected().getFrom_time()));
                   bookingDetail_deleted_block.setTo_time(value.getLastTimeSlotSelected().getTo_time());
                   bookingDetail_deleted_block.setOwn_capacity_id(value.getTicket().getDetails().getOwn_capacity_id());
                   bookingDetail_deleted_block.setQuantity(bookingCount);
                   bookingDetail_deleted_block.setSelected_date(value.getSelectedDate());
                   bookingDetail_deleted_block.setShared_capacity_id(value.getTicket().getDetails().getShared_capacity_id());
                   bookingDetail_deleted_block.setSlot_type(value.getLastTimeSlotSelected().getType());
                   bookingDetail_deleted_block.setTicket_id(value.getTicket().getTicket_id());
                   bookingDetail_deleted_block.setTotal_capacity(getSelectedUpdatedTimeSlot(value).getTotal_capacity());
                   bookingDetail_deleted_block.setMuseum_id(String.valueOf(value.getTicket().getDetails().getMuseum_id()));

                   bookingDetail_deleted_release.setBooking_id(value.getBooking_Unique_id());
                   bookingDetail_deleted_release.setFrom_time((value.getLastTimeSlotSelected().getFrom_time()));
                   bookingDetail_deleted_release.setTo_time(value.getLastTimeSlotSelected().getTo_time());
                   bookingDetail_deleted_release.setOwn_capacity_id(value.getTicket().getDetails().getOwn_capacity_id());
                   bookingDetail_deleted_release.setQuantity(releaseCount);
                   bookingDetail_deleted_release.setSelected_date(value.getSelectedDate());
                   bookingDetail_deleted_release.setShared_capacity_id(value.getTicket().getDetails().getShared_capacity_id());
                   bookingDetail_deleted_release.setSlot_type(value.getLastTimeSlotSelected().getType());
                   bookingDetail_deleted_release.setTicket_id(value.getTicket().getTicket_id());
                   bookingDetail_deleted_release.setTotal_capacity(getSelectedUpdatedTimeSlot(value).getTotal_capacity());
                   bookingDetail_deleted_release.setMuseum_id(String.valueOf(value.getTicket().getDetails().getMuseum_id()));
                   break;
               }
           }


           // check pre edited ticket

            if(tempBookingValue!=null){

                // Adds count times capacity over the booking stored before the merge: counts 2 and
                // 1 at capacities 1 and 2 give 4.
                long mergedBookingCount=0;

                for (int k = 0; k < tempBookingValue.getBookingType().getBookingDetails().size(); k++) {

                    mergedBookingCount = mergedBookingCount+(tempBookingValue.getBookingType().getBookingDetails().get(k).getCount()*tempBookingValue.getBookingType().getBookingDetails().get(k).getCapacity());

                }

                bookingDetail_merged_block.setBooking_id(tempBookingValue.getBooking_Unique_id());
                bookingDetail_merged_block.setFrom_time((tempBookingValue.getLastTimeSlotSelected().getFrom_time()));
                bookingDetail_merged_block.setTo_time(tempBookingValue.getLastTimeSlotSelected().getTo_time());
                bookingDetail_merged_block.setOwn_capacity_id(tempBookingValue.getTicket().getDetails().getOwn_capacity_id());
                bookingDetail_merged_block.setQuantity(mergedBookingCount);
                bookingDetail_merged_block.setSelected_date(tempBookingValue.getSelectedDate());
                bookingDetail_merged_block.setShared_capacity_id(tempBookingValue.getTicket().getDetails().getShared_capacity_id());
                bookingDetail_merged_block.setSlot_type(tempBookingValue.getLastTimeSlotSelected().getType());
                bookingDetail_merged_block.setTicket_id(tempBookingValue.getTicket().getTicket_id());
                bookingDetail_merged_block.setTotal_capacity(getSelectedUpdatedTimeSlot(tempBookingValue).getTotal_capacity());
                bookingDetail_merged_block.setMuseum_id(String.valueOf(tempBookingValue.getTicket().getDetails().getMuseum_id()));

            }

            ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> bookings_merged_release = new ArrayList<>();
            bookings_merged_release.add(bookingDetail_deleted_release);


            ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> bookings_merged_block = new ArrayList<>();
            bookings_merged_block.add(bookingDetail_deleted_block);
            bookings_merged_block.add(bookingDetail_merged_block);

        }
        else{   //Edit pass in cart operation
            // Both totals are count times pax capacity, summed over every type of the pre-edit and
            // post-edit orders.
            long old_count=0;
            long new_count=0;
            for(int i=0;i<pre_order.getBookingList().size();i++){
                old_count+=(pre_order.getBookingList().get(i).getCount()*pre_order.getBookingList().get(i).getPaxCapacityCount());
            }
            for(int i=0;i<post_order.getBookingList().size();i++){
                new_count+=(post_order.getBookingList().get(i).getCount()*post_order.getBookingList().get(i).getPaxCapacityCount());
            }

            //undo: block the pre-edit quantity again and release the post-edit quantity
            ReserveCapacityRequestModel.BookingDetailsModel booking_details_model_block=new ReserveCapacityRequestModel.BookingDetailsModel();
            booking_details_model_block.setBooking_id(booking.getBooking_Unique_id());
            booking_details_model_block.setFrom_time(pre_order.getLastSelectedTimeSlot().getFrom_time());
            booking_details_model_block.setTo_time(pre_order.getLastSelectedTimeSlot().getTo_time());
            booking_details_model_block.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
            booking_details_model_block.setQuantity(old_count);
            booking_details_model_block.setSelected_date(pre_order.getSelectedDate());
            booking_details_model_block.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
            booking_details_model_block.setSlot_type(pre_order.getLastSelectedTimeSlot().getType());
            booking_details_model_block.setTicket_id(booking.getTicket().getTicket_id());
            booking_details_model_block.setTotal_capacity(getSelectedUpdatedTimeSlot(booking).getTotal_capacity());
            booking_details_model_block.setMuseum_id(String.valueOf(booking.getTicket().getDetails().getMuseum_id()));

            ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> bookings_block = new ArrayList<>();
            bookings_block.add(booking_details_model_block);

            ReserveCapacityRequestModel.BookingDetailsModel  booking_details_model_release=new ReserveCapacityRequestModel.BookingDetailsModel();
            booking_details_model_release.setBooking_id(booking.getBooking_Unique_id());
            booking_details_model_release.setFrom_time(post_order.getLastSelectedTimeSlot().getFrom_time());
            booking_details_model_release.setTo_time(post_order.getLastSelectedTimeSlot().getTo_time());
            booking_details_model_release.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
            booking_details_model_release.setQuantity(new_count);
            booking_details_model_release.setSelected_date(post_order.getSelectedDate());
            booking_details_model_release.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
            booking_details_model_release.setSlot_type(post_order.getLastSelectedTimeSlot().getType());
            booking_details_model_release.setTicket_id(booking.getTicket().getTicket_id());
            booking_details_model_release.setTotal_capacity(getSelectedUpdatedTimeSlot(booking).getTotal_capacity());
            booking_details_model_release.setMuseum_id(String.valueOf(booking.getTicket().getDetails().getMuseum_id()));

            ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> bookings_release = new ArrayList<>();
            bookings_release.add(booking_details_model_release);

            reserveCapacityRequestModel.setBlock(bookings_block);
            reserveCapacityRequestModel.setRelease(bookings_release);

        }

        // The request is sent only when it carries at least one block or release entry.
        if(reserveCapacityRequestModel.getBlock().size()>0 || reserveCapacityRequestModel.getRelease().size()>0) {
            callReserveBookingApi(reserveCapacityRequestModel, pre_order, booking, isAnyDataRemoved, referenceNumber, post_order, isDeleteBooking);

        }
    }

    // Sends a prepared reserve capacity request; on success SaveActionUndoAsync restores the cart
    // locally, and on error a toast and a snackbar are shown and the cart stays as edited.
    public void callReserveBookingApi(ReserveCapacityRequestModel reserveCapacityRequestModel, final TempOrder pre_edited_ticket, final Booking booking, final boolean isAnyDataRemoved, final String referenceNumber, final TempOrder post_order, final boolean isDeleteBooking) {
        if (NetworkUtil.getConnectivityStatusString(fragmentContext)) {
            progressBarDialog = new ProgressBarDialog(fragmentContext);
            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_loading_data));

            Gson gson = new Gson();
            Log.e("ReuestBlock=",gson.toJson(reserveCapacityRequestModel));
            ApiHandler call = new ApiHandler(fragmentContext);
            try {
                call.provideReserveCapacityApi().reserveCapacityApi(progressBarDialog, new JSONObject(gson.toJson(reserveCapacityRequestModel)), new ReserveApiCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                        Log.e("capacity_api_response", response.toString());
                        saveActionUndoAsync = new SaveActionUndoAsync(pre_edited_ticket,booking,isAnyDataRemoved,referenceNumber,post_order);
                        saveActionUndoAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);

                    }

                    @Override
                    public void onError() {

                        Toast.makeText(fragmentContext, "Error", Toast.LENGTH_LONG).show();
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                        Snackbar.make(rootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Snackbar snackbar = Snackbar
                    .make(rootView, getString(R.string.you_have_to_be_online_to_edit_ticket), Snackbar.LENGTH_LONG);

            snackbar.show();

        }
    }

    // Looks up the booking's ticket in TicketManager's ticket map and returns the first slot on
    // the booking's date whose toString equals the selected slot text, ignoring case; null when no
    // date or slot matches. The ticket must be present in the map.
    public TimeSlot getSelectedUpdatedTimeSlot(Booking booking){
        TimeSlot timeSlot=null;
        Ticket ticket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
        for (int i = 0; i < ticket.getTime_slots_all_days().size(); i++) {
            if (ticket.getTime_slots_all_days().get(i).getDate().equalsIgnoreCase(booking.getSelectedDate())) {
               for (int j = 0; j < ticket.getTime_slots_all_days().get(i).getTimeslots().size(); j++) {
                    if (ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).toString().equalsIgnoreCase(booking.getSelectedTimeSlot())) {
                        timeSlot = ticket.getTime_slots_all_days().get(i).getTimeslots().get(j);
                        break;
                    }
                }

            }
            // The scan stops at the first date that produced a match.
            if (timeSlot!=null){
                return timeSlot;
            }


        }
        return timeSlot;
    }



    // Runs when the edit dialog is closed. Only a booking flagged deleted whose type counts add up
    // to zero is removed: its reservation is cancelled, it leaves the map, its row is removed and
    // a new adapter is set.
    @Override
    public void cancelAction(boolean isBookingDeleted, final Booking booking) {  ///for cancel click on edit dialog
        if (isBookingDeleted) {
            long count = 0;

            for(int i=0;i<booking.getBookingType().getBookingDetails().size();i++){
                count=count+booking.getBookingType().getBookingDetails().get(i).getCount();
            }

            if(count>0){ //Condition applied for empty cart item
                return;
            }

            booking.cancelReservation();

            // The map is keyed by distributor reference, so this removes exactly this booking.
            TicketManager.getShoppingCart().getShoppingCartList().remove(booking.getDistributorReference());
            ((ShoppingCartItemAdapter) this.adapter).notifyDataRemoved(booking.getDistributorReference());
            checkEmptyCart();

            refreshTotalPrice();


            // Tab visibility follows the cart: hidden when empty, shown otherwise.
            if(mIsMultiPane == false) {
                if(TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {

                    hideTabLayout();


                } else {

                    showTabLayout();

                }

            }

            // A fresh adapter keeps row positions in step with the changed map.
            adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
            shoppingCartItems.setAdapter(adapter);
            Snackbar snackbar_custom=Snackbar.make(coordinatorLayout, getString(R.string.availibility_updated_deleted), Snackbar.LENGTH_LONG);
            snackbarAnimationSpecificDeviceIssue(snackbar_custom);
            snackbar_custom.show();

        }


    }


    @Override
    public void deleteAction(final Booking booking) {

                // Removal runs on the app's shared thread pool; onPostExecute rebuilds the list
                // and tabs.
                deleteActionAsync = new DeleteActionAsync(booking);
               deleteActionAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);

    }

    // Removes the old tab listeners before rebuilding, because prepareTabsListsAndSetTabLayouts
    // adds a new listener each time; without this a tap would run once for each rebuild.
    public void clearAndSetTabLayouts() {
        if(tabLayout != null) {
            if(getActivity() != null) {
                tabLayout.clearOnTabSelectedListeners();
            }

        }
        prepareTabsListsAndSetTabLayouts();
    }


    @Override
    public void onConnected() {
        // Connection changes rebuild the tabs, since online-only payment options depend on
        // connectivity.
        clearAndSetTabLayouts();
    }

    @Override
    public void onDisconnect() {
        clearAndSetTabLayouts();

    }

    @Override
    public void GetPreDeletedTicket(Booking booking) {

        // Kept until a merge undo puts it back into the cart and sets this field to null.
        tempBookingValue=booking;
    }

    // Shows the edit dialog with this fragment as its target fragment and the bundle as its
    // arguments.
    public void showDialog(Bundle b){
        FragmentManager fm = ((AppCompatActivity) getActivity()).getFragmentManager();
        ShoppingCartEditItemDialog shoppingCartEditITemDialog = new ShoppingCartEditItemDialog();
        shoppingCartEditITemDialog.setTargetFragment(this, 0);
        shoppingCartEditITemDialog.setArguments(b);
        shoppingCartEditITemDialog.show(fm,ShoppingCartEditItemDialog.class.getName());

    }

    // Builds the barcode release body for a swiped booking: product_id, every pass number of types
    // with a positive count, and the booking's combi barcodes. The same pass array is sent as both
    // release_passes and combi_barcodes.
    public JSONObject getReleasePassNumbers(Booking booking){

        JSONObject json = new JSONObject();

        JSONArray ticketGroups = new JSONArray();

        try {

            json.put("product_id",""+booking.getTicket().getTicket_id());

        for (int n = 0; n < booking.getBookingType().getBookingDetails().size(); n++) {

            if(booking.getBookingType().getBookingDetails().get(n).getCount()>0) {


                for (int i = 0; i < booking.getBookingType().getBookingDetails().get(n).getPassNumberList().size(); i++) {


                    ticketGroups.put(booking.getBookingType().getBookingDetails().get(n).getPassNumberList().get(i));

                }
            }
        }

        // Gson turns the combi barcodes into a JSON array tree before it is put into the body.
        json.put("release_combi_passes", new GsonBuilder().create().toJsonTree(booking.getCombi_barcodes()).getAsJsonArray());

        json.put("release_passes", ticketGroups);

        json.put("combi_barcodes", ticketGroups);

        } catch (JSONException e) {
        e.printStackTrace();
        }

        return  json;
    }



    // Builds the body that asks for a booking's passes again on undo: product, machine and museum
    // ids, one items entry per type with a positive count keyed by tps_id, combi passes to
    // release, an empty release_passes list, release_blocked_passes false, and the pass type as
    // barcode_type.
    public JSONObject GetPassNumbersOfBarCode(Booking booking) {
        JSONObject barcodeObject = new JSONObject();
        JSONArray passNumbers = new JSONArray();
        JSONObject items = new JSONObject();
        try {
            barcodeObject.put("product_id", "" + booking.getTicket().getTicket_id());
            String deviceSecureId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            barcodeObject.put("machine_id", deviceSecureId);

            barcodeObject.put("museum_id", "" + booking.getTicket().getDetails().getMuseum_id());

            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                    JSONObject itemDetail = new JSONObject();
                    // The type's server text is lowercased before it is sent as the category.
                    itemDetail.put("category", Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(), booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                    itemDetail.put("count", booking.getBookingType().getBookingDetails().get(i).getCount());
                    items.put(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()), itemDetail);
                }
            }
            barcodeObject.put("release_combi_passes", new GsonBuilder().create().toJsonTree(booking.getCombi_barcodes()).getAsJsonArray());
            barcodeObject.put("items", items);
            barcodeObject.put("release_passes", passNumbers);
            barcodeObject.put("release_blocked_passes", false);
            barcodeObject.put("barcode_type", booking.getTicket().getDetails().getPass_type());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return barcodeObject;
    }

    // Builds the pass request for an edit undo. Without a merge, items come from tempOrder's
    // positive counts keyed by the booking's tps ids, with all of the booking's pass numbers and
    // tempOrder's combi barcodes. With a merge, it finds the cart booking with
    // distributorReference, takes referenceTempOrder's amounts off it, and collects pass numbers
    // and combi barcodes from both.
    public JSONObject GetPassNumbersOfBarCode(TempOrder tempOrder, Booking booking, boolean isMerge, String distributorReference, TempOrder referenceTempOrder) {
        JSONObject barcodeObject = new JSONObject();
        JSONArray passNumbers = new JSONArray();
        JSONObject items = new JSONObject();
        ArrayList<Booking.CombiBarCodes> combiTicketbarcode = new ArrayList<>();
        try {
            barcodeObject.put("museum_id", "" + booking.getTicket().getDetails().getMuseum_id());
            barcodeObject.put("product_id", "" + booking.getTicket().getTicket_id());

            String deviceSecureId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            barcodeObject.put("machine_id", deviceSecureId);

            if (isMerge) {
                for (Booking cartBooking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                    if (cartBooking.getDistributorReference().equals(distributorReference)) {
                        for (int i = 0; i < referenceTempOrder.getBookingList().size(); i++) {
                            // The cart booking itself is changed while the body is built, so every
                            // call takes the reference counts off once more.
                            cartBooking.getBookingType().getBookingDetails().get(i).setCount(cartBooking.getBookingType().getBookingDetails().get(i).getCount() - referenceTempOrder.getBookingList().get(i).getCount());
                            cartBooking.getBookingType().getBookingDetails().get(i).setDiscountcount(cartBooking.getBookingType().getBookingDetails().get(i).getDiscountcount() - referenceTempOrder.getBookingList().get(i).getDiscountCount());
                            cartBooking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(cartBooking.getBookingType().getBookingDetails().get(i).getCashierDiscountPerTypeAmount() - referenceTempOrder.getBookingList().get(i).getCashierDiscountAmount());
                            cartBooking.getBookingType().getBookingDetails().get(i).setTicketType(referenceTempOrder.getBookingList().get(i).getTicketType());
                            cartBooking.getBookingType().getBookingDetails().get(i).setPrice(referenceTempOrder.getBookingList().get(i).getPrice());
                            if (cartBooking.getBookingType().getBookingDetails().get(i).getCount() - referenceTempOrder.getBookingList().get(i).getCount() > 0) {
                                JSONObject itemDetail = new JSONObject();
                                itemDetail.put("category", Ticket.getTicketTypeTextForServer(cartBooking.getBookingType().getBookingDetails().get(i).getTicketType(), cartBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                                itemDetail.put("count", cartBooking.getBookingType().getBookingDetails().get(i).getCount() - referenceTempOrder.getBookingList().get(i).getCount());
                                items.put(String.valueOf(cartBooking.getBookingType().getBookingDetails().get(i).getTps_id()), itemDetail);
                            }
                            for (int j = 0; j < cartBooking.getBookingType().getBookingDetails().get(i).getPassNumberList().size(); j++) {
                                passNumbers.put(cartBooking.getBookingType().getBookingDetails().get(i).getPassNumberList().get(j));
                            }
                            for (int j = 0; j < referenceTempOrder.getBookingList().get(i).getPassNumberList().size(); j++) {
                                passNumbers.put(referenceTempOrder.getBookingList().get(i).getPassNumberList().get(j));
                            }
                        }
                        combiTicketbarcode.addAll(cartBooking.getCombi_barcodes());
                        combiTicketbarcode.addAll(referenceTempOrder.getCombiBarCodes());
                        break;
                    }
                }
            } else {
                for (int i = 0; i < tempOrder.getBookingList().size(); i++) {

                    if (tempOrder.getBookingList().get(i).getCount() > 0) {
                        JSONObject itemDetail = new JSONObject();
                        itemDetail.put("category", Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(), booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                        itemDetail.put("count", tempOrder.getBookingList().get(i).getCount());
                        items.put(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()), itemDetail);
                    }
                    for (int j = 0; j < booking.getBookingType().getBookingDetails().get(i).getPassNumberList().size(); j++) {
                        passNumbers.put(booking.getBookingType().getBookingDetails().get(i).getPassNumberList().get(j));
                    }
                }
                combiTicketbarcode.addAll(tempOrder.getCombiBarCodes());
            }
            // The combi list goes through Gson to a string and back into an org.json array, so the
            // body holds only org.json types.
            barcodeObject.put("release_combi_passes", new JSONArray(new GsonBuilder().create().toJsonTree(combiTicketbarcode).getAsJsonArray().toString()));
            barcodeObject.put("items", items);
            barcodeObject.put("release_passes", passNumbers);
            barcodeObject.put("barcode_type", booking.getTicket().getDetails().getPass_type());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return barcodeObject;
    }


    // Applies changes in ticket and pax counts to the offline bookings of the cached time slots;
    // third-party tickets are skipped. A reservation ticket updates its own slot, and a combi
    // ticket also updates each reservation sub-ticket that has a chosen date and slot.
    private void updateBooking(Booking booking, long addedTicketCount, long deletedTicketCount, long addedPaxCount, long deletedPaxCount) {
        if (booking.getTicket().getDetails().getIs_reservation() == 1 && booking.getTicket().getDetails().getThird_party_ticket() != 1) {
            Ticket tempTicket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            updateSlotsInTickets(booking, tempTicket, addedTicketCount, deletedTicketCount, addedPaxCount, deletedPaxCount, booking.getSelectedDate(), booking.getSelectedTimeSlot(), booking.getBookingType().getFrom_date_time(), booking.getBookingType().getTo_date_time());
            if (tempTicket != null && tempTicket.getDetails() != null && tempTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && tempTicket.getDetails().getCluster_tickets() != null && tempTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel combiTicketsModel : booking.getCombiTicketsModels()) {
                    Ticket combiTargetTicket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                    if (combiTargetTicket.getDetails().getIs_reservation() == 1 && combiTargetTicket.getDetails().getThird_party_ticket() != 1) {
                        if (combiTicketsModel.getSelectedCalendar() != null && combiTicketsModel.getSelectedSlot() != null) {
                            // A sub-ticket with the same shared capacity id, slot and date as the
                            // main ticket gets ticket counts of 0, which leaves its slot unchanged
                            // under both formulas, so shared capacity is counted once, through the
                            // main ticket.
                            if (tempTicket.getDetails().getShared_capacity_id() == combiTargetTicket.getDetails().getShared_capacity_id() && (booking.getSelectedTimeSlot().equalsIgnoreCase(combiTicketsModel.getSelectedSlot().toString())) && (booking.getSelectedDate().equalsIgnoreCase(LocaleUtil.getSpecificLocalDateFormat_yyyy_MM_dd(combiTicketsModel.getSelectedCalendar())))) {
                                updateSlotsInTickets(booking, combiTargetTicket, 0, 0, addedPaxCount, deletedPaxCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()), combiTicketsModel.getSelectedSlot().toString(), combiTicketsModel.getSelectedSlot().getFrom_time(), combiTicketsModel.getSelectedSlot().getTo_time());
                            } else {
                                updateSlotsInTickets(booking, combiTargetTicket, addedTicketCount, deletedTicketCount, addedPaxCount, deletedPaxCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()), combiTicketsModel.getSelectedSlot().toString(), combiTicketsModel.getSelectedSlot().getFrom_time(), combiTicketsModel.getSelectedSlot().getTo_time());
                            }
                        }
                    }
                }
            }
        } else if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {

            // A main ticket without reservation changes no slot of its own; only its reservation
            // sub-tickets are updated.
            Ticket tempTicket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            if (tempTicket != null && tempTicket.getDetails() != null && tempTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && tempTicket.getDetails().getCluster_tickets() != null && tempTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel combiTicketsModel : booking.getCombiTicketsModels()) {
                    Ticket combiTargetTicket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                    if (combiTargetTicket.getDetails().getIs_reservation() == 1 && combiTargetTicket.getDetails().getThird_party_ticket() != 1) {
                        if (combiTicketsModel.getSelectedCalendar() != null && combiTicketsModel.getSelectedSlot() != null) {
                            updateSlotsInTickets(booking, combiTargetTicket, addedTicketCount, deletedTicketCount, addedPaxCount, deletedPaxCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()), combiTicketsModel.getSelectedSlot().toString(), combiTicketsModel.getSelectedSlot().getFrom_time(), combiTicketsModel.getSelectedSlot().getTo_time());
                        }
                    }
                }
            }
        }
    }

    // Adjusts the offline bookings of the matching time slot and stores the ticket back in the ticket map
    private void updateSlotsInTickets(Booking booking, Ticket tempTicket, long addedTicketCount, long deletedTicketCount, long addedPaxCount, long deletedPaxCount, String selectedDate, String toString, String from_time, String to_time) {
        // Finds the slot on selectedDate: by both from_time and to_time when the slot text
        // contains '-', otherwise by to_time alone. With seasonal dates on, pax capacity on and a
        // reservation ticket, offline bookings change by added times added pax minus deleted times
        // deleted pax, so 2 tickets at pax 3 add 6; otherwise by the plain ticket counts. Only the
        // first matching date and slot change.
        if (tempTicket != null && tempTicket.getTime_slots_all_days() != null && tempTicket.getTime_slots_all_days().size() > 0) {
            for (SlotsPerDate slotsPerDate : tempTicket.getTime_slots_all_days()) {
                if (slotsPerDate.getDate().equalsIgnoreCase(selectedDate)) {
                    for (TimeSlot timeslot : slotsPerDate.getTimeslots()) {
                        if (toString.contains("-") && from_time.equalsIgnoreCase(timeslot.getFrom_time()) && to_time.equalsIgnoreCase(timeslot.getTo_time())) {
                            if (VenueApp.IS_WITH_SEASONAL_DATES && tempTicket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                timeslot.setOffline_bookings(timeslot.getOffline_bookings() + (addedTicketCount * addedPaxCount) - (deletedTicketCount * deletedPaxCount));
                            } else {
                                timeslot.setOffline_bookings(timeslot.getOffline_bookings() + addedTicketCount - deletedTicketCount);
                            }
                            break;
                        } else if (!toString.contains("-") && to_time.equalsIgnoreCase(timeslot.getTo_time())) {
                            if (VenueApp.IS_WITH_SEASONAL_DATES && tempTicket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                timeslot.setOffline_bookings(timeslot.getOffline_bookings() + (addedTicketCount * addedPaxCount) - (deletedTicketCount * deletedPaxCount));
                            } else {
                                timeslot.setOffline_bookings(timeslot.getOffline_bookings() + addedTicketCount - deletedTicketCount);
                            }
                            break;
                        }
                    }

                    break;
                }
            }
        }
        // The ticket is written back to the map even when no slot matched.
        if (tempTicket != null) {
            TicketManager.getTicketMap().put(tempTicket.getTicket_id(), tempTicket);
        }
    }

    @Override
    public void onReserveTickets(JSONObject reservationJsonObject, Booking booking, RecyclerView.ViewHolder holder, View view) {
        // A successful third-party reserve is applied locally by ReservedTicketAsync.
        reservedTicketAsync = new ReservedTicketAsync(reservationJsonObject, booking, holder, view);
        reservedTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
    }

    @Override
    public void onReserveError(JSONObject reservationJsonObject, VolleyError error, Booking booking, RecyclerView.ViewHolder holder, View view) {
        // Shows the server's errorMessage first, then its message, and otherwise a generic server
        // error.
        if (reservationJsonObject.has("errorMessage")) {
            try {
                Snackbar snackBar = Snackbar.make(coordinatorLayout, reservationJsonObject.getString("errorMessage"), Snackbar.LENGTH_SHORT);
                snackbarAnimationSpecificDeviceIssue(snackBar);
                snackBar.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (reservationJsonObject.has("message")) {
            try {
                Snackbar snackBar = Snackbar.make(coordinatorLayout, reservationJsonObject.getString("message"), Snackbar.LENGTH_SHORT);
                snackbarAnimationSpecificDeviceIssue(snackBar);
                snackBar.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Snackbar snackBar = Snackbar.make(coordinatorLayout, getString(R.string.server_error), Snackbar.LENGTH_SHORT);
            snackbarAnimationSpecificDeviceIssue(snackBar);
            snackBar.show();
        }

    }

    @Override
    public void onCancelTicketReservation(JSONObject jsonObject, Booking booking, RecyclerView.ViewHolder holder, View view) {
        // A successful cancellation is applied locally by CancelTicketResrvationAsync.
        cancelTicketResrvationAsync = new CancelTicketResrvationAsync(jsonObject, booking, holder, view);
        cancelTicketResrvationAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
    }

    @Override
    public void onCancelTicketError(JSONObject jsonObject, VolleyError error, Booking booking, RecyclerView.ViewHolder holder, View view) {
        // The release failed, so the booking goes back into the map under its reference, and the
        // list, totals and tabs are rebuilt.
        TicketManager.getShoppingCart().getShoppingCartList().put(booking.getDistributorReference(), booking);
        adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
        shoppingCartItems.setAdapter(adapter);
        refreshTotalPrice();
        checkEmptyCart();
        if (!mIsMultiPane && !TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
            showTabLayout();
        }
    }

    // Reserves a third-party booking again after an edit is undone, using the pre-edit order and a
    // local dialog; the two trailing view arguments are passed as null.
    private void apiCallForLiveSlotsAfterEditing(Booking previousBookingObject, TempOrder newTempOrder) {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog(fragmentContext);
        progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
        new ApiHandler(getActivity()).provideThirdPartyTicketsApiInstance(false).
                requestReservedThirdPartyTicketsAfterEditing(previousBookingObject, newTempOrder, progressBarDialog, this, null, null);
    }

    // Merge form of the call above: it also passes the post-edit order, the merge flag and the
    // merged entry's reference.
    private void apiCallForLiveSlotsAfterEditingWithMerging(Booking previousBookingObject, Booking newBooking, TempOrder newTempOrder, boolean IsDuplicate, String duplicateBookingReference) {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog(fragmentContext);
        progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
        new ApiHandler(getActivity()).provideThirdPartyTicketsApiInstance(false).
                requestReservedThirdPartyTicketsAfterEditingWithMerging(previousBookingObject, previousBookingObject, newTempOrder, progressBarDialog, this, null, null, IsDuplicate, duplicateBookingReference);
    }

    // Removes every tab; prepareTabsListsAndSetTabLayouts calls it before adding the tabs again.
    private void clearTabs() {
        if (tabLayout != null)
            tabLayout.removeAllTabs();
    }

    public void hideTabLayout() {
        if (tabLayout != null)
            tabLayout.setVisibility(View.GONE);
        // The scroll view is invalidated so it redraws with the tab strip gone.
        cartItemNSV.invalidate();
    }

    public void showTabLayout() {
        if (tabLayout != null)
            tabLayout.setVisibility(View.VISIBLE);
        // The scroll view is invalidated so it redraws with the tab strip back.
        cartItemNSV.invalidate();
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details newDetails) {
        // Keeps the city card flags of cart bookings in step with new ticket details, which
        // checkOnOrOffOrValidTicketForCityCards reads.
        Ticket.updateAllowCityCartInShoppingCart(newDetails);
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details updatedDetails) {
        Ticket.updateAllowCityCartInShoppingCart(updatedDetails);

    }

    @Override
    public void onTranslatedTicketDetails(String languageKey, long ticketId, long categoryId, Ticket ticket) {
        // Titles are redrawn only when the translation is for the default language.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(languageKey) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // One flag per cart booking, in map order; an empty cart gives an empty list.
    private static ArrayList<Boolean> cityCardTickets() {
        ArrayList<Boolean> cityCardTicketList = new ArrayList<>();
        if (TicketManager.getShoppingCart().getShoppingCartList().values().size() > 0) {
            for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                cityCardTicketList.add(booking.getTicket().getDetails().isAllow_city_card());
            }
        }
        return cityCardTicketList;
    }

    // Returns 3 for a mix of city card on and off, 1 when all are on, and 2 when all are off:
    // [true, false] gives 3 and [false, false] gives 2. An empty cart returns 1.
    public static int checkOnOrOffOrValidTicketForCityCards() {
        ArrayList<Boolean> cityCardTicketList = cityCardTickets();
        if (cityCardTicketList != null && cityCardTicketList.size() > 0) {
            boolean firstTicketFlag = cityCardTicketList.get(0);
            if (cityCardTicketList.contains(!firstTicketFlag))
                return 3; // both city and non city ticket present
            else if (firstTicketFlag)
                return 1; // only city card ticket present
            else
                return 2; // only non-city card ticket present
        } else {
            return 1; // empty cart is treated like city card tickets only
        }
    }

    // Starts the payment for a tapped tab. A suspended distributor account or a suspended reseller
    // of any cart booking shows an alert and stops, and so does a cart that mixes city card on and
    // off tickets. Otherwise the tab's int tag picks the payment method.
    private void perFormPaymentAction(TabLayout.Tab tab) {
        // Check user is blocked to perform this action

        if(UserManager.getUser()!=null && UserManager.getUser().getDistributorSettings()!= null &&
                UserManager.getUser().getDistributorSettings().getCredit_limit_details()!=null
                && UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1){
            new AlertDialog.Builder(getActivity()).setMessage(getActivity().getString(R.string.alert_dialog_suspend_message)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }

        // Check reseller user is blocked to perform the supplier booking
        boolean showAlert = false;
        // The loop stops at the first booking whose reseller is suspended.
        if(TicketManager.getShoppingCart().getShoppingCartList().values().size() > 0){
            for(Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()){
                if(UserManager.getResellerSettings()!=null && UserManager.getResellerSettings().getResellerCreditDetails().containsKey(String.valueOf(booking.getTicket().getDetails().getReseller_id()))){
                    if (UserManager.getResellerSettings().getResellerCreditDetails().get(String.valueOf(booking.getTicket().getDetails().getReseller_id())).getCredit_limit_details().getSuspend_account() == 1) { showAlert = true;break;}
                }
            }
        }

        if(showAlert){
            new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alert_dialog_reseller_suspend_message)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }
        // A new payment is built from the cart unless the current order already holds prio passes.
        if (OrderHandler.getCurrentOrder() != null) {
            if (OrderHandler.getCurrentOrder().getPrioPasses() == null) {
                OrderHandler.initNewPayment(TicketManager.getShoppingCart());}
         }else {OrderHandler.initNewPayment(TicketManager.getShoppingCart());}


        if (checkOnOrOffOrValidTicketForCityCards()  == 3) {
            Snackbar.make(coordinatorLayout, getString(R.string.you_cannot_add_city_card_on_and_off_tickets_at_same_time), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Each tab built by prepareTabsListsAndSetTabLayouts has an int tag, which is unboxed
        // here.
        int intTag = (int) tab.getTag();

        switch (intTag) {

            case OrderHandler.CARD_TAB:

                // checkAllSupplierAmountExceed runs only when the distributor check returns false;
                // the same pair of checks appears in most cases below.
                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                // Online Card Payment
                if(OrderHandler.getCurrentOrder().getItems().getTotalPrice() <= 0){

                    // Card payment is refused for a zero or negative total, and the user is
                    // pointed to another option.
                    Snackbar snackbar =  Snackbar.make(coordinatorLayout, getString(R.string.you_can_select_other_payment_option_to_do_this_price), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                  OrderHandler.getInstance().startPayment(Payment.PaymentMethod.CARD_CREDIT, (SellTicketActivity) getActivity());
                break;

            case OrderHandler.DEBIT_CARD_TAB:

                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                // OnlineCard Payment
                if(OrderHandler.getCurrentOrder().getItems().getTotalPrice() <= 0){

                    Snackbar snackbar =  Snackbar.make(coordinatorLayout, getString(R.string.you_can_select_other_payment_option_to_do_this_price), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                   OrderHandler.getInstance().startPayment(Payment.PaymentMethod.CARD_DEBIT, (SellTicketActivity) getActivity());
                break;

            // Tag 9 comes from the split payment tab.
            case 9:

                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.SPLIT_PAYMENT, (SellTicketActivity) getActivity());

                break;

            // Tag 3 comes from the hotel bill tab.
            case 3:

                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }
                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.HOTEL_BILL, (SellTicketActivity) getActivity());

                break;

            // Tag 2 comes from the cash tab, including the fallback cash tab.
            case 2:


                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }
                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.DIRECT_PAY, (SellTicketActivity) getActivity());

                break;

            // Tag 12 comes from the indirect card tab.
            case 12:


                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.INDIRECT_CARD, (SellTicketActivity) getActivity());

                break;

            // The voucher exception's redeem tab carries tag 19, so it starts the INVOICE payment
            // unless the cart holds barcode or third-party tickets.
            case 19:

                /**
                 * Payment on Invoice
                 */

                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                if(TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.only_e_ticket_available), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.INVOICE, (SellTicketActivity) getActivity());
                break;

            // Tag 10 comes from the voucher tab; it is refused for carts with barcode or
            // third-party tickets.
            case 10:

                if(TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.only_e_ticket_available), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                /**
                 * Start voucher payment method
                 */
                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.VOUCHER, (SellTicketActivity) getActivity());


                break;

            // Cancelling a voucher exception processes the booking, finishes the order, clears the
            // exception data and returns to the scanner screen, closing this activity.
            case OrderHandler.CANCEL_TAB:

                /**
                 * Cancel Voucher Exception
                 */

                HandleBooking.processBooking();
                OrderHandler.finishOrder();
                PrioScannerFragment.VoucherException.clearExceptionData();
                startActivity(new Intent(getActivity(),PrioScanner.class));
                getActivity().finish();
                break;

            // Tag 0 comes from the add-to-existing-pass tab.
            case 0:


                if(TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.only_e_ticket_available), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.EXISTING_PRIOPASS, (SellTicketActivity) getActivity());
                // The ticket type is set after startPayment, on the order it created.
                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS);


                break;
            default:
                break;
        }

    }

    /**
     * On tab layout listener
     */

    private void tabLayoutListener() {

        // Both selected and reselected start checkValidCartorNot, so tapping the tab that is
        // already selected still pays; unselected does nothing.
        if (tabLayout != null) {


            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    if (!isAsyncRunning) {
                        isAsyncRunning = true;
                        new checkValidCartorNot(tab).executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                    if (!isAsyncRunning) {
                        isAsyncRunning = true;
                        new checkValidCartorNot(tab).executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                    }


                }
            });

        }
    }


    /**
     * Prepare Tabs Lists and set Tab Layouts
     *
     */

    private void prepareTabsListsAndSetTabLayouts() {

        // tabLayout exists only in the one-pane layout, so multi-pane returns here.
        if (tabLayout == null) {return;}
        if(getActivity()==null){return;}

            /**
             * Clear All tabs on Every update
             */
            clearTabs();


                // A voucher exception shows only two tabs, redeem (tag 19) and cancel, then
                // returns before any pos point payment option is read.
                if(PrioScannerFragment.VoucherException.voucherException){
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(getString(R.string.redeem_voucher));
                    tab.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_voucher_exception_valid));
                    tab.setTag(19);
                    tabLayout.addTab(tab);


                    TabLayout.Tab cancelTab = tabLayout.newTab();
                    cancelTab.setText(getString(R.string.cancel));
                    cancelTab.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_voucher_exception_cancel));
                    cancelTab.setTag(OrderHandler.CANCEL_TAB);
                    tabLayout.addTab(cancelTab);

                    // The cast assumes the tab strip is the TabLayout's first child and a
                    // LinearLayout; a 3 px light grey divider is drawn between tabs.
                    LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
                    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(getActivity().getResources().getColor(R.color.lgrey));
                    drawable.setSize(3, 1);
                    linearLayout.setDividerPadding(0);
                    linearLayout.setDividerDrawable(drawable);

                    tabLayout.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());

                    tabLayoutListener();
                    return;
                }
                else{

                    Prefs prefs = Prefs.with(getActivity());

                    // The selected pos point is read from preferences; without it, or without its
                    // payment options, no option tab is added.
                    SelectedPosPoint selectedPosPoint = prefs.getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

                    Distributor.PosPointSettings.PaymentOptions paymentMethods = null;

                    boolean showPayments = false;

                    // Computed once, so every check below sees the same connection state.
                    boolean isOffline = !NetworkUtil.getConnectivityStatusString(getActivity());

                    if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings()!=null && selectedPosPoint.getPosPointSettings().getPayment_options() != null) {

                        paymentMethods = selectedPosPoint.getPosPointSettings().getPayment_options();

                    }

                    //check payment options
                    if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getCash())) {
                        /**
                         * Direct Pay option
                         */
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(getString(R.string.cash));

                        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_vector_cash_out_white);
                        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                        tab.setIcon(drawable);
                        // Tag 2 starts DIRECT_PAY in perFormPaymentAction.
                        tab.setTag(2);
                        tabLayout.addTab(tab);

                        showPayments = true;
                    }


                    if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getShow_indirect_payment())) {
                        /**
                         * Indirect Credit Card
                         */
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(getString(R.string.indirect_card));

                        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_credit_card_dark_white);
                        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                        tab.setIcon(drawable);
                        // Tag 12 starts INDIRECT_CARD in perFormPaymentAction.
                        tab.setTag(12);
                        tabLayout.addTab(tab);
                        showPayments = true;
                    }

                    // Split payment is offered only when in-app POS is enabled and the option is
                    // on; its tag 9 starts SPLIT_PAYMENT.
                    if(UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
                        // only show split tab if in app feature is enable
                        if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getSplit_payment())) {
                            /**
                             * Split Card & Cash
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.split_payment));
                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_debit_card);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                            tab.setIcon(drawable);
                            tab.setTag(9);
                            tabLayout.addTab(tab);

                            showPayments = true;
                        }
                    }

                    // Cash, indirect card and split were added before this check, so they also
                    // show offline; the tabs below need a connection.
                    if(!isOffline) {
                        //Only Allow to show OnLine Cards if internet connect is there

                        if(paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getCard_terminal())){
                            /**
                             * Online Card Payment
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.debit_card));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_debit_card);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            // Debit card tab, matched by the DEBIT_CARD_TAB case.
                            tab.setTag(OrderHandler.DEBIT_CARD_TAB);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }

                        if(paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getCredit_card())){
                            /**
                             * Online Card Payment
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.card));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_credit_card_dark_white);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            // Credit card tab, matched by the CARD_TAB case.
                            tab.setTag(OrderHandler.CARD_TAB);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }


                        if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getBill())) {
                            /**
                             * Hotel Bill
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.hotel_bill));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_receipt_dark_white);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            // Tag 3 starts HOTEL_BILL in perFormPaymentAction.
                            tab.setTag(3);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }


                        if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getShow_voucher_payment())) {
                            /**
                             * Voucher payment
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.voucher));

                            Drawable drawable = getActivity().getResources().getDrawable(android.R.drawable.ic_input_add);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            // Tag 10 starts VOUCHER in perFormPaymentAction.
                            tab.setTag(10);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }


                        if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getAdd_to_prioticket())) {
                            /**
                             * Add To Existing Ticket
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.add_to_existing_pass));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_vector_add_ticket_holo_white);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            // Tag 0 starts EXISTING_PRIOPASS in perFormPaymentAction.
                            tab.setTag(0);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }


                        // Online with no option enabled, a cash tab is added so the strip is never
                        // empty; offline there is no such fallback.
                        if (!showPayments) {
                            /**
                             * Direct Pay option
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.cash));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_vector_cash_out_white);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(2);
                            tabLayout.addTab(tab);
                        }


                        LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
                        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(getActivity().getResources().getColor(R.color.lgrey));
                        // Online dividers are 4 px wide.
                        drawable.setSize(4, 1);

                        linearLayout.setDividerDrawable(drawable);
                    }
                    else{

                        // Offline, voucher is the only option added in this branch.
                        if(paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getShow_voucher_payment())){
                            /**
                             * Voucher payment
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.voucher));

                            Drawable drawable = getActivity().getResources().getDrawable(android.R.drawable.ic_input_add);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(10);
                            tabLayout.addTab(tab);
                        }


                        LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
                        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(getActivity().getResources().getColor(R.color.lgrey));
                        // Offline dividers are 1 px wide with no padding.
                        drawable.setSize(1, 1);
                        linearLayout.setDividerPadding(0);
                        linearLayout.setDividerDrawable(drawable);


                    }

                    tabLayout.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());

                    // A new listener is added on every rebuild; clearAndSetTabLayouts removes the
                    // old ones first.
                    tabLayoutListener();


                }
            }




    /**
     * Rebuild the cart list after a discount has been applied
     *
     */

    @Override
    public void onApplyDiscount() {

        // A fresh adapter picks up the per-type discounts the dialog set on the bookings, then
        // totals and the empty view are refreshed.
        adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
        shoppingCartItems.setAdapter(adapter);

        refreshTotalPrice();

        checkEmptyCart();

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> perDateSlots, Long from_time) {

    }

    @Override
    public void onBackPressedCashierDiscountDialog() {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onErrorTimeSlotsVolley(VolleyError error) {

    }

    @Override
    public void onSuccessTimeSlots(JSONObject response) {

    }

    @Override
    public void onErrorTimeSlots(String message) {

    }

    @Override
    public void onTicketChanged(Ticket ticket) {

    }

    @Override
    public void onCategoryChanged(TicketCategory ticketCategory) {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {

    }

    @Override
    public void onTranslatedCategory(String name, long priority, TicketCategory category) {

    }

    void setMultiPaneCheckout() {

    }

    // Puts a removed booking back into the cart during undo, restores the cart discount if the
    // cart was empty, and re-counts the booking's slot usage.
    private class UndoNormalTicketAsync extends AsyncTask<Void, Void, Void> {

        private Booking bookingCopy;

        public UndoNormalTicketAsync(Booking bookingCopy) {
            this.bookingCopy = bookingCopy;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the dialog is up while the cart
            // changes.
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Refilling an empty cart restores the discount saved in the temp fields and marks it
            // applied; in both branches the temp fields end up zeroed.
            if (TicketManager.getShoppingCart().getShoppingCartList().values().size() == 0) {
                TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                TicketManager.getShoppingCart().setDiscountApplied(true);

                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            } else {
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            }

            // The booking returns under its distributor reference, replacing any entry with the
            // same key.
            TicketManager.getShoppingCart().getShoppingCartList().put(bookingCopy.getDistributorReference(), bookingCopy);

            // For each type with a positive count, updateBooking adds that count with the type's
            // capacity as pax, reversing what OnSwipeAsync took off.
            if (bookingCopy.getTicket().getDetails().getIs_reservation() == 1L
                    || (bookingCopy.getCombiTicketsModels() != null
                    && bookingCopy.getCombiTicketsModels().size() > 0)) {
                for (int i = 0; i < bookingCopy.getBookingType().getBookingDetails().size(); i++) {
                    if (bookingCopy.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                        updateBooking(bookingCopy,
                                bookingCopy.getBookingType().getBookingDetails().get(i).getCount(),
                                0,
                                bookingCopy.getBookingType().getBookingDetails().get(i).getCapacity(),
                                0);
                    }
                }
            }

            // Shared capacity on other tickets is adjusted using the booking's online status.
            TicketManager.changeSharedCapacityOnOtherTicket(bookingCopy, bookingCopy.isBookingNetworkStatusOnline());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The adapter is rebuilt on the UI thread from the changed map, then totals, the empty
            // view and tabs follow.
            adapter = new ShoppingCartItemAdapter(getActivity(),
                    TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
            shoppingCartItems.setAdapter(adapter);

            refreshTotalPrice();
            checkEmptyCart();
            if (!mIsMultiPane) {
                if (!TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    showTabLayout();
                }
            }
            hideProgressBar();
        }
    }

    // Removes the swiped booking from the cart off the UI thread, then shows the undo snackbar and
    // rebuilds the list.
    private class OnSwipeAsync extends AsyncTask<Void, Void, Void> {
        RecyclerView.ViewHolder viewHolder;
        View view;
        private Booking tempBooking;

        public OnSwipeAsync(RecyclerView.ViewHolder viewHolder, View view) {
            this.viewHolder = viewHolder;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The holder's adapter position is read on the background thread, so it must still
            // point at the swiped booking when this runs.
            Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[viewHolder.getAdapterPosition()];
            // Only non-barcode bookings free their local slot counts and are kept in tempBooking
            // for the undo snackbar.
            if (!checkPurchasedBarcodeOrQrCode(booking)) {
                if (booking.getTicket().getDetails().getIs_reservation() == 1L
                        || (booking.getCombiTicketsModels() != null
                        && booking.getCombiTicketsModels().size() > 0)) {
                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                        if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                            updateBooking(booking, 0,
                                    booking.getBookingType().getBookingDetails().get(i).getCount(),
                                    0,
                                    booking.getBookingType().getBookingDetails().get(i).getCapacity());
                        }
                    }
                }

                tempBooking = booking;
            }
            // Shared capacity is adjusted and the reservation cancelled before the booking leaves
            // the map.
            TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
            booking.cancelReservation();
            TicketManager.getShoppingCart().getShoppingCartList().remove(booking.getDistributorReference());

            // The removal is reported to analytics with the removed booking.
            MyFireBaseAnalytics.sendRemovedFromShoppingCart(booking);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The snackbar is set up first, while the temp discount fields still follow the cart
            // as it is now.
            onSwipeMakeSnackbar(tempBooking, view, viewHolder);

            adapter = new ShoppingCartItemAdapter(getActivity(),
                    TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
            shoppingCartItems.setAdapter(adapter);
            checkEmptyCart();
            refreshTotalPrice();
            if (!mIsMultiPane) {
                if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    hideTabLayout();
                } else {
                    showTabLayout();
                }
            }
            // Asks the swiped row's view to lay out again after the adapter swap.
            viewHolder.itemView.requestLayout();
            hideProgressBar();
        }
    }

    // Restores the cart to its state before an edit: the pre-edit values for a plain edit, or the
    // split-off counts and the stored booking for a merge.
    private class SaveActionUndoAsync extends AsyncTask<Void, Void, Void> {
        TempOrder pre_order;
        Booking booking;
        boolean isAnyDataRemoved;
        String referenceNumber;
        TempOrder post_order;

        public SaveActionUndoAsync(TempOrder pre_order, Booking booking, boolean isAnyDataRemoved, String referenceNumber, TempOrder post_order) {
            this.pre_order = pre_order;
            this.booking = booking;
            this.isAnyDataRemoved = isAnyDataRemoved;
            this.referenceNumber = referenceNumber;
            this.post_order = post_order;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A zero cashier account restores the discount from the temp fields and marks it
            // applied; in both branches the temp fields end up zeroed.
            if (TicketManager.getShoppingCart().calculateCashierAccount() == 0d) {
                TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                TicketManager.getShoppingCart().setDiscountApplied(true);

                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);

            } else {
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            }
            if (isAnyDataRemoved) {
                for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                    if (booking.getDistributorReference().equals(referenceNumber)) {

                        // subtract the quantities of the post-edit order from the matching cart booking
                        for (int k = 0; k < post_order.getBookingList().size(); k++) {

                            // Added is count minus the post-edit count and deleted is the full
                            // count, so count 5 with post-edit 2 adds 3 and deletes 5, a net
                            // change of -2 under the plain formula.
                            updateBooking(booking, booking.getBookingType().getBookingDetails().get(k).getCount() - post_order.getBookingList().get(k).getCount(),
                                    booking.getBookingType().getBookingDetails().get(k).getCount(),
                                    post_order.getBookingList().get(k).getPaxCapacityCount(),
                                    booking.getBookingType().getBookingDetails().get(k).getCapacity()
                            );

                            // Takes the post-edit counts, discount counts and discount amounts off
                            // the merged booking, and copies the post-edit type and price onto it.
                            booking.getBookingType().getBookingDetails().get(k).setCount(booking.getBookingType().getBookingDetails().get(k).getCount() - post_order.getBookingList().get(k).getCount());
                            booking.getBookingType().getBookingDetails().get(k).setDiscountcount(booking.getBookingType().getBookingDetails().get(k).getDiscountcount() - post_order.getBookingList().get(k).getDiscountCount());
                            booking.getBookingType().getBookingDetails().get(k).setCashierDiscountPerTypeAmount(booking.getBookingType().getBookingDetails().get(k).getCashierDiscountPerTypeAmount() - post_order.getBookingList().get(k).getCashierDiscountAmount());
                            booking.getBookingType().getBookingDetails().get(k).setTicketType(post_order.getBookingList().get(k).getTicketType());
                            booking.getBookingType().getBookingDetails().get(k).setPrice(post_order.getBookingList().get(k).getPrice());
                            // Extra option counts per type are reduced by the same post-edit
                            // amounts, index by index.
                            for (int l = 0; l < post_order.getBookingList().get(k).getExtraOptions().size(); l++) {
                                for (int m = 0; m < post_order.getBookingList().get(k).getExtraOptions().get(l).getOptions().size(); m++) {
                                    booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).setCount(booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).getCount() - post_order.getBookingList().get(k).getExtraOptions().get(l).getOptions().get(m).getCount());
                                }
                            }
                        }

                        // Per-ticket extra options are reduced the same way.
                        for (int k = 0; k < post_order.getExtraOptionsPerTicket().size(); k++) {
                            for (int l = 0; l < post_order.getExtraOptionsPerTicket().get(k).getOptions().size(); l++) {
                                booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(
                                        booking.getPer_ticket_extra_options().get(k).getOptions().get(l).getCount() - post_order.getExtraOptionsPerTicket().get(k).getOptions().get(l).getCount()
                                );
                            }

                        }
                        break;
                    }
                }
                // The booking stored before the merge has its counts blocked again, goes back into
                // the map and is then released from the field.
                if (tempBookingValue != null) {
                    for (int i = 0; i < tempBookingValue.getBookingType().getBookingDetails().size(); i++) {
                        updateBooking(tempBookingValue,
                                tempBookingValue.getBookingType().getBookingDetails().get(i).getCount(),
                                0,
                                tempBookingValue.getBookingType().getBookingDetails().get(i).getCapacity(),
                                0);
                    }
                    TicketManager.getShoppingCart().getShoppingCartList().put(tempBookingValue.getDistributorReference(), tempBookingValue);
                    tempBookingValue = null;
                }

            } else {

                // restore the booking to its pre-edit state
                for (int k = 0; k < pre_order.getBookingList().size(); k++) {


                    // Added is the pre-edit count and deleted the current count, so pre-edit 2
                    // with current 4 is a net change of -2.
                    updateBooking(booking,
                            pre_order.getBookingList().get(k).getCount(),
                            booking.getBookingType().getBookingDetails().get(k).getCount(),
                            pre_order.getBookingList().get(k).getPaxCapacityCount(),
                            booking.getBookingType().getBookingDetails().get(k).getCapacity());

                    // Count, discount count, discount amount, type and price are copied from the
                    // pre-edit order.
                    booking.getBookingType().getBookingDetails().get(k).setCount(pre_order.getBookingList().get(k).getCount());
                    booking.getBookingType().getBookingDetails().get(k).setDiscountcount(pre_order.getBookingList().get(k).getDiscountCount());
                    booking.getBookingType().getBookingDetails().get(k).setCashierDiscountPerTypeAmount(pre_order.getBookingList().get(k).getCashierDiscountAmount());
                    booking.getBookingType().getBookingDetails().get(k).setTicketType(pre_order.getBookingList().get(k).getTicketType());
                    booking.getBookingType().getBookingDetails().get(k).setPrice(pre_order.getBookingList().get(k).getPrice());
                    for (int l = 0; l < pre_order.getBookingList().get(k).getExtraOptions().size(); l++) {
                        for (int m = 0; m < pre_order.getBookingList().get(k).getExtraOptions().get(l).getOptions().size(); m++) {
                            booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).setCount(pre_order.getBookingList().get(k).getExtraOptions().get(l).getOptions().get(m).getCount());
                        }
                    }

                }
                for (int k = 0; k < pre_order.getExtraOptionsPerTicket().size(); k++) {
                    for (int l = 0; l < pre_order.getExtraOptionsPerTicket().get(k).getOptions().size(); l++) {
                        booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(pre_order.getExtraOptionsPerTicket().get(k).getOptions().get(l).getCount());
                    }
                }

                // A reservation booking also gets back its pre-edit date, slot and slot type.
                if (booking.getTicket().getDetails().getIs_reservation() == 1L) {
                    booking.setSelectedDate(pre_order.getSelectedDate());
                    booking.setSelectedTimeSlot(pre_order.getSelectedTimeSlot());
                    booking.setLastTimeSlotSelected(pre_order.getLastSelectedTimeSlot());
                    booking.setStrbookingTicketTimeSlotType(pre_order.getStrbookingTicketTimeSlotType());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A plain edit kept the same map entries, so a notify is enough; a merge changed them,
            // so the adapter is rebuilt.
            if (!isAnyDataRemoved) {
                Toast.makeText(getActivity(), R.string.cart_undo_delete, Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            } else {
                adapter = new ShoppingCartItemAdapter(getActivity(),
                        TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
                setShoppingCartItems();
                Toast.makeText(getActivity(), R.string.cart_undo_delete, Toast.LENGTH_SHORT).show();
            }
            refreshTotalPrice();
            hideProgressBar();
        }
    }

    // Removes a booking deleted from the edit dialog, freeing its reservation slots first.
    private class DeleteActionAsync extends AsyncTask<Void, Void, Void> {
        private com.pos.mpos.shop.model.Booking booking;

        public DeleteActionAsync(Booking booking) {
            this.booking = booking;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only reservation tickets free their slot counts here.
            if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                        updateBooking(booking, 0, booking.getBookingType().getBookingDetails().get(i).getCount(), 0, booking.getBookingType().getBookingDetails().get(i).getCapacity());
                    }
                }
            }
            booking.cancelReservation();
            TicketManager.getShoppingCart().getShoppingCartList().remove(booking.getDistributorReference());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is rebuilt from the changed map, then the empty view, totals and tabs
            // follow.
            adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
            shoppingCartItems.setAdapter(adapter);
            checkEmptyCart();
            refreshTotalPrice();
            if (!mIsMultiPane) {
                if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    hideTabLayout();
                } else {
                    showTabLayout();
                }
            }

            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(R.string.cart_delete), Snackbar.LENGTH_LONG);
            snackbarAnimationSpecificDeviceIssue(snackbar);
            snackbar.show();
            hideProgressBar();
        }
    }

    // Applies a successful third-party reserve on undo: re-counts slots, stores the server's
    // booking id and reserve details, restores the discount if the cart was empty, and puts the
    // booking back.
    private class ReservedTicketAsync extends AsyncTask<Void, Void, Void> {
        com.pos.mpos.shop.model.Booking booking;
        JSONObject jsonObject;
        RecyclerView.ViewHolder viewHolder;
        final View view;

        public ReservedTicketAsync(JSONObject jsonObject, com.pos.mpos.shop.model.Booking bookingCopy, RecyclerView.ViewHolder viewHolder, View view) {
            this.jsonObject = jsonObject;
            booking = bookingCopy;
            this.viewHolder = viewHolder;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //Reserve the booked counts again
            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                    if (booking.getTicket().getDetails().getIs_reservation() == 1
                            || (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0)) {
                        if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                            updateBooking(booking, booking.getBookingType().getBookingDetails().get(i).getCount(), 0,
                                    booking.getBookingType().getBookingDetails().get(i).getCapacity(), 0);
                        }
                    }
                }
            }
            //Update shared capacity for combi tickets
            if (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
            }

            try {
                // A missing booking_id is only printed, and the booking keeps its old id.
                booking.setBooking_id(jsonObject.getString("booking_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ThirdPartyReserveModel thirdPartyReserveModel;
            try {
                // Any parse failure leaves the model null, so the order id and prices are simply
                // not set.
                thirdPartyReserveModel = new Gson().fromJson(jsonObject.toString(), ThirdPartyReserveModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                thirdPartyReserveModel = null;
            }
            if (thirdPartyReserveModel != null && thirdPartyReserveModel.getOrderId() != null) {
                booking.setThirdPartyReserveOrderId(String.valueOf(thirdPartyReserveModel.getOrderId()));
            }
            if (thirdPartyReserveModel != null && thirdPartyReserveModel.getPrice() != null) {
                booking.setThirdPartyReservePrices(thirdPartyReserveModel.getPrice());
            }

            // Refilling an empty cart restores the saved discount as applied; in both branches the
            // temp fields end up zeroed.
            if (TicketManager.getShoppingCart().getShoppingCartList().values().size() == 0) {
                TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                TicketManager.getShoppingCart().setDiscountApplied(true);

                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            } else {
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            }
            // The booking is put back under its distributor reference only after all its fields
            // are set.
            TicketManager.getShoppingCart().getShoppingCartList().put(booking.getDistributorReference(), booking);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
            shoppingCartItems.setAdapter(adapter);

            refreshTotalPrice();
            checkEmptyCart();

            if (!mIsMultiPane && !(TicketManager.getShoppingCart().getShoppingCartList().isEmpty())) {
                showTabLayout();
            }
            Toast.makeText(getActivity(), R.string.cart_undo_delete, Toast.LENGTH_SHORT).show();
            hideProgressBar();
        }
    }

    // Applies a successful third-party cancellation: frees the slot counts off the UI thread, then
    // removes the booking and shows the undo snackbar.
    private class CancelTicketResrvationAsync extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        Booking booking;
        RecyclerView.ViewHolder viewHolder;
        View view;

        public CancelTicketResrvationAsync(JSONObject jsonObject, Booking bookingCopy, RecyclerView.ViewHolder viewHolder, View view) {
            this.jsonObject = jsonObject;
            booking = bookingCopy;
            this.viewHolder = viewHolder;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each type with a positive count is released when the ticket has reservation or combi
            // sub-tickets.
            if (booking.getTicket().getDetails().getIs_reservation() == 1
                    || (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0)) {
                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                        updateBooking(booking, 0, booking.getBookingType().getBookingDetails().get(i).getCount(),
                                0, booking.getBookingType().getBookingDetails().get(i).getCapacity());
                    }
                }
            }
            //Update shared capacity for combi tickets
            if (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The snackbar is set up while the booking is still in the map, so onSwipeMakeSnackbar
            // counts it in the cart size.
            onSwipeMakeSnackbar(booking, view, viewHolder);
            booking.cancelReservation();
            TicketManager.getShoppingCart().getShoppingCartList().remove(booking.getDistributorReference());
            // Logs a marker and the remaining cart map to Crashlytics.
            FirebaseCrashlytics.getInstance().log(String.valueOf(6) + TicketManager.getShoppingCart().getShoppingCartList());
            ((ShoppingCartItemAdapter) adapter).notifyDataRemoved(booking.getDistributorReference());
            // The removed row came from notifyDataRemoved on the current adapter, so the empty
            // view and totals are refreshed next.
            checkEmptyCart();
            refreshTotalPrice();

            if (!mIsMultiPane) {
                if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    hideTabLayout();
                } else {
                    showTabLayout();
                }
            }
            // Asks the swiped row's view to lay out again after its removal.
            viewHolder.itemView.requestLayout();

            hideProgressBar();
        }
    }

    // Callback that receives a list of time slots.
    public interface CurrentTimeSlotsCallBack {
        void onListReceived(List<TimeSlot> list);
    }

    // Runs after a payment tab tap: drops bookings whose types all have zero count, then starts
    // the payment if the cart still has bookings.
    private class checkValidCartorNot extends AsyncTask<Void, Void, Void> {
        TabLayout.Tab tab;
        ArrayList<String> refToRemove = new ArrayList<>();

        public checkValidCartorNot(TabLayout.Tab tab) {
            this.tab = tab;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared dialog is reused or created before the background work starts.
            if (progressBarDialog == null) {
                progressBarDialog = new ProgressBarDialog(fragmentContext);
            }
            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null
                    && TicketManager.getShoppingCart().getShoppingCartList().size() > 0) {
                // A booking with at least one positive count is kept; one with only zero counts is
                // listed for removal.
                for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {
                    Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];
                    // A booking with no positive count is dropped from the cart
                    boolean isDataValid = true;
                    for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                        if (booking.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                            isDataValid = false;
                            break;
                        }
                    }
                    if (isDataValid) {
                        refToRemove.add(booking.getDistributorReference());
                    }
                }
                // Removal happens after the scan, so the map is never changed while it is being
                // walked.
                for (int i = 0; i < refToRemove.size(); i++) {
                    TicketManager.getShoppingCart().getShoppingCartList().remove(refToRemove.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed and dropped before the payment starts, since payment screens
            // may show dialogs of their own.
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
                progressBarDialog = null;
            }

            // An empty cart after pruning starts no payment.
            if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null
                    && TicketManager.getShoppingCart().getShoppingCartList().size() > 0) {
                perFormPaymentAction(tab);
            }

            // The list and totals are redrawn only when something was removed.
            if (refToRemove.size() > 0) {
                refreshTotalPrice();
                checkEmptyCart();
                adapter.notifyDataSetChanged();
            }
            // Lets the next tab tap start a new check.
            isAsyncRunning = false;
        }
    }

}
