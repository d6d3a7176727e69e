/*
 * Binds each PrioPass in a caller-supplied list to one row that shows its code, its age type and,
 * depending on that type, its age. The list is kept by reference, and rows read it by position
 * only when they are bound; nothing here changes it. Each ViewHolder looks up its three text views
 * once, and populateRow refills them on every bind.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;

import java.util.ArrayList;

public class AddToPassCompletedAdapter extends RecyclerView.Adapter<AddToPassCompletedAdapter.ViewHolder> {
    private final Context context;
    private final int PASS_TYPES = 2;
    /**
     * The constructor replaces this initializer with the caller's list, so the row count and row
     * contents come from whatever that list holds when the RecyclerView asks.
     */
    private ArrayList<PrioPass> prioPasses = new ArrayList<>();


    public AddToPassCompletedAdapter(Context context, ArrayList<PrioPass> prioPasses) {
        this.context = context;
        this.prioPasses = prioPasses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row gets layout params from it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_payment_single_added_to_pass, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is left to the holder, which fetches the pass at this position from the shared
        // list.
        holder.populateRow(position);
    }

    @Override
    public int getItemCount() {
        return prioPasses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView passCode;
        TextView passAgeType;
        TextView passAgeValue;


        public ViewHolder(View itemView) {
            super(itemView);

            // The views are found once per holder and reused each time the holder is rebound to
            // another pass.
            passCode = itemView.findViewById(R.id.passCode);
            passAgeType = itemView.findViewById(R.id.passAgeType);
            passAgeValue = itemView.findViewById(R.id.passAgeValue);
        }

        void populateRow(int position) {
            PrioPass prioPass = prioPasses.get(position);

            passCode.setText(prioPass.getCode());
            passAgeType.setText(prioPass.getAgeType());

            // An adult age type (full or short label, case ignored) hides the age field but keeps
            // its space; any other non-null type shows it with its age filled in.
            if (prioPass.getAgeType() != null) {
                // Both comparisons use localized string resources, so which age types count as
                // adult follows the device's language.
                if (prioPass.getAgeType().equalsIgnoreCase(context.getString(R.string.ticket_type_adult)) ||
                        prioPass.getAgeType().equalsIgnoreCase(context.getString(R.string.ticket_type_adult_short))) {
                    passAgeValue.setVisibility(View.INVISIBLE);
                } else {
                    passAgeValue.setText(prioPass.getAge());
                    passAgeValue.setVisibility(View.VISIBLE);
                }
            } else {
                // A pass with no age type still shows whatever age it carries.
                passAgeValue.setText(prioPass.getAge());
                passAgeValue.setVisibility(View.VISIBLE);
            }

        }
    }
}
