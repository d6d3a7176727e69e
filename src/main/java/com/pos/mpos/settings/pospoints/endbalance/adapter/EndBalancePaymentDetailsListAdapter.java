/*
 * Binds the payment methods of one POS point on the end-of-shift report. Each row shows the
 * payment name from OrderHandler, the net amount, and a nested list of categories drawn by
 * EndBalancePayCategoriesListAdapter. EndBalancePosPointsAdapter creates one of these for each POS
 * point row. Each bind here builds a new category adapter from that row's categories.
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
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class EndBalancePaymentDetailsListAdapter extends RecyclerView.Adapter<EndBalancePaymentDetailsListAdapter.MyViewHolder> {
    private ArrayList<EndShiftModal.ShiftDetails.PaymentDetailsModal> paymentDetailsModals;
    private Context context;

    public EndBalancePaymentDetailsListAdapter(Context context, ArrayList<EndShiftModal.ShiftDetails.PaymentDetailsModal> paymentDetailsModals) {
        this.paymentDetailsModals = paymentDetailsModals;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recipeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_payment_detail, parent, false);

        return new MyViewHolder(recipeView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EndShiftModal.ShiftDetails.PaymentDetailsModal modal = paymentDetailsModals.get(position);
        holder.tvPaymentType.setText(OrderHandler.getPayMentName(modal.getPaymentMethod()));
        // The net amount is the total minus the refunded amount, taken before formatting. For
        // example, a total of 100.0 with 20.0 refunded gives 80.0, which convertPriceFormats and
        // then getFormattedStringForCode turn into the shown text.
        double total = LocaleUtil.convertPriceFormats(modal.getTotalAmount() - modal.getRefundedAmount());
        holder.tvAmount.setText(String.valueOf(LocaleUtil.getFormattedStringForCode(total)));

        // A fresh child adapter on each bind means a recycled row never keeps the previous
        // payment's categories.
        EndBalancePayCategoriesListAdapter paymentDetailsListAdapter = new EndBalancePayCategoriesListAdapter(context, modal.getCategories());
        holder.rvCategoriesList.setAdapter(paymentDetailsListAdapter);
    }

    @Override
    public int getItemCount() {
        return paymentDetailsModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPaymentType, tvAmount;
        public RecyclerView rvCategoriesList;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPaymentType = itemView.findViewById(R.id.tvPaymentType);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            rvCategoriesList = itemView.findViewById(R.id.rvCategoriesList);
            // A vertical layout manager is set once per holder, before any adapter is attached in
            // onBindViewHolder.
            rvCategoriesList.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
