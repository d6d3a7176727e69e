/*
 * Feeds a list of supplier partners to a spinner, showing each partner's name in an
 * item_custom_spinner row. The adapter keeps a reference to the list passed to its constructor, so
 * the count and rows follow that list.
 */
package com.pos.mpos.shop.payment.checkout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pos.mpos.R;
import com.pos.mpos.auth.model.Distributor;

import java.util.List;

public class PartnerSpinnerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    List<Distributor.SupplierPartners> supplierPartners;
    private Activity activity;

    public PartnerSpinnerAdapter(Activity activity, List<Distributor.SupplierPartners> supplierPartners) {
        this.activity = activity;
        this.supplierPartners = supplierPartners;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return supplierPartners.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item, not the partner, so callers look the partner up
        // in the list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; the incoming convertView is not reused.
        convertView = mInflater.inflate(R.layout.item_custom_spinner, parent, false);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvTitle.setText(supplierPartners.get(position).getPartner_name());


        return convertView;
    }
}
