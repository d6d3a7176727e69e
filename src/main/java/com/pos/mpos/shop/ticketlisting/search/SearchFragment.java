/*
 * Builds the result list for a ticket search. onCreate takes the query from the arguments, and
 * onCreateView wires the list to ResultAdapter and fills it once. refreshResults rebuilds the
 * results list from the ticket map and then notifies the adapter. ResultAdapter reads results by
 * index, so results may only change inside refreshResults, which notifies right after.
 * Ticket-manager events that can change a ticket, its details, its translated texts or the set of
 * loaded tickets all call refreshResults; slot, sub-cluster and category events change nothing
 * here.
 */
package com.pos.mpos.shop.ticketlisting.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketListingBaseFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Results of a search (argument "query") over every listed ticket of all categories: a ticket
 * matches when each word of the query starts a word of its title, short description or venue.
 * Tapping a result opens the ticket. The list follows ticket changes while it is shown.
 */
public class SearchFragment extends TicketListingBaseFragment {

    public static final String TAG = "SEARCH";
    /** filterByOptions' category id for "every category". */
    private static final long ALL_CATEGORIES = -2;

    /**
     * Starts as "" so an empty query builds the regex (?is)^.* in matches, and that accepts every
     * listed ticket.
     */
    private String query = "";
    private View coordinatorLayout;
    private RecyclerView rvSearchResults;
    private TextView tvNoSearchResults;
    /**
     * Final and shared with ResultAdapter; refreshResults clears and refills it in place, so the
     * adapter's reference stays valid.
     */
    private final ArrayList<Ticket> results = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking for null keeps query at "" when the argument is missing, since matches calls
        // replaceAll on the query and cannot take null.
        if (getArguments() != null && getArguments().getString("query") != null) {
            query = getArguments().getString("query");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the field inherited from the base fragment, so the base class can reach the
        // inflated layout.
        rootView = inflater.inflate(R.layout.shop_search_fragment, container, false);
        coordinatorLayout = rootView.findViewById(R.id.searchCoordinator);
        rvSearchResults = rootView.findViewById(R.id.rvSearchResults);
        tvNoSearchResults = rootView.findViewById(R.id.tvNoSearchResults);
        rvSearchResults.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter has to be set before refreshResults runs, because refreshResults calls
        // getAdapter().notifyDataSetChanged() without a null check.
        rvSearchResults.setAdapter(new ResultAdapter());
        refreshResults();
        return rootView;
    }

    @Override
    public View getCoordinatorLayout() {
        return coordinatorLayout;
    }

    public String getQuery() {
        return query;
    }

    /** Every query word has to start a word in the ticket's text, in any order, case ignored. */
    static boolean matches(Ticket ticket, String query) {
        // (?i) ignores case and (?s) lets . cross line breaks, so a title or description with
        // newlines still matches. ^ anchors the lookaheads at the start of the text.
        StringBuilder regex = new StringBuilder("(?is)^");
        // Plus signs are dropped from both query and text. Splitting on a single whitespace
        // character turns runs of spaces into empty words, which the next line skips.
        for (String word : query.replaceAll("\\+", "").split("\\s")) {
            if (!word.isEmpty()) {
                // Each word adds a lookahead that needs a word boundary followed by that word
                // somewhere in the text. For query "tow lon" against "London Tower", both
                // lookaheads succeed from position 0, in either order. Pattern.quote makes
                // characters such as "." or "(" in the query match literally.
                regex.append("(?=.*\\b(").append(Pattern.quote(word)).append(".*)\\b)");
            }
        }
        // String.matches needs the whole text consumed, so the lookaheads are followed by .* to
        // take it all.
        regex.append(".*");
        Ticket.Details details = ticket.getDetails();
        // The searched text is the translated title, the translated short description and the
        // venue name joined by spaces. Each translation falls back to the raw detail value.
        String text = String.format("%s %s %s",
                TranslationManager.getDefaultTicketKeyTranslation(ticket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, details.getTitle()),
                TranslationManager.getDefaultTicketKeyTranslation(ticket.getTicket_id(), TranslationManager.TranslationTicketKeys.SHORT_DESCRIPTION, String.valueOf(details.getShort_description())),
                details.getVenue_name());
        return text.replaceAll("\\+", "").matches(regex.toString());
    }

    private void refreshResults() {
        // Ticket events can arrive before onCreateView or after the fragment has left its
        // activity; without a view or activity there is nothing to refresh.
        if (rvSearchResults == null || getActivity() == null) {
            return;
        }
        results.clear();
        // Takes the tickets that filterByOptions returns for every category, in the order of the
        // map it returns, and keeps those whose text matches the query.
        for (Ticket ticket : filterByOptions(TicketManager.getTicketMap(), ALL_CATEGORIES).values()) {
            if (matches(ticket, query)) {
                results.add(ticket);
            }
        }
        rvSearchResults.getAdapter().notifyDataSetChanged();
        // The empty-state text shows only when no ticket matched.
        tvNoSearchResults.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTicketChanged(Ticket ticket) {
        refreshResults();
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {
        // The base class handles the details change first; the results are then rebuilt, since a
        // title or venue may now match differently.
        super.onTicketDetailsChanged(details);
        refreshResults();
    }

    @Override
    public void onAllTicketLoaded() {
        refreshResults();
    }

    @Override
    public void onTranslatedTicketDetails(String selectedLanguageCode, long id, long distributorTicketId, Ticket ticket) {
        // A translation changes the title and description text that matches searches, so the
        // results are rebuilt.
        refreshResults();
    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {
        // results show tickets only
    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDates, Long ticketId) {
        // results show no time slots
    }

    @Override
    public void onTranslatedCategory(String language, long categoryId, TicketCategory category) {
        // results show no categories
    }

    private class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_single_search_result, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // final so the click listener below opens the ticket bound here even after the holder
            // is reused.
            final Ticket ticket = results.get(position);
            // The title goes through the same translation lookup that matches uses, so the shown
            // text is the text that was searched.
            holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(ticket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle()));
            holder.tvVenueName.setText(ticket.getDetails().getVenue_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a SellTicketActivity host can open a ticket; under any other host a tap
                    // does nothing.
                    if (getActivity() instanceof SellTicketActivity) {
                        ((SellTicketActivity) getActivity()).openTicketDetail(ticket.getTicket_id());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTicketTitle;
            final TextView tvVenueName;

            ViewHolder(View itemView) {
                super(itemView);
                tvTicketTitle = itemView.findViewById(R.id.tvTicketTitle);
                tvVenueName = itemView.findViewById(R.id.tvVenueName);
            }
        }
    }
}
