/*
 * Lets a cashier pick a discount label, optionally override its value, choose how many tickets of
 * each type it covers, and then store the result on the shopping cart. showDialog copies the
 * cart's saved label position and amount into static fields and builds one row per booking from
 * the cart. It then sets up the label spinner, which refreshes the ticket adapter, so the steps
 * must run in the order given there. The ticket adapter reports selection changes through
 * notifyAdapter, and each change recomputes the total, which is shown negated. Done writes the
 * selected quantities into matching bookings by reference and tps id and stores the label, type
 * and amount on the cart, or clears them; it then notifies the caller and closes.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.adapter.CashierDiscountLabelAdapter;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.adapter.CashierDiscountTicketAdapter;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.UpdateAdapterCallback;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.modal.CashierDiscountTicketModal;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the ticket adapter's UpdateAdapterCallback so quantity changes can trigger a refresh,
 * and as the click listener for the Edit, Apply, Cancel and Done buttons.
 */
public class CashierDiscountDialog implements UpdateAdapterCallback, View.OnClickListener {

    private Dialog dialog;
    private TextView tvTotalDiscount;
    private TextView tvEditDiscount;
    private TextView tvApplyDiscount;
    private TextView tvDiscountCancel;
    private RecyclerView rvTicketListing;
    private Spinner spinnerDiscountLabelType;
    /**
     * Used by setTextOnLabel for non-whole amounts, keeping at most two decimals.
     */
    DecimalFormat df2 = new DecimalFormat(".##");
    private ArrayList<Distributor.DistributorSettings.LabelDiscount> label_discounts;
    private ArrayList<CashierDiscountTicketModal> cashierDiscountTicketModals;
    private CashierDiscountTicketAdapter cashierDiscountTicketTypeAdapter;
    private EditText edLabelPrice;
    /**
     * Set only by the spinner's touch listener, so onItemSelected can tell a user's pick from a
     * setSelection call made in code.
     */
    private boolean isCashierLabelManuallySelected = false;
    private TextView tvDone;
    private LinearLayout llDiscountType;
    /**
     * Index into label_discounts of the chosen label; index 0 is treated throughout as no
     * discount. Static, so it is shared by every instance and can be read through the public
     * static accessors without a dialog reference.
     */
    private static int labelPositionSelected;
    /**
     * Discount in effect: a percentage when the label type is 1, otherwise an amount taken off
     * each selected unit, as calculateTotalAmount applies it.
     */
    private static double appliedCashierDiscountAmount;
    /**
     * Cap for fixed-amount entry, set by setInputFilter to the cheapest unit price in the cart.
     */
    private static double maxDiscountFix;
    private static final double maxDiscountPercent = 100.00;
    private TextView tvCurrencyCode;
    /**
     * Recomputed from the cashier role by setDiscountEditable on every showDialog call, so the
     * default only matters before that.
     */
    private boolean isDiscountEditable = true;
    private TextView tvCurrencySymbol;
    private ImageView ivAmountType;
    private ImageView ivPerType;
    ApplyDiscountCallBack applyDiscountCallBack;
    private Context context;

    public CashierDiscountDialog() {
    }

    public static int getLabelPositionSelected() {
        return labelPositionSelected;
    }

    public static void setLabelPositionSelected(int labelPositionSelected) {
        CashierDiscountDialog.labelPositionSelected = labelPositionSelected;
    }

    public static double getAppliedCashierDiscountAmount() {
        return appliedCashierDiscountAmount;
    }

    public static void setAppliedCashierDiscountAmount(double appliedCashierDiscountAmount) {
        CashierDiscountDialog.appliedCashierDiscountAmount = appliedCashierDiscountAmount;
    }

