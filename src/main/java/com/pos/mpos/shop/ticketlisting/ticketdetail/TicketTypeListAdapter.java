/*
 * Drives the per-ticket-type quantity rows of a ticket detail screen. Each row shows a type's
 * label, age range, price and discount, and lets the user step a count up or down. Counts are
 * written into the shared Booking's booking details at the row's adapter position, so that list
 * and the ticket type details list must match index for index. Each change sends the price
 * difference and capacity change to TicketDetailFragment. disableMethodAllAddButtons then sums all
 * counts, checks them against book-size limits, cart contents and slot or sub-ticket capacity, and
 * rebinds every row. The fragment reloads the adapter through notifyDetails or
 * notifyDataSetChanged(Booking) when the booking object is replaced.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.BookingAdapter;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions.PerAgeOrPerTicketAdapter;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows come from ticketTypeDetails through getItem, while per-row counts live in the inherited
 * booking field. disableAllAddbuttons is the one flag every bound row reads to decide whether its
 * add button is usable.
 */
class TicketTypeListAdapter extends BookingAdapter {

    private Context context;
    /**
     * Count in the quantity field captured by beforeTextChanged. As an adapter field it is shared
     * by the text watchers of every row and is paired with afterCount.
     */
    private int preCount;
    private int afterCount;
    private Ticket ticket;
    /**
     * Price after discount of the row changed last, set by setUnitPrice just before line totals
     * are sent to the fragment.
     */
    private double unitPrice;
    /**
     * Running count of units added or removed with the buttons since the adapter was built or
     * reset by notifyDataSetChanged(Booking). It is compared against the book size minimum to show
     * or hide the fab.
     */
    private int totalQuantity;
    private TicketDetailFragment fragment;
    private List<Ticket.Details.TicketTypeDetails> ticketTypeDetails;
    /**
     * When true, every row rebinds with its add button disabled. It is set by the constructor's
     * limit checks and recomputed by disableMethodAllAddButtons after each change.
     */
    private boolean disableAllAddbuttons = false;
    /**
     * Last value read from fragment.getCapacity(), refreshed in checkCapacity and addAmount. Zero
     * blocks further adds for reservation tickets.
     */
    private long capacity;
    /**
     * Units of this same ticket already in the shopping cart. It is computed once in the
     * constructor, for non-reservation tickets only, and added to the requested quantity in the
     * book-size check.
     */
    private long sameBookingQuantityInCart = 0;
    /**
     * Primary color of the custom theme, read once when the adapter is created and used to tint
     * every quantity field.
     */
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();

