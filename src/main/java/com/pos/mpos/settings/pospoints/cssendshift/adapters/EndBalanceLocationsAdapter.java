/*
 * Shows one row per location in an end-shift report, with the point name, the location's total
 * amount formatted for the locale, and a nested vertical list of that location's tickets. Each
 * bind builds a fresh EndBalanceTabTicketListAdapter over the row's ticket details, so a recycled
 * row always shows the tickets of its current position. The list passed in is stored by reference,
 * so later changes to it appear only once the adapter is notified.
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
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class EndBalanceLocationsAdapter extends RecyclerView.Adapter<EndBalanceLocationsAdapter.MyViewHolder> {
    private ArrayList<EndShiftNewModal.LocationDetail> locationDetails;
    private Context context;

    public EndBalanceLocationsAdapter(Context context, ArrayList<EndShiftNewModal.LocationDetail> locationDetails) {
        this.locationDetails = locationDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public EndBalanceLocationsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_shift_report_locations,
                parent, false);
        return new EndBalanceLocationsAdapter.MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The position comes from RecyclerView and lies in 0..getItemCount()-1, so the list must
        // not shrink without a matching notify.
        EndShiftNewModal.LocationDetail modal = locationDetails.get(position);
        holder.tvLocation.setText(modal.getPosPointName());
        // The raw amount is first converted by convertPriceFormats, and that result is then passed
        // through getFormattedStringForCode before display.
        holder.tvLocationTotalAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(modal.getTotalAmount())));
        // A new child adapter on every bind replaces the one the recycled holder carried, so
        // tickets from an earlier location never linger.
        EndBalanceTabTicketListAdapter endBalanceTabTicketListAdapter = new EndBalanceTabTicketListAdapter(context,
                modal.getTicketDetails());
        holder.rvTicketList.setAdapter(endBalanceTabTicketListAdapter);
    }

    @Override
    public int getItemCount() {
        return locationDetails.size();
    }

    /**
     * This is an inner, non-static class so that its constructor can reach the adapter's context
     * for the nested list's layout manager.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLocation,tvLocationTotalAmount;
        public RecyclerView rvTicketList;

        public MyViewHolder(View view) {
            super(view);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvLocationTotalAmount = view.findViewById(R.id.tvLocationTotalAmount);
            rvTicketList = view.findViewById(R.id.rvTicketList);

            // The layout manager is set once, when the holder is created, and the nested list
            // keeps it across rebinds; only the adapter changes per bind.
            rvTicketList.setLayoutManager(new LinearLayoutManager(context));

        }
    }
}
