package com.pos.mpos.database.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.appindexing.Indexable;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;

public final class MyFireBaseAppIndexingService extends IntentService {

    public MyFireBaseAppIndexingService() {
        super("AppIndexingService");
    }

    /**
     * Indexes an individual ticket, and registers it with Google App indexes.
     *
     * @param details     {@link Ticket.Details} object
     */
    public static void indexTicket(final Ticket.Details details) {
        // Builds the dynamic link and the index entry in one call; fails if there is no logged-in
        // user, since the link path needs the distributor ID.
        Indexable entry = createIndexable(details);
        VenueApp.getFirebaseAppIndex().update(entry);
    }

    /**
     * Creates a URI that, when visited, automatically redirects the user to a page in the
     * mobile app if the app is installed, or an equivalent website if not.
     *
     * @param href The destination on the website.
     */
    private static Uri getDynamicLink(final String href) {
        FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
        DynamicLink.AndroidParameters androidParameters = new DynamicLink.AndroidParameters.Builder().build();

        return firebaseDynamicLinks.createDynamicLink()
                .setLink(Uri.parse(href))
                .setDynamicLinkDomain("links.app.example")
                .setAndroidParameters(androidParameters)
                .buildDynamicLink()
                .getUri();
    }

    /**
     * Creates a {@link Indexable} object to be registered with Google app index
     *
     * @param details         {@link Ticket.Details} object
     * @return An {@link Indexable} object
     */
    static Indexable createIndexable(final Ticket.Details details) {
        // The link path is the dashboard endpoint, then distributor ID, a slash, then ticket ID,
        // e.g. dashboard base + "42/1001" for distributor 42 and ticket 1001.
        StringBuilder subUrl = new StringBuilder();
        subUrl.append(Endpoints.getHotelDashboard());
        subUrl.append(UserManager.getUser().getDistributorID());
        subUrl.append("/");
        subUrl.append(details.getTicket_id());
        // The web path is wrapped in a dynamic link so the indexed URL opens the app when
        // installed and the website otherwise.
        String url = getDynamicLink(subUrl.toString()).toString();
        return new Indexable.Builder()
                .setName(TranslationManager.getDefaultTicketKeyTranslation(details.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, details.getTitle()))
                .setUrl(url)
                .setDescription(TranslationManager.getDefaultTicketKeyTranslation(details.getTicket_id(), TranslationManager.TranslationTicketKeys.SHORT_DESCRIPTION, details.getShort_description().toString()))
                .put("Long Description", details.getLong_description())
                .put("Venue", details.getVenue_name())
                .build();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        ArrayList<Indexable> indexableArrayList = new ArrayList<>();
        // Tickets whose details are not loaded yet are skipped rather than indexed with empty
        // fields.
        for (Ticket ticket : TicketManager.getTicketMap().values()) {
            if (ticket.getDetails() != null) {
                indexableArrayList.add(createIndexable(ticket.getDetails()));
            }
        }
        // The index is updated only when at least one entry was built; an empty ticket map sends
        // nothing.
        if (indexableArrayList.size() > 0) {
            Indexable[] indexablesData = new Indexable[indexableArrayList.size()];
            // Every ticket goes in a single batched update call instead of one call per ticket.
            indexablesData = indexableArrayList.toArray(indexablesData);
            VenueApp.getFirebaseAppIndex().update(indexablesData);
        }
    }
}
