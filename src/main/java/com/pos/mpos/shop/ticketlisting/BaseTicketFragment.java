/*
 * Gives ticket-listing fragments shared lifecycle wiring. It keeps the host Activity from either
 * onAttach overload, logs the screen to Firebase Analytics and creates a SearchManager in
 * onCreate. Between onResume and onStop it is registered with TicketManager and with the Firebase
 * user-database connection listener. Subclasses inflate through setDataBinder so theme colors are
 * bound, supply getCoordinatorLayout and may override the empty connection callbacks. Added ticket
 * details go to onTicketDetailsChanged, and the home action pops the back stack.
 */
package com.pos.mpos.shop.ticketlisting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.ThemeUtil;

public abstract class BaseTicketFragment extends Fragment implements TicketManager.TicketManagerListener,
        MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener {
    /**
     * Created by onCreate or initSearchManager. Both guard on null, so an existing instance and
     * its last query are kept.
     */
    public SearchManager searchManager;
    public AppBarLayout mAppBar;
    public RecyclerView.Adapter adapter;
    private Activity mActivity;

    public Activity getmActivity() {
        return mActivity;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Set Content view and return root
     * <p>
     * Load the shopper theme
     */
    public final View setDataBinder(LayoutInflater inflater, ViewGroup container, int layoutId) {
        ViewDataBinding mBinding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        // binding variable id of the theme colors
        mBinding.setVariable(1, ThemeUtil.getCustomTheme(getActivity()).getColors());
        return mBinding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is stored; otherwise mActivity keeps whatever the older
        // overload set, or null.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Deprecated in API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mActivity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VenueApp.getmFirebaseAnalytics().setCurrentScreen(getActivity(), getClass().getSimpleName(), null);

        // Same guarded creation as initSearchManager; whichever runs first creates the instance,
        // and the other does nothing.
        if (searchManager == null) {
            searchManager = new SearchManager(this);
            searchManager.setLastQuery("");
        }
    }

    public void initSearchManager() {
        if (searchManager == null) {
            searchManager = new SearchManager(this);
            searchManager.setLastQuery("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removal in onStop rather than onPause, so a paused but still visible
        // fragment keeps receiving ticket and connection events.
        TicketManager.addListener(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().addConnectionListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeConnectionListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items already in the menu from piling up alongside main_menu's
        // items.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDisconnect() {
        // do nothing
    }

    @Override
    public void onConnected() {
        // do nothing
    }

    public abstract View getCoordinatorLayout();

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {
        // Added details take the same path as changed ones, so subclasses need only one refresh
        // routine.
        onTicketDetailsChanged(details);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        int i = item.getItemId();
        if (i == android.R.id.home) {
            FragmentManager fm = getActivity().getFragmentManager();
            // With an empty back stack nothing is popped, but true is still returned, so the event
            // counts as handled and the activity does not act on home itself.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
