/*
 * Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp), which is not served: a section
 * without loading/failed/empty states, i.e. always showing its content.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters sectionParameters) {
        super(sectionParameters);
    }
}
