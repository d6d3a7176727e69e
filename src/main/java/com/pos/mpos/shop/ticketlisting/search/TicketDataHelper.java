/*
 * Builds an in-memory list of lower-cased ticket titles from a ticket map and searches it. Loading
 * a map replaces one static list that getHistory and findSuggestions both read, so a helper must
 * be constructed before any search runs. getHistory flags entries as history in place.
 * findSuggestions clears those flags, matches every entry against the query words on an Android
 * Filter worker thread, and hands the matches to the listener when results are published.
 */
package com.pos.mpos.shop.ticketlisting.search;

import android.content.Context;
import android.widget.Filter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TicketDataHelper {

    /**
     * Null until a helper is built. Each load swaps in a new list, so searches see only the most
     * recent map.
     */
    static List<TicketSuggestion> sTicketSuggestions;


    public TicketDataHelper(Map<Long, Ticket> listOfTickets) {
        setsTicketSuggestions(listOfTickets);
    }

    /**
     * Flags the first count suggestions as history on the shared objects and returns them in list
     * order. The size is checked only after an add, so a count of zero or less never matches and
     * the whole list comes back. An unset list gives an empty result.
     */
    public static List<TicketSuggestion> getHistory(Context context, int count) {

        List<TicketSuggestion> suggestionList = new ArrayList<>();
        if(sTicketSuggestions != null) {
            for (int i = 0; i < sTicketSuggestions.size(); ++i) {

                TicketSuggestion ticketSuggestion = sTicketSuggestions.get(i);
                ticketSuggestion.setIsHistory(true);
                suggestionList.add(ticketSuggestion);

                if (suggestionList.size() == count) {
                    break;
                }
            }
        }
        return suggestionList;
    }

    private static void resetSuggestionsHistory() {
        for (TicketSuggestion ticketSuggestion: sTicketSuggestions) {
            ticketSuggestion.setIsHistory(false);
        }
    }

    public static void findSuggestions(Context context, CharSequence query, final int limit, final long simulatedDelay,
                                       final OnFindSuggestionsListener listener) {
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                try {
                    Thread.sleep(simulatedDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                resetSuggestionsHistory();
                List<TicketSuggestion> suggestionList = new ArrayList<>();
                // A null or empty query yields an empty list, not every suggestion.
                if (!(constraint == null || constraint.length() == 0)) {
                    for (final TicketSuggestion ticketSuggestion : sTicketSuggestions) {
                        String[] items = constraint.toString().split("\\s");

                        // every word of the query has to start a word somewhere in the body
                        StringBuilder regex = new StringBuilder();
                        regex.append("(?is)^");

                        // For "city tour" the regex gets one lookahead per word, each needing a
                        // word boundary before it. "tour of the city" matches in any word order,
                        // but "citytour" fails because no boundary comes before "tour".
                        // Pattern.quote keeps characters such as '.' or '+' in the query literal.
                        for (String item : items)
                            regex.append("(?=.*\\b(query.*)\\b)"
                                    .replace("query", Pattern.quote(item)));
                        regex.append(".*");

                        if (ticketSuggestion.getBody().matches(regex.toString())){
                            suggestionList.add(ticketSuggestion);
                            // A limit of -1 means no cap. A limit of 0 acts the same way, because
                            // the size is at least 1 when it is checked.
                            if (limit != -1 && suggestionList.size() == limit) {
                                break;
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();
                Collections.sort(suggestionList, new Comparator<TicketSuggestion>() {
                    @Override
                    public int compare(TicketSuggestion lhs, TicketSuggestion rhs) {
                        return lhs.getIsHistory() ? -1 : 0;
                    }
                });
                results.values = suggestionList;
                results.count = suggestionList.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null) {
                    listener.onResults((List<TicketSuggestion>) results.values);
                }
            }
        };
        filter.filter(query);
    }

    public void setsTicketSuggestions(Map<Long, Ticket> listOfTickets) {
        sTicketSuggestions = new ArrayList<>();
        for (Map.Entry<Long, Ticket> entry : listOfTickets.entrySet()) {

            Ticket item = entry.getValue();


            // Only tickets that have details and the list flag become suggestions. Their text
            // comes from TranslationManager with the ticket title key and the details title.
            if(item.getDetails() != null && item.isList()) {
                FirebaseCrashlytics.getInstance().log("6"+String.format("%d",item.getDetails().getTicket_id()));
                sTicketSuggestions.add(new TicketSuggestion(TranslationManager.getDefaultTicketKeyTranslation(item.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, item.getDetails().getTitle())));
            }

        }
    }

    public interface OnFindSuggestionsListener {
        void onResults(List<TicketSuggestion> results);
    }
}
