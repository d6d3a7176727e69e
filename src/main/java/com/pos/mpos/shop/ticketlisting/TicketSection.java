/*
 * Shows one category of sellable tickets as a section of a sectioned RecyclerView, with a header
 * row and one card per ticket. updateItems builds the rows: the fragment filters the ticket map by
 * this section id, the result is sorted by options from the user's local preferences, the
 * fragment's search query filters it again, and the shared adapter is refreshed. The header and
 * each card are bound from those lists. When seasonal dates are enabled, they collapse to zero
 * height if no ticket type is valid for the distributor's current date. Each card shows the title,
 * venue and the price of one ticket type chosen in populateRow, in either the matrix or the tile
 * layout.
 */
package com.pos.mpos.shop.ticketlisting;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.FontManager;
import com.pos.mpos.utils.LocaleUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * The section id is also the category key for header translation and for the fragment's option
 * filter. The ticket style fixed at construction picks the item layout and how ViewHolder looks up
 * its views, so the two always agree.
 */
class TicketSection extends StatelessSection {

    private static final String TAG = "TicketSection";
    private TicketListingFragment ticketListingFragment;
    private boolean expanded;
    private String title;
    /**
     * Result of the option filter and sort, before the search query is applied. The header
     * visibility check reads this list, so a header can stay visible while the query leaves no
     * rows.
     */
    private ArrayList<Ticket> filteredItems_options = new ArrayList<>();
    /**
     * Rows actually shown: getItem indexes into it and getContentItemsTotal reports its size, so
     * it must be rebuilt through filterOnQuery whenever filteredItems_options changes.
     */
    private ArrayList<Ticket> filteredItems_options_query = new ArrayList<>();
    private long sectionID;
    private int ticketStyle;

