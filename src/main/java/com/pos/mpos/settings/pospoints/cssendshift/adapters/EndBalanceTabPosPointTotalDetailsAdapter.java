/*
 * Flat list of title and amount pairs for end-shift totals, with one row per
 * EndShiftTotalDetailModal in list order. It has no nested lists and no branching: the title is
 * shown as given, and the amount goes through the same locale price formatting used by the sibling
 * adapters.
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
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftTotalDetailModal;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class EndBalanceTabPosPointTotalDetailsAdapter extends RecyclerView.Adapter<EndBalanceTabPosPointTotalDetailsAdapter.MyViewHolder> {
    private ArrayList<EndShiftTotalDetailModal> endBalanceModals;
    private final Context context;

    /**
     * Unlike most sibling adapters in this package, this constructor takes the list first and the
     * context second.
     */
    public EndBalanceTabPosPointTotalDetailsAdapter(ArrayList<EndShiftTotalDetailModal> endBalanceModals, Context context) {
        this.endBalanceModals = endBalanceModals;
        this.context = context;
    }

    @NonNull
    @Override
    public EndBalanceTabPosPointTotalDetailsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_end_shift_total_detail,
                parent, false);
        return new EndBalanceTabPosPointTotalDetailsAdapter.MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Rows are read by position at bind time, so the list must still hold that index when the
        // RecyclerView binds it.
        holder.tvTitle.setText(endBalanceModals.get(position).getTitle());
        // convertPriceFormats runs on the raw amount first, and getFormattedStringForCode then
        // formats that result for display.
        holder.tvAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(
                endBalanceModals.get(position).getAmount())));
    }

    @Override
    public int getItemCount() {
        return endBalanceModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvAmount;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvAmount = view.findViewById(R.id.tvAmount);

        }
    }
}
