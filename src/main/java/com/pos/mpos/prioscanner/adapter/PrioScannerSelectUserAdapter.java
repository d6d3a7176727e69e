/*
 * Lists supplier cashiers by email, each with a round badge showing the email's first letter on a
 * randomly tinted background. Tapping a row makes that cashier the current user's supplier cashier
 * in UserManager and sends the cashier's user id to the Firebase user database. In preference mode
 * (isFromPref) a tap only moves the single selected flag across the list and redraws, so the
 * indicator follows the choice. Otherwise a tap opens the PrioScanner screen and finishes the
 * hosting activity. The list passed in is kept by reference, so selection flags are written into
 * the caller's objects.
 */
package com.pos.mpos.prioscanner.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.activity.PrioScannerSelectUserActivity;
import com.pos.mpos.prioscanner.scanner.PrioScanner;

import java.util.List;
import java.util.Random;

public class PrioScannerSelectUserAdapter extends RecyclerView.Adapter<PrioScannerSelectUserAdapter.ViewHolder> {
    String email;
    String pswd;
    List<Distributor.SupplierCashiers> modal;
    Context mContext;
    private View rootView;
    private boolean isFromPref;
    /**
     * isFromPref decides two things: whether the row indicator reflects each item's selected flag,
     * and whether a tap stays on this screen or moves to the scanner.
     */
    public PrioScannerSelectUserAdapter(Context context, List<Distributor.SupplierCashiers> modal, View rootView, boolean isFromPref) {
        this.mContext = context;
        this.modal = modal;
        this.rootView = rootView;
        this.isFromPref = isFromPref;
    }
    @NonNull
    @Override
    public PrioScannerSelectUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_user, parent, false);
        return new PrioScannerSelectUserAdapter.ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull PrioScannerSelectUserAdapter.ViewHolder holder, int position) {
        holder.txtUserName.setText(modal.get(position).getEmail());
        // A new Random is drawn on every bind with alpha fixed at 255 and each channel 0–255, so a
        // row's badge colour changes whenever it is rebound, for example after
        // notifyDataSetChanged.
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.txtChar.setBackground(changeDrawableColor(mContext, mContext.getDrawable(R.drawable.shape_oval_primary), color));
        holder.txtChar.setText(modal.get(position).getEmail().toUpperCase().charAt(0)+"");

        // Outside preference mode the indicator is always hidden; inside it, the indicator mirrors
        // the item's selected flag.
        if (isFromPref) {
            if (modal.get(position).isSelected()) {
                holder.newCartItemIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.newCartItemIndicator.setVisibility(View.GONE);
            }
        }
        else {
            holder.newCartItemIndicator.setVisibility(View.GONE);
        }
    }
    /**
     * SRC_IN keeps the drawable's own alpha mask (the oval shape) and fills it with newColor; the
     * same Drawable instance is tinted and returned.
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
        View newCartItemIndicator;
        TextView txtUserName, txtChar;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtUserName = itemView.findViewById(R.id.txtUserName);
            txtChar = itemView.findViewById(R.id.txtChar);
            newCartItemIndicator = itemView.findViewById(R.id.newCartItemIndicator);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is being removed or a
            // layout is pending, so such taps are ignored.
            int position = getAdapterPosition();
            if (position >= 0) {
                if (isFromPref) {
                    // Every flag is cleared first so that only the tapped cashier stays selected,
                    // and notifyDataSetChanged rebinds all rows so the old indicator disappears.
                    for (int i = 0; i < modal.size(); i++) {
                        modal.get(i).setSelected(false);
                    }
                    modal.get(position).setSelected(true);
                    notifyDataSetChanged();
                    UserManager.getUser().setSupplierCashier(modal.get(position));
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateGenralSupplierInfo(UserManager.getUser().getUserID(), modal.get(position).getUser_id());
                } else {
                    // The same store and Firebase update as in preference mode, followed by
                    // navigation; the cast below requires the adapter's Context to be the
                    // PrioScannerSelectUserActivity itself.
                    UserManager.getUser().setSupplierCashier(modal.get(position));
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateGenralSupplierInfo(UserManager.getUser().getUserID(), modal.get(position).getUser_id());
                    Intent s = new Intent(mContext, PrioScanner.class);
                    mContext.startActivity(s);
                    ((PrioScannerSelectUserActivity) mContext).finish();
                }
            }
        }
    }
}
