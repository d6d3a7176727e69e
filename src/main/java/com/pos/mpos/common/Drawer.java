/*
 * Builds and runs the left navigation drawer of a SuperActivity. It finds the DrawerLayout and
 * NavigationView, can attach a toolbar toggle, fills the header with the user's name and theme
 * colours, and shows or hides menu entries from the cashier and distributor settings of the user
 * held by UserManager. One of the initNavDrawer overloads has to run first, because the header,
 * colour, menu and getter methods read mNavigationView and most of them do so without a null
 * check. All drawer taps go through one listener, and finishActivity decides whether the current
 * activity is finished after it opens the next screen. Custom app entries are added at run time,
 * and their ids are kept in SuperActivity's shared list so each refresh can remove the old entries
 * before adding the new ones.
 */
package com.pos.mpos.common;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.chat.ChatActivity;
import com.pos.mpos.cpos.endshift.activity.CPosCloseShiftActivity;
import com.pos.mpos.cpos.manualpayment.activity.ManualPaymentActivity;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.guestmanifest.activities.GMListActivity;
import com.pos.mpos.hostapp.activities.HostAppActivity;
import com.pos.mpos.location.MapViewFragment;
import com.pos.mpos.orderoverview.activities.OrderOverViewListingActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerSelectUserActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassFragment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.DeviceUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;

public class Drawer {

    /**
     * Host activity. It is used to look up the drawer views, start screens, show dialogs and run
     * fragment transactions, and it is finished when finishActivity is true.
     */
    private SuperActivity activity;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private View mRightDrawerCart;
    /**
     * Set only by initNavDrawer(Toolbar, boolean). The item-selected listener and the custom app
     * click listener read it at click time, so the value applies to every later tap. It defaults
     * to false, so the other overloads keep the current activity alive unless an earlier call set
     * it.
     */
    private boolean finishActivity;


    /**
     * MAIN_ACTIVITY and the three constants after it are the only names setNavItem maps to a
     * checked menu item.
     */
    private static final String MAIN_ACTIVITY = "MainActivity";
    private static final String SELL_TICKET_ACTIVITY = "SellTicketActivity";
    private static final String SETTINGS_ACTIVITY = "SettingsActivity";
    private static final String ACTIVATE_PRIO_PASS_FRAGMENT = "ActivatePrioPassFragment";

    /**
     * Stores only the activity. The views are looked up later by whichever initNavDrawer overload
     * runs, so no menu method works until one of them has been called.
     */
    Drawer(SuperActivity activity) {
        this.activity = activity;
    }

    /**
     * Fills the header first, then hands the distributor detail to initNavDrawerDistributorBased
     * only when it is present. Because initNavDrawerHeader reads mNavigationView, mNavigationView
     * must already be set.
     */
    public void initNavDrawerUserBased(User user) {
        initNavDrawerHeader(user);
        if (user.getDistributorDetail() != null)
            initNavDrawerDistributorBased(user.getDistributorDetail());
    }


    public void initNavDrawerDistributorBased(Distributor.DistributorDetail distributorDetail) {
    }


    /**
     * Null-guarded overload with no toolbar toggle. If the activity or either view is missing it
     * does nothing beyond the lookups, so a layout without a drawer can still call it safely.
     */
    public void initNavDrawer(int SelectedItem) {
        if (activity != null) {
            mDrawerLayout = activity.findViewById(R.id.drawer_layout);
            mNavigationView = activity.findViewById(R.id.leftDrawerNavView);
            // The host app variant draws the drawer on a plain white background instead of the
            // themed one.
            if (AppUtil.isHostApp() && mNavigationView != null)
                mNavigationView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            if (mDrawerLayout != null && mNavigationView != null) {
                // Marking the current screen as checked lets the listener close the drawer without
                // navigating when the user taps the entry they are already on.
                mNavigationView.setCheckedItem(SelectedItem);
                setNavigationListener();
                Menu menu = mNavigationView.getMenu();
                // The scan voucher entry is removed before visibility filtering, so it is not
                // shown in this drawer. Later lookups of it in RemoveMenuAsPerCAshierSetting
                // return null, which is why that code checks for null.
                menu.removeItem(R.id.navScanVoucher);
                RemoveMenuAsPerCAshierSetting(menu);
                if (UserManager.getUser() != null)
                    initNavDrawerHeader(UserManager.getUser());

            }
        }
    }

