package com.pos.mpos.bookingoverview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

/**
 * Lists a city card's redeem entries: title and redeem time.
 */
public class ViewPassCityCardDialogListItemAdapter extends RecyclerView.Adapter<ViewPassCityCardDialogListItemAdapter.ViewHolder> {
    ArrayList<BookingOverviewDetailModel.OrderDetails.CityCards.Details> cityCardDetailList;
    private Context context;

    public ViewPassCityCardDialogListItemAdapter(Context context, ArrayList<BookingOverviewDetailModel.OrderDetails.CityCards.Details> cityCardDetailList) {
        this.context = context;
        this.cityCardDetailList = cityCardDetailList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_booking_overview_city_card_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tvTitle.setText(cityCardDetailList.get(position).getTitle());
        // Redeem time is given in GMT and shown converted to the distributor's local date format.
        holder.tvRedeemedTime.setText(LocaleUtil.convertGMTDateFormatToDistributorLocalFormat(cityCardDetailList.get(position).getRedeem_time()));
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return cityCardDetailList.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvRedeemedTime;


        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvRedeemedTime = itemView.findViewById(R.id.tvRedeemedTime);
        }
    }
}
