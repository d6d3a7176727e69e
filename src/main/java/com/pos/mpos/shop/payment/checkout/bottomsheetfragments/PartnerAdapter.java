/*
 * Shows supplier partners in a sectioned RecyclerView, as either a history of recent picks or up
 * to eight search matches. The filter turns the typed words into a regex over each partner's id
 * and name. publishResults refills the shared suggestions list and switches which section is
 * visible, and the sections bind rows from allPartners, history and suggestions. A row click adds
 * the partner to history, keeping at most four with the oldest dropped first. It then saves
 * history as JSON under "voucher_history" in the user's local preferences and passes the partner
 * to the callback. The constructor reloads that JSON, so history outlives a single adapter.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.settings.UserPref;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PartnerAdapter extends SectionedRecyclerViewAdapter implements Filterable {

    private static int amountOfMostRedeemedToShow = 4;
    /**
     * Cap on history entries: once history holds this many, onClick drops index 0 before adding.
     */
    private static int amountOfPreviousRedeemedToShow = 4;
    /**
     * SearchResultSection never reports more than this many rows, however many partners match.
     */
    private static int amountOfResultsToShow = 8;

    /**
     * Source list that performFiltering scans on every query; null entries in it are skipped.
     */
    private List<Distributor.SupplierPartners> allPartners;
    private PartnerCallback partnerCallback;

    private Section searchResultSection;
    private Section mostRedeemedSection;
    private Section historySection;

    /**
     * The capacity is only a sizing hint; the constructor replaces this list with the deserialized
     * one when saved history exists.
     */
    private ArrayList<Distributor.SupplierPartners> history = new ArrayList<>(amountOfPreviousRedeemedToShow);
    /**
     * Written only by publishResults and read only by SearchResultSection.
     */
    private List<Distributor.SupplierPartners> suggestions = new ArrayList<>();
    private Filter customFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Produces "name - id", for example "Sea Tours - 12".
            return String.format("%s - %s", ((Distributor.SupplierPartners) resultValue).getPartner_name(), ((Distributor.SupplierPartners) resultValue).getPartner_id());
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            /*
                Method to filter the suggestions based on what the user has typed...
                Every typed word has to match the start of a word in the partner id or name.
             */

            if (constraint != null) {
                List<Distributor.SupplierPartners> filteredPartners = new ArrayList<>();
                for (Distributor.SupplierPartners partner : allPartners) {
                    if (partner != null) {
                        // Splits on single whitespace characters, so a double space gives an empty
                        // word. An empty constraint, as sent by the constructor, gives one empty
                        // word whose lookahead needs only a word boundary, so any partner whose
                        // text has a word character matches.
                        String[] words = constraint.toString().split("\\s");
                        StringBuilder regex = new StringBuilder();

                        regex.append("(?is)^");
                        for (String word : words) {
                            // Each word becomes a lookahead, so every word must match in any
                            // order. Typing "sea tou" requires a word starting with "sea" and one
                            // starting with "tou": "12 Sea Tours" matches, but "Overseas" does
                            // not, since no word boundary comes before its "sea". Pattern.quote
                            // keeps characters such as "." literal, and (?i) ignores case.
                            regex.append("(?=.*\\b(query.*)\\b)".replace("query", Pattern.quote(word)));
                        }
                        regex.append(".*");

                        // Id and name are joined with a space, so a typed word can match the start
                        // of either.
                        String partnerNameAndId = String.format("%s %s", partner.getPartner_id(), partner.getPartner_name());
                        if (partnerNameAndId.matches(regex.toString())) {
                            filteredPartners.add(partner);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredPartners;
                filterResults.count = filteredPartners.size();
                return filterResults;
            }
            // A null constraint gives an empty result with count 0, which publishResults turns
            // into the history view.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Cleared first so matches from an earlier query never remain when the new one finds
            // nothing.
            suggestions.clear();

            // Three cases: matches show the search section; typed text with no matches still shows
            // it, but empty; a null constraint hides it and shows history.
            if (results.count > 0) {
                // The cast holds because performFiltering always stores an ArrayList here.
                suggestions.addAll((ArrayList<Distributor.SupplierPartners>) results.values);
                historySection.setVisible(false);
                searchResultSection.setVisible(true);
            } else {
                if (constraint != null) {
                    historySection.setVisible(false);
                    searchResultSection.setVisible(true);
                } else {
                    searchResultSection.setVisible(false);
                    historySection.setVisible(true);

                    if (!history.isEmpty()) {
                        notifySectionChangedToVisible(historySection);
                    }
                }

            }
            notifyDataSetChanged();
        }
    };

    public PartnerAdapter(List<Distributor.SupplierPartners> allPartners,
                          PartnerCallback partnerCallback) {
        super();
        this.allPartners = allPartners;
        this.partnerCallback = partnerCallback;

        // Get history from user prefs if there is a logged in user
        String previousHistory = "";
        // Each link is checked, because there may be no logged-in user or no local preferences.
        // With no stored value, getString returns null and previousHistory stays null or empty, so
        // loading is skipped.
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
            previousHistory = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getString("voucher_history", null);
        }
        if (previousHistory != null && !previousHistory.isEmpty()) {
            Type type = new TypeToken<ArrayList<Distributor.SupplierPartners>>() {
            }.getType();
            history = new Gson().fromJson(previousHistory, type);
        }

        historySection = new HistorySection();
        // The history section is registered only when saved history exists, while the search
        // section is always registered but starts hidden; both use their class simple name as the
        // key.
        if (!history.isEmpty()) {
            addSection(historySection.getClass().getSimpleName(), historySection);
        }

        searchResultSection = new SearchResultSection();
        searchResultSection.setVisible(false);
        addSection(searchResultSection.getClass().getSimpleName(), searchResultSection);

        // Android runs the filter on a worker thread, so section visibility is set later, when
        // publishResults runs.
        getFilter().filter("");
    }

    @Override
    public final Filter getFilter() {
        return customFilter;
    }

    public interface PartnerCallback {
        void onPartnerSelected(Distributor.SupplierPartners partner);
    }

    /**
     * Every section shares these factories, so each bind method can cast headers to
     * HeaderViewHolder and rows to PartnerViewHolder.
     */
    public abstract class VoucherSection extends StatelessSection {

        private VoucherSection(SectionParameters sectionParameters) {
            super(sectionParameters);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new PartnerViewHolder(view);
        }
    }

    public class MostSoldSection extends VoucherSection {

        public MostSoldSection() {
            super(new SectionParameters
                    .Builder(R.layout.partner_suggestion_item_most_sold)
                    .headerResourceId(R.layout.section_header)
                    .build());
        }

        @Override
        public int getContentItemsTotal() {
            // Reports a fixed four rows, bound by position from the start of allPartners, whatever
            // that list's size.
            return amountOfMostRedeemedToShow;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvTitle.setText(VenueApp.getAppContext().getString(R.string.voucher_section_most_sold));
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            PartnerViewHolder partnerViewHolder = (PartnerViewHolder) holder;
            partnerViewHolder.populateViews(allPartners.get(position));
        }
    }

    public class HistorySection extends VoucherSection {

        HistorySection() {
            super(new SectionParameters
                    .Builder(R.layout.partner_suggestion_item_history)
                    .headerResourceId(R.layout.section_header)
                    .build());
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvTitle.setText(VenueApp.getAppContext().getString(R.string.voucher_section_history));
        }

        @Override
        public int getContentItemsTotal() {
            return history.size();
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            PartnerViewHolder itemHolder = (PartnerViewHolder) holder;
            itemHolder.populateViews(history.get(position));
        }
    }

    public class SearchResultSection extends VoucherSection {

        SearchResultSection() {
            super(new SectionParameters
                    .Builder(R.layout.partner_suggestion_item)
                    .headerResourceId(R.layout.section_header)
                    .build()
            );
        }

        @Override
        public int getContentItemsTotal() {
            // Caps the row count, so twelve matches show only the first eight, in allPartners
            // order.
            return (suggestions.size() > amountOfResultsToShow) ? amountOfResultsToShow : suggestions.size();
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvTitle.setText(VenueApp.getAppContext().getString(R.string.history));
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            PartnerViewHolder itemHolder = (PartnerViewHolder) holder;
            itemHolder.populateViews(suggestions.get(position));
        }
    }

    public class PartnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set by populateViews and read by onClick; since holders are reused, it is always the
         * partner most recently bound to this row.
         */
        Distributor.SupplierPartners partner;
        View view;

        public PartnerViewHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
        }

        public void populateViews(Distributor.SupplierPartners partner) {
            this.partner = partner;

            TextView partnerSuggestion = view.findViewById(R.id.partner_suggestion);
            partnerSuggestion.setText(partner.getPartner_name());
        }

        @Override
        public void onClick(View v) {
            // A pick counts as already present when the name matches ignoring case and the ids
            // compare equal with ==; a repeat pick leaves history order unchanged.
            boolean alreadyPresent = false;
            for (int i = 0; i < history.size(); i++) {
                if (
                        history.get(i).getPartner_name().equalsIgnoreCase(partner.getPartner_name())
                                &&
                                history.get(i).getPartner_id() == partner.getPartner_id()
                ) {
                    alreadyPresent = true;
                    break;
                }
            }

            // If the selected voucher doesnt already exist in the history then add it
            if (!alreadyPresent) {
                // Pop the oldest at the front to made sure we dont go out of index
                if (history.size() > amountOfPreviousRedeemedToShow - 1) history.remove(0);
                // The newest entry goes last, so with the cap of four, [A,B,C,D] plus E gives
                // [B,C,D,E].
                history.add(partner);

                // Save it to SharedPrefs
                if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                    // Overwrites the whole list under the same key the constructor reads; apply()
                    // writes asynchronously.
                    UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).edit().putString("voucher_history", new Gson().toJson(history)).apply();
                }
            }

            // Fires on every click, whether or not history changed.
            partnerCallback.onPartnerSelected(partner);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            // The title view is looked up once here rather than on every bind.
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

}
