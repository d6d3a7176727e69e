/*
 * Turns a list of order summaries into RecyclerView rows. Each row shows the booker's name, an
 * optional email, note and payment method, a localized booking time, the order number and a status
 * line, plus a nested ticket-type list run by its own OrderTicketTypesListAdapter. The order list
 * and the selected day are shared between the adapter and its inner view holders: setOrderList
 * replaces both and rebinds every row, and a row tap reads them at the holder's current position.
 * Tapping an offline order only shows a snackbar; tapping an online one opens the booking listing
 * screen with the order id and the selected day. Rows with more than one ticket type get an arrow
 * that switches the nested list between collapsed and expanded.
 */
package com.pos.mpos.orderoverview.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.orderoverview.activities.OrderOverViewBookingListingActivity;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Tag values stored on ivExpand to track the toggle state of each row: EXPAND means collapsed
     * with the down arrow, and EXPANDED means open with the up arrow.
     */
    private static final String EXPAND = "expand";
    private static final String EXPANDED = "expanded";
    /**
     * Backs the rows and is held by reference. getItemCount reads its size, and view holders index
     * it at click time.
     */
    ArrayList<OrderOverviewDataModel> objectDataModalList;
    /**
     * Passed unchanged to the booking listing screen and to every nested ticket-type adapter.
     */
    int selectedDay;

    /**
     * Anchor view for snackbars; it is also handed to each nested ticket-type adapter.
     */
    private View rootView;

    /**
     * Inner (non-static) class, so click handling can read the adapter's list, context, root view
     * and selected day directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName, tvDateTime, tvEmail, tvNote, tvPaymentMethod, tvVisitorGroupNumber, tvOffline;
        public ImageView ivStatus, ivExpand;
        public LinearLayout container;
        public RecyclerView rvTicketsList;

        public ViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container);

            tvName = view.findViewById(R.id.tvName);
            tvDateTime = view.findViewById(com.citysightseeing.mpos.R.id.tvDateTime);
            tvEmail = view.findViewById(R.id.tvEmail);
            tvNote = view.findViewById(R.id.tvNote);
            tvPaymentMethod = view.findViewById(R.id.tvPaymentMethod);
            tvVisitorGroupNumber = view.findViewById(R.id.tvVisitorGroupNumber);
            tvOffline = view.findViewById(R.id.tvOffline);
            ivStatus = view.findViewById(R.id.ivStatus);
            ivExpand = view.findViewById(R.id.ivExpand);
            rvTicketsList = view.findViewById(R.id.rvTicketsList);

            // Each holder builds its own layout manager once, because RecyclerView does not allow
            // one layout manager to be attached to several lists.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvTicketsList.setLayoutManager(layoutManager);

            // The whole item view is the click target for opening the order.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The position is NO_POSITION while the item is being removed or before the next
            // layout pass. Indexing the list with it would throw, so the tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            if (objectDataModalList.get(getAdapterPosition()).isOffline()) {
                Snackbar.make(rootView, context.getString(R.string.offline_booking), Snackbar.LENGTH_SHORT).show();
            } else {
                Intent orderIntent = new Intent(context, OrderOverViewBookingListingActivity.class);
                // The extras are keyed by plain strings, so renaming a key here also needs a
                // matching change where the extras are read.
                orderIntent.putExtra("orderID", objectDataModalList.get(getAdapterPosition()).getOrderId());
                orderIntent.putExtra("selectedDay", selectedDay);
                context.startActivity(orderIntent);
            }

        }
    }

    /**
     * Swaps in the new list and day, then rebinds every row. Each nested adapter is rebuilt during
     * that rebind, so it picks up the new day.
     */
    public void setOrderList(ArrayList<OrderOverviewDataModel> arrayList, int selectedDay) {
        this.objectDataModalList = arrayList;
        this.selectedDay = selectedDay;
        notifyDataSetChanged();
    }

    /**
     * Supplies strings, colors and drawables and starts the listing activity. Layout inflation
     * uses the parent's context instead.
     */
    private Context context;

    public OrderListAdapter(final Context context, ArrayList<OrderOverviewDataModel> arrayList, View view, int selectedDay) {
        this.objectDataModalList = arrayList;
        this.context = context;
        this.rootView = view;
        this.selectedDay = selectedDay;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_overview_order_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OrderOverviewDataModel modal = objectDataModalList.get(position);

        holder.tvName.setText(modal.getBooking_name());

        // Both branches set visibility because recycled holders keep the previous row's state. An
        // empty email hides the field instead of leaving a blank line.
        if (modal.getBooking_email().isEmpty()) {
            holder.tvEmail.setVisibility(View.GONE);
        } else {
            holder.tvEmail.setVisibility(View.VISIBLE);
            holder.tvEmail.setText(modal.getBooking_email());
        }

        if (modal.getNote().isEmpty()) {
            holder.tvNote.setVisibility(View.GONE);
        } else {
            holder.tvNote.setVisibility(View.VISIBLE);
            holder.tvNote.setText(modal.getNote());
        }

        // The payment method code is mapped to a display name; when that name is empty, the field
        // is hidden.
        if (OrderHandler.getPayMentName(modal.getPayment_method()).isEmpty()) {
            holder.tvPaymentMethod.setVisibility(View.GONE);
        } else {
            holder.tvPaymentMethod.setVisibility(View.VISIBLE);
            holder.tvPaymentMethod.setText(OrderHandler.getPayMentName(modal.getPayment_method()));
        }

        holder.tvDateTime.setText(LocaleUtil.convertGMTDateFormatToDistributorLocalFormat(modal.getBooking_date_time()));
        // Shown with a hash prefix, e.g. order id 1234 gives "#1234".
        holder.tvVisitorGroupNumber.setText("#" + modal.getOrderId());

        // The arrow appears only for more than one ticket type, e.g. 1 type hides it and 3 types
        // show it. Each bind resets the arrow to the collapsed state, so a recycled holder never
        // inherits an expanded arrow from another order.
        if (modal.getTickets().values().size() > 1) {
            holder.ivExpand.setVisibility(View.VISIBLE);
            holder.ivExpand.setTag(EXPAND);
            holder.ivExpand.setImageDrawable(context.getDrawable(R.drawable.expand_down));
        } else {
            holder.ivExpand.setVisibility(View.GONE);
        }

        // A new nested adapter is built on every bind over a fresh copy of the ticket map's
        // values. It starts with false, which matches the collapsed EXPAND tag set above.
        final OrderTicketTypesListAdapter ticketTypesListAdapter = new OrderTicketTypesListAdapter(context, new ArrayList<>(modal.getTickets().values()) , false, modal, rootView, selectedDay);
        holder.rvTicketsList.setAdapter(ticketTypesListAdapter);

        // The listener captures this bind's holder and nested adapter. Rebinding replaces it, so
        // toggles always reach the adapter of the order currently shown. A tag of EXPANDED
        // collapses the row; any other tag expands it.
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.ivExpand.getTag().equals(EXPANDED)) {
                    holder.ivExpand.setTag(EXPAND);
                    holder.ivExpand.setImageDrawable(context.getDrawable(R.drawable.expand_down));
                    ticketTypesListAdapter.setView(false);
                } else {
                    holder.ivExpand.setTag(EXPANDED);
                    holder.ivExpand.setImageDrawable(context.getDrawable(R.drawable.expand_up));
                    ticketTypesListAdapter.setView(true);
                }
            }
        });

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
                    holder.tvOffline.setText(context.getString(R.string.refunded));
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
        return objectDataModalList.size();
    }
}
