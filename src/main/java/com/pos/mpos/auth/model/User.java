/*
 * Holds the signed-in cashier's profile, supplier settings and shift selection as a Firebase
 * Realtime Database model, together with the static routines that end a session. Firebase maps the
 * fields reached through the public getters and setters, skips anything marked @Exclude, and
 * @IgnoreExtraProperties lets stored keys with no matching property pass without error. logOut
 * either goes straight to signOut or, when online, builds a logout request body, shows a progress
 * dialog and hands both to the logout API. The body is assembled by hand as a JSONObject, or from
 * a caller-supplied LogoutModel serialized with Gson. signOut clears shared state: Firebase
 * listeners and auth, the user's SharedPreferences, caches, manager singletons and stored
 * preference keys, then the current user in UserManager, and can reopen the login screen.
 */
package com.pos.mpos.auth.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.chat.ChatManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.cpos.endshift.activity.CPosCloseShiftActivity;
import com.pos.mpos.cpos.endshift.model.LogoutModel;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.orderoverview.OrderOverViewHandler;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassManager;
import com.pos.mpos.shop.ticketlisting.TicketListingBaseFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.MyGoogleAPI;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@IgnoreExtraProperties
public final class User {
    /**
     * Sent as user_id in every logout body that logOut builds, whatever the cashier type.
     */
    private String cashierId;
    private String userID;
    private String distributorID;
    private String photoURI;
    /**
     * Starts as an empty string, so getDisplayName returns non-null unless a caller explicitly
     * sets null.
     */
    private String displayName = "";
    private String userName;
    private String supplierId;
    private String firebaseAuthToken;

    private Distributor.SupplierCashiers supplierCashier;

    /**
     * Excluded from Firebase and transient for Java serialization, so it never travels with stored
     * user data. It is created here and nothing in this class reassigns it, so the delegating
     * getters near the end always reach a Distributor object.
     */
    @Exclude
    private transient Distributor distributorData = new Distributor();

    /**
     * Keyed by string; the snake_case accessor names make Firebase use the same snake_case
     * property name. Starts as an empty map, so readers see an empty map rather than null until
     * the setter replaces it.
     */
    private HashMap<String, CapacityData> supplier_capacity_details = new HashMap<>();
    private SupplierSettings supplierSettings;


    private GeneralInfo generalInfo;

    /**
     * One SharedPreferences per preference type, kept out of Firebase; signOut clears the LOCAL
     * and ACCOUNT entries while this user is still current.
     */
    @Exclude
    private LinkedHashMap<UserPref.PrefType, SharedPreferences> userPreferences;

    /**
     * Static, so one listener is shared by all User instances and survives UserManager dropping
     * the user; signOut calls remotelogout on it near the end when it is set.
     */
    public static RemoteLogoutListener remoteLogoutListener;
    /**
     * Runtime-only list of commission targets, excluded from the database mapping.
     */
    @Exclude
    private List<TargetDataModal> commissionTargets;
    @Exclude
    private Bitmap distributorLogo;
    /**
     * Holds the currently selected shift and the ids of shifts already closed.
     */
    private UserSelectedShifts userSelectedShifts;

    /**
     * Compared with LoginPrioDataModal.SUPPLIER_CASHIER in logOut; a match means the logout body
     * carries only the common fields and no shift data.
     */
    private int cashierType;

    public HashMap<String, CapacityData> getSupplier_capacity_details() {
        return supplier_capacity_details;
    }

    public void setSupplier_capacity_details(HashMap<String, CapacityData> supplier_capacity_details) {
        this.supplier_capacity_details = supplier_capacity_details;
    }

    public SupplierSettings getSupplierSettings() {
        return supplierSettings;
    }

    public void setSupplierSettings(SupplierSettings supplierSettings) {
        this.supplierSettings = supplierSettings;
    }

    public GeneralInfo getGeneralInfo() {
        return generalInfo;
    }

    public void setGeneralInfo(GeneralInfo generalInfo) {
        this.generalInfo = generalInfo;
    }


    public Distributor.SupplierCashiers getSupplierCashier() {
        return supplierCashier;
    }

