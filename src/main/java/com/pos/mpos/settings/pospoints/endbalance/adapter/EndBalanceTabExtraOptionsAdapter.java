/*
 * Lists the extra options sold with a ticket, or with one ticket type and age group. Each row
 * shows quantity, description, formatted total price, and a refund count when there is one.
 * EndBalanceTabTicketListAdapter and EndBalanceTabTicketTypeListAdapter both create it, passing
 * per-ticket or per-age-group option lists. It holds no Context, so it inflates from the parent
 * view and reads strings from the application context.
 */
package com.pos.mpos.settings.pospoints.endbalance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.settings.pospoints.modal.PerTicketExtraOptionModal;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class EndBalanceTabExtraOptionsAdapter extends RecyclerView.Adapter<EndBalanceTabExtraOptionsAdapter.MyViewHolder> {
    private ArrayList<PerTicketExtraOptionModal> perTicketExtraOptions;

    public EndBalanceTabExtraOptionsAdapter(ArrayList<PerTicketExtraOptionModal> perTicketExtraOptions) {
        this.perTicketExtraOptions = perTicketExtraOptions;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recipeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_extra_option, parent, false);

        return new MyViewHolder(recipeView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PerTicketExtraOptionModal modal = perTicketExtraOptions.get(position);
        // The quantity is shown with a trailing marker; for example, 3 becomes "3 X".
        holder.tvExtraQuantity.setText(modal.getQuantity() + " X");
        holder.tvExtraOptionTitle.setText(modal.getDescription());
        // The total price goes through convertPriceFormats before formatting, the same two steps
        // the other report adapters use for amounts.
        double total = LocaleUtil.convertPriceFormats(modal.getTotalPrice());
        holder.tvTicketAmount.setText(LocaleUtil.getFormattedStringForCode(total));

        // With no refunds the count is made INVISIBLE rather than GONE, so the view keeps its
        // space and the row layout stays the same whether or not a refund shows. Setting
        // visibility in both branches stops a recycled holder from showing an old count.
        if (modal.getRefundQuantity() == 0) {
            holder.tvTicketRefundCount.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTicketRefundCount.setVisibility(View.VISIBLE);
            // The text is the count, a space, then the short refunded label; for example, 2 gives
            // "2 " followed by that string. The application context is used because this adapter
            // holds no Context.
            holder.tvTicketRefundCount.setText(modal.getRefundQuantity() + " " + VenueApp.getAppContext().getString(R.string.short_refunded));
        }
    }

    @Override
    public int getItemCount() {
        return perTicketExtraOptions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvExtraQuantity, tvExtraOptionTitle, tvTicketRefundCount, tvTicketAmount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTicketAmount = itemView.findViewById(R.id.tvTicketAmount);
            tvExtraQuantity = itemView.findViewById(R.id.tvExtraQuantity);
            tvExtraOptionTitle = itemView.findViewById(R.id.tvExtraOptionTitle);
            tvTicketRefundCount = itemView.findViewById(R.id.tvTicketRefundCount);
        }
    }
}
