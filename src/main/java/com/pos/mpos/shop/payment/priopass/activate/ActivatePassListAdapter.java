/*
 * Feeds a RecyclerView with one row per PassDetails entry from the list given at construction.
 * Each row is inflated from a shared pass layout, its pass block is shown, and it is filled with
 * the pass code, a type label chosen from the age text, and the age text itself.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

import java.util.ArrayList;

public class ActivatePassListAdapter extends RecyclerView.Adapter<ActivatePassListAdapter.ViewHolder> {
    int isPrioPass = 0;
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; attaching
        // it here as well would fail.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_payment_single_added_to_pass, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.populateRow(position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list, so the constructor needs a non-null list or this
        // size() call throws.
        return prioPasses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView passCode;
        TextView passAgeType;
        TextView passAgeValue;
        LinearLayout llPremium;
        LinearLayout llPass;

        public ViewHolder(View itemView) {
            super(itemView);
            llPass = itemView.findViewById(R.id.llPass);
            // The pass block is made visible once, when the holder is created; populateRow never
            // hides it, so recycled rows keep it shown.
            llPass.setVisibility(View.VISIBLE);
            passCode = itemView.findViewById(R.id.passCode);
            passAgeType = itemView.findViewById(R.id.passAgeType);
            passAgeValue = itemView.findViewById(R.id.passAgeValue);
        }
            void populateRow(int position) {
                CollectiveActivatePassData.PassDetails pass = prioPasses.get(position);
                passCode.setText(pass.getPass());
                // Example: an age equal to the ticketAge string ignoring case gets the ticketType
                // label, and any other value, including the default empty string, gets the child
                // label.
                if(pass.getAge().equalsIgnoreCase(context.getString(R.string.ticketAge))){
                    passAgeType.setText(VenueApp.getAppContext().getResources().getString(R.string.ticketType));
                }else{
                    passAgeType.setText(VenueApp.getAppContext().getResources().getString(R.string.ticket_type_child));
                }
                passAgeValue.setText(pass.getAge());
        }
    }

    /**
     * Used only to read the ticketAge string for the comparison, while the labels themselves come
     * from VenueApp's application context.
     */
    private final Context context;

    private ArrayList<CollectiveActivatePassData.PassDetails> prioPasses = new ArrayList<>();

    public ActivatePassListAdapter(Context context, ArrayList<CollectiveActivatePassData.PassDetails> prioPasses, int isPrioPass) {
        this.context = context;
        // Replaces the empty default with the caller's own list reference, so later changes the
        // caller makes to that list are what the adapter counts and shows.
        this.prioPasses = prioPasses;
        this.isPrioPass = isPrioPass;
    }
}
