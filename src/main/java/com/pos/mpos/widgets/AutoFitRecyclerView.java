package com.pos.mpos.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * A grid that fits as many columns of the column width (android:columnWidth, or set in code) as
 * its width holds; section headers span the whole row.
 */
public class AutoFitRecyclerView extends RecyclerView {

    private GridLayoutManager manager;
    /**
     * -1 means no column width; calcSpanCount and onMeasure then leave the span count alone, so
     * the grid stays at one column.
     */
    private int columnWidth = -1;

    public AutoFitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {android.R.attr.columnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Falls back to -1 when the layout gives no android:columnWidth.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        setGridLayoutManager();
    }

    /**
     * Puts a grid layout manager of one column on the list; the columns follow from the width.
     */
    public void setGridLayoutManager() {
        // A new manager has the default span size lookup, so setCustomSpanSize has to be called
        // again after this.
        manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager);
    }

    public void setColumnWidth(int columnWidth) {
        // This does not recount the columns; the new width counts from the next measure or
        // calcSpanCount call.
        this.columnWidth = columnWidth;
    }

    /**
     * Sets the number of columns from the width and the column width (at least one).
     */
    public void calcSpanCount() {
        if (columnWidth > 0 && manager != null) {
            // Before the first measure the width is 0, so the screen width is used instead.
            // Example: 1080 px screen and 300 px columns give 3 columns.
            int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getResources().getDisplayMetrics().widthPixels;
            // Integer division drops the leftover width; the floor of 1 keeps a column when the
            // view is narrower than one column.
            int spanCount = Math.max(1, width / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }

    /**
     * Section headers of a sectioned list take the whole row, items one column.
     */
    public void setCustomSpanSize() {
        if (manager == null) {
            return;
        }
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is read on every call, so swapping adapters works; any other adapter
                // gives every item one column.
                if (getAdapter() instanceof SectionedRecyclerViewAdapter) {
                    SectionedRecyclerViewAdapter adapter = (SectionedRecyclerViewAdapter) getAdapter();
                    Section section = adapter.getSectionForPosition(position);
                    // The header sits at the section's first position. Reading the span count here
                    // keeps it full width after a recount.
                    if (section.hasHeader() && adapter.getSectionPosition(section) == position) {
                        return manager.getSpanCount();
                    }
                }
                return 1;
            }
        });
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0 && manager != null) {
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            // Set only when the measured width gives a different count.
            if (spanCount != manager.getSpanCount()) {
                manager.setSpanCount(spanCount);
            }
        }
    }
}
