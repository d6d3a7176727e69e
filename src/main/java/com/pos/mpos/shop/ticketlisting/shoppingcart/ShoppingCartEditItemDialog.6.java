package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.reservecapacity.ReserveApiCallBack;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.ReserveCapacityRequestModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.thirdparty.Price;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.BookingObject;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {
    public ShoppingCartEditItemAdapter editItemAdapter;
    private EditCartCloseListener callback;
    public ProgressBarDialog progressBarDialog;

    private Button cancelAction;
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;
    private SavingAsync savingAsync;
    public Calendar myCalendar;
    private boolean isCapacityUpdated = false;
    private long maxCapacity;
    long tempCapacity = 0;
    boolean inProgress;
    public Booking booking;
    ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();

    /**
     * Saves the edited shopping cart item: checks capacity, updates the local booking when it was
     * made offline, and reserves capacity online before saving when needed.
     */
    public void saveTicket(JSONObject jsonObject, String bookingId, List<Price> prices, String thidrPartyOrderId) {
        boolean isFresh = false;
        // isFresh becomes true only for a ticket whose third-party flag is not 1 and when
        // checkPurchasedBarcodeOrQrCode() returns false. It gates the capacity reservation below.
        if (booking.getTicket().getDetails().getThird_party_ticket() != 1 && (booking.getTicket().getDetails().getPass_type() != 2 || booking.getTicket().getDetails().getThird_party_ticket() != 1)) {
            if (!checkPurchasedBarcodeOrQrCode()) {
                isFresh = true;
            }
        }
        long preOrderCapacity = 0;
        // preOrderCapacity is taken from the post orders, which hold the edited counts. Each line
        // adds count times pax capacity, so counts 3 and 2 with pax 1 and 2 give 7.
        for (int buy = 0; buy < editItemAdapter.getPost_orders().getBookingList().size(); buy++) {
            preOrderCapacity = preOrderCapacity +
                    ((editItemAdapter.getPost_orders().getBookingList().get(buy).getPaxCapacityCount()) * (editItemAdapter.getPost_orders().getBookingList().get(buy).getCount()));
        }

        long originalCapacity = 0;
        // originalCapacity is taken from the pre orders, which hold the state before editing.
        // Comparing it with preOrderCapacity decides whether capacity must be reserved again.
        for (int buy = 0; buy < editItemAdapter.getPre_orders().getBookingList().size(); buy++) {
            originalCapacity = originalCapacity +
                    ((editItemAdapter.getPre_orders().getBookingList().get(buy).getPaxCapacityCount()) * (editItemAdapter.getPre_orders().getBookingList().get(buy).getCount()));
        }

        boolean countChanged, isOnlyTicketUpdate;
        if (booking.getTicket().getDetails().getIs_reservation() != 1) { // if its non reserve and ticket is being updated
            countChanged = false;
            loop:
            for (BookingObject itemNew : editItemAdapter.getPost_orders().getBookingList()) {
                for (Booking.BookingType.BookingDetails itemOld : booking.getBookingType().getBookingDetails()) {
                    // Ticket types are matched by tps_id. An edited type with no old entry of the
                    // same tps_id never counts as a change.
                    if (itemNew.getTps_id() == itemOld.getTps_id() && itemNew.getCount() != itemOld.getCount()) {
                        countChanged = true;
                        break loop;
                    }
                }
            }
            if (countChanged == false) {
                isOnlyTicketUpdate = true;
            } else {
                isOnlyTicketUpdate = false;
            }
        } else { // if its reserve ticket and date time slot is not being updated
            // For a reservation ticket, a changed date or time slot always means a full update,
            // even if no count changed. The date is compared in the distributor time zone format.
            if (booking.getSelectedDate().equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                    ticketTimeSlotListAdapter.getSelectedTimeSlotAsString().equalsIgnoreCase(booking.getSelectedTimeSlot())) {
                countChanged = false;
                loop:
                for (BookingObject itemNew : editItemAdapter.getPost_orders().getBookingList()) {
                    for (Booking.BookingType.BookingDetails itemOld : booking.getBookingType().getBookingDetails()) {
                        if (itemNew.getTps_id() == itemOld.getTps_id() && itemNew.getCount() != itemOld.getCount()) {
                            countChanged = true;
                            break loop;
                        }
                    }
                }
                if (countChanged == false) {
                    isOnlyTicketUpdate = true;
                } else {
                    isOnlyTicketUpdate = false;
                }
            } else {
                isOnlyTicketUpdate = false;
            }
        }

        // On this path nothing is sent to the server. Bookings made online are only closed through
        // the callback, and only offline bookings are adjusted and re-added to the cart.
        if (isOnlyTicketUpdate) { // if only ticket is being updated
            if (!booking.isBookingNetworkStatusOnline()) { // booking made in offline mode
                // A maxCapacity of 0 clears every count, discount and extra option of the booking.
                // isCapacityUpdated then tells the caller that the booking was emptied.
                if (maxCapacity == 0) {
                    isCapacityUpdated = true;
                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                        booking.getBookingType().getBookingDetails().get(i).setCount(0);
                        booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                        booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0d);

                        for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); k++) {
                            for (int l = 0; l < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().size(); l++) {
                                booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(l).setCount(0);
                            }
                        }
                    }

                    for (int k = 0; k < booking.getPer_ticket_extra_options().size(); k++) {
                        for (int l = 0; l < booking.getPer_ticket_extra_options().get(k).getOptions().size(); l++) {
                            booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(0);
                        }
                    }
                } else {
                    // totalCount is the plain sum of counts without pax capacity weighting. It is
                    // compared directly against maxCapacity.
                    long totalCount = 0;
                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                        totalCount = totalCount + booking.getBookingType().getBookingDetails().get(i).getCount();
                    }

                    if (maxCapacity < totalCount) {
                        isCapacityUpdated = true;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            booking.getBookingType().getBookingDetails().get(i).setCount(0);
                            booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                            booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0d);

                            for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); k++) {
                                for (int l = 0; l < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().size(); l++) {
                                    booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(l).setCount(0);
                                }
                            }
                        }

                        for (int k = 0; k < booking.getPer_ticket_extra_options().size(); k++) {
                            for (int l = 0; l < booking.getPer_ticket_extra_options().get(k).getOptions().size(); l++) {
                                booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(0);
                            }
                        }
                    } else if (tempCapacity <= 0) {
                        isCapacityUpdated = true;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            booking.getBookingType().getBookingDetails().get(i).setCount(0);
                            booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                            booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0d);

                            for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); k++) {
                                for (int l = 0; l < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().size(); l++) {
                                    booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(l).setCount(0);
                                }
                            }
                        }

                        for (int k = 0; k < booking.getPer_ticket_extra_options().size(); k++) {
                            for (int l = 0; l < booking.getPer_ticket_extra_options().get(k).getOptions().size(); l++) {
                                booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(0);
                            }
                        }
                    }
                }

                // The offline booking is written back to the cart only after any clearing above,
                // so the cart holds the cleared counts.
                TicketManager.getShoppingCart().addShoppingCartItem(booking);
            }

            callback.cancelAction(isCapacityUpdated, booking);
            dismiss();
            return;
        }

        // Reservation is attempted only for a limited-capacity ticket that is fresh and was booked
        // online. Every other booking is saved directly in the final else branch.
        if (booking != null && booking.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY && isFresh && booking.isBookingNetworkStatusOnline()) {
            boolean isStausOnline = NetworkUtil.getConnectivityStatusString(getActivity());
            // When there is no connectivity, an online-made booking cannot be edited. The method
            // returns without saving and without touching inProgress.
            if (!isStausOnline) {
                if (booking.isBookingNetworkStatusOnline()) {
                    Toast.makeText(getActivity(), getString(R.string.cant_update_this_slot_in_offline_mode), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            boolean isReserve = booking.getTicket().getDetails().getIs_reservation() == 1 ? true : false;

            if (isReserve) {
                if (booking.getSelectedDate().equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                        ticketTimeSlotListAdapter.getSelectedTimeSlotAsString().equalsIgnoreCase(booking.getSelectedTimeSlot())) {
                    // When the slot is unchanged and the weighted capacity is equal, no capacity
                    // call is needed, so the save starts at once.
                    if (originalCapacity == preOrderCapacity) {
                        inProgress = true;
                        savingAsync = new SavingAsync(jsonObject, bookingId, prices, thidrPartyOrderId);
                        savingAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                        return;
                    }
                }
            } else {
                // For a non-reservation ticket only the capacity total is compared, since there is
                // no slot to change.
                if (originalCapacity == preOrderCapacity) {
                    inProgress = true;
                    savingAsync = new SavingAsync(jsonObject, bookingId, prices, thidrPartyOrderId);
                    savingAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                    return;
                }
            }


            ReserveCapacityRequestModel.BookingDetailsModel block, release;
            block = new ReserveCapacityRequestModel.BookingDetailsModel();
            release = new ReserveCapacityRequestModel.BookingDetailsModel();
            boolean isOfflineMode = false;
            boolean updateStatus = false;
            // The cart is searched only for reservation tickets or when combi tickets are present.
            // Otherwise the default block and release request is used.
            if (isReserve || (combiTicketsModels != null && combiTicketsModels.size() > 0)) {
                ArrayList<Booking> oldBookings = new ArrayList<>();
                // look for a cart booking of the same ticket that matches the selected slot
                for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                    boolean isSameSlot;
                    // A reservation entry matches on ticket id, selected date, selected time slot
                    // and combi date. A non-reservation entry matches on venue, ticket id and
                    // combi date, and it must have a different distributor reference.
                    if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                        boolean isDateMatched = booking.checkCombiTicketDateMatchedWithOldBookings(booking, this.combiTicketsModels);
                        isSameSlot = booking.getTicket().getTicket_id().equals(this.booking.getTicket().getTicket_id()) &&
                                booking.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                                booking.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString()) &&
                                isDateMatched;
                    } else {
                        boolean isDateMatched = booking.checkCombiTicketDateMatchedWithOldBookings(booking, this.combiTicketsModels);
                        isSameSlot = booking.getTicket().getVenue_name().equals(this.booking.getTicket().getVenue_name()) &&
                                booking.getTicket().getTicket_id().equals(this.booking.getTicket().getTicket_id()) &&
                                isDateMatched &&
                                !booking.getDistributorReference().equalsIgnoreCase(this.booking.getDistributorReference());
                    }
                    if (!isSameSlot) {
                        continue;
                    }
                    // Block and release are filled from the matched entry only when its
                    // distributor reference differs from the edited booking's. If the references
                    // are the same, updateStatus stays false and the default request below is
                    // built instead.
                    if (!booking.getDistributorReference().equals(this.booking.getDistributorReference())) { // Different distributor
                        updateStatus = true;
                        TempOrder myOrder = editItemAdapter.getPost_orders();
                        long postOrderCapacity = 0;
                        for (int k = 0; k < myOrder.getBookingList().size(); k++) {
                            for (int l = 0; l < booking.getBookingType().getBookingDetails().size(); l++) { // booking of that time
                                if (myOrder.getBookingList().get(k).getTps_id() == booking.getTicket().getDetails().getTicket_type_details().get(l).getTps_id()) {
                                    postOrderCapacity = postOrderCapacity + ((myOrder.getBookingList().get(k).getCount()) * (myOrder.getBookingList().get(k).getPaxCapacityCount()));
                                    // The edit is refused later when the matched booking's stored
                                    // network status differs from the current connectivity. This
                                    // applies to any matched ticket type.
                                    if (booking.isBookingNetworkStatusOnline() != isStausOnline) {
                                        isOfflineMode = true;
                                    }
                                    break;
                                }
                            }
                        }
                        // The matched cart booking's last selected slot is blocked, with the
                        // edited post-order capacity for the types that booking also carries.
                        block.setFrom_time(booking.getLastTimeSlotSelected().getFrom_time());
                        block.setTo_time(booking.getLastTimeSlotSelected().getTo_time());
                        block.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
                        block.setSelected_date(booking.getSelectedDate());
                        block.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
                        block.setSlot_type(booking.getLastTimeSlotSelected().getType());
                        block.setBooking_id(booking.getBooking_Unique_id());
                        block.setTicket_id(booking.getTicket().getTicket_id());
                        block.setMuseum_id(String.valueOf(booking.getTicket().getDetails().getMuseum_id()));
                        block.setTotal_capacity(getSelectedUpdatedTimeSlot(booking, release.getSelected_date(), booking.getSelectedTimeSlot()).getTotal_capacity());
                        block.setQuantity(postOrderCapacity);

                        release.setFrom_time(this.booking.getLastTimeSlotSelected().getFrom_time());
                        release.setTo_time(this.booking.getLastTimeSlotSelected().getTo_time());
                        release.setOwn_capacity_id(this.booking.getTicket().getDetails().getOwn_capacity_id());
                        release.setSelected_date(this.booking.getSelectedDate());
                        release.setShared_capacity_id(this.booking.getTicket().getDetails().getShared_capacity_id());
                        release.setSlot_type(this.booking.getLastTimeSlotSelected().getType());
                        release.setBooking_id(this.booking.getBooking_Unique_id());
                        release.setTicket_id(this.booking.getTicket().getTicket_id());
                        release.setMuseum_id(String.valueOf(this.booking.getTicket().getDetails().getMuseum_id()));
                        release.setTotal_capacity(getSelectedUpdatedTimeSlot(this.booking, release.getSelected_date(), this.booking.getSelectedTimeSlot()).getTotal_capacity());


                        // The release quantity is the edited booking's stored counts times each
                        // detail's getCapacity().
                        long oldBookingCapacity = 0;
                        for (int buy = 0; buy <
                                this.booking.getBookingType().getBookingDetails().size(); buy++) {
                            oldBookingCapacity = oldBookingCapacity +
                                    (this.booking.getBookingType().getBookingDetails().get(buy).getCount()
                                            * (this.booking.getBookingType().getBookingDetails().get(buy).getCapacity()));
                        }

                        release.setQuantity(oldBookingCapacity);
                    }
                    // The loop stops at the first cart entry that passes the slot match, whether
                    // or not it filled block and release. Later matches are never considered.
                    break;
                }
            }

            // This is the default request. It blocks the newly selected date and slot for the
            // edited capacity (post orders) and releases the previous date and slot for the
            // original capacity (pre orders).
            if (!updateStatus) { // if not updated so make first entry
                TempOrder myOrder = editItemAdapter.getPost_orders();
                block.setFrom_time(ticketTimeSlotListAdapter.getSelectedTimeSlot().getFrom_time());
                block.setTo_time(ticketTimeSlotListAdapter.getSelectedTimeSlot().getTo_time());
                block.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
                block.setSelected_date(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()));
                block.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
                block.setSlot_type(ticketTimeSlotListAdapter.getSelectedTimeSlot().getType());
                block.setBooking_id(booking.getBooking_Unique_id());
                block.setTicket_id(booking.getTicket().getTicket_id());
                block.setMuseum_id(String.valueOf(booking.getTicket().getDetails().getMuseum_id()));
                block.setTotal_capacity(getSelectedUpdatedTimeSlot(booking, block.getSelected_date(), ticketTimeSlotListAdapter.getSelectedTimeSlotAsString()).getTotal_capacity());

                // This sums count times pax capacity over the post orders. For example, counts 3
                // and 2 with pax 1 and 2 give 3 + 4 = 7.
                long postOrderCapacity = 0;
                for (int buy = 0; buy < myOrder.getBookingList().size(); buy++) {
                    postOrderCapacity = postOrderCapacity + ((myOrder.getBookingList().get(buy).getCount()) * (myOrder.getBookingList().get(buy).getPaxCapacityCount()));
                }

                block.setQuantity(postOrderCapacity);

                myOrder = editItemAdapter.getPre_orders();
                release.setFrom_time(myOrder.getLastSelectedTimeSlot().getFrom_time());
                release.setTo_time(myOrder.getLastSelectedTimeSlot().getTo_time());
                release.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
                release.setSelected_date(myOrder.getSelectedDate());
                release.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
                release.setSlot_type(myOrder.getLastSelectedTimeSlot().getType());
                release.setBooking_id(booking.getBooking_Unique_id());
                release.setTicket_id(this.booking.getTicket().getTicket_id());
                release.setMuseum_id(String.valueOf(this.booking.getTicket().getDetails().getMuseum_id()));
                release.setTotal_capacity(getSelectedUpdatedTimeSlot(this.booking, release.getSelected_date(), myOrder.getSelectedTimeSlot()).getTotal_capacity());

                long originalCapacityPost = 0;
                for (int buy = 0; buy < myOrder.getBookingList().size(); buy++) {
                    originalCapacityPost = originalCapacityPost +
                            ((myOrder.getBookingList().get(buy).getCount()) * (myOrder.getBookingList().get(buy).getPaxCapacityCount()));
                }
                release.setQuantity(originalCapacityPost);
            }

            // This check comes before any network call, so a mismatched offline booking shows the
            // message and leaves inProgress as it was.
            if (isOfflineMode) {
                Toast.makeText(getActivity(), getString(R.string.cant_update_this_slot_in_offline_mode), Toast.LENGTH_SHORT).show();
                return;
            }

            // Both block and release are sent in one request, each as a single-element list.
            if (isStausOnline) { // only if online
                progressBarDialog = new ProgressBarDialog(getActivity());
                progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_loading_data));
                ReserveCapacityRequestModel model = new ReserveCapacityRequestModel();
                model.setChannel_type("10");
                model.setDevice_id(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
                model.setIs_fresh_request(VenueApp.is_fresh_request);
                ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> blockList = new ArrayList<>();
                blockList.add(block);
                ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> releaseList = new ArrayList<>();
                releaseList.add(release);
                model.setBlock(blockList);
                model.setRelease(releaseList);
                Gson gson = new Gson();
                Log.e("RequestBlock=", (gson.toJson(model)));
                // inProgress is set before the call. It is reset to false on error, on a JSON
                // failure and when offline, and it stays true through a successful save.
                inProgress = true;
                ApiHandler apiHandler = new ApiHandler(getActivity());
                try {
                    apiHandler.provideReserveCapacityApi().reserveCapacityApi(progressBarDialog, new JSONObject(gson.toJson(model)), new ReserveApiCallBack() {
                        @Override
                        public void onResponse(JSONObject apiResponse) {
                            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                            // The save starts only after the server accepts the block and release.
                            // On error nothing is saved and the dialog stays open.
                            savingAsync = new SavingAsync(jsonObject, bookingId, prices, thidrPartyOrderId);
                            savingAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                        }

                        @Override
                        public void onError() {
                            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                            inProgress = false;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    inProgress = false;
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.cant_update_this_slot_in_offline_mode), Toast.LENGTH_SHORT).show();
                inProgress = false;
            }
        } else {
            // Any booking that does not need a capacity reservation is saved directly without a
            // connectivity check.
            inProgress = true;
            savingAsync = new SavingAsync(jsonObject, bookingId, prices, thidrPartyOrderId);
            savingAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
        }
    }

}
