/*
 * Keeps the signed-in user and the distributor data loaded for it in static fields, and passes
 * database results on to screens. A static initializer registers one instance with
 * MyFireBaseRealTimeDatabase.UserDatabase as its user, distributor, shift-report and commission
 * callback. Results therefore arrive in the on... methods, which store them on the User and its
 * distributor data and then notify listeners. Most results go to a list of UserManagerCallBack
 * listeners, while cashier, supplier, shift and commission results each go to a single registered
 * listener. loadDistributorData starts a batch of loads with a counter of three, and listeners get
 * onDistributorLoaded once three counted callbacks have arrived; user settings flow both ways
 * between onUserSettingsChanged and syncPrefs.
 */
package com.pos.mpos.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserManager implements MyFireBaseRealTimeDatabase.UserDatabase.FireBaseUserCallback, MyFireBaseRealTimeDatabase.UserDatabase.FireBaseDistributorCallback,
        MyFireBaseRealTimeDatabase.UserDatabase.ShiftReportListener,
        MyFireBaseRealTimeDatabase.UserDatabase.CashierCommissionListener {


    /**
     * Countdown of outstanding distributor loads. loadDistributorData sets it to 3 and
     * removeDistributorTask lowers it, and only the decrement that lands exactly on zero notifies
     * listeners.
     */
    private static int runningDistributorTasks;
    /**
     * Listeners are notified in insertion order, and one added twice is notified twice;
     * removeListener drops one occurrence. Most notification loops below iterate with for-each, so
     * a listener that adds or removes listeners while being notified makes ArrayList throw
     * ConcurrentModificationException.
     */
    private static List<UserManager.UserManagerCallBack> userManagerCallBacks = new ArrayList<>();
    private static String TAG = "UserManager";
    /**
     * Null until setUser or createUser runs; most callbacks below check it and drop their result
     * while it is null.
     */
    private static User USER;
    /**
     * Instance handed to the database in the static block; callbacks arrive on it, but every field
     * they touch is static.
     */
    private static UserManager ourInstance = new UserManager();
    /**
     * Replaced wholesale by onCountriesListLoaded; the getter returns this same map object, so a
     * caller that changes it changes the shared copy.
     */
    private static HashMap<String, String> countriesList = new HashMap<>();
    private static BookingOverviewManagerCallBack bookingOverviewManagerCallBack;
    /**
     * Single-slot listeners: each setter replaces any earlier one, and a result arriving while its
     * slot is null is dropped.
     */
    private static CashierSettingCallBack cashierSettingCallBack;
    private static SupplierCashierCallBacK supplierCashierCallBacK;
    private static ShiftReportListener shiftReportListener;
    private static CashierCommissionListener cashierCommissionListener;
    /**
     * Starts as a fresh object so getResellerSettings returns non-null before any setter call.
     */
    private static Distributor.ResellerSettings resellerSettings = new Distributor.ResellerSettings();

    static {
        // Runs once when the class is initialized, so database results reach this class only after
        // something has first touched UserManager.
        MyFireBaseRealTimeDatabase.UserDatabase.setFireBaseDistributorCallback(ourInstance);
        MyFireBaseRealTimeDatabase.UserDatabase.setFireBaseUserCallback(ourInstance);
        MyFireBaseRealTimeDatabase.UserDatabase.setShiftReportListener(ourInstance);
        MyFireBaseRealTimeDatabase.UserDatabase.setCashierCommissionListener(ourInstance);
    }

    public static Distributor.ResellerSettings getResellerSettings() {
        return resellerSettings;
    }

    public static void setResellerSettings(Distributor.ResellerSettings resellerSettings) {
        UserManager.resellerSettings = resellerSettings;
    }

    public static HashMap<String, String> getCountriesList() {
        return countriesList;
    }

    public static void setCountriesList(HashMap<String, String> countriesList) {
        UserManager.countriesList = countriesList;
    }

    public static User getUser() {
        return USER;
    }

    public static void setUser(User user) {
        USER = user;
    }

    /**
     * The list keeps a strong reference, so a listener stays reachable and keeps receiving events
     * until removeListener is called with it.
     */
    public static void addListener(UserManagerCallBack callBack) {
        userManagerCallBacks.add(callBack);
    }

    public static void setShiftReportListener(ShiftReportListener shiftReportListener) {
        UserManager.shiftReportListener = shiftReportListener;
    }

    public static void setCashierCommissionListener(CashierCommissionListener cashierCommissionListener) {
        UserManager.cashierCommissionListener = cashierCommissionListener;
    }

    public static void setSupplierCashierCallBacK(SupplierCashierCallBacK supplierCashierCallBacK) {
        UserManager.supplierCashierCallBacK = supplierCashierCallBacK;
    }

    public static void setCashierSettingCallBack(CashierSettingCallBack cashierSettingCallBack) {
        UserManager.cashierSettingCallBack = cashierSettingCallBack;
    }

    public static void removeListener(UserManagerCallBack callBack) {
        userManagerCallBacks.remove(callBack);
    }

    public static BookingOverviewManagerCallBack getBookingOverviewManagerCallBack() {
        return bookingOverviewManagerCallBack;
    }

    public static void setBookingOverviewManagerCallBack(BookingOverviewManagerCallBack bookingOverviewManagerCallBack) {
        UserManager.bookingOverviewManagerCallBack = bookingOverviewManagerCallBack;
    }

    /**
     * Replaces any current user with a blank one, so distributor data loaded for the earlier user
     * is no longer reachable through getUser.
     */
    public static User createUser() {
        USER = new User();
        return USER;
    }

    /**
     * Traced after loadDistributorData: the shifts callback takes the counter 3 to 2, distributor
     * details take it to 1, POS settings take it to 0 and trigger onDistributorLoaded. A fourth
     * call takes it to -1 and notifies nothing until the next reset. Reaching zero reads
     * USER.getDistributorData(), so a user must be set by then.
     */
    private static void removeDistributorTask() {
        if (--runningDistributorTasks == 0) {
            for (UserManager.UserManagerCallBack userManagerCallBack : userManagerCallBacks) {
                Log.i(TAG, "userManagerCallBackDetails notified: " + userManagerCallBack.getClass().getSimpleName());
                userManagerCallBack.onDistributorLoaded(USER.getDistributorData());
            }
        }
    }

    /**
     * Resets the countdown before starting any load. distributorID must be non-null because
     * isEmpty is called on it. Guides and supplier partners are stored when they arrive but do not
     * count toward the three, and the shift selection is looked up by organizerID rather than by
     * distributor.
     */
    public static void loadDistributorData(String distributorID, String cashierId, String businessID, String organizerID) {
        runningDistributorTasks = 3;
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadDistributorDetails(distributorID);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSelectedShifts(organizerID);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadGuides(distributorID);
        // Cashier settings are requested only when both IDs are non-empty; with a null cashierId,
        // for example, onCashierSettingLoaded and its chained general-details load are not
        // requested by this batch.
        if (!(distributorID.isEmpty()) && cashierId != null && !cashierId.isEmpty())
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadCashierSettings(distributorID, cashierId);

        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSupplierPartners(distributorID);
    }

    @Override
    public void onUserLoaded(User data) {
        // Passes the user straight through to listeners without storing it on USER.
        for (UserManagerCallBack userManagerCallBack : userManagerCallBacks) {
            Log.i(TAG, "userManagerCallBackUsers notified: " + userManagerCallBack.getClass().getSimpleName());
            userManagerCallBack.onUserLoaded(data);
        }
    }

    @Override
    public void onUserGeneralInfoLoaded(User.GeneralInfo generalInfo) {

        // getUser() is not null-checked before the info is set, so this step expects setUser or
        // createUser to have run.
        if (generalInfo != null)
            getUser().setGeneralInfo(generalInfo);

        // Requests supplier cashiers only when the distributor has an own supplier id and none are
        // stored yet. With own id 42 and an empty list, it loads cashiers for "42";
        // onSupplierCashierLoaded stores them, so a later call finds a non-empty list and requests
        // nothing.
        if (getUser()!= null && getUser().getDistributorSettings() != null && getUser().getDistributorSettings().getOwn_supplier_id() != 0
                && (getUser().getDistributorData().getSupplierCashiers() == null
                || (getUser().getDistributorData().getSupplierCashiers() != null && getUser().getDistributorData().getSupplierCashiers().size() == 0)))
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSupplierCashiers(String.valueOf(getUser().getDistributorSettings().getOwn_supplier_id()));

    }

    @Override
    public void onUserFCMTokensLoaded(Map<String, ?> data) {
        for (UserManagerCallBack userManagerCallBack : userManagerCallBacks) {
            Log.i(TAG, "userManagerCallBackUsers notified: " + userManagerCallBack.getClass().getSimpleName());
            userManagerCallBack.onUserFCMTokensLoaded(data);
        }
    }

    @Override
    public void onUserSelectedShifts(User.UserSelectedShifts data) {
        // Listeners see the shifts before the countdown runs, so they get them ahead of any
        // onDistributorLoaded this call triggers.
        for (UserManagerCallBack userManagerCallBack : userManagerCallBacks) {
            Log.i(TAG, "userManagerCallBackUsers notified: " + userManagerCallBack.getClass().getSimpleName());
            userManagerCallBack.onUserSelectedShifts(data);
        }
        removeDistributorTask();
    }

    /***
     * @param data    Returns as fetched/ var type - Object
     * @param context Android Context
     */
    @Override
    public void onUserSettingsChanged(Map<String, ?> data, Context context) {
        // Does nothing while no user is set. Default settings and the locale are applied before
        // any remote value is read.
        if (USER != null) {
            UserPref.setDefaultSettings(USER.getUserID(), context);
            LocaleUtil.setLocale(context);

            // No remote settings exist yet, so defaults are written locally and pushed to the
            // database.
            if (data == null) {
                Log.i(TAG, "FireBase User Settings NULL");

                if (getUser() != null && getUser().getUserPreferences() == null)
                    getUser().setUserPreferences(UserPref.getPreferences(USER.getUserID()));

                // Stores the distributor's default language in ACCOUNT prefs; this runs before the
                // ACCOUNT null check below, so it needs those prefs and distributor settings to be
                // present.
                SharedPreferences.Editor accountEditor = getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit();
                accountEditor.putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), getUser().getDistributorSettings().getDefault_language_code()).commit();

                // When ACCOUNT prefs exist, the defaults are laid over all of their entries, so
                // the remote copy receives the existing account values plus printer and provider
                // defaults.
                if (getUser() != null && getUser().getUserPreferences() != null && getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                    Map pref = getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getAll();

                    HashMap<String, Integer> printSettings = new HashMap<>();
                    // Each of the five printer roles gets the value 8 in a nested map stored under
                    // the printer-settings key.
                    printSettings.put(context.getString(R.string.pref_key_printer_ticket_selected), Integer.parseInt("8"));
                    printSettings.put(context.getString(R.string.pref_key_printer_receipt_selected), Integer.parseInt("8"));
                    printSettings.put(context.getString(R.string.pref_key_printer_cancel_receipt_selected), Integer.parseInt("8"));
                    printSettings.put(context.getString(R.string.pref_key_printer_shift_selected), Integer.parseInt("8"));
                    printSettings.put(context.getString(R.string.pref_key_printer_supplier_receipt_selected), Integer.parseInt("8"));
                    pref.put(context.getString(R.string.pref_key_ui_printer_settings), printSettings);

                    // Provider 2 when isBlueApp(), otherwise 1; syncPrefs uses the same rule for
                    // its fallback.
                    pref.put(context.getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp() ? Integer.parseInt("2") : Integer.parseInt("1"));

                    // Listeners are told with null data, not the seeded map, after the update is
                    // requested.
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserSettings(USER.getUserID(), pref);
                    for (UserManagerCallBack userManagerCallBack : userManagerCallBacks) {
                        Log.i(TAG, "userManagerCallBackUsers notified: " + userManagerCallBack.getClass().getSimpleName());
                        userManagerCallBack.onUserSettingsChanged(null, context);
                    }

                } else {
                    // Without ACCOUNT prefs the remote copy gets only the printer and provider
                    // defaults.
                    Map<String, Object> pref = new HashMap<>();

                    HashMap<String, Integer> printSettings = new HashMap<>();
                    printSettings.put(context.getString(R.string.pref_key_printer_ticket_selected), Integer.parseInt("8"));
                    printSettings.put(context.getString(R.string.pref_key_printer_receipt_selected), Integer.parseInt("8"));
                    printSettings.put(context.getString(R.string.pref_key_printer_cancel_receipt_selected), Integer.parseInt("8"));
                    printSettings.put(context.getString(R.string.pref_key_printer_shift_selected), Integer.parseInt("8"));
                    printSettings.put(context.getString(R.string.pref_key_printer_supplier_receipt_selected), Integer.parseInt("8"));
                    pref.put(context.getString(R.string.pref_key_ui_printer_settings), printSettings);

                    pref.put(context.getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp() ? Integer.parseInt("2") : Integer.parseInt("1"));

                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserSettings(USER.getUserID(), pref);

                    for (UserManagerCallBack userManagerCallBack : userManagerCallBacks) {
                        Log.i(TAG, "userManagerCallBackUsers notified: " + userManagerCallBack.getClass().getSimpleName());
                        userManagerCallBack.onUserSettingsChanged(null, context);
                    }
                }
            } else {
                if (getUser() != null && getUser().getUserPreferences() == null)
                    getUser().setUserPreferences(UserPref.getPreferences(USER.getUserID()));

                // Picks the stored language: a remote code equal to the distributor default,
                // ignoring case, or listed in the distributor's languages is kept, and anything
                // else falls back to the default. With default "en", a remote "de" listed in
                // languages stores "de", while an unlisted "xx" or a null value stores "en".
                String langCode = "";

                if (data.containsKey(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app)))
                    langCode = (String) data.get(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app));

                if (langCode != null && langCode.equalsIgnoreCase(getUser().getDistributorSettings().getDefault_language_code())) {
                    SharedPreferences.Editor editor = getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit();
                    editor.putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), getUser().getDistributorSettings().getDefault_language_code()).commit();
                } else if (langCode != null && getUser().getDistributorData().getDistributorSettings().getLanguages().containsKey(langCode)) {
                    SharedPreferences.Editor editor = getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit();
                    editor.putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), langCode).commit();
                } else {
                    SharedPreferences.Editor editor = getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit();
                    editor.putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), getUser().getDistributorSettings().getDefault_language_code()).commit();
                }

                // Copies each remote printer role into LOCAL prefs as a string, so 8 becomes "8".
                // A role missing from the remote map is stored as the text "null" by
                // String.valueOf. Each put commits on its own.
                if (data != null && data.containsKey(context.getString(R.string.pref_key_ui_printer_settings))) {
                    HashMap<String, Object> printSettings = (HashMap<String, Object>) data.get(context.getString(R.string.pref_key_ui_printer_settings));
                    if (getUser() != null && getUser().getUserPreferences() != null && getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {

                        SharedPreferences syncedPrefs = getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);

                        syncedPrefs.edit().putString(context.getString(R.string.pref_key_printer_ticket_selected), String.valueOf(printSettings.get(context.getString(R.string.pref_key_printer_ticket_selected)))).commit();
                        syncedPrefs.edit().putString(context.getString(R.string.pref_key_printer_receipt_selected), String.valueOf(printSettings.get(context.getString(R.string.pref_key_printer_receipt_selected)))).commit();
                        syncedPrefs.edit().putString(context.getString(R.string.pref_key_printer_cancel_receipt_selected), String.valueOf(printSettings.get(context.getString(R.string.pref_key_printer_cancel_receipt_selected)))).commit();
                        syncedPrefs.edit().putString(context.getString(R.string.pref_key_printer_shift_selected), String.valueOf(printSettings.get(context.getString(R.string.pref_key_printer_shift_selected)))).commit();
                        syncedPrefs.edit().putString(context.getString(R.string.pref_key_printer_supplier_receipt_selected), String.valueOf(printSettings.get(context.getString(R.string.pref_key_printer_supplier_receipt_selected)))).commit();

                    }
                }

                if (data != null && data.containsKey(context.getString(R.string.pref_key_payment_provider_selected))) {
                    // The cast requires a Long and throws ClassCastException for any other type.
                    // The value is stored in LOCAL as decimal text, so 2 becomes "2", which is the
                    // form syncPrefs parses back.
                    long provider = (Long) data.get(VenueApp.getAppContext().getString(R.string.pref_key_payment_provider_selected));
                    if (getUser() != null && getUser().getUserPreferences() != null && getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                        SharedPreferences syncedPrefs = getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
                        syncedPrefs.edit().putString(context.getString(R.string.pref_key_payment_provider_selected), String.valueOf(provider)).commit();
                    }
                }
                // The whole remote map goes to UserPref.syncPreferences only when ACCOUNT prefs
                // exist.
                if (getUser() != null && getUser().getUserPreferences() != null && getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null)
                    UserPref.syncPreferences(data);

                // Unlike the seeding path, listeners receive the original remote map.
                for (UserManagerCallBack userManagerCallBack : userManagerCallBacks) {
                    Log.i(TAG, "userManagerCallBackUsers notified: " + userManagerCallBack.getClass().getSimpleName());
                    userManagerCallBack.onUserSettingsChanged(data, context);
                }
            }
        }
    }

    @Override
    public void onDistributorDetailsLoaded(Distributor.DistributorDetail data) {
        if (USER != null) {
            // getDistributorID() must be numeric text, or Long.parseLong throws
            // NumberFormatException before the countdown runs. With no user set, the countdown is
            // skipped too and the counter stays above zero.
            USER.getDistributorData().setDistributorDetail(data);

            if (getUser() != null) {
                MyFireBaseStorage.ImageViewHandler.downloadDistributorLogo(MyFireBaseStorage.ImageViewHandler.getDistributorRef(Long.parseLong(getUser().getDistributorID()), 0L));
            }

            removeDistributorTask();
        }
    }

    @Override
    public void onDistributorPosSettingsLoaded(List<Distributor.PosPointSettings> data) {
        if (USER != null) {
            USER.getDistributorData().setPosPointSettingList(data);
            // The local broadcast reaches receivers that are not UserManagerCallBack listeners. It
            // is sent before the countdown, so it comes ahead of any onDistributorLoaded this call
            // triggers.
            Intent intent = new Intent("pos_point_loaded");
            intent.putExtra("message", "PosPointsLoaded");
            LocalBroadcastManager.getInstance(VenueApp.getAppContext()).sendBroadcast(intent);
            removeDistributorTask();
        }
    }

    @Override
    public void onCashierSettingLoaded(Distributor.CashierSetting data) {
        // Null settings are ignored entirely: nothing is stored, no general-details load starts
        // and no callback fires. Non-null settings chain loadGeneralUserDetails for the current
        // user before the single callback is told.
        if (USER != null && data != null) {
            USER.getDistributorData().setCashierSetting(data);
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadGeneralUserDetails(getUser().getUserID());
            if (cashierSettingCallBack != null)
                cashierSettingCallBack.onCashierLoaded(data);
        }

    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings data) {
        // Settings are stored only when distributor data exists, but listeners are notified either
        // way.
        if (getUser() != null && getUser().getDistributorData() != null)
            getUser().getDistributorData().setDistributorSettings(data);

        if (userManagerCallBacks != null && userManagerCallBacks.size() > 0) {
            for (int index = 0; index < userManagerCallBacks.size(); index++) {
                userManagerCallBacks.get(index).onDistributorSettingsLoaded(data);
            }
        }
    }

    @Override
    public void onDistributorResellerSettingsLoaded(Distributor.DistributorSettings.CreditLimitDetails data) {
    }

    @Override
    public void onGuidesLoaded(List<Distributor.Guide> data) {
        // Guides are stored silently, with no listener call and no countdown.
        if (USER != null && USER.getDistributorData() != null) {
            USER.getDistributorData().setGuides(data);
        }
    }

    @Override
    public void onPrintSettingsLoaded(Distributor.PrintSettings data) {
        // Stored silently like guides; nothing is notified.
        if (USER != null && USER.getDistributorData() != null) {
            USER.getDistributorData().setPrintSettings(data);
        }
    }

    @Override
    public void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> data) {
        // Cashiers are stored before forwarding, so the empty-list check in
        // onUserGeneralInfoLoaded sees them afterwards.
        if (USER != null) {
            USER.getDistributorData().setSupplierCashiers(data);
            if (supplierCashierCallBacK != null)
                supplierCashierCallBacK.onSupplierCashierLoaded(data);
        }
    }

    @Override
    public void onSupplierPartnerLoaded(List<Distributor.SupplierPartners> data) {
        // Partners go to onSupplierCashierPartnerLoaded of the same single supplier callback.
        if (USER != null) {
            USER.getDistributorData().setSupplierPartners(data);
            if (supplierCashierCallBacK != null)
                supplierCashierCallBacK.onSupplierCashierPartnerLoaded(data);
        }
    }

    @Override
    public void onCountriesListLoaded(HashMap<String, String> data) {
        // The shared map is replaced before listeners run, so a listener calling getCountriesList
        // sees the new data.
        setCountriesList(data);
        if (userManagerCallBacks != null && userManagerCallBacks.size() > 0) {
            for (int index = 0; index < userManagerCallBacks.size(); index++) {
                userManagerCallBacks.get(index).onCountriesListLoaded(data);
            }
        }
    }

    @Override
    public void onShiftLoaded(CashierShiftReport data) {
        // Pure forwarder; the shift report is dropped when no listener is registered.
        if (shiftReportListener != null)
            shiftReportListener.onShiftLoaded(data);
    }

    @Override
    public void onOtherDateShiftLoaded(CashierShiftReport data) {
        if (shiftReportListener != null)
            shiftReportListener.onOtherDateShiftLoaded(data);
    }

    @Override
    public void onCommissionLoaded(List<TargetDataModal> data) {
        // Pure forwarder; commissions are dropped when no listener is registered.
        if (cashierCommissionListener != null)
            cashierCommissionListener.onCommissionLoaded(data);
    }

    /**
     * Builds the remote settings map from ACCOUNT prefs, the printers currently supporting each
     * role and the locally stored payment provider, then pushes it. Nothing happens when the user
     * or ACCOUNT prefs are missing.
     */
    public static void syncPrefs (Context context){
        if (getUser() != null && getUser().getUserPreferences() != null && getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
            Map shifts = getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getAll();

            // Printer types: 1 ticket, 2 receipt, 3 shift, 4 cancel receipt, 7 supplier receipt
            Printer printTicket = PrinterUtil.getSupportingPrinter(context, 1);
            Printer printReceipt = PrinterUtil.getSupportingPrinter(context, 2);
            Printer printShift = PrinterUtil.getSupportingPrinter(context, 3);
            Printer printCancelReceipt = PrinterUtil.getSupportingPrinter(context, 4);
            Printer printSupplierReceipt = PrinterUtil.getSupportingPrinter(context, 7);

            // Roles with no supporting printer are left out rather than given a default. Each
            // found printer's id must be numeric text, or Integer.parseInt throws.
            HashMap<String, Integer> printSettings = new HashMap<>();

            if (printTicket != null)
                printSettings.put(context.getString(R.string.pref_key_printer_ticket_selected), Integer.parseInt(printTicket.getId()));
            if (printReceipt != null)
                printSettings.put(context.getString(R.string.pref_key_printer_receipt_selected), Integer.parseInt(printReceipt.getId()));

            if (printCancelReceipt != null)
                printSettings.put(context.getString(R.string.pref_key_printer_cancel_receipt_selected), Integer.parseInt(printCancelReceipt.getId()));
            if (printShift != null)
                printSettings.put(context.getString(R.string.pref_key_printer_shift_selected), Integer.parseInt(printShift.getId()));
            if (printSupplierReceipt != null)
                printSettings.put(context.getString(R.string.pref_key_printer_supplier_receipt_selected), Integer.parseInt(printSupplierReceipt.getId()));

            // This nested map replaces any printer-settings entry read from ACCOUNT prefs.
            shifts.put(context.getString(R.string.pref_key_ui_printer_settings), printSettings);

            if (getUser() != null && getUser().getUserPreferences() != null && getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                SharedPreferences syncedPrefs = getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
                // Reads the provider text that onUserSettingsChanged stored in LOCAL and sends it
                // back as a Long, the type that path casts to; LOCAL "1" becomes 1L. A missing
                // value falls back to "2" for the blue app, otherwise "1".
                shifts.put(context.getString(R.string.pref_key_payment_provider_selected), Long.parseLong(syncedPrefs.getString(context.getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp() ? "2" : "1")));
            }

            // Sent even when the LOCAL prefs are missing, in which case the map carries no
            // provider entry.
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserSettings(getUser().getUserID(), shifts);
        }

    }

    /**
     * Returns false in every case and reads no state.
     */
    public static boolean allowPastBooking() {
        return false;
    }

    /**
     * Multi-listener contract. onDistributorLoaded arrives only when the countdown reaches zero,
     * while the other events are forwarded as they come.
     */
    public interface UserManagerCallBack {
        void onUserLoaded(User user);

        void onUserFCMTokensLoaded(Map<String, ?> map);

        void onUserSelectedShifts(User.UserSelectedShifts userSelectedShifts);

        void onUserSettingsChanged(Map<String, ?> data, Context context);

        void onDistributorLoaded(Distributor distributor);

        void onDistributorSettingsLoaded(Distributor.DistributorSettings data);

        void onCountriesListLoaded(HashMap<String, String> data);

    }

    public interface BookingOverviewManagerCallBack {
        void onTodayBookingOverViewLoaded(ArrayList<BookingOverviewListDataModel> bookingIdList);

        void onPreviousBookingOverViewLoaded(ArrayList<BookingOverviewListDataModel> bookingIdList);
    }

    /**
     * Receives only non-null cashier settings, after they are stored on the distributor data.
     */
    public interface CashierSettingCallBack {
        void onCashierLoaded(Distributor.CashierSetting data);
    }

    /**
     * Fed by both supplier results: cashiers from the own-supplier load and partners from
     * loadDistributorData.
     */
    public interface SupplierCashierCallBacK {
        void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> data);

        void onSupplierCashierPartnerLoaded(List<Distributor.SupplierPartners> data);
    }

    /**
     * Receives shift reports forwarded unchanged from the database callback of the same name.
     */
    public interface ShiftReportListener {
        void onShiftLoaded(CashierShiftReport data);

        void onOtherDateShiftLoaded(CashierShiftReport data);
    }

    /**
     * Receives commission targets forwarded unchanged from the database.
     */
    public interface CashierCommissionListener{
        void onCommissionLoaded(List<TargetDataModal> data);
    }
}
