/*
 * Binds TicketDetail rows to item_prio_scanner_group_check_in_details. The quantity and price
 * arrive as strings: the quantity is shown as given, while parse turns the price and the reserved
 * count into numbers for the total. The mode decides whether the price is multiplied by the count.
 * The three-argument constructor delegates with showPrice set to true.
 */
package com.pos.mpos.prioscanner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.modal.groupcheckin.TicketDetail;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

/**
 * Ticket types shown on the confirmed screen. In mode {@link #MODE_GROUP_CHECK_IN} (2) each row is
 * a type of a group check-in with its reserved count and line total; in mode
 * {@link #MODE_SINGLE_SCAN} (3) a row is the scanned ticket with its count and unit price. Prices
 * are left out when showPrice is false (the tickets were paid in advance).
 */
public class PrioScannerGroupCheckInDetailsAdapter extends RecyclerView.Adapter<PrioScannerGroupCheckInDetailsAdapter.ViewHolder> {

    public static final int MODE_GROUP_CHECK_IN = 2;
    public static final int MODE_SINGLE_SCAN = 3;

    private Activity activity;
    private ArrayList<TicketDetail> ticketDetails;
    private int mode;
    private boolean showPrice;

    public PrioScannerGroupCheckInDetailsAdapter(Activity activity, ArrayList<TicketDetail> ticketDetails, int mode) {
        this(activity, ticketDetails, mode, true);
    }

    public PrioScannerGroupCheckInDetailsAdapter(Activity activity, ArrayList<TicketDetail> ticketDetails, int mode, boolean showPrice) {
        this.activity = activity;
        // A null list becomes an empty one, so the adapter shows no rows instead of failing.
        this.ticketDetails = ticketDetails == null ? new ArrayList<TicketDetail>() : ticketDetails;
        this.mode = mode;
        this.showPrice = showPrice;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_group_check_in_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TicketDetail ticketDetail = ticketDetails.get(position);
        // When there is no display text, the raw ticket type string is shown.
        holder.tvTicketType.setText(ticketDetail.getTicketTypeText() != null ? ticketDetail.getTicketTypeText() : ticketDetail.getTicketType());
        holder.tvQuantity.setText(ticketDetail.getTicketsReserved());
        // Example: price "15.00" with "4" reserved shows 60.0 in MODE_GROUP_CHECK_IN and 15.0 in
        // MODE_SINGLE_SCAN. Any other mode value also shows the unit price.
        double price = parse(ticketDetail.getPrice());
        if (mode == MODE_GROUP_CHECK_IN) {
            price = price * parse(ticketDetail.getTicketsReserved());
        }
        if (showPrice) {
            // Visibility is set in both branches because a recycled holder may still have the
            // price view GONE from an earlier binding.
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(price));
        } else {
            // GONE rather than INVISIBLE, so the row gives up the price column's space.
            holder.tvPrice.setVisibility(View.GONE);
        }
    }

    /**
     * A null, empty or unparseable string gives 0. For example, a price of "abc" shows a total of
     * 0 instead of throwing while binding.
     */
    private static double parse(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return ticketDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTicketType, tvQuantity, tvPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTicketType = itemView.findViewById(R.id.tvTicketType);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvPrice = itemView.findViewById(R.id.tvPrice);
        }
    }
}
