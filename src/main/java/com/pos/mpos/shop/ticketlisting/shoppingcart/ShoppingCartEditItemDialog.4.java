package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONObject;

/**
 * Edit dialog for one cart booking: lets the user change quantities, date and time slot, then
 * saves, re-reserves through the third-party API, or first fetches new barcodes, depending on the
 * ticket type.
 */
public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {

    private TextView ticketTitle;
    private TextView ticketSubTitle;
    public RelativeLayout rlEditCartItemDialog;
    public View rootView;
    public ShoppingCartEditItemAdapter editItemAdapter;
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;
    public Booking booking;
    private Button cancelAction;
    private TextView tvOtherDate;
    private EditCartCloseListener callback;
    public Calendar myCalendar;
    ArrayList<TimeSlot> slots;

    ArrayList<Calendar> calendars = new ArrayList<>();
    boolean isAnyDateAvailable = false;
    private TextView tvError;
    private boolean isCapacityUpdated = false;

    private long maxCapacity;
    long tempCapacity = 0;


    /**
     * The dialog is made at least six sevenths of the screen width. For example, a 1080 px screen
     * gives 925 px.
     */
    private void setViews() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        rlEditCartItemDialog.setMinimumWidth(screenWidth * 6 / 7);

        ticketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(booking.getTicket().getDetails().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()));
        ticketSubTitle.setText(booking.getTicket().getDetails().getVenue_name());
        // An empty venue name hides the subtitle so it takes no space.
        ticketSubTitle.setVisibility(ticketSubTitle.getText().equals("") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:

                if (checkQuantity() == 0) {
                    Toast.makeText(getActivity(), R.string.cart_edit_item_warning_atleast_one, Toast.LENGTH_LONG).show();
                } else {
                    boolean qualifyForBooking = true;
                    if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                        Calendar currCal = Calendar.getInstance();
                        int currentHour = currCal.get(Calendar.HOUR_OF_DAY);
                        int currentMinute = currCal.get(Calendar.MINUTE);
                        String slotTime = ticketTimeSlotListAdapter.getSelectedTimeSlotAsString();
                        // A range such as "10:00 - 11:00" is checked by its end time, so a slot
                        // stays bookable today until it ends.
                        if (slotTime.contains("-")) {
                            slotTime = slotTime.split("-")[1].trim();
                        }
                        // Only the hour and minute are compared with the current time. Whether the
                        // chosen date is today is checked further down, so past slots on a future
                        // date are not rejected.
                        if (!UserManager.allowPastBooking()) {
                            if (slotTime.contains(":")) {
                                String slot[] = slotTime.split(":");
                                // This throws NumberFormatException if the slot text between the
                                // colons is not numeric.
                                int slotHour = Integer.parseInt(slot[0].trim());
                                int slotMinute = Integer.parseInt(slot[1].trim());
                                if (slotHour == currentHour) {
                                    if (slotMinute >= currentMinute) {
                                        qualifyForBooking = true;
                                    } else {
                                        qualifyForBooking = false;
                                    }
                                } else if (slotHour > currentHour) {
                                    qualifyForBooking = true;
                                } else {
                                    qualifyForBooking = false;
                                }
                                // a slot ending at midnight is checked against its start time
                                if (qualifyForBooking == false) {
                                    slotTime = ticketTimeSlotListAdapter.getSelectedTimeSlotAsString();
                                    if (slotTime.contains("-")) {
                                        slotTime = slotTime.split("-")[1].trim();
                                    }
                                    if (slotTime.equalsIgnoreCase("00:00")) {
                                        slotTime = ticketTimeSlotListAdapter.getSelectedTimeSlotAsString();
                                        if (slotTime.contains("-")) {
                                            slotTime = slotTime.split("-")[0].trim();
                                        }
                                        slot = slotTime.split(":");
                                        slotHour = Integer.parseInt(slot[0].trim());
                                        slotMinute = Integer.parseInt(slot[1].trim());
                                        if (slotHour == currentHour) {
                                            if (slotMinute >= currentMinute) {
                                                qualifyForBooking = true;
                                            } else {
                                                qualifyForBooking = false;
                                            }
                                        } else if (slotHour > currentHour) {
                                            qualifyForBooking = true;
                                        } else {
                                            qualifyForBooking = false;
                                        }
                                    }
                                }
                            } else {
                                // When past booking is not allowed, a slot text without a colon
                                // never qualifies.
                                qualifyForBooking = false;
                            }

                        }
                        // A failed time check blocks the booking only when the chosen date is
                        // today.
                        if (LocaleUtil.isSameDay(myCalendar, currCal) && qualifyForBooking == false) {
                            Snackbar.make(rootView, getString(R.string.ticket_details_no_available_time_slot), Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The second clause already requires a third-party ticket, so this branch is
                    // taken exactly when the ticket is third-party.
                    if (booking.getTicket().getDetails().getThird_party_ticket() == 1 || (booking.getTicket().getDetails().getPass_type() == 2 && booking.getTicket().getDetails().getThird_party_ticket() == 1)) {
                        if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                            ProgressBarDialog barDialog = new ProgressBarDialog(getActivity());
                            barDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_reserving_tickets));
                            ApiHandler handler = new ApiHandler(getActivity());
                            // The lookup gives back the selected position, or the first equal slot
                            // if the list holds equal slots.
                            int pos = slots.indexOf(slots.get(ticketTimeSlotListAdapter.getSelectedPos()));

                            // A "specific" slot sends its end time as the new time. Any other slot
                            // type sends its start time.
                            String newDate_time = slots.get(pos).getType().equalsIgnoreCase("specific") ? slots.get(pos).getTo_time() : slots.get(pos).getFrom_time();

                            // The request is sent with the post-edit orders. The progress dialog
                            // is passed along so the response path can close it.
                            handler.provideThirdPartyTicketsApiInstance(false).requestThirdPartyEditTickets(slots.get(pos), booking, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), newDate_time, ticketTimeSlotListAdapter.getSelectedTimeSlotAsString(), editItemAdapter.getPost_orders(), barDialog, this);
                        } else {
                            Snackbar.make(rootView, getString(R.string.you_have_to_be_online_to_edit_ticket), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        // Tickets with purchased barcodes or QR codes need new pass numbers from
                        // the server before saving, so this path also requires a connection.
                        if (checkPurchasedBarcodeOrQrCode()) {
                            if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                                new ApiHandler(getActivity()).provideBarCodeApi().requestBarCode(GetPassNumbers(), this, rootView);
                            } else {
                                Snackbar.make(rootView, getString(R.string.you_have_to_be_online_to_edit_ticket), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            // Extra options must match the ticket count before anything is saved.
                            if (!checkExtraOptions()) {
                                Snackbar.make(rootView, getString(R.string.no_of_extra_options_should_be_equal_to_no_of_tickets), Snackbar.LENGTH_SHORT).show();
                                return;
                            }

                            // The capacity checks run only when seasonal dates and pax capacity
                            // are both enabled and the ticket is a reservation. Otherwise the
                            // ticket is saved directly.
                            if (VenueApp.IS_WITH_SEASONAL_DATES)
                                if (booking.getTicket().getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                                    if (VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                        // Seats left in the selected slot are the total capacity
                                        // minus online bookings, offline bookings and blocked
                                        // seats. For example, 50 - (30 + 5 + 3) = 12.
                                        long capacity = slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getTotal_capacity() - (slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getBookings() + slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getOffline_bookings() + slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getBlocked());
                                        long paxQty = 0;
                                        TempOrder previousBooking = editItemAdapter.getPre_orders();
                                        // the booking's own pax are freed again when date and slot stay the same
                                        if (booking.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id()) &&
                                                booking.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                                                booking.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString())) {
                                            for (int j = 0; j < previousBooking.getBookingList().size(); j++) {
                                                paxQty = paxQty + (previousBooking.getBookingList().get(j).getCount() * previousBooking.getBookingList().get(j).getPaxCapacityCount());
                                            }
                                        }

                                        // With the booking's own pax added back, an unchanged edit
                                        // never fails against seats it already holds. For example,
                                        // 12 left plus 4 held gives 16 available.
                                        capacity = capacity + paxQty;
                                        long previousPaxQty = paxQty;
                                        TempOrder postBookings = editItemAdapter.getPost_orders();
                                        paxQty = 0;
                                        // The requested pax is the sum over booking types of count
                                        // times pax per ticket. For example, 2 adults at 1 and 1
                                        // family at 4 gives 6.
                                        for (int j = 0; j < postBookings.getBookingList().size(); j++) {
                                            paxQty = paxQty + (postBookings.getBookingList().get(j).getCount() * postBookings.getBookingList().get(j).getPaxCapacityCount());
                                        }
                                        if (paxQty > capacity) {
                                            tvError.setVisibility(View.VISIBLE);
                                            tvError.setText(getActivity().getText(R.string.pax_quantity_should_be_less_than_left_quantity));
                                            return;
                                        }
                                        tvError.setVisibility(View.GONE);
                                        // Offline bookings and blocked seats in the slot, minus
                                        // this booking's own pax when date and slot are unchanged,
                                        // clamped at zero. For example, 3 offline, 2 blocked and 4
                                        // previous pax gives 1.
                                        long bookedCapacity = ticketTimeSlotListAdapter.getSelectedTimeSlot().getOffline_bookings() + ticketTimeSlotListAdapter.getSelectedTimeSlot().getBlocked() - previousPaxQty;
                                        if (bookedCapacity < 0)
                                            bookedCapacity = 0;
                                        // The new pax total must also fit under the ticket's
                                        // maximum book size after the seats already taken by
                                        // others.
                                        if (paxQty > (booking.getTicket().getDetails().getBook_size_max() - bookedCapacity)) {
                                            Snackbar.make(rootView, getString(R.string.book_size_max_Alert), Snackbar.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                }
                            saveTicket(new JSONObject(), "",null,"");
                        }
                    }
                }
                break;

            case R.id.cancel_button:
                // Cancel changes counts only for bookings that are not online. Online bookings go
                // straight to the callback unchanged.
                if (!booking.isBookingNetworkStatusOnline()) {
                    // A maximum capacity of zero clears every count, discount and extra-option
                    // count on the booking before it is put back in the cart.
                    if (maxCapacity == 0) {
                        isCapacityUpdated = true;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            booking.getBookingType().getBookingDetails().get(i).setCount(0);
                            booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                            booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0.0);
                            for (int exOpts = 0; exOpts < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); exOpts++)
                                for (int ex = 0; ex < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().size(); ex++) {
                                    booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                }
                        }
                        for (int exOpts = 0; exOpts < booking.getPer_ticket_extra_options().size(); exOpts++)
                            for (int ex = 0; ex < booking.getPer_ticket_extra_options().get(exOpts).getOptions().size(); ex++) {
                                booking.getPer_ticket_extra_options().get(exOpts).getOptions().get(ex).setCount(0);
                            }
                    } else {
                        long totalCount = 0;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            totalCount = totalCount + booking.getBookingType().getBookingDetails().get(i).getCount();
                        }

                        // When the booking holds more tickets than the maximum capacity, it is
                        // cleared in the same way.
                        if (maxCapacity < totalCount) {
                            isCapacityUpdated = true;
                            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                booking.getBookingType().getBookingDetails().get(i).setCount(0);
                                booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                                booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0.0);
                                for (int exOpts = 0; exOpts < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); exOpts++)
                                    for (int ex = 0; ex < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().size(); ex++) {
                                        booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                    }
                            }
                            for (int exOpts = 0; exOpts < booking.getPer_ticket_extra_options().size(); exOpts++)
                                for (int ex = 0; ex < booking.getPer_ticket_extra_options().get(exOpts).getOptions().size(); ex++) {
                                    booking.getPer_ticket_extra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                }
                        } else {
                            // Within the maximum, the booking is cleared only when the remaining
                            // temp capacity is zero or less.
                            if (tempCapacity <= 0) {

                                isCapacityUpdated = true;
                                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                    booking.getBookingType().getBookingDetails().get(i).setCount(0);
                                    booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                                    booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0.0);
                                    for (int exOpts = 0; exOpts < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); exOpts++)
                                        for (int ex = 0; ex < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().size(); ex++) {
                                            booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                        }
                                }
                                for (int exOpts = 0; exOpts < booking.getPer_ticket_extra_options().size(); exOpts++)
                                    for (int ex = 0; ex < booking.getPer_ticket_extra_options().get(exOpts).getOptions().size(); ex++) {
                                        booking.getPer_ticket_extra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                    }
                            }
                        }
                    }
                    // The booking is put back in the cart even after its counts were cleared, and
                    // isCapacityUpdated tells the callback that this happened.
                    TicketManager.getShoppingCart().addShoppingCartItem(booking);
                }
                callback.cancelAction(isCapacityUpdated, booking);
                dismiss();
                break;
            case R.id.tvOtherDate:
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    // A third-party ticket can take any date from today on, and its slots are
                    // fetched live. Without a connection, the date is left unchanged.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                                // The chosen date replaces the calendar date, but the time of day
                                // stays the current time.
                                myCalendar = Calendar.getInstance();
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                apiCallForLiveSlots();
                            } else {
                                Snackbar.make(rootView, getString(R.string.online_alert), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    // The minimum date is today, so past dates cannot be picked.
                    datePickerDialog.setMinDate(Calendar.getInstance());
                    datePickerDialog.show(getActivity().getFragmentManager(), getTag());
                } else if (isAnyDateAvailable) {
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // The old date is formatted before myCalendar is replaced, so a
                            // changed date can be told apart from picking the same day again.
                            String date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime());
                            myCalendar = Calendar.getInstance();
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            Log.i("date", "set");
                            if (LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()).equalsIgnoreCase(date)) {
                                updateLabel(false, false);
                            } else {
                                updateLabel(true, false);
                            }
                        }
                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                    datePickerDialog.setSelectableDays(calendars.toArray(new Calendar[calendars.size()]));
                    datePickerDialog.show(getActivity().getFragmentManager(), getTag());
                }
                break;
        }
    }


}
