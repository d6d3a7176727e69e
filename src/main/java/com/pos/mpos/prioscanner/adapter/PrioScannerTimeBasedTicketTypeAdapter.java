/*
 * Shows one row per ticket type from a scanner response's types count list, with the type label,
 * the quantity and the line total. Both the row count and every bound value read directly from
 * getData().getTypes_count() on the model given to the constructor, so that model must hold data
 * before the RecyclerView lays out.
 */
package com.pos.mpos.prioscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

public class PrioScannerTimeBasedTicketTypeAdapter extends RecyclerView.Adapter<PrioScannerTimeBasedTicketTypeAdapter.ViewHolder> {

    private ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    private Context context;

    public PrioScannerTimeBasedTicketTypeAdapter(Context context, ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
       this.context = context;
       this.scannerModalWithoutTicketsListingModal =scannerModalWithoutTicketsListingModal;
    }


    @NonNull
    @Override
    public PrioScannerTimeBasedTicketTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_based_ticket_types, parent, false);
        return new PrioScannerTimeBasedTicketTypeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrioScannerTimeBasedTicketTypeAdapter.ViewHolder holder, int position) {
        // The label comes from Ticket.getTicketTypeText, which combines the type code with its
        // label.
        holder.tvType.setText(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(position).getTicket_type(), scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(position).getTicket_type_label()));
        holder.tvQuantity.setText(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(position).getCount()));
         // The line total is count multiplied by unit price, formatted without a currency sign;
         // e.g. count 3 with price 10 gives 30 before formatting.
         holder.tvPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(position).getCount()*scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(position).getPrice()));
    }

    @Override
    public int getItemCount() {
        // An empty types list produces no rows.
        return scannerModalWithoutTicketsListingModal.getData().getTypes_count().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvType, tvQuantity,tvPrice ;
        LinearLayout llcontainer ;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llcontainer = itemView.findViewById(R.id.llcontainer);
            tvQuantity= itemView.findViewById(R.id.tvQuantity);
            tvType= itemView.findViewById(R.id.tvType);
            tvPrice= itemView.findViewById(R.id.tvPrice);

        }
    }
}
