package com.pos.mpos.shop.ticketlisting.shoppingcart.customview.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter.
 */
public interface WheelViewAdapter {

    /**
     * The number of items; indexes passed to the item methods are expected to lie below this.
     */
    int getItemsCount();

    /**
     * Returns the view for one index. The caller may pass a view to reuse as convertView.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * The view drawn in wheel positions that have no item.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered via {@link
     * #registerDataSetObserver(DataSetObserver)}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