    // store a reference to the context & fragment
    TicketTypeListAdapter(Booking booking, Context context, TicketDetailFragment fragment) {
        super(booking);
        ticket = booking.getTicket();
        this.context = context;
        this.fragment = fragment;
        // If the ticket or its details are missing, the exception is logged to Crashlytics instead
        // of propagating.
        try {
            ticketTypeDetails = ticket.getDetails().getTicket_type_details();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("6Ticket null" + e.getMessage());
        }
        unitPrice = 0.0;
        totalQuantity = 0;
        // Reservation tickets skip the cart check. For other tickets, reaching exactly the book
        // size maximum with units already in the cart blocks all adds from the start, e.g. a max
        // of 6 with 6 in the cart.
        if (ticket.getDetails().getIs_reservation() != 1) {
            sameBookingQuantityInCart = calculateSameBookingTiketQuantity();
            if (sameBookingQuantityInCart == ticket.getDetails().getBook_size_max()) {
                disableAllAddbuttons = true;
                Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_SHORT).show();
            }
        }
        // With a time slot selected, the slot's offline bookings plus blocked places are compared
        // against the book size maximum. For example, a max of 10 with 7 offline and 3 blocked
        // gives 10 <= 10, so every add button starts disabled.
        if (fragment.ticketTimeSlotListAdapter != null&&fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot()!=null) {
            if(ticket.getDetails().getBook_size_max()<=(fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getOffline_bookings()+fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getBlocked())) {
                disableAllAddbuttons = true;
                notifyDataSetChanged();
                if(fragment.getMaxCapacity()>0) {

                    // Booked capacity is the slot's offline bookings plus the cart quantity for
                    // the same date and slot, with the date formatted in the distributor time
                    // zone. totalQuantity is still 0 here, so the snackbar shows once booked
                    // capacity reaches the book size maximum.
                    long bookedCapacity = (fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getOffline_bookings());
                    bookedCapacity = bookedCapacity + fragment.CartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(fragment.myCalendar.getTime()), fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot());
                    if (totalQuantity >= ticket.getDetails().getBook_size_max() - bookedCapacity) {
                        Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_SHORT).show();
                    }
                }

            }
        }

    }

    /**
     * Lets the fragment override the add-button block. The change takes effect at the next rebind.
     */
    public void setDisableAllAddbuttons(boolean disableAllAddbuttons) {
        this.disableAllAddbuttons = disableAllAddbuttons;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    /**
     * Swaps in a new booking and its ticket type list and redraws the rows. totalQuantity and the
     * fragment's selected count are left as they are.
     */
    void notifyDetails(Booking booking) {
        this.booking = booking;
        ticket = booking.getTicket();
        try {
            ticketTypeDetails = ticket.getDetails().getTicket_type_details();
        } catch (NullPointerException e) {
            Log.e("Ticket null", e.getMessage());
        }
        notifyDataSetChanged();
    }

    /**
     * Like notifyDetails, but also resets totalQuantity to zero and sends the fragment the sum of
     * every booking detail count, e.g. counts 2, 0 and 3 give 5.
     */
    void notifyDataSetChanged(Booking booking) {
        this.booking = booking;
        ticket = booking.getTicket();
        try {
            ticketTypeDetails = ticket.getDetails().getTicket_type_details();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("6Ticket null" + e.getMessage());
        }
        totalQuantity = 0;
        long newTotalQuantity = 0;
        for (Booking.BookingType.BookingDetails temp : booking.getBookingType().getBookingDetails()) {
            newTotalQuantity += temp.getCount();
        }
        fragment.setSelectedTotalTicketCount(newTotalQuantity);
        notifyDataSetChanged();
    }

    /**
     * Position indexes ticketTypeDetails. The same position is used on the booking details list,
     * so both lists need the same order and length.
     */
    @Override
    protected Object getItem(int position) {
        return ticketTypeDetails.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_ticket_detail2_single_ticket_type, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Returns the value cached in the constructor rather than recounting the cart.
     */
    private long getSameBookingTicketQuantity() {
        return sameBookingQuantityInCart;
    }

    /**
     * Sums the counts of the first non-reservation cart booking whose ticket has the same venue
     * name and ticket id. The loop stops at that first match, so later matching bookings are not
     * added. Returns 0 when no booking matches.
     */
    private long calculateSameBookingTiketQuantity() {
        long quantity = 0;
        for (Booking book : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            if (book.getTicket().getDetails().getIs_reservation() == 1) {
                continue;
            }
            if (book.getTicket().getVenue_name().equals(ticket.getVenue_name()) && book.getTicket().getTicket_id().equals(ticket.getTicket_id())) {
                List<Booking.BookingType.BookingDetails> bookingDetails = book.getBookingType().getBookingDetails();
                for (int i = 0; i < bookingDetails.size(); i++) {
                    quantity = quantity + bookingDetails.get(i).getCount();
                }
                break;
            }
        }
        return quantity;
    }

    /**
     * Decides whether the given current total still leaves room for one more unit; true keeps add
     * buttons enabled. The comparisons use >=, so a total equal to a limit already returns false,
     * e.g. a book size max of 8 with quantity 8.
     */
    public boolean checkCapacity(long quantity) {
        // -1 marks that no selected slot has been seen yet. Otherwise this holds the smallest free
        // capacity across the selected sub-ticket slots and the main time slot.
        long subTicketMinCapacity = -1;
        if (fragment.combiTicketsModels != null && fragment.combiTicketsModels.size() > 0) {
            long capacityTemp;
            for (CombiTicketsModel combiTicketsModel : fragment.combiTicketsModels) {
                if (combiTicketsModel.getSelectedSlot() != null) {
                    // Free capacity of a slot is total capacity minus online bookings, offline
                    // bookings and blocked places, e.g. 50 - (30 + 5 + 5) = 10.
                    capacityTemp = combiTicketsModel.getSelectedSlot().getTotal_capacity() - (combiTicketsModel.getSelectedSlot().getBookings() + combiTicketsModel.getSelectedSlot().getOffline_bookings() + combiTicketsModel.getSelectedSlot().getBlocked());
                    if (subTicketMinCapacity == -1 || capacityTemp < subTicketMinCapacity) {
                        subTicketMinCapacity = capacityTemp;
                    }
                }

            }
        }
        if (fragment.ticketTimeSlotListAdapter != null&&fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot()!=null) {
            long capacityTemp = fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getTotal_capacity() - (fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getBookings() + fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getOffline_bookings() + fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getBlocked());
            if (subTicketMinCapacity == -1 || capacityTemp < subTicketMinCapacity) {//remaining capacity of the selected time slot
                subTicketMinCapacity = capacityTemp;
            }
        }
        capacity = fragment.getCapacity();
        // Reservation tickets are limited by the fragment's max capacity, the book size maximum
        // and the fragment's capacity. Only the book-size case shows a snackbar; the others return
        // false silently.
        if (booking.getTicket().getDetails().getIs_reservation() == 1) {
            if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {

                if (quantity >= fragment.getMaxCapacity() || quantity >= getBookSizeMax()) {
                    if (quantity >= getBookSizeMax()) {
                        Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_SHORT).show();
                    }
                    return false;
                }
                if (quantity < fragment.getMaxCapacity()) {
                    if (capacity == 0) {
                        return false;
                    }
                    // For combi reservation tickets with a main slot selected, the smallest free
                    // slot capacity also caps the total. For example, a sub-ticket slot with 4
                    // free places stops adds at quantity 4.
                    if (fragment.ticketTimeSlotListAdapter != null && fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot() != null && quantity >= subTicketMinCapacity) {
                        Snackbar.make(fragment.rootView, fragment.getString(R.string.sub_tickets_capacity_alert), Snackbar.LENGTH_SHORT).show();
                        return false;
                    }
                }
            } else {

                if (quantity >= fragment.getMaxCapacity() || quantity >= getBookSizeMax()) {
                    if (quantity >= getBookSizeMax()) {
                        Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_SHORT).show();
                    }
                    return false;
                }
                if (quantity < fragment.getMaxCapacity()) {
                    if (capacity == 0) {
                        return false;
                    }
                    // Other reservation tickets compare against max capacity minus the slot's
                    // bookings, offline bookings and blocked places. For example, a max of 20 with
                    // 12 used leaves 8, so quantity 8 returns false.
                    if (fragment.ticketTimeSlotListAdapter != null && fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot() != null && quantity >= (fragment.getMaxCapacity() - (fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getBookings() + fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getOffline_bookings() + fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getBlocked()))) {
                        return false;
                    }
                }
            }
        } else {
            // Non-reservation tickets count what is already in the cart. Quantity 3 with 5 of the
            // same ticket in the cart, against a maximum of 8, returns false.
            if (quantity + getSameBookingTicketQuantity() >= getBookSizeMax()) {
                Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_SHORT).show();
                return false;
            }
        }
        // The sub-ticket capacity check applies to every ticket kind. It only takes effect when at
        // least one sub-ticket had a selected slot, so subTicketMinCapacity is not -1.
        if (fragment.combiTicketsModels != null && fragment.combiTicketsModels.size() > 0) {
            if (quantity >= subTicketMinCapacity && subTicketMinCapacity != -1) {
                Snackbar.make(fragment.rootView, fragment.getString(R.string.sub_tickets_capacity_alert), Snackbar.LENGTH_SHORT).show();
                return false;
            }
            for (CombiTicketsModel combiTicketsModel : fragment.combiTicketsModels) {
                if (quantity + getSameBookingTicketQuantity() >= getBookSizeMax()) {
                    Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Binds one ticket type row and turns add and subtract clicks into count changes on the shared
     * booking. The holder itself is the click listener for both buttons.
     */
    public class ViewHolder extends BookingAdapter.ViewHolder {

        private final ImageButton addAmountButton, subAmountButton;
        private final EditText purchaseQuantity;
        private final LinearLayout llExtrOption, llTicketQuantity, parentLayout, ticketDiscountRibbonSpace;
        private CardView ticketDiscountRibbon;
        private ImageView ivDiscountRibbon;
        private TextView ticketType, ticketAge, price, tvDiscountType, tvBeforeDiscountPrice, tvPaxLabel;
        private RecyclerView rvExtraOptions;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            TypedValue typedValue = new TypedValue();
            itemView.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            llExtrOption = itemView.findViewById(R.id.llExtrOption);
            llTicketQuantity = itemView.findViewById(R.id.llTicketQuantity);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            ticketDiscountRibbon = itemView.findViewById(R.id.ticketDiscountRibbon);
            ticketDiscountRibbonSpace = itemView.findViewById(R.id.ticketDiscountRibbonSpace);
            rvExtraOptions = itemView.findViewById(R.id.rvExtraOptions);
            // Each row has its own nested list for extra options, laid out vertically.
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
            tvPaxLabel = itemView.findViewById(R.id.tvPaxLabel);
            ticketType = itemView.findViewById(R.id.ticketType);
            ticketAge = itemView.findViewById(R.id.ticketAge);
            tvBeforeDiscountPrice = itemView.findViewById(R.id.tvBeforeDiscountPrice);
            tvDiscountType = itemView.findViewById(R.id.tvDiscountType);
            price = itemView.findViewById(R.id.ticketPrice);
            purchaseQuantity = itemView.findViewById(R.id.purchaseQuantity);
            addAmountButton = itemView.findViewById(R.id.addAmount);
            subAmountButton = itemView.findViewById(R.id.subAmount);
            ivDiscountRibbon = itemView.findViewById(R.id.ivDiscountRibbon);

            // SRC_IN tinting recolors the field's background with the theme's primary color.
            purchaseQuantity.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
            purchaseQuantity.setBackgroundTintList(ColorStateList.valueOf(colorPrimary));

            addAmountButton.setOnClickListener(this);
            subAmountButton.setOnClickListener(this);
            ticketDiscountRibbon.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent());
        }

        /**
         * Adds one unit. The new count goes into the field and into the booking detail at this
         * row's position. The price change is sent as old and new line totals, e.g. a price of
         * 12.50 going from 2 to 3 sends 25.00 and 37.50.
         */
        void addAmount() {
            int count = getAmount() + 1;
            purchaseQuantity.setText(String.valueOf(count));
            capacity = fragment.getCapacity();
            if (count > 0) {
                enableSubAmount();
                setCount(count);
                setUnitPrice();
                double previousTotal = unitPrice * (count - 1);
                fragment.addTotalPrice(previousTotal, (unitPrice * count));
                // Each added unit also takes capacity off the fragment and increments
                // totalQuantity. The fab appears once the book size minimum is met, or at once
                // when the ticket has no book size limits.
                fragment.subCapacities();
                totalQuantity = totalQuantity + 1;
                if (ticketHasBookSize()) {
                    if (totalQuantity >= getBookSizeMin()) {
                        fragment.toggleFabButton(View.VISIBLE);
                    }

                } else {
                    fragment.toggleFabButton(View.VISIBLE);
                }
            }

            // Re-checks limits with the new total and rebinds all rows, then lets the fragment
            // refresh its per-ticket extra options.
            disableMethodAllAddButtons();
            fragment.setPerTicketExtraOptions();
        }

        /**
         * Removes one unit. Going to 0 disables subtract and hides the fab; staying above 0
         * re-enables adds and shows the fab. In both cases capacity goes back to the fragment and
         * totalQuantity drops by one.
         */
        void subAmount() {
                int count = getAmount() - 1;
                setCount(count);
                setUnitPrice();
                if (count == 0) {
                    disableSubAmount();
                    FirebaseCrashlytics.getInstance().log("6GONE1");
                    fragment.toggleFabButton(View.GONE);
                    setCount(count);
                    fragment.addCapacities();
                    totalQuantity = totalQuantity - 1;
                } else {
                    fragment.toggleFabButton(View.VISIBLE);
                    if (count > 0) {
                        totalQuantity = totalQuantity - 1;
                        disableAllAddbuttons = false;
                        fragment.addCapacities();
                    }
                }
                // The price change is sent the same way as in addAmount, e.g. a price of 10.00
                // going from 3 to 2 sends 30.00 and 20.00.
                double previousTotal = unitPrice * (count + 1);
                fragment.addTotalPrice(previousTotal, (unitPrice * count));

            // With book size limits, dropping below the minimum hides the fab even if it was just
            // shown, e.g. a minimum of 2 with totalQuantity 1.
            if (ticketHasBookSize()) {
                    if (totalQuantity < getBookSizeMin()) {
                        FirebaseCrashlytics.getInstance().log("6GONE2");
                        fragment.toggleFabButton(View.GONE);
                    } else {
                        fragment.toggleFabButton(View.VISIBLE);
                    }
                }
            purchaseQuantity.setText(String.valueOf(count));
            disableMethodAllAddButtons();
            fragment.setPerTicketExtraOptions();
        }

        void enableSubAmount() {
            subAmountButton.setEnabled(true);
            subAmountButton.setImageResource(R.drawable.ic_remove);
            subAmountButton.setAlpha(1.0f);
            subAmountButton.setBackground(null);
        }

        /**
         * The disabled look uses half opacity and the disable_button_left background.
         * enableSubAmount clears that background again.
         */
        void disableSubAmount() {
            subAmountButton.setEnabled(false);
            subAmountButton.setImageResource(R.drawable.ic_remove);
            subAmountButton.setAlpha(0.5f);
            subAmountButton.setBackgroundResource(R.drawable.disable_button_left);
        }

        /**
         * Writes into the booking detail at this row's adapter position, the same index used for
         * the ticket type details.
         */
        void setCount(int count) {
            booking.getBookingType().getBookingDetails().get(getAdapterPosition()).setCount(count);
        }
        /**
         * Unit price is the price after discount of this row's ticket type. It is stored in the
         * adapter field for the total calculation that follows.
         */
        private void setUnitPrice() {
            final Ticket.Details.TicketTypeDetails ticketTypeDetail = (Ticket.Details.TicketTypeDetails) getItem(getAdapterPosition());
            unitPrice = ticketTypeDetail.getPrice_after_discount();
        }

        private void enableAddAmount() {
            addAmountButton.setClickable(true);
            addAmountButton.setEnabled(true);
            addAmountButton.setImageResource(R.drawable.ic_add_cross);
            addAmountButton.setAlpha(1.0f);
            itemView.setClickable(true);
            addAmountButton.setBackground(null);
        }

        /**
         * Besides the button, the whole row is made non-clickable.
         */
        private void disableAddAmount() {
            addAmountButton.setClickable(false);
            addAmountButton.setEnabled(false);
            addAmountButton.setImageResource(R.drawable.ic_add_cross);
            addAmountButton.setAlpha(0.5f);
            itemView.setClickable(false);
            addAmountButton.setBackgroundResource(R.drawable.disable_button_right);
        }

        /**
         * Blank text counts as 0. Otherwise the untrimmed text is parsed, so any non-digit content
         * makes parseInt throw.
         */
        int getAmount() {
            if ((purchaseQuantity.getText().toString().trim().isEmpty())) {
                return Integer.parseInt("0");
            }
            return Integer.parseInt(purchaseQuantity.getText().toString());
        }

        /**
         * Returns the ticket's book size minimum, or 0 when it is unset.
         */
        long getBookSizeMin() {
            if (ticket.getDetails().getBook_size_min() != 0) {
                return ticket.getDetails().getBook_size_min();
            }
            return 0;
        }

        /**
         * Book size rules apply only when both the minimum and the maximum are nonzero. A ticket
         * with only one of them set skips the minimum check for the fab and the max-booking toast.
         */
        boolean ticketHasBookSize() {
            if ((ticket.getDetails().getBook_size_min() != 0) && (ticket.getDetails().getBook_size_max() != 0)) {
                return true;
            }
            return false;
        }

        /**
         * Rebinds the whole row from its ticket type and booking detail: seasonal visibility, pax
         * label, prices and discount, extra options, and the state of both buttons.
         */
        @Override
        public void populateRow(Object object) {
            boolean bookingInRange = false;
            // In seasonal mode a row shows only when the relevant date falls inside the ticket
            // type's start and end dates and its day setting.
            if (VenueApp.IS_WITH_SEASONAL_DATES) {
                Ticket.Details.TicketTypeDetails ticketTypeDetails = (Ticket.Details.TicketTypeDetails) object;

                Date myCalendarDate = null;
                // When the reservation flag equals LoginPrioDataModal.TAG_SUCCESS, the chosen
                // calendar date with its time zeroed is used and the pax label may show. Otherwise
                // the distributor's current local date is used and the label is hidden.
                if (ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                    if (fragment.myCalendar != null) {
                        myCalendarDate = LocaleUtil.setTimeToO(fragment.myCalendar.getTime());
                    }
                    // The pax label appears only when the per-unit capacity is positive and pax
                    // capacity is enabled. With pax disabled, the label keeps whatever visibility
                    // it already had.
                    if (ticketTypeDetails.getCapacity()>0 ) {
                        if (VenueApp.IS_PAX_CAPACITY_ENABLE) {
                            tvPaxLabel.setVisibility(View.VISIBLE);
                            tvPaxLabel.setText(String.format("%s %s %s ", context.getString(R.string.one_quantity), " = ", ticketTypeDetails.getCapacity() + " " + context.getString(R.string.capacity)));
                        }
                    } else {
                        tvPaxLabel.setVisibility(View.GONE);
                    }
                } else {
                    tvPaxLabel.setVisibility(View.GONE);
                    myCalendarDate = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false));
                }

                // Start and end dates are converted from GMT to local date form before the range
                // test.
                if (myCalendarDate != null && ticketTypeDetails.getStart_date() != null && !ticketTypeDetails.getStart_date().isEmpty() && ticketTypeDetails.getEnd_date() != null && !ticketTypeDetails.getEnd_date().isEmpty()) {
                    bookingInRange = LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails.getStart_date(), false), LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails.getEnd_date(), false), myCalendarDate, ticketTypeDetails.getDay());
                    if (bookingInRange) {
                        // For combi tickets, every reservation sub-ticket with a chosen date must
                        // also fall in the range. The first one outside the range stops the loop
                        // and hides the row.
                        if (fragment.combiTicketsModels != null && fragment.combiTicketsModels.size() > 0) {
                            for (CombiTicketsModel combiTicketsModel : fragment.combiTicketsModels) {
                                if (combiTicketsModel.getReservation() == 1 && combiTicketsModel.getSelectedCalendar() != null) {
                                    Date subTicketCalendarDate = LocaleUtil.setTimeToO(combiTicketsModel.getSelectedCalendar().getTime());
                                    bookingInRange = LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails.getStart_date(), false), LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails.getEnd_date(), false), subTicketCalendarDate, ticketTypeDetails.getDay());
                                    if (!bookingInRange) {
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
                // Hiding works by setting the row height to 0 instead of changing visibility; see
                // layoutHide and showView.
                if (myCalendarDate != null && ticketTypeDetails.getStart_date() != null && !ticketTypeDetails.getStart_date().isEmpty() && ticketTypeDetails.getEnd_date() != null && !ticketTypeDetails.getEnd_date().isEmpty() && bookingInRange) {
                    showView(parentLayout);
                } else {
                    layoutHide(parentLayout);
                }
            } else {
                tvPaxLabel.setVisibility(View.GONE);
            }

            Ticket.Details.TicketTypeDetails ticketTypeDetails = (Ticket.Details.TicketTypeDetails) object;
            ticketType.setText(Ticket.getTicketTypeTextShortened(ticketTypeDetails.getType(), ticketTypeDetails.getTicket_type_label()));
            ticketAge.setText(ticketTypeDetails.getAge_range());
            // A positive discount shows the ribbon, the struck-through original price and a
            // discount label. Type 1 formats the discount as a currency amount and type 2 as a
            // percentage; any other type leaves the label text unchanged.
            if (ticketTypeDetails.getDiscount() > 0) {
                ticketDiscountRibbon.setVisibility(View.VISIBLE);
                ticketDiscountRibbonSpace.setVisibility(View.VISIBLE);
                tvBeforeDiscountPrice.setVisibility(View.VISIBLE);
                tvDiscountType.setVisibility(View.VISIBLE);
                tvBeforeDiscountPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketTypeDetails.getPrice())));
                tvBeforeDiscountPrice.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (ticketTypeDetails.getDiscount_type() == 1) {
                    double discount = ticketTypeDetails.getDiscount();
                    tvDiscountType.setText(String.format("%s %s", LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(discount)), "\n" + itemView.getContext().getString(R.string.ticket_discount)));
                } else if (ticketTypeDetails.getDiscount_type() == 2) {
                    double discount = ticketTypeDetails.getDiscount();
                    tvDiscountType.setText(String.format("%s %s", LocaleUtil.convertPriceFormatsWithoutCurrency(discount).trim() + "%", "\n" + itemView.getContext().getString(R.string.ticket_discount)));
                }
            } else {
                // Without a discount the ribbon space is invisible but keeps its room in the
                // layout, while the ribbon itself is removed.
                ticketDiscountRibbon.setVisibility(View.GONE);
                ticketDiscountRibbonSpace.setVisibility(View.INVISIBLE);
                tvBeforeDiscountPrice.setVisibility(View.GONE);
                tvDiscountType.setVisibility(View.GONE);
            }

            price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketTypeDetails.getPrice_after_discount())));
            // The quantity shown comes from the booking detail, overwriting any earlier text in
            // the reused field.
            purchaseQuantity.setText(String.valueOf(booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getCount()));
            // Extra options get their own adapter only when this row has units and at least one
            // option group exists.
            if ((booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getCount() > 0) && booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getExtra_options().size() > 0) {
                llExtrOption.setVisibility(View.VISIBLE);
                PerAgeOrPerTicketAdapter adapter = new PerAgeOrPerTicketAdapter((booking.getBookingType().getBookingDetails().get(getAdapterPosition())).getExtra_options(), context, booking, booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getCount(), false, fragment.rootView, fragment);
                rvExtraOptions.setAdapter(adapter);
            } else {
                // With no units, any chosen extra options are cleared. Their count times price is
                // summed, e.g. 2 × 3.00 + 1 × 4.50 = 10.50, and every count is reset to 0. The sum
                // is then sent as the previous total with 0 as the new one, in the same form
                // addAmount uses.
                double totalValue = 0d;
                for (int i = 0; i < booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getExtra_options().size(); i++) {
                    for (int j = 0; j < booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getExtra_options().get(i).getOptions().size(); j++) {
                        if (booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getExtra_options().get(i).getOptions().get(j).getCount() > 0) {
                            totalValue = totalValue + booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getExtra_options().get(i).getOptions().get(j).getCount() * booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getExtra_options().get(i).getOptions().get(j).getPrice();
                        }
                        booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getExtra_options().get(i).getOptions().get(j).setCount(0);
                    }
                }
                fragment.addTotalPrice(totalValue, 0);
                llExtrOption.setVisibility(View.GONE);
            }
            // Add button state follows the adapter-wide flag, so one limit being hit disables
            // adding on every row.
            itemView.setClickable(disableAllAddbuttons);
            if (disableAllAddbuttons) {
                disableAddAmount();
            }else {
                enableAddAmount();
            }
            // Fab visibility depends on the fragment's total across all rows. The subtract button
            // depends only on this row's count.
            if (fragment.getTotalSelectedTickets() == 0) {
                disableSubAmount();
                FirebaseCrashlytics.getInstance().log("6GONE3");
                fragment.toggleFabButton(View.GONE);
            } else {
                fragment.toggleFabButton(View.VISIBLE);
            }

            if (booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getCount() == 0) {
                disableSubAmount();
            } else {
                enableSubAmount();
            }

            // A new watcher is attached on each bind. It records the count before an edit in
            // preCount and after it in afterCount, and toggles subtract to match. It also logs the
            // price difference to Crashlytics, e.g. a price of 5.00 going from 2 to 4 logs 10.0.
            purchaseQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    if ((purchaseQuantity.getText().toString().trim().isEmpty())) {
                        preCount = Integer.parseInt("0");
                    } else {
                        preCount = Integer.parseInt(purchaseQuantity.getText().toString());
                    }

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if ((purchaseQuantity.getText().toString().trim().isEmpty())) {
                        afterCount = Integer.parseInt("0");
                        disableSubAmount();
                    } else {
                        afterCount = Integer.parseInt(purchaseQuantity.getText().toString());
                        if (Integer.parseInt(purchaseQuantity.getText().toString().trim()) == 0) {
                            disableSubAmount();
                        } else {
                            enableSubAmount();
                        }
                    }
                    double price = ticketTypeDetails.getPrice_after_discount() * (afterCount - preCount);
                    FirebaseCrashlytics.getInstance().log("6price---" + price);
                }


            });


            // A visible no-time-slot notice overrides the state set above and keeps adding
            // disabled.
            if (fragment.tvNoTimeSlot.getVisibility() == View.VISIBLE) {
                disableAddAmount();
            }
        }

        @Override
        public void onClick(View view) {
            // -1 is RecyclerView.NO_POSITION, meaning the row is no longer bound to an item. The
            // count and price methods would otherwise index the lists with it.
            if (getAdapterPosition() == -1) {
                return;
            }
            switch (view.getId()) {
                case R.id.addAmount:
                    addAmount();
                    break;
                case R.id.subAmount:
                    subAmount();
                    break;
                // Any other clicked view adds a unit unless adds are blocked. When adds are
                // blocked and the ticket has book size limits, a toast shows its maximum.
                default:
                    if (disableAllAddbuttons) {
                        if (ticketHasBookSize()) {
                            Toast.makeText(itemView.getContext(), String.format(Locale.getDefault(), itemView.getContext().getString(R.string.error_max_booking_capacity), ticket.getDetails().getBook_size_max()), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        addAmount();
                    }
                    break;
            }
        }
    }

    /**
     * Sums every booking detail count, passes it to the fragment and asks checkCapacity whether
     * one more unit fits. The answer is stored in disableAllAddbuttons and every row is rebound.
     * For example, counts 3 and 2 on a non-reservation ticket with nothing in the cart and a max
     * of 5 give 5, which disables adding.
     */
    public void disableMethodAllAddButtons() {
        long newTotalQuantity = 0;
        for (Booking.BookingType.BookingDetails temp : booking.getBookingType().getBookingDetails()) {
            newTotalQuantity += temp.getCount();
        }
        fragment.setSelectedTotalTicketCount(newTotalQuantity);
        if(checkCapacity(newTotalQuantity)){
            disableAllAddbuttons=false;
        }
        else{
            disableAllAddbuttons=true;
        }
        notifyDataSetChanged();
    }

    /**
     * The book size maximum is read from the fragment, so the adapter and the fragment use the
     * same limit.
     */
    long getBookSizeMax() {
        return fragment.getBookSizeMax();
    }

    /**
     * Restores full width and content height, undoing layoutHide.
     */
    public void showView(LinearLayout linearLayout) {
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Height 0 collapses the row while it stays in the list, so its position and booking detail
     * index do not change.
     */
    private void layoutHide(LinearLayout linearLayout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        linearLayout.setLayoutParams(params);
    }
}