    public TicketSection(String title, long section_id, int ticketStyle, TicketListingFragment ticketListingFragment) {
        // The matrix style inflates the matrix item layout and every other style value gets the
        // tile layout, matching the branch in the ViewHolder constructor.
        super(new SectionParameters.Builder(ticketStyle == Distributor.PosPointSettings.GeneralSettings.TICKET_STYLE_MATRIX ? R.layout.shop_single_ticket_style_matrix : R.layout.shop_single_ticket_style_tile)
                .headerResourceId(R.layout.section_header)
                .build());

        // Set before updateItems so getContentItemsTotal counts the filtered rows when section
        // visibility is decided.
        expanded = true;
        this.ticketStyle = ticketStyle;
        this.sectionID = section_id;
        this.title = title;
        this.ticketListingFragment = ticketListingFragment;
        // Runs the whole filter, sort and refresh chain at construction, so the fragment's
        // adapter, search manager and filter methods must already be usable when a section is
        // built.
        updateItems();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Pass types 2 and 3 return true; type 1 and any other value return false. A true result keeps
     * a ticket out of the header's date test and counts it in pass_count there. Requires non-null
     * details.
     */
    public boolean checkPurchasedBarcodeOrQrCode(Ticket ticket) {
        if (ticket.getDetails().getPass_type() != 1L) {
            if (ticket.getDetails().getPass_type() == 2L || ticket.getDetails().getPass_type() == 3L) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true when at least one of the ticket's types covers the given date. Types with a
     * missing or empty start or end date are skipped, and null details or a null type list give
     * false. The calendar is put in the distributor's default time zone before the weekday is
     * read.
     */
    private boolean checkWeatherInDateRange(Date date, Ticket data) {

        Calendar today = Calendar.getInstance();
        TimeZone timeZone = LocaleUtil.getDistributorDefaultTimeZone();
        today.setTimeZone(timeZone);
        today.setTime(date);
        if (data.getDetails() != null && data.getDetails().getTicket_type_details() != null)
            for (int i = 0; i < data.getDetails().getTicket_type_details().size(); i++) {

                String start_time = data.getDetails().getTicket_type_details().get(i).getStart_date();
                String end_time = data.getDetails().getTicket_type_details().get(i).getEnd_date();
                if (start_time != null && !start_time.isEmpty() && end_time != null && !end_time.isEmpty()) {
                    // Both bounds are converted from GMT date-only strings to local dates, and the
                    // date is truncated to midnight before the range test, so the time of day of
                    // the input does not matter.
                    if (LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(start_time, false), LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(end_time, false), LocaleUtil.setTimeToO(today.getTime()), data.getDetails().getTicket_type_details().get(i).getDay())) {
                        // A day of 0 accepts every weekday; otherwise it must equal
                        // Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday 7. Example: a type
                        // with day 2 that is in range passes only when the date falls on a Monday.
                        if (data.getDetails().getTicket_type_details().get(i).getDay() == 0 || (today.get(Calendar.DAY_OF_WEEK) == data.getDetails().getTicket_type_details().get(i).getDay())) {

                            return true;
                        }
                    }

                }

            }


        return false;
    }

    /**
     * Same test for a single ticket type, used by the price selection in populateRow; a null type
     * returns false. Example: a range covering a whole month with day 0 gives true for any date in
     * it, while the same range with day 7 gives true only on its Saturdays.
     */
    public static boolean checkWeatherInDateRange(Date date, Ticket.Details.TicketTypeDetails details) {

        Calendar today = Calendar.getInstance();
        TimeZone timeZone = LocaleUtil.getDistributorDefaultTimeZone();
        today.setTimeZone(timeZone);
        today.setTime(date);
        if (details != null) {


            String start_time = details.getStart_date();
            String end_time = details.getEnd_date();
            if (start_time != null && !start_time.isEmpty() && end_time != null && !end_time.isEmpty()) {
                if (LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(start_time, false), LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(end_time, false), LocaleUtil.setTimeToO(today.getTime()), details.getDay())) {
                    if (details.getDay() == 0 || (today.get(Calendar.DAY_OF_WEEK) == details.getDay())) {
                        return true;
                    }
                }

            }

        }


        return false;
    }

    public long getSectionID() {
        return sectionID;
    }

    /**
     * Sorts the list in place and returns the same list. The options are read from local
     * preferences on every call, so a change takes effect at the next updateItems. Title sort
     * compares translated titles in ascending string order. Sold-count sort is descending by the
     * per-day or overall count, depending on the list option. Example: overall counts A=5 and B=9
     * give Long.compare(9, 5) = 1, so B comes before A.
     */
    private ArrayList<Ticket> getSortedMap(ArrayList<Ticket> list) {
        long sort_option_id = 0L;
        long list_option_id = 0L;
        boolean filter_option_id = false;
        // With no user, no preferences or no local store, every option keeps its default of 0 or
        // false.
        if(UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
            SharedPreferences localPref = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            filter_option_id = localPref.getBoolean(ticketListingFragment.getString(R.string.pref_key_filter_by_reservation), false);
            sort_option_id = localPref.getLong(ticketListingFragment.getString(R.string.pref_key_ui_sort_option),0L);
            list_option_id = localPref.getLong(ticketListingFragment.getString(R.string.pref_key_ui_list_option),0L);
        }

        // Copied into final locals so the anonymous comparator can capture them.
        final long finalSort_option_id = sort_option_id;
        final long finalList_option_id = list_option_id;
        // Under title sort, a ticket with null details throws inside compare. The exception is
        // caught here and the list is returned in whatever order the sort left it.
        try {
            Collections.sort(list, new Comparator<Ticket>() {

                @Override
                public int compare(Ticket ticket, Ticket otherTicket) {
                    if (ticket != null && finalSort_option_id == R.id.option_sort_ticket_title) {
                        return TranslationManager.getDefaultTicketKeyTranslation(ticket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle())
                                .compareTo(TranslationManager.getDefaultTicketKeyTranslation(otherTicket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, otherTicket.getDetails().getTitle()));
                    } else if (ticket != null && finalSort_option_id == R.id.option_sort_sold_count && finalList_option_id == R.id.option_list_day_sold_count) {
                        return Long.compare(otherTicket.getPer_day_sold_count(), ticket.getPer_day_sold_count());
                    } else if (ticket != null && finalSort_option_id == R.id.option_sort_sold_count && finalList_option_id == R.id.option_list_overall_sold_count) {
                        return Long.compare(otherTicket.getTicket_sold_count(), ticket.getTicket_sold_count());
                    }
                    return 1;
                }
            });
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        return list;
    }

    /**
     * Order matters: filterOnQuery reads filteredItems_options, and the visibility test reads the
     * query result through getContentItemsTotal. A section with no matching rows is hidden
     * entirely, header included, and the whole adapter is then refreshed.
     */
    void updateItems() {
        filteredItems_options = sortOnOptions(filterOnOptions());
        filterOnQuery();
        if (getContentItemsTotal() > 0) {
            setVisible(true);
        } else {
            setVisible(false);
        }
        ticketListingFragment.adapter.notifyDataSetChanged();
    }

    private ArrayList<Ticket> filterOnOptions() {
        // Copies the filtered map's values into a new list, so sorting never reorders the
        // fragment's map; the map's iteration order is the starting order.
        return new ArrayList(ticketListingFragment.filterByOptions(TicketManager.getTicketMap(), this.getSectionID()).values());
    }

    private ArrayList<Ticket> sortOnOptions(ArrayList<Ticket> list) {
        return getSortedMap(list);
    }

    void filterOnQuery() {
        // Uses the fragment's current search text. It can be called on its own when only the query
        // changes, so the option filter and sort do not run again.
        filteredItems_options_query = ticketListingFragment.filterOnQuery(filteredItems_options, ticketListingFragment.searchManager.getSearchQuery());
    }

    /**
     * Reports zero when collapsed so only the header remains; the count follows the query list,
     * not the option list.
     */
    @Override
    public int getContentItemsTotal() {
        return expanded ? filteredItems_options_query.size() : 0;
    }

    /**
     * Called for each new holder, so the concatenated-ticket size preference is read at holder
     * creation and earlier holders keep their size. Without a user or local store, the integer
     * resource default is used.
     */
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        int ticketSize;
        int defaultTicketSize = view.getContext().getResources().getInteger(R.integer.pref_ticket_size_default);

        if(UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null)
        {
            ticketSize = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getInt(view.getContext().getString(R.string.pref_key_ui_concat_tickets), view.getContext().getResources().getInteger(R.integer.pref_ticket_size_default));
        }
        else ticketSize = defaultTicketSize;
        return new ViewHolder(view, ticketSize, this.ticketStyle);
    }


    /**
     * Restores full width, content height and fixed top and bottom margins, undoing layoutHide on
     * a reused header.
     */
    public void showView(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 32, 0, 10);
        layout.setLayoutParams(params);

    }

