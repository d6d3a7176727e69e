/*
 * Binds a list of ticket-type counts to item_prio_scanner_early_check_in_details rows. Each bind
 * reads one TypesCount and fills the type, count and price views; the list itself is never changed
 * here.
 */
package com.pos.mpos.prioscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

/**
 * Shows the ticket types of a reservation that is checked in early or late: one row per type with
 * its count and line total (count times unit price).
 */
public class PrioScannerEarlyCheckInDetailsAdapter extends RecyclerView.Adapter<PrioScannerEarlyCheckInDetailsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCounts;

    public PrioScannerEarlyCheckInDetailsAdapter(Context context, ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCounts) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount returns 0 and no row is bound.
        this.typesCounts = typesCounts == null ? new ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount>() : typesCounts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_early_check_in_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount = typesCounts.get(position);
        // The shown text comes from Ticket.getTicketTypeText, which is given both the type value
        // and its label.
        holder.tvType.setText(Ticket.getTicketTypeText(typesCount.getTicket_type(), typesCount.getTicket_type_label()));
        holder.tvQuantity.setText(String.valueOf(typesCount.getCount()));
        // Example: a count of 3 at a price of 12.5 shows 37.5, formatted without a currency
        // symbol.
        holder.tvPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(typesCount.getCount() * typesCount.getPrice()));
    }

    @Override
    public int getItemCount() {
        // The row count equals the number of TypesCount entries; each entry is one row, with no
        // grouping or headers.
        return typesCounts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType, tvQuantity, tvPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvPrice = itemView.findViewById(R.id.tvPrice);
        }
    }
}
