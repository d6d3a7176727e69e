/*
 * Lists the extra-option groups of an order item, one row per group. Each row holds its own nested
 * vertical list, filled by OrderItemExtraSubOptionsAdapter with that group's options.
 */
package com.pos.mpos.shop.ordercompleted.extraoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

public class OrderItemExtraOptionsAdapter extends RecyclerView.Adapter<OrderItemExtraOptionsAdapter.MyViewHolder> {


    private ArrayList<Ticket.TicketExtraOptions> extraOptions;
    private Context context;

    public OrderItemExtraOptionsAdapter(ArrayList<Ticket.TicketExtraOptions> extraOptions, Context context) {
        this.extraOptions = extraOptions;
        this.context = context;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_cart_extra_options_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A new sub-adapter is created on every bind from the group at this position, so a
        // recycled row always shows that group's options.
        OrderItemExtraSubOptionsAdapter orderItemExtraSubOptionsAdapter = new OrderItemExtraSubOptionsAdapter(extraOptions.get(position).getOptions(), context);
        holder.rvExtraOptions.setAdapter(orderItemExtraSubOptionsAdapter);
    }

    @Override
    public int getItemCount() {
        return extraOptions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvExtraOptions;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            rvExtraOptions = itemView.findViewById(R.id.rvExtraOptions);
            // The nested list is set up once per holder. Nested scrolling is off, so the inner
            // list scrolls with its parent instead of on its own.
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
            rvExtraOptions.setNestedScrollingEnabled(false);
            rvExtraOptions.setHasFixedSize(true);
        }
    }
}
