package com.pos.mpos.shop.ticketlisting;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.LinkedHashMap;

/**
 * Generic RecyclerView adapter for LinkedHashMap
 */
public abstract class LinkedHashMapAdapter extends RecyclerView.Adapter<LinkedHashMapAdapter.ViewHolder> {
    protected Context context;

    /**
     * mKeys caches the map's keys in insertion order so a position maps to a key; every structural
     * change must refresh it through setAdapterItems or getItem reads stale keys.
     */
    private LinkedHashMap<?, ?> adapterItems;
    private Object[] mKeys;
    private int lastPosition = -1;



    protected LinkedHashMapAdapter(Context context, LinkedHashMap<?, ?> adapterItems) {
        this.context = context;
        setAdapterItems(adapterItems);
    }

    private void setAdapterItems(LinkedHashMap<?, ?> adapterItems) {
        this.adapterItems = adapterItems;
        // A null map throws here, even though getItemCount allows null.
        mKeys = adapterItems.keySet().toArray(new Object[this.adapterItems.size()]);
    }

    /**
     * Brute force notifying data set changed
     */
    public void notifyDataSetChanged(LinkedHashMap<?, ?> updatedItems) {
        // brute force update
        setAdapterItems(updatedItems);
        notifyDataSetChanged();
    }

    /**
     * Single items do not sort and are added to the end of the list
     */
    public void notifySingleItemChanged(Object item, Long key, boolean itemIsNew) {
        if (itemIsNew) {
            notifyDataAdded(item, key);
        } else {
            updateInMap(item, key);
            notifyDataSetChanged();
        }
    }

    public void notifyDataRemoved(String key) {
        // Key is a String while added keys are Long, so remove only matches maps keyed by String.
        adapterItems.remove(key);
        setAdapterItems(adapterItems);
        notifyDataSetChanged();
    }

    public void remove(int position, String key) {
        // mKeys is rebuilt here so positions after the removed one point to their current keys.
        adapterItems.remove(key);
        setAdapterItems(adapterItems);
        notifyItemRemoved(position);
    }

    private void notifyDataAdded(Object item, Long key) {
        ((LinkedHashMap<Long, Object>)adapterItems).put(key, item);
        setAdapterItems(adapterItems);
        // Inserted position is size - 1 because put on a new key appends in a LinkedHashMap; an
        // existing key would not move but is still announced as an insert.
        notifyItemInserted(adapterItems.size() - 1);
    }

    private void updateInMap(Object item, Long key) {
        ((LinkedHashMap<Long, Object>)adapterItems).put(key, item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.populateRow(getItem(position));
        }catch (IndexOutOfBoundsException e){
            FirebaseCrashlytics.getInstance().log("6Not loadedTicketDetails or Availabilities still loading");
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Return the object at the given position.
     */
    protected Object getItem(int position) {
        return adapterItems.get(mKeys[position]);
    }

    @Override
    public int getItemCount() {
        return adapterItems == null ? 0 : adapterItems.size();
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Populate the row in the onBindViewHolder method.
         * @param object The object associated with the row. In some cases this is a String key.
         */
        public abstract void populateRow(Object object);

        @Override
        public void onClick(View v) {

        }
    }
}
