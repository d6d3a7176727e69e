/*
 * Lists the payment total rows for one POS point on the end-of-balance screen, each with a
 * composed label and a formatted amount. EndBalanceTabPosPointTotalDetailsAdapter creates one of
 * these for each POS point. The label depends on the row's flags. Refunded rows get the total and
 * cancellation wording, with the refunded count in brackets when it is above zero. Discount rows
 * show the bare payment name, and all other rows get the total label in front.
 */
package com.pos.mpos.settings.pospoints.endbalance.adapter;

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

    public EndBalanceTabTotalDetailsAdapter(ArrayList<EndBalanceModal> endBalanceModals, Context context) {
        this.endBalanceModals = endBalanceModals;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recipeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_end_balance_total_details, parent, false);

        return new MyViewHolder(recipeView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // isRefunded is checked before isDiscountType, so a row with both flags gets the refund
        // label.
        if (endBalanceModals.get(position).isRefunded()) {
            if (endBalanceModals.get(position).getRefundedQuantity() > 0) {
                // With payment name Cash and 2 refunded, the text is the totalPriceLabel string,
                // "Cash", the canellation string, then "(2 " plus the refunded string and ")".
                // Each part is separated by a space.
                holder.tvPaymentName.setText(context.getString(R.string.totalPriceLabel) + " " + endBalanceModals.get(position).getPaymentName() + " " + context.getString(R.string.canellation) + " (" + endBalanceModals.get(position).getRefundedQuantity() + " " + context.getString(R.string.refunded) + ")");
            } else {
                // A refunded row with a quantity of 0 or less drops the bracketed count.
                holder.tvPaymentName.setText(context.getString(R.string.totalPriceLabel) + " " + endBalanceModals.get(position).getPaymentName() + " " + context.getString(R.string.canellation));
            }
        } else {
            if (endBalanceModals.get(position).isDiscountType()) {
                holder.tvPaymentName.setText(endBalanceModals.get(position).getPaymentName());
            } else {
                holder.tvPaymentName.setText(context.getString(R.string.totalPriceLabel) + " " + endBalanceModals.get(position).getPaymentName());
            }
        }

        // The amount is shown for every row type, regardless of which label branch ran.
        // convertPriceFormats runs before the string formatting.
        double total = LocaleUtil.convertPriceFormats(endBalanceModals.get(position).getAmount());
        holder.tvPaymentValue.setText(LocaleUtil.getFormattedStringForCode(total));
    }

    @Override
    public int getItemCount() {
        return endBalanceModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPaymentName, tvPaymentValue;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPaymentName = itemView.findViewById(R.id.tvPaymentName);
            tvPaymentValue = itemView.findViewById(R.id.tvPaymentValue);
        }
    }
}