    /**
     * Collapses the header to zero height instead of removing the section, so section positions
     * and item counts stay unchanged.
     */
    private void layoutHide(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        layout.setLayoutParams(params);

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The title is looked up by section id in the category translations, with the stored title
        // as fallback.
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        String header_title = this.title;
        headerViewHolder.tvTitle.setText(TranslationManager.getDefaultCategoryTitleTranslation(this.sectionID, TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, header_title));

        // Header size is adjusted only with seasonal dates and a non-empty option list; otherwise
        // the layout params are left as they are.
        if (VenueApp.IS_WITH_SEASONAL_DATES) {
            if (filteredItems_options != null && filteredItems_options.size() > 0) {
                if (VenueApp.IS_WITH_SEASONAL_DATES) {
                    int ticketCount = filteredItems_options.size();

                    boolean isDateWise = false;
                    // pass_count counts listed tickets kept out of the date test: third-party
                    // tickets, pass types 2 or 3, reservations, and null details. is_withAnyTicket
                    // marks that at least one listed ticket was tested.
                    int pass_count = 0;
                    boolean is_withAnyTicket = false;
                    Ticket ticket;
                    for (int i = 0; i < filteredItems_options.size(); i++) {
                        ticket = filteredItems_options.get(i);
                        // Tickets not flagged for listing are ignored and change neither counter.
                        if (ticket.isList()) {
                            if (ticket.getDetails() != null && ticket.getDetails().getThird_party_ticket() != 1 && !checkPurchasedBarcodeOrQrCode(ticket) && ticket.getDetails().getIs_reservation() != 1) {
                                is_withAnyTicket = true;
                                // Today's date in the distributor's locale, truncated to midnight,
                                // is recomputed for each tested ticket.
                                Date date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false));
                                // once any ticket is in range the header stays visible
                                if (checkWeatherInDateRange(date, ticket)) {
                                    isDateWise = true;
                                    // Stops early only when both facts are known. Once isDateWise
                                    // is true the header is shown regardless, so the remaining
                                    // tickets cannot change the outcome.
                                    if (pass_count >= 1) {
                                        break;
                                    }
                                }
                            } else {
                                pass_count++;
                            }
                        }
                    }


                    // Example: three listed regular tickets, none in range, give isDateWise false,
                    // is_withAnyTicket true and pass_count 0, so the header collapses. One more
                    // listed reservation ticket makes pass_count 1 and keeps it shown. With no
                    // listed tickets at all, the header is shown.
                    if (!isDateWise && is_withAnyTicket && pass_count <= 0) {
                        layoutHide(headerViewHolder.rootView);
                    } else {
                        showView(headerViewHolder.rootView);
                    }
                } else {
                    showView(headerViewHolder.rootView);
                }
            }
        }


    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    /**
     * populateRow catches NullPointerException itself. This wrapper catches an out-of-range
     * position, including one thrown by an empty ticket type list, and only logs it to
     * Crashlytics.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        //somehow it happens that position out of bounds exception is being thrown:
        try {
            ViewHolder itemHolder = (ViewHolder) holder;
            Object item = getItem(position);
            itemHolder.populateRow(item);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().log("6Not loadedTicketDetails or Availabilities still loading");
        }
    }

    /**
     * The position is relative to this section's rows, not the adapter, and must lie within
     * filteredItems_options_query.
     */
    public Object getItem(int position) {
        return filteredItems_options_query.get(position);
    }


    /**
     * Binds one ticket card in either layout. Only the views of the chosen style are looked up, so
     * the fields of the other style stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Counts bind calls on this holder, used only in log output.
         */
        private int populatedCount = 0;
        /**
         * On click, a toast with this amount appears only when it is above 1.
         */
        private int startAmount = 0;
        private int ticketSize;
        private TextView price;
        private TextView ticketIcon;
        private TextView ticketTitle;
        private TextView ticketCount;
        private TextView ticketNewPrice;
        private TextView tvTicketTitle;
        private TextView tvSuplierName;
        private TextView tvOldPrice;
        private TextView tvPrice;
        private TextView tvVenueName;
        private LinearLayout llTicketSoldCount;
        private int ticketStyle;
        private float startX;
        private float startY;
        /**
         * The device's touch slop in pixels, read once per holder and used by isAClick.
         */
        private int CLICK_ACTION_THRESHOLD;
        CardView parentCardView;
        /**
         * Ticket last bound by populateRow; onClick opens its details, so a holder must be bound
         * before it is clicked.
         */
        Ticket ticket;
        private ImageView imageView;

        public ViewHolder(View view, int ticketSize, int ticketStyle) {
            super(view);
            this.ticketSize = ticketSize;
            this.ticketStyle = ticketStyle;

            CLICK_ACTION_THRESHOLD = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            imageView = (ImageView) view.findViewById(R.id.ticketImage);
            parentCardView = view.findViewById(com.citysightseeing.mpos.R.id.parentCardView);
            if (ticketStyle == Distributor.PosPointSettings.GeneralSettings.TICKET_STYLE_MATRIX) {
                llTicketSoldCount = (LinearLayout) itemView.findViewById(R.id.llTicketSoldCount);
                ticketTitle = view.findViewById(R.id.ticketTitle);
                tvVenueName = view.findViewById(R.id.tvVenueName);
                price = view.findViewById(R.id.ticketPrice);
                ticketNewPrice = view.findViewById(R.id.ticketNewPrice);
                ticketCount = view.findViewById(R.id.ticketCount);
                ticketIcon = view.findViewById(R.id.ticketIcon);
                ticketIcon.setTypeface(FontManager.getTypeface(view.getContext(), "fonts/fontawesome-webfont.ttf"));
                view.setOnClickListener(this);
                //init image view height based on concat tickets
                ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();

                // Sizes 0 and 1 use the small image height and hide the sold-count row. Sizes 2
                // and 3 use the default height and show it. Any other value keeps the layout's own
                // height and visibility.
                switch (ticketSize) {
                    case 0:
                    case 1:
                        imageLayoutParams.height = view.getContext().getResources().getDimensionPixelSize(R.dimen.ticket_image_height_small);
                        llTicketSoldCount.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        imageLayoutParams.height = view.getContext().getResources().getDimensionPixelSize(R.dimen.ticket_image_height_default);
                        llTicketSoldCount.setVisibility(View.VISIBLE);
                        break;
                }
                imageView.setLayoutParams(imageLayoutParams);

            } else {

                // The tile views are looked up through a different R class, so these ids must
                // exist in the tile layout.
                tvSuplierName = view.findViewById(com.citysightseeing.mpos.R.id.tvSuplierName);
                tvTicketTitle = view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
                tvOldPrice = view.findViewById(com.citysightseeing.mpos.R.id.tvOldPrice);
                tvPrice = view.findViewById(com.citysightseeing.mpos.R.id.tvPrice);
                view.setOnClickListener(this);

            }
        }

        /**
         * Returns true only when the movement on each axis stays within the touch slop. Example:
         * with a slop of 8, a move of 5 by 3 is a click, and a move of 12 on X is not.
         */
        private boolean isAClick(float startX, float endX, float startY, float endY) {
            float differenceX = Math.abs(startX - endX);
            float differenceY = Math.abs(startY - endY);
            if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
                return false;
            }
            return true;
        }

        /**
         * Requires the view's context to be SellTicketActivity, or the cast throws; the bound
         * ticket's id selects the detail screen.
         */
        @Override
        public void onClick(View v) {

            ((SellTicketActivity) v.getContext()).openTicketDetail(ticket.getTicket_id());
            if (startAmount > 1){
                Toast.makeText(v.getContext(), "Amount of tickets: " + startAmount, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Resets a reused card to full width, content height and its side and top margins after a
         * collapse.
         */
        public void showView(CardView layout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(24, 22, 24, 0);
            layout.setLayoutParams(params);

        }

        /**
         * Collapses the card to zero height so the row keeps its adapter position while showing
         * nothing.
         */
        private void layoutHide(CardView layout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 0);
            layout.setLayoutParams(params);

        }

        /**
         * Visibility is decided first, then the image and texts are always filled, so a collapsed
         * card still carries the ticket's data. A NullPointerException anywhere stops the bind and
         * is logged with the object's text.
         */
        public void populateRow(Object object) {
            try {
                Ticket ticket = (Ticket) object;
                this.ticket = ticket;
                Log.e("ticket Details -----", "" + ticket.getTicket_id());
                // Under seasonal dates, a non-reservation card also needs a ticket type valid
                // today. Reservation tickets skip the date test and follow only the list and
                // deleted rules below.
                if (VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() != 1) {

                    Date date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false));
                    if (ticket.isList() && checkWeatherInDateRange(date, ticket)) {
                        // Deleted tickets collapse even when listed and in range.
                        if (ticket.getDetails() != null && ticket.getDetails().getDeleted() == 1) {
                            layoutHide(parentCardView);
                        } else {
                            showView(parentCardView);
                        }

                    } else {
                        layoutHide(parentCardView);
                    }
                } else {
                    if (ticket.isList()) {

                        if (ticket.getDetails() != null && ticket.getDetails().getDeleted() == 1) {
                            layoutHide(parentCardView);
                        } else {
                            showView(parentCardView);
                        }
                    } else {
                        layoutHide(parentCardView);
                    }
                }

                // Loads the ticket's image by id with the default logo as placeholder, for
                // collapsed cards too.
                MyFireBaseStorage.ImageViewHandler.loadImageIntoImageView(imageView.getContext(), imageView, MyFireBaseStorage.ImageViewHandler.getTicketRef(ticket.getTicket_id(), 0L), R.drawable.logo_default, true);
                if (ticketStyle == Distributor.PosPointSettings.GeneralSettings.TICKET_STYLE_MATRIX) {
                    // Only sizes 2 and 3 fill the sold count, matching the sold-count row the
                    // constructor made visible for them.
                    switch (ticketSize) {
                        case 0:
                        case 1:
                            break;
                        case 2:
                        case 3:
                            ticketCount.setText(String.valueOf(ticket.getTicket_sold_count()));
                            break;
                    }
                    int index;
                    if (ticket.getDetails() != null) {
                        Ticket.Details details = ticket.getDetails();

                        // The title text is a hash sign and the ticket id, a line break, then the
                        // translated title, falling back to the stored one.
                        ticketTitle.setText("#" + details.getTicket_id() + " \n" + TranslationManager.getDefaultTicketKeyTranslation(details.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, details.getTitle()));
                        tvVenueName.setText(details.getVenue_name());
                        // Display maximum range
                        int maxIndex = 0;
                        double maxPrice = -1;
                        // First pass picks the ticket type with the highest discounted price, and
                        // ties keep the earlier type. Example: discounted prices 10, 25 and 15
                        // give maxIndex 1.
                        for (int i = 0; i < details.getTicket_type_details().size(); i++) {
                            double value;

                            value = details.getTicket_type_details().get(i).getPrice_after_discount();
                            if (value > maxPrice) {
                                maxPrice = value;
                                maxIndex = i;
                            }

                        }

                        // With seasonal dates, only types valid today compete, and the highest
                        // among them wins. If no valid type raises seasonalMaxPrice above -1, the
                        // first type whose display-price flag is 1 is used. If no type has that
                        // flag, the first pass's maximum stays.
                        if (VenueApp.IS_WITH_SEASONAL_DATES) {

                            int seasonalMaxIndex = 0;
                            double seasonalMaxPrice = -1;
                            for (int i = 0; i < details.getTicket_type_details().size(); i++) {
                                Date date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false));
                                if (TicketSection.checkWeatherInDateRange(date, details.getTicket_type_details().get(i))) {
                                    double value = details.getTicket_type_details().get(i).getPrice_after_discount();
                                    if (value > seasonalMaxPrice) {
                                        seasonalMaxPrice = value;
                                        seasonalMaxIndex = i;
                                    }
                                }
                            }
                            Log.e("seasonalMaxvalue", maxPrice + "  --" + details.getTicket_id());
                            if (seasonalMaxPrice != -1) {
                                maxIndex = seasonalMaxIndex;
                            } else {
                                for (index = 0; index < details.getTicket_type_details().size(); index++) {
                                    if (details.getTicket_type_details().get(index).getDisplay_price() == 1) {
                                        maxPrice = details.getTicket_type_details().get(index).getPrice_after_discount();
                                        maxIndex = index;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Without seasonal dates, the first type whose display-price flag is 1
                            // replaces the maximum. Example: flags 0, 0, 1 on prices 10, 25, 15
                            // select index 2 at 15.
                            for (index = 0; index < details.getTicket_type_details().size(); index++) {
                                if (details.getTicket_type_details().get(index).getDisplay_price() == 1) {
                                    maxPrice = details.getTicket_type_details().get(index).getPrice_after_discount();
                                    maxIndex = index;
                                    break;
                                }
                            }
                        }


                        Log.i("Large_number", "" + details.getTicket_type_details().get(maxIndex).getTicket_type_label());


                        // A positive discount shows the full price struck through and the
                        // discounted price beside it. Otherwise only the discounted price is
                        // shown, and the strike flag is cleared because a reused view may still
                        // carry it.
                        if (details.getTicket_type_details().get(maxIndex).getDiscount() > 0) {
                            price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getTicket_type_details().get(maxIndex).getPrice())));
                            price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            ticketNewPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getTicket_type_details().get(maxIndex).getPrice_after_discount())));
                            ticketNewPrice.setVisibility(View.VISIBLE);
                        } else {
                            price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getTicket_type_details().get(maxIndex).getPrice_after_discount())));
                            price.setPaintFlags(price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            ticketNewPrice.setVisibility(View.GONE);
                        }

                        Log.i("Count", String.format("Populating ticket #%d", populatedCount++));
                    }
                    // The smallest size hides the discounted price even when there is a discount,
                    // leaving only the struck-through full price.
                    if (ticketSize == 0 && ticketNewPrice.getVisibility() == View.VISIBLE) {
                        ticketNewPrice.setVisibility(View.GONE);
                    }
                } else {
                    if (ticket.getDetails() != null) {
                        Ticket.Details details = ticket.getDetails();
                        // The tile layout uses the same price choice as the matrix branch: overall
                        // maximum first, then the seasonal maximum or the first display-price
                        // type.
                        int maxIndex = 0;


                        tvTicketTitle.setText("#" + details.getTicket_id() + " \n" + TranslationManager.getDefaultTicketKeyTranslation(details.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, details.getTitle()));
                        tvSuplierName.setText(details.getVenue_name());

                        // Display maximum range

                        double maxValue = -1;

                        for (int i = 0; i < details.getTicket_type_details().size(); i++) {

                            double value = details.getTicket_type_details().get(i).getPrice_after_discount();
                            if (value > maxValue) {
                                maxValue = value;
                                maxIndex = i;
                            }

                        }

                        if (VenueApp.IS_WITH_SEASONAL_DATES) {

                            int seasonalMaxIndex = 0;
                            double seasonalMaxValue = -1;
                            for (int i = 0; i < details.getTicket_type_details().size(); i++) {
                                Date date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false));
                                if (TicketSection.checkWeatherInDateRange(date, details.getTicket_type_details().get(i))) {
                                    double value = details.getTicket_type_details().get(i).getPrice_after_discount();
                                    if (value > seasonalMaxValue) {
                                        seasonalMaxValue = value;
                                        seasonalMaxIndex = i;
                                    }
                                }
                            }


                            if (seasonalMaxValue != -1) {
                                maxIndex = seasonalMaxIndex;
                            } else {
                                for (int index = 0; index < details.getTicket_type_details().size(); index++) {
                                    if (details.getTicket_type_details().get(index).getDisplay_price() == 1) {
                                        maxValue = details.getTicket_type_details().get(index).getPrice_after_discount();
                                        maxIndex = index;
                                        break;
                                    }
                                }
                            }
                        } else {
                            for (int index = 0; index < details.getTicket_type_details().size(); index++) {
                                if (details.getTicket_type_details().get(index).getDisplay_price() == 1) {
                                    maxValue = details.getTicket_type_details().get(index).getPrice_after_discount();
                                    maxIndex = index;
                                    break;
                                }
                            }
                        }


                        Log.i("Large_number", "" + details.getTicket_type_details().get(maxIndex));

                        // In the tile layout the struck-through old price is a separate view shown
                        // only with a discount, while tvPrice always shows the discounted price.
                        if (details.getTicket_type_details().get(maxIndex).getDiscount() > 0) {
                            tvOldPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getTicket_type_details().get(maxIndex).getPrice())));
                            tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tvPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getTicket_type_details().get(maxIndex).getPrice_after_discount())));
                            tvOldPrice.setVisibility(View.VISIBLE);
                        } else {
                            tvPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getTicket_type_details().get(maxIndex).getPrice_after_discount())));
                            tvOldPrice.setVisibility(View.GONE);
                        }

                        Log.i("Count", String.format("Populating ticket #%d", populatedCount++));

                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("6DATA MISSING" + object.toString());
            }
        }


    }

    /**
     * rootView is the layout whose params the section replaces to show or collapse the header.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final RelativeLayout rootView;

        HeaderViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Keeps only a reference to the root of the inflated view.
     */
    private class FailedViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;

        FailedViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            // nothing to bind
        }
    }


}
