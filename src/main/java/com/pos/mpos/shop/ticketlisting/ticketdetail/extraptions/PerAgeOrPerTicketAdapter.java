/*
 * Lists the extra-option groups of a ticket, each row showing a title, an optional error line and
 * a nested list of that group's options. Each bind builds a new ExtraOptionsAdapter for the row
 * and passes it the same cap, booking, root view and fragment. Because of this, the inner
 * constructor's summing, cap scaling and over-cap reset run again, with its snackbar, whenever a
 * row is rebound. The error line is shown only when the group's ERROR value equals
 * OPTIONS_MUST_EQUAL_TO_TICKETS.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions;

import android.app.Fragment;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

public class PerAgeOrPerTicketAdapter extends RecyclerView.Adapter<PerAgeOrPerTicketAdapter.MyViewHolder> {
    private ArrayList<Ticket.TicketExtraOptions> extraOptions;
    private Context context;
    private Booking booking;
    /**
     * Per-group cap handed unchanged to each inner adapter, which may multiply it for
     * multiple-selection groups.
     */
    private long maxQuantity = 0L;
    private Fragment fragment;

    private boolean isPerTicket = false;

    private View rootView;

    public PerAgeOrPerTicketAdapter(
            ArrayList<Ticket.TicketExtraOptions> extraOptions,
            Context context, Booking booking, long maxQuantity,
            boolean isPerTicket, View rootView, Fragment fragment) {
        this.extraOptions = extraOptions;
        this.context = context;
        this.booking = booking;
        this.maxQuantity = maxQuantity;
        this.isPerTicket = isPerTicket;
        this.rootView = rootView;
        this.fragment = fragment;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shop_ticket_detail2_single_ticket_type_extra_options, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        TypedValue typedValue = new TypedValue();
        holder.itemView.getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        holder.tvExtraOptionTitle.setText(extraOptions.get(position).getMain_description());
        // The row position goes in as the inner adapter's main position, and the group itself is
        // passed so the inner adapter can read its selection mode and description.
        ExtraOptionsAdapter extraOptionsAdapter = new ExtraOptionsAdapter(
                extraOptions.get(position).getOptions(), context, booking, maxQuantity,
                position, isPerTicket, rootView, extraOptions.get(position), fragment);
        holder.rvExtraOptions.setAdapter(extraOptionsAdapter);

        if (extraOptions.get(position).getERROR() == Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS) {
            holder.tvError.setVisibility(View.VISIBLE);
            holder.tvError.setText(context.getString(R.string.no_of_extra_options_should_be_equal_to_no_of_tickets));
        } else {
            // GONE rather than INVISIBLE, so a recycled row that showed an error earlier does not
            // keep its space.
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

        public MyViewHolder(View view) {
            super(view);
            tvExtraOptionTitle = view.findViewById(R.id.tvExtraOptionTitle);
            tvError = view.findViewById(com.citysightseeing.mpos.R.id.tvError);
            rvExtraOptions = view.findViewById(R.id.rvExtraOptions);
            // Nested scrolling is turned off so the inner option list does not scroll on its own
            // inside the outer list.
            rvExtraOptions.setNestedScrollingEnabled(false);
            // The layout manager is set once per holder and reused, while the adapter is swapped
            // on each bind.
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
