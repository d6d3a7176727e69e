/*
 * Lists extra-option groups, each with a title, an optional error line, and a nested list of its
 * options driven by PrioPassExtraOptionsAdapter. Each bind builds a fresh child adapter from the
 * group's option objects, passing along the booking, cap, per-ticket flag and root view. As a
 * result the child's constructor checks, and can reset, the stored counts every time the row is
 * bound.
 */
package com.pos.mpos.prioscanner.adapter.priopass;

import android.content.Context;
import android.util.TypedValue;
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

public class PrioPassPerAgeOrPerTicketAdapter extends RecyclerView.Adapter<PrioPassPerAgeOrPerTicketAdapter.MyViewHolder> {

    private ArrayList<Ticket.TicketExtraOptions> extraOptions;
    private Context context;
    private Booking booking;
    /**
     * Per-group cap handed unchanged to each child adapter, which may multiply it for
     * multiple-select groups.
     */
    private long maxQuantity = 0;
    private boolean isPerTicket = false;
    /**
     * View the child adapters anchor their reset Snackbar to.
     */
    private View rootView;

    public PrioPassPerAgeOrPerTicketAdapter(Context context,
                                            ArrayList<Ticket.TicketExtraOptions> extraOptions,
                                            Booking booking,
                                            long maxQuantity, boolean isPerTicket, View rootView){
        this.extraOptions = extraOptions;
        this.context = context;
        this.booking = booking;
        this.maxQuantity = maxQuantity;
        this.isPerTicket = isPerTicket;
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_ticket_detail2_single_ticket_type_extra_options,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  MyViewHolder holder, int position) {
        TypedValue typedValue = new TypedValue();
        holder.itemView.getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);

        holder.tvExtraOptionTitle.setText(extraOptions.get(position).getMain_description());
        // The child edits the group's option objects in place, so counts picked earlier survive
        // this rebuild; the row position is passed as the child's selected main position.
        PrioPassExtraOptionsAdapter extraOptionsAdapter = new PrioPassExtraOptionsAdapter(extraOptions.get(position).getOptions(),
                context, booking, maxQuantity, position,isPerTicket, rootView,extraOptions.get(position));
        holder.rvExtraOptions.setAdapter(extraOptionsAdapter);

        // The error line appears only when the group's error code equals the must-equal-tickets
        // constant; any other value hides it, which also clears it from a recycled row.
        if(extraOptions.get(position).getERROR() == Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS){
            holder.tvError.setVisibility(View.VISIBLE);
            holder.tvError.setText(context.getString(R.string.no_of_extra_options_should_be_equal_to_no_of_tickets));
        }else{
            holder.tvError.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvExtraOptionTitle;
        RecyclerView rvExtraOptions;
        TextView tvError;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvExtraOptionTitle = itemView.findViewById(R.id.tvExtraOptionTitle);
            tvError = itemView.findViewById(com.citysightseeing.mpos.R.id.tvError);
            rvExtraOptions = itemView.findViewById(R.id.rvExtraOptions);
            // The inner list does not take part in nested scrolling, leaving scrolling to the
            // outer list.
            rvExtraOptions.setNestedScrollingEnabled(false);
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
