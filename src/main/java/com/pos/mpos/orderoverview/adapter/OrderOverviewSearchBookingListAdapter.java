/*
 * Shows booking records as rows of a RecyclerView and opens a booking's details when its row is
 * tapped. onBindViewHolder fills each row from the record at its position: a combi label, a
 * summary line of reservation date, payment, quantity and net amount, and a status text with an
 * icon. A tap on an online booking, with a connection, builds a JSON request from that record and
 * hands it, with rootView, to the booking-details API. Offline rows ignore taps; a missing
 * connection or a processing status shows a Snackbar on rootView instead. The list is kept by
 * reference, so both binding and clicks read the caller's current contents.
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

public class OrderOverviewSearchBookingListAdapter extends RecyclerView.Adapter<OrderOverviewSearchBookingListAdapter.ViewHolder> {

    /**
     * Backing list shared with the caller; adapter positions index into it both when binding and
     * when handling clicks.
     */
    private ArrayList<BookingOverviewListDataModel> arrayList;

    private Context context;

    /**
     * Anchor for every Snackbar this adapter shows, and also passed to the booking-details
     * request.
     */
    private View rootView;

    public OrderOverviewSearchBookingListAdapter(Context context, ArrayList<BookingOverviewListDataModel> arrayList, View view) {
        this.arrayList = arrayList;
        this.context = context;
        rootView = view;
    }

    @Override
    public OrderOverviewSearchBookingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_overview_booking_list_item, parent, false);
        return new OrderOverviewSearchBookingListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderOverviewSearchBookingListAdapter.ViewHolder holder, int position) {
        BookingOverviewListDataModel bookingOverviewListDataModel = arrayList.get(position);
        // Only NORMAL_TICKET hides the combi label; every other product type shows it. Both
        // branches set visibility because a recycled holder keeps the state of its last row.
        if (bookingOverviewListDataModel.getProduct_type() == Ticket.Details.NORMAL_TICKET)
            holder.tvCombi.setVisibility(View.GONE);
        else
            holder.tvCombi.setVisibility(View.VISIBLE);

        holder.tvMuseum.setText(bookingOverviewListDataModel.getMuseum());
        holder.tvdate.setText(LocaleUtil.convertGMTDateFormatToDistributorLocalFormat(bookingOverviewListDataModel.getBooking_date_time()));
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(bookingOverviewListDataModel.getTicket_id(),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, bookingOverviewListDataModel.getTicket_title()));
        // A reservation date of "0" or empty counts as none, so the summary starts at the payment
        // name; otherwise the converted date comes first. The shown price is amount minus (combi
        // discount + discount code amount), e.g. 50 - (5 + 3) = 42 before formatting.
        if (bookingOverviewListDataModel.getReservation_date().equalsIgnoreCase("0") || bookingOverviewListDataModel.getReservation_date().isEmpty())
            holder.tvData.setText((OrderHandler.getPayMentName(bookingOverviewListDataModel.getPayment_method()) + ", Tickets: " + bookingOverviewListDataModel.getQuantity() + ", "
                    + LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(bookingOverviewListDataModel.getAmount() - (bookingOverviewListDataModel.getTotal_combi_discount() + bookingOverviewListDataModel.getDiscount_code_amount())))));
        else
            holder.tvData.setText((LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(bookingOverviewListDataModel.getReservation_date()) + ", " + OrderHandler.getPayMentName(bookingOverviewListDataModel.getPayment_method()) + ", Tickets: " + bookingOverviewListDataModel.getQuantity() + ", "
                    + LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(bookingOverviewListDataModel.getAmount() - (bookingOverviewListDataModel.getTotal_combi_discount() + bookingOverviewListDataModel.getDiscount_code_amount())))));

        // Order id is shown with a leading "#", e.g. 1234 becomes "#1234".
        holder.tvVisitorGroupNumber.setText("#" + bookingOverviewListDataModel.getOrder_id());

        // Offline bookings show the offline label in the primary color with no icon. Online
        // bookings show the icon and a status text.
        if (bookingOverviewListDataModel.isOffline()) {
            holder.tvOffline.setText(context.getString(R.string.offline_booking));
            holder.tvOffline.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.ivStatus.setVisibility(View.GONE);
        } else {
            holder.ivStatus.setVisibility(View.VISIBLE);
            // 1 = processing, 2 = confirmed, 3 = refunded, 4 = cancelled
            switch (bookingOverviewListDataModel.getStatus()) {
                // For a status outside 1 to 4 no case runs, so tvOffline and ivStatus keep
                // whatever they held before.
                case 2:
                    holder.tvOffline.setText(context.getString(R.string.confirmed));
                    Drawable tick = context.getResources().getDrawable(R.drawable.ic_action_confirmed);
                    // SRC_IN keeps the icon's shape and fills it with the given color.
                    tick.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                    holder.ivStatus.setImageDrawable(tick);
                    break;
                case 1:
                    holder.tvOffline.setText(context.getString(R.string.processing));
                    Drawable tick_process = context.getResources().getDrawable(R.drawable.ic_action_process);
                    tick_process.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                    holder.ivStatus.setImageDrawable(tick_process);
                    break;
                // Cancelled and refunded both use the warning icon tinted orange; only the text
                // differs.
                case 4:
                    Drawable warning = context.getResources().getDrawable(R.drawable.ic_action_warning);
                    warning.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.harley_davidson_orange), PorterDuff.Mode.SRC_IN));
                    holder.tvOffline.setText(context.getString(R.string.cancelled));
                    holder.ivStatus.setImageDrawable(warning);
                    break;
                case 3:
                    Drawable war = context.getResources().getDrawable(R.drawable.ic_action_warning);
                    war.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.harley_davidson_orange), PorterDuff.Mode.SRC_IN));
                    // A positive cancelled-ticket count is prefixed to the refunded text, e.g. 2
                    // gives "2 " followed by the refunded string; zero or less shows the plain
                    // text.
                    if (bookingOverviewListDataModel.getCancelled_tickets() > 0)
                        holder.tvOffline.setText(bookingOverviewListDataModel.getCancelled_tickets() + " " + context.getString(R.string.refunded));
                    else
                        holder.tvOffline.setText(context.getString(R.string.refunded));
                    holder.ivStatus.setImageDrawable(war);
                    break;
            }
            // Set after the switch so every online status uses grey, replacing the primary color
            // an earlier offline bind may have left on this holder.
            holder.tvOffline.setTextColor(context.getResources().getColor(R.color.grey_700));
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds one row's views. The click listener sits on the container view rather than the whole
     * item view, so only taps inside it open details.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTicketTitle, tvVisitorGroupNumber, tvData, tvOffline, tvMuseum, tvdate, tvCombi;
        LinearLayout llLayout, container;
        ImageView ivStatus;

        public ViewHolder(final View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            tvCombi = itemView.findViewById(R.id.tvCombi);
            tvMuseum = itemView.findViewById(R.id.tvMuseum);
            tvdate = itemView.findViewById(R.id.tvdate);
            tvTicketTitle = itemView.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
            tvData = itemView.findViewById(R.id.tvData);
            tvVisitorGroupNumber = itemView.findViewById(R.id.tvVisitorGroupNumber);
            tvOffline = itemView.findViewById(R.id.tvOffline);
            llLayout = itemView.findViewById(R.id.llLayout);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // NO_POSITION means the row is no longer bound to a list item, for example during
            // removal, so the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final ApiHandler apiHandler = new ApiHandler(context);

            // Taps on offline bookings do nothing and show no message. Online bookings need
            // connectivity, else the no-internet Snackbar is shown.
            if (!arrayList.get(getAdapterPosition()).isOffline())
                if (NetworkUtil.getConnectivityStatusString(context)) {
                    try {
                        // Status 1 is processing; details are not requested until the order is
                        // confirmed, and the user is told to wait.
                        if (arrayList.get(getAdapterPosition()).getStatus() == 1) {
                            Snackbar.make(rootView, context.getString(R.string.please_wait_until_order_get_confirmed), Snackbar.LENGTH_SHORT).show();
                        } else {
                            // The request body is copied field by field from the tapped record;
                            // selected_date carries the reservation date.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("product_type", arrayList.get(getAdapterPosition()).getProduct_type());
                            jsonObject.put("order_id", arrayList.get(getAdapterPosition()).getOrder_id());
                            jsonObject.put("ticket_id", arrayList.get(getAdapterPosition()).getTicket_id());
                            jsonObject.put("selected_date", arrayList.get(getAdapterPosition()).getReservation_date());
                            jsonObject.put("from_time", arrayList.get(getAdapterPosition()).getFrom_time());
                            jsonObject.put("to_time", arrayList.get(getAdapterPosition()).getTo_time());
                            jsonObject.put("booking_date_time", arrayList.get(getAdapterPosition()).getBooking_date_time());

                            // Supplier cashiers send cashier_type 0. Other users send their
                            // distributor's cashier user role when distributor data exists;
                            // otherwise the key is left out.
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER)
                                jsonObject.put("cashier_type", 0); // supplier cashiers are sent as cashier type 0
                            else if (UserManager.getUser().getDistributorData() != null)
                                jsonObject.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());

                            jsonObject.put("is_voucher", arrayList.get(getAdapterPosition()).getIs_voucher());
                            jsonObject.put("channel_type", arrayList.get(getAdapterPosition()).getChannel_type());

                            // language_code is added only when the ticket map is empty.
                            if (TicketManager.getTicketMap().isEmpty())
                                jsonObject.put("language_code", TranslationManager.getDefaultLanguageKey());

                            // Channel type 5 sends the record's passes as pass_no; every other
                            // channel sends an empty string.
                            if (arrayList.get(getAdapterPosition()).getChannel_type() == 5) {
                                jsonObject.put("pass_no", arrayList.get(getAdapterPosition()).getPasses());
                            } else
                                jsonObject.put("pass_no", "");

                            apiHandler.provideBookingDetailsApi().getBookingDetails(jsonObject, rootView, false, false);
                        }
                    } catch (Exception e) {
                        // A failure while building or sending the request, including JSON errors,
                        // is only printed, and the tap has no further effect.
                        e.printStackTrace();
                    }

                } else
                    Snackbar.make(rootView, context.getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();

        }
    }
}
