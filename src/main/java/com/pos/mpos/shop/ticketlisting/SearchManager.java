/*
 * Connects the shop's FloatingSearchView to the ticket screen owned by a BaseTicketFragment.
 * initSearchView looks up the view, picks the home-button behaviour and registers listeners for
 * query changes, overflow menu items, search actions, focus and clearing. The current query lives
 * in the static mLastQuery, which every listener reads or writes, so it is shared by all instances
 * and outlives any one SearchManager; initSearchView writes it back into the view at the end.
 * Depending on the fragment type, typing either filters a TicketListingFragment in place or shows
 * suggestions, and search actions move between the listing and other fragments in mainContainer.
 */
package com.pos.mpos.shop.ticketlisting;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.MenuView;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.search.SearchFragment;
import com.pos.mpos.shop.ticketlisting.search.TicketDataHelper;
import com.pos.mpos.shop.ticketlisting.search.TicketSuggestion;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;

import java.util.List;
import java.util.Objects;

public class SearchManager {

    private static final String TAG = SearchManager.class.getSimpleName();
    private boolean queryCleared = false;
    private BaseTicketFragment baseTicketFragment;
    public FloatingSearchView mSearchView;
    /**
     * Local user preferences, set in initSearchView; it stays null when there is no user or no
     * preferences, and every read and write of menu toggles is then skipped.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Passed to TicketDataHelper.findSuggestions as its delay argument on each text change.
     */
    private static final long FIND_SUGGESTION_SIMULATED_DELAY = 10L;


    public static final String TAB_TAG_ALL = "ALL";

    public static final String TAB_TAG_FAVORITES = "FAVORITES";

    public static final String TAB_TAG_SEARCH_RESULTS = "SEARCHRESULTS";

    public static final int TAB_POS_ALL = 0;
    public static final int TAB_POS_SEARCH = 1;
    /**
     * Static, so the query is shared by all SearchManager instances; listeners set it, focus loss
     * writes it back into the bar and initSearchView restores it.
     */
    private static String mLastQuery = "";

    public SearchManager(BaseTicketFragment ticketFragment) {
        this.baseTicketFragment = ticketFragment;
    }

