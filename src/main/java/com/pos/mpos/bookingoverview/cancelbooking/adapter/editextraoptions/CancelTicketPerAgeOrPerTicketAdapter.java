/*
 * Lists the extra option groups of one ticket type, each with an underlined title, a nested
 * CancelTicketExtraOptionsAdapter for its options and an error line. Binding builds the nested
 * adapter anew from the group's options, passing along the limit, the per-ticket flag, the root
 * view, the row position and the group itself. The error line shows one of two messages depending
 * on the group's ERROR value.
 */
package com.pos.mpos.bookingoverview.cancelbooking.adapter.editextraoptions;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.shop.model.Ticket;

import java.util.List;

public class CancelTicketPerAgeOrPerTicketAdapter extends RecyclerView.Adapter<CancelTicketPerAgeOrPerTicketAdapter.MyViewHolder> {

    private List<ExtraOptions> extraOptions;
    private Context context;
    private View rootView;
    /**
     * The ticket quantity from the parent row, forwarded unchanged to each nested adapter.
     */
    private long maxQuantity = 0;
    private boolean isPerTicket = false;


    public CancelTicketPerAgeOrPerTicketAdapter(List<ExtraOptions> extraOptions, Context context, long maxQuantity, boolean isPerTicket, View rootView) {
        this.extraOptions = extraOptions;
        this.context = context;
        this.maxQuantity = maxQuantity;
        this.isPerTicket = isPerTicket;
        this.rootView = rootView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancel_order_single_ticket_type_extra_options, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SpannableString extraOptionTitleString = new SpannableString(extraOptions.get(position).getMain_description());
        // The UnderlineSpan covers the whole title, from index 0 to its length.
        extraOptionTitleString.setSpan(new UnderlineSpan(), 0, extraOptionTitleString.length(), 0);
        holder.tvExtraOptionTitle.setText(extraOptionTitleString);

        CancelTicketExtraOptionsAdapter adapter = new CancelTicketExtraOptionsAdapter(extraOptions.get(position).getOptions(),
                context, maxQuantity, position, isPerTicket, rootView, extraOptions.get(position));
        holder.rvExtraOptions.setAdapter(adapter);

        // Each ERROR constant maps to its own message string.
        if (extraOptions.get(position).getERROR() == Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS) {
            holder.tvError.setVisibility(View.VISIBLE);
            holder.tvError.setText(context.getString(R.string.no_of_extra_options_should_be_equal_to_no_of_tickets));
        } else if (extraOptions.get(position).getERROR() == Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_MULTIPLE) {
            holder.tvError.setVisibility(View.VISIBLE);
            holder.tvError.setText(context.getString(R.string.no_of_extra_options_should_be_equal_to_no_of_tickets_mul_no_of_extra_options));
        } else {
            // Any other ERROR value hides the line, which also clears a message left on a recycled
            // holder.
            holder.tvError.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvExtraOptionTitle;
        TextView tvError;
        RecyclerView rvExtraOptions;

        public MyViewHolder(View view) {
            super(view);
            tvExtraOptionTitle = view.findViewById(R.id.tvExtraOptionTitle);
            tvError = view.findViewById(com.citysightseeing.mpos.R.id.tvError);
            rvExtraOptions = view.findViewById(R.id.rvExtraOptions);
            // Nested scrolling is off, so the inner list does not scroll on its own inside the
            // outer list.
            rvExtraOptions.setNestedScrollingEnabled(false);

            // Each holder's inner list gets its own LinearLayoutManager, because a layout manager
            // cannot be shared between RecyclerViews.
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
