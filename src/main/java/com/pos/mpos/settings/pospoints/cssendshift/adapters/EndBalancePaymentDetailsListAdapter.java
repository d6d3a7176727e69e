/*
 * Top of a three-level nesting for the payment part of an end-shift report: each payment row shows
 * a method name and a total, then its categories, and each category lists its tickets. Every bind
 * here creates an EndBalancePayCategoriesListAdapter. That adapter creates an
 * EndBalanceTabTicketListAdapter for each category, which can add ticket-type and extra-option
 * lists below each ticket. The Context given here is passed down to each nested adapter for its
 * layout managers and string lookups.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.annotation.SuppressLint;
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
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class EndBalancePaymentDetailsListAdapter extends RecyclerView.Adapter<EndBalancePaymentDetailsListAdapter.MyViewHolder> {
    private ArrayList<EndShiftNewModal.PaymentDetailsModal> paymentDetailsModals;
    private Context context;

    public EndBalancePaymentDetailsListAdapter(Context context, ArrayList<EndShiftNewModal.PaymentDetailsModal> paymentDetailsModals) {
        this.paymentDetailsModals = paymentDetailsModals;
        this.context = context;
    }

    @NonNull
    @Override
    public EndBalancePaymentDetailsListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_report_payment_detail,
                parent, false);
        return new EndBalancePaymentDetailsListAdapter.MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EndShiftNewModal.PaymentDetailsModal modal = paymentDetailsModals.get(position);
        // The stored payment method value is turned into a display name by
        // OrderHandler.getPayMentName rather than shown raw.
        holder.tvPaymentType.setText(OrderHandler.getPayMentName(modal.getPaymentMethod()));
        // The amount goes through the same two-step pipeline as the other adapters:
        // convertPriceFormats first, then getFormattedStringForCode.
        holder.tvAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(modal.getTotalAmount())));
        // The adapter is built on every bind so a recycled holder never shows categories from
        // another payment method; the categories list is handed over as is.
        EndBalancePayCategoriesListAdapter endBalancePayCategoriesListAdapter = new EndBalancePayCategoriesListAdapter(context,
                modal.getCategories());
        holder.rvCategoriesList.setAdapter(endBalancePayCategoriesListAdapter);
    }

    @Override
    public int getItemCount() {
        return paymentDetailsModals.size();
    }

    /**
     * This is an inner class so that it can use the adapter's context when it sets up the nested
     * category list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPaymentType, tvAmount;
        public RecyclerView rvCategoriesList;

        public MyViewHolder(View view) {
            super(view);
            tvPaymentType = view.findViewById(R.id.tvPaymentType);
            tvAmount = view.findViewById(R.id.tvAmount);
            rvCategoriesList = view.findViewById(R.id.rvCategoriesList);

            // The layout manager is set once per holder; each bind only swaps in a new category
            // adapter.
            rvCategoriesList.setLayoutManager(new LinearLayoutManager(context));

        }
    }
}