    /**
     * When in-app POS is enabled, hides the navLogout entry and shows navManualPayment; otherwise
     * it does the reverse. Both items must exist in the menu, because the findItem results are
     * used without null checks.
     */
    public void menuChangesForCpos() {
        MenuItem direct = mNavigationView.getMenu().findItem(R.id.navLogout);
        MenuItem manual = mNavigationView.getMenu().findItem(R.id.navManualPayment);

        // The condition is false when there is no user or no distributor settings, so the plain
        // logout path is the default.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
            direct.setVisible(false);
            manual.setVisible(true);
        } else {
            direct.setVisible(true);
            manual.setVisible(false);
        }
    }

    /**
     * Reads the first header view, applies the checked and unchecked item colours, and gives the
     * logo a primary-dark background from the custom theme. If the user or either text view is
     * null, only the username view is hidden and the email text is left as it was.
     */
    public void initNavDrawerHeader(User user) {
        View header = mNavigationView.getHeaderView(0);
        TextView username = header.findViewById(R.id.username);
        TextView email = header.findViewById(R.id.email);
        ImageView distributorLogo = header.findViewById(R.id.distributorLogo);

        setColors();


        distributorLogo.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimaryDark());

        if (VenueApp.is_ARABIC) {
            // INVISIBLE rather than GONE keeps the logo's space in the header layout for Arabic,
            // so the name and email do not shift.
            distributorLogo.setVisibility(View.INVISIBLE);
        }

        if (user != null && username != null && email != null) {
            username.setText(user.getDisplayName());
            username.setVisibility(View.VISIBLE);
            email.setText(user.getUserName());
        } else
            username.setVisibility(View.GONE);
    }


    /**
     * A ColorStateList returns the colour of the first state set that matches. An unchecked item
     * matches the first row and is black. A checked item skips the first row, matches the second
     * and takes the theme's primary colour. The empty last row is a black fallback.
     */
    public void setColors() {
        int pressedColor = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
        // The negative attribute value means "not checked". The order matters because the empty
        // row matches everything and has to come last.
        int states[][] = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}, {}};
        int colors[] = {

                VenueApp.getAppContext().getResources().getColor(R.color.black),
                pressedColor,
                VenueApp.getAppContext().getResources().getColor(R.color.black),
        };
        // The same list tints both item text and item icons, so an entry's label and icon always
        // change colour together.
        ColorStateList myList = new ColorStateList(states, colors);
        mNavigationView.setItemTextColor(myList);
        mNavigationView.setItemIconTintList(myList);
    }


    /**
     * Overload for screens with a toolbar. It has no null checks, so the layout must contain
     * drawer_layout and leftDrawerNavView. It checks the current item, filters the menu, wires the
     * listener and the toggle, and then fills the header together with the distributor-based hook.
     */
    public void initNavDrawer(int selectedItemID, Toolbar toolbar) {
        mDrawerLayout = activity.findViewById(R.id.drawer_layout);
        mNavigationView = activity.findViewById(R.id.leftDrawerNavView);
        mNavigationView.setCheckedItem(selectedItemID);
        Menu menu = mNavigationView.getMenu();
        menu.removeItem(R.id.navScanVoucher);
        RemoveMenuAsPerCAshierSetting(menu);
        setNavigationListener();
        ActionBarDrawerToggle toggle = setDrawerToggle(toolbar);
        if (AppUtil.isHostApp()) {
            mNavigationView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            // With the slide animation and the indicator turned off, the toggle no longer draws
            // the hamburger icon. The custom host icon and its click listener set below take its
            // place and open the left drawer directly.
            toggle.setDrawerSlideAnimationEnabled(false);
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_host_app_drawer_icon));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }

        // The toggle must be registered as a drawer listener before syncState, so the toolbar icon
        // matches the drawer's current open or closed state from the start.
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        if (UserManager.getUser() != null)
            initNavDrawerUserBased(UserManager.getUser());
    }


    /**
     * Refreshes the custom app entries first, then applies the cashier permissions only when the
     * user, the distributor data and the cashier setting are all present; otherwise the built-in
     * entries keep their current visibility. After that it sets the host app entry, and in host
     * app mode it forces its own fixed set of entries on top.
     */
    private void RemoveMenuAsPerCAshierSetting(Menu menu) {

        refreshCustomMenus();

        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            MenuItem navTransactions = menu.findItem(R.id.navTransactions);
            MenuItem navGuestManifest = menu.findItem(R.id.navGuestManifest);
            MenuItem navSellTickets = menu.findItem(R.id.navShop);
            MenuItem navRedeem = menu.findItem(R.id.navScan);
            MenuItem location = menu.findItem(R.id.location);
            MenuItem navChat = menu.findItem(R.id.navChat);


            // Transactions, guest manifest, shop and redeem are first reset to visible so that
            // hiding from an earlier call does not stick. Location starts hidden, and no step in
            // this block shows it again.
            navTransactions.setVisible(true);
            navGuestManifest.setVisible(true);
            navSellTickets.setVisible(true);
            navRedeem.setVisible(true);
            location.setVisible(false);


            if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_location_overview() != LoginPrioDataModal.TAG_SUCCESS)
                location.setVisible(false);

            // Each allow flag counts as granted only when it equals TAG_SUCCESS. Any other value
            // hides the entry.
            if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_order_overview() != LoginPrioDataModal.TAG_SUCCESS)
                navTransactions.setVisible(false);

            // A distributor with own_supplier_id 0 never sees the guest manifest, whatever its
            // allow flag says. With a non-zero supplier id the allow_guest_manifest flag decides.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOwn_supplier_id() == 0) {
                navGuestManifest.setVisible(false);
            } else {
                if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_guest_manifest() != LoginPrioDataModal.TAG_SUCCESS)
                    navGuestManifest.setVisible(false);
            }


            if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_sell_tickets() != LoginPrioDataModal.TAG_SUCCESS)
                navSellTickets.setVisible(false);

            if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_location_overview() != LoginPrioDataModal.TAG_SUCCESS)
                location.setVisible(false);


            // Redeem stays visible only when three things hold: allow_redeem_orders equals
            // TAG_SUCCESS, own_supplier_id is not 0 (or the distributor settings are missing), and
            // the selected POS point is in the allowed list. Example: flag SUCCESS, supplier id 5,
            // selected point 12, allowed list [3, 12] keeps the entry visible. Selected point 7
            // hides it.
            if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_orders() == LoginPrioDataModal.TAG_SUCCESS && (UserManager.getUser() == null || UserManager.getUser().getDistributorSettings() == null || UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0)) {
                if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_orders() == LoginPrioDataModal.TAG_SUCCESS && !checkAllowRedemOptionAsPerLocation())
                    navRedeem.setVisible(false);
            } else
                navRedeem.setVisible(false);


            // Chat visibility follows the cashier setting's show_chat flag in both directions.
            if (UserManager.getUser().getDistributorData().getCashierSetting().isShow_chat())
                navChat.setVisible(true);
            else
                navChat.setVisible(false);
            // permission based activate prio pass changes.
            showAndRemovePrioPassFromMenu();
        }

        // Outside the host app, the host check-in entry appears only when host_checkin is 1 and
        // the user is not a supplier cashier. Inside the host app it is always hidden. The item
        // may be absent from the menu, so every use checks for null.
        MenuItem navHostApp = menu.findItem(R.id.navHostApp);
        if (!AppUtil.isHostApp()) {
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getHost_checkin() == 1 && UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
                if (navHostApp != null)
                    navHostApp.setVisible(true);
            } else {
                if (navHostApp != null)
                    navHostApp.setVisible(false);
            }
        } else {
            if (navHostApp != null)
                navHostApp.setVisible(false);
        }

        // In host app mode, scan is forced visible, and analytics, manual payment, activate pass,
        // scan voucher, chat and location are hidden. This overrides whatever the cashier settings
        // decided above.
        if (AppUtil.isHostApp()) {
            MenuItem navHome = menu.findItem(R.id.navHome);
            MenuItem navScan = menu.findItem(R.id.navScan);
            navScan.setVisible(true);
            MenuItem navGuest = menu.findItem(R.id.navGuestManifest);
            MenuItem navAnalytics = menu.findItem(R.id.navAnalytics);
            if (navAnalytics != null)
                navAnalytics.setVisible(false);
            MenuItem navTransaction = menu.findItem(R.id.navTransactions);
            MenuItem navShop = menu.findItem(R.id.navShop);
            MenuItem navManual = menu.findItem(R.id.navManualPayment);
            if (navManual != null)
                navManual.setVisible(false);
            MenuItem navActivate = menu.findItem(R.id.navActivatePass);
            if (navActivate != null)
                navActivate.setVisible(false);
            MenuItem navScanVoucher = menu.findItem(R.id.navScanVoucher);
            if (navScanVoucher != null)
                navScanVoucher.setVisible(false);
            MenuItem navTicket = menu.findItem(R.id.navChat);
            if (navTicket != null)
                navTicket.setVisible(false);
            MenuItem navLocation = menu.findItem(R.id.location);
            if (navLocation != null)
                navLocation.setVisible(false);
        }
    }


    /**
     * Returns true only when a POS point has been saved in Prefs under the selected POS point key,
     * and the cashier's allow_redeem_on_location list is non-empty and contains that point's id. A
     * null or empty list, or no saved point, gives false.
     */
    private boolean checkAllowRedemOptionAsPerLocation() {


        SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        if (selectedPosPoint != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location().size() > 0 && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location().contains(selectedPosPoint.getPosPointSettings().getPos_point_id())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overload that also sets finishActivity. The toggle is built and customised for the host app
     * before the menu is filtered and the listener is set, and the header is filled last. Unlike
     * the other toolbar overload, it does not set a checked item and does not call
     * initNavDrawerDistributorBased.
     */
    public void initNavDrawer(Toolbar toolbar, boolean finishActivity) {

        mDrawerLayout = activity.findViewById(R.id.drawer_layout);
        mNavigationView = activity.findViewById(R.id.leftDrawerNavView);
        this.finishActivity = finishActivity;
        ActionBarDrawerToggle toggle = setDrawerToggle(toolbar);


        if (AppUtil.isHostApp()) {
            mNavigationView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            toggle.setDrawerSlideAnimationEnabled(false);
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_host_app_drawer_icon));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }


        Menu menu = mNavigationView.getMenu();
        menu.removeItem(R.id.navScanVoucher);
        RemoveMenuAsPerCAshierSetting(menu);
        setNavigationListener();


        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        if (UserManager.getUser() != null)
            initNavDrawerHeader(UserManager.getUser());
    }


    private void initRightDrawer() {
    }


    /**
     * Removes every menu item whose id is in SuperActivity's shared custom app list, clears that
     * list, then adds one entry for each enabled custom app in the distributor theme. Calling it
     * repeatedly therefore does not duplicate entries. The shared list is cleared without a null
     * check, so getCustomAppIds must not return null.
     */
    public void refreshCustomMenus() {
        if (SuperActivity.getCustomAppIds() != null && SuperActivity.getCustomAppIds().size() > 0) {
            for (int i = 0; i < SuperActivity.getCustomAppIds().size(); i++) {
                // An id is removed only if the menu still holds it, so ids from an earlier menu
                // that no longer exist are skipped.
                if (mNavigationView != null && mNavigationView.getMenu() != null && mNavigationView.getMenu().findItem(SuperActivity.getCustomAppIds().get(i))!=null) {
                    mNavigationView.getMenu().removeItem(SuperActivity.getCustomAppIds().get(i));
                }
            }
        }
        SuperActivity.getCustomAppIds().clear();

        if (mNavigationView != null && mNavigationView.getMenu() != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getTheme() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().size() > 0) {
            for (int i = 0; i < UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().size(); i++) {

                // Disabled apps get neither a menu item nor a tracked id, so the next refresh has
                // nothing to remove for them.
                if (UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().get(i).isEnabled()){

                    SuperActivity.getCustomAppIds().add(UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().get(i).getId());

                    // The custom app's own id becomes the menu item id in the shop group at order
                    // 1. The click listener maps a tap back to its app by that id, and the next
                    // refresh removes the entry by the same id.
                    MenuItem menuItem =  mNavigationView.getMenu().add(R.id.navShopGroup,UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().get(i).getId(),1,UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().get(i).getName());
                    menuItem.setIcon(R.drawable.ic_android_holo_light_24dp);
                    menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                    // Returning true from this item listener marks the click as handled by the
                    // item itself, so it does not go on to the drawer's item-selected listener.
                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            String appPackageName = "";
                            // The package name is looked up again from the current user's theme at
                            // click time. The last matching app wins, and the name stays empty if
                            // no app matches.
                            for(int index=0;index<UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().size();index++){
                                if(id == UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().get(index).getId()){
                                    appPackageName = UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().get(index).getPackagename();
                                }
                            }
                            // If DeviceUtil reports the intent as available, the package name is
                            // used as an Intent action string. When finishActivity is true, the
                            // current activity is then finished.
                            if(DeviceUtil.isIntentAvailable(activity,appPackageName)) {
                                Intent intent = new Intent(appPackageName);
                                activity.startActivity(intent);
                                if (finishActivity)
                                    Drawer.this.activity.finish();
                            }else{
                                try {
                                    // Otherwise the store listing opens through the market scheme.
                                    // If no activity handles that scheme, the
                                    // ActivityNotFoundException falls back to the store's web
                                    // page.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                            return true;
                        }
                    });
                }
            }

        }
    }

    // Removes the activate pass menu item from the left navigation drawer.
    private void removeActivatePriopassFromMenu() {
        Menu navigationMenu = mNavigationView.getMenu();
        navigationMenu.removeItem(R.id.navActivatePass);
    }

    /**
     * Takes the guest manifest entry out of the menu completely, rather than only hiding it.
     */
    void removeBookingsFromMenu() {
        Menu navigationMenu = mNavigationView.getMenu();
        navigationMenu.removeItem(R.id.navGuestManifest);
    }

    // The activate prio pass option in the drawer is shown according to the distributor's sell_priopass setting.
    public void showAndRemovePrioPassFromMenu() {
        // The entry is shown only when sell_priopass is greater than SELL_PRIOPASS. Its title is
        // the prio ticket wording when the value equals SELL_PRIOPASS_WITHOUT_PASS, and the pass
        // wording for any other higher value. If the entry is missing from the menu, the setTitle
        // and setVisible calls fail.
        MenuItem activatePass = mNavigationView.getMenu().findItem(R.id.navActivatePass);
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getSell_priopass() > Distributor.DistributorSettings.SELL_PRIOPASS) {
            if (UserManager.getUser().getDistributorSettings().getSell_priopass() == Distributor.DistributorSettings.SELL_PRIOPASS_WITHOUT_PASS) {
                activatePass.setTitle(activity.getString(R.string.nav_activateprioticket));

            } else {
                activatePass.setTitle(activity.getString(R.string.nav_activatepass));
            }
            activatePass.setVisible(true);

        } else {
            activatePass.setVisible(false);
        }
        // menuChangesForCpos runs on every call, so the logout and manual payment pair is settled
        // wherever prio pass visibility is refreshed.
        menuChangesForCpos();
    }

    /**
     * setDrawerListener replaces any listener already registered. When the drawer that slides is
     * the right cart view, the scrim is made transparent and the left drawer is closed, so both
     * drawers are never open at once. When the cart closes, the usual drawer_color scrim comes
     * back.
     */
    private void addDrawerListener() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView.equals(mRightDrawerCart)) {
                    mDrawerLayout.setScrimColor(Color.TRANSPARENT);

                    mDrawerLayout.closeDrawer(Gravity.LEFT);

                    mRightDrawerCart.getWidth();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView.equals(mRightDrawerCart)) {
                    mDrawerLayout.setScrimColor(activity.getResources().getColor(R.color.drawer_color));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }


    /**
     * Passes open and close events to the toggle only for the left NavigationView. Any other
     * drawer, such as a right-side one, therefore does not animate or flip the toolbar icon.
     */
    private ActionBarDrawerToggle setDrawerToggle(Toolbar toolbar) {
        return new ActionBarDrawerToggle(activity, mDrawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                if (view.equals(mNavigationView))
                    super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                if (drawerView.equals(mNavigationView))
                    super.onDrawerOpened(drawerView);


            }
        };
    }

    /**
     * Tapping an entry that is already checked only closes the drawers; logout is the exception
     * and always runs. Any other tap closes the drawers and then navigates, either finishing the
     * current activity or keeping it. NavigationView shows the tapped entry as selected only when
     * the listener returns true, so cases that return false leave the previous selection
     * highlighted.
     */
    private void setNavigationListener() {


        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                if (menuItem.isChecked() && menuItem.getItemId() != R.id.navLogout) {
                    // close the drawer
                    mDrawerLayout.closeDrawers();
                    return true;
                } else {
                    mDrawerLayout.closeDrawers();
                    // Finishing branch: most destinations start their activity and then call
                    // finish, so the current screen is not left on the back stack.
                    if (finishActivity) {
                        switch (menuItem.getItemId()) {
                            case R.id.navHome: {
                                Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                return true;
                            }

                            // Inside SellTicketActivity the scanner opens directly: the
                            // user-selection screen when there is no supplier cashier, otherwise
                            // PrioScanner. From any other screen, stored voucher exception data is
                            // cleared first and SellTicketActivity is reopened with the
                            // startScanVoucher extra.
                            case R.id.navScanVoucher: {
                                if (activity instanceof SellTicketActivity) {
                                    if (UserManager.getUser().getSupplierCashier() == null) {
                                        Intent intent = new Intent(activity, PrioScannerSelectUserActivity.class);
                                        activity.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(activity, PrioScanner.class);
                                        activity.startActivity(intent);
                                    }
                                    activity.finish();
                                } else {
                                    PrioScannerFragment.VoucherException.clearExceptionData();
                                    Intent intent = new Intent(activity.getApplicationContext(), SellTicketActivity.class);
                                    intent.putExtra("startScanVoucher", true);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                                return true;
                            }

                            // The overview screen is chosen from the distributor's
                            // order_overview_type. ORDER_OVERVIEW opens the order listing. Any
                            // other value, or missing user or settings, opens the booking listing.
                            case R.id.navTransactions: {
                                Intent intent;
                                if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW)
                                    intent = new Intent(activity, OrderOverViewListingActivity.class);
                                else
                                    intent = new Intent(activity, BookingOverViewListingActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                return true;
                            }

                            // Outside the host app, scanning needs connectivity and finishes the
                            // current activity only when it actually launches. In the host app,
                            // HostAppActivity opens in scanner mode.
                            case R.id.navScan: {
                                if (!AppUtil.isHostApp()) {
                                    showSupplierScan(finishActivity, null);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(HostAppActivity.Companion.getTAG_TYPE(), HostAppActivity.Companion.getTAG_SCANNER());
                                    activity.switchToNewActivity(activity, HostAppActivity.class, bundle, finishActivity);
                                }
                                return true;
                            }
                            case R.id.navChat: {
                                Intent intent = new Intent(activity.getApplicationContext(), ChatActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                return true;
                            }

                            // Host check-in opens HostAppActivity in search mode and always
                            // finishes the current activity. It returns false, so the entry is not
                            // marked selected.
                            case R.id.navHostApp: {
                                Bundle bundle = new Bundle();
                                bundle.putInt(HostAppActivity.Companion.getTAG_TYPE(), HostAppActivity.Companion.getTAG_SEARCH());
                                activity.switchToNewActivity(activity, HostAppActivity.class, bundle, true);
                                return false;
                            }

                            // A suspended account (suspend_account equal to 1) gets only an alert
                            // and stays on the current screen. If the distributor amount check
                            // reports the limit exceeded, an alert is shown and pressing OK still
                            // opens the shop. Otherwise the voucher data is cleared and the shop
                            // opens at once. True is returned even when only an alert appears, and
                            // also when there is no user and nothing happens.
                            case R.id.navShop: {
                                if (UserManager.getUser() != null) {
                                    if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null && UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {
                                        new AlertDialog.Builder(activity)
                                                .setMessage(activity.getString(R.string.alert_dialog_suspend_message))
                                                .setCancelable(false)

                                                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                    }
                                                })
                                                .show();
                                    } else if (OrderHandler.checkDistributorAmountExceed(false, activity, 0)) {
                                        new AlertDialog.Builder(activity)
                                                .setMessage(activity.getString(R.string.limit_exceeded_distributor))
                                                .setCancelable(false)

                                                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        PrioScannerFragment.VoucherException.clearExceptionData();
                                                        Intent intent = new Intent(activity.getApplicationContext(), SellTicketActivity.class);
                                                        intent.getExtras();
                                                        activity.startActivity(intent);
                                                        activity.finish();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        PrioScannerFragment.VoucherException.clearExceptionData();
                                        Intent intent = new Intent(activity.getApplicationContext(), SellTicketActivity.class);
                                        intent.getExtras();
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                }
                                return true;
                            }

                            // Outside SellTicketActivity, both the voucher exception data and the
                            // held prio passes are cleared before the shop opens with the
                            // startActivatePass extra. Inside SellTicketActivity nothing happens
                            // and false is returned.
                            case R.id.navActivatePass: {
                                if (!(activity instanceof SellTicketActivity)) {
                                    PrioScannerFragment.VoucherException.clearExceptionData();
                                    PrioPassManager.clearPrioPasses();
                                    Intent intent = new Intent(activity.getApplicationContext(), SellTicketActivity.class);
                                    intent.putExtra("startActivatePass", true);
                                    activity.startActivity(intent);
                                    activity.finish();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                            // The map is shown inside the current activity by replacing
                            // mainContainer through the platform FragmentManager. Adding the
                            // transaction to the back stack lets Back return to the previous
                            // content, and the activity is not finished.
                            case R.id.location: {
                                FragmentManager fragmentManager = activity.getFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.mainContainer, new MapViewFragment(), MapViewFragment.TAG);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                return true;
                            }

                            case R.id.navGuestManifest: {
                                Intent intent = new Intent(activity.getApplicationContext(), GMListActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                return false;
                            }

                            case R.id.navSettings: {
                                Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                return false;
                            }
                            // Logout goes through the activity's end-shift dialog, not a direct
                            // sign-out.
                            case R.id.navLogout: {
                                activity.showEndShiftDialog(activity);
                                return false;
                            }
                            // With in-app POS the close-shift screen opens. Otherwise, when online
                            // and all local data is synced, the user's FCM token is deleted.
                            // Online but not yet synced does nothing, and offline shows a toast.
                            // The distributor data and settings are read without null checks, so
                            // they must be loaded.
                            case R.id.navLogoutDirect: {
                                if (UserManager.getUser().getDistributorData().getDistributorSettings().isEnable_inApp_pos()) {
                                    Intent intent = new Intent(activity.getApplicationContext(), CPosCloseShiftActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    boolean isInternetAvailable = NetworkUtil.getConnectivityStatusString(activity);
                                    if (isInternetAvailable) {
                                        if (Prefs.isAllDataSynched(activity))
                                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), activity, false);
                                    } else {
                                        Toast.makeText(activity, activity.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                                    }
                                }
                                return false;
                            }
                            case R.id.navManualPayment: {
                                if (UserManager.getUser() != null) {
                                    Intent intent = new Intent(activity, ManualPaymentActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                                return false;
                            }

                            // Any id without a case, including dynamically added entries that
                            // reach this listener, shows the under-development toast.
                            default: {
                                Toast.makeText(activity.getApplicationContext(), R.string.under_development, Toast.LENGTH_SHORT).show();
                                return false;
                            }

                        }
                    }
                    // Non-finishing branch. It mirrors the finishing one but keeps the current
                    // activity, and its cases differ in several details. Scan passes false to
                    // showSupplierScan and returns false. Host check-in keeps the current screen.
                    // Settings returns true. Activate pass inside SellTicketActivity swaps in a
                    // fragment instead of doing nothing.
                    switch (menuItem.getItemId()) {
                        case R.id.navHome: {
                            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                            activity.startActivity(intent);
                            return false;
                        }

                        // In this branch the voucher exception data is not cleared before
                        // reopening SellTicketActivity for scanning.
                        case R.id.navScanVoucher: {
                            if (activity instanceof SellTicketActivity) {
                                if (UserManager.getUser().getSupplierCashier() == null) {
                                    Intent intent = new Intent(activity, PrioScannerSelectUserActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, PrioScanner.class);
                                    activity.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(activity.getApplicationContext(), SellTicketActivity.class);
                                intent.putExtra("startScanVoucher", true);
                                activity.startActivity(intent);
                            }
                            return true;
                        }


                        case R.id.navTransactions: {
                            Intent intent;
                            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW)
                                intent = new Intent(activity, OrderOverViewListingActivity.class);
                            else
                                intent = new Intent(activity, BookingOverViewListingActivity.class);
                            activity.startActivity(intent);
                            return true;
                        }

                        case R.id.navScan: {
                            if (!AppUtil.isHostApp()) {
                                showSupplierScan(false, null);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt(HostAppActivity.Companion.getTAG_TYPE(), HostAppActivity.Companion.getTAG_SCANNER());
                                activity.switchToNewActivity(activity, HostAppActivity.class, bundle, finishActivity);
                            }
                            return false;
                        }
                        case R.id.navChat: {
                            Intent intent = new Intent(activity.getApplicationContext(), ChatActivity.class);
                            activity.startActivity(intent);
                            return true;
                        }

                        case R.id.navHostApp: {
                            Bundle bundle = new Bundle();
                            bundle.putInt(HostAppActivity.Companion.getTAG_TYPE(), HostAppActivity.Companion.getTAG_SEARCH());
                            activity.switchToNewActivity(activity, HostAppActivity.class, bundle, false);
                            return false;
                        }

                        case R.id.navShop: {
                            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null && UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {
                                new AlertDialog.Builder(activity)
                                        .setMessage(activity.getString(R.string.alert_dialog_suspend_message))
                                        .setCancelable(false)

                                        .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        })
                                        .show();
                            } else if (OrderHandler.checkDistributorAmountExceed(false, activity, 0)) {
                                // After the limit-exceeded alert, OK opens the shop without
                                // clearing voucher data and without finishing the current screen.
                                new AlertDialog.Builder(activity)
                                        .setMessage(activity.getString(R.string.limit_exceeded_distributor))
                                        .setCancelable(false)

                                        .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(activity.getApplicationContext(), SellTicketActivity.class);
                                                activity.startActivity(intent);
                                            }
                                        })
                                        .show();
                            } else {
                                PrioScannerFragment.VoucherException.clearExceptionData();
                                Intent intent = new Intent(activity.getApplicationContext(), SellTicketActivity.class);
                                activity.startActivity(intent);
                            }
                            return true;
                        }

                        // Held prio passes are cleared in both paths. Outside SellTicketActivity
                        // the shop opens with startActivatePass. Inside it,
                        // ActivatePrioPassFragment replaces mainContainer under the fragment tag
                        // string resource and is added to the back stack.
                        case R.id.navActivatePass: {
                            if (!(activity instanceof SellTicketActivity)) {
                                PrioPassManager.clearPrioPasses();
                                Intent intent = new Intent(activity.getApplicationContext(), SellTicketActivity.class);
                                intent.putExtra("startActivatePass", true);
                                activity.startActivity(intent);
                                return true;
                            } else {
                                PrioPassManager.clearPrioPasses();
                                FragmentManager fragmentManager = activity.getFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.mainContainer, new ActivatePrioPassFragment(), activity.getString(R.string.tag_activatepriopassfragment));
                                transaction.addToBackStack(null);
                                transaction.commit();
                                return true;
                            }
                        }
                        case R.id.location: {
                            FragmentManager fragmentManager = activity.getFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.mainContainer, new MapViewFragment(), MapViewFragment.TAG);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            return true;
                        }

                        case R.id.navGuestManifest: {
                            Intent intent = new Intent(activity.getApplicationContext(), GMListActivity.class);
                            activity.startActivity(intent);
                            return false;
                        }

                        case R.id.navLogout: {
                            activity.showEndShiftDialog(activity);
                            return false;
                        }
                        // Same end-of-shift rules as the finishing branch, except that the
                        // activity is not finished after the close-shift screen opens.
                        case R.id.navLogoutDirect: {
                            if (UserManager.getUser().getDistributorData().getDistributorSettings().isEnable_inApp_pos()) {
                                Intent intent = new Intent(activity.getApplicationContext(), CPosCloseShiftActivity.class);
                                activity.startActivity(intent);

                            } else {
                                boolean isInternetAvailable = NetworkUtil.getConnectivityStatusString(activity);
                                if (isInternetAvailable) {
                                    if (Prefs.isAllDataSynched(activity))
                                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken((UserManager.getUser().getUserID()), activity, false);
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                                }
                            }


                            return false;
                        }
                        case R.id.navManualPayment: {
                            if (UserManager.getUser() != null) {
                                Intent intent = new Intent(activity, ManualPaymentActivity.class);
                                activity.startActivity(intent);
                            }
                            return false;
                        }
                        case R.id.navSettings: {
                            Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
                            activity.startActivity(intent);
                            return true;
                        }
                        // The default shows the toast and falls through to the final return false.
                        default: {
                            Toast.makeText(activity.getApplicationContext(), R.string.under_development, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Minimal overload: no toggle, no checked item and no menu filtering. It only wires the
     * listener, and when a user exists it fills the header and passes on the distributor detail.
     * The host app white background is applied here as in the other overloads.
     */
    public void initNavDrawer() {
        mDrawerLayout = activity.findViewById(R.id.drawer_layout);
        mNavigationView = activity.findViewById(R.id.leftDrawerNavView);
        if (AppUtil.isHostApp())
            mNavigationView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        setNavigationListener();
        if (UserManager.getUser() != null)
            initNavDrawerUserBased(UserManager.getUser());

    }

    /**
     * Maps a screen name to its drawer entry. Unknown names are ignored. A null name makes the
     * string switch throw a NullPointerException, which is caught and printed along with any
     * failure from a missing NavigationView.
     */
    public void setNavItem(String navItem) {
        try {
            switch (navItem) {
                case MAIN_ACTIVITY:
                    mNavigationView.setCheckedItem(R.id.navHome);
                    break;
                case SELL_TICKET_ACTIVITY:
                    mNavigationView.setCheckedItem(R.id.navShop);
                    break;
                case SETTINGS_ACTIVITY:
                    mNavigationView.setCheckedItem(R.id.navSettings);
                    break;
                case ACTIVATE_PRIO_PASS_FRAGMENT:
                    mNavigationView.setCheckedItem(R.id.navActivatePass);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scanning needs connectivity. Offline it shows a toast and opens nothing. Online it opens
     * user selection when there is no supplier cashier, or PrioScanner directly, and finishes the
     * current activity only when finishScan is true.
     */
    private void showSupplierScan(boolean finishScan, Intent closeActivity) {
        boolean isInternetAvailable = NetworkUtil.getConnectivityStatusString(activity);
        if (isInternetAvailable) {
            if (UserManager.getUser().getSupplierCashier() == null) {
                Intent intent = new Intent(activity, PrioScannerSelectUserActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, PrioScanner.class);
                activity.startActivity(intent);

            }
            if (finishScan)
                activity.finish();
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null until an initNavDrawer overload has looked up the view.
     */
    public NavigationView getNavigationView() {
        return mNavigationView;
    }

    /**
     * Returns null until an initNavDrawer overload has looked up the drawer layout.
     */
    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }
}
