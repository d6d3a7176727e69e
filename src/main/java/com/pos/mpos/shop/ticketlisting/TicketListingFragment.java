/*
 * Shows the ticket catalogue as a sectioned grid with one section per ticket category from
 * TicketManager, and keeps that grid, a category tab strip and the search view in step.
 * onCreateView sets up the app bar, search manager, tabs and views; initViews builds the adapter
 * only when categories already exist, otherwise onCategoryChanged builds it later. The selected
 * tab decides which sections are visible: "ALL" and "FAVORITES" show every non-empty section,
 * "SEARCHRESULTS" filters by the query, and a category tab shows only its own section. Ticket,
 * detail, translation and connectivity callbacks either refresh one section or refresh all
 * sections and rebuild the tabs, working on state shared with the base fragment such as adapter,
 * mTabCategories, currentSelectedTab and searchManager.
 */
package com.pos.mpos.shop.ticketlisting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.widgets.AutoFitRecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Sections are stored in the adapter under String.valueOf(categoryId), and every lookup here
 * (getSection, getSectionsMap().get) relies on that exact key format.
 */
public final class TicketListingFragment extends TicketListingBaseFragment {

    /**
     * Also passed as the screen name to analytics in onResume.
     */
    public static final String TAG = "TICKETLISTING";
    /**
     * Assigned only in setRecyclerView, so it stays null until categories have been loaded.
     */
    public AutoFitRecyclerView rvTicketsListing;
    boolean initNoCategoryRv = false;
    /**
     * Taken from the layout in initViews; setSearchResultsView shows it in place of the list when
     * a query finds nothing.
     */
    private TextView tvNoSearchResults;
    private RelativeLayout rlVoucherExceptionTag;
    /**
     * Holds the ids of categories whose sections were created by updateAdapter on the arrival of a
     * detail; onCategoryChanged acts only on categories in this list.
     */
    ArrayList<Long> categoriesToShow = new ArrayList<>();


    public void resizeCalcSpanCount() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any null in the activity, action bar, search manager or tabs throws here and is
        // swallowed, so the remaining visibility steps are skipped for that call.
        try {
            ((SellTicketActivity) getActivity()).getSupportActionBar().setTitle("");
            ((SellTicketActivity) getActivity()).getSupportActionBar().show();
            searchManager.mSearchView.setVisibility(View.VISIBLE);
            ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.VISIBLE);
            mTabCategories.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public View getCoordinatorLayout() {
        // This fragment supplies no coordinator layout to the base.
        return null;
    }

    public void searchTicketOnQuery() {
        // checkSearch runs first, then setSectionsOnQuery filters the sections and switches
        // between the list and the no-results text.
        checkSearch();
        setSectionsOnQuery();
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
        // The null check matters because the list is only assigned once setRecyclerView has run.
        if (rvTicketsListing != null)
            rvTicketsListing.smoothScrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // setDataBinder inflates the layout; the returned root is the rootView that every later
        // findViewById here uses.
        rootView = setDataBinder(inflater, container, R.layout.shop_fragment_sell_ticket);

        initAppbar();

        //searchView
        if (searchManager != null) {
            searchManager.initSearchView();
        } else {
            // When no search manager exists yet it has to be created first, because initSearchView
            // is called on it next.
            initSearchManager();
            searchManager.initSearchView();
        }

        // Tabs are set up before initViews, which may call setRecyclerView and from there
        // resetTabCategories.
        initTabCategories();


        initViews();
        return rootView;
    }

