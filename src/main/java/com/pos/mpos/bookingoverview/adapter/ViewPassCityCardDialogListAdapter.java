/*
 * Lists city cards in a dialog, numbering each card from 1, and for cashiers whose user role is 2
 * shows a nested list of that card's redeem details, or a not-used text when it has none. Each row
 * owns a vertical inner RecyclerView whose layout manager is set once in the holder, while its
 * adapter is replaced on every bind; for other users the redeem area is hidden and the inner
 * adapter cleared.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;

import java.util.ArrayList;

public class ViewPassCityCardDialogListAdapter extends RecyclerView.Adapter<ViewPassCityCardDialogListAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference; one row per card.
     */
    ArrayList<BookingOverviewDetailModel.OrderDetails.CityCards> cityCardsArrayList;
    /**
     * Keeps only the most recently created inner adapter; each bound row holds its own through
     * setAdapter.
     */
    private ViewPassCityCardDialogListItemAdapter viewPassCityCardDialogListItemAdapter;

    public ViewPassCityCardDialogListAdapter(Context context,
                                             ArrayList<BookingOverviewDetailModel.OrderDetails.CityCards> cityCardsArrayList) {
        this.context = context;
        this.cityCardsArrayList = cityCardsArrayList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_booking_overview_city_card_detail_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Numbering is 1-based: position 0 with card number X shows "1. X".
        holder.tvPasNumbers.setText((position + 1) + ". " + cityCardsArrayList.get(position).getCity_card_no());

        // Redeem details are shown only for cashiers with user role 2
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2) {

            // Null or empty details count as not used, so the not-used text shows and the redeem
            // area is hidden.
            if (cityCardsArrayList.get(position).getDetails() != null && cityCardsArrayList.get(position).getDetails().size() > 0) {
                holder.tvNotUsedYet.setVisibility(View.GONE);
                holder.llRedeem.setVisibility(View.VISIBLE);
                viewPassCityCardDialogListItemAdapter = new ViewPassCityCardDialogListItemAdapter(context, cityCardsArrayList.get(position).getDetails());
                holder.rvCityCardPassListing.setAdapter(viewPassCityCardDialogListItemAdapter);
            } else {
                holder.tvNotUsedYet.setVisibility(View.VISIBLE);
                holder.llRedeem.setVisibility(View.GONE);
            }
        } else {
            holder.tvNotUsedYet.setVisibility(View.GONE);
            // Clearing the adapter drops a redeem list left on a recycled row by an earlier bind.
            holder.rvCityCardPassListing.setAdapter(null);
            holder.llRedeem.setVisibility(View.GONE);
        }
    }


    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return cityCardsArrayList.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llRedeem;
        public TextView tvPasNumbers;
        public TextView tvNotUsedYet;
        public RecyclerView rvCityCardPassListing;
        public LinearLayoutManager linearLayoutManager;


        public ViewHolder(View itemView) {
            super(itemView);
            llRedeem = itemView.findViewById(R.id.llRedeem);
            tvPasNumbers = itemView.findViewById(R.id.tvPasNumbers);
            tvNotUsedYet = itemView.findViewById(R.id.tvNotUsedYet);
            rvCityCardPassListing = itemView.findViewById(R.id.rvCityCardPassListing);

            // Uses the outer adapter's context, which is why ViewHolder is a non-static inner
            // class.
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvCityCardPassListing.setLayoutManager(linearLayoutManager);

        }
    }
}
