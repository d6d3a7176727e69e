/*
 * Builds the row of ticket category tabs above a ticket listing and the filters that decide which
 * tickets and categories are shown. resetTabCategories clears the tabs and re-adds the fixed
 * "All", favorites and search tabs on the UI thread. It then walks the category map off the UI
 * thread and adds one tab per category that still has tickets after filterByOptions and
 * filterOnQuery. Last, it reselects the tab whose tag is held in the static lastSelectedTabTag.
 * currentSelectedTab is read by both filters, so the selected tab (favorites, "All") changes which
 * tickets they keep.
 */
package com.pos.mpos.shop.ticketlisting;

import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.search.TicketDataHelper;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public abstract class TicketListingBaseFragment extends BaseTicketFragment implements AppBarLayout.OnOffsetChangedListener, TabLayout.OnTabSelectedListener {
    /**
     * Tag of the "All" tab; checkSearch compares against it by identity, which works because the
     * tab is tagged with this same constant.
     */
    public static final String SPECIAL_ALL_TAG = "ALL";
    /**
     * Tag of the search-results tab, which addSearchTab inserts at index 1 and only looks for at
     * that index.
     */
    public static final String SPECIAL_SEARCH_RESULTS_TAG = "SEARCHRESULTS";
    private static final String TAG = "TicketListingBaseFragment";

    /**
     * Static, so the tag to restore is shared by every instance of these fragments; ResetTabs and
     * addTab reselect the tab carrying this tag.
     */
    public static Object lastSelectedTabTag;

    /**
     * The layout of the fragment.
     */
    public View rootView;

    /**
     * TabLayout instance for the list of ticket categories.
     */
    TabLayout mTabCategories;
    public boolean mIsMultiPane;
    /**
     * Read by checkSearch, filterOnQuery, filterByOptions and selectTab(Object) to decide
     * search-tab selection, query matching, favorites filtering and duplicate selection.
     */
    TabLayout.Tab currentSelectedTab;

    private static final long FIND_SUGGESTION_SIMULATED_DELAY = 0;

    public void resetTabCategories(){
        // A new pool is made on every call and shut down once the task is handed to it, so its
        // threads end after the task runs.
        BlockingQueue<Runnable> tabQueue = new LinkedBlockingQueue<Runnable>(80);
        // With one task handed in, the pool starts a single core thread for it; the queue bound of
        // 80 is not reached here.
        ThreadPoolExecutor tabExecutor = new ThreadPoolExecutor(60, 80, 10,
                TimeUnit.SECONDS, tabQueue);
        new ResetTabs().executeOnExecutor(tabExecutor);
        tabExecutor.shutdown();
    }

    /**
     * Runs in three steps: onPreExecute rebuilds the fixed tabs, doInBackground picks the
     * categories to show, and onPostExecute adds their tabs.
     */
    private class ResetTabs extends AsyncTask<Void, Void, Void> {
        /**
         * Written only in doInBackground and read in onPostExecute after it returns, so the two
         * steps never touch it at the same time.
         */
        ArrayList<TicketCategory> ticketCategories = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Removing every tab first makes initTabCategories see zero tabs and re-add "All" and
            // "Favorites"; checkSearch then inserts the search tab at index 1 behind them.
            mTabCategories.removeAllTabs();
            initTabCategories();
            checkSearch();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The map keeps insertion order, so the category tabs appear in that order.
            LinkedHashMap<Long, TicketCategory> categoryMap = TicketManager.getCategoryMap();
            if(!categoryMap.isEmpty()){
                for(Map.Entry<Long, TicketCategory> entry: categoryMap.entrySet()) {
                    boolean filterInside = false;
                    // The search query filters inside categories only when the ACCOUNT preference
                    // allows it; with no user or no such preference, filterInside stays false and
                    // the empty query is used.
                    if(UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                        filterInside = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getBoolean("filterInsideCategories", true);
                    }

                    TicketCategory ticketCategory = new TicketCategory();
                    ticketCategory.setCategory_id(entry.getKey());
                    ticketCategory.setCategory_name(entry.getValue().getCategory_name());

                    // filterByOptions keeps the tickets of this category (and applies the
                    // favorites, reservation and offline rules); filterOnQuery then applies the
                    // search and the seasonal date check.
                    ArrayList<Ticket> ticketList = filterOnQuery(new ArrayList<Ticket>(
                            filterByOptions(TicketManager.getTicketMap(), entry.getKey()).values()), filterInside ? searchManager.getSearchQuery() : "");
                    // A category with no ticket left gets no tab.
                    if(ticketList.isEmpty()){
                        continue;
                    }
                    // With seasonal dates, a category keeps its tab if it has a date-bound ticket
                    // valid today, has no date-bound ticket at all, or has at least one ticket of
                    // another kind.
                    if(VenueApp.IS_WITH_SEASONAL_DATES) {
                        boolean hasWeatherTicket = false;
                        boolean hasNonCintamaniTicket = false;
                        //counts tickets that are not bound to a date range (third party, pass or reservation)
                        int counter = 0;
                        for (int i = 0; i < ticketList.size(); i++) {
                            Ticket ticketEntity = ticketList.get(i);
                            if (ticketEntity.isList()) {
                                if (ticketEntity.getDetails() != null && ticketEntity.getDetails().getThird_party_ticket() != 1 && !checkPurchasedBarcodeOrQrCode(ticketEntity) && ticketEntity.getDetails().getIs_reservation() != 1) {
                                    hasNonCintamaniTicket = true;
                                    if(checkWeatherInDateRange(LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false)), ticketEntity)){
                                        hasWeatherTicket = true;
                                        // Scanning stops once both a valid dated ticket and an
                                        // undated one have been seen, since the check below is
                                        // then settled.
                                        if (counter > 0) {
                                            break;
                                        }
                                    }
                                } else {
                                    counter++;
                                }
                            }
                        }
                        // Example: two date-bound tickets, neither valid today, and nothing else
                        // gives hasWeatherTicket false, hasNonCintamaniTicket true and counter 0,
                        // so the category is dropped. Add one reservation and counter becomes 1,
                        // which keeps it.
                        if (hasWeatherTicket || !hasNonCintamaniTicket || counter > 0) {
                            ticketCategories.add(ticketCategory);
                        }
                    }
                    else{
                        ticketCategories.add(ticketCategory);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            for(int i=0;i<ticketCategories.size();i++){
                // The label is the translated category name, falling back to the stored name; the
                // tag is the category id, which selectTab and addTab's duplicate check compare
                // against.
                TabLayout.Tab ticketCategoryTab = mTabCategories.newTab().setText(TranslationManager.getDefaultCategoryTitleTranslation(ticketCategories.get(i).getCategory_id(), TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, ticketCategories.get(i).getCategory_name())).setTag(ticketCategories.get(i).getCategory_id());
                mTabCategories.addTab(ticketCategoryTab);
            }
            // Restores the tab that was selected before the tabs were rebuilt, if it still exists.
            if(lastSelectedTabTag != null){
                selectTab(lastSelectedTabTag);
            }
        }
    }

    /**
     * Built from the ticket map as it is when the fragment is created; the two detail callbacks
     * below refresh its suggestions when tickets change.
     */
    private TicketDataHelper ticketDataHelper = new TicketDataHelper(TicketManager.getTicketMap());
    /**
     * Does nothing if a tab with an equal tag already exists. With seasonal dates the tag is cast
     * to Long for filterByOptions, so it must be a category id there.
     */
    public void addTab(String title, Object tag){
        boolean tabAlreadyExists = false;
        for(int i=0;i<mTabCategories.getTabCount();i++){
            if(Objects.equals(mTabCategories.getTabAt(i).getTag(), tag)){
                tabAlreadyExists = true;
            }
        }
        if(!tabAlreadyExists){
            if(VenueApp.IS_WITH_SEASONAL_DATES){
                boolean filterInside = false;
                if(UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                    filterInside = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getBoolean("filterInsideCategories", true);
                }
                TabLayout.Tab ticketCategoryTab = mTabCategories.newTab().setText(title).setTag(tag);
                ArrayList<Ticket> ticketList = filterOnQuery(new ArrayList<Ticket>(filterByOptions(TicketManager.getTicketMap(), (Long)tag).values()), filterInside ? searchManager.getSearchQuery() : "");
                // The tab is left out when no ticket survives the filters.
                if(ticketList.isEmpty()){
                    return;
                }
                if(VenueApp.IS_WITH_SEASONAL_DATES) {
                    boolean hasWeatherTicket = false;
                    boolean hasNonCintamaniTicket = false;
                    //counts tickets that are not bound to a date range (third party, pass or reservation)
                    int counter = 0;
                    for (int i = 0; i < ticketList.size(); i++) {
                        Ticket ticketEntity = ticketList.get(i);
                        if (ticketEntity.isList()) {
                            if (ticketEntity.getDetails() != null && ticketEntity.getDetails().getThird_party_ticket() != 1 && !checkPurchasedBarcodeOrQrCode(ticketEntity) && ticketEntity.getDetails().getIs_reservation() != 1) {
                                hasNonCintamaniTicket = true;
                                if(checkWeatherInDateRange(LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false)), ticketEntity)){
                                    hasWeatherTicket = true;
                                    if (counter > 0) {
                                        break;
                                    }
                                }
                            } else {
                                counter++;
                            }
                        }
                    }
                    // Same keep rule as in ResetTabs: a dated ticket valid today, no dated tickets
                    // at all, or any undated ticket.
                    if (hasWeatherTicket || !hasNonCintamaniTicket || counter > 0) {
                        mTabCategories.addTab(ticketCategoryTab);
                        if (lastSelectedTabTag != null && Objects.equals(ticketCategoryTab.getTag(), lastSelectedTabTag)) {
                            selectTab(lastSelectedTabTag);
                        }
                    }
                }
                else{
                    mTabCategories.addTab(ticketCategoryTab);
                    if (lastSelectedTabTag != null && Objects.equals(ticketCategoryTab.getTag(), lastSelectedTabTag)) {
                        selectTab(lastSelectedTabTag);
                    }
                }
            }
            else{
                // Without seasonal dates the tab is added without checking whether the category
                // has any tickets.
                TabLayout.Tab ticketCategoryTab = mTabCategories.newTab().setText(title).setTag(tag);
                mTabCategories.addTab(ticketCategoryTab);
                if (lastSelectedTabTag != null && Objects.equals(ticketCategoryTab.getTag(), lastSelectedTabTag)) {
                    selectTab(lastSelectedTabTag);
                }
            }
        }
    }

    public TabLayout getmTabCategories(){
        return mTabCategories;
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {
        // Rebuilds search suggestions from the current ticket map so they reflect the changed
        // details.
        ticketDataHelper.setsTicketSuggestions(TicketManager.getTicketMap());
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {
        ticketDataHelper.setsTicketSuggestions(TicketManager.getTicketMap());
    }

    @Override
    public void onCategoryChanged(TicketCategory c) {
    }

    /**
     * Shows the category tabs and adds the "All" tab and, if there are
     * favorites, the "Favorites" tab when no tabs exist yet.
     *
     * @return false if the fragment is not attached to an activity
     */
    public boolean initTabCategories(){

        if (getActivity() == null) {
            return false;
        }

        // The tabs belong to the activity's layout, not the fragment, so they are found again on
        // each call and are shared by whichever fragment is showing.
        this.mTabCategories = getActivity().findViewById(R.id.tabCategories);
        mTabCategories.setVisibility(View.VISIBLE);

        // The fixed tabs are added only when there are none, so repeated calls do not duplicate
        // them. The favorites tab depends on whether favorites exist at that moment.
        if(mTabCategories.getTabCount() == 0) {
            mTabCategories.addTab(mTabCategories.newTab().setText(R.string.tab_all).setTag(SPECIAL_ALL_TAG));
            if (!TicketManager.getAllFavorites(getActivity()).isEmpty()) {
                mTabCategories.addTab(mTabCategories.newTab().setText(R.string.tab_favorites).setTag("FAVORITES"));
            }
        }

        // Removing before adding keeps this fragment registered as a listener at most once,
        // however often this runs.
        setTabCategoriesListener();
        return true;
    }

    public void checkSearch() {
        // Runs only for a non-empty query; after adding the search tab it selects index 1, the
        // search tab, when nothing is selected or "All" is selected.
        if (!Objects.equals(searchManager.getSearchQuery(), "")) {
            addSearchTab();
            if (currentSelectedTab != null && currentSelectedTab.getTag() == SPECIAL_ALL_TAG) {
                selectTab(1);
            } else if (currentSelectedTab == null) {
                selectTab(1);
            }
        }
    }

    public void disableTabCategories() {
        // Clears and hides the shared tab row; initTabCategories makes it visible again.
        mTabCategories.removeAllTabs();
        mTabCategories.setVisibility(View.GONE);
    }

    void setTabCategoriesListener(){
        mTabCategories.removeOnTabSelectedListener(this);
        mTabCategories.addOnTabSelectedListener(this);
    }

    public void addSearchTab(){
        // Only a search tab at index 1 counts as present; otherwise a new one is inserted at index
        // 1, right after "All".
        if(mTabCategories != null && mTabCategories.getTabAt(1) != null && mTabCategories.getTabAt(1).getTag() != null && Objects.equals(mTabCategories.getTabAt(1).getTag(), SPECIAL_SEARCH_RESULTS_TAG)){
            //already has search results tab
        }
        else{
            if (mTabCategories != null)
                mTabCategories.addTab(mTabCategories.newTab().setText(R.string.tab_search_results).setTag(SPECIAL_SEARCH_RESULTS_TAG), 1);
        }
    }

    public TabLayout.Tab getCurrentSelectedTab(){
        return this.currentSelectedTab;
    }

    public void showSearchOptionsDialog() {
        SearchOptionsDialogFragment dialog = SearchOptionsDialogFragment.newInstance();
        // Shown through the activity's framework fragment manager; getActivity() must not be null
        // here.
        dialog.show(getActivity().getFragmentManager(), getString(R.string.tag_searchoptionsdialogfragment));
    }

    public boolean checkPurchasedBarcodeOrQrCode(Ticket ticketEntity){
        boolean foundPurchasedTicket = false;
        // Returns true only for pass type 2 or 3. getDetails() must not be null, which the callers
        // check first.
        if(ticketEntity.getDetails().getPass_type() != 1 && (ticketEntity.getDetails().getPass_type() == 2 || ticketEntity.getDetails().getPass_type() == 3)){
            foundPurchasedTicket = true;
        }
        return foundPurchasedTicket;
    }

    /**
     * Returns true if any ticket type entry with both dates set covers the given day. Its day
     * field is 0 for any weekday, or a Calendar.DAY_OF_WEEK value (Sunday 1 to Saturday 7); for
     * example, day 2 matches only Mondays. Tickets with no type details return false.
     */
    private boolean checkWeatherInDateRange(Date date, Ticket ticketEntity) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
        cal.setTime(date);
        Ticket.Details details = ticketEntity.getDetails();

        if(details != null && ticketEntity.getDetails().getTicket_type_details() != null){
            for(int i=0;i<ticketEntity.getDetails().getTicket_type_details().size();i++){
                String start_date = ticketEntity.getDetails().getTicket_type_details().get(i).getStart_date();
                String end_date = ticketEntity.getDetails().getTicket_type_details().get(i).getEnd_date();
                if (start_date != null && !start_date.isEmpty() && end_date != null && !end_date.isEmpty()){
                    boolean result = LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(start_date, false), LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(end_date, false), LocaleUtil.setTimeToO(cal.getTime()), ticketEntity.getDetails().getTicket_type_details().get(i).getDay());

                    if(result && (ticketEntity.getDetails().getTicket_type_details().get(i).getDay() == 0 ||
                            cal.get(Calendar.DAY_OF_WEEK) == ticketEntity.getDetails().getTicket_type_details().get(i).getDay())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An empty query keeps every listed ticket subject to the seasonal check. A non-empty query
     * also requires each word to match; a null query takes the query branch and throws at
     * replaceAll once a listed ticket is reached.
     */
    public ArrayList<Ticket> filterOnQuery(ArrayList<Ticket> ticketList, String query){
        if (!Objects.equals(query, "")) {
            ArrayList<Ticket> filteredList = new ArrayList<>();
            for (int i = 0; i < ticketList.size(); i++) {
                Ticket ticketEntity = ticketList.get(i);
                if (ticketEntity.isList()) {
                    query = query.replaceAll("\\+", "");

                    // Splitting on single whitespace gives empty parts for repeated spaces; these
                    // are skipped below.
                    String[] parts = query.split("\\s");

                    //one lookahead per word: every word has to start a word in the ticket text
                    StringBuilder sb = new StringBuilder();
                    sb.append("(?is)^");
                    for (String s : parts) {
                        s = s.replaceAll("\\+", "");
                        if(s.isEmpty()){
                            continue;
                        }
                        // Example: "sea park" gives
                        // (?is)^(?=.*\b(\Qsea\E.*)\b)(?=.*\b(\Qpark\E.*)\b).*, which matches "Park
                        // by the seaside" because words may come in any order, in any case, and
                        // only need to start a word.
                        sb.append("(?=.*\\b(query.*)\\b)".replace("query", Pattern.quote(s)));
                    }
                    sb.append(".*");
                    String pattern = sb.toString();

                    // The text searched is the translated title with '+' removed, the translated
                    // short description and the venue name, separated by spaces.
                    String concatResults = String.format("%s %s %s",
                            TranslationManager.getDefaultTicketKeyTranslation(ticketEntity.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketEntity.getDetails().getTitle()).replaceAll("\\+", ""),
                            TranslationManager.getDefaultTicketKeyTranslation(ticketEntity.getTicket_id(), TranslationManager.TranslationTicketKeys.SHORT_DESCRIPTION, ticketEntity.getDetails().getShort_description().toString()),
                            ticketEntity.getDetails().getVenue_name()
                    );
                    // A non-matching ticket is dropped only when a tab with a tag is selected and
                    // it is not "All"; with no selected tab or with "All" selected, every listed
                    // ticket passes.
                    if(currentSelectedTab != null && currentSelectedTab.getTag() != null && (!concatResults.matches(pattern) && !currentSelectedTab.getTag().equals(SPECIAL_ALL_TAG))) {
                        continue;
                    }
                    // Reservations skip the seasonal check; every other ticket is kept only if one
                    // of its date ranges covers the distributor's current local date.
                    if(VenueApp.IS_WITH_SEASONAL_DATES && ticketEntity.getDetails().getIs_reservation() != 1) {
                        if (checkWeatherInDateRange(LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false)), ticketEntity)){
                            filteredList.add(ticketEntity);
                        }
                    }else{
                        filteredList.add(ticketEntity);
                    }
                }
            }

            return filteredList;
        }
        else{
            ArrayList<Ticket> filteredList = new ArrayList<>();
            for (int i = 0; i < ticketList.size(); i++) {
                Ticket ticketEntity = ticketList.get(i);
                if (ticketEntity.isList()) {
                    if(VenueApp.IS_WITH_SEASONAL_DATES && ticketEntity.getDetails().getIs_reservation() != 1) {
                        if (checkWeatherInDateRange(LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false)), ticketEntity)){
                            filteredList.add(ticketEntity);
                        }
                    }else{
                        filteredList.add(ticketEntity);
                    }
                }
            }
            return filteredList;
        }
    }

    /**
     * category_id -2 keeps tickets of every category and skips the favorites check. Otherwise a
     * ticket must be in the category and, while the favorites tab is selected, be a favorite.
     * Errors are caught, so the result may be only the tickets collected before the failure.
     */
    public LinkedHashMap<Long, Ticket> filterByOptions(LinkedHashMap<Long, Ticket> ticketMap, long category_id){
        LinkedHashMap<Long, Ticket> filteredMap = new LinkedHashMap<>();
        try{
            for (Map.Entry<Long, Ticket> entry : ticketMap.entrySet()) {
                Long key = entry.getKey();
                Ticket ticketEntity = entry.getValue();

                if(ticketEntity.getDetails() != null && ticketEntity.isList()) {
                    boolean filterByReservation = false;
                    // getString needs an attached fragment, so the reservation filter applies only
                    // while attached and a LOCAL preference exists.
                    if(getActivity() != null && isAdded() && UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null){
                        filterByReservation = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getBoolean(getString(R.string.pref_key_filter_by_reservation), false);
                    }
                    if(filterByReservation && ticketEntity.getDetails().getIs_reservation() != 1){//only gets reservation if set
                        continue;
                    }
                    // Example: with the favorites tab selected and category 5, a ticket of
                    // category 5 is kept only if its id string is among the favorites; with -2,
                    // the same ticket is kept whatever its category or favorite state.
                    if(category_id == -2 || ((currentSelectedTab == null || !Objects.equals(currentSelectedTab.getTag(), "FAVORITES") || TicketManager.getAllFavorites(getActivity()).contains(ticketEntity.getTicket_id().toString())) && (ticketEntity.getDetails().getCategory_id() == category_id))) {
                        if(MyFireBaseRealTimeDatabase.isOffline()) {
                            int ticket_class = (int) ticketEntity.getDetails().getTicket_class();

                            switch (ticket_class) {
                                case 2:
                                case 3:
                                    // This continue moves to the next map entry, so ticket classes
                                    // 2 and 3 are left out while the database is offline.
                                    continue;
                            }
                        }
                        filteredMap.put(key, ticketEntity);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return filteredMap;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing action bar or drawer shows up as a NullPointerException, which is only logged
        // so the fragment still resumes.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            ((SuperActivity)getActivity()).getDrawer().getNavigationView().setCheckedItem(
                    R.id.navShop);
        }catch(NullPointerException e){
            FirebaseCrashlytics.getInstance().log("6Toolbar null"+e.getMessage());
            //do nothing
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        //do nothing
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Moves the search view by the app bar's vertical offset so it follows the bar as it
        // collapses.
        searchManager.mSearchView.setTranslationY(i);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        tab.getPosition();
    }

    /**
     * Replaces the main container with a fresh listing fragment and records it on the back stack,
     * so back returns to the previous screen.
     */
    void openTicketListingAll(){
        FragmentTransaction tabsChange = getActivity().getFragmentManager().beginTransaction();
        TicketListingFragment ticketListingAllFragment = new TicketListingFragment();
        tabsChange.replace(R.id.mainContainer, ticketListingAllFragment);
        tabsChange.addToBackStack("TICKETLISTING");
        tabsChange.commit();
    }

    public void selectTab(int index){
        mTabCategories = getActivity().findViewById(R.id.tabCategories);
        // getTabAt returns null for an index out of range, and select then throws.
        TabLayout.Tab tab = mTabCategories.getTabAt(index);
        tab.select();
    }

    public void selectTab(Object object){
        if(getActivity() == null){
            return;
        }
        mTabCategories = getActivity().findViewById(R.id.tabCategories);
        Object tag = object;
        // Skips the selection when the tag is already the current tab's, so no reselect callback
        // fires.
        if(currentSelectedTab != null && Objects.equals(tag, currentSelectedTab.getTag())){
            //do nothing
        }
        else{
            for(int i=0;i<mTabCategories.getTabCount();i++){
                // Every tab with a matching tag is selected in turn, so if tags repeat, the last
                // one ends up selected.
                if(Objects.equals(mTabCategories.getTabAt(i).getTag(), tag)){
                    TabLayout.Tab tab = mTabCategories.getTabAt(i);
                    tab.select();
                }
            }
        }
    }

    /**
     * The getter hands out this same list, so callers see and change the fragment's own copy.
     */
    public ArrayList<String> ticketCategoriesList = new ArrayList<>();
    public ArrayList<String> getTicketCategoriesList(){
        return ticketCategoriesList;
    }

}
