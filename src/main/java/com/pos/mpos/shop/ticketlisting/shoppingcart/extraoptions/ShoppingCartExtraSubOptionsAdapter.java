/*
 * Rows for the individual extra options within one group. Each row shows the option's count, its
 * description and its formatted price. When a holder is built, it reads a static voucher-exception
 * flag once to decide whether the price label is shown. At bind time, rows whose count is zero are
 * hidden and collapsed.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.extraoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class ShoppingCartExtraSubOptionsAdapter extends RecyclerView.Adapter<ShoppingCartExtraSubOptionsAdapter.MyViewHolder> {

    private LinearLayout llPriceLabel;
    private ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout shoppingCartTicketType;
        /**
         * Saved before any bind changes it, so a row collapsed to 0x0 for a zero count can later
         * be given its inflated size back.
         */
        final ViewGroup.LayoutParams originalParams;
        final TextView purchaseQuantity;
        final TextView ticketType;
        final TextView ticketPrice;
        final LinearLayout llPriceLabel;

        public MyViewHolder(View view) {
            super(view);
            shoppingCartTicketType = (LinearLayout) view.findViewById(R.id.shoppingCartTicketType);
            originalParams = shoppingCartTicketType.getLayoutParams();
            purchaseQuantity = (TextView) view.findViewById(R.id.purchaseQuantity);
            ticketType = (TextView) view.findViewById(R.id.ticketType);
            ticketPrice = (TextView) view.findViewById(R.id.ticketPrice);
            llPriceLabel = (LinearLayout) view.findViewById(R.id.llPriceLabel);
            // The static flag is read only when a holder is created, so a later change to it
            // affects newly created holders only, not ones already being recycled.
            if (PrioScannerFragment.VoucherException.voucherException) {
                llPriceLabel.setVisibility(View.GONE);
            } else {
                llPriceLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    public ShoppingCartExtraSubOptionsAdapter(ArrayList<Ticket.TicketExtraOptions.ExtraOptions> extraOptions, Context context) {
        this.extraOptions = extraOptions;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_single_shoppingcart_sub_extra_options, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Shows the count as a plain number; for example, a count of 3 is shown as "3".
        holder.purchaseQuantity.setText(String.valueOf(extraOptions.get(position).getCount()));
        holder.ticketType.setText(extraOptions.get(position).getDescription());
        // The price goes through two LocaleUtil steps: first convertPriceFormats, then
        // getFormattedStringForCode on its result.
        holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(extraOptions.get(position).getPrice())));

        // Rows with a zero count are hidden and collapsed to zero size, so they take no space;
        // other rows get their visibility and size back.
        if (extraOptions.get(position).getCount() == 0) {
            holder.shoppingCartTicketType.setVisibility(View.INVISIBLE);
            holder.shoppingCartTicketType.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } else {
            holder.shoppingCartTicketType.setVisibility(View.VISIBLE);
            // Holders are recycled, so this branch is required. For example, a holder first bound
            // to a count-0 row is set to 0x0; if it is reused for a count-2 row, only this line
            // restores its size.
            holder.shoppingCartTicketType.setLayoutParams(holder.originalParams);
        }
    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }
}
