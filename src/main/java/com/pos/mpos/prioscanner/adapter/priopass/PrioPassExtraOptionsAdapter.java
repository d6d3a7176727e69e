/*
 * Shows one group of extra options as rows with a description, price, quantity field and
 * minus/plus buttons, and keeps the group's combined quantity within a cap. The constructor sums
 * the counts already stored on the option objects, widens the cap for multiple-select groups, and
 * zeroes every count if the stored total is over it. Clicks edit the counts on the shared option
 * objects directly and adjust a running total. Binding reads that total to enable or disable the
 * plus buttons, so the total and the stored counts must always change together.
 */
package com.pos.mpos.prioscanner.adapter.priopass;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

public class PrioPassExtraOptionsAdapter extends RecyclerView.Adapter<PrioPassExtraOptionsAdapter.MyViewHolder> {

    private ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions;
    private Context context;
    private Booking booking;
    /**
     * Cap on the sum of all option counts in this group; after the constructor it is already
     * multiplied for multiple-select groups.
     */
    private long maxQuantity = 0; // max available
    private int mainPositionSelected = 0;
    /**
     * Running sum of every option's count, kept in step with the counts by the click handler
     * rather than recomputed on each bind.
     */
    private long totalQuantitySelected = 0; // total quantity user has selected
    private boolean isPerTicket=false;
    private int colorPrimary;
    private View rootView;
    private Ticket.TicketExtraOptions ticketExtraOptions;

    public PrioPassExtraOptionsAdapter(ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions,
                                       Context context,
                                       Booking booking,
                                       long maxQuantity,
                                       int mainPositionSelected,
                                       boolean isPerTicket,
                                       View rootView,
                                       Ticket.TicketExtraOptions ticketExtraOptionsChildPosition){
        colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
        this.extraOptions = extraOptions;
        this.context = context;
        this.booking = booking;
        this.maxQuantity = maxQuantity;
        this.mainPositionSelected = mainPositionSelected;
        this.isPerTicket = isPerTicket;
        this.rootView = rootView;
        this.ticketExtraOptions = ticketExtraOptionsChildPosition;
        // Starts the running total from counts left on the option objects by an earlier selection,
        // since those objects are edited in place and are passed again each time the parent row
        // rebuilds this adapter.
        for(int i=0; i<extraOptions.size(); i++){
            totalQuantitySelected = totalQuantitySelected + extraOptions.get(i).getCount();
        }
        // if MULTIPLE => multiply the capacity with number of options
        if(ticketExtraOptionsChildPosition.getSingle() == Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS){
            // Example: a cap of 2 with 3 options becomes 6, so the group allows up to 6 picks
            // spread across its options in any mix.
            this.maxQuantity = maxQuantity*extraOptions.size();
        }

        // If previous selected quantity is greater than max capacity
        if(totalQuantitySelected > this.maxQuantity){
            // reset option quantities
            for(int a=0; a<extraOptions.size(); a++){
                if(extraOptions.get(a).getCount()>0) {
                    long purchase_quantiy = extraOptions.get(a).getCount();
                    double price = extraOptions.get(a).getPrice();
                }
                // Every option is zeroed, not just enough to fit, so a stored total of 7 against a
                // cap of 6 leaves all counts at 0.
                extraOptions.get(a).setCount(0);
            }
            totalQuantitySelected = 0;
            // The message joins the group's main description directly to the reset text, so any
            // spacing between them must come from the string resource.
            Snackbar.make(rootView, ticketExtraOptionsChildPosition.getMain_description()+
                    context.getString(R.string.reset_extra_options), Snackbar.LENGTH_SHORT).show();

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_options,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  MyViewHolder holder, int position) {
        // Rows are redrawn entirely from the option object and the shared running total, so any
        // change to either needs a notify call before it shows up.
        holder.tvExtraOptionDescription.setText(extraOptions.get(position).getDescription());
        holder.extraOptionPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(extraOptions.get(position).getPrice())));
        holder.purchaseQuantity.setText(String.valueOf(extraOptions.get(position).getCount()));

        // disable substract button
        if(extraOptions.get(position).getCount() == 0){
            // Minus is disabled at a count of 0, and the click handler also ignores a count of 0,
            // so counts never go below zero.
            holder.subAmount.setEnabled(false);
            holder.subAmount.setImageResource(R.drawable.ic_remove);
            holder.subAmount.setAlpha(.5f);
            holder.subAmount.setBackgroundResource(R.drawable.disable_button_left);
        }else{
            holder.subAmount.setEnabled(true);
            holder.subAmount.setImageResource(R.drawable.ic_remove);
            holder.subAmount.setAlpha(1F);
            holder.subAmount.setBackground(null);
        }

        // disable add button
        if(totalQuantitySelected == maxQuantity){
            // Plus is disabled on every row once the group total equals the cap; the click handler
            // does not check the cap itself and depends on this disabled state.
            holder.addAmount.setEnabled(false);
            holder.addAmount.setImageResource(R.drawable.ic_add_cross);
            holder.addAmount.setAlpha(.5f);
            holder.addAmount.setBackgroundResource(R.drawable.disable_button_right);
        }else{
            holder.addAmount.setEnabled(true);
            holder.addAmount.setImageResource(R.drawable.ic_add_cross);
            holder.addAmount.setAlpha(1F);
            holder.addAmount.setBackground(null);
        }

    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }

    /**
     * Wires both buttons to onClick and tints the quantity field's background with the theme's
     * primary colour held by the adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvExtraOptionDescription;
        TextView extraOptionPrice;
        EditText purchaseQuantity;
        ImageButton subAmount;
        ImageButton addAmount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            TypedValue typedValue = new TypedValue();
            itemView.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            tvExtraOptionDescription = itemView.findViewById(R.id.tvExtraOptionDescription);
            extraOptionPrice = itemView.findViewById(R.id.extraOptionPrice);
            purchaseQuantity = itemView.findViewById(R.id.purchaseQuantity);
            subAmount = itemView.findViewById(R.id.subAmount);
            addAmount = itemView.findViewById(R.id.addAmount);
            addAmount.setOnClickListener(this);
            subAmount.setOnClickListener(this);
            purchaseQuantity.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
            purchaseQuantity.setBackgroundTintList(ColorStateList.valueOf(colorPrimary));
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION (-1) means the holder is not currently tied to an adapter position, so
            // there is no option to change.
            if (getAdapterPosition() == -1) return;
            switch (v.getId()) {
                case R.id.addAmount: {
                    long purchase_quantiy = extraOptions.get(getAdapterPosition()).getCount()+1;
                    totalQuantitySelected++;
                    extraOptions.get(getAdapterPosition()).setCount(purchase_quantiy);
                    // Reaching the cap rebinds all rows so every plus button greys out; below the
                    // cap only this row's quantity and minus state need redrawing.
                    if(totalQuantitySelected == maxQuantity){
                        notifyDataSetChanged();
                    }else {
                        notifyItemChanged(getAdapterPosition());
                    }
                    break;
                }
                case R.id.subAmount: {
                    long purchase_quantiy = extraOptions.get(getAdapterPosition()).getCount();
                    if (purchase_quantiy > 0) {
                        totalQuantitySelected--;
                        extraOptions.get(getAdapterPosition()).setCount(purchase_quantiy - 1);
                        // Full rebind because dropping below the cap may re-enable plus buttons on
                        // other rows.
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

}
