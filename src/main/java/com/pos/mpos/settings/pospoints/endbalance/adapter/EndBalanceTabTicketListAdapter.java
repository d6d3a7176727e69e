/*
 * Binds the tickets of one payment category on the end-of-shift report. Each row shows a
 * translated ticket title and up to two nested lists: ticket types drawn by
 * EndBalanceTabTicketTypeListAdapter, and per-ticket extra options drawn by
 * EndBalanceTabExtraOptionsAdapter. EndBalancePayCategoriesListAdapter creates one of these for
 * each category. Each nested list is shown only when it has entries, and each bind builds new
 * child adapters.
 */
package com.pos.mpos.settings.pospoints.endbalance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.modal.TicketDetailModal;
import com.pos.mpos.translation.TranslationManager;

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
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recipeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_single_ticket, parent, false);

        return new MyViewHolder(recipeView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TicketDetailModal modal = ticketDetailModals.get(position);
        // The title goes through TranslationManager using the ticket id and the TICKET_TITLE key,
        // with the model's own title passed as the third argument.
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(modal.getTicketId(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, modal.getTitle()));

        // An empty type list hides the nested view with GONE so it takes no room. Each branch sets
        // visibility so recycled holders start from a known state. The list must not be null,
        // since size() is called on it directly.
        if (modal.getTicketTypeDetails().size() > 0) {
            holder.rvTicketType.setVisibility(View.VISIBLE);
            EndBalanceTabTicketTypeListAdapter ticketTypeListAdapter = new EndBalanceTabTicketTypeListAdapter(context, modal.getTicketTypeDetails());
            holder.rvTicketType.setAdapter(ticketTypeListAdapter);
        } else {
            holder.rvTicketType.setVisibility(View.GONE);
        }

        // The same rule applies to extra options. Here the empty branch also detaches the adapter
        // with setAdapter(null), so the hidden list holds no rows from a previous ticket.
        if (modal.getPerTicketExtraOptions().size() > 0) {
            EndBalanceTabExtraOptionsAdapter extraOptionsAdapter = new EndBalanceTabExtraOptionsAdapter(modal.getPerTicketExtraOptions());
            holder.rvPerTicketExtraOptions.setAdapter(extraOptionsAdapter);
            holder.rvPerTicketExtraOptions.setVisibility(View.VISIBLE);
        } else {
            holder.rvPerTicketExtraOptions.setAdapter(null);
            holder.rvPerTicketExtraOptions.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return ticketDetailModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTicketTitle;
        public RecyclerView rvTicketType, rvPerTicketExtraOptions;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTicketTitle = itemView.findViewById(R.id.tvTicketTitle);
            rvTicketType = itemView.findViewById(R.id.rvTicketType);
            // Each nested list gets its own layout manager, because one LayoutManager instance
            // cannot be shared between two RecyclerViews.
            rvTicketType.setLayoutManager(new LinearLayoutManager(context));

            rvPerTicketExtraOptions = itemView.findViewById(R.id.rvPerTicketExtraOptions);
            rvPerTicketExtraOptions.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