    /**
     * Opened from the searchOptions menu item, using the host activity's framework fragment
     * manager and a tag taken from resources.
     */
    private void showSearchOptionsDialog() {
        SearchOptionsDialogFragment dialog = SearchOptionsDialogFragment.newInstance();
        dialog.show(baseTicketFragment.getmActivity().getFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_searchoptionsdialogfragment));
    }

    /**
     * Must run once the activity layout holding floating_search_view exists, since every other
     * method here uses mSearchView. Registration order matters where two setters fill the same
     * slot: the home listener and the search listener.
     */
    public void initSearchView() {
        mSearchView = (FloatingSearchView) baseTicketFragment.getmActivity().findViewById(R.id.floating_search_view);
        if (baseTicketFragment != null
                && baseTicketFragment.getmActivity() != null
                && ((SellTicketActivity) baseTicketFragment.getmActivity()).getDrawer() != null
                && ((SellTicketActivity) baseTicketFragment.getmActivity()).getDrawer().getDrawerLayout() != null) {
            // The menu button opens the drawer only when the activity has a drawer layout; the
            // null chain covers screens without one.
            mSearchView.attachNavigationDrawerToMenuButton(((SellTicketActivity) baseTicketFragment.getmActivity()).getDrawer().getDrawerLayout());
        }
        // Default home action: empty the query and reset the listing through the clear listener.
        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                clearSearchQueries();
            }
        });
        // While a voucher exception is active, a second home listener is registered after the
        // default one, so the home button finishes the booking and order, clears the exception
        // data, starts the PrioScanner activity and finishes this one.
        if (PrioScannerFragment.VoucherException.voucherException) {
            mSearchView.setLeftActionMode(3);
            mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
                @Override
                public void onHomeClicked() {
                    HandleBooking.processBooking();
                    OrderHandler.finishOrder();
                    PrioScannerFragment.VoucherException.clearExceptionData();
                    Intent intent = new Intent(baseTicketFragment.getmActivity(), PrioScanner.class);
                    baseTicketFragment.getmActivity().startActivity(intent);
                    baseTicketFragment.getmActivity().finish();

                }
            });

        }
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
            sharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        }
        if (baseTicketFragment instanceof TicketListingFragment) {
            // On the listing screen the content behind the search bar is left undimmed.
            mSearchView.setDimBackground(false);
        }

        setOnOverFlowMenuInflatedListener();
        setOnQueryChangeListener();
        setOnMenuItemClickedListener();
        // The grid listener is the one set here; setOnSearchListenerRv would take its place if
        // called later, as both use setOnSearchListener.
        setOnSearchListenerGrid();
        setOnFocusChangeListener();
        setOnClearSearchActionListener();
        // Restores the static query last, so a recreated screen shows the earlier search text.
        if (mLastQuery != null)
            mSearchView.setSearchText(mLastQuery);
    }

    /**
     * Rebuilds the overflow menu from shop_searchview_menu at the search view's width each time it
     * inflates, then sets the two toggle items from stored preferences; without preferences, or
     * with no stored value, they keep the checked state from the menu resource.
     */
    void setOnOverFlowMenuInflatedListener() {
        mSearchView.setOnOverFlowMenuListener(new FloatingSearchView.OnOverFlowMenuInflatedListener() {

            @Override
            public MenuView onOverFlowMenuInflated(MenuView menuView) {
                // Update the stub with items from the menu.
                menuView.reset(R.menu.shop_searchview_menu, mSearchView.getWidth());

                List<MenuItemImpl> menuItemImpls = menuView.getCurrentMenuItems();
                for (MenuItemImpl item : menuItemImpls) {
                    switch (item.getItemId()) {
                        case R.id.categoriesOn:
                            if (sharedPreferences != null) {
                                item.setChecked(sharedPreferences.getBoolean(VenueApp.getAppContext().getString(R.string.pref_key_ui_enable_categories), item.isChecked()));
                            }
                            break;
                        case R.id.filterByReservation:
                            if (sharedPreferences != null) {
                                item.setChecked(sharedPreferences.getBoolean(VenueApp.getAppContext().getString(R.string.pref_key_filter_by_reservation), item.isChecked()));
                            }
                            break;
                    }
                }
                return menuView;
            }
        });
    }

    void setOnQueryChangeListener() {
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {

            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // The query is stored before any branch, so other listeners see it even when no
                // search runs.
                mLastQuery = newQuery;

                // Only a change from non-empty to empty clears suggestions: "ab" to "" clears
                // them, while "" to "" or "a" to "ab" goes on to search.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                } else {
                    // The listing fragment filters its own tickets; any other fragment asks
                    // TicketDataHelper for suggestions, passing 5 and the delay constant.
                    if (baseTicketFragment instanceof TicketListingFragment) {
                        ((TicketListingFragment) baseTicketFragment).searchTicketOnQuery();

                    } else {
                        // shows the top left circular progress while suggestions load
                        mSearchView.showProgress();

                        TicketDataHelper.findSuggestions(baseTicketFragment.getmActivity(), newQuery, 5,
                                FIND_SUGGESTION_SIMULATED_DELAY, new TicketDataHelper.OnFindSuggestionsListener() {

                                    @Override
                                    public void onResults(List<TicketSuggestion> results) {
                                        // Results replace the whole suggestion list, then the
                                        // progress shown above is hidden, so progress stays
                                        // visible until the callback fires.
                                        mSearchView.swapSuggestions(results);
                                        mSearchView.hideProgress();
                                    }

                                });
                    }
                }
                Log.d(TAG, "onSearchTextChanged()");
            }


        });
    }

    /**
     * Handles action and overflow items; IDs not listed fall through with no effect.
     */
    void setOnMenuItemClickedListener() {
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {

            @Override
            public void onActionMenuItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.shoppingCartAction:
                        if (mSearchView.isSearchBarFocused())
                            mSearchView.clearSearchFocus();

                        // On layouts with several panes the cart is toggled inside the activity;
                        // otherwise ShoppingCartFragment replaces mainContainer under the tag CART
                        // and joins the back stack, so back returns to the previous screen.
                        if (VenueApp.getAppContext().getResources().getBoolean(R.bool.has_multiple_panes)) {
                            ((SellTicketActivity) baseTicketFragment.getmActivity()).getMultiPane().toggleCart();
                        } else {
                            if (baseTicketFragment != null
                                    && baseTicketFragment.getmActivity() != null
                                    && baseTicketFragment.getmActivity().getFragmentManager() != null) {
                                FragmentTransaction fragmentTransaction = baseTicketFragment.getmActivity().getFragmentManager().beginTransaction();
                                fragmentTransaction.replace(com.pos.mpos.R.id.mainContainer, new ShoppingCartFragment(), "CART");
                                fragmentTransaction.addToBackStack("CART");
                                fragmentTransaction.commit();
                            }
                        }
                        break;
                    case R.id.categoriesOn:
                        // The preference gets the negation of the current checked state before the
                        // item flips, so both end equal: a checked item stores false and then
                        // unchecks. The activity is notified after the write, so it can read the
                        // new value.
                        if (sharedPreferences != null)
                            sharedPreferences.edit().putBoolean(VenueApp.getAppContext().getString(R.string.pref_key_ui_enable_categories), !item.isChecked()).apply();
                        item.setChecked(!item.isChecked());
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        item.setActionView(new View(baseTicketFragment.getmActivity()));
                        ((SellTicketActivity) baseTicketFragment.getmActivity()).onListingOptionsChanged();
                        break;
                    case R.id.filterByReservation:
                        // Same toggle pattern for filtering by reservation, with the same activity
                        // callback.
                        if (sharedPreferences != null)
                            sharedPreferences.edit().putBoolean(VenueApp.getAppContext().getString(R.string.pref_key_filter_by_reservation), !item.isChecked()).apply();
                        item.setChecked(!item.isChecked());
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        item.setActionView(new View(baseTicketFragment.getmActivity()));
                        ((SellTicketActivity) baseTicketFragment.getmActivity()).onListingOptionsChanged();
                        break;
                    case R.id.searchOptions:
                        showSearchOptionsDialog();
                        break;
                }
            }
        });
    }


    /**
     * Alternative search listener that puts a SearchFragment with the query under the "query"
     * argument into mainContainer, adding an unnamed back stack entry; a suggestion click also
     * drops focus, a typed search does not.
     */
    void setOnSearchListenerRv() {
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
                // The cast requires every shown suggestion to be a TicketSuggestion; any other
                // type throws ClassCastException.
                TicketSuggestion ticketSuggestion = (TicketSuggestion) searchSuggestion;
                mLastQuery = searchSuggestion.getBody();
                SearchFragment searchFragment = new SearchFragment();
                Bundle args = new Bundle();
                args.putString("query", ticketSuggestion.getBody());
                searchFragment.setArguments(args);
                FragmentTransaction fragmentTransaction = baseTicketFragment.getmActivity().getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.mainContainer, searchFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mSearchView.setSearchBarTitle(mLastQuery);
                mSearchView.clearSearchFocus();


            }

            @Override
            public void onSearchAction(String currentQuery) {
                mLastQuery = currentQuery;
                SearchFragment searchFragment = new SearchFragment();
                Bundle args = new Bundle();
                args.putString("query", currentQuery);
                searchFragment.setArguments(args);
                FragmentTransaction fragmentTransaction = baseTicketFragment.getmActivity().getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.mainContainer, searchFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mSearchView.setSearchBarTitle(mLastQuery);

            }
        });
    }

    /**
     * Keeps the bar text in step with the static query as focus comes and goes.
     */
    void setOnFocusChangeListener() {
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {

            @Override
            public void onFocus() {
                if (mLastQuery != null) {

                    mSearchView.setSearchText(mLastQuery);
                }
            }

            @Override
            public void onFocusCleared() {
                mSearchView.setSearchBarTitle(mLastQuery);
                mSearchView.setSearchText(mLastQuery);
                // An empty query with the listing in mainContainer runs the clear listener,
                // resetting categories and the list. Any other case, including a null query since
                // Objects.equals(null, "") is false, reports the query to analytics.
                if (Objects.equals(mLastQuery, "") && baseTicketFragment != null && baseTicketFragment.getmActivity() != null) {
                    Fragment fragment = baseTicketFragment.getmActivity().getFragmentManager().findFragmentById(R.id.mainContainer);
                    if (fragment instanceof TicketListingFragment)
                        onClearSearchActionListener.onClearSearchClicked();
                    mSearchView.setSearchBarTitle(mLastQuery);
                } else
                    MyFireBaseAnalytics.sendSearch(mLastQuery);

            }

        });
    }

    /**
     * Either returns from a results screen or refreshes the listing: if mainContainer holds
     * another fragment the back stack is popped, if it holds a TicketListingFragment that fragment
     * runs checkSearch, and with no fragment or no activity nothing happens.
     */
    private void showResult() {
        Fragment fragment = null;
        FragmentManager fragmentManager = null;
        if (baseTicketFragment != null && baseTicketFragment.getmActivity() != null && baseTicketFragment.getmActivity().getFragmentManager() != null) {
            fragmentManager = baseTicketFragment.getmActivity().getFragmentManager();
            fragment = fragmentManager.findFragmentById(R.id.mainContainer);
        }
        if (fragment != null && !(fragment instanceof TicketListingFragment)) {
            fragmentManager.popBackStack();

        } else if (fragment != null) {
            ((TicketListingFragment) fragment).checkSearch();
        }
    }

    /**
     * Shared by the clear button, onFocusCleared and clearSearchQueries. It empties the static
     * query; a listing fragment then resets its categories and reruns the search, while any other
     * fragment, if the bar has focus, shows history from getHistory with 3 passed as its argument.
     */
    FloatingSearchView.OnClearSearchActionListener onClearSearchActionListener = new FloatingSearchView.OnClearSearchActionListener() {
        @Override
        public void onClearSearchClicked() {
            mLastQuery = "";
            if (baseTicketFragment instanceof TicketListingFragment) {
                ((TicketListingFragment) baseTicketFragment).resetTabCategories();
                ((TicketListingFragment) baseTicketFragment).searchTicketOnQuery();
            } else {
                if (mSearchView.hasFocus()) {
                    mSearchView.swapSuggestions(TicketDataHelper.getHistory(baseTicketFragment.getmActivity(), 3));
                }
            }
        }
    };

    /**
     * Search listener used by initSearchView: a suggestion click and a typed search both store the
     * query and hand off to showResult, and only the suggestion path drops focus first.
     */
    private void setOnSearchListenerGrid() {
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
                mLastQuery = ((TicketSuggestion) searchSuggestion).getBody();
                mSearchView.clearSearchFocus();
                showResult();
            }

            @Override
            public void onSearchAction(String currentQuery) {
                mLastQuery = currentQuery;
                showResult();
                Objects.equals(mLastQuery, "");
            }
        });
    }

    /**
     * Pops the back stack unless a TicketListingFragment is found under the tag TICKETLISTING; in
     * that case a new TicketListingFragment replaces mainContainer, with TICKETLISTING used as the
     * back stack entry name rather than as the fragment tag.
     */
    void allCategoriesSearch() {
        if (!(baseTicketFragment.getmActivity().getFragmentManager().findFragmentByTag("TICKETLISTING") instanceof TicketListingFragment)) {
            baseTicketFragment.getmActivity().getFragmentManager().popBackStack();
        } else {
            FragmentManager fragmentManager = baseTicketFragment.getmActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            TicketListingFragment ticketListingFragment = new TicketListingFragment();
            fragmentTransaction.replace(R.id.mainContainer, ticketListingFragment);
            fragmentTransaction.addToBackStack("TICKETLISTING");
            fragmentTransaction.commit();
        }
    }

    /**
     * Writes the static field, so the change is seen by every SearchManager and restored by the
     * next initSearchView.
     */
    public void setLastQuery(String query) {
        SearchManager.mLastQuery = query;
    }

    public String getSearchQuery() {
        return mLastQuery;
    }

    void setOnClearSearchActionListener() {
        mSearchView.setOnClearSearchActionListener(onClearSearchActionListener);
    }

    /**
     * Empties the stored query before clearing the view, then calls the clear listener directly so
     * a programmatic clear takes the same reset path as the clear button.
     */
    public void clearSearchQueries() {
        mLastQuery = "";
        mSearchView.clearQuery();
        onClearSearchActionListener.onClearSearchClicked();
    }

}
