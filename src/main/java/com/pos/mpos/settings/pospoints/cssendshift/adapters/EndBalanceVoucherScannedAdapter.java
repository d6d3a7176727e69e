/*
 * Lists groups of scanned city cards for the end-shift report; each row shows a heading and a
 * nested list of that group's tickets. The heading is the group's category name, shown in the
 * tvScannedBy view. Each bind attaches a new EndBalanceTabTicketListAdapter over the group's
 * ticket details.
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

public class EndBalanceVoucherScannedAdapter extends RecyclerView.Adapter<EndBalanceVoucherScannedAdapter.MyViewHolder> {
    /**
     * The list is stored by reference; getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    private ArrayList<EndShiftNewModal.ScannedCityCardsDetail> shiftDetails;
    private Context context;

    public EndBalanceVoucherScannedAdapter(Context context, ArrayList<EndShiftNewModal.ScannedCityCardsDetail> shiftDetails) {
        this.shiftDetails = shiftDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public EndBalanceVoucherScannedAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_shift_voucher_scanned,
                parent, false);
        return new EndBalanceVoucherScannedAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EndShiftNewModal.ScannedCityCardsDetail modal = shiftDetails.get(position);

        // The heading text is the category name from the model, even though the view is named for
        // who scanned.
        holder.tvScannedBy.setText(modal.getCategoryName());

        // A new adapter on every bind replaces whatever tickets the recycled holder showed before.
        EndBalanceTabTicketListAdapter endBalanceTabTicketListAdapter = new EndBalanceTabTicketListAdapter(context,
                modal.getTicketDetails());
        holder.rvTicketList.setAdapter(endBalanceTabTicketListAdapter);
    }

    @Override
    public int getItemCount() {
        return shiftDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvScannedBy;
        public RecyclerView rvTicketList;

        public MyViewHolder(View view) {
            super(view);
            tvScannedBy = view.findViewById(R.id.tvScannedBy);
            rvTicketList = view.findViewById(R.id.rvTicketList);

            // The layout manager is set once per holder, when it is created; only the adapter
            // changes on each bind.
            rvTicketList.setLayoutManager(new LinearLayoutManager(context));

        }
    }
}