    public void setSupplierCashier(Distributor.SupplierCashiers supplierCashier) {
        this.supplierCashier = supplierCashier;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public UserSelectedShifts getUserSelectedShifts() {
        return userSelectedShifts;
    }

    public void setUserSelectedShifts(UserSelectedShifts userSelectedShifts) {
        this.userSelectedShifts = userSelectedShifts;
    }

    public int getCashierType() {
        return cashierType;
    }

    public void setCashierType(int cashierType) {
        this.cashierType = cashierType;
    }

    public String getFirebaseAuthToken() {
        return firebaseAuthToken;
    }

    public void setFirebaseAuthToken(String firebaseAuthToken) {
        this.firebaseAuthToken = firebaseAuthToken;
    }


    public static RemoteLogoutListener getRemoteLogoutListener() {
        return remoteLogoutListener;
    }

    public static void setRemoteLogoutListener(RemoteLogoutListener remoteLogoutListener) {
        User.remoteLogoutListener = remoteLogoutListener;
    }

    // Interface for Remote Logout Listener
    public interface RemoteLogoutListener {
        void remotelogout();
    }

    /**
     * Wraps the selected supplier cashier entry; Serializable so it can be passed in bundles or
     * intents along with the other nested models.
     */
    public static class GeneralInfo implements Serializable {

        SelectedSupplierCashier selectedSupplier;

        public SelectedSupplierCashier getSelectedSupplier() {
            return selectedSupplier;
        }

        public void setSelectedSupplier(SelectedSupplierCashier selectedSupplier) {
            this.selectedSupplier = selectedSupplier;
        }

        /**
         * Carries only the numeric user id of the chosen supplier cashier; the id is 0 until set.
         */
        public static class SelectedSupplierCashier implements Serializable {
            long userId;

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }
    }

    /**
     * Supplier-level switches read from the database; the snake_case field and accessor names
     * match the stored keys.
     */
    public static class SupplierSettings implements Serializable {
        private boolean enable_intersolver;
        private boolean multi_user_login;
        /**
         * Public field and also exposed through accessors; ALLOW_TO_SHOW below is the value to
         * compare it against.
         */
        public int show_guest_wise;
        /**
         * Static, so it belongs to the class and is not part of each stored settings object.
         */
        public static final int ALLOW_TO_SHOW = 1;
        private int allow_guest_manifest;

        /**
         * Ticket and capacity ids configured for the supplier's guest manifest.
         */
        private TicketGM tickets;

        public int getShow_guest_wise() {
            return show_guest_wise;
        }

        public void setShow_guest_wise(int show_guest_wise) {
            this.show_guest_wise = show_guest_wise;
        }

        public TicketGM getTickets() {
            return tickets;
        }

        public void setTickets(TicketGM tickets) {
            this.tickets = tickets;
        }

        public boolean isEnable_intersolver() {
            return enable_intersolver;
        }

        public void setEnable_intersolver(boolean enable_intersolver) {
            this.enable_intersolver = enable_intersolver;
        }

        public boolean isMulti_user_login() {
            return multi_user_login;
        }

        public void setMulti_user_login(boolean multi_user_login) {
            this.multi_user_login = multi_user_login;
        }

        public int getAllow_guest_manifest() {
            return allow_guest_manifest;
        }

        public void setAllow_guest_manifest(int allow_guest_manifest) {
            this.allow_guest_manifest = allow_guest_manifest;
        }
    }

    /**
     * Snapshot of a chosen POS point shift: point id, shift id, opening cash amount and start
     * time.
     */
    public static class SelectedShift implements Serializable {
        long posPointId;
        long shiftId;
        double startAmount;
        String startTime;

        /**
         * Replaces a missing start time with an empty string on first read and keeps it, so
         * callers can call String methods without a null check; a shift stored without startTime
         * returns "" here.
         */
        public String getStartTime() {
            if (startTime == null)
                startTime = "";
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public long getPosPointId() {
            return posPointId;
        }

        public void setPosPointId(long posPointId) {
            this.posPointId = posPointId;
        }

        public long getShiftId() {
            return shiftId;
        }

        public void setShiftId(long shiftId) {
            this.shiftId = shiftId;
        }

        public double getStartAmount() {
            return startAmount;
        }

        public void setStartAmount(double startAmount) {
            this.startAmount = startAmount;
        }
    }

    /**
     * Current shift plus the ids of already-closed shifts; closedShifts stays null until it is
     * set.
     */
    public static class UserSelectedShifts {
        private ArrayList<Long> closedShifts;

        private SelectedShift selectedShift;

        public ArrayList<Long> getClosedShifts() {
            return closedShifts;
        }

        public void setClosedShifts(ArrayList<Long> closedShifts) {
            this.closedShifts = closedShifts;
        }

        public SelectedShift getSelectedShift() {
            return selectedShift;
        }

        public void setSelectedShift(SelectedShift selectedShift) {
            this.selectedShift = selectedShift;
        }
    }

    /**
     * Capacity ids and title for a ticket; the own and shared capacity ids are 0 when absent.
     */
    public static class TicketGM implements Serializable {
        private long own_capacity_id;
        private long shared_capacity_id;
        private String ticket_title;

        public long getOwn_capacity_id() {
            return own_capacity_id;
        }

        public void setOwn_capacity_id(long own_capacity_id) {
            this.own_capacity_id = own_capacity_id;
        }

        public long getShared_capacity_id() {
            return shared_capacity_id;
        }

        public void setShared_capacity_id(long shared_capacity_id) {
            this.shared_capacity_id = shared_capacity_id;
        }

        public String getTicket_title() {
            return ticket_title;
        }

        public void setTicket_title(String ticket_title) {
            this.ticket_title = ticket_title;
        }
    }

    /**
     * One capacity entry with the tickets that draw on it, keyed by string.
     */
    public static class CapacityData implements Serializable {
        private long capacity_id;
        private String capacity_title;

        /**
         * UI state for whether this capacity is expanded or shown; excluded so it is never written
         * to the database.
         */
        @Exclude
        private boolean isShowing = false;

        /**
         * Starts empty, so iterating tickets on a freshly built entry yields no items instead of
         * failing.
         */
        private HashMap<String, TicketDetails> tickets = new HashMap<>();


        public boolean isShowing() {
            return isShowing;
        }

        public void setShowing(boolean showing) {
            isShowing = showing;
        }

        public HashMap<String, TicketDetails> getTickets() {
            return tickets;
        }

        public void setTickets(HashMap<String, TicketDetails> tickets) {
            this.tickets = tickets;
        }


        public long getCapacity_id() {
            return capacity_id;
        }

        public void setCapacity_id(long capacity_id) {
            this.capacity_id = capacity_id;
        }

        /**
         * Like SelectedShift.getStartTime, turns a null title into "" and stores it, so list
         * rendering never sees null.
         */
        public String getCapacity_title() {
            if (capacity_title == null)
                capacity_title = "";
            return capacity_title;
        }

        public void setCapacity_title(String capacity_title) {
            this.capacity_title = capacity_title;
        }

    }


    /**
     * Id and title of one ticket inside a CapacityData map.
     */
    public static class TicketDetails implements Serializable {
        private long ticket_id;
        private String ticket_title;

        public long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public String getTicket_title() {
            return ticket_title;
        }

        public void setTicket_title(String ticket_title) {
            this.ticket_title = ticket_title;
        }
    }

    /**
     * Ends the session in one of three ways: isSignOut true calls signOut directly with no server
     * call; offline shows a toast and leaves the user signed in; online sends a logout request.
     * isCPos marks an end-of-shift logout and adds shift data for non-supplier cashiers;
     * requestModel, when non-null, is filled and sent instead of the hand-built JSON; email goes
     * out as the note.
     */
    @Exclude
    public static void logOut(boolean isSignOut, Context context, boolean forResetPassword, boolean showDialog, boolean isCPos, LogoutModel requestModel, String email) {
        // Reads the stored selected POS point, or null when none is stored; every branch below
        // that uses it checks for null first.
        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        // Returns right away, so no progress dialog is shown and no logout request is sent.
        if (isSignOut) { // clear Maps, listener and instances (RealTimeData)
            User.signOut(context, forResetPassword);

            return;
        }
        // call logout api here
        boolean isConnected = NetworkUtil.getConnectivityStatusString(context);
        // Both request branches need a connection; without one the method only reports the missing
        // network.
        if (isConnected) {
            // The dialog is shown before the body is built and is handed to requestLogout; the
            // catch blocks dismiss it only when building the body throws.
            ProgressBarDialog dialog = new ProgressBarDialog(context);
            dialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(context);
            if (requestModel == null) {
                try {
                    JSONObject postData = new JSONObject();

                    // is_endshift is 1 for an end-of-shift logout and 0 otherwise; the model
                    // branch below sets the same flag.
                    if (isCPos) {
                        postData.put("is_endshift", 1);

                    } else {
                        postData.put("is_endshift", 0);
                    }
                    postData.put("note", email);
                    // The device's ANDROID_ID identifies the machine in the request.
                    postData.put("machine_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                    // Falls back to an empty string when no FCM token has been stored.
                    String fcmToken = Prefs.with(context).getString(context.getString(R.string.pref_key_fcm_token), "");
                    postData.put("fcm_token", fcmToken);
                    // Both branches send the cashier id as user_id; only the else branch goes on
                    // to add shift and sales data, so supplier cashiers send the shorter body.
                    if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                        postData.put("user_id", UserManager.getUser().getCashierId());
                    } else {
                        postData.put("user_id", UserManager.getUser().getCashierId());

                        if (isCPos) {
                            // With no selected POS point, every shift field is still sent, as an
                            // empty string.
                            if (selectedPosPoint == null) {
                                postData.put("pos_point_id", "");
                                postData.put("start_amount", "");
                                postData.put("start_time", "");
                                postData.put("end_time", "");
                                postData.put("shift_id", "");
                            } else
                            {
                                postData.put("shift_id", selectedPosPoint.getShiftId());
                                // Assumes the selected point carries POS point settings; a null
                                // there throws and lands in the catch block, which prints the
                                // error and closes the dialog.
                                postData.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                                postData.put("start_amount", selectedPosPoint.getStartBalance());
                                // Prefers the shift start time and falls back to getStartTime only
                                // when it is empty; getStartShiftTime must not be null for isEmpty
                                // to work.
                                if (selectedPosPoint.getStartShiftTime().isEmpty())
                                    postData.put("start_time", selectedPosPoint.getStartTime());
                                else
                                    postData.put("start_time", selectedPosPoint.getStartShiftTime());

                                // end_time is the current time in GMT, formatted yyyy-MM-dd
                                // HH:mm:ss as the helper name states.
                                postData.put("end_time", LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());

                            }
                            // Recomputes the shift totals first so the payment map read next
                            // reflects every sale and refund.
                            CashierShiftReport.calculateAmount();

                            // Keyed by payment type; types not handled by the switch are left out
                            // of the body.
                            HashMap<Integer, PaymentShiftModal> paymentEndShift = CashierShiftReport.getPaymentManagement();
                            // Cash totals gather from the cash entry and from cash payments inside
                            // platform entries and are written once after the loop. Example: cash
                            // amount 100 with refunds 10 and 5 web-end, plus a platform cash
                            // payment of 40 with no refunds, gives sale_by_cash 140 and
                            // refunded_cash_amount 15.
                            double totalSale = 0.0;
                            double totalRefund = 0.0;
                            if (paymentEndShift != null && paymentEndShift.size() > 0) {

                                for (Map.Entry<Integer, PaymentShiftModal> paymentEndSet : paymentEndShift.entrySet()) {
                                    int key = paymentEndSet.getKey();

                                    PaymentShiftModal paymentShiftModal = paymentEndSet.getValue();

                                    // keys are payment types
                                    switch (key) {
                                        case 2: // cash
                                            totalSale += paymentShiftModal.getAmount();
                                            // Cash refunds include both in-app and web-end
                                            // refunded amounts.
                                            totalRefund += paymentShiftModal.getRefundedAmount() + paymentShiftModal.getWebEndRefundedAmount();
                                            break;
                                        case 1: // card
                                            // Card sends its sale amount and in-app refunded
                                            // amount; web-end refunds are not added here as they
                                            // are for cash.
                                            postData.put("sale_by_card", paymentShiftModal.getAmount());
                                            postData.put("refunded_card_amount", paymentShiftModal.getRefundedAmount());
                                            break;
                                        case 12: // external card
                                            postData.put("sale_by_external_card", paymentShiftModal.getAmount());
                                            break;
                                        case 19: // invoice
                                            postData.put("sale_by_invoice", paymentShiftModal.getAmount());
                                            break;
                                        case 10: // voucher
                                            postData.put("sale_by_voucher", paymentShiftModal.getAmount());
                                            break;
                                        case 8:
                                        case 9: // platform orders, only their cash payments count

                                            // Walks the nested payments of the platform entry by
                                            // their own payment type; getPayments must not be
                                            // null.
                                            for (Map.Entry<String, PaymentShiftModal> paymentSet : paymentEndSet.getValue().getPayments().entrySet()) {
                                                switch (paymentSet.getValue().getPaymentType()) {
                                                    case 2:
                                                        totalSale += paymentSet.getValue().getAmount();
                                                        totalRefund += paymentSet.getValue().getRefundedAmount() + paymentSet.getValue().getWebEndRefundedAmount();
                                                        break;
                                                    case 6:
                                                        paymentSet.getValue().getAmount();
                                                        break;
                                                }
                                            }

                                            break;

                                    }
                                }
                            }
                            // Written even when the payment map is empty or missing, so the body
                            // then carries 0.0 for both cash fields.
                            postData.put("sale_by_cash", totalSale);
                            postData.put("refunded_cash_amount", totalRefund);
                            postData.put("refunded_cash_amount", totalRefund);
                        } else {
                            // Non-end-of-shift logouts of other cashiers send only the shift id,
                            // and only when a point is selected.
                            if (selectedPosPoint != null) {

                                postData.put("shift_id", selectedPosPoint.getShiftId());
                            }
                        }

                    }


                    // Logs the full request body under the END_SHIFT tag before sending it.
                    Log.e("END_SHIFT", postData.toString());
                    // requestLogout receives the body, the open dialog, the context and the
                    // reset-password flag.
                    apiHandler.provideLogoutApiInstance().requestLogout(postData, dialog, context, forResetPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dialog.isProgressDialogShowing()) {
                        dialog.dismissDialog();
                    }
                }
            } else {
                // Mirrors the JSON branch through LogoutModel setters, adding the in-app POS flag
                // from distributor settings; the current user must not be null here.
                try {
                    if (isCPos) {
                        requestModel.setIs_endshift(1);
                    } else {
                        requestModel.setIs_endshift(0);
                    }

                    requestModel.setEnable_inApp_pos(UserManager.getUser().getDistributorData().getDistributorSettings().isEnable_inApp_pos());
                    requestModel.setMachine_id(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

                    String fcmToken = Prefs.with(context).getString(context.getString(R.string.pref_key_fcm_token), "");
                    requestModel.setFcm_token(fcmToken);

                    if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                        requestModel.setUser_id(UserManager.getUser().getCashierId());

                    } else {
                        requestModel.setUser_id(UserManager.getUser().getCashierId());

                        if (isCPos) {
                            if (selectedPosPoint == null) {
                                // Without a selected point, numeric shift fields are 0 and the
                                // time fields are empty strings, not the empty strings used for
                                // every field in the JSON branch.
                                requestModel.setPos_point_id(0);
                                requestModel.setStart_amount(0);
                                requestModel.setStart_time("");
                                requestModel.setEnd_time("");
                                requestModel.setShift_id(0);
                            } else {

                                requestModel.setShift_id(selectedPosPoint.getShiftId());
                                requestModel.setPos_point_id(selectedPosPoint.getPosPointSettings().getPos_point_id());
                                requestModel.setStart_amount(selectedPosPoint.getStartBalance());
                                if (selectedPosPoint.getStartShiftTime().isEmpty())
                                    requestModel.setStart_time(selectedPosPoint.getStartTime());
                                else
                                    requestModel.setStart_time(selectedPosPoint.getStartShiftTime());

                                requestModel.setEnd_time(LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());

                            }
                            // Recomputes the shift report totals, as in the JSON branch.
                            CashierShiftReport.calculateAmount();


                        } else {
                            if (selectedPosPoint != null) {
                                requestModel.setShift_id(selectedPosPoint.getShiftId());
                            }
                        }

                    }


                    // Gson turns the model into a JSON string and JSONObject parses it, so
                    // requestLogout receives the same type as the hand-built branch, with keys
                    // taken from the model's field names.
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(gson.toJson(requestModel));
                    apiHandler.provideLogoutApiInstance().requestLogout(jsonObject, dialog, context, forResetPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dialog.isProgressDialogShowing()) {
                        dialog.dismissDialog();
                    }
                }
            }


        } else {
            // Offline logout only shows this toast; nothing is cleared and no sign-out happens.
            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Clears every piece of session state and then, when isSignToUpdate is true and the context is
     * one of two activity types, opens the login screen. For other contexts the caller has to
     * navigate itself.
     */
    @Exclude
    public static void signOut(Context activity, boolean isSignToUpdate) {
        // The token listener is removed first so the token change from the later
        // FirebaseAuth.signOut call does not reach it.
        FirebaseAuth.getInstance().removeIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
        PrioPassManager.clearPrioPasses();
        LocaleUtil.resetLocaleAndTimeZone(activity);

        // Turns off automatic credential sign-in only when the Google API client exists and is
        // connected; otherwise the step is skipped.
        if (MyGoogleAPI.getInstance() != null && MyGoogleAPI.getInstance().getGoogleApiClient() != null
                && MyGoogleAPI.getInstance().getGoogleApiClient().isConnected()) {
            Auth.CredentialsApi.disableAutoSignIn(MyGoogleAPI.getInstance().getGoogleApiClient());
        }

        // Remove all Database Realtime listeners
        MyFireBaseRealTimeDatabase.removeValueEventListeners();

        // Removes every entry from the app's Firebase index.
        VenueApp.getFirebaseAppIndex().removeAll();

        // Preferences are reached through the current user, so the LOCAL and ACCOUNT stores must
        // be cleared before the user is set to null; apply writes the cleared state
        // asynchronously.
        if (UserManager.getUser() != null &&
                UserManager.getUser().getUserPreferences() != null &&
                UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
            SharedPreferences pref = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            pref.edit().clear().apply();
        }

        if (UserManager.getUser() != null &&
                UserManager.getUser().getUserPreferences() != null &&
                UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
            SharedPreferences pref = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT);
            pref.edit().clear().apply();
        }

        // Drops the current user; steps after this must not read user data through UserManager.
        UserManager.setUser(null);

        // Resets the custom app id list to a new empty list rather than null.
        SuperActivity.setCustomAppIds(new ArrayList<>());
        MyFireBaseRealTimeDatabase.TicketDatabase.killRunningAsyncInstance(true);
        TicketManager.clearMap();
        // Signs out of Firebase after the database listeners were removed and the running ticket
        // task was stopped.
        FirebaseAuth.getInstance().signOut();

        OrderOverViewHandler.clearData();

        // The shopping cart may not exist yet, hence the null check before clearing it.
        if (TicketManager.getShoppingCart() != null)
            TicketManager.getShoppingCart().clearData();

        TicketListingBaseFragment.lastSelectedTabTag = null;

        BookingOverViewHandler.clearInstance();

        PrioScannerFragment.VoucherException.clearExceptionData();
        // These removals use the application context, not the passed one, so they work even when
        // the caller passes a context that is not an activity. The selected POS point key removed
        // here is the one logOut reads.
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_key_sync_upload_voucher_exceptions));
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_key_default_gm_filter_list));
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_key_default_gm_vacant_only));
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager));
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager));
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected));
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_key_is_order_completed));
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_key_is_logged_out));
        Prefs.with(VenueApp.getAppContext()).remove(VenueApp.getAppContext().getString(R.string.pref_key_voucher_passes_receipt_data));
        PreAssignedManager.clearPreAssignedData();
        LocationUtil.getInstance().stopLocationUpdates();
        // Resets reseller settings to a fresh default object rather than null, so later readers
        // still get an object.
        UserManager.setResellerSettings(new Distributor.ResellerSettings());

        // Clear Glide Cache
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(VenueApp.getAppContext()).clearDiskCache();
            }
        }).start();
        Glide.get(VenueApp.getAppContext()).clearMemory();

        HandleBooking.processBooking();
        OrderHandler.finishOrder();


        // For Remote Logout Listener
        if (User.remoteLogoutListener != null)
            User.remoteLogoutListener.remotelogout();

        // For Chat Utility
        ChatManager.clearListeners();
        // Both branches start LoginActivity with CLEAR_TOP and NEW_TASK, then finish the calling
        // activity, so back navigation cannot return to the signed-out screen.
        if (isSignToUpdate && activity instanceof PrioScannerSuperActivity) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((PrioScannerSuperActivity) activity).startActivity(intent);
            ((PrioScannerSuperActivity) activity).finish();
        } else if (isSignToUpdate && activity != null && activity instanceof CPosCloseShiftActivity) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((CPosCloseShiftActivity) activity).startActivity(intent);
            ((CPosCloseShiftActivity) activity).finish();
        }
    }


    /**
     * Excluded so commission targets stay in memory and are not written with the user record.
     */
    @Exclude
    public List<TargetDataModal> getCommissionTargets() {
        return commissionTargets;
    }

    @Exclude
    public void setCommissionTargets(List<TargetDataModal> commissionTargets) {
        this.commissionTargets = commissionTargets;
    }

    public Bitmap getDistributorLogo() {
        return distributorLogo;
    }

    public void setDistributorLogo(Bitmap distributorLogo) {
        this.distributorLogo = distributorLogo;
    }


    /**
     * Runtime-only shift report for a date other than the current one, kept out of the database.
     */
    @Exclude
    private CashierShiftReport otherDateCashierShiftReport;

    @Exclude
    public CashierShiftReport getOtherDateCashierShiftReport() {
        return otherDateCashierShiftReport;
    }

    @Exclude
    public void setOtherDateCashierShiftReport(CashierShiftReport otherDateCashierShiftReport) {
        this.otherDateCashierShiftReport = otherDateCashierShiftReport;
    }

    /**
     * Runtime-only report for the current shift, also excluded from the database mapping.
     */
    @Exclude
    private CashierShiftReport cashierShiftReport;

    @Exclude
    public CashierShiftReport getCashierShiftReport() {
        return cashierShiftReport;
    }

    @Exclude
    public void setCashierShiftReport(CashierShiftReport cashierShiftReport) {
        this.cashierShiftReport = cashierShiftReport;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    @Exclude
    public Distributor getDistributorData() {
        return distributorData;
    }

    @Exclude
    public Distributor.DistributorDetail getDistributorDetail() {
        return distributorData.getDistributorDetail();
    }


    @Exclude
    public Distributor.DistributorSettings getDistributorSettings() {
        return distributorData.getDistributorSettings();
    }

    @Exclude
    public List<Distributor.PosPointSettings> getPosPointSettingList() {
        return distributorData.getPosPointSettingList();
    }


    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhotoURI() {
        return photoURI;
    }

    public void setPhotoURI(String photoURI) {
        this.photoURI = photoURI;
    }

    public String getDistributorID() {
        return distributorID;
    }

    public void setDistributorID(String distributorID) {
        this.distributorID = distributorID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Excluded because SharedPreferences instances are device objects, not data that can be
     * stored.
     */
    @Exclude
    public LinkedHashMap<UserPref.PrefType, SharedPreferences> getUserPreferences() {
        return userPreferences;
    }

    @Exclude
    public void setUserPreferences(LinkedHashMap<UserPref.PrefType, SharedPreferences> userPreferences) {
        this.userPreferences = userPreferences;
    }

    /**
     * Pairs an FCM token with a logout flag; the constructor is the only shown way to build one
     * with both values set together.
     */
    public static class FCMToken implements Serializable {
        String fcmToken;
        boolean logout;

        public FCMToken(String fcmToken, boolean logout) {
            this.fcmToken = fcmToken;
            this.logout = logout;
        }

        public String getFcmToken() {
            return fcmToken;
        }

        public void setFcmToken(String fcmToken) {
            this.fcmToken = fcmToken;
        }

        public boolean isLogout() {
            return logout;
        }

        public void setLogout(boolean logout) {
            this.logout = logout;
        }
    }


}
