/*
 * Shows one group of extra options as rows, each with a count and minus and plus buttons, and
 * keeps a running total of selected units against a cap. The constructor sums the stored counts
 * and widens the cap for multiple-select groups. If the stored total is over the cap, it clears
 * every count and tells the owning fragment. Binding greys out minus on rows at zero, and greys
 * out plus on every row once the total equals the cap. Each click changes the option's count in
 * the shared list and the running total together, then rebinds rows and asks a shopping cart
 * dialog to recompute its price.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions.editextraoptions;

import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartEditItemDialog;
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDetailFragment;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

public class EditExtraOptionsAdapter extends RecyclerView.Adapter<EditExtraOptionsAdapter.MyViewHolder> {
    private ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions;
    private Context context;
    private Booking booking;
    private View rootView;
    private final Fragment fragment;
    private boolean isPerTicket = false;
    /**
     * totalQuantitySelected must always equal the sum of the counts in extraOptions, because both
     * are changed together on each click. After the constructor, maxQuantity holds the effective
     * cap for the whole group.
     */
    private long totalQuantitySelected = 0, maxQuantity = 0;
    private int mainPositionSelected = 0;
    private int colorPrimary;
    private Ticket.TicketExtraOptions ticketExtraOptions;

    public EditExtraOptionsAdapter(ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions,
                                   Context context, Booking booking, long maxQuantity, int mainPositionSelected,
                                   boolean isPerTicket, View rootView, Ticket.TicketExtraOptions ticketExtraOptions, Fragment fragment) {

        colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();

        this.extraOptions = extraOptions;
        this.context = context;
        this.booking = booking;
        this.maxQuantity = maxQuantity;
        this.mainPositionSelected = mainPositionSelected;
        this.isPerTicket = isPerTicket;
        this.rootView = rootView;
        this.ticketExtraOptions = ticketExtraOptions;
        this.fragment = fragment;

        // Rebuilds the running total from the option objects, so a new adapter over the same list
        // starts from the counts already stored there.
        for (int i = 0; i < extraOptions.size(); i++) {
            totalQuantitySelected = totalQuantitySelected + extraOptions.get(i).getCount();
        }

        // A multiple-select group lets the cap grow with the number of options, so a cap of 2 with
        // 3 options becomes 6. Only the group total is limited, not each option's count.
        if (ticketExtraOptions.getSingle() == Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
            this.maxQuantity = this.maxQuantity * extraOptions.size();
        }

        // Stored selection exceeds the allowed quantity: reset all options and refund their price
        if (totalQuantitySelected > this.maxQuantity) {
            // Sums the value of what is being cleared: counts 2 and 1 at prices 5.0 and 3.0 give
            // 2*5.0 + 1*3.0 = 13.0. Every count is then set to 0, including rows that were already
            // at zero.
            double totalDeductPrice = 0;
            for (int i = 0; i < extraOptions.size(); i++) {
                if (extraOptions.get(i).getCount() > 0) {
                    totalDeductPrice = totalDeductPrice + (extraOptions.get(i).getCount() * extraOptions.get(i).getPrice());
                }
                extraOptions.get(i).setCount(0);
            }
            // The summed amount goes only to TicketDetailFragment, while a
            // ShoppingCartEditItemDialog is asked to recompute its total after the counts are
            // zeroed.
            if (fragment instanceof TicketDetailFragment) {
                ((TicketDetailFragment) fragment).addTotalPrice(totalDeductPrice, 0.0);
            }
            if (fragment instanceof ShoppingCartEditItemDialog) {
                ((ShoppingCartEditItemDialog) fragment).setTotalPrice();
            }
            // Keeps the running total equal to the now-zeroed counts, so plus buttons are enabled
            // again when the rows are bound.
            totalQuantitySelected = 0;
            Snackbar.make(rootView, ticketExtraOptions.getMain_description()
                    + context.getString(R.string.reset_extra_options), Snackbar.LENGTH_SHORT).show();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_extra_options, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.tvExtraOptionDescription.setText(extraOptions.get(position).getDescription());
        holder.extraOptionPrice.setText(LocaleUtil.getFormattedStringForCode
                (LocaleUtil.convertPriceFormats(extraOptions.get(position).getPrice())));
        holder.purchaseQuantity.setText(String.valueOf(extraOptions.get(position).getCount()));

        // Disabling minus at zero keeps a count from being decremented below zero from the UI.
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

        // The check uses equality, which is enough because the constructor and the click handlers
        // never let the total go past the cap. The state is shared by every row, so a change in
        // the total has to rebind all of them.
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


    /**
     * As an inner class, the holder reads and writes the adapter's list, running total and cap
     * directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvExtraOptionDescription;
        TextView extraOptionPrice;
        EditText purchaseQuantity;
        ImageButton subAmount, addAmount;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvExtraOptionDescription = itemView.findViewById(R.id.tvExtraOptionDescription);
            extraOptionPrice = itemView.findViewById(R.id.extraOptionPrice);
            purchaseQuantity = itemView.findViewById(R.id.purchaseQuantity);
            subAmount = itemView.findViewById(R.id.subAmount);
            addAmount = itemView.findViewById(R.id.addAmount);
            addAmount.setOnClickListener(this);
            subAmount.setOnClickListener(this);

            // Tints the quantity field with the theme's primary color, read once in the
            // constructor.
            purchaseQuantity.setTextColor(colorPrimary);
            purchaseQuantity.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
            purchaseQuantity.setBackgroundTintList(ColorStateList.valueOf(colorPrimary));
        }

        @Override
        public void onClick(View v) {
            // A click can arrive after the row has been removed or before its position is known,
            // and indexing with NO_POSITION would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (v.getId()) {
                case R.id.subAmount:
                    long quantity = extraOptions.get(getAdapterPosition()).getCount();
                    if (quantity > 0) {
                        totalQuantitySelected--;
                        quantity -= 1;
                        extraOptions.get(getAdapterPosition()).setCount(quantity);
                        // All rows are rebound, because dropping below the cap re-enables plus on
                        // every row, not only this one.
                        notifyItemRangeChanged(0, extraOptions.size());
                        if (fragment instanceof ShoppingCartEditItemDialog) {
                            ((ShoppingCartEditItemDialog) fragment).setTotalPrice();
                        }
                    }
                    break;

                case R.id.addAmount:
                    // Guards against a plus click while the row's enabled state is stale, then
                    // rebinds so every row shows plus disabled.
                    if (totalQuantitySelected == maxQuantity) {
                        notifyItemRangeChanged(0, extraOptions.size());
                        return;
                    }

                    quantity = extraOptions.get(getAdapterPosition()).getCount();
                    quantity += 1;
                    totalQuantitySelected++;

                    extraOptions.get(getAdapterPosition()).setCount(quantity);

                    // Reaching the limit changes the add button state of every row
                    if (totalQuantitySelected == maxQuantity) {
                        notifyItemRangeChanged(0, extraOptions.size());
                    } else {
                        // Below the cap, only this row's count has changed.
                        notifyItemChanged(getAdapterPosition());
                    }

                    if (fragment instanceof ShoppingCartEditItemDialog) {
                        ((ShoppingCartEditItemDialog) fragment).setTotalPrice();
                    }
                    break;
            }
        }
    }

}