    public void showDialog(Context context, ApplyDiscountCallBack applyDiscountCallBack) {
        try {
            this.applyDiscountCallBack = applyDiscountCallBack;
            this.context = context;
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.getWindow().getAttributes().windowAnimations = R.style.slideAnim;
            dialog.setContentView(R.layout.dialog_cashier_discount);
            dialog.setCancelable(true);
            // Outside touches do not close the dialog, but back still cancels it; cancelling skips
            // applyDiscount, so the cart stays unchanged.
            dialog.setCanceledOnTouchOutside(false);

            // Seeds the static state from the cart so that reopening shows the label and amount
            // that were applied before.
            setLabelPositionSelected(TicketManager.getShoppingCart().getDiscountLabelType());
            setAppliedCashierDiscountAmount(TicketManager.getShoppingCart().getCashierDiscount());

            dialog.show();
            // Order matters: views are looked up first, the role check runs before showEditMode
            // reads it, and the ticket adapter is built before setCashierLabelAdapter calls
            // notifyDataSetChanged on it.
            initView();
            setDiscountEditable();
            showEditMode();
            setDiscountAdapter();
            setCashierLabelAdapter();
            setTotalPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when setup threw.
        hideSoftKeyboard();
    }

    // Fixed-amount discounts are capped by the given maximum, percentage discounts by 100
    private void setInputFilter(double maxDiscountFix) {
        // When the cashier may not edit, all filters are removed. Example for type 2 with unit
        // prices 12.5 and 8: the cap becomes 8, so a fixed discount can never exceed the cheapest
        // unit.
        if (isDiscountEditable) {
            if (label_discounts.get(getLabelPositionSelected()).getType() == 2) {
                CashierDiscountDialog.maxDiscountFix = maxDiscountFix;
                edLabelPrice.setFilters(new InputFilter[]{new InputFilterMinMax(0, CashierDiscountDialog.maxDiscountFix)});
            } else {
                edLabelPrice.setFilters(new InputFilter[]{new InputFilterMinMax(0, maxDiscountPercent)});
            }
        } else {
            edLabelPrice.setFilters(new InputFilter[0]);
        }

    }

    private void clearInputFilter() {
        edLabelPrice.setFilters(new InputFilter[0]);

    }


    private void initView() {
        tvDone = dialog.findViewById(R.id.tvDone);
        tvCurrencyCode = dialog.findViewById(R.id.tvCurrencyCode);
        tvTotalDiscount = dialog.findViewById(R.id.tvTotalDiscount);
        tvEditDiscount = dialog.findViewById(R.id.tvEditDiscount);
        tvApplyDiscount = dialog.findViewById(R.id.tvApplyDiscount);
        tvDiscountCancel = dialog.findViewById(R.id.tvDiscountCancel);
        tvCurrencySymbol = dialog.findViewById(R.id.tvCurrencySymbol);
        ivAmountType = dialog.findViewById(R.id.ivAmountType);
        ivPerType = dialog.findViewById(R.id.ivPerType);
        spinnerDiscountLabelType = dialog.findViewById(R.id.spinnerDiscountLabelType);
        rvTicketListing = dialog.findViewById(R.id.rvTicketListing);
        rvTicketListing.setLayoutManager(new LinearLayoutManager(context));
        edLabelPrice = dialog.findViewById(R.id.edLabelPrice);
        llDiscountType = dialog.findViewById(R.id.llDiscountType);

        tvEditDiscount.setOnClickListener(this);
        tvApplyDiscount.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvDiscountCancel.setOnClickListener(this);
    }

    private void setDiscountAdapter() {
        prepareDiscountList();
        cashierDiscountTicketTypeAdapter = new CashierDiscountTicketAdapter(context, cashierDiscountTicketModals, this);
        rvTicketListing.setAdapter(cashierDiscountTicketTypeAdapter);
    }

    private void prepareDiscountList() {

        cashierDiscountTicketModals = new ArrayList<>();

        // One row per booking, in the order the cart map's values iterate.
        for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {

            Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];

            CashierDiscountTicketModal cashierDiscountTicketModal = new CashierDiscountTicketModal();
            // A booking without a distributor reference gets a row with no reference.
            // setDiscountCountOnBooking matches rows on that reference, so selections on such a
            // row are never written back.
            if (booking.getDistributorReference() != null) {
                cashierDiscountTicketModal.setBookingReference(booking.getDistributorReference());
            }
            cashierDiscountTicketModal.setTicketTitle(TranslationManager.getDefaultTicketKeyTranslation(booking.getTicket().getDetails().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()));
            ArrayList<CashierDiscountTicketModal.CashierDiscountTicketTypeModal> cashierDiscountTicketModalArrayList = new ArrayList<>();

            for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {

                final Booking.BookingType.BookingDetails bookingDetails = booking.getBookingType().getBookingDetails().get(j);

                // Ticket types with a zero count are left out of the dialog entirely.
                if (bookingDetails.getCount() > 0) {
                    CashierDiscountTicketModal.CashierDiscountTicketTypeModal cashierDiscountTicketTypeModal = new CashierDiscountTicketModal.CashierDiscountTicketTypeModal();
                    cashierDiscountTicketTypeModal.setTicketTypeTitle(Ticket.getTicketTypeTextShortened(bookingDetails.getTicketType(),bookingDetails.getTicket_type_label()));
                    cashierDiscountTicketTypeModal.setMaxQuantity(bookingDetails.getCount());
                    // Preselects the count already stored on the booking, so earlier selections
                    // reappear.
                    cashierDiscountTicketTypeModal.setSelectedDiscountQuantity(bookingDetails.getDiscountcount());
                    // The post-discount unit price is the base for the percentage total and for
                    // the fixed-amount cap.
                    cashierDiscountTicketTypeModal.setUnitPrice(bookingDetails.getPrice_after_discount());
                    cashierDiscountTicketTypeModal.setTpsId(bookingDetails.getTps_id());

                    // Holds the choices 0 through count inclusive; a count of 3 gives 0, 1, 2, 3.
                    ArrayList<Long> quantitiesList = new ArrayList<>();
                    for (int k = 0; k <= bookingDetails.getCount(); k++) {
                        quantitiesList.add((long) k);
                    }
                    cashierDiscountTicketTypeModal.setQuantitiesList(quantitiesList);
                    cashierDiscountTicketModalArrayList.add(cashierDiscountTicketTypeModal);
                }
            }
            cashierDiscountTicketModal.setCashierDiscountTicketTypeList(cashierDiscountTicketModalArrayList);
            cashierDiscountTicketModals.add(cashierDiscountTicketModal);
        }
    }

