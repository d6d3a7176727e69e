/*
 * Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp), which is not served: a
 * RecyclerView adapter that lays out its sections one after another, each as a header row and its
 * content rows, in the order they were added. Only the members the app calls are here.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /** View types per section: header and item. */
    private static final int TYPES_PER_SECTION = 2;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    /** Every section ever added gets a fixed slot, so its view types stay stable. */
    private final List<Section> typeSlots = new ArrayList<>();

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        if (!typeSlots.contains(section)) {
            typeSlots.add(section);
        }
    }

    public void removeSection(String tag) {
        sections.remove(tag);
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public Map<String, Section> getSectionsMap() {
        return sections;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /** The section the row at this adapter position belongs to. */
    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int size = section.getSectionItemsTotal();
            if (position >= start && position < start + size) {
                return section;
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Adapter position of the section's first row (its header, if it has one). */
    public int getSectionPosition(Section section) {
        int start = 0;
        for (Section s : sections.values()) {
            if (s == section) {
                return start;
            }
            start += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Section is not in the adapter");
    }

    /** Position of the row within its section's content (header excluded). */
    public int getPositionInSection(int position) {
        Section section = getSectionForPosition(position);
        return position - getSectionPosition(section) - (section.hasHeader() ? 1 : 0);
    }

    public void notifyItemChangedInSection(Section section, int positionInSection) {
        notifyItemChanged(getSectionPosition(section) + (section.hasHeader() ? 1 : 0) + positionInSection);
    }

    /** Tells the list that a section that was hidden now shows all its rows. */
    public void notifySectionChangedToVisible(Section section) {
        // A hidden or unadded section is ignored here without error; the library throws
        // IllegalStateException for a hidden one.
        if (section.isVisible() && sections.containsValue(section)) {
            notifyItemRangeInserted(getSectionPosition(section), section.getSectionItemsTotal());
        }
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getSectionForPosition(position);
        int slot = typeSlots.indexOf(section) * TYPES_PER_SECTION;
        boolean header = section.hasHeader() && position == getSectionPosition(section);
        return slot + (header ? TYPE_HEADER : TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = typeSlots.get(viewType / TYPES_PER_SECTION);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % TYPES_PER_SECTION == TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        if (section.hasHeader() && position == getSectionPosition(section)) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, getPositionInSection(position));
        }
    }
}
