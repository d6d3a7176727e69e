/*
 * Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp), which is not served: one section
 * of a sectioned list, an optional header row followed by its content rows. A hidden section
 * takes no rows.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    private final SectionParameters parameters;
    private boolean visible = true;

    public Section(SectionParameters sectionParameters) {
        this.parameters = sectionParameters;
    }

    /** Number of content rows (without the header). */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Holder of the header row; sections with a header override it. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // A bare holder here; the library throws UnsupportedOperationException unless a section
        // with a header overrides this.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // a plain header shows its layout as inflated
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    public int getItemResourceId() {
        return parameters.itemResourceId;
    }

    public int getHeaderResourceId() {
        return parameters.headerResourceId == null ? 0 : parameters.headerResourceId;
    }

    /** Rows the section takes in the list: header plus content, none while hidden. */
    public int getSectionItemsTotal() {
        if (!visible) {
            return 0;
        }
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }
}