    private void setTextOnLabel(double amount) {
        // Whole amounts are shown without decimals (5.0 becomes "5"); others go through df2 (12.5
        // stays "12.5").
        if (amount % 1 == 0) {
            edLabelPrice.setText(String.valueOf(((int) amount)));
        } else {
            edLabelPrice.setText(df2.format(amount));
        }

        // The currency prefix appears only for type 2. A trailing " -" marks a positive fixed
        // amount as a deduction, and a zero amount shows the bare symbol.
        if (amount > 0) {
            if (label_discounts.get(getLabelPositionSelected()).getType() == 2) {
                tvCurrencySymbol.setText(LocaleUtil.getDistributorCurrencyCodeOrSymbol() +" -");
                tvCurrencySymbol.setVisibility(VISIBLE);
            } else {
                tvCurrencySymbol.setText("");
                tvCurrencySymbol.setVisibility(GONE);
            }

        } else {
            if (label_discounts.get(getLabelPositionSelected()).getType() == 2) {
                tvCurrencySymbol.setText(LocaleUtil.getDistributorCurrencyCodeOrSymbol());
                tvCurrencySymbol.setVisibility(VISIBLE);
            } else {
                tvCurrencySymbol.setText("");
                tvCurrencySymbol.setVisibility(GONE);
            }
        }
    }

    /**
     * Used for label position 0: it disables the field, hides all edit buttons and zeroes the
     * amount, so nothing can be entered.
     */
    private void applyNoDiscount() {
        clearInputFilter();
        tvApplyDiscount.setVisibility(GONE);
        tvDiscountCancel.setVisibility(GONE);
        tvEditDiscount.setVisibility(GONE);
        edLabelPrice.setEnabled(false);
        setAppliedCashierDiscountAmount(0);
    }

    private void setCashierLabelAdapter() {

        // If this is null or empty, the spinner gets no adapter and calculateTotalAmount stays 0,
        // so Done clears any cashier discount.
        label_discounts = UserManager.getUser().getDistributorSettings().getLabel_discounts();
        if (label_discounts != null && label_discounts.size() > 0) {
            CashierDiscountLabelAdapter mAdapter = new CashierDiscountLabelAdapter(context, label_discounts) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    LinearLayout layout = (LinearLayout) view;
                    TextView tv = (TextView) layout.getChildAt(0);
                    tv.setGravity(Gravity.LEFT);
                    ImageView iv = (ImageView) layout.getChildAt(1);
                    iv.setVisibility(View.GONE);
                    return view;
                }
            };
            spinnerDiscountLabelType.setAdapter(mAdapter);

