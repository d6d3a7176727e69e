/*
 * Shows the receipt for the finished order: order number, an item summary list, combi discount,
 * card surcharge, service cost, cashier discount and grand total. All of these are read from
 * OrderHandler.getCurrentOrder(). onCreateView goes back to the sell screen when there is no cart;
 * otherwise it registers for print errors, binds views, fills amounts and builds the list, and
 * refreshData repeats the last two steps. The Start next sale button is enabled from print state
 * and print-error callbacks, and its click ends the order and opens either the scanner or the sell
 * screen. The TicketManager listener is registered while resumed, and of its callbacks only
 * translated ticket details does anything.
 */
package com.pos.mpos.shop.ordercompleted;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class OrderCompletedFragment extends Fragment implements View.OnClickListener, PrinterUtil.PrintTask.ErrorListener, TicketManager.TicketManagerListener {
    /**
     * Read once when the instance is created, from the theme of the application context.
     */
    private int colorAccent = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
    public Button startNextSale, repeatSale;
    private NestedScrollView svOrder;
    /**
     * A LinkedHashMap, so iteration follows insertion order; the reference is captured in
     * onCreateView and never re-read.
     */
    private LinkedHashMap<String, Booking> orderItems;
    private OrderItemAdapter orderItemAdapter;

    private ScrollView svReceipt;
    private TextView orderId, tvOrderTotalPrice, combiCost, cartCreditCost, cartServiceCost, tvCashierDiscount;
    private RecyclerView rvOrderSummaryList;

    private CardView creditCostCardView, combiTicketCardView, serviceCostCardView, cardViewCashierDiscount;
    private View rootView;
    private boolean isCompleteAnimationPending;
    private boolean printSuccessful;

    /**
     * Returns null before onCreateView runs, or when the no-cart branch was taken, because
     * initViews never runs in those cases.
     */
    public ScrollView getSvReceipt() {
        return svReceipt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.shop_payment_fragment_order_completed, container, false);

        // If the order, its items or its cart list is missing, the activity goes to the sell
        // screen and finishes. No views are bound in that branch, yet the inflated rootView is
        // still returned.
        if ((OrderHandler.getCurrentOrder() == null) ||
                (OrderHandler.getCurrentOrder().getItems() == null) ||
                (OrderHandler.getCurrentOrder().getItems().getShoppingCartList() == null)) {
            startActivity(new Intent(getActivity(), SellTicketActivity.class));
            getActivity().finish();
        } else {
            orderItems = OrderHandler.getCurrentOrder().getItems().getShoppingCartList();
            // This registration is paired with the removal in onDestroy, so print errors reach
            // this fragment for its whole life.
            PrinterUtil.getPrintTask().addErrorListener(this);
            initViews();
            setViews();
            setOrderSummaryList();
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the addListener call in onResume, so ticket callbacks only arrive between
        // resume and stop.
        TicketManager.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrinterUtil.getPrintTask().removeErrorListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        TicketManager.addListener(this);
        // getSupportActionBar returns null when the activity has no action bar; the resulting
        // NullPointerException is caught and only logged.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tvCashierDiscount = rootView.findViewById(R.id.tvCashierDiscount);
        cardViewCashierDiscount = rootView.findViewById(R.id.cardViewCashierDiscount);
        creditCostCardView = rootView.findViewById(R.id.creditCostCardView);
        cartCreditCost = rootView.findViewById(R.id.cartCreditCost);
        combiTicketCardView = rootView.findViewById(R.id.combiTicketCardView);
        combiCost = rootView.findViewById(R.id.combiCost);
        cartServiceCost = rootView.findViewById(R.id.cartServiceCost);
        serviceCostCardView = rootView.findViewById(R.id.serviceCostCardView);
        svOrder = rootView.findViewById(R.id.svOrder);
        svReceipt = rootView.findViewById(R.id.svReceipt);
        orderId = rootView.findViewById(R.id.orderId);
        tvOrderTotalPrice = rootView.findViewById(R.id.tvOrderTotalPrice);
        rvOrderSummaryList = rootView.findViewById(R.id.rvOrderSummaryList);
        startNextSale = rootView.findViewById(R.id.startNextSale);
        repeatSale = rootView.findViewById(R.id.repeatSale);

        repeatSale.setVisibility(View.GONE);
        startNextSale.setOnClickListener(this);
        repeatSale.setOnClickListener(this);

        // The checks run in order: a successful print enables the button, then a reprint enables
        // it, then the RED print flavour disables it, and everything else enables it. For example,
        // an unprinted, non-reprint order under RED stays disabled until onErrorCodesCleared or
        // the last onErrorCodeRemoved fires.
        if (PrinterUtil.getPrintTask().printSuccessful()) {
            startNextSale.setEnabled(true);
        } else if (PrinterUtil.getPrintTask().isRePrint()) {
            startNextSale.setEnabled(true);
        } else if (UserManager.getUser().getDistributorData().getPrintSettings().isFlavourRED()) {
            startNextSale.setEnabled(false);
        } else {
            startNextSale.setEnabled(true);
        }

        // While the voucher-exception flag is set, the button is relabelled to scan, which matches
        // the click branch that opens the scanner.
        if (PrioScannerFragment.VoucherException.voucherException)
            startNextSale.setText(getString(R.string.dashboard_scan_tickets_scan));
    }

    public void refreshData() {
        setViews();
        setOrderSummaryList();
    }

    private void setViews() {
        if (getArguments() != null) {
            // This reads the "orderId" argument; if the key is missing, the concatenation shows
            // "#null".
            String oId = getArguments().getString("orderId");
            orderId.setText("#" + oId);
        }
        //Price
        double totalPrice = OrderHandler.getCurrentOrder().getItems().getCartPrice();

        // check if combi ticket is used, if yes show discounted price
        double discountPrice = OrderHandler.getCurrentOrder().getItems().getCombiDiscount();
        // A positive combi discount shows its card with the amount negated, for example 5 becomes
        // -5; otherwise the card is hidden.
        if (discountPrice > 0) {
            combiTicketCardView.setVisibility(View.VISIBLE);
            combiCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(discountPrice * -1)));
        } else {
            combiTicketCardView.setVisibility(View.GONE);
            combiCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(((-1) * discountPrice))));
        }

        // Checks credit card cost extra, if there are any

        double creditCostPrice = 0;
        // The payment details may be null. creditCostPrice stays 0 unless a positive card cost
        // exists, so without one the total is unaffected.
        if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getCreditcard_cost() > 0) {
            creditCostPrice = OrderHandler.getCurrentOrder().getAdyenDetails().getCreditcard_cost();
            creditCostCardView.setVisibility(View.VISIBLE);
            cartCreditCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(OrderHandler.getCurrentOrder().getAdyenDetails().getCreditcard_cost())));
        } else {
            creditCostCardView.setVisibility(View.GONE);
        }

        // Total = cart price + card cost + service cost − getCombiDiscountPrice − calculated
        // cashier discount; for example 50 + 1.5 + 2 − 5 − 3 = 45.5. The combi line above shows
        // getCombiDiscount, a different getter from the one subtracted here.
        if (OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0) {
            serviceCostCardView.setVisibility(View.VISIBLE);
            cartServiceCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(OrderHandler.getCurrentOrder().getItems().getServiceCost())));
            tvOrderTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice + creditCostPrice + OrderHandler.getCurrentOrder().getItems().getServiceCost() - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice() - OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount())));
        } else {
            serviceCostCardView.setVisibility(View.GONE);
            // This is the same total without a service cost; for example 50 + 1.5 − 5 − 3 = 43.5.
            tvOrderTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice + creditCostPrice - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice() - OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount())));
        }

        // Visibility depends on getCashierDiscount, but the amount shown is the calculated cashier
        // amount, negated.
        if (OrderHandler.getCurrentOrder().getItems().getCashierDiscount() == 0) {
            cardViewCashierDiscount.setVisibility(View.GONE);
        } else {
            cardViewCashierDiscount.setVisibility(View.VISIBLE);
            tvCashierDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount() * -1)));
        }
    }

    private void setOrderSummaryList() {
        // A new adapter is built on each call over the same orderItems map, so refreshData redraws
        // the current contents of that map.
        orderItemAdapter = new OrderItemAdapter(getActivity(), orderItems);
        rvOrderSummaryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrderSummaryList.setHasFixedSize(true);
        rvOrderSummaryList.setAdapter(orderItemAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only startNextSale is handled; clicks from any other registered view fall through with
        // no effect.
        switch (v.getId()) {

            case R.id.startNextSale:
                HandleBooking.processBooking();
                OrderHandler.finishOrder();
                // Both branches finish this activity. The voucher-exception data is cleared before
                // the scanner opens, so the flag does not carry over to later screens.
                if (PrioScannerFragment.VoucherException.voucherException) {
                    PrioScannerFragment.VoucherException.clearExceptionData();
                    startActivity(new Intent(getActivity(), PrioScanner.class));
                    getActivity().finish();
                } else {
                    startActivity(new Intent(getActivity(), SellTicketActivity.class));
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onErrorCodeAdded(ErrorCodes errorCode) {
        // Any added print error disables the button and hides the toolbar; the cast assumes the
        // host is OrderCompletedActivity.
        startNextSale.setEnabled(false);
        OrderCompletedActivity activity = (OrderCompletedActivity) getActivity();
        activity.setToolbarVisibility(View.GONE);
    }

    @Override
    public void onErrorCodeRemoved(Integer errorCode) {
        // The button comes back only when no error codes remain; for example, with two errors,
        // removing one leaves it disabled.
        if (PrinterUtil.getPrintTask().getErrorCodes().isEmpty()) {
            startNextSale.setEnabled(true);
            OrderCompletedActivity activity = (OrderCompletedActivity) getActivity();
            activity.setToolbarVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorCodesCleared() {
        // Clearing all codes re-enables the button and toolbar without checking any print state.
        startNextSale.setEnabled(true);
        OrderCompletedActivity activity = (OrderCompletedActivity) getActivity();
        activity.setToolbarVisibility(View.VISIBLE);
    }

    /**
     * This and the following empty callbacks only satisfy TicketManagerListener, because this
     * screen does not react to them.
     */
    @Override
    public void onCategoryChanged(TicketCategory category) {

    }

    @Override
    public void onAllTicketLoaded() {
    }

    @Override
    public void onTicketChanged(Ticket ticket) {
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details ticketDetails) {
    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets tickets) {
    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> timeSlots, Long currentDateId) {
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {
    }

    @Override
    public void onTranslatedCategory(String targetLanguageKey, long categoryId, TicketCategory translatedCategory) {

    }

    @Override
    public void onTranslatedTicketDetails(String targetLanguageKey, long clusterId, long ticketId, Ticket translatedTicket) {
        // The list refreshes only when the translation targets the default language key, compared
        // without regard to case. The adapter stays null when the no-cart branch ran, hence the
        // check.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(targetLanguageKey)) {
            if (orderItemAdapter != null) {
                orderItemAdapter.notifyDataSetChanged();
            }
        }
    }
}
