/*
 * Lists the tickets of one order and cancels them in three ways: the whole order through
 * CancelOrderApi, one whole ticket through the partial-cancel API, or part of a ticket on
 * CancelOrderTicketDetailActivity. The order lives in the cancelOrderDetails field, which the
 * adapter reads directly for every row. Both the ticket-cancel callback and the detail screen's
 * result hand back an updated order to onOrderUpdated. That method swaps the field and redraws the
 * list, or opens OrderCancelledActivity once no ticket is left. Every cancel first passes confirm,
 * which refuses to open its dialog without a network connection.
 */
package com.pos.mpos.bookingoverview.cancelbooking.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.TicketTypeDetail;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.api.cancelorder.CancelOrderApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tickets of an order found by a pass number (CancelOrderDetails in TAG_SHOW_OBJECT). Each
 * ticket that can still be cancelled can be cancelled whole from its row, or partly on
 * CancelOrderTicketDetailActivity, which sends the updated order back as its result; the whole
 * order can be cancelled at once when the server allows it. TAG_COMING_FROM "details" marks an
 * order opened from the booking detail screen, which is cancelled without the scan time limit.
 */
public class OrderTicketListingActivity extends SuperActivity implements View.OnClickListener, CancelledTicket {

    /**
     * Request code for the partial-cancel screen; that screen also returns it as its result code.
     */
    public static int INT_CANCEl_REQUEST_CODE = 1201;

