/*
 * Builds the totals section of the end-of-balance screen: one row per POS point, with its name and
 * a nested list of totals drawn by EndBalanceTabTotalDetailsAdapter. Each bind creates a new child
 * adapter from that point's own EndBalanceModal list. So the outer list given here decides every
 * row at both levels. Unlike the shift report adapters, this one takes the list first and the
 * Context second.
 */
package com.pos.mpos.settings.pospoints.endbalance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.modal.EndMultiplePosPointModal;

import java.util.ArrayList;

public class EndBalanceTabPosPointTotalDetailsAdapter extends RecyclerView.Adapter<EndBalanceTabPosPointTotalDetailsAdapter.MyViewHolder> {
    private ArrayList<EndMultiplePosPointModal> endBalanceModals;
    private final Context context;

    public EndBalanceTabPosPointTotalDetailsAdapter(ArrayList<EndMultiplePosPointModal> endBalanceModals, Context context) {
        this.endBalanceModals = endBalanceModals;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recipeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_end_pos_point_total, parent, false);

        return new MyViewHolder(recipeView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvPosPointName.setText(endBalanceModals.get(position).getPos_name());
        // A fresh child adapter on each bind stops a recycled row from showing the totals of the
        // previous POS point.
        EndBalanceTabTotalDetailsAdapter tabTotalDetailsAdapter = new EndBalanceTabTotalDetailsAdapter(endBalanceModals.get(position).getEndBalanceModals(), context);
        holder.rvPayment.setAdapter(tabTotalDetailsAdapter);
    }

    @Override
    public int getItemCount() {
        return endBalanceModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPosPointName;
        public RecyclerView rvPayment;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPosPointName = itemView.findViewById(R.id.tvPosPointName);
            rvPayment = itemView.findViewById(R.id.rvPayment);
            // The layout manager is set once per holder, so later binds only swap the adapter.
            rvPayment.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
