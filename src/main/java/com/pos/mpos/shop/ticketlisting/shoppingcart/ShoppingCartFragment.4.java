package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BarCodeApi;
import com.pos.mpos.api.reservecapacity.ReserveApiCallBack;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.ReserveCapacityRequestModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends Fragment implements View.OnClickListener, EditCartCloseListener, ApiResponseListener, MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener, ApplyDiscountCallBack, TicketManager.TicketManagerListener {

    public RecyclerView shoppingCartItems;
    public RecyclerView.Adapter adapter;

    private TabLayout tabLayout;
    private DeleteActionAsync deleteActionAsync;
    public ProgressBarDialog progressBarDialog;
    private CoordinatorLayout coordinatorLayout;
    Context fragmentContext;
    public Booking tempBookingValue;

    //Flag to check whether the current layout is multi-pane or not
    public boolean mIsMultiPane = false;

    private View rootView;

    @Override
    public void saveAction(final TempOrder pre_order, final Booking booking, final boolean isAnyDataRemoved, final String referenceNumber,final TempOrder post_order) {

        // A removed item changes the cart list, so the adapter is rebuilt over it; a plain edit
        // only needs a redraw of the existing adapter.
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
                                // Without removal the pre-edit order alone is restored; with
                                // removal the stored pre-deleted booking and the post-edit order
                                // are merged back under the reference number.
                                if (!isAnyDataRemoved) {
                                    apiCallForLiveSlotsAfterEditing(booking, pre_order);

                                } else {
                                    apiCallForLiveSlotsAfterEditingWithMerging(booking, tempBookingValue,post_order,isAnyDataRemoved,referenceNumber);

                                }

                            } else {

                                Toast.makeText(getActivity(), getString(R.string.online_alert), Toast.LENGTH_LONG).show();


                            }
                            // Stops the undo here so a third-party ticket is not also handled as a
                            // barcode or capacity ticket.
                            return;
                        }

                        //any data edit is called for purchased barcode or QR code
                        if (checkPurchasedBarcodeOrQrCode(booking)) {

                            if (NetworkUtil.getConnectivityStatusString(getActivity())) {

                                BarCodeApi checkBarCodeApi = new ApiHandler(getActivity()).provideBarCodeApi();
                                // The pass numbers to release are gathered first, and the undo
                                // state travels with the request so the barcode response can
                                // finish the undo.
                                checkBarCodeApi.requestGetPassNumberBarCodesEditTickets(ShoppingCartFragment.this, rootView, GetPassNumbersOfBarCode(pre_order,booking,isAnyDataRemoved,referenceNumber,post_order), pre_order, booking,isAnyDataRemoved,referenceNumber,post_order,view);
                            } else {

                                Toast.makeText(getActivity(), getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                                return;
                            }

                        }else{ //any data edit is called for other product types

                            //check booking limited capacity ticket and edit capacity then  call reserve capacity API

                            if(booking != null && booking.getTicket().getDetails().getCapacity_type()==Ticket.Details.LIMITED_CAPACITY && booking.isBookingNetworkStatusOnline()){
                                if (NetworkUtil.getConnectivityStatusString(getActivity())){
                                    CheckAndCallReserveApi(pre_order,booking,isAnyDataRemoved,referenceNumber,post_order,false);
                                }else{
                                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // The local undo runs on the shared Firebase executor, off the
                                // main thread.
                                saveActionUndoAsync = new SaveActionUndoAsync(pre_order,booking,isAnyDataRemoved,referenceNumber,post_order);
                                saveActionUndoAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                            }

                        }

                    }
                });
        snackbar.show();
        refreshTotalPrice();

    }
    private void CheckAndCallReserveApi(final TempOrder pre_order,Booking booking,boolean isAnyDataRemoved,String referenceNumber,TempOrder post_order, boolean isDeleteBooking) {
        ReserveCapacityRequestModel reserveCapacityRequestModel=new ReserveCapacityRequestModel();
        // The channel type is sent as the fixed string "10" on every request.
        reserveCapacityRequestModel.setChannel_type("10");
        // The device is identified to the capacity service by its ANDROID_ID.
        reserveCapacityRequestModel.setDevice_id(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        reserveCapacityRequestModel.setIs_fresh_request(VenueApp.is_fresh_request);

        if (isAnyDataRemoved) {   //merge Operation
            ReserveCapacityRequestModel.BookingDetailsModel bookingDetail_deleted_block = new ReserveCapacityRequestModel.BookingDetailsModel();
            ReserveCapacityRequestModel.BookingDetailsModel bookingDetail_merged_block = new ReserveCapacityRequestModel.BookingDetailsModel();
            ReserveCapacityRequestModel.BookingDetailsModel bookingDetail_deleted_release = new ReserveCapacityRequestModel.BookingDetailsModel();

           // The loop finds the cart booking whose distributor reference matches the edited one;
           // the break below means only the first match is used.
           for (Booking value : TicketManager.getShoppingCart().getShoppingCartList().values()) {
               if (value.getDistributorReference().equals(referenceNumber)) {

                   long releaseCount=0;
                   long bookingCount=0;

                   for (int j = 0; j < post_order.getBookingList().size(); j++) {
                       // Block quantity is the cart booking's current seats minus the post-edit
                       // seats, summed per index j. This relies on post_order and the booking
                       // details being in the same order. Example: current count 3 with capacity 2
                       // gives 6, post-edit count 1 with pax 2 gives 2, so 4 is blocked.
                       bookingCount = bookingCount+((value.getBookingType().getBookingDetails().get(j).getCount()*value.getBookingType().getBookingDetails().get(j).getCapacity())-(post_order.getBookingList().get(j).getCount()*post_order.getBookingList().get(j).getPaxCapacityCount()));
                       // Release quantity is the full post-edit seat total. Example: a post-edit
                       // count of 1 with pax 2 releases 2.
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
                   // Total capacity comes from the ticket's current slot data, not from the
                   // booking's copy.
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

                long bookingCount1=0;

                for (int k = 0; k < tempBookingValue.getBookingType().getBookingDetails().size(); k++) {

                    bookingCount1 = bookingCount1+(tempBookingValue.getBookingType().getBookingDetails().get(k).getCount()*tempBookingValue.getBookingType().getBookingDetails().get(k).getCapacity());

                }

                bookingDetail_merged_block.setBooking_id(tempBookingValue.getBooking_Unique_id());
                bookingDetail_merged_block.setFrom_time((tempBookingValue.getLastTimeSlotSelected().getFrom_time()));
                bookingDetail_merged_block.setTo_time(tempBookingValue.getLastTimeSlotSelected().getTo_time());
                bookingDetail_merged_block.setOwn_capacity_id(tempBookingValue.getTicket().getDetails().getOwn_capacity_id());
                bookingDetail_merged_block.setQuantity(bookingCount1);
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
            long old_count=0;
            long new_count=0;
            for(int i=0;i<pre_order.getBookingList().size();i++){
                // Old and new totals count seats, not tickets. Example: 2 adults at pax 1 plus 1
                // family at pax 4 gives 6.
                old_count+=(pre_order.getBookingList().get(i).getCount()*pre_order.getBookingList().get(i).getPaxCapacityCount());
            }
            for(int i=0;i<post_order.getBookingList().size();i++){
                new_count+=(post_order.getBookingList().get(i).getCount()*post_order.getBookingList().get(i).getPaxCapacityCount());
            }

            //undo: block the pre-edit quantity again and release the post-edit quantity
            ReserveCapacityRequestModel.BookingDetailsModel booking_details_model_block=new ReserveCapacityRequestModel.BookingDetailsModel();
            booking_details_model_block.setBooking_id(booking.getBooking_Unique_id());
            // The block uses the pre-edit slot and date, and the release uses the post-edit ones,
            // so a slot change is undone as well.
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

        // The reserve call is made only when there is something to block or release.
        if(reserveCapacityRequestModel.getBlock().size()>0 || reserveCapacityRequestModel.getRelease().size()>0) {
            callReserveBookingApi(reserveCapacityRequestModel, pre_order, booking, isAnyDataRemoved, referenceNumber, post_order, isDeleteBooking);

        }
    }
    public void callReserveBookingApi(ReserveCapacityRequestModel reserveCapacityRequestModel, final TempOrder pre_edited_ticket, final Booking booking, final boolean isAnyDataRemoved, final String referenceNumber, final TempOrder post_order, final boolean isDeleteBooking) {
        if (NetworkUtil.getConnectivityStatusString(fragmentContext)) {
            progressBarDialog = new ProgressBarDialog(fragmentContext);
            // The loading dialog is passed into the API call as well, and both callbacks dismiss
            // it only if it is still showing.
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
                        // The local undo starts only after the server confirms the capacity
                        // change, so cart and server stay in step. On error the cart is left as
                        // edited.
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
    /**
     * Finds the ticket's slot for the booking's date whose toString matches the stored selected
     * slot, ignoring case. The search returns after the first day that yields a match, or null
     * when no date or slot matches. The ticket must be present in TicketManager's map.
     */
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
            if (timeSlot!=null){
                return timeSlot;
            }


        }
        return timeSlot;
    }



    @Override
    public void cancelAction(boolean isBookingDeleted, final Booking booking) {  ///for cancel click on edit dialog
        // A deleted booking is removed from the cart only once every detail count is zero; any
        // remaining count keeps it.
        if (isBookingDeleted) {
            long count = 0;

            for(int i=0;i<booking.getBookingType().getBookingDetails().size();i++){
                count=count+booking.getBookingType().getBookingDetails().get(i).getCount();
            }

            if(count>0){ //Condition applied for empty cart item
                return;
            }

            // The reservation is cancelled before the booking leaves the cart list, while its
            // reference still keys that list.
            booking.cancelReservation();

            TicketManager.getShoppingCart().getShoppingCartList().remove(booking.getDistributorReference());
            ((ShoppingCartItemAdapter) this.adapter).notifyDataRemoved(booking.getDistributorReference());
            checkEmptyCart();

            refreshTotalPrice();


            // The tab layout is toggled only in single-pane mode, hidden for an empty cart and
            // shown otherwise.
            if(mIsMultiPane == false) {
                if(TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {

                    hideTabLayout();


                } else {

                    showTabLayout();

                }

            }

            // The adapter is rebuilt over the updated cart map so positions match the remaining
            // items.
            adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
            shoppingCartItems.setAdapter(adapter);
            Snackbar snackbar_custom=Snackbar.make(coordinatorLayout, getString(R.string.availibility_updated_deleted), Snackbar.LENGTH_LONG);
            snackbarAnimationSpecificDeviceIssue(snackbar_custom);
            snackbar_custom.show();

        }


    }


    @Override
    public void deleteAction(final Booking booking) {

                deleteActionAsync = new DeleteActionAsync(booking);
               // The delete runs on the shared Firebase executor rather than the main thread.
               deleteActionAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);

    }

    private SaveActionUndoAsync saveActionUndoAsync;

    public void clearAndSetTabLayouts() {
        // Old tab listeners are cleared first so the tabs prepared next do not stack duplicate
        // listeners. Clearing happens only while the fragment is attached.
        if(tabLayout != null) {
            if(getActivity() != null) {
                tabLayout.clearOnTabSelectedListeners();
            }

        }
        prepareTabsListsAndSetTabLayouts();
    }


    /**
     * Both connect and disconnect rebuild the tabs, since the lists depend on network state.
     */
    @Override
    public void onConnected() {
        clearAndSetTabLayouts();
    }

    @Override
    public void onDisconnect() {
        clearAndSetTabLayouts();

    }

    @Override
    public void GetPreDeletedTicket(Booking booking) {

        // Kept for the merge branch of the capacity request, where it is blocked again.
        tempBookingValue=booking;
    }

    public void showDialog(Bundle b){
        FragmentManager fm = ((AppCompatActivity) getActivity()).getFragmentManager();
        ShoppingCartEditItemDialog shoppingCartEditITemDialog = new ShoppingCartEditItemDialog();
        // The target fragment lets the dialog call back into this fragment's save, cancel and
        // delete handlers.
        shoppingCartEditITemDialog.setTargetFragment(this, 0);
        shoppingCartEditITemDialog.setArguments(b);
        shoppingCartEditITemDialog.show(fm,ShoppingCartEditItemDialog.class.getName());

    }

    /**
     * Builds the release body: product id, combi barcodes and pass numbers. Pass numbers are taken
     * only from details with a count above zero. The same pass-number array is sent under both
     * release_passes and combi_barcodes. A JSON error is only logged, so a partly filled object
     * may be returned.
     */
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

        json.put("release_combi_passes", new GsonBuilder().create().toJsonTree(booking.getCombi_barcodes()).getAsJsonArray());

        json.put("release_passes", ticketGroups);

        json.put("combi_barcodes", ticketGroups);

        } catch (JSONException e) {
        e.printStackTrace();
        }

        return  json;
    }



}
