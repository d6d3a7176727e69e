/*
 * Lists the options of one extra option group and lets the user pick how many of each to cancel,
 * from 0 up to that option's own quantity. Picks are written into each Options object's temp
 * quantity, and a running total of all picks in the group is kept alongside. Binding works out the
 * plus and minus button states from temp and quantity. Taps change the model and then refresh
 * either one row or the whole list.
 */
package com.pos.mpos.bookingoverview.cancelbooking.adapter.editextraoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class CancelTicketExtraOptionsAdapter extends RecyclerView.Adapter<CancelTicketExtraOptionsAdapter.MyViewHolder> {

    /**
     * This is the same list object the ExtraOptions group holds, so changes to temp quantities
     * land in the shared model.
     */
    private ArrayList<ExtraOptions.Options> extraOptions;
    private Context context;
    private int mainPositionSelected = 0;
    private View rootView;
    /**
     * The sum of temp quantities across the group's options, seeded in the constructor and moved
     * by one on each tap that takes effect. For example, temps 1, 0 and 2 start it at 3.
     */
    private long totalQuantitySelected = 0;
    private ExtraOptions ticketExtraOptions;
    private final long maxQuantity;

    private boolean isPerTicket = false;

    public CancelTicketExtraOptionsAdapter(ArrayList<ExtraOptions.Options> extraOptions, Context context, long maxQuantity, int mainPositionSelected, boolean isPerTicket, View rootView, ExtraOptions ticketExtraOptions) {
        this.extraOptions = extraOptions;
        this.context = context;
        this.mainPositionSelected = mainPositionSelected;
        this.isPerTicket = isPerTicket;
        this.rootView = rootView;
        this.ticketExtraOptions = ticketExtraOptions;

        // Seeding from the existing temp quantities keeps the total correct when the adapter is
        // rebuilt after an earlier edit.
        for (int i = 0; i < extraOptions.size(); i++) {
            totalQuantitySelected += extraOptions.get(i).getTempQuantity();
        }

        this.maxQuantity = maxQuantity;
        ticketExtraOptions.getSingle();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancel_ticket_edit_extra_options, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvExtraOptionDescription.setText(extraOptions.get(position).getDescription());
        holder.extraOptionPrice.setText(LocaleUtil.
                getFormattedStringForCode(LocaleUtil.convertPriceFormats(extraOptions.get(position).getPrice())));
        // Shows the chosen count, while extraOptionQuantity beside it shows the available
        // quantity.
        holder.purchaseQuantity.setText(String.valueOf(extraOptions.get(position).getTempQuantity()));

        holder.extraOptionQuantity.setText(String.valueOf(extraOptions.get(position).getQuantity()));

        // Both branches set the enabled flag, alpha and background, so a recycled holder never
        // keeps the state of the row it showed before.
        if (extraOptions.get(position).getTempQuantity() == 0) {
            holder.subAmount.setEnabled(false);
            holder.subAmount.setImageResource(R.drawable.ic_remove);
            holder.subAmount.setAlpha(0.5f);
            holder.subAmount.setBackgroundResource(R.drawable.disable_button_left);
        } else {
            holder.subAmount.setEnabled(true);
            holder.subAmount.setImageResource(R.drawable.ic_remove);
            holder.subAmount.setAlpha(1f);
            holder.subAmount.setBackground(null);
        }

        // Plus is disabled exactly when temp equals quantity: quantity 2 with temp 2 disables it,
        // and temp 1 enables it.
        if (extraOptions.get(position).getTempQuantity() == extraOptions.get(position).getQuantity()) {
            holder.addAmount.setEnabled(false);
            holder.addAmount.setImageResource(R.drawable.ic_add_cross);
            holder.addAmount.setAlpha(0.5f);
            holder.addAmount.setBackgroundResource(R.drawable.disable_button_right);
        } else {
            holder.addAmount.setEnabled(true);
            holder.addAmount.setImageResource(R.drawable.ic_add_cross);
            holder.addAmount.setAlpha(1f);
            holder.addAmount.setBackground(null);
        }
    }


    @Override
    public int getItemCount() {
        return extraOptions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvExtraOptionDescription, extraOptionPrice, extraOptionQuantity;
        EditText purchaseQuantity;
        ImageButton subAmount, addAmount;

        public MyViewHolder(View view) {
            super(view);
            tvExtraOptionDescription = view.findViewById(R.id.tvExtraOptionDescription);
            extraOptionPrice = view.findViewById(R.id.extraOptionPrice);
            purchaseQuantity = view.findViewById(R.id.purchaseQuantity);
            subAmount = view.findViewById(R.id.subAmount);
            addAmount = view.findViewById(R.id.addAmount);
            extraOptionQuantity = view.findViewById(R.id.extraOptionQuantity);

            addAmount.setOnClickListener(this);
            subAmount.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.subAmount:
                    // Minus only acts when something is chosen, so the total and temp never drop
                    // below zero; all rows are refreshed afterwards.
                    long quantity = extraOptions.get(getAdapterPosition()).getTempQuantity();
                    if (quantity > 0) {
                        totalQuantitySelected--;
                        extraOptions.get(getAdapterPosition()).setTempQuantity(quantity - 1);
                        notifyItemRangeChanged(0, extraOptions.size());
                    }
                    break;
                case R.id.addAmount:
                    // When the maximum quantity has been reached, refresh all rows so the other extra options update too
                    if (extraOptions.get(getAdapterPosition()).getTempQuantity() == extraOptions.get(getAdapterPosition()).getQuantity()) {
                        notifyItemRangeChanged(0, extraOptions.size());
                        return;
                    }

                    // Temp and the group total each rise by one together, which keeps the total
                    // equal to the sum of temps.
                    quantity = extraOptions.get(getAdapterPosition()).getTempQuantity() + 1;
                    totalQuantitySelected++;
                    extraOptions.get(getAdapterPosition()).setTempQuantity(quantity);

                    // Reaching the limit refreshes every row, otherwise only this row is rebound.
                    // For quantity 3, going from temp 1 to 2 rebinds just this row, while going
                    // from 2 to 3 rebinds all rows.
                    if (extraOptions.get(getAdapterPosition()).getTempQuantity()
                            == extraOptions.get(getAdapterPosition()).getQuantity())
                        notifyItemRangeChanged(0, extraOptions.size());
                    else
                        notifyItemChanged(getAdapterPosition());
                    break;
            }
        }
    }
}
