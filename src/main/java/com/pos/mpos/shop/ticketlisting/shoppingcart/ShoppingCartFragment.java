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

public class ShoppingCartFragment extends Fragment implements View.OnClickListener,
                        EditCartCloseListener,

        ApiResponseListener, MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener, ApplyDiscountCallBack,
        TicketManager.TicketManagerListener {

    /**
     * Tag used to find this fragment in the fragment manager.
     */
    public static final String TAG_CART = "CART";
    public static int ALLTICKETSWITHOUTCITYCARD = 2;
    /**
     * Lower bound used when deciding how payment options are laid out.
     */
    private static final int MIN_PAYMENTOPTIONS_THRESHHOLD = 3;
    private static final boolean EDIT = true;
    private static final boolean DELETE = true;
    private static final boolean EDIT_UNDO = false;
    private static final boolean DELETE_UNDO = false;
    public boolean mIsMultiPane;
    private boolean isCashierLabelManuallySelected = false;
    private boolean isDiscountEditable = true;
    private ActionBar mActionBar;
    public Booking tempBookingValue;
    private boolean isEditMode = false;
    public RecyclerView.Adapter adapter;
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
    public ProgressBarDialog progressBarDialog;
    private ImageButton closeCart;
    private RelativeLayout bottomLayout;
    private CancelTicketResrvationAsync cancelTicketResrvationAsync;
    private DeleteActionAsync deleteActionAsync;
    private OnSwipeAsync onSwipeAsync;
    private ReservedTicketAsync reservedTicketAsync;
    private SaveActionUndoAsync saveActionUndoAsync;
    private UndoNormalTicketAsync undoNormalTicketAsync;

    Context fragmentContext;

    /**
     * Both onAttach overloads store the context, so fragmentContext is set on old platform
     * versions that call only the Activity overload as well as on newer ones.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        fragmentContext = context;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentContext = activity;
    }

    /**
     * Only cashier user roles 2 and 3 may edit the discount. Any missing link in the chain (no
     * user, no distributor data, no cashier setting) makes the discount read-only.
     */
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


    /**
     * Reserves every booking in the cart that is not reserved yet. Bookings already reserved are
     * skipped, so calling this more than once reserves nothing twice.
     */
    private static void reserveBooking() {
        for (Booking booking :
                TicketManager.getShoppingCart().getShoppingCartList().values()) {
            if (!booking.isReserved())
                booking.reserve();
        }
    }


    /**
     * The booking's distributor reference must be a numeric string, because Long.valueOf throws
     * NumberFormatException otherwise. The adapter must be a ShoppingCartItemAdapter, as created
     * in onCreateView.
     */
    public void updateAdapter(Booking booking) {
        ((ShoppingCartItemAdapter) adapter).notifySingleItemChanged(booking, Long.valueOf(booking.getDistributorReference()), true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VenueApp.getmFirebaseAnalytics().setCurrentScreen(getActivity(), getClass().getSimpleName(), null);
        setHasOptionsMenu(!mIsMultiPane);
        // The instance is retained across configuration changes, so fields such as adapter and
        // mIsMultiPane survive a rotation. The view and adapter are rebuilt in onCreateView each
        // time.
        setRetainInstance(true);

    }




    @Override
    public void onResume() {
        super.onResume();
        // The listeners are registered in onResume and removed in onStop. While paused but not yet
        // stopped, the fragment still receives callbacks.
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().addConnectionListener(this);
        TicketManager.addListener(this);

        // When the device is offline on resume, the activity shows its offline state over the
        // ticket detail container. The host activity must be a SellTicketActivity.
        if (NetworkUtil.TYPE_NOT_CONNECTED ==
                NetworkUtil.getConnectivityStatus(getActivity())) {
            ((SellTicketActivity) getActivity()).onAppOffline(
                    rootView.findViewById(R.id.ticketDetailContainer));

        }

    }


    void initOnePaneToolbar() {

        // This only takes effect on multi-pane layouts, despite the method name. On those layouts
        // the activity toolbar gets the cart title.
        if (getResources().getBoolean(R.bool.has_multiple_panes)) {
            Toolbar toolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolBar.setTitle(R.string.shopping_cart_title);
            ((SellTicketActivity) getActivity()).setSupportActionBar(toolBar);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeConnectionListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // An empty cart drops its discount label selection. A cart that still holds bookings keeps
        // the selected label for the next time the cart is opened.
        if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
            TicketManager.getShoppingCart().setDiscountLabelType(0);
        }
        // Only the one-pane layout takes over the activity toolbar in initToolbar, so only that
        // layout has to hand it back here.
        if (!mIsMultiPane) {

            destroyToolbar();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_shopping_cart_fragment, container, false);
        // The pane mode is read from resources here, after onCreate has already used mIsMultiPane
        // for setHasOptionsMenu. In onCreate the field still holds its value from before the view
        // was created, which is false on the first creation.
        mIsMultiPane = getResources().getBoolean(R.bool.has_multiple_panes);
        // The adapter wraps the shared cart map from TicketManager, so cart changes made elsewhere
        // show up after a notify on this adapter.
        adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
        setDiscountEditable();
        if (mIsMultiPane) {
            setMultiPaneView();
            // The discount spinners and the text watcher are wired only when an order discount
            // applies. Otherwise edDiscountAmount keeps its layout-defined input.
            if (TicketManager.isOrderDiscountApplicable()) {
                setCashierTypeAdapter();
                setCashierLabelAdapter();
                cashierDiscountCurrentEditsTextListener();
            }
            setMultiPaneCheckout();
            setShoppingCartItems();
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
            prepareTabsListsAndSetTabLayouts();

        }
        // This must run after the adapter is attached so that the empty-cart view and the cart
        // list reflect the current item count.
        checkEmptyCart();
        return rootView;
    }


    private void initToolbar() {
        // Set up the toolbar
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolBarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        CoordinatorLayout.LayoutParams fabLayoutParams = (CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainContainer).getLayoutParams();
        // Clearing the scroll flags pins the toolbar while the cart is open. destroyToolbar puts
        // the flags back, so both methods must change together.
        toolBarLayoutParams.setScrollFlags(0);
        fabLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        toolbar.setTitle(getString(R.string.shopping_cart_title));
        ((SellTicketActivity) getActivity()).setSupportActionBar(toolbar);
        mActionBar = ((SellTicketActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_dialog_close_dark);
        mActionBar.show();
        ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
        ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);
    }


    private void destroyToolbar() {
        // The fragment may already be detached when onDestroy runs, which leaves no activity
        // toolbar to restore.
        if (getActivity() != null) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            FloatingSearchView floatingSearchView = ((SellTicketActivity) getActivity()).getSearchView();
            TabLayout tabLayout = ((SellTicketActivity) getActivity()).getTabCategories();
            toolbar.setTitle("");
            AppBarLayout.LayoutParams toolBarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // 0x1 | 0x4 are AppBarLayout's SCROLL_FLAG_SCROLL and SCROLL_FLAG_ENTER_ALWAYS. They
            // restore the scroll-away toolbar behaviour that initToolbar switched off with
            // setScrollFlags(0) while the cart was shown.
            toolBarLayoutParams.setScrollFlags(0x1 | 0x4);
            ((SellTicketActivity) getActivity()).setSupportActionBar(toolbar);
            // mActionBar is assigned only in initToolbar. This relies on initToolbar having run,
            // which is true on the one-pane path that calls this method.
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_up_action_holo_dark);
            floatingSearchView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The symbol is fixed to "%", so the discount amount is treated as a percentage in both
     * layouts.
     */
    private void setDiscountSymbol() {
        tvCurrencySymbol.setText("%");
    }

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
        TypedValue typedValue = new TypedValue();
        // The primary colour from the current theme is applied first and then overridden below by
        // the colour from ThemeUtil's custom theme, so the custom theme wins for the apply button.
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        tabLayout.setBackgroundColor(typedValue.data);
        tvApplyDiscount.setBackgroundColor(typedValue.data);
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
        refreshTotalPrice();
        tvApplyDiscount.setOnClickListener(this);
        llCashierTicketTypeDiscount.setOnClickListener(this);
        tvApplyDiscount.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
        // While the voucher exception flag is set, the checkout bar and discount labels are
        // hidden. The flag is read once when the view is built, so a later change needs a new
        // view.
        if (PrioScannerFragment.VoucherException.voucherException) {
            bottomLayout.setVisibility(View.GONE);
            discountLabelLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            discountLabelLayout.setVisibility(View.VISIBLE);
        }

    }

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
        refreshTotalPrice();
        tvApplyDiscount.setOnClickListener(this);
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

    public void checkEmptyCart() {
        // Before onCreateView has created the adapter, this does nothing.
        if (adapter != null) {
            // With zero items, only the empty-cart layout is visible. With one or more items, only
            // the cart layout is visible. Exactly one of the two is shown.
            llEmptyCart.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            llShoppingCart.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setShoppingCartItems() {
        shoppingCartItems = (RecyclerView) rootView.findViewById(R.id.shoppingCartItems);
        shoppingCartItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size tells the RecyclerView that item changes do not resize the list itself, which
        // avoids a full relayout on every notify.
        shoppingCartItems.setHasFixedSize(true);
        shoppingCartItems.setAdapter(adapter);
    }


    public void cashierDiscountCurrentEditsTextListener() {
        edDiscountAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // This runs after every edit, including edits made by the key listener swap itself.
            // Each call only replaces the listener and never changes the text, so it cannot loop.
            @Override
            public void afterTextChanged(Editable s) {

                // Allow only a single decimal point in the discount amount
                if (s.toString().contains(".")) {
                    // Once the text holds a decimal point, the key listener is swapped to digits
                    // only, so a second point cannot be typed. Deleting the point restores the
                    // listener that accepts it, so values such as "12.5" are allowed but "12.5.3"
                    // is not.
                    edDiscountAmount.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    edDiscountAmount.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }

            }
        });

    }

}
