/*
 * Lets the user raise or lower the count of each ticket type in one cart booking and recomputes
 * the booking's total price. On construction it copies every booking detail into two TempOrder
 * snapshots. preOrder keeps the starting values and postOrder takes every edit, and index i of
 * each booking list matches row i of the booking's details. A plus or minus click changes
 * postOrder, sums the counts of all rows for the capacity check, asks the dialog to recheck
 * quantities and per-ticket extra options, and pushes a new total through setTotalPrice. Rows are
 * rebound with notifyDataSetChanged, and each bind redraws its buttons, pax label and extra-option
 * list from postOrder.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.BookingObject;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions.editextraoptions.EditPerAgeOrPerTicketAdapter;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.Date;

class ShoppingCartEditItemAdapter extends BookingAdapter {
    /**
     * Starting snapshot of the booking; this class only fills it in setBookingDetailInTemp and
     * hands it out through getPre_orders.
     */
    TempOrder preOrder=new TempOrder();
    /**
     * Working copy changed by the plus and minus buttons; populateRow, onClick and setTotalPrice
     * read its booking list by the same index as the booking details, so both lists must keep the
     * same length and order.
     */
    TempOrder postOrder=new TempOrder();
    /**
     * Sum of each detail's temporary extra cost plus the booking's temporary per-ticket extra
     * amount, reset and rebuilt in setBookingDetailInTemp.
     */
    double tempExtraOptionCountCost=0 ;
    /**
     * True when the summed count of all rows fails checkCapacity; it is set on every bind and in
     * refreshCount4SelectedTickets, and it greys out the add button of every row together.
     */
    private boolean disableAllAddbuttons=false;
    /**
     * Host dialog: it supplies the capacity limits, the selected time slot, the combi models and
     * the snackbar root view, and it receives the recomputed total.
     */
    ShoppingCartEditItemDialog fragment;
    private Context context;

    public boolean isDisableAllAddbuttons() {
        return disableAllAddbuttons;
    }

    public void setDisableAllAddbuttons(boolean disableAllAddbuttons) {
        this.disableAllAddbuttons = disableAllAddbuttons;
    }
    public TempOrder getPost_orders() {
        return postOrder;
    }

    public TempOrder getPre_orders() {
        return preOrder;
    }

    /**
     * The temp orders must be filled before setTotalPrice runs, because the total reads
     * postOrder's booking list at each booking-detail index.
     */
    ShoppingCartEditItemAdapter(Booking booking, ShoppingCartEditItemDialog fragment, Context context) {
        super(booking);
        this.fragment= fragment;
        this.context = context;
        setBookingDetailInTemp();
        setTotalPrice();
    }

    //save in temp orders
    private void setBookingDetailInTemp() {
        // Reset first so the cost reflects only this pass over the details.
        tempExtraOptionCountCost=0;
        // Adds one BookingObject per booking detail to each temp order, so both lists match the
        // details in length and order.
        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
            //saving in previous
            BookingObject preOrderObject=new BookingObject();
            preOrderObject.setCount(booking.getBookingType().getBookingDetails().get(i).getCount());
            preOrderObject.setPaxCapacityCount(booking.getBookingType().getBookingDetails().get(i).getCapacity());
            preOrderObject.setDiscountCount(booking.getBookingType().getBookingDetails().get(i).getDiscountcount());
            preOrderObject.setCashierDiscountAmount(booking.getBookingType().getBookingDetails().get(i).getCashierDiscountPerTypeAmount());
            preOrderObject.setPrice(booking.getBookingType().getBookingDetails().get(i).getPrice());
            preOrderObject.setAge_range(booking.getBookingType().getBookingDetails().get(i).toString());
            preOrderObject.setTicketType(booking.getBookingType().getBookingDetails().get(i).getTicketType().toString());
            preOrderObject.setTicketTypeText(booking.getBookingType().getBookingDetails().get(i).getTicket_type_label().toString());
            preOrderObject.setPassNumberList(booking.getBookingType().getBookingDetails().get(i).getPassNumberList());
            preOrderObject.setTps_id(booking.getBookingType().getBookingDetails().get(i).getTps_id());
            preOrderObject.setThird_party_ticket_type_id(booking.getBookingType().getBookingDetails().get(i).getThird_party_ticket_type_id());
            // Each temp order gets its own result from a separate getExtraOptionsDeepCloning call,
            // so the pre and post option lists are distinct objects.
            preOrderObject.setExtraOptions(booking.getBookingType().getBookingDetails().get(i).getExtraOptionsDeepCloning(booking.getBookingType().getBookingDetails().get(i).getExtra_options()));

            // Adds this detail's temporary extra cost. The booking-level amount is added after the
            // loop.
            tempExtraOptionCountCost+=booking.getBookingType().getBookingDetails().get(i).getTempTotalExtraCost();
            preOrder.getBookingList().add(preOrderObject);
            // Date, time slot and combi data belong to the whole order but are set inside the
            // loop. Each pass writes the same values, and with zero details they are not set at
            // all.
            preOrder.setSelectedDate(booking.getSelectedDate());
            preOrder.setSelectedTimeSlot(booking.getSelectedTimeSlot());
            preOrder.setLastSelectedTimeSlot(booking.getLastTimeSlotSelected());
            preOrder.setStrbookingTicketTimeSlotType(booking.getStrbookingTicketTimeSlotType());
            preOrder.setCombiBarCodes(booking.getCombi_barcodes());
            preOrder.setCombiTicketsModels(booking.deepCloneCombiModel(booking.getCombiTicketsModels()));

            // Built from the same source values as preOrderObject but as a separate instance, so
            // setCount on the post copy leaves the pre count unchanged.
            BookingObject postOrderObject=new BookingObject();
            postOrderObject.setCount(booking.getBookingType().getBookingDetails().get(i).getCount());
            postOrderObject.setPaxCapacityCount(booking.getBookingType().getBookingDetails().get(i).getCapacity());
            postOrderObject.setDiscountCount(booking.getBookingType().getBookingDetails().get(i).getDiscountcount());
            postOrderObject.setCashierDiscountAmount(booking.getBookingType().getBookingDetails().get(i).getCashierDiscountPerTypeAmount());
            postOrderObject.setPrice(booking.getBookingType().getBookingDetails().get(i).getPrice());
            postOrderObject.setAge_range(booking.getBookingType().getBookingDetails().get(i).toString());
            postOrderObject.setTicketType(booking.getBookingType().getBookingDetails().get(i).getTicketType().toString());
            postOrderObject.setTicketTypeText(booking.getBookingType().getBookingDetails().get(i).getTicket_type_label().toString());
            postOrderObject.setPassNumberList(booking.getBookingType().getBookingDetails().get(i).getPassNumberList());
            postOrderObject.setTps_id(booking.getBookingType().getBookingDetails().get(i).getTps_id());
            postOrderObject.setThird_party_ticket_type_id(booking.getBookingType().getBookingDetails().get(i).getThird_party_ticket_type_id());
            postOrderObject.setExtraOptions(booking.getBookingType().getBookingDetails().get(i).getExtraOptionsDeepCloning(booking.getBookingType().getBookingDetails().get(i).getExtra_options()));

            postOrder.getBookingList().add(postOrderObject);
            postOrder.setSelectedDate(booking.getSelectedDate());
            postOrder.setSelectedTimeSlot(booking.getSelectedTimeSlot());
            postOrder.setLastSelectedTimeSlot(booking.getLastTimeSlotSelected());
            postOrder.setStrbookingTicketTimeSlotType(booking.getStrbookingTicketTimeSlotType());
            postOrder.setCombiBarCodes(booking.getCombi_barcodes());
            postOrder.setCombiTicketsModels(booking.deepCloneCombiModel(booking.getCombiTicketsModels()));

        }
        // Per-ticket extra options belong to the booking rather than to a detail, so they are
        // copied once after the loop.
        preOrder.setExtraOptionsPerTicket(booking.getExtraOptionsDeepCloning(booking.getPer_ticket_extra_options()));
        tempExtraOptionCountCost+=booking.getTempExtraOptionAmount();

        postOrder.setExtraOptionsPerTicket(booking.getExtraOptionsDeepCloning(booking.getPer_ticket_extra_options()));
    }
    /**
     * Returns the booking detail for a row; populateRow casts it back to BookingDetails.
     */
    @Override
    protected Object getItem(int position) {
        return booking.getBookingType().getBookingDetails().get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();

        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_single_shopping_cart_dialog_item, parent, false);
        ImageButton removeBtn = (ImageButton) rootView.findViewById(R.id.subAmount);
        EditText count = (EditText) rootView.findViewById(R.id.purchaseQuantity);
        ImageButton addBtn = (ImageButton) rootView.findViewById(R.id.addAmount);

        return new ViewHolder(rootView);
    }
    /**
     * Largest number of tickets the dialog allows in one booking.
     */
    long getBookSizeMax(){
        return fragment.getBookSizeMax();
    }
    /**
     * whether the ticket is a reservation ticket
     */
    boolean is_reserve_ticket(){
        // Any non-zero is_reservation value counts as a reservation here, while checkCapacity
        // tests for exactly 1.
        if (booking.getTicket().getDetails().getIs_reservation() == 0){
            return false;
        }else {
            return true;
        }
    }
    /**
     * to check the capacity condition for increasing quantity on each ticket
     */
    public boolean checkCapacity(long count) {
        // Returns false when no further ticket may be added with count tickets already chosen
        // across all rows. Reservation tickets are limited by the dialog's max capacity, by book
        // size max and, when a time slot is selected, by that slot's room; other tickets are
        // limited by book size max only.
        if (booking.getTicket().getDetails().getIs_reservation() == 1) {
            // Either limit reached blocks adding, but the snackbar appears only when book size max
            // is the cause.
            if (count >= fragment.getMaxCapacity() || count  >= getBookSizeMax()) {
                if (count >= getBookSizeMax()) {
                    Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_LONG).show();
                }
                return false;
            } else if(count < fragment.getMaxCapacity()){
                if (fragment.ticketTimeSlotListAdapter != null && fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot() != null){
                    // Online bookings compare against the dialog's tempCapacity; offline ones
                    // derive the room from the selected slot's bookings and blocked seats.
                    if (fragment.booking.isBookingNetworkStatusOnline()) {
                        if (count >= fragment.tempCapacity) {
                            return false;
                        }
                    } else {
                        // Example: max capacity 50, slot bookings 30, blocked 5. A count of 15
                        // gives 15 >= 50 - 35, so the result is false; a count of 14 still passes.
                        if (count  >= fragment.getMaxCapacity() - (fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getBookings()+fragment.ticketTimeSlotListAdapter.getSelectedTimeSlot().getBlocked())) {
                            return false;
                        }
                    }
                }
            }
        }else {
            if (count >= getBookSizeMax()) {
                Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_LONG).show();
                return false;
            }
        }
        // Every combi ticket must also have room. A combi with a selected slot is limited like the
        // offline slot check, and one without a slot is limited by book size max; the first
        // failing combi returns false.
        if (fragment.combiTicketsModels != null && fragment.combiTicketsModels.size() > 0){
            for (CombiTicketsModel combiTicketsModel:fragment.combiTicketsModels) {
                if (combiTicketsModel.getSelectedSlot() != null){
                    if (count >= fragment.getMaxCapacity() - (combiTicketsModel.getSelectedSlot().getBookings()+combiTicketsModel.getSelectedSlot().getBlocked())) {
                        return false;
                    }
                }else {
                    if (count >= getBookSizeMax()) {
                        Snackbar.make(fragment.rootView, fragment.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * Holder for one booking-detail row; it listens for clicks on its own plus and minus buttons.
     */
    public class ViewHolder extends BookingAdapter.ViewHolder {
        LinearLayout llExtrOption;
        LinearLayout llShoppingCartEditItem ;
        TextView ticketType, tvPaxLabel,ticketAge, ticketPrice;
        EditText purchaseQuantity;
        RecyclerView rvExtraOptions;
        ImageButton subAmount, addAmount;

        public ViewHolder(View rootView) {
            super(rootView);
            llExtrOption = (LinearLayout) rootView.findViewById(R.id.llExtrOption);
            llShoppingCartEditItem = (LinearLayout) rootView.findViewById(R.id.llShoppingCartEditItem);
            ticketType = (TextView) rootView.findViewById(R.id.ticketType);
            tvPaxLabel = (TextView) rootView.findViewById(R.id.tvPaxLabel);
            ticketAge = (TextView) rootView.findViewById(R.id.ticketAge);
            ticketPrice = (TextView) rootView.findViewById(R.id.ticketPrice);
            purchaseQuantity = (EditText) rootView.findViewById(R.id.purchaseQuantity);
            subAmount = (ImageButton) rootView.findViewById(R.id.subAmount);
            addAmount = (ImageButton) rootView.findViewById(R.id.addAmount);
            rvExtraOptions = (RecyclerView) rootView.findViewById(R.id.rvExtraOptions);
            // The inner extra-options list does not scroll by itself, uses a vertical
            // LinearLayoutManager and is declared fixed-size.
            rvExtraOptions.setNestedScrollingEnabled(false);
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
            rvExtraOptions.setHasFixedSize(true);
            // The quantity field cannot be typed into, so counts change only through the plus and
            // minus buttons.
            purchaseQuantity.setEnabled(false);
            subAmount.setOnClickListener(this);
            addAmount.setOnClickListener(this);
        }
        /**
         * Restores the row to full width and wrap-content height after layoutHide.
         */
        public void showView(LinearLayout llLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            llLayout.setLayoutParams(params);
        }
        /**
         * Collapses a row to zero height instead of setting GONE, so the row keeps its place in
         * the list but takes no space.
         */
        private void layoutHide(LinearLayout layoutName) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
            );
            layoutName.setLayoutParams(params);
        }

        @Override
        public void populateRow(Object o) {
            // The row's BookingDetails, as returned by getItem.
            final Booking.BookingType.BookingDetails object = (Booking.BookingType.BookingDetails) o;
            // With seasonal dates on, a row is shown only when its start-to-end range and day
            // include the reference date. That date is the dialog's calendar date for reservations
            // and the distributor's current local date otherwise.
            if (VenueApp.IS_WITH_SEASONAL_DATES) {
                Date currentTime;
                // The reservation branch is chosen by comparing is_reservation with
                // LoginPrioDataModal.TAG_SUCCESS.
                if (booking.getTicket().getDetails().getIs_reservation()== LoginPrioDataModal.TAG_SUCCESS){
                    currentTime = LocaleUtil.setTimeToO(fragment. myCalendar.getTime());
                    // The pax label appears only when this detail's capacity is positive and pax
                    // capacity is enabled; it shows the capacity that one unit of quantity takes.
                    if (booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getCapacity() <= 0){
                        tvPaxLabel.setVisibility(View.GONE);
                    }else {
                        if (VenueApp.IS_PAX_CAPACITY_ENABLE) {
                            tvPaxLabel.setVisibility(View.VISIBLE);
                            tvPaxLabel.setText(String.format("%s %s %s ", context.getString(R.string.one_quantity), " = ", booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getCapacity() + " " + context.getString(R.string.capacity)));
                        }else {
                            tvPaxLabel.setVisibility(View.GONE);
                        }
                    }
                }else {
                    tvPaxLabel.setVisibility(View.GONE);
                    currentTime = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false));
                }
                // A detail missing either date, or with an empty one, is collapsed.
                if (object.getStart_date() != null && !object.getStart_date().isEmpty() && object.getEnd_date() != null && !object.getEnd_date().isEmpty()
                        && LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(object.getStart_date(), false),LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(object.getEnd_date(), false), currentTime, object.getDay())) {
                    showView(llShoppingCartEditItem);
                } else {
                    layoutHide(llShoppingCartEditItem);
                }
            }else {
                tvPaxLabel.setVisibility(View.GONE);
            }
            // The displayed price is the detail's price after discount, read from the booking
            // rather than from postOrder.
            double ticketPriceDouble = booking.getBookingType().getBookingDetails().get(getAdapterPosition()).getPrice_after_discount();
            ticketType.setText( Ticket.getTicketTypeTextShortened(object.getTicketType(), object.getTicket_type_label()));
            ticketAge.setText(object.getTicketAge());
            ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketPriceDouble)));
            // The count comes from postOrder, so an edit appears once the row is rebound.
            purchaseQuantity.setText(String.valueOf(postOrder.getBookingList().get(getAdapterPosition()).getCount()));
            FirebaseCrashlytics.getInstance().log("6count---"+postOrder.getBookingList().get(getAdapterPosition()).getCount()+"--"+getAdapterPosition());
            // Minus is enabled only while this row's count is above zero.
            if (postOrder.getBookingList().get(getAdapterPosition()).getCount() > 0) {
                enableSubAmount();
            } else {
                disableSubAmount();
            }
            // Capacity applies to the whole booking, so the counts of all rows are summed.
            // Example: row counts 2, 3 and 0 give checkCapacity(5).
            long finalCount = 0;
            for (int i = 0; i < postOrder.getBookingList().size(); i++) {
                finalCount = finalCount + postOrder.getBookingList().get(i).getCount();
            }
            // Every row computes the same sum, so all add buttons switch together.
            disableAllAddbuttons =! checkCapacity(finalCount);
            if (disableAllAddbuttons) {
                disableAddAmount();
            } else {
                enableAddAmount();
            }

            /*
             Extra Options
             */
            if (postOrder.getBookingList().get(getAdapterPosition()).getCount() > 0 && postOrder.getBookingList().get(getAdapterPosition()).getExtraOptions().size() > 0) {
                // Options are listed only when the row has tickets and the ticket type has extra
                // options. A new EditPerAgeOrPerTicketAdapter is built on each bind from the row's
                // option list and current count.
                llExtrOption.setVisibility(View.VISIBLE);
                EditPerAgeOrPerTicketAdapter perAgeOrPerTicketAdapter = new EditPerAgeOrPerTicketAdapter(postOrder.getBookingList().get(getAdapterPosition()).getExtraOptions(), context, booking, postOrder.getBookingList().get(getAdapterPosition()).getCount(), false, fragment.rootView, fragment);
                rvExtraOptions.setAdapter(perAgeOrPerTicketAdapter);
            } else {
                // no tickets of this type: reset its extra option counts
                for (int i=0; i< postOrder.getBookingList().get(getAdapterPosition()).getExtraOptions().size(); i++){
                    // Every option count of every group is set to 0, so the options start from
                    // zero if this ticket type is selected again. setTotalPrice already skips
                    // options on rows whose count is zero.
                    for (int j=0; j< postOrder.getBookingList().get(getAdapterPosition()).getExtraOptions().get(i).getOptions().size(); j++) {
                        if (postOrder.getBookingList().get(getAdapterPosition()).getExtraOptions().get(i).getOptions().get(j).getCount()>0){
                            double toSubtract = postOrder.getBookingList().get(getAdapterPosition()).getExtraOptions().get(i).getOptions().get(j).getCount()*postOrder.getBookingList().get(getAdapterPosition()).getExtraOptions().get(i).getOptions().get(j).getPrice();
                        }
                        postOrder.getBookingList().get(getAdapterPosition()).getExtraOptions().get(i).getOptions().get(j).setCount(0);
                    }
                }
                llExtrOption.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.addAmount:
                    // -1 is RecyclerView.NO_POSITION, returned while the holder has no bound
                    // position; the click is then ignored.
                    if (getAdapterPosition()==-1)
                        return;

                    // No capacity check runs here. Adding is gated only by the add button, which
                    // populateRow disables when checkCapacity fails.
                    long counter = postOrder.getBookingList().get(getAdapterPosition()).getCount() + 1;
                    postOrder.getBookingList().get(getAdapterPosition()).setCount(counter);
                    // The cashier discount is cleared when the new count is below its discount
                    // count. Example: discount count 3 and a count going from 1 to 2 gives 2 < 3,
                    // so both the discount count and the amount become 0.
                    if (counter < postOrder.getBookingList().get(getAdapterPosition()).getDiscountCount()){
                        postOrder.getBookingList().get(getAdapterPosition()).setDiscountCount(0);
                        postOrder.getBookingList().get(getAdapterPosition()).setCashierDiscountAmount(0);
                    }
                    // Recomputes the capacity flag and rebinds every row, then lets the dialog
                    // recheck quantities and per-ticket options before the total is recomputed.
                    refreshCount4SelectedTickets();
                    fragment.checkQuantity();
                    fragment.setPerTicketExtraOptions();
                    setTotalPrice();
                    break;
                case R.id.subAmount:
                    if (getAdapterPosition()==-1)
                        return;
                    // Current count of this row; it is lowered only while above zero.
                    long c = postOrder.getBookingList().get(getAdapterPosition()).getCount();
                    if (c > 0) {
                        c = c - 1;
                        // Greys out minus at once, ahead of the rebind that populateRow would do.
                        if (c == 0) {
                            disableSubAmount();
                        }
                        postOrder.getBookingList().get(getAdapterPosition()).setCount(c);
                        if (c < postOrder.getBookingList().get(getAdapterPosition()).getDiscountCount()){
                            postOrder.getBookingList().get(getAdapterPosition()).setCashierDiscountAmount(0);
                            postOrder.getBookingList().get(getAdapterPosition()).setDiscountCount(0);
                        }
                        // Rebinds all rows; populateRow recomputes the capacity flag from the new
                        // sum, which can re-enable add buttons.
                        notifyDataSetChanged();
                    }else if (c < postOrder.getBookingList().get(getAdapterPosition()).getDiscountCount()){
                        postOrder.getBookingList().get(getAdapterPosition()).setCashierDiscountAmount(0);
                        postOrder.getBookingList().get(getAdapterPosition()).setDiscountCount(0);
                    }
                    // The dialog hooks and the total run even when the count did not change.
                    fragment.checkQuantity();
                    fragment.setPerTicketExtraOptions();
                    setTotalPrice();
                    break;
            }
        }

        /**
         * Sums all row counts, sets the shared add-button flag from checkCapacity and rebinds
         * every row so each one redraws its add button.
         */
        public void refreshCount4SelectedTickets() {
            long finalCount = 0;
            for (int position = 0; position < postOrder.getBookingList().size(); position++) {
                finalCount = finalCount + postOrder.getBookingList().get(position).getCount();
            }
            disableAllAddbuttons = !checkCapacity(finalCount);
            notifyDataSetChanged();
        }

        /**
         * Enabled look: full opacity and no background.
         */
        void enableSubAmount() {
            subAmount.setClickable(true);
            subAmount.setEnabled(true);
            subAmount.setImageResource(R.drawable.ic_remove);
            subAmount.setAlpha(1.0f);
            subAmount.setBackground(null);
        }

        /**
         * Disabled look: half opacity and the left-side disabled background.
         */
        void disableSubAmount() {
            subAmount.setClickable(false);
            subAmount.setEnabled(false);
            subAmount.setImageResource(R.drawable.ic_remove);

            subAmount.setAlpha(.5f);
            subAmount.setBackgroundResource(R.drawable.disable_button_left);
        }

        /**
         * Enabled look for the add button, mirroring enableSubAmount.
         */
        private void enableAddAmount() {
            addAmount.setClickable(true);
            addAmount.setEnabled(true);
            addAmount.setImageResource(R.drawable.ic_add_cross);

            addAmount.setAlpha(1f);
            addAmount.setBackground(null);
        }

        /**
         * Disabled look for the add button: half opacity and the right-side disabled background.
         */
        private void disableAddAmount() {
            addAmount.setClickable(false);
            addAmount.setEnabled(false);
            addAmount.setImageResource(R.drawable.ic_add_cross);
            addAmount.setAlpha(.5f);
            addAmount.setBackgroundResource(R.drawable.disable_button_right);
        }

    }

    /**
     * The total is each row's count times its price after discount, plus each option's count times
     * its price for rows with a count above zero, plus every per-ticket option's count times its
     * price. Example: 2 × 10.0 with an option at 2 × 1.5 and a per-ticket option at 1 × 4.0 gives
     * 20 + 3 + 4 = 27.0.
     */
    public void setTotalPrice() {
        double totalPrice = 0;
        // The loop runs over the booking details but indexes postOrder, which relies on both lists
        // having the same length.
        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
            totalPrice = totalPrice + (postOrder.getBookingList().get(i).getCount() * booking.getBookingType().getBookingDetails().get(i).getPrice_after_discount());
            // Options of a zero-count row add nothing.
            if (postOrder.getBookingList().get(i).getCount()>0) {
                for (int j = 0; j < postOrder.getBookingList().get(i).getExtraOptions().size(); j++) {
                    for (int k = 0; k < postOrder.getBookingList().get(i).getExtraOptions().get(j).getOptions().size(); k++) {
                        totalPrice = totalPrice + postOrder.getBookingList().get(i).getExtraOptions().get(j).getOptions().get(k).getCount()*postOrder.getBookingList().get(i).getExtraOptions().get(j).getOptions().get(k).getPrice();
                    }
                }
            }
        }
        // Per-ticket options count whatever the row counts are.
        for (int i=0; i< postOrder.getExtraOptionsPerTicket().size(); i++){
            for (int j=0; j< postOrder.getExtraOptionsPerTicket().get(i).getOptions().size(); j++){
                totalPrice=totalPrice+( postOrder.getExtraOptionsPerTicket().get(i).getOptions().get(j).getCount() * postOrder.getExtraOptionsPerTicket().get(i).getOptions().get(j).getPrice());
            }
        }
        // The dialog receives the freshly computed total.
        fragment.setTotalPrice(totalPrice);
    }
}
