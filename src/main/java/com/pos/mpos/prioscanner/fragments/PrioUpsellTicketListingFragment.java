/*
 * Lists the upsell ticket types from a serialized ticket list passed in the fragment arguments. It
 * shows the summed price of the selected types and offers payment tabs; a tab tap sends an
 * extension request for those types. onCreateView reads the arguments, binds the adapter with this
 * fragment as the selection callback, builds the tabs, then computes the total, which also decides
 * whether the tabs are visible. A tab maps its tag to a payment type for extendTicket.
 * extendTicket builds a JSON body from every selected type plus the fields of the ticket at index
 * 0, stores receipt details in SupplierReceiptManager, and calls the API with this fragment as
 * listener. On success it records receipt data, may update the shift report, logs analytics, opens
 * the result screen and finishes the host activity.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.adapter.upsell.PrioScannerUpsellTicketAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.ChooseUpsellSelectCallBack;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the adapter's selection callback and as the API result listener, so both flows meet
 * in one shared ticket list.
 */
public class PrioUpsellTicketListingFragment extends Fragment  implements ChooseUpsellSelectCallBack, ApiScanPassListener {
    
    /**
     * Vertical list of tickets and their types, bound to the same data the totals and the request
     * body read.
     */
    private RecyclerView rvTicketListing;
    
