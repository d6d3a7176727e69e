/*
 * Shows a numbered list of pass number strings, one per row, each with a redeem button that
 * appears only when the adapter is built with showRedeem true. Tapping redeem opens the
 * PrioScanner activity with that row's pass number as an extra and then finishes the hosting
 * screen. The context passed in must therefore be a BookingOverViewDetailActivity, or the casts in
 * the click handler throw ClassCastException.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;

import java.util.ArrayList;

public class ViewPassListingAdapter extends RecyclerView.Adapter<ViewPassListingAdapter.ViewHolder> {

    ArrayList<String> passesList;

    private Context context;
    private boolean showRedeem;

    public ViewPassListingAdapter(Context context, ArrayList<String> passesList,
                                  boolean showRedeem) {
        this.context = context;
        this.passesList = passesList;
        this.showRedeem = showRedeem;
    }

    @Override
    public ViewPassListingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_booking_overview_pass_number_list_item, parent, false);
        return new ViewPassListingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewPassListingAdapter.ViewHolder holder, int position) {
        // Evaluation runs left to right, so position + 1 is added as integers before string
        // joining starts: position 0 with pass "A1" reads "1. A1".
        holder.tvPasNumber.setText(position + 1 + ". " + passesList.get(position) + "");
        if (showRedeem) {
            holder.btnRedeem.setVisibility(View.VISIBLE);
            holder.btnRedeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Redeem", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context, PrioScanner.class);
                    // The TAG_PASS_NUMBER extra carries this row's pass string to the started
                    // scanner activity.
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, passesList.get(position));
                    ((BookingOverViewDetailActivity) context).startActivity(intent);
                    ((BookingOverViewDetailActivity) context).finish();
                }
            });
        } else {
            // GONE rather than INVISIBLE, so when redeeming is off the row keeps no empty space
            // for the button.
            holder.btnRedeem.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return passesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPasNumber;
        public Button btnRedeem;

        public ViewHolder(View view) {
            super(view);

            tvPasNumber = view.findViewById(R.id.tvPasNumber);
            btnRedeem = view.findViewById(R.id.btnRedeem);
        }
    }
}