    void initAppbar() {
        // The app bar belongs to the activity, not to this fragment's layout; each call registers
        // this fragment as an offset listener again.
        mAppBar = getActivity().findViewById(R.id.appbar);
        mAppBar.setVisibility(View.VISIBLE);
        mAppBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VenueApp.getmFirebaseAnalytics().setCurrentScreen(getActivity(), TAG, null);
        try {
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

            toolbar.setTitle("");
            AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // ENTER_ALWAYS together with SCROLL lets the toolbar scroll off with the list and come
            // back on any downward scroll.
            p.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            ((SellTicketActivity) getActivity()).setSupportActionBar(toolbar);
            ((SellTicketActivity) getActivity()).getSupportActionBar().show();

            ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.VISIBLE);
            searchManager.mSearchView.setVisibility(View.VISIBLE);

            mTabCategories.setVisibility(View.VISIBLE);
        } catch (
                NullPointerException e) {
            // Unlike onStart, a missing view here is logged to Crashlytics with the exception
            // message.
            FirebaseCrashlytics.getInstance().log("6toolbar null" + e.getMessage());
        }

        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
            SharedPreferences sharedPref = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            sharedPref.getBoolean(getString(R.string.pref_key_filter_by_reservation), false);
        }
    }

    public void setRecyclerView() {
        // A new adapter is built on every call, so sections and their visibility start fresh.
        adapter = new SectionedRecyclerViewAdapter();

        // Style 1 is used when there is no user, no preferences or no local preference store.
        int ticketStyle = 1;
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
            if (UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                ticketStyle = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getInt(getActivity().getString(R.string.pref_key_ui_ticket_style), 1);
            }
        }
        // Sections are added in the iteration order of the category map, one per category, keyed
        // by its id as text.
        for (TicketCategory category : TicketManager.getCategoryMap().values()) {
            TicketSection section = new TicketSection(category.getCategory_name(), category.getCategory_id(), ticketStyle, this);
            ((SectionedRecyclerViewAdapter) adapter).addSection(String.valueOf(category.getCategory_id()), section);
        }

        // Tabs are reset only when the local preference for categories is on (default true); a
        // missing local store falls to the else branch and leaves the tabs as they are.
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null
                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getBoolean(getString(R.string.pref_key_ui_enable_categories), true)) {
            rvTicketsListing = rootView.findViewById(R.id.rvTicketsListing);
            resetTabCategories();
        } else {
            rvTicketsListing = rootView.findViewById(R.id.rvTicketsListing);
        }


        rvTicketsListing.setHasFixedSize(false);
        rvTicketsListing.setAdapter(adapter);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);


        // The toolbar height is only known after layout, so the padding is applied from a global
        // layout callback instead of right away.
        final ViewTreeObserver observer = toolbar.getViewTreeObserver();

        // Pad the list by the toolbar height once it has been laid out
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                LinearLayout parentLayout = rootView.findViewById(R.id.parentLayout);
                parentLayout.setPadding(0, 0, 0, toolbar.getHeight());

                // The listener removes itself after its first run so the padding is set once;
                // isAlive is checked because removing from a dead observer throws
                // IllegalStateException.
                if (observer != null && observer.isAlive()) {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });

        // concat picks the ticket size: 0 small, 1 medium, 2 default, 3 large; without a local
        // preference store it stays 2, and with one the resource default applies.
        int concat = 2;
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
            if (UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                concat = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getInt(getActivity().getString(R.string.pref_key_ui_concat_tickets), getResources().getInteger(R.integer.pref_ticket_size_default));
            }
        }
        // Tile style sizes by minimum list height, other styles by column width; in tile style
        // both 3 and 2 use the large height, and any other value ends the method at once.
        if (ticketStyle == Distributor.PosPointSettings.GeneralSettings.TICKET_STYLE_TILES) {
            switch (concat) {
                case 3:
                    //Large
                    rvTicketsListing.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.ticket_height_large));
                    break;
                case 2:
                    //Default
                    rvTicketsListing.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.ticket_height_large));
                    break;
                case 1:
                    //Medium
                    rvTicketsListing.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.ticket_height_default));
                    break;
                case 0:
                    //Small
                    rvTicketsListing.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.ticket_height_small));
                    break;
                default:
                    return;
            }
        } else {
            // For example, concat 1 sets ticket_width_medium as the column width; a value outside
            // 0 to 3 keeps the previous width but still recalculates the spans below.
            switch (concat) {
                case 3:
                    //Large
                    rvTicketsListing.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.ticket_width_large));
                    break;
                case 2:
                    //Default
                    rvTicketsListing.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.ticket_width_default));
                    break;
                case 1:
                    //Medium
                    rvTicketsListing.setColumnWidth(getResources().getDimensionPixelSize(R.dimen
                            .ticket_width_medium));
                    break;
                case 0:
                    //Small
                    rvTicketsListing.setColumnWidth(getResources().getDimensionPixelSize(R.dimen
                            .ticket_width_small));
                    break;
            }
            // The span count is derived from the column width just set, so these two calls must
            // come after the switch.
            rvTicketsListing.calcSpanCount();
            rvTicketsListing.setCustomSpanSize();
        }

    }

    /**
     * Time slot and sub-cluster changes leave this listing as it is; both callbacks have empty
     * bodies.
     */
    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDates, Long ticketId) {

    }  @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {

    }

    private void initViews() {
        tvNoSearchResults = rootView.findViewById(R.id.tvNoSearchResults);
        rlVoucherExceptionTag = rootView.findViewById(R.id.rlVoucherExceptionTag);
        // The voucher exception tag follows a static flag held on PrioScannerFragment, read once
        // each time the view is created.
        if (PrioScannerFragment.VoucherException.voucherException) {
            rlVoucherExceptionTag.setVisibility(View.VISIBLE);
        } else {
            rlVoucherExceptionTag.setVisibility(View.GONE);
        }

        // With no categories yet the adapter stays null; onCategoryChanged later builds it through
        // setRecyclerView.
        if (!TicketManager.getCategoryMap().isEmpty()) {
            setRecyclerView();
        }

    }

    private void setNoSearchResultView(String message) {
        // Builds a new centred TextView and adds it to rootView, which must be a FrameLayout for
        // the cast to hold; this local view shadows the tvNoSearchResults field, which is not
        // touched.
        TextView tvNoSearchResults = new TextView(getActivity());
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER;
        tvNoSearchResults.setLayoutParams(lParams);
        tvNoSearchResults.setText(message);
        ((FrameLayout) rootView).addView(tvNoSearchResults);
    }


    @Override
    public void onCategoryChanged(TicketCategory category) {
        super.onCategoryChanged(category);
        // Before any adapter exists, the whole list is built from the category map instead of
        // updating one section.
        if (adapter == null) {
            setRecyclerView();
        } else {
            // Only categories first seen through updateAdapter are handled; others are ignored
            // here.
            if (categoriesToShow.contains(category.getCategory_id())) {
                TicketSection section = (TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().get(category.getCategory_id().toString());
                // A missing section is created and its tab added with the translated title; an
                // existing one is removed and added back under the same key before the full
                // redraw.
                if (section == null) {
                    section = new TicketSection(category.getCategory_name(), category.getCategory_id(), UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getInt(getActivity().getString(R.string.pref_key_ui_ticket_style), 1), this);
                    addTab(TranslationManager.getDefaultCategoryTitleTranslation(category.getCategory_id(), TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, category.getCategory_name()), category.getCategory_id());
                } else {
                    ((SectionedRecyclerViewAdapter) adapter).removeSection(category.getCategory_id().toString());
                }
                ((SectionedRecyclerViewAdapter) adapter).addSection(String.valueOf(category.getCategory_id()), section);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTranslatedTicketDetails(String language, long distributorId, long posPointId, Ticket ticket) {
        // Only the default language affects what is shown, so translations into other languages
        // cause no redraw.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(language)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTranslatedCategory(String language, long categoryId, TicketCategory category) {
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(language)) {


            if (adapter != null) {
                // Each section title is replaced by its translation for the default language,
                // falling back to the current title passed as the last argument.
                for (int i = 0; i < ((SectionedRecyclerViewAdapter) adapter).getItemCount(); i++) {
                    ((TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSectionForPosition(i)).setTitle(TranslationManager.getDefaultCategoryTitleTranslation(((TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSectionForPosition(i)).getSectionID(), TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, ((TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSectionForPosition(i)).getTitle()));
                }
            }

            for (int j = 0; j < mTabCategories.getTabCount(); j++) {
                Object object = mTabCategories.getTabAt(j).getTag();
                // The "ALL", "FAVORITES" and "SEARCHRESULTS" tabs are skipped because their tags
                // are not numeric and parseLong below would throw a NumberFormatException on them.
                if (!(object.equals("ALL") || object.equals("FAVORITES") || object.equals("SEARCHRESULTS"))) {
                    mTabCategories.getTabAt(j).setText(TranslationManager.getDefaultCategoryTitleTranslation(Long.valueOf(Long.parseLong(String.valueOf(object))), TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, mTabCategories.getTabAt(j).getText().toString()));

                }
            }

        }

    }

    @Override
    public void onTicketChanged(Ticket ticket) {

        // The Favorites tab is kept in step with the favorites list only while the tab strip is
        // visible.
        if (mTabCategories.getVisibility() == View.VISIBLE) {
            int indexFav = -1;

            for (int i = 0; i < mTabCategories.getTabCount(); i++) {
                if (Objects.equals(mTabCategories.getTabAt(i).getTag(), "FAVORITES")) {
                    indexFav = i;
                }
            }
            // A Favorites tab is appended when favorites exist and no such tab is present, and the
            // tab at indexFav is removed once the list is empty; if several tabs matched, indexFav
            // holds the last one.
            if (!TicketManager.getAllFavorites(getActivity()).isEmpty() && indexFav == -1) {
                mTabCategories.addTab(mTabCategories.newTab().setText(getString(R.string.tab_favorites)).setTag("FAVORITES"));
            } else if (indexFav != -1 && TicketManager.getAllFavorites(getActivity()).isEmpty()) {
                mTabCategories.removeTab(mTabCategories.getTabAt(indexFav));
            }
        }

        // Only tickets that are not lists cause a refresh of all sections.
        if (!ticket.isList()) {
            updateWholeAdapter();
        }
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {
        super.onTicketDetailsAdded(details);
        // addNew true lets updateAdapter notify just the changed item in a visible section instead
        // of redrawing everything.
        updateAdapter(details, true);
        Ticket.updateAllowCityCartInShoppingCart(details);
    }

    public void updateWholeAdapter() {
        // Skipped once the activity is gone or destroyed, since the refresh and the tab reset need
        // a live activity.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (adapter != null) {
                if (adapter instanceof SectionedRecyclerViewAdapter) {
                    if ((SectionedRecyclerViewAdapter) adapter != null) {
                        // Every section reloads its items before the single notify, and the tabs
                        // are reset afterwards so they match the new contents.
                        for (Section section : ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                            ((TicketSection) section).updateItems();
                        }
                        adapter.notifyDataSetChanged();
                        resetTabCategories();
                    }
                }
            }
        }
    }


    public void setSearchResultsView(boolean haveResults) {
        if (haveResults) {
            rvTicketsListing.setVisibility(View.VISIBLE);
            tvNoSearchResults.setVisibility(View.GONE);
        } else {
            rvTicketsListing.setVisibility(View.GONE);
            tvNoSearchResults.setVisibility(View.VISIBLE);
            // The query is put into the no-results string, so a search for "museum" shows that
            // word in the message.
            tvNoSearchResults.setText(String.format(Locale.getDefault(), getString(R.string.no_search_results), searchManager.getSearchQuery()));
        }
    }

    public void setSectionsOnQuery() {
        if (adapter instanceof SectionedRecyclerViewAdapter) {
            boolean haveResults = false;
            // Requires currentSelectedTab to be set; on the search-results and favorites tabs
            // every section is filtered, empty ones are hidden and lose their tab, and any
            // non-empty section counts as a result.
            if (Objects.equals(currentSelectedTab.getTag().toString(), "SEARCHRESULTS") || Objects.equals(currentSelectedTab.getTag().toString(), "FAVORITES")) {
                for (Section section : ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                    ((TicketSection) section).filterOnQuery();
                    // For example, if a query leaves 0 tickets in category 12 and 3 in category
                    // 15, section 12 is hidden and tab "12" removed, section 15 stays visible and
                    // haveResults becomes true.
                    if (section.getContentItemsTotal() == 0) {
                        section.setVisible(false);
                        removeEmptyTab(section);
                    } else {
                        section.setVisible(true);
                        haveResults = true;
                    }
                }
            } else if (!Objects.equals(currentSelectedTab.getTag().toString(), "ALL")) {
                // A category tab filters only its own section, looked up by the tab tag as text.
                TicketSection section = (TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSection(currentSelectedTab.getTag().toString());
                section.filterOnQuery();
                if (section.getContentItemsTotal() > 0) {
                    haveResults = true;
                }
            } else {
                // The "ALL" tab always counts as having results, so the no-results text is never
                // shown there.
                haveResults = true;
            }
            setSearchResultsView(haveResults);
            adapter.notifyDataSetChanged();
        }
    }

    private void removeEmptyTab(Section section) {
        for (int i = 0; i < mTabCategories.getTabCount(); i++) {
            // A category tab matches a section when the tab tag, as text, equals the section id as
            // text.
            if (Objects.equals(mTabCategories.getTabAt(i).getTag().toString(), String.valueOf(((TicketSection) section).getSectionID()))) {
                mTabCategories.removeTabAt(i);
            }
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        if (getActivity() != null) {
            // The selected tab is recorded first because setSectionsOnQuery and onPause read it.
            currentSelectedTab = tab;
            switch (tab.getTag().toString()) {
                case "ALL":
                    // Each section reloads its items and is shown only when non-empty;
                    // ticketCategoriesList is emptied for "ALL", while every other tab appends its
                    // tag to it.
                    mTabCategories.scrollTo(0, 0);
                    if (adapter != null)
                        if ((SectionedRecyclerViewAdapter) adapter != null) {
                            if (((SectionedRecyclerViewAdapter) adapter).getSectionsMap() != null) {
                                for (Section section : ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                                    ((TicketSection) section).updateItems();
                                    if (section.getContentItemsTotal() > 0) {
                                        section.setVisible(true);
                                    } else {
                                        section.setVisible(false);
                                    }
                                }
                            }
                        }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    ticketCategoriesList.clear();
                    break;
                case "FAVORITES":
                    ticketCategoriesList.add(tab.getTag().toString());
                    if ((SectionedRecyclerViewAdapter) adapter != null) {
                        if (((SectionedRecyclerViewAdapter) adapter).getSectionsMap() != null) {
                            for (Section section : ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                                ((TicketSection) section).updateItems();
                                if (section.getContentItemsTotal() > 0) {
                                    section.setVisible(true);
                                } else {
                                    section.setVisible(false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case "SEARCHRESULTS":
                    // Items are reloaded in every section before filtering so the query runs over
                    // current ticket lists.
                    ticketCategoriesList.add(tab.getTag().toString());
                    for (Section section : ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                        ((TicketSection) section).updateItems();
                    }
                    searchTicketOnQuery();
                    break;
                default:
                    ticketCategoriesList.add(tab.getTag().toString());
                    // Category tabs carry Long tags; all sections are hidden, then only the one
                    // keyed by the tag is reloaded and shown.
                    for (Section section : ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                        section.setVisible(false);
                    }
                    Section oneSection = ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().get(String.valueOf((Long) tab.getTag()));

                    ((TicketSection) oneSection).updateItems();
                    oneSection.setVisible(true);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onConnected() {
        // Reconnecting refreshes all sections so they reflect the new connection state.
        updateWholeAdapter();
    }

    @Override
    public void onDisconnect() {
        // Refreshes only while the fragment is attached to an activity.
        if (getActivity() != null && isAdded()) {
            updateWholeAdapter();
        }
    }

    void updateAdapter(Ticket.Details details, boolean addNew) {
        if (getActivity() != null) {
            if (adapter != null) {
                // Sections are found by the detail's category id as text; a miss means the
                // category has no section yet.
                TicketSection oneSection = (TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSection(String.valueOf(details.getCategory_id()));
                if (oneSection != null) {
                    oneSection.updateItems();
                    // index is the item count after the update, e.g. 4 when the section now holds
                    // 4 tickets, and that position is the one notified when adding.
                    int index = oneSection.getContentItemsTotal();
                    if (addNew) {
                        if (oneSection.isVisible()) {
                            ((SectionedRecyclerViewAdapter) adapter).notifyItemChangedInSection(oneSection, index);
                        }
                    } else {
                        // A changed detail, or an added one in a hidden section, gets no targeted
                        // notify; changes redraw the whole list here.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (TicketManager.getCategoryMap() != null) {
                        // A detail for a category missing from the map is dropped; otherwise the
                        // id is remembered in categoriesToShow and a section plus tab are created
                        // for it.
                        TicketCategory category = TicketManager.getCategoryMap().get(details.getCategory_id());
                        if (category != null) {
                            if (!categoriesToShow.contains(details.getCategory_id())) {
                                categoriesToShow.add(details.getCategory_id());
                            }

                            // The style falls back to 1 the same way as in setRecyclerView.
                            int ticketStyle = 1;
                            if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
                                if (UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                                    ticketStyle = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getInt(getActivity().getString(R.string.pref_key_ui_ticket_style), 1);
                                }
                            }
                            TicketSection section = new TicketSection(category.getCategory_name(), category.getCategory_id(), ticketStyle, this);
                            ((SectionedRecyclerViewAdapter) adapter).addSection(String.valueOf(category.getCategory_id()), section);
                            section.updateItems();
                            addTab(TranslationManager.getDefaultCategoryTitleTranslation(category.getCategory_id(), TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, category.getCategory_name()), category.getCategory_id());

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {
        super.onTicketDetailsChanged(details);
        // addNew false makes updateAdapter redraw the whole list rather than one item.
        updateAdapter(details, false);
        Ticket.updateAllowCityCartInShoppingCart(details);

    }

    @Override
    public void onAllTicketLoaded() {
        if (adapter != null) {
            // Section titles are refreshed with default-language translations once all tickets are
            // in, then the tabs are rebuilt.
            for (int i = 0; i < ((SectionedRecyclerViewAdapter) adapter).getItemCount(); i++) {
                ((TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSectionForPosition(i)).setTitle(TranslationManager.getDefaultCategoryTitleTranslation(((TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSectionForPosition(i)).getSectionID(), TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, ((TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSectionForPosition(i)).getTitle()));
            }
        }
        resetTabCategories();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentSelectedTab != null) {
            // The tag of the current tab is kept in lastSelectedTabTag; nothing is stored if no
            // tab was ever selected.
            lastSelectedTabTag = currentSelectedTab.getTag();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    int getRootViewWidth() {
        // Returns 0 until the root view has been measured.
        return rootView.getMeasuredWidth();
    }

}
