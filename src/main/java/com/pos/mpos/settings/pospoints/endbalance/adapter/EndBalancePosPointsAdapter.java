/*
 * Top level of the end-of-shift report tree: one row per POS point, with its name and a nested
 * list of payment methods. Each bind builds an EndBalancePaymentDetailsListAdapter, which nests
 * categories, which in turn nest tickets. So the single list given here drives every level below
 * it.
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
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;

import java.util.ArrayList;

public class EndBalancePosPointsAdapter extends RecyclerView.Adapter<EndBalancePosPointsAdapter.MyViewHolder> {
    /**
     * This list is read directly on every bind and size call. The adapter has no setter, so
     * whoever owns the list must call a RecyclerView notify method after changing it.
     */
    private ArrayList<EndShiftModal.ShiftDetails> shiftDetails;
    private Context context;

    public EndBalancePosPointsAdapter(Context context, ArrayList<EndShiftModal.ShiftDetails> shiftDetails) {
        this.shiftDetails = shiftDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recipeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_pos_point, parent, false);

        return new MyViewHolder(recipeView);
    }

    @Override
    public void onBindViewHolder(@NonNull EndBalancePosPointsAdapter.MyViewHolder holder, int position) {
        EndShiftModal.ShiftDetails shiftDetail = shiftDetails.get(position);
        holder.tvPosPoint.setText(shiftDetail.getPosPointName());
        // Payment rows come from shiftDetail.getPaymentDetails(). A new adapter on each bind
        // replaces the one left on a recycled holder.
        EndBalancePaymentDetailsListAdapter paymentDetailsListAdapter = new EndBalancePaymentDetailsListAdapter(context, shiftDetail.getPaymentDetails());
        holder.rvPosPointList.setAdapter(paymentDetailsListAdapter);
    }

    @Override
    public int getItemCount() {
        return shiftDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPosPoint;
        public RecyclerView rvPosPointList;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPosPoint = itemView.findViewById(R.id.tvPosPoint);
            rvPosPointList = itemView.findViewById(R.id.rvPosPointList);
            // The layout manager is attached once, when the holder is built, using the outer
            // adapter's context.
            rvPosPointList.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
