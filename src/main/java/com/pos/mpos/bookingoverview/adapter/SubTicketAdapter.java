/*
 * Binds one list row per order line of a booking, showing the translated ticket title, the
 * supplier, the reservation date and slot times, and counts of unused, used and refunded pass
 * codes. The shared isManuallyCancelled flag changes every row: when it is set, the unused and
 * used sections are hidden and their codes are counted and listed under refunded instead. Tapping
 * a row's info sections opens a ViewPassListingDialog with the matching code list and a mode
 * number. Tapping the reservation details builds a guest-manifest request from the current user
 * and the order, posts it through ApiHandler, and on a status-1 reply opens GMDetailsActivity with
 * the parsed model. The hosting activity decides whether the refunded section may appear at all.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.dialog.ViewPassListingDialog;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.guestmanifest.activities.GMDetailsActivity;
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel;
import com.pos.mpos.guestmanifest.model.GMBookingsDetailsRequestModel;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubTicketAdapter extends RecyclerView.Adapter<SubTicketAdapter.ViewHolder> {
    /**
     * Package-visible and read on every bind and in every click listener; change it through
     * setManuallyCancelled so that rows already on screen are redrawn.
     */
    boolean isManuallyCancelled = false;
    /**
     * Held by reference rather than copied, so rows reflect the caller's list only after a notify
     * call on this adapter.
     */
    private ArrayList<BookingOverviewDetailModel.OrderDetails> subTickets;
    private Context context;
    /**
     * Asked on each bind whether refunded passes may be shown, and used only for that.
     */
    private BookingOverViewDetailActivity activity;

    public SubTicketAdapter(Context context, ArrayList<BookingOverviewDetailModel.OrderDetails> arrayList, BookingOverViewDetailActivity activity) {
        this.context = context;
        this.subTickets = arrayList;
        this.activity = activity;
    }

    public boolean isManuallyCancelled() {
        return isManuallyCancelled;
    }

    public void setManuallyCancelled(boolean manuallyCancelled) {
        isManuallyCancelled = manuallyCancelled;
        // Rebinds every row because the flag decides which sections each row shows and which codes
        // each counter includes.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_booking_over_view_detail_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Click listeners below capture this order; the reservation listener instead reads
        // subTickets.get(position) again when tapped, using the position from this bind.
        final BookingOverviewDetailModel.OrderDetails orderDetails = subTickets.get(position);
        // Looks up a translated title by ticket id, passing the trimmed raw title as the fallback
        // text.
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(orderDetails.getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, orderDetails.getTicket_title().trim()));
        holder.tvMuseum.setText(orderDetails.getSupplier_name());

        //In case of ticket is Time frame
        if (orderDetails.getIs_reservation() == BookingOverviewDetailModel.RESERVED_TICKET) {
            //Visible LL Reservation
            holder.llReserved.setVisibility(View.VISIBLE);
            //Format date in the distributor's format
            try {
                // If the conversion throws, the catch below shows the order's date string
                // unchanged.
                holder.tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(orderDetails.getSelected_date()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvDate.setText(orderDetails.getSelected_date());
            }
            // A "specific" slot (matched ignoring case) shows no start time, and the till field
            // shows this order's end time.
            if (orderDetails.getTimeslot_type() != null && orderDetails.getTimeslot_type().equalsIgnoreCase("specific")) {
                holder.tvFromTime.setVisibility(View.GONE);
                holder.tvFromTimeLabel.setVisibility(View.GONE);
                holder.tvTillTime.setText(orderDetails.getTo_time());
            } else if (AppUtil.isFullDayTypeSlot(orderDetails.getTimeslot_type(), orderDetails.getFrom_time(), orderDetails.getTo_time())) {
                holder.tvFromTime.setVisibility(View.GONE);
                holder.tvFromTimeLabel.setVisibility(View.GONE);
                holder.tvTillTime.setText(context.getString(R.string.day));
            } else {
                holder.tvTillTime.setText(orderDetails.getTo_time());
            }
            // Runs after every branch above, so the from text is set even where the field was just
            // hidden.
            holder.tvFromTime.setText(orderDetails.getFrom_time());
        } else {
            //GONE LL Reservation
            holder.llReserved.setVisibility(View.GONE);
        }

        // Cancelled rows skip the booked and used counters, and setRefundedTicketAdapter then
        // folds unused and used codes into the refunded count. Example: 2 unused, 1 used and 0
        // refunded codes show "3 codes" under refunded.
        if (isManuallyCancelled) {
            holder.llUnusedPasses.setVisibility(View.GONE);
            holder.llUsedPasses.setVisibility(View.GONE);
            setRefundedTicketAdapter(orderDetails, holder);
        } else {
            setBookingCodes(orderDetails, holder);
            setUsedTicketAdapter(orderDetails, holder);
            setRefundedTicketAdapter(orderDetails, holder);
        }
        // Rows are recycled, so every listener is replaced on each bind to point at this row's
        // order.
        holder.llReserveDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Call Api
                apiGuestManifestCall(subTickets.get(position));
            }
        });
        // Dialog mode 1; when the order is marked cancelled this shows used passes rather than
        // unused ones.
        holder.llInfoBookedTickets.setOnClickListener(v -> {
            ArrayList<String> tempArraylist = new ArrayList<>();

            if (isManuallyCancelled) {
                tempArraylist.addAll(orderDetails.getPassNo().getUsed_passes());
            } else {
                tempArraylist.addAll(orderDetails.getPassNo().getUnused_passes());
            }
            ViewPassListingDialog dialog = new ViewPassListingDialog(context);
            dialog.ViewPassDialog(tempArraylist, 1, orderDetails.getSupplier_id());
        });
        // Dialog mode 2; both branches list the used passes.
        holder.llInfoUsedTickets.setOnClickListener(v -> {
            ArrayList<String> tempArraylist = new ArrayList<>();
            if (isManuallyCancelled) {
                tempArraylist.addAll(orderDetails.getPassNo().getUsed_passes());
            } else {
                tempArraylist.addAll(orderDetails.getPassNo().getUsed_passes());
            }
            ViewPassListingDialog dialog = new ViewPassListingDialog(context);
            dialog.ViewPassDialog(tempArraylist, 2, orderDetails.getSupplier_id());
        });
        // Dialog mode 5; for cancelled rows it lists unused, then used, then refunded codes, the
        // same set the refunded counter adds up.
        holder.llInfoRefundedTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> tempArraylist = new ArrayList<>();
                if (isManuallyCancelled) {
                    tempArraylist.addAll(orderDetails.getPassNo().getUnused_passes());
                    tempArraylist.addAll(orderDetails.getPassNo().getUsed_passes());
                    tempArraylist.addAll(orderDetails.getPassNo().getRefunded_passes());
                } else {
                    tempArraylist.addAll(orderDetails.getPassNo().getRefunded_passes());
                }
                ViewPassListingDialog dialog = new ViewPassListingDialog(context);
                dialog.ViewPassDialog(tempArraylist, 5, orderDetails.getSupplier_id());
            }
        });
    }

    /**
     * Fills the request from the logged-in user and the order, then, if the device is online,
     * shows a progress dialog and posts it. Does nothing at all when there is no user or the order
     * is null.
     */
    private void apiGuestManifestCall(BookingOverviewDetailModel.OrderDetails orderDetails) {
        GMBookingsDetailsRequestModel gmBookingsDetailsRequestModel = new GMBookingsDetailsRequestModel();
        User user = UserManager.getUser();
        if (user != null && orderDetails != null) {
            // A cashier with an id and distributor settings sends that cashier id plus the
            // distributor's own supplier id; otherwise a supplier cashier sends its supplier id
            // and cashier id; any other user sends neither.
            if (user.getCashierId() != null && !user.getCashierId().toString().isEmpty() && user.getDistributorSettings() != null) {
                //Request for Distributor Details
                gmBookingsDetailsRequestModel.setCashier_id(user.getCashierId());
                gmBookingsDetailsRequestModel.setSupplier_id(String.valueOf(user.getDistributorSettings().getOwn_supplier_id()));
            } else if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                //Request for Supplier Details
                gmBookingsDetailsRequestModel.setSupplier_id(UserManager.getUser().getSupplierId());
                gmBookingsDetailsRequestModel.setCashier_id(UserManager.getUser().getCashierId().toString());
            }
            gmBookingsDetailsRequestModel.setShared_capacity_id(String.valueOf(orderDetails.getShared_capacity_id()));
            gmBookingsDetailsRequestModel.setSelected_date(orderDetails.getSelected_date());

            // Both times are sent only when both are non-null and non-empty; otherwise the request
            // carries no times.
            if (orderDetails.getFrom_time() != null && !orderDetails.getFrom_time().toString().isEmpty()
                    && orderDetails.getTo_time() != null && !orderDetails.getTo_time().toString().isEmpty()) {
                gmBookingsDetailsRequestModel.setTo_time(orderDetails.getTo_time());
                gmBookingsDetailsRequestModel.setFrom_time(orderDetails.getFrom_time());
            }
            // show_guest_wise comes from the supplier settings and defaults to 0 when there are
            // none.
            if (UserManager.getUser() != null && UserManager.getUser().getSupplierSettings() != null) {
                gmBookingsDetailsRequestModel.setShow_guest_wise(UserManager.getUser().getSupplierSettings().getShow_guest_wise());
            } else {
                gmBookingsDetailsRequestModel.setShow_guest_wise(0);
            }
            // When offline only a toast is shown and no request is made.
            if (NetworkUtil.getConnectivityStatusString(context)) {
                final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
                ApiHandler apiHandler = new ApiHandler(context);
                JSONObject requestObject = null;
                try {
                    // Gson serializes the model, so the JSON keys follow the request model's field
                    // names.
                    requestObject = new JSONObject(new Gson().toJson(gmBookingsDetailsRequestModel));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiHandler.getGMBookingTimeSlotsDetailsApi().callGetGMBookingTimeSlotsDetails(context,
                        requestObject,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Both callbacks dismiss the progress dialog first so it closes
                                // whatever the outcome.
                                if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                                    progressBarDialog.dismissDialog();
                                }

                                if (response != null) {
                                    GMBookingDetailsResponseModel gmBookingDetailsResponseModel = new Gson().fromJson(response.toString(), GMBookingDetailsResponseModel.class);
                                    if (gmBookingDetailsResponseModel != null && gmBookingDetailsResponseModel.getStatus() == 1) {
                                        // A zero total_count is stored as the booking count;
                                        // otherwise the booking count is the sum of each data
                                        // entry's total_count, e.g. entries of 3 and 4 give 7,
                                        // whatever the top-level total says.
                                        if (gmBookingDetailsResponseModel.getTotal_count() == 0) {
                                            gmBookingDetailsResponseModel.setTotalBookingCount(gmBookingDetailsResponseModel.getTotal_count());
                                        } else {
                                            long totalPasses = 0;
                                            for (GMBookingDetailsResponseModel.GMTicketDetails dataModel : gmBookingDetailsResponseModel.getData()) {
                                                totalPasses = totalPasses + dataModel.getTotal_count();
                                            }
                                            gmBookingDetailsResponseModel.setTotalBookingCount(totalPasses);
                                        }

                                        // Attaches the order's slot times and date so the detail
                                        // screen receives them together with the reply.
                                        gmBookingDetailsResponseModel.setFromTime(orderDetails.getFrom_time());
                                        gmBookingDetailsResponseModel.setToTime(orderDetails.getTo_time());
                                        gmBookingDetailsResponseModel.setSelectedDate(orderDetails.getSelected_date());
                                        Intent intent = new Intent(context, GMDetailsActivity.class);
                                        intent.putExtra(GMDetailsActivity.Companion.getOBJECT_TAG(), gmBookingDetailsResponseModel);
                                        context.startActivity(intent);
                                    } else if (gmBookingDetailsResponseModel != null && gmBookingDetailsResponseModel.getMessage() != null && !gmBookingDetailsResponseModel.getMessage().isEmpty()) {
                                        Toast.makeText(context, gmBookingDetailsResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else if (gmBookingDetailsResponseModel.getErrorMessage() != null) {
                                        Toast.makeText(context, gmBookingDetailsResponseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                                    progressBarDialog.dismissDialog();
                                }
                                // Shows Volley's error message as the toast text.
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
 * Display Unused Passes in Booked passes
 * */
    private void setBookingCodes(BookingOverviewDetailModel.OrderDetails orderDetails, SubTicketAdapter.ViewHolder holder) {
        // Copies into a new list so the counting works on a separate list from the order's own.
        ArrayList<String> tempArraylist = new ArrayList<>();
        tempArraylist.addAll(orderDetails.getPassNo().getUnused_passes());

        // Hides the booked section when there are no unused codes.
        if (tempArraylist.size() > 0) {
            holder.llUnusedPasses.setVisibility(View.VISIBLE);
            // One code gets the singular string, more get the plural: 1 gives "1 code", 4 gives "4
            // codes".
            if (tempArraylist.size() == 1) {
                holder.tvBookedCodes.setText(tempArraylist.size() + " " + context.getString(R.string.code));
            } else {
                holder.tvBookedCodes.setText(tempArraylist.size() + " " + context.getString(R.string.codes));
            }
        } else {
            holder.llUnusedPasses.setVisibility(View.GONE);
        }
    }

    private void setUsedTicketAdapter(BookingOverviewDetailModel.OrderDetails orderDetails, SubTicketAdapter.ViewHolder holder) {
        ArrayList<String> tempArraylist = new ArrayList<>();
        // City-card orders (is_citycard 1 with a non-empty card list) count one code per card
        // number instead of the used passes.
        if (orderDetails.getCity_cards() != null && orderDetails.getCity_cards().size() > 0 && orderDetails.getIs_citycard() == 1) {
            for (int i = 0; i < orderDetails.getCity_cards().size(); i++) {
                tempArraylist.add(orderDetails.getCity_cards().get(i).getCity_card_no());
            }
        } else {
            tempArraylist.addAll(orderDetails.getPassNo().getUsed_passes());
        }

        // Same singular and plural rule as the booked counter.
        if (tempArraylist.size() > 0) {
            holder.llUsedPasses.setVisibility(View.VISIBLE);
            if (tempArraylist.size() == 1) {
                holder.tvUsedCodes.setText(tempArraylist.size() + " " + context.getString(R.string.code));
            } else {
                holder.tvUsedCodes.setText(tempArraylist.size() + " " + context.getString(R.string.codes));
            }
        } else {
            holder.llUsedPasses.setVisibility(View.GONE);
        }
    }

    private void setRefundedTicketAdapter(BookingOverviewDetailModel.OrderDetails orderDetails, SubTicketAdapter.ViewHolder holder) {
        // When the activity disallows refunded pass management the section is hidden, whether or
        // not the order is marked cancelled.
        if (!activity.allowRefundPassesManagement()) {
            holder.llRefundedPasses.setVisibility(View.GONE);
            return;
        }
        ArrayList<String> tempArraylist = new ArrayList<>();
        // Refunded codes come first; for a cancelled order the unused and used codes are added
        // after them.
        tempArraylist.addAll(orderDetails.getPassNo().getRefunded_passes());

        if (isManuallyCancelled) {
            tempArraylist.addAll(orderDetails.getPassNo().getUnused_passes());
            tempArraylist.addAll(orderDetails.getPassNo().getUsed_passes());
        }

        // An empty combined list hides the section.
        if (tempArraylist.size() > 0) {
            holder.llRefundedPasses.setVisibility(View.VISIBLE);
            if (tempArraylist.size() == 1) {
                holder.tvRefundedCodes.setText(tempArraylist.size() + " " + context.getString(R.string.code));
            } else {
                holder.tvRefundedCodes.setText(tempArraylist.size() + " " + context.getString(R.string.codes));
            }
        } else {
            holder.llRefundedPasses.setVisibility(View.GONE);
        }
    }


    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        // Row count follows the shared list directly, one row per order line.
        return subTickets.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The text fields are filled on each bind; the layouts are toggled per row and carry the
         * click targets.
         */
        public TextView tvTicketTitle, tvMuseum, tvFromTimeLabel, tvDate, tvFromTime, tvTillTime, tvRefundedCodes, tvBookedCodes, tvUsedCodes;
        public LinearLayout llRoot, llEdit, llReserved, llUnusedPasses, llRefundedPasses, llInfoBookedTickets, llUsedPasses, llInfoUsedTickets, llInfoRefundedTickets, llActivatedPrioTickets, llBleepPasses, llReserveDetails;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTicketTitle = (TextView) itemView.findViewById(R.id.tvTicketTitle);
            tvMuseum = (TextView) itemView.findViewById(R.id.tvMuseum);
            tvFromTimeLabel = (TextView) itemView.findViewById(R.id.tvFromTimeLabel);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvFromTime = (TextView) itemView.findViewById(R.id.tvFromTime);
            tvTillTime = (TextView) itemView.findViewById(R.id.tvTillTime);
            tvRefundedCodes = (TextView) itemView.findViewById(R.id.tvRefundedCodes);
            tvBookedCodes = (TextView) itemView.findViewById(R.id.tvBookedCodes);
            tvUsedCodes = (TextView) itemView.findViewById(R.id.tvUsedCodes);

            llRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);
            llEdit = (LinearLayout) itemView.findViewById(R.id.llEdit);
            // The edit, activated and bleep sections are hidden once when the holder is created
            // and this adapter never shows them again.
            llEdit.setVisibility(View.GONE);
            llReserved = (LinearLayout) itemView.findViewById(R.id.llReserved);
            llUnusedPasses = (LinearLayout) itemView.findViewById(R.id.llUnusedPasses);
            llRefundedPasses = (LinearLayout) itemView.findViewById(R.id.llRefundedPasses);
            llInfoBookedTickets = (LinearLayout) itemView.findViewById(R.id.llInfoBookedTickets);
            llUsedPasses = (LinearLayout) itemView.findViewById(R.id.llUsedPasses);
            llInfoUsedTickets = (LinearLayout) itemView.findViewById(R.id.llInfoUsedTickets);
            llInfoRefundedTickets = (LinearLayout) itemView.findViewById(R.id.llInfoRefundedTickets);
            llActivatedPrioTickets = (LinearLayout) itemView.findViewById(R.id.llActivatedPrioTickets);
            llActivatedPrioTickets.setVisibility(View.GONE);
            llBleepPasses = (LinearLayout) itemView.findViewById(R.id.llBleepPasses);
            llReserveDetails = (LinearLayout) itemView.findViewById(R.id.llReserveDetails);
            llBleepPasses.setVisibility(View.GONE);
        }
    }
}