    /**
     * Ticket list from the arguments. Every total and request loop reads the isSelected flags on
     * its types, and the entry at index 0 supplies the main ticket fields, add_to_pass and the
     * hotel name.
     */
    private PrioScannerTicketListModal prioScannerTicketListModal;
    /**
     * Created fresh by each extendTicket call and set back to null by hideProgressDialog once
     * dismissed.
     */
    private ProgressBarDialog progressBarDialog;
    /**
     * Shows the formatted sum of the selected type prices.
     */
    private TextView cartTotalPrice;
    /**
     * Holds one tab per payment option; it is hidden while no type is selected.
     */
    private TabLayout tab_layout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound first, then the arguments are read before the adapter
        // needs the data, and tabs are built before the total runs and sets their visibility.
        View view = inflater.inflate(R.layout.fragment_prio_upsell_type_listing, container, false);
        initView(view);
        getData();
        setAdapter();
        prepareTabsListsAndSetTabLayouts();
        // Runs the total once on the initial data, so preselected types show a price and visible
        // tabs straight away.
        setTotalPriceAndShowOrHideTabLayout(prioScannerTicketListModal.getData());
        return view;
    }
    
    private void getData() {
        Bundle bundle = getArguments();
        // Requires arguments holding a PrioScannerTicketListModal under TAG_SHOW_OBJECT; the cast
        // assumes that exact type.
        prioScannerTicketListModal = (PrioScannerTicketListModal) bundle.getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
    }
    
    @Override
    public void onResume() {
        // The casts require the host activity to be a PrioScannerSuperActivity; the title is set
        // on each resume, so it is restored when returning to this screen.
        super.onResume();
        ((PrioScannerSuperActivity) (getActivity())).setToolBarTitle(getString(R.string.prio_scanner_select_types));
        ((PrioScannerSuperActivity) (getActivity())).showToolBar(true);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            
        }
    }
    
    
    private void initView(View view) {
        rvTicketListing = view.findViewById(R.id.rvTicketListing);
        // A LinearLayoutManager with its default vertical orientation gives a single scrolling
        // column.
        rvTicketListing.setLayoutManager(new LinearLayoutManager(getActivity()));
        cartTotalPrice = view.findViewById(R.id.cartTotalPrice);
        tab_layout = view.findViewById(R.id.tab_layout);
    }
    
    private void setAdapter() {
        // The adapter receives both the type list and the whole modal, plus this fragment cast to
        // the callback it reports selection changes through.
        PrioScannerUpsellTicketAdapter prioScannerTicketAdapter = new PrioScannerUpsellTicketAdapter(getActivity(), prioScannerTicketListModal.getData(), prioScannerTicketListModal, (ChooseUpsellSelectCallBack) this);
        rvTicketListing.setAdapter(prioScannerTicketAdapter);
    }
    
    @Override
    public void onSelectChanged(ArrayList<PrioScannerTicketListModal.PrioTicketDetail> data) {
        // Recomputes the total and the tab visibility from the list the adapter hands back on
        // every selection change.
        setTotalPriceAndShowOrHideTabLayout(data);
    }
    
    /**
     * Sums the price of each selected type across all tickets. Example: ticket A with types at
     * 10.0 (selected) and 3.0 (not), and ticket B with 5.5 (selected), gives 15.5 and shows the
     * tabs. A null or empty list leaves the text and tab visibility unchanged.
     */
    private void setTotalPriceAndShowOrHideTabLayout(ArrayList<PrioScannerTicketListModal.PrioTicketDetail> data) {
        if (data != null && data.size() > 0) {
            double mainPrice = 0.0;
            boolean isAnyTypeSelected = false;
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < data.get(i).getTypes().size(); j++) {
                    if (data.get(i).getTypes().get(j).isSelected()) {
                        mainPrice = mainPrice + data.get(i).getTypes().get(j).getPrice();
                        isAnyTypeSelected = true;
                    }
                }
            }
            // Formatted through LocaleUtil without a currency symbol; a selection of zero items
            // shows the formatted 0.0.
            cartTotalPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(mainPrice));
            // Tabs become reachable only when at least one type is selected, so a payment tab
            // always starts an extension with a non-empty ticket_types array.
            if (isAnyTypeSelected) {
                showTabLayout();
            }else{
                hideTabLayout();
            }
        }
    }
    
    
    private void clearTabs() {
        if (tab_layout != null) {
            // Starts from an empty tab set, so the tags added next are the only ones
            // perFormPaymentAction can receive.
            tab_layout.removeAllTabs();
        }
    }
    
    
    /**
     * Unboxes the tab tag as the payment type sent to the server: the tabs built here use 2 for
     * cash, 12 for indirect card and 10 for voucher. A tag outside the listed cases does nothing.
     * Index 0 is always passed, so the first ticket supplies the main ticket fields.
     */
    private void perFormPaymentAction(TabLayout.Tab tab) {
        switch ((Integer)tab.getTag()) {
            case 2:
                extendTicket(0, 2);
                
                break;
            case 10:
                extendTicket(0, 10);
                
                break;
            case 12:
                extendTicket(0, 12);
                
                break;
            case 19:
                extendTicket(0, 19);
                
                break;
        }
    }
    
    //->TABLAYOUT LISTENER
    private void tabLayoutListener() {
        if (tab_layout != null) {
            // Attached after all tabs are added. TabLayout selects the first tab it receives on
            // its own, so attaching later keeps that automatic selection from starting a payment.
            tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    perFormPaymentAction(tab);
                }
                
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                
                }
                
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // The first tab is already selected, so tapping it fires a reselection rather
                    // than a selection; handling both makes every tap send a request.
                    perFormPaymentAction(tab);
                }
            });
        }
    }
    
    //start hide and show tabs.
    public void hideTabLayout() {
        if (tab_layout != null) {
            tab_layout.setVisibility(View.GONE);
        }
    }
    
    public void showTabLayout() {
        if (tab_layout != null) {
            tab_layout.setVisibility(View.VISIBLE);
        }
    }
    //end hide and show tabs.
    
    
    private void addNewTab(Drawable icon, Object tag, String title) {
        // Builds one tab carrying its icon, label and the integer tag that perFormPaymentAction
        // switches on.
        TabLayout.Tab first = tab_layout.newTab();
        first.setText(title); // set the Text
        
        first.setIcon(icon);
        first.setTag(tag);
        tab_layout.addTab(first);
    }
    
    /**
     * Adds tabs for cash, indirect card and voucher, in that order, each only when its option in
     * the selected POS point's payment settings converts to true through
     * getBooleanBasedOnLongValue. Missing settings add no tabs, but the divider, background and
     * listener are still applied.
     */
    private void tabsAsPerPosPoints(SelectedPosPoint selectedPoint) {
        Distributor.PosPointSettings.PaymentOptions paymentOptions = null;
        if (selectedPoint != null && selectedPoint.getPosPointSettings() != null && selectedPoint.getPosPointSettings().getPayment_options() != null) {
            paymentOptions = selectedPoint.getPosPointSettings().getPayment_options();
        }
        if (paymentOptions != null && paymentOptions.getBooleanBasedOnLongValue(paymentOptions.getCash())) {
            Drawable cashOutIcon = getActivity().getResources().getDrawable(R.drawable.ic_vector_cash_out_white);
            // SRC_IN tints the icon's shape solid white to match the white tab text.
            cashOutIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
            addNewTab(cashOutIcon, 2, getString(R.string.cash));
        }
        
        if (paymentOptions != null && paymentOptions.getBooleanBasedOnLongValue(paymentOptions.getShow_indirect_payment())) {
            Drawable indirectCardPayment = getActivity().getResources().getDrawable(R.drawable.ic_credit_card_dark_white);
            indirectCardPayment.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
            addNewTab(indirectCardPayment, 12, getString(R.string.indirect_card));
        }
        
        if (paymentOptions != null && paymentOptions.getBooleanBasedOnLongValue(paymentOptions.getShow_voucher_payment())) {
            Drawable voucherPayment = getActivity().getResources().getDrawable(android.R.drawable.ic_input_add);
            voucherPayment.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
            addNewTab(voucherPayment, 10, getString(R.string.voucher));
        }
        // TabLayout's first child is the LinearLayout strip that holds the tab views; showing
        // middle dividers there draws a line between adjacent tabs only.
        LinearLayout layout = (LinearLayout) tab_layout.getChildAt(0);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getActivity().getResources().getColor(com.pos.mpos.R.color.lgrey));
        drawable.setSize(4, 1); //Divider size: 4px wide, 1px high
        layout.setDividerDrawable(drawable);
        // Replaces the attribute-based background set in prepareTabsListsAndSetTabLayouts with the
        // primary color from the app's custom theme.
        tab_layout.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
        //set listener
        tabLayoutListener();
    }
    
    /**
     * Applies base styling, with the theme's colorPrimary as background and white text for both
     * selected and unselected states. It then builds tabs from the saved POS point, or all three
     * payment tabs when none is saved. Nothing runs without the tab layout or an attached
     * activity.
     */
    private void prepareTabsListsAndSetTabLayouts() {
        if (tab_layout != null && getActivity() != null) {
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int colorPrimary = typedValue.data;
            tab_layout.setBackgroundColor(colorPrimary);
            // Both arguments are white, so a selected tab is not set apart by its text color.
            tab_layout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.white), ContextCompat.getColor(getActivity(), R.color.white));
            //if assigned pos point is already available then show tabs as per selected pos point
            clearTabs();
            // Reads the saved POS point from Prefs under the settings key; a null default selects
            // the fallback tab set below.
            SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                tabsAsPerPosPoints(selectedPosPoint);
            } else {
                //default tabs when no pos point is selected
                Drawable cashOutIcon = getActivity().getResources().getDrawable(R.drawable.ic_vector_cash_out_white);
                // Fallback tabs use the same icons, tags and order as the POS-point path, but
                // without checking any payment option.
                cashOutIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                addNewTab(cashOutIcon, 2, getString(R.string.cash));
                
                Drawable indirectCardPayment = getActivity().getResources().getDrawable(R.drawable.ic_credit_card_dark_white);
                indirectCardPayment.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                addNewTab(indirectCardPayment, 12, getString(R.string.indirect_card));
                
                Drawable voucherPayment = getActivity().getResources().getDrawable(android.R.drawable.ic_input_add);
                voucherPayment.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                addNewTab(voucherPayment, 10, getString(R.string.voucher));
                //divider between tab layouts
                LinearLayout layout = (LinearLayout) tab_layout.getChildAt(0);
                layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(getActivity().getResources().getColor(com.pos.mpos.R.color.lgrey));
                drawable.setSize(4, 1); //Divider size: 4px wide, 1px high
                layout.setDividerDrawable(drawable);
                tab_layout.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
                //set listener
                tabLayoutListener();
            }
        }
        //end tab layout code.
    }
    
    /**
     * Shows a blocking loader, then builds the request body. The data at index 0 supplies
     * main_ticket_id, ticket_id, timing fields and title, while ticket_types collects selected
     * types from all tickets. Example: one selected type on A and two on B give three ticket_types
     * entries with A's ids at the top level. Any exception is printed and no request is sent.
     */
    private void extendTicket(int index, int paymentType) {
        try {
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getActivity().getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject body = new JSONObject();
            // is_prepaid comes from the whole modal, not from a single ticket.
            body.put("is_prepaid", prioScannerTicketListModal.getIs_prepaid());
            body.put("main_ticket_id", prioScannerTicketListModal.getData().get(index).getMain_ticket_id());
            
            JSONArray ticket_types = new JSONArray();
            // Same selection walk as the total, so the request covers exactly the types whose
            // prices made up the shown sum.
            for (int i = 0; i < prioScannerTicketListModal.getData().size(); i++) {
                for (int j = 0; j < prioScannerTicketListModal.getData().get(i).getTypes().size(); j++) {
                    if (prioScannerTicketListModal.getData().get(i).getTypes().get(j).isSelected()) {
                        JSONObject jsonTicketType = new JSONObject();
                        jsonTicketType.put("main_tps_id", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getMain_tps_id());
                        jsonTicketType.put("tps_id", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getTps_id());
                        jsonTicketType.put("ticket_type", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getTicket_type());
                        jsonTicketType.put("age_group", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getAge_group());
                        jsonTicketType.put("price", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getPrice());
                        jsonTicketType.put("tax", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getTax());
                        jsonTicketType.put("count", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getCount());
                        jsonTicketType.put("bleep_pass_no", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getBleep_pass_no());
                        jsonTicketType.put("ticket_type_label", prioScannerTicketListModal.getData().get(i).getTypes().get(j).getTicket_type_label());
                        ticket_types.put(jsonTicketType);
                    }
                }
            }
            
            // Added after the loop so the array is complete; a JSONArray put into a JSONObject is
            // written as a nested array.
            body.put("ticket_types", ticket_types);
            // Per-ticket upsell timing and grouping fields are taken from the same indexed ticket
            // as main_ticket_id.
            body.put("ticket_id", prioScannerTicketListModal.getData().get(index).getTicket_id());
            body.put("upsell_left_time", prioScannerTicketListModal.getData().get(index).getUpsell_left_time());
            body.put("countdown_interval", prioScannerTicketListModal.getData().get(index).getCountdown_interval());
            body.put("visitor_group_no", prioScannerTicketListModal.getData().get(index).getVisitor_group_no());
            body.put("title", prioScannerTicketListModal.getData().get(index).getTitle());
            // Numeric payment type taken from the tapped tab's tag.
            body.put("payment_type", paymentType);
            // Cashier id and name fall back to empty strings when no user is logged in or the
            // value is null, so both keys are always present.
            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null) {
                    body.put("disributor_cashier_id", UserManager.getUser().getCashierId());
                }
                else {
                    body.put("disributor_cashier_id", "");
                }
                if (UserManager.getUser() != null && UserManager.getUser().getDisplayName() != null) {
                    body.put("disributor_cashier_name", UserManager.getUser().getDisplayName());
                }
                else {
                    body.put("disributor_cashier_name", "");
                }
            
            // Receipt details hold the title as translated by TranslationManager for this ticket
            // id, with the raw title as the third argument, and an amount of 0.0. They are stored
            // before the request because the success handler fetches and marks them.
            SupplierReceiptManager.ExtendedTicketDetails extendedTicketDetails = new SupplierReceiptManager.ExtendedTicketDetails(TranslationManager.getDefaultTicketKeyTranslation(prioScannerTicketListModal.getData().get(index).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioScannerTicketListModal.getData().get(index).getTitle()), 0.0);
            // The guest notification travels with the receipt details rather than the request
            // body.
            extendedTicketDetails.setGuest_notification(prioScannerTicketListModal.getData().get(index).getGuest_notification());
            
            // Stored statically in SupplierReceiptManager; onSuccessScanPassWithoutTicketListing
            // reads it back through getExtendedTicketDetails.
            SupplierReceiptManager.setExtendedTicketDetails(extendedTicketDetails);
            // Asynchronous; the result arrives through this fragment's ApiScanPassListener
            // methods, each of which dismisses the dialog passed here.
            apiHandler.providePrioScannerExtendedLinkedTicketApi().getLinkedExtendedList(body, progressBarDialog, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal showObject) {
        hideProgressDialog();
        ArrayList<String> upsellBleepPasses = new ArrayList<>();
        for (int i = 0; i < prioScannerTicketListModal.getData().size(); i++) {
                for (int j = 0; j < prioScannerTicketListModal.getData().get(i).getTypes().size(); j++) {
                    if (prioScannerTicketListModal.getData().get(i).getTypes().get(j).isSelected()) {
                                        upsellBleepPasses.add(prioScannerTicketListModal.getData().get(i).getTypes().get(j).getBleep_pass_no());
                    }
                }
            }
        showObject.setUpsellBleepPasses(upsellBleepPasses);
                // add_to_pass is taken from the first ticket only, matching the index 0 used for
                // the request.
                showObject.setAdd_to_pass(prioScannerTicketListModal.getData().get(0).getAdd_to_pass());
                
            
        // Receipt data comes from the server response; marking the stored details as extended
        // afterwards relies on extendTicket having set them first.
        SupplierReceiptManager.setExtendedReceiptData(showObject, true);
        SupplierReceiptManager.getExtendedTicketDetails().setExtended(true);
        //update shift report on Extend
        if (showObject.getData().getPayment_type() != 0
                    && UserManager.getUser() != null
                    && UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
            // Runs only for a non-zero payment type and a logged-in non-supplier cashier. The
            // first entry uses the cashier, POS point, Firebase user and shift from the response.
            // A second entry is added with the local cashier and saved POS point when the ids
            // differ. Example: response cashier 42 and local "42" give one entry; local "7" gives
            // two.
            ArrayList<PassesOrderId> passesOrderIdList = new ArrayList<>();
                    //Primary order.
                    PassesOrderId passesOrderId = new PassesOrderId();
                    passesOrderId.setOrderId(showObject.getData().getVisitor_group_no());
                    passesOrderId.setTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                    passesOrderId.setCashierId(String.valueOf(showObject.getData().getCashier_id()));
                    passesOrderId.setPosPointId(showObject.getData().getPos_point_id());
                    passesOrderId.setTimeZone(LocaleUtil.getTimeZoneId());
                    passesOrderId.setBookingDateTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                    passesOrderId.setTotalAmount(showObject.getData().getTotal_amount());
                    passesOrderId.setPaymentType(showObject.getData().getPayment_type());
                    passesOrderId.setUserId(showObject.getData().getFirebase_uid());
                    passesOrderId.setShiftId(showObject.getData().getShift_id());
                    passesOrderIdList.add(passesOrderId);
                    //Extended Order.
                    String currentCashierId = UserManager.getUser().getCashierId();
                    // Compares the local cashier id string with the response's cashier id as a
                    // string, ignoring case.
                    if (!currentCashierId.equalsIgnoreCase(String.valueOf(showObject.getData().getCashier_id()))) {
                    //Now get currently Selected pos point
                    SelectedPosPoint selectedPoint = Prefs.with(getActivity()).getObject(getActivity().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                            //Secondary order
                            PassesOrderId passesOrderIdExtended = new PassesOrderId();
                            passesOrderIdExtended.setOrderId(showObject.getData().getVisitor_group_no());
                            passesOrderIdExtended.setTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                            passesOrderIdExtended.setCashierId(UserManager.getUser().getCashierId());
                            // Without a saved POS point, the second entry keeps no POS point id
                            // and no shift id.
                            if (selectedPoint != null) {
                                passesOrderIdExtended.setPosPointId(selectedPoint.getPosPointSettings().getPos_point_id());
                            }
                            passesOrderIdExtended.setTimeZone(LocaleUtil.getTimeZoneId());
                            passesOrderIdExtended.setBookingDateTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                            passesOrderIdExtended.setTotalAmount(showObject.getData().getTotal_amount());
                            passesOrderIdExtended.setPaymentType(showObject.getData().getPayment_type());
                            passesOrderIdExtended.setUserId(UserManager.getUser().getUserID());
                            if (selectedPoint != null) {
                                passesOrderIdExtended.setShiftId(selectedPoint.getShiftId());
                            }
                            passesOrderIdList.add(passesOrderIdExtended);
                        }
                    //update shift report
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportforUpsell(passesOrderIdList, 0);
        }
        
        
                    // Logs the redemption to analytics under the label "extended".
                    MyFireBaseAnalytics.sendRedeem(showObject, "extended");
                    
                    
                    // Opens the result screen as a time-valid ticket with the returned countdown,
                    // titled with the first ticket's hotel name. The host is finished so back
                    // navigation does not return to this list.
                    Intent intent = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, showObject.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, showObject.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, (prioScannerTicketListModal.getData().get(0).getHotel_name()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 0);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM, ScannerModalWithoutTicketsListingModal.TAG_EXTENDED);
                    // Title translation is keyed by the response's ticket id, converted to a Long,
                    // with the response title as the third argument.
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(showObject.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, showObject.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, showObject.getData().getVisitor_group_no());
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, showObject.getData().getChannel_type());
            ((PrioScannerSuperActivity) (getActivity())).startActivity(intent);
            ((PrioScannerSuperActivity) (getActivity())).finish();
        
    }
    
    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal) {
        // A response with a ticket listing only dismisses the loader; no screen change follows.
        hideProgressDialog();
        
    }
    
    @Override
    public void onFailureScannPass(String singleString) {
        // Server failure text is shown as-is in a short toast.
        hideProgressDialog();
        Toast.makeText(getActivity(), singleString, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        // Volley errors are converted to text by BaseAPI before display.
        Toast.makeText(getActivity(), BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onAuthorizationError(String message) {
        // Authorization errors only dismiss the loader and show no message here.
        hideProgressDialog();
    }
    
    @Override
    public void onCustomMessage(String errorMessage, int type) {
    
    }
    
    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioScannerTicketListModal) {
    
    }
    
    /**
     * Dismisses only a dialog that is still showing, then clears the field so later callbacks find
     * nothing to dismiss; extendTicket always creates a new one.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }
}