            spinnerDiscountLabelType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so the spinner still handles the touch and opens normally.
                    isCashierLabelManuallySelected = true;
                    return false;
                }
            });

            spinnerDiscountLabelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Runs for selections made in code too, so reopening with position 0 hides the
                    // edit controls.
                    if (position == 0) {
                        applyNoDiscount();
                    }
                    if (isCashierLabelManuallySelected) {
                        if (position > 0) {
                            if (isDiscountEditable) {
                                clearInputFilter();
                                makeEditextNonEditable();
                            } else {
                                tvEditDiscount.setVisibility(GONE);
                                tvApplyDiscount.setVisibility(GONE);
                                tvDiscountCancel.setVisibility(GONE);
                            }
                            // Reselecting the same label keeps the current amount, including one
                            // the cashier edited; only a different label loads its preset
                            // discount.
                            if (getLabelPositionSelected() != position) {
                                setLabelPositionSelected(position);
                                Distributor.DistributorSettings.LabelDiscount labelDiscount = label_discounts.get(position);
                                setTextOnLabel(labelDiscount.getDiscount());
                                setAppliedCashierDiscountAmount(labelDiscount.getDiscount());

                                llDiscountType.setVisibility(VISIBLE);
                            }
                        } else {
                            setLabelPositionSelected(position);
                            setTextOnLabel(0);
                            setAppliedCashierDiscountAmount(0);
                            llDiscountType.setVisibility(View.GONE);
                            applyNoDiscount();
                        }
                        // The flag is cleared so the next selection made in code is ignored.
                        // Quantities are reset because they were chosen under the previous label.
                        isCashierLabelManuallySelected = false;
                        resetCount();
                        cashierDiscountTicketTypeAdapter.notifyDataSetChanged();
                        setTotalPrice();
                        setDiscountTypeImage(label_discounts.get(getLabelPositionSelected()).getType());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The type indicator row is shown only when a real label, not position 0, is selected.
            if (getLabelPositionSelected() == 0) {
                llDiscountType.setVisibility(GONE);
            } else {
                llDiscountType.setVisibility(VISIBLE);
            }
            setTextOnLabel(getAppliedCashierDiscountAmount());
            // Because the touch flag is false here, this selection only reaches the position-0
            // branch of onItemSelected.
            spinnerDiscountLabelType.setSelection(getLabelPositionSelected());
            setDiscountTypeImage(label_discounts.get(getLabelPositionSelected()).getType());
            // Safe to call because showDialog builds the ticket adapter before this method runs.
            cashierDiscountTicketTypeAdapter.notifyDataSetChanged();
        }
    }

    private void setDiscountTypeImage(int discurnt_type) {
        // The amount icon is always hidden and the currency code text stands in for it; the active
        // type's indicator is given the primary colour.
        tvCurrencyCode.setVisibility(VISIBLE);
        ivAmountType.setVisibility(GONE);
        tvCurrencyCode.setText(LocaleUtil.getDistributorCurrencyCode());
        // Type values other than 1 and 2 leave the colours and icons as they were.
        switch (discurnt_type) {
            case 2:
                tvCurrencyCode.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                ivAmountType.setImageResource(R.drawable.ic_euro_symbol_primary_24dp);
                ivPerType.setImageResource(R.drawable.ic_percentage_symbol_black_54_24dp);
                break;
            case 1:
                tvCurrencyCode.setTextColor(context.getResources().getColor(R.color.grey_600));
                ivAmountType.setImageResource(R.drawable.ic_euro_symbol_black_54_24dp);
                ivPerType.setImageResource(R.drawable.ic_percentage_symbol_primary_24dp);
                break;
        }
    }

    private void showEditMode() {
        // Editors start in read mode with only the Edit button visible; others get no edit buttons
        // at all.
        if (isDiscountEditable) {
            makeEditextNonEditable();
        } else {
            tvEditDiscount.setVisibility(GONE);
            tvApplyDiscount.setVisibility(GONE);
            tvDiscountCancel.setVisibility(GONE);
        }
    }

    private void setDiscountEditable() {
        // Only cashier roles 2 and 3 may edit the discount value; a missing user, distributor data
        // or cashier setting counts as read-only.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null
                && (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 3
                || UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2)) {
            isDiscountEditable = true;
        } else {
            isDiscountEditable = false;
        }
    }

    @Override
    public void notifyAdapter() {
        cashierDiscountTicketTypeAdapter.notifyDataSetChanged();
        setTotalPrice();
    }

    private double getMinUnitPrice() {
        // Seeded from the first type of the first booking. If that booking has no types, the seed
        // stays 0, and so does the result unless a price is negative.
        double minUnitPrice = 0;
        if (cashierDiscountTicketModals != null && cashierDiscountTicketModals.size() > 0) {
            if (cashierDiscountTicketModals.get(0).getCashierDiscountTicketTypeList().size() > 0) {
                minUnitPrice = cashierDiscountTicketModals.get(0).getCashierDiscountTicketTypeList().get(0).getUnitPrice();
            }
        }
        // Scans every type row for the lowest unit price; prices 15, 9.5 and 20 give 9.5.
        for (int i = 0; i < cashierDiscountTicketModals.size(); i++) {
            for (int j = 0; j < cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().size(); j++) {
                if (minUnitPrice > (cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).getUnitPrice())) {
                    minUnitPrice = (cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).getUnitPrice());
                }
            }
        }
        return minUnitPrice;
    }

    private void setTotalPrice() {
        // Negated so the total reads as a deduction: 6 is shown as -6 after locale formatting.
        tvTotalDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(calculateTotalAmount() * -1)));
    }

    private double calculateTotalAmount() {
        double totalAmount = 0;
        // Returns 0 when there are no rows or no labels.
        if (cashierDiscountTicketModals != null && cashierDiscountTicketModals.size() > 0) {
            if (label_discounts != null && label_discounts.size() > 0) {
                for (int i = 0; i < cashierDiscountTicketModals.size(); i++) {
                    for (int j = 0; j < cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().size(); j++) {
                        // Base value is the selected quantity times the unit price; rows with
                        // nothing selected are skipped below.
                        double amount = (cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).getSelectedDiscountQuantity()
                                * cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).getUnitPrice());
                        // Percentage label: 2 units at 25 with 10 applied gives 50 × 10 / 100 = 5.
                        if (cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).getSelectedDiscountQuantity() > 0
                                && label_discounts.get(getLabelPositionSelected()).getType() == 1) {
                            amount = (amount * getAppliedCashierDiscountAmount()) / 100;
                        } else {
                            if (cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).getSelectedDiscountQuantity() > 0) {
                                // Fixed label: the amount is taken off each selected unit, so 2
                                // units with 3 applied gives 6, whatever the unit price.
                                amount = (cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).getSelectedDiscountQuantity() * getAppliedCashierDiscountAmount());
                            } else {
                                continue;
                            }
                        }
                        totalAmount = totalAmount + amount;
                    }
                }
            }
        }
        return (totalAmount);
    }

    /**
     * Zeroes both the selected count and the per-type discount amount on every row, but only when
     * labels exist.
     */
    private void resetCount() {

        if (cashierDiscountTicketModals != null && cashierDiscountTicketModals.size() > 0) {
            if (label_discounts != null && label_discounts.size() > 0) {
                for (int i = 0; i < cashierDiscountTicketModals.size(); i++) {
                    for (int j = 0; j < cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().size(); j++) {
                        cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).setSelectedDiscountQuantity(0);
                        cashierDiscountTicketModals.get(i).getCashierDiscountTicketTypeList().get(j).setDiscountAmount(0);
                    }
                }
            }
        }
    }

    private void setDiscountCountOnBooking() {
        // For each cart booking, finds rows whose reference matches case-insensitively; bookings
        // with a null reference never match.
        for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];
            for (int ticketBookindCount = 0; ticketBookindCount < cashierDiscountTicketModals.size(); ticketBookindCount++) {
                if (booking.getDistributorReference() != null
                        && booking.getDistributorReference().equalsIgnoreCase(cashierDiscountTicketModals.get(ticketBookindCount).getBookingReference())) {
                    for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                        final Booking.BookingType.BookingDetails bookingDetails = booking.getBookingType().getBookingDetails().get(j);
                        for (int ticketTypeCount = 0; ticketTypeCount < cashierDiscountTicketModals.get(ticketBookindCount).getCashierDiscountTicketTypeList().size(); ticketTypeCount++) {
                            CashierDiscountTicketModal.CashierDiscountTicketTypeModal cashierDiscountTicketTypeModal = cashierDiscountTicketModals.get(ticketBookindCount).getCashierDiscountTicketTypeList().get(ticketTypeCount);
                            // Within a matched booking, a detail takes the row with the same tps
                            // id. Details with zero count have no row and keep their values.
                            if (bookingDetails.getTps_id() == cashierDiscountTicketTypeModal.getTpsId()) {
                                bookingDetails.setDiscountcount(cashierDiscountTicketTypeModal.getSelectedDiscountQuantity());
                                bookingDetails.setCashierDiscountPerTypeAmount(cashierDiscountTicketTypeModal.getDiscountAmount());
                            }
                        }
                    }
                }
            }
        }
    }

    private void applyDiscount() {
        // Label position 0 means no discount: the cart's cashier discount is cleared, and the
        // zeroed counts are written back to the bookings.
        if (spinnerDiscountLabelType.getSelectedItemPosition() == 0) {
            TicketManager.getShoppingCart().clearCashierDiscount();
            // Counts must be reset before writing them, or the old selections would be copied back
            // into the bookings.
            resetCount();
            setDiscountCountOnBooking();
        } else if (calculateTotalAmount() > 0) {
            setDiscountCountOnBooking();
            TicketManager.getShoppingCart().setDiscountApplied(true);
            TicketManager.getShoppingCart().setDiscountLabelType(getLabelPositionSelected());
            TicketManager.getShoppingCart().setDiscountType(label_discounts.get(getLabelPositionSelected()).getType());
            TicketManager.getShoppingCart().setCashierDiscountLabel(label_discounts.get(getLabelPositionSelected()).getLabel());
            TicketManager.getShoppingCart().setCashierDiscount(getAppliedCashierDiscountAmount());
        } else {
            // A real label with nothing selected, or a zero value, is handled like no discount.
            TicketManager.getShoppingCart().clearCashierDiscount();
            resetCount();
            setDiscountCountOnBooking();
        }
        // The caller is notified only after the cart has been updated; the dialog then closes.
        applyDiscountCallBack.onApplyDiscount();
        dialog.dismiss();
    }

    private void makeEditextEditable() {
        edLabelPrice.setEnabled(true);
        edLabelPrice.requestFocus();
        tvEditDiscount.setVisibility(GONE);
        tvApplyDiscount.setVisibility(VISIBLE);
        tvDiscountCancel.setVisibility(VISIBLE);
    }

    private void makeEditextNonEditable() {
        edLabelPrice.setEnabled(false);
        tvEditDiscount.setVisibility(VISIBLE);
        tvApplyDiscount.setVisibility(GONE);
        tvDiscountCancel.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEditDiscount:
                if (label_discounts == null || label_discounts.isEmpty()) {
                    break;
                }
                // The amount is zeroed first, and setTextOnLabel(0) updates the currency prefix
                // before the field is emptied for fresh entry.
                setAppliedCashierDiscountAmount(0);
                setTextOnLabel(0);
                edLabelPrice.setText("");
                // Limits entry to the cheapest unit price for fixed labels or 100 for percentages;
                // setInputFilter applies no limit for read-only users.
                setInputFilter(getMinUnitPrice());
                makeEditextEditable();
                break;
            case R.id.tvApplyDiscount:
                // Any text that does not parse, including an empty field, is replaced with "0" so
                // the parse below succeeds.
                try {
                    Double.parseDouble(edLabelPrice.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    edLabelPrice.setText("0");
                }
                if (edLabelPrice.getText().toString().isEmpty()) {
                    edLabelPrice.setText("0");
                }
                makeEditextNonEditable();
                clearInputFilter();
                // Selected quantities are kept; only the total is recomputed with the new value.
                setAppliedCashierDiscountAmount(Double.parseDouble(edLabelPrice.getText().toString()));
                cashierDiscountTicketTypeAdapter.notifyDataSetChanged();
                setTotalPrice();
                break;
            case R.id.tvDiscountCancel:
                makeEditextNonEditable();
                clearInputFilter();
                // Reverts to the selected label's preset discount, discarding the typed value.
                setAppliedCashierDiscountAmount(label_discounts.get(getLabelPositionSelected()).getDiscount());
                setTextOnLabel(getAppliedCashierDiscountAmount());
                cashierDiscountTicketTypeAdapter.notifyDataSetChanged();
                setTotalPrice();
                break;
            case R.id.tvDone:
                applyDiscount();
                break;
        }
    }

    private void hideSoftKeyboard() {
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // The context must be a SuperActivity; this cast sits outside showDialog's try block.
            // The keyboard is hidden only when some view has focus.
            if (((SuperActivity) context).getCurrentFocus() != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        ((SuperActivity) context).getCurrentFocus().getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromInputMethod(
                        ((SuperActivity) context).getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
