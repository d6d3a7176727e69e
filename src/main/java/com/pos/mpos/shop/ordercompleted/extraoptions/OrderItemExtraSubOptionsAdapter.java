/*
 * Shows the options inside one extra-option group as rows of count, description and total price.
 * Rows with a count of zero are hidden and collapsed to no size. Each holder keeps the row's
 * original layout parameters, so a recycled row that was collapsed can be shown again at its
 * normal size.
 */
package com.pos.mpos.shop.ordercompleted.extraoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class OrderItemExtraSubOptionsAdapter extends RecyclerView.Adapter<OrderItemExtraSubOptionsAdapter.MyViewHolder> {


    private ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions;
    private Context context;

    public OrderItemExtraSubOptionsAdapter(ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions, Context context) {
        this.extraOptions = extraOptions;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_single_shoppingcart_sub_extra_options, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.purchaseQuantity.setText(String.valueOf(extraOptions.get(position).getCount()));
        holder.ticketType.setText(extraOptions.get(position).getDescription());
        // The price shown is the count times the unit price, for example a count of 2 at price 3
        // gives 6, which is then converted and formatted.
        holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(extraOptions.get(position).getCount() * extraOptions.get(position).getPrice())));
        // A zero count makes the row invisible and shrinks it to 0x0, so it takes up no space in
        // the list.
        if (extraOptions.get(position).getCount() == 0) {
            holder.shoppingCartTicketType.setVisibility(View.INVISIBLE);
            //Set the params to 0,0 to eliminate the extra padding of the view from initialization
            holder.shoppingCartTicketType.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } else {
            holder.shoppingCartTicketType.setVisibility(View.VISIBLE);
            // Recycled holders may still carry the 0x0 parameters from a zero-count row, so every
            // bind with a nonzero count restores the saved ones.
            holder.shoppingCartTicketType.setLayoutParams(holder.originalParams);
        }
    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView purchaseQuantity, ticketType, ticketPrice;
        final LinearLayout shoppingCartTicketType;
        final ViewGroup.LayoutParams originalParams;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            shoppingCartTicketType = (LinearLayout) itemView.findViewById(R.id.shoppingCartTicketType);
            // The layout parameters are saved before any bind replaces them; they are what
            // restores a collapsed row.
            originalParams = shoppingCartTicketType.getLayoutParams();
            purchaseQuantity = (TextView) itemView.findViewById(R.id.purchaseQuantity);
            ticketType = (TextView) itemView.findViewById(R.id.ticketType);
            ticketPrice = (TextView) itemView.findViewById(R.id.ticketPrice);

        }
    }
}
