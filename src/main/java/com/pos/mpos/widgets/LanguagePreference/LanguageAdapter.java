/*
 * Adapter for a single-choice list of languages: each row shows the name, a coloured circle with
 * the name's first letter upper-cased, and an indicator that is visible only for a selected entry.
 * Tapping a row clears the flag on every entry, sets it on the tapped one and rebinds all rows.
 * The list the caller passed in, which getModal returns, therefore ends each tap with exactly one
 * selected entry.
 */
package com.pos.mpos.widgets.LanguagePreference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;

import java.util.List;
import java.util.Random;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    Context mContext;
    private final View rootView;


    public List<CashierLanguages> getModal() {
        return modal;
    }

    /**
     * The same list object the constructor received; selection flags are written into it directly,
     * and the owning preference reads them back through getModal.
     */
    List<CashierLanguages> modal;

    public LanguageAdapter(Context context, List<CashierLanguages> modals, View root) {
        this.mContext = context;
        this.modal = modals;
        this.rootView = root;
    }

    @NonNull
    @Override
    public LanguageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_user, parent, false);
        return new LanguageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageAdapter.ViewHolder holder, int position) {

        holder.txtUserName.setText(modal.get(position).getName());
        // A new random opaque colour is drawn on every bind, so a row's circle changes colour
        // whenever it is rebound, for example after each tap's notifyDataSetChanged.
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.txtChar.setBackground(changeDrawableColor(mContext, mContext.getDrawable(R.drawable.shape_oval_primary), color));
        holder.txtChar.setText("" + modal.get(position).getName().toUpperCase().charAt(0));
        if (modal.get(position).isSelected()) {
            holder.newCartItemIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.newCartItemIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Tints the given drawable in place with SRC_IN, so its shape keeps its alpha but every
     * painted pixel takes newColor.
     */
    public Drawable changeDrawableColor(Context context, Drawable icon, int newColor) {
        icon.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
        return icon;
    }

    @Override
    public int getItemCount() {
        return modal.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtUserName;
        TextView txtChar;
        View newCartItemIndicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtUserName = itemView.findViewById(R.id.txtUserName);
            txtChar = itemView.findViewById(R.id.txtChar);
            newCartItemIndicator = itemView.findViewById(R.id.newCartItemIndicator);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is negative when the row is no longer tied to a position, so such
            // taps are ignored.
            if (getAdapterPosition() >= 0) {

                for (int i = 0; i < modal.size(); i++) {
                    modal.get(i).setSelected(false);
                }
                modal.get(getAdapterPosition()).setSelected(true);
                // A full rebind is needed because the previously selected row, wherever it is,
                // must hide its indicator too.
                notifyDataSetChanged();


            }
        }
    }
}
