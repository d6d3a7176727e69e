/*
 * Backs a spinner of discount labels, drawing the closed spinner and its drop-down rows the same
 * way through bindRow. bindRow reuses the given row or inflates one, writes the label text, and
 * decides the icon. The first position never gets an icon; later rows get the percent icon for
 * type 1 and the currency icon for any other type.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pos.mpos.R;
import com.pos.mpos.auth.model.Distributor;

import java.util.List;

/**
 * Spinner adapter of the distributor's discount labels. Each row is a LinearLayout holding the
 * label text (child 0) and the icon of the discount kind (child 1: percent for type 1, currency for
 * type 2).
 */
public class CashierDiscountLabelAdapter extends ArrayAdapter<Distributor.DistributorSettings.LabelDiscount> {

    private final LayoutInflater inflater;

    public CashierDiscountLabelAdapter(Context context, List<Distributor.DistributorSettings.LabelDiscount> labelDiscounts) {
        super(context, R.layout.item_cashier_discount_label, labelDiscounts);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise it inflates a new row without
        // attaching it, because the spinner attaches it.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_cashier_discount_label, parent, false);
        Distributor.DistributorSettings.LabelDiscount labelDiscount = getItem(position);
        TextView tvLabel = view.findViewById(R.id.tvDiscountLabel);
        ImageView ivType = view.findViewById(R.id.ivDiscountLabelType);
        // A null item shows an empty label rather than failing.
        tvLabel.setText(labelDiscount != null ? labelDiscount.getLabel() : "");
        // Position 0 and null items hide the icon; every other row sets visibility explicitly,
        // because recycled rows may have had it hidden.
        if (labelDiscount == null || position == 0) {
            ivType.setVisibility(View.GONE);
        } else {
            ivType.setVisibility(View.VISIBLE);
            ivType.setImageResource(labelDiscount.getType() == 1
                    ? R.drawable.ic_percentage_symbol_black_54_24dp
                    : R.drawable.ic_euro_symbol_black_54_24dp);
        }
        return view;
    }
}
