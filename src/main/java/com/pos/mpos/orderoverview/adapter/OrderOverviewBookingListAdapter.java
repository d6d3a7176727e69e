/*
 * Turns booking overview entries into RecyclerView rows. Each row shows the museum, a combi marker
 * for non-normal products, a localized booking time, a translated ticket title, a summary of
 * reservation date, payment, quantity and net amount, the order number and a status. When an
 * online booking's container is tapped and the device has connectivity, the adapter builds a JSON
 * request from that row's fields and the current user's cashier role, then passes it with the root
 * view to the booking details API. Bookings still processing (status 1) only get a wait message,
 * offline bookings ignore taps, and a missing connection shows a no-internet snackbar. The list,
 * context and root view are shared between the adapter and its inner view holders.
 */
package com.pos.mpos.orderoverview.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderOverviewBookingListAdapter extends RecyclerView.Adapter<OrderOverviewBookingListAdapter.ViewHolder> {
    /**
     * Backs the rows and is held by reference, with no setter here. getItemCount reads its size,
     * and taps index it at the holder's current position.
     */
    ArrayList<BookingOverviewListDataModel> arrayList;

    /**
     * Anchor for snackbars; it is also the view argument passed to the booking details call.
     */
    private View rootView;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvMuseum, tvCombi, tvdate, tvTicketTitle, tvData, tvVisitorGroupNumber, tvOffline;

        LinearLayout container, llLayout;

        ImageView ivStatus;

        public ViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container);

            tvMuseum = view.findViewById(R.id.tvMuseum);
            tvCombi = view.findViewById(R.id.tvCombi);
            tvdate = view.findViewById(R.id.tvdate);
            tvTicketTitle = view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
            tvData = view.findViewById(R.id.tvData);
            tvVisitorGroupNumber = view.findViewById(R.id.tvVisitorGroupNumber);
            tvOffline = view.findViewById(R.id.tvOffline);
            llLayout = view.findViewById(R.id.llLayout);
            ivStatus = view.findViewById(R.id.ivStatus);

            // Only the container reacts to taps, not the whole item view.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The position is NO_POSITION during removal or before layout. Using it would index
            // the list at -1, so the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // A new handler is created on every tap, even when the branches below do not use it.
            ApiHandler apiHandler = new ApiHandler(context);
            // Offline bookings have no else branch, so tapping them does nothing.
            if (!arrayList.get(getAdapterPosition()).isOffline()) {
                // The connectivity helper returns a boolean, and true is treated as online.
                if (NetworkUtil.getConnectivityStatusString(context)) {

                    try {

                        // Status 1 is the same code the row labels as processing. Details are
                        // refused until it changes.
                        if(arrayList.get(getAdapterPosition()).getStatus() == 1){
                            Snackbar.make(rootView, context.getString(R.string.please_wait_until_order_get_confirmed), Snackbar.LENGTH_SHORT).show();
                        }else {
                            // Every field is read again from the tapped row via
                            // getAdapterPosition. All keys except language_code are added on every
                            // path, and cashier_type is added only in the case described below.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("product_type", arrayList.get(getAdapterPosition()).getProduct_type());
                            jsonObject.put("order_id", arrayList.get(getAdapterPosition()).getOrder_id());
                            jsonObject.put("ticket_id", arrayList.get(getAdapterPosition()).getTicket_id());
                            jsonObject.put("selected_date", arrayList.get(getAdapterPosition()).getReservation_date());
                            jsonObject.put("from_time", arrayList.get(getAdapterPosition()).getFrom_time());
                            jsonObject.put("to_time", arrayList.get(getAdapterPosition()).getTo_time());
                            jsonObject.put("booking_date_time", arrayList.get(getAdapterPosition()).getBooking_date_time());

                            // Supplier cashiers send 0. Other cashiers send their distributor's
                            // cashier-setting role when distributor data exists. With no user, or
                            // a non-supplier without distributor data, cashier_type is left out.
                            if (UserManager.getUser() != null) {
                                if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                                    jsonObject.put("cashier_type", 0);
                                } else if (UserManager.getUser().getDistributorData() != null) {
                                    jsonObject.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
                                }
                            }

                            jsonObject.put("is_voucher", arrayList.get(getAdapterPosition()).getIs_voucher());
                            jsonObject.put("channel_type", arrayList.get(getAdapterPosition()).getChannel_type());
                            // The default language key is added only when the ticket map is empty;
                            // otherwise the request has no language_code.
                            if (TicketManager.getTicketMap().isEmpty())
                                jsonObject.put("language_code", TranslationManager.getDefaultLanguageKey());

                            // Channel type 5 sends the row's passes as pass_no. Any other channel
                            // sends an empty string, so the key is always present.
                            if(arrayList.get(getAdapterPosition()).getChannel_type() == 5){
                                jsonObject.put("pass_no", arrayList.get(getAdapterPosition()).getPasses());
                            }else {
                                jsonObject.put("pass_no", "");
                            }

                            // The request is sent only after every field has been put. The two
                            // flags are both passed as false.
                            apiHandler.provideBookingDetailsApi().getBookingDetails(jsonObject, rootView, false, false);
                        }
                    } catch (Exception e) {
                        // Any exception while building the JSON or making the call is printed and
                        // swallowed, so the tap then shows nothing to the user.
                        e.printStackTrace();
                    }
                } else {
                    Snackbar.make(rootView, context.getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Supplies strings, colors and drawables, and the connectivity check and API handler are built
     * from it.
     */
    private Context context;

    public OrderOverviewBookingListAdapter(Context context, ArrayList<BookingOverviewListDataModel> arrayList, View view) {
        this.arrayList = arrayList;
        this.context = context;
        rootView = view;
    }

    @Override
    public OrderOverviewBookingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_overview_booking_list_item, parent, false);

        return new OrderOverviewBookingListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderOverviewBookingListAdapter.ViewHolder holder, int position) {
        BookingOverviewListDataModel modal = arrayList.get(position);

        // The combi label is hidden only for NORMAL_TICKET products; every other product type
        // shows it. Both branches set visibility so recycled rows stay correct.
        if (modal.getProduct_type() == Ticket.Details.NORMAL_TICKET) {
            holder.tvCombi.setVisibility(View.GONE);
        } else {
            holder.tvCombi.setVisibility(View.VISIBLE);
        }

        holder.tvMuseum.setText(modal.getMuseum());

        final String date = LocaleUtil.convertGMTDateFormatToDistributorLocalFormat(modal.getBooking_date_time());
        holder.tvdate.setText(date);

        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(modal.getTicket_id(),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                modal.getTicket_title()));


        // A reservation date of "0" or an empty one means there is no reservation date, so the
        // summary starts with the payment name. The net amount is amount minus (combi discount +
        // discount code amount). For example, 50 − (5 + 2) = 43, giving "<payment>, Tickets: 2,
        // <formatted 43>".
        if (modal.getReservation_date().equalsIgnoreCase("0") || modal.getReservation_date().isEmpty()) {
            holder.tvData.setText(OrderHandler.getPayMentName(modal.getPayment_method())
                    + ", Tickets: " + modal.getQuantity()
                    + ", "
                    + LocaleUtil.getFormattedStringForCode(
                    LocaleUtil.convertPriceFormats((modal.getAmount() - (modal.getTotal_combi_discount() + modal.getDiscount_code_amount())))));

        } else {
            // With a reservation date, the yyyy-MM-dd value is converted to the distributor's
            // format and placed first. The rest matches the branch above.
            holder.tvData.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(modal.getReservation_date()) + ", "
                    + OrderHandler.getPayMentName(modal.getPayment_method())
                    + ", Tickets: " + modal.getQuantity()
                    + ", "
                    + LocaleUtil.getFormattedStringForCode(
                    LocaleUtil.convertPriceFormats((modal.getAmount() - (modal.getTotal_combi_discount() + modal.getDiscount_code_amount())))));
        }

        // Shown with a hash prefix, e.g. order id 1234 gives "#1234".
        holder.tvVisitorGroupNumber.setText("#" + (modal.getOrder_id()));

        /**
         * Check for booking status.
         */
        if (modal.isOffline()) { /* booking is created offline. */

            // Offline rows show the offline label in the primary color and hide the status icon.
            holder.tvOffline.setText(context.getString(R.string.offline_booking));
            holder.tvOffline.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.ivStatus.setVisibility(View.GONE);

        } else { /* booking is online */

            // The status code chooses the label and icon: 1 is processing and 2 is confirmed, both
            // tinted with the primary color; 3 is refunded and 4 is cancelled, both with a warning
            // icon in an orange tint. A value outside 1–4 matches no case and sets neither label
            // nor icon.
            holder.ivStatus.setVisibility(View.VISIBLE);

            Drawable drawable;
            switch (modal.getStatus()) {
                case 1:
                    holder.tvOffline.setText(context.getString(R.string.processing));

                    drawable = context.getResources().getDrawable(R.drawable.ic_action_process);
                    // SRC_IN keeps the icon's shape (its alpha) and paints it entirely in the
                    // given color.
                    drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                    holder.ivStatus.setImageDrawable(drawable);
                    break;
                case 2:
                    holder.tvOffline.setText(context.getString(R.string.confirmed));

                    drawable = context.getResources().getDrawable(R.drawable.ic_action_confirmed);
                    drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                    holder.ivStatus.setImageDrawable(drawable);

                    break;
                case 3:
                    drawable = context.getResources().getDrawable(R.drawable.ic_action_warning);
                    drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.harley_davidson_orange), PorterDuff.Mode.SRC_IN));
                    // A positive cancelled-ticket count is prefixed to the refunded label, e.g. 2
                    // gives "2 " followed by the refunded text. Zero or less shows the label
                    // alone.
                    if (modal.getCancelled_tickets() > 0) {
                        holder.tvOffline.setText(modal.getCancelled_tickets() + " " + context.getString(R.string.refunded));
                    } else {
                        holder.tvOffline.setText(context.getString(R.string.refunded));
                    }
                    holder.ivStatus.setImageDrawable(drawable);

                    break;
                case 4:
                    drawable = context.getResources().getDrawable(R.drawable.ic_action_warning);
                    drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.harley_davidson_orange), PorterDuff.Mode.SRC_IN));
                    holder.tvOffline.setText(context.getString(R.string.cancelled));
                    holder.ivStatus.setImageDrawable(drawable);

                    break;
            }

            // All online labels end up grey, which overrides the primary color an earlier offline
            // bind of the same holder may have set.
            holder.tvOffline.setTextColor(context.getResources().getColor(R.color.grey_700));
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows straight from the shared list, so it must not be null when the list is first
        // measured.
        return arrayList.size();
    }
}
