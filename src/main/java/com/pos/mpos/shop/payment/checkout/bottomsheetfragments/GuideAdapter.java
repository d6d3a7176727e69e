/*
 * Supplies autocomplete suggestions from the distributor's guides, matching the typed words
 * against each guide's code and name. On each query, the filter scans the logged-in user's guide
 * list. publishResults then replaces the adapter's backing list and notifies the view. getView and
 * convertResultToString both render a guide as "name - code".
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GuideAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Holds the current filter results. publishResults replaces them on each query, and getCount,
     * getItem and getView read them.
     */
    private List<Distributor.Guide> suggestions;

    public GuideAdapter(Context context){
        this.context = context;
        this.suggestions = new ArrayList<Distributor.Guide>();
    }

    /**
     * Builds a regex in which each whitespace-separated word must start at a word boundary
     * somewhere in the text, in any order, ignoring case. Each word is quoted so regex characters
     * in it match literally. Example: "jo sm" gives two lookaheads, so it matches "G7 John Smith"
     * but not "G7 John Brown".
     */
    public String getFullTextRegex(CharSequence text) {
        String query = text.toString();
        String[] words = query.split("\\s");
        StringBuilder patternBuilder = new StringBuilder();
        patternBuilder.append("(?is)^");

        // Every word must start a word somewhere in the text
        String predicate = "(?=.*\\b(query.*)\\b)";
        for (String word : words) {
            patternBuilder.append(predicate.replace("query", Pattern.quote(word)));
        }
        patternBuilder.append(".*");
        return patternBuilder.toString();
    }
    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Distributor.Guide getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different guide after every
        // refilter.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.guide_suggestion_item, parent, false);
        }

        Distributor.Guide guide = suggestions.get(position);
        if(guide != null) {
            TextView guideTextView = (TextView) view.findViewById(R.id.guide_suggestion);
            if(guideTextView != null) {
                guideTextView.setText(String.format("%s - %s", guide.getName(), guide.getCode()));
            }
        }
        return view;
    }

    @Override
    public final Filter getFilter() {
        return customFilter;
    }

    private Filter customFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            Distributor.Guide guide = (Distributor.Guide) resultValue;
            // Uses the same "name - code" form as the row label in getView.
            return String.format("%s - %s", guide.getName(), guide.getCode());
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching runs against "code name", while rows show name before code. Word order does
            // not matter because the lookaheads are unordered. A null constraint returns empty
            // results with count 0, which clears the list.
            if (constraint != null) {
                List<Distributor.Guide> items = new ArrayList<Distributor.Guide>();
                for(Distributor.Guide guide : UserManager.getUser().getDistributorData().getGuides()) {
                    if(guide != null) {
                        if(String.format("%s %s", guide.getCode(), guide.getName()).matches(getFullTextRegex(constraint))) {
                            items.add(guide);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = items;
                filterResults.count = items.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // The list is cleared before any results are added, so a query with no matches leaves
            // no old suggestions behind.
            suggestions.clear();
            if (results.count > 0) {
                suggestions.addAll((ArrayList<Distributor.Guide>) results.values);
            }
            notifyDataSetChanged();
        }
    };
}
