/*
 * Outer list of the shopping cart's extra options. It has one row per option group, and each row
 * holds its own vertical RecyclerView. Binding a row hands that group's options to a fresh
 * ShoppingCartExtraSubOptionsAdapter, which draws the individual option lines.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.extraoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

public class ShoppingCartExtraOptionsAdapter extends RecyclerView.Adapter<ShoppingCartExtraOptionsAdapter.MyViewHolder> {

    /**
     * Held by reference, so the row count follows this list's current size; a null list would fail
     * in getItemCount.
     */
    private ArrayList<Ticket.TicketExtraOptions> extraOptions;
    /**
     * Read by the non-static view holder when it builds each inner LayoutManager, and passed on to
     * every inner adapter.
     */
    private Context context;

    /**
     * Inner (non-static) class so its constructor can reach the adapter's context field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvExtraOptions;

        public MyViewHolder(View view) {
            super(view);
            rvExtraOptions = view.findViewById(R.id.rvExtraOptions);
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
            // Nested scrolling is turned off so the inner list does not scroll by itself inside
            // the outer list.
            rvExtraOptions.setNestedScrollingEnabled(false);
            rvExtraOptions.setHasFixedSize(true);

        }
    }

    public ShoppingCartExtraOptionsAdapter(ArrayList<Ticket.TicketExtraOptions> extraOptions, Context context) {
        this.extraOptions = extraOptions;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_cart_extra_options_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A new inner adapter is created on every bind, which replaces whatever adapter a recycled
        // holder carried for a different group.
        ShoppingCartExtraSubOptionsAdapter shoppingCartExtraSubOptionsAdapter = new ShoppingCartExtraSubOptionsAdapter(extraOptions.get(position).getOptions(), this.context);
        holder.rvExtraOptions.setAdapter(shoppingCartExtraSubOptionsAdapter);

    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }
}