    /**
     * Holds the current state of the order. It is replaced after each cancel, and the adapter has
     * no copy of it, so every redraw reflects the latest value.
     */
    private CancelOrderDetails cancelOrderDetails;
    private String comingFrom;
    private TextView tvReference, tvBookingName, tvCancelOrder, tvNoTicketFound;
    private RecyclerView rvTicketList;
    private OrderTicketAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_order_ticket_listing, this);
        // setData dereferences this object and its order details with no null checks, so the extra
        // must always be supplied.
        cancelOrderDetails = (CancelOrderDetails) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        comingFrom = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM);
        // The views must be found before setData fills them, so this order of calls is required.
        initToolBar();
        initView();
        setData();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.dashboard_shop_cancel_booking));
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tvReference = findViewById(R.id.tvReference);
        tvBookingName = findViewById(R.id.tvBookingName);
        tvCancelOrder = findViewById(R.id.tvCancelOrder);
        tvNoTicketFound = findViewById(R.id.tvNoTicketFound);
        rvTicketList = findViewById(R.id.rvTicketList);
        rvTicketList.setLayoutManager(new LinearLayoutManager(this));
        tvCancelOrder.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
        tvCancelOrder.setOnClickListener(this);
    }

    private void setData() {
        tvReference.setText("#" + cancelOrderDetails.getOrderDetails().getOrderId());
        tvBookingName.setText(cancelOrderDetails.getOrderDetails().getBookingName());
        // The booking name must not be null; an empty name hides its row.
        tvBookingName.setVisibility(cancelOrderDetails.getOrderDetails().getBookingName().isEmpty() ? View.GONE : View.VISIBLE);
        // The whole order can be cancelled only when the server says so.
        boolean canCancelOrder = cancelOrderDetails.getCanCancelOrder() != null && cancelOrderDetails.getCanCancelOrder() == 1;
        // A flag that is null or any value other than 1 hides the whole-order cancel footer.
        findViewById(R.id.llFooter).setVisibility(canCancelOrder ? View.VISIBLE : View.GONE);
        tvNoTicketFound.setVisibility(cancelOrderDetails.getOrderDetails().getTickets().isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter is created once. Later calls only notify it, because it already reads from
        // the field that onOrderUpdated replaced.
        if (adapter == null) {
            adapter = new OrderTicketAdapter(this);
            rvTicketList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancelOrder) {
            confirm(getString(R.string.are_you_sure_to_cancel_order), new Runnable() {
                @Override
                public void run() {
                    // From the detail screen the order is cancelled as an overview action (no time
                    // limit); after a scan the role's cancel time limit applies.
                    String actionType = "details".equalsIgnoreCase(comingFrom) ? comingFrom : "";
                    // What follows the whole-order cancel is left to CancelOrderApi. This method
                    // does not call onOrderUpdated itself.
                    new CancelOrderApi(OrderTicketListingActivity.this).cancelOrder(cancelOrderDetails.getOrderDetails().getOrderId(),
                            findViewById(R.id.rlRoot), cancelOrderDetails, actionType);
                }
            });
        }
    }

    private void confirm(String message, final Runnable onYes) {
        // The connectivity check comes before the dialog, so no confirmation is shown offline and
        // onYes cannot run. onYes runs only from the positive button.
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // A non-cancelable dialog cannot be dismissed with back or an outside tap, so the cashier
        // must answer yes or no.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onYes.run();
                    }
                })
                .setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * Opens the partial-cancel screen for the ticket at position.
     */
    private void openTicketDetail(int position) {
        Intent intent = new Intent(this, CancelOrderTicketDetailActivity.class);
        // Sends the chosen ticket, the whole order and the position. The updated order returns
        // through onActivityResult.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, cancelOrderDetails.getOrderDetails().getTickets().get(position));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_DETAILS_OBJECT, cancelOrderDetails);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_POSITION, position);
        startActivityForResult(intent, INT_CANCEl_REQUEST_CODE);
    }

    /**
     * Cancels every remaining ticket and extra option of the ticket at position, with the same
     * request the partial-cancel screen sends (action 5).
     */
    private void cancelWholeTicket(final int position) {
        // The ticket is read before the dialog opens, so the confirmation acts on the row that was
        // tapped.
        final Ticket ticket = cancelOrderDetails.getOrderDetails().getTickets().get(position);
        confirm(getString(R.string.are_you_sure_to_cancel_ticket), new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray cancelTickets = new JSONArray();
                    JSONArray extraOptions = new JSONArray();
                    for (TicketTypeDetail type : ticket.getTicketTypeDetails()) {
                        // A null quantity counts as 0. Types with nothing left are skipped, and
                        // their extra options are skipped with them.
                        int quantity = type.getQuantity() == null ? 0 : type.getQuantity();
                        if (quantity <= 0) continue;
                        // Records on the ticket type, which is part of the ticket and order
                        // objects sent below, the quantity this request cancels.
                        type.setTempQuantity(quantity);
                        JSONObject typeObject = new JSONObject();
                        typeObject.put("tps_id", type.getTpsId());
                        typeObject.put("cancel_quantity", quantity);
                        typeObject.put("capacity", type.getCapacity());
                        typeObject.put("pax", type.getPax());
                        JSONArray clusterIds = new JSONArray();
                        if (type.getClustering_ids() != null) {
                            for (String id : type.getClustering_ids()) clusterIds.put(id);
                            // The temp list is a new ArrayList, so later changes to the original
                            // cluster-id list do not alter it.
                            type.setTempClusteringIds(new java.util.ArrayList<>(type.getClustering_ids()));
                        }
                        typeObject.put("cluster_ids", clusterIds);
                        cancelTickets.put(typeObject);
                        // Extra options tied to this type are added alongside it. Options of the
                        // whole ticket are added once, after the loop.
                        addExtraOptions(type.getExtraOptions(), extraOptions);
                    }
                    addExtraOptions(ticket.getPerTicketExtraOption(), extraOptions);
                    // When no type had a positive quantity, nothing is sent and a snackbar asks
                    // for a quantity. Extra options alone never start a request.
                    if (cancelTickets.length() == 0) {
                        Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.please_select_quantity_to_cancel), Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("order_id", cancelOrderDetails.getOrderDetails().getOrderId());
                    params.put("ticket_id", ticket.getTicketId());
                    params.put("selected_date", ticket.getSelectedDate());
                    params.put("from_time", ticket.getFromTime());
                    params.put("to_time", ticket.getToTime());
                    params.put("booking_date_time", ticket.getBookingDateTime());
                    params.put("cancel_tickets", cancelTickets);
                    params.put("extra_options", extraOptions);
                    // An order opened from the detail screen sends an empty limit. Otherwise the
                    // role's limit is sent: for example, a matching role entry with no limit sends
                    // "10 min".
                    params.put("cancel_time_limit", "details".equalsIgnoreCase(comingFrom) ? "" : getCancelTimeLimit());
                    params.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
                    params.put("refunded_by", UserManager.getUser().getCashierId());
                    params.put("cashier_id", cancelOrderDetails.getCashierId());
                    params.put("upsell_order", ticket.getIs_upsell());
                    params.put("upsell_performed", ticket.getUpsell_performed());
                    params.put("action_performed", 5);
                    // This activity is passed as the CancelledTicket listener. Its
                    // cancelPartiallyTicket redraws the list with the order it receives.
                    new ApiHandler(OrderTicketListingActivity.this).providePartiallyCancelTicketApi()
                            .cancelTicketFromListing(position, cancelOrderDetails, ticket, params, findViewById(R.id.rlRoot), OrderTicketListingActivity.this);
                } catch (Exception e) {
                    // A JSON error, or a failure while reading the user's cashier data, is only
                    // logged: no request is sent and the cashier sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends one entry for each option whose quantity is above 0, using the group id. A null
     * group list or a null option list is skipped. For example, group 7 with options of quantity 2
     * and 0 adds one entry, with quantity 2.
     */
    private void addExtraOptions(java.util.List<ExtraOptions> groups, JSONArray into) throws org.json.JSONException {
        if (groups == null) return;
        for (ExtraOptions group : groups) {
            if (group.getOptions() == null) continue;
            for (ExtraOptions.Options option : group.getOptions()) {
                if (option.getQuantity() > 0) {
                    option.setTempQuantity(option.getQuantity());
                    JSONObject optionObject = new JSONObject();
                    optionObject.put("extra_option_id", group.getId());
                    optionObject.put("description", option.getDescription());
                    optionObject.put("quantity", option.getQuantity());
                    into.put(optionObject);
                }
            }
        }
    }

    /**
     * The cancel time limit of the cashier's role at the selected POS point; empty when none
     * applies, "10 min" when the matching entry has none.
     */
    private String getCancelTimeLimit() {
        String cancelTime = "";
        // With no saved POS point, or missing user, distributor or cashier-setting data, the
        // result stays the empty string.
        SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            // The loop does not stop at a match, so when several entries share the role, the last
            // one decides the limit.
            for (int i = 0; i < selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().size(); i++) {
                if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getUser_role()) {
                    cancelTime = selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getCancel_time_limit() != null
                            ? selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getCancel_time_limit() : "10 min";
                }
            }
        }
        return cancelTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The partial-cancel screen returns the request code as its result code.
        if (requestCode == INT_CANCEl_REQUEST_CODE && resultCode == INT_CANCEl_REQUEST_CODE && data != null) {
            CancelOrderDetails updated = (CancelOrderDetails) data.getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
            if (updated != null) {
                onOrderUpdated(updated);
            }
        }
    }

    @Override
    public void cancelTicket(JSONObject ticketCancelled) {
    }

    @Override
    public void cancelPartiallyTicket(JSONObject ticketCancelled, CancelOrderDetails cancelOrderDetails) {
        onOrderUpdated(cancelOrderDetails);
    }

    /**
     * Shows the order as it is after a cancel; once no ticket is left the order is cancelled.
     */
    private void onOrderUpdated(CancelOrderDetails updated) {
        // The new order replaces the old one, so the adapter draws from it on the next bind.
        cancelOrderDetails = updated;
        if (cancelOrderDetails.getOrderDetails().getTickets().isEmpty()) {
            // Only the order id is passed, so OrderCancelledActivity takes its online default of
            // true and offers a receipt if the stored one matches this id.
            Intent intent = new Intent(this, OrderCancelledActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, cancelOrderDetails.getOrderDetails().getOrderId());
            startActivity(intent);
            // finish() removes this listing, since an order with no tickets has nothing left to
            // show.
            finish();
            return;
        }
        setData();
    }

    @Override
    public void onAppOffline(View view) {
    }

    /**
     * One row per ticket of the order: title, venue, reservation, booked quantity, and the two
     * cancel actions when the ticket can still be cancelled.
     */
    private class OrderTicketAdapter extends RecyclerView.Adapter<OrderTicketAdapter.ViewHolder> {
        /**
         * The context is used to inflate the rows and to read the ticket and day strings.
         */
        private final Context context;

        OrderTicketAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.order_ticket_listing_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Ticket ticket = cancelOrderDetails.getOrderDetails().getTickets().get(position);
            // The ticket id must parse as a long or binding fails. A null title falls back to an
            // empty default.
            holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.parseLong(ticket.getTicketId()),
                    TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getTitle() == null ? "" : ticket.getTitle().trim()));
            holder.tvMuseum.setText(ticket.getSupplierName());
            // Only reserved tickets show a date row. If reformatting fails, the raw selected date
            // is shown instead.
            if (ticket.getIsReservation() != null && ticket.getIsReservation() == BookingOverviewDetailModel.RESERVED_TICKET) {
                holder.tvDate.setVisibility(View.VISIBLE);
                String date = ticket.getSelectedDate();
                try {
                    date = LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(ticket.getSelectedDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A full-day slot shows the date with "day", a "specific" slot shows only the
                // to-time, and any other slot shows a range. For example, 10:00 to 11:00 shows
                // "date, 10:00 - 11:00".
                if (AppUtil.isFullDayTypeSlot(ticket.getTimeslotType(), ticket.getFromTime(), ticket.getToTime())) {
                    holder.tvDate.setText(date + ", " + context.getString(R.string.day));
                } else if ("specific".equalsIgnoreCase(ticket.getTimeslotType())) {
                    holder.tvDate.setText(date + ", " + ticket.getToTime());
                } else {
                    holder.tvDate.setText(date + ", " + ticket.getFromTime() + " - " + ticket.getToTime());
                }
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }
            // Sums the remaining quantity over all types, counting null as 0. Types of 2 and 1
            // give "3 tickets"; only a total of exactly 1 uses the singular string.
            long quantity = 0;
            for (TicketTypeDetail type : ticket.getTicketTypeDetails()) {
                quantity += type.getQuantity() == null ? 0 : type.getQuantity();
            }
            holder.tvQuantity.setText(quantity + " " + context.getString(quantity == 1 ? R.string.ticket : R.string.tickets));
            // Both cancel actions appear only when the ticket's flag is exactly 1; null or any
            // other value hides them.
            boolean canCancel = ticket.getCanCancelled() != null && ticket.getCanCancelled() == 1;
            holder.llActions.setVisibility(canCancel ? View.VISIBLE : View.GONE);
            holder.tvStatus.setText(ticket.getOrderStatus());
        }

        @Override
        public int getItemCount() {
            // The count is read live from the field, so it matches the order after each
            // replacement.
            return cancelOrderDetails.getOrderDetails().getTickets().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTicketTitle, tvMuseum, tvDate, tvQuantity, tvStatus, tvCancelTicket, tvPartialCancel;
            View llActions;

            ViewHolder(View itemView) {
                super(itemView);
                tvTicketTitle = itemView.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
                tvMuseum = itemView.findViewById(R.id.tvMuseum);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvQuantity = itemView.findViewById(R.id.tvQuantity);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                llActions = itemView.findViewById(R.id.llActions);
                tvCancelTicket = itemView.findViewById(R.id.tvCancelTicket);
                tvPartialCancel = itemView.findViewById(R.id.tvPartialCancel);
                tvCancelTicket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is taken at click time. A row already removed or still
                        // being laid out reports NO_POSITION and the click is ignored.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) cancelWholeTicket(getAdapterPosition());
                    }
                });
                tvPartialCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) openTicketDetail(getAdapterPosition());
                    }
                });
            }
        }
    }
}
