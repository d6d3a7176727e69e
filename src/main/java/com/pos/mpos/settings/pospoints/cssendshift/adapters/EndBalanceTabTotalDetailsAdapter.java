/*
 * Shows end-balance totals as label and amount rows built from EndBalanceModal items. The label is
 * built from string resources around the payment name in one of four forms, chosen by the refunded
 * flag, the discount flag and the refunded quantity. The amount always uses the shared locale
 * price formatting. When a row has both flags set, the refunded flag wins over the discount flag.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.modal.EndBalanceModal;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class EndBalanceTabTotalDetailsAdapter extends RecyclerView.Adapter<EndBalanceTabTotalDetailsAdapter.MyViewHolder> {
    private ArrayList<EndBalanceModal> endBalanceModals;
    private final Context context;

    /**
     * Like the pos-point totals adapter, this constructor takes the list first and the context
     * second.
     */
    public EndBalanceTabTotalDetailsAdapter(ArrayList<EndBalanceModal> endBalanceModals, Context context) {
        this.endBalanceModals = endBalanceModals;
        this.context = context;
    }

    @NonNull
    @Override
    public EndBalanceTabTotalDetailsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_end_balance_total_details,
                parent, false);
        return new EndBalanceTabTotalDetailsAdapter.MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Refunded rows are checked first, so a row flagged as both refunded and discount type
        // takes this branch.
        if (endBalanceModals.get(position).isRefunded()) {
            // A positive refunded quantity adds a count in parentheses. For example, quantity 2
            // gives totalPriceLabel, the payment name, canellation, then "(2 " plus the refunded
            // string and ")". A quantity of 0 or less takes the shorter form below.
            if (endBalanceModals.get(position).getRefundedQuantity() > 0) {
                holder.tvPaymentName.setText(context.getString(R.string.totalPriceLabel) + " "
                        + endBalanceModals.get(position).getPaymentName() + " " + context.getString(R.string.canellation)
                        + " (" + endBalanceModals.get(position).getRefundedQuantity() + " " + context.getString(R.string.refunded) + ")");
            } else {
                holder.tvPaymentName.setText(context.getString(R.string.totalPriceLabel) + " "
                        + endBalanceModals.get(position).getPaymentName() + " " + context.getString(R.string.canellation));
            }
        } else if (endBalanceModals.get(position).isDiscountType()) {
            // Discount rows show the payment name alone, without the totalPriceLabel prefix.
            holder.tvPaymentName.setText(endBalanceModals.get(position).getPaymentName());
        } else {
            // Plain rows show totalPriceLabel, a space and then the payment name.
            holder.tvPaymentName.setText(context.getString(R.string.totalPriceLabel) + " "
                    + endBalanceModals.get(position).getPaymentName());
        }
        // The amount is formatted the same way in every branch, so only the label varies.
        holder.tvPaymentValue.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(
                endBalanceModals.get(position).getAmount())));
    }

    @Override
    public int getItemCount() {
        return endBalanceModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPaymentName, tvPaymentValue;

        public MyViewHolder(View view) {
            super(view);
            tvPaymentName = view.findViewById(R.id.tvPaymentName);
            tvPaymentValue = view.findViewById(R.id.tvPaymentValue);

        }
    }
}
