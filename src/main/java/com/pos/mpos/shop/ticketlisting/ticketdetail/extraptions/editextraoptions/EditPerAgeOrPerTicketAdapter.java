/*
 * Lists the extra-option groups of a ticket, with each row showing the group's title, a nested
 * list of its options, and an optional error line. Each bind builds a fresh
 * EditExtraOptionsAdapter for that group and hands it the shared booking, cap, root view and
 * fragment, with the row position as its mainPositionSelected. That constructor can clear over-cap
 * counts, so rebinding a row repeats that check and may show its snackbar again.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions.editextraoptions;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

public class EditPerAgeOrPerTicketAdapter extends RecyclerView.Adapter<EditPerAgeOrPerTicketAdapter.MyViewHolder> {
    private ArrayList<Ticket.TicketExtraOptions> extraOptions;
    private Context context;
    private Booking booking;
    private View rootView;
    private Fragment fragment;
    private boolean isPerTicket = false;
    /**
     * The same base cap is passed to every group, and the inner adapter multiplies it by the
     * option count for multiple-select groups.
     */
    private long maxQuantity = 0;

    public EditPerAgeOrPerTicketAdapter(ArrayList<Ticket.TicketExtraOptions> extraOptions, Context context, Booking booking, long maxQuantity
            , boolean isPerTicket, View rootView, Fragment fragment) {
        this.extraOptions = extraOptions;
        this.context = context;
        this.booking = booking;
        this.maxQuantity = maxQuantity;
        this.isPerTicket = isPerTicket;
        this.rootView = rootView;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_ticket_detail2_single_ticket_type_extra_options, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.tvExtraOptionTitle.setText(extraOptions.get(position).getMain_description());

        // A new inner adapter is created on every bind. Counts live in the option objects rather
        // than in the adapter, so the running total is rebuilt from them each time.
        EditExtraOptionsAdapter extraOptionsInsideAdapter = new EditExtraOptionsAdapter(extraOptions.get(position).getOptions(), context, booking, maxQuantity
                , position, isPerTicket, rootView, extraOptions.get(position), fragment);
        holder.rvExtraOptions.setAdapter(extraOptionsInsideAdapter);



        // The error line appears only when the group's ERROR value equals
        // OPTIONS_MUST_EQUAL_TO_TICKETS. Otherwise it is set to GONE, so a recycled row does not
        // keep an earlier group's message.
        if (extraOptions.get(position).getERROR() == Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS) {
            holder.tvError.setVisibility(View.VISIBLE);
            holder.tvError.setText(context.getString(R.string.no_of_extra_options_should_be_equal_to_no_of_tickets));
        } else {
            holder.tvError.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvExtraOptionTitle, tvError;
        RecyclerView rvExtraOptions;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvExtraOptionTitle = itemView.findViewById(R.id.tvExtraOptionTitle);
            tvError = itemView.findViewById(com.citysightseeing.mpos.R.id.tvError);
            rvExtraOptions = itemView.findViewById(R.id.rvExtraOptions);
            // Turning off nested scrolling lets the inner list move with the outer one. The layout
            // manager is set once per holder, using the adapter's context.
            rvExtraOptions.setNestedScrollingEnabled(false);
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
        }
    }

}
