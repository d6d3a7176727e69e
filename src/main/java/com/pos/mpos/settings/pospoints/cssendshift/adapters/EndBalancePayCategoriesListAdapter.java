/*
 * Lists the payment categories under one payment method of an end-shift report, each with an
 * optional heading and a nested vertical list of its tickets. EndBalancePaymentDetailsListAdapter
 * creates it for each payment row, and on every bind it creates an EndBalanceTabTicketListAdapter
 * for the category's tickets.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;

import java.util.ArrayList;

public class EndBalancePayCategoriesListAdapter extends RecyclerView.Adapter<EndBalancePayCategoriesListAdapter.MyViewHolder> {
    private ArrayList<EndShiftNewModal.PaymentDetailsModal.CategoryModal> categoryModals;
    private Context context;

    public EndBalancePayCategoriesListAdapter(Context context, ArrayList<EndShiftNewModal.PaymentDetailsModal.CategoryModal> categoryModals) {
        this.categoryModals = categoryModals;
        this.context = context;
    }

    @NonNull
    @Override
    public EndBalancePayCategoriesListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_report_payment_category,
                parent, false);
        return new EndBalancePayCategoriesListAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EndShiftNewModal.PaymentDetailsModal.CategoryModal modal = categoryModals.get(position);
        // A category id of 0 hides the heading with GONE, so it takes no space. For example, id 0
        // shows only the tickets, while id 5 shows its name above them.
        if (modal.getCategoryId() == 0) {
            holder.tvCategoryName.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE on purpose, because a recycled holder may have
            // been hidden by an earlier row with id 0.
            holder.tvCategoryName.setVisibility(View.VISIBLE);
            holder.tvCategoryName.setText(modal.getCategoryName());
        }
        // A fresh ticket adapter on every bind replaces the one the previous category left in this
        // holder.
        EndBalanceTabTicketListAdapter endBalanceTabTicketListAdapter = new EndBalanceTabTicketListAdapter(context,
                modal.getTicketDetails());
        holder.rvTicketList.setAdapter(endBalanceTabTicketListAdapter);
    }

    @Override
    public int getItemCount() {
        return categoryModals.size();
    }

    /**
     * This is an inner class so that it can use the adapter's context when it sets up the nested
     * ticket list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategoryName;
        public RecyclerView rvTicketList;

        public MyViewHolder(View view) {
            super(view);
            tvCategoryName = view.findViewById(R.id.tvCategoryName);
            rvTicketList = view.findViewById(R.id.rvTicketList);

            // The layout manager is set once per holder; each bind only swaps the adapter.
            rvTicketList.setLayoutManager(new LinearLayoutManager(context));

        }
    }
}
