/*
 * Renders one row per ticket in the end-shift report; the location, payment-category and
 * scanned-voucher adapters all use it as their innermost list. Each row shows a translated ticket
 * title and total amount, then up to two nested lists: ticket types through
 * EndBalanceTabTicketTypeListAdapter and per-ticket extra options through
 * EndBalanceTabExtraOptionsAdapter. Each nested list is shown only when its data is non-null and
 * non-empty. Both branches of each check set visibility, so a recycled row does not keep the
 * previous ticket's state.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.endbalance.adapter.EndBalanceTabExtraOptionsAdapter;
import com.pos.mpos.settings.pospoints.modal.TicketDetailModal;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class EndBalanceTabTicketListAdapter extends RecyclerView.Adapter<EndBalanceTabTicketListAdapter.MyViewHolder> {
    private ArrayList<TicketDetailModal> ticketDetailModals;
    private Context context;

    public EndBalanceTabTicketListAdapter(Context context, ArrayList<TicketDetailModal> ticketDetailModals) {
        this.ticketDetailModals = ticketDetailModals;
        this.context = context;
    }

    @NonNull
    @Override
    public EndBalanceTabTicketListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_report_single_ticket,
                parent, false);
        return new EndBalanceTabTicketListAdapter.MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The title is looked up through TranslationManager using the ticket id and the
        // TICKET_TITLE key, with the model's own title passed as the third argument.
        TicketDetailModal modal = ticketDetailModals.get(position);

        // TICKET TITLE

        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(modal.getTicketId(),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, modal.getTitle()));
        // The total goes through convertPriceFormats and then getFormattedStringForCode, as in the
        // other report adapters.
        holder.tvTicketAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(modal.getTotalAmount())));

        // A null list and an empty list both hide the ticket-type section. For example, a ticket
        // with zero type entries shows only its title and amount.
        if (modal.getTicketTypeDetails() != null && modal.getTicketTypeDetails().size() > 0) {
            holder.rvTicketType.setVisibility(View.VISIBLE);
            EndBalanceTabTicketTypeListAdapter endBalanceTabTicketTypeListAdapter = new EndBalanceTabTicketTypeListAdapter(context,
                    modal.getTicketTypeDetails());
            holder.rvTicketType.setAdapter(endBalanceTabTicketTypeListAdapter);
        } else {
            // GONE collapses the nested list so it takes no space in the row.
            holder.rvTicketType.setVisibility(View.GONE);
        }

        // Extra options use the same null-or-empty check; the adapter is attached before the list
        // is made visible.
        if (modal.getPerTicketExtraOptions() != null && modal.getPerTicketExtraOptions().size() > 0) {
            EndBalanceTabExtraOptionsAdapter endBalanceTabExtraOptionsAdapter = new EndBalanceTabExtraOptionsAdapter(
                    modal.getPerTicketExtraOptions());
            holder.rvPerTicketExtraOptions.setAdapter(endBalanceTabExtraOptionsAdapter);
            holder.rvPerTicketExtraOptions.setVisibility(View.VISIBLE);
        } else {
            // The adapter is cleared as well as hidden, so a recycled holder drops the previous
            // ticket's options.
            holder.rvPerTicketExtraOptions.setAdapter(null);
            holder.rvPerTicketExtraOptions.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ticketDetailModals.size();
    }

    /**
     * This is an inner class so that it can use the adapter's context for both nested layout
     * managers.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTicketTitle, tvTicketAmount;
        public RecyclerView rvTicketType, rvPerTicketExtraOptions;

        public MyViewHolder(View view) {
            super(view);
            tvTicketTitle = view.findViewById(R.id.tvTicketTitle);
            tvTicketAmount = view.findViewById(R.id.tvTicketAmount);
            rvTicketType = view.findViewById(R.id.rvTicketType);
            rvPerTicketExtraOptions = view.findViewById(R.id.rvPerTicketExtraOptions);

            // Each nested list gets its own LinearLayoutManager once per holder, since a layout
            // manager can be attached to only one RecyclerView.
            rvTicketType.setLayoutManager(new LinearLayoutManager(context));
            rvPerTicketExtraOptions.setLayoutManager(new LinearLayoutManager(context));

        }
    }
}
