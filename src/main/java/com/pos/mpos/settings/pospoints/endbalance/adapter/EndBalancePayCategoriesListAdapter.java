/*
 * Binds the categories of one payment method on the end-of-shift report. Each row shows an
 * optional category name and a nested list of that category's tickets, drawn by
 * EndBalanceTabTicketListAdapter. EndBalancePaymentDetailsListAdapter creates one of these for
 * each payment row. Each bind here in turn creates a fresh ticket adapter, so the report is built
 * as a tree of nested RecyclerViews.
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

public class EndBalancePayCategoriesListAdapter extends RecyclerView.Adapter<EndBalancePayCategoriesListAdapter.MyViewHolder> {
    private ArrayList<EndShiftModal.ShiftDetails.PaymentDetailsModal.CategoryModal> categoryModals;
    /**
     * Kept to pass on to each child ticket adapter and to build the nested list's layout manager.
     */
    private Context context;

    public EndBalancePayCategoriesListAdapter(Context context, ArrayList<EndShiftModal.ShiftDetails.PaymentDetailsModal.CategoryModal> categoryModals) {
        this.categoryModals = categoryModals;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recipeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_payment_category, parent, false);

        return new MyViewHolder(recipeView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EndShiftModal.ShiftDetails.PaymentDetailsModal.CategoryModal categoryModal = categoryModals.get(position);
        // Category id 0 gets no header: the name view is removed with GONE, so the ticket list
        // moves up. Both branches set visibility because a recycled holder keeps whatever state
        // the last row left.
        if (categoryModal.getCategoryId() == 0) {
            holder.tvCategoryName.setVisibility(View.GONE);
        } else {
            holder.tvCategoryName.setVisibility(View.VISIBLE);
            holder.tvCategoryName.setText(categoryModal.getCategoryName());
        }
        // A new child adapter on each bind replaces whatever the recycled holder showed before.
        EndBalanceTabTicketListAdapter ticketListAdapter = new EndBalanceTabTicketListAdapter(context, categoryModal.getTicketDetails());
        holder.rvTicketList.setAdapter(ticketListAdapter);
    }

    @Override
    public int getItemCount() {
        return categoryModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategoryName;
        public RecyclerView rvTicketList;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            rvTicketList = itemView.findViewById(R.id.rvTicketList);
            // The layout manager is set once here, not on every bind, because it stays with the
            // holder across recycling. The inner class reads the outer adapter's context.
            rvTicketList.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
