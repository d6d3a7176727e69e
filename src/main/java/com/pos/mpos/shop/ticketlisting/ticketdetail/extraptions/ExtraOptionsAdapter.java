/*
 * Shows the selectable options of one extra-option group as rows with minus and plus buttons, and
 * keeps each option's count plus a running total for the whole group. The constructor works out
 * the group's cap and clears the counts if they already exceed it. Each click changes one option's
 * count and the shared total, then reports the price change to a TicketDetailFragment host.
 * Binding reads that total to enable or disable the buttons, so clicks decide which rows must be
 * redrawn. Across the calls to addTotalPrice, the first argument carries amounts removed and the
 * second amounts added.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions;

import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDetailFragment;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

public class ExtraOptionsAdapter extends RecyclerView.Adapter<ExtraOptionsAdapter.MyViewHolder> {
    private ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions;
    private Context context;
    private Booking booking;
    /**
     * Cap on the summed count of all options in the group; the constructor may scale it for
     * multiple selection.
     */
    private long maxQuantity = 0L;
    private int mainPositionSelected = 0;
    /**
     * Sum of every option's count in this group, kept in step by the click handler so binding need
     * not re-sum the list.
     */
    private long totalQuantitySelected = 0;
    private View rootView;
    private boolean isPerTicket = false;
    private Ticket.TicketExtraOptions ticketExtraOptions;
    /**
     * Resolved once per adapter from the app-wide custom theme and used to tint each quantity
     * field.
     */
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
    private final Fragment fragment;

    public ExtraOptionsAdapter(ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions, Context context,
                               Booking booking, long maxQuantity, int mainPositionSelected, boolean isPerTicket,
                               View rootView, Ticket.TicketExtraOptions ticketExtraOptions, Fragment fragment) {
        this.extraOptions = extraOptions;
        this.context = context;
        this.booking = booking;
        this.maxQuantity = maxQuantity;
        this.mainPositionSelected = mainPositionSelected;
        this.isPerTicket = isPerTicket;
        this.rootView = rootView;
        this.ticketExtraOptions = ticketExtraOptions;
        this.fragment = fragment;
        // Starts from the counts already stored on the options, so a previously made selection is
        // kept when the adapter is rebuilt.
        for (int i = 0; i < extraOptions.size(); i++) {
            totalQuantitySelected += (extraOptions.get(i).getCount());
        }
        //with multiple selection the maximum applies to each option
        if (ticketExtraOptions.getSingle() == Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS)
            this.maxQuantity = maxQuantity * extraOptions.size();
        //reset all counts when the selection exceeds the maximum
        if (totalQuantitySelected > this.maxQuantity) {
            // Sums count times price over the options being cleared, so the host can take the
            // whole amount off at once; e.g. counts 3 and 2 at prices 1.5 and 4 give 4.5 + 8 =
            // 12.5.
            double priceTotal = 0;
            for (int i = 0; i < extraOptions.size(); i++) {
                if(extraOptions.get(i).getCount() > 0) {
                    priceTotal += (extraOptions.get(i).getCount() * extraOptions.get(i).getPrice());
                }
                extraOptions.get(i).setCount(0);
            }
             // Only a TicketDetailFragment host receives price updates; with any other fragment
             // the counts are still cleared but no total is adjusted.
             if (this.fragment instanceof TicketDetailFragment) {
                 ((TicketDetailFragment)this.fragment).addTotalPrice(priceTotal, 0.00);
            }
            totalQuantitySelected = 0;
            // The group's description is put in front of the reset message so the user can tell
            // which group was cleared.
            Snackbar.make(rootView, ticketExtraOptions.getMain_description() + context.getString(R.string.reset_extra_options), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.extra_options, viewGroup, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvExtraOptionDescription.setText(extraOptions.get(position).getDescription());
        holder.extraOptionPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(extraOptions.get(position).getPrice())));
        holder.purchaseQuantity.setText(String.valueOf(extraOptions.get(position).getCount()));

        // A zero count disables minus, so a count can never be taken below zero from the UI.
        if (extraOptions.get(position).getCount() == 0) {
            holder.subAmount.setEnabled(false);
            holder.subAmount.setImageResource(R.drawable.ic_remove);
            holder.subAmount.setAlpha(0.5f);
            holder.subAmount.setBackgroundResource(R.drawable.disable_button_left);
        } else {
            holder.subAmount.setEnabled(true);
            holder.subAmount.setImageResource(R.drawable.ic_remove);
            holder.subAmount.setAlpha(1.0f);
            holder.subAmount.setBackground(null);
        }
        // Plus is disabled on every row at once when the group total reaches the cap, not just on
        // the row that reached it; e.g. cap 6 with counts 4 and 2 disables plus on both rows.
        if (totalQuantitySelected == maxQuantity) {
            holder.addAmount.setEnabled(false);
            holder.addAmount.setImageResource(R.drawable.ic_add_cross);
            holder.addAmount.setAlpha(0.5f);
            holder.addAmount.setBackgroundResource(R.drawable.disable_button_right);
        } else {
            holder.addAmount.setEnabled(true);
            holder.addAmount.setImageResource(R.drawable.ic_add_cross);
            holder.addAmount.setAlpha(1.0f);
            holder.addAmount.setBackground(null);
        }

    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvExtraOptionDescription;
        TextView extraOptionPrice;
        EditText purchaseQuantity;
        ImageButton subAmount;
        ImageButton addAmount;

        public MyViewHolder(View view) {
            super(view);
            TypedValue typedValue = new TypedValue();
            view.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

            tvExtraOptionDescription = view.findViewById(R.id.tvExtraOptionDescription);
            extraOptionPrice = view.findViewById(R.id.extraOptionPrice);
            purchaseQuantity = view.findViewById(R.id.purchaseQuantity);
            subAmount = view.findViewById(R.id.subAmount);
            addAmount = view.findViewById(R.id.addAmount);
            addAmount.setOnClickListener(this);
            subAmount.setOnClickListener(this);
            purchaseQuantity.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
            purchaseQuantity.setBackgroundTintList(ColorStateList.valueOf(colorPrimary));
        }

        @Override
        public void onClick(View v) {
            // A holder whose item was removed or is still waiting for layout has no adapter
            // position, and indexing the list with it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int id = v.getId();
            if (id == R.id.addAmount) {
                    long qty = extraOptions.get(getAdapterPosition()).getCount();
                    qty++;
                    // The group total is raised together with the row count so the cap check below
                    // and later binds see the new value.
                    totalQuantitySelected++;
                    extraOptions.get(getAdapterPosition()).setCount(qty);
                    if (fragment instanceof TicketDetailFragment) {
                        ((TicketDetailFragment) fragment).addTotalPrice(0.00, extraOptions.get(getAdapterPosition()).getPrice());
                    }
                    // Reaching the cap has to redraw every row to disable all plus buttons; below
                    // the cap only this row's count and minus button change.
                    if (totalQuantitySelected == maxQuantity) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(getAdapterPosition());
                    }
            } else if (id == R.id.subAmount) {
                    long qty = extraOptions.get(getAdapterPosition()).getCount();
                    // Ignores a press at zero, so neither the count nor the price total goes
                    // negative.
                    if (qty > 0) {
                        if (fragment instanceof TicketDetailFragment) {
                            ((TicketDetailFragment) fragment).addTotalPrice(extraOptions.get(getAdapterPosition()).getPrice(), 0.00);
                        }
                        qty--;
                        totalQuantitySelected--;
                        extraOptions.get(getAdapterPosition()).setCount(qty);
                        // Always refreshes every row, because dropping from the cap to one below
                        // it re-enables plus on all of them.
                        notifyDataSetChanged();
                    }
            }
        }


    }

}
