package com.pos.mpos.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.DocumentReference;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseFireStore;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;

/**
 * Follows where the signed-in cashier works and what the cashier does there: every new position
 * is stored in Firestore (cashier_locations/{company}/{GMT date}/{cashier}/timestamps) with the
 * day's bookings and redeems, and the day's counts of the cashier are kept in step as tickets are
 * sold, redeemed or refunded. The company is the distributor, or the supplier for a supplier
 * cashier.
 */
public class LocationUtil implements LocationListener {

    public static final int REQUEST_LOCATION_PERMISSION = 4521;
    /**
     * Five minutes: 5 * 60 * 1000 = 300,000 ms. Together with MIN_DISTANCE_M, this is the least
     * time and movement between updates passed to requestLocationUpdates.
     */
    private static final long MIN_TIME_MS = 5 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;

    private static LocationUtil instance;
    /**
     * Static, and replaced by stopLocationUpdates, so one cashier's counts and document references
     * do not carry over past a stop.
     */
    private static MyFireBaseFireStore.LocationDatabase.DistributorSupplierLocation lastDistributorSupplierLocation =
            new MyFireBaseFireStore.LocationDatabase.DistributorSupplierLocation();

    private LocationManager locationManager;
    private boolean updating;

    /**
     * Told when the stored counts of the day were read.
     */
    public interface OnCompleteSuccessCallBack {
        void onSuccessDataLoaded();
    }

    private LocationUtil() {
    }

    /**
     * A single instance means one listener is registered with the LocationManager, and
     * removeUpdates(this) in stopLocationUpdates reaches that same listener.
     */
    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * The day's counts and document references of the signed-in cashier.
     */
    public static MyFireBaseFireStore.LocationDatabase.DistributorSupplierLocation getLastDistributorSupplierLocation() {
        return lastDistributorSupplierLocation;
    }

    /**
     * True when the app may read the location (and then follows it); otherwise asks the user.
     */
    public static boolean checkPermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getInstance().startLocationUpdates(activity);
            return true;
        }
        // The grant arrives in the activity's permission result under REQUEST_LOCATION_PERMISSION.
        // Nothing in this class starts updates then, so another call to checkPermission or
        // startLocationUpdates is needed.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        return false;
    }

    private static boolean isSupplier() {
        return UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER;
    }

    private static String getLocationKey() {
        if (UserManager.getUser() == null) {
            return null;
        }
        return isSupplier() ? UserManager.getUser().getSupplierId() : UserManager.getUser().getDistributorID();
    }

    private static MyFireBaseFireStore.LocationDatabase.TotalCountManagement getTotals() {
        return isSupplier() ? lastDistributorSupplierLocation.getSupplierTotalCountManagement()
                : lastDistributorSupplierLocation.getDistributorTotalCountManagement();
    }

    private static DocumentReference getDateDocumentReference() {
        return isSupplier() ? lastDistributorSupplierLocation.getDateSupplierDocumentReference()
                : lastDistributorSupplierLocation.getDateDistributorDocumentReference();
    }

    /**
     * Reads the cashier's counts of the day, then follows the device's position.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates(Context context) {
        // The updating flag keeps a second call from adding another Firestore listener and another
        // location listener. Without a company key nothing could be stored.
        if (updating || UserManager.getUser() == null || getLocationKey() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The application context keeps the stored manager from holding on to an activity.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Set before the asynchronous read so that calls made while it loads return at the guard.
        // If the read never reports success, updating stays true and later calls return there too.
        updating = true;
        MyFireBaseFireStore.LocationDatabase.getInstance().setDocumentCountMangerListener(UserManager.getUser().getCashierId(), getLocationKey(),
                new OnCompleteSuccessCallBack() {
                    @Override
                    public void onSuccessDataLoaded() {
                        // Positions are requested only once the counts are read, so the first
                        // stored entry carries the day's bookings and redeems rather than zeros.
                        requestUpdates();
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates() {
        // stopLocationUpdates may have run while the counts were loading; in that case nothing is
        // requested.
        if (!updating || locationManager == null) {
            return;
        }
        try {
            // Each enabled provider feeds the same listener, GPS first. The last known fix of each
            // is stored at once, so an entry exists without waiting out the five minutes.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                }
            }
        } catch (SecurityException e) {
            // If permission was withdrawn after the check, clearing the flag lets a later start
            // try again.
            updating = false;
        }
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        updating = false;
        // A fresh empty holder, so the next cashier starts from zero counts and no date documents.
        lastDistributorSupplierLocation = new MyFireBaseFireStore.LocationDatabase.DistributorSupplierLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        String key = getLocationKey();
        if (key == null || location == null) {
            return;
        }
        MyFireBaseFireStore.LocationDatabase database = MyFireBaseFireStore.LocationDatabase.getInstance();
        // Each entry is keyed by the fix's own time, not the clock, so a last known fix lands at
        // the moment it was taken. The user is not null here because the key was not.
        DocumentReference timestamp = database.prepareDistributorOrSupplierLocationRef(UserManager.getUser().getCashierId(), key, location.getTime());
        MyFireBaseFireStore.LocationDatabase.Location entry = new MyFireBaseFireStore.LocationDatabase.Location(location);
        // These are running totals of the day, not the change since the last entry.
        entry.setBookings(getTotals().getBookingCount());
        entry.setRedeems(getTotals().getRedeemCount());
        database.updateLocation(entry, timestamp);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Counts a sale: its tickets as bookings and one order.
     */
    public void registerBookingOnLocation(long tickets, long orders) {
        MyFireBaseFireStore.LocationDatabase.TotalCountManagement totals = getTotals();
        // Local totals move even when the write below is skipped, so later location entries still
        // show them. Example: sales of 3 and then 2 tickets give a booking count of 5 and two
        // writes, of 3 and 2.
        totals.setBookingCount(totals.getBookingCount() + tickets);
        totals.setOrdersCount(totals.getOrdersCount() + orders);
        store(tickets, orders, 0, 0);
    }

    /**
     * Counts redeemed tickets.
     */
    public void registerRedeemOnLocation(long tickets) {
        MyFireBaseFireStore.LocationDatabase.TotalCountManagement totals = getTotals();
        totals.setRedeemCount(totals.getRedeemCount() + tickets);
        store(0, 0, tickets, 0);
    }

    /**
     * Counts refunded tickets of an order sold at the POS point and shift.
     */
    public void MangeTicketCountBookingOnLocation(long refundedTickets, long posPointId, long shiftId) {
        MyFireBaseFireStore.LocationDatabase.TotalCountManagement totals = getTotals();
        totals.setRefundedCount(totals.getRefundedCount() + refundedTickets);
        // Refunds go through their own Firestore call with the POS point and shift. Only bookings
        // and redeems are copied into location entries.
        DocumentReference reference = getDateDocumentReference();
        if (reference != null && UserManager.getUser() != null) {
            MyFireBaseFireStore.LocationDatabase.DistributorSupplierLocation.LocationDetails details = newDetails(0, 0, 0, refundedTickets);
            details.setPosPointId(posPointId);
            details.setShiftId(shiftId);
            MyFireBaseFireStore.LocationDatabase.getInstance().CancelTicketSupplierDistributorLocation(details, reference);
        }
    }

    private void store(long bookings, long orders, long redeems, long refunded) {
        DocumentReference reference = getDateDocumentReference();
        // Skipped until the date document is loaded, or after sign-out. The change is written, not
        // the running total.
        if (reference != null && UserManager.getUser() != null) {
            MyFireBaseFireStore.LocationDatabase.getInstance().addSupplierDistributorLocation(newDetails(bookings, orders, redeems, refunded), reference);
        }
    }

    private MyFireBaseFireStore.LocationDatabase.DistributorSupplierLocation.LocationDetails newDetails(long bookings, long orders, long redeems, long refunded) {
        MyFireBaseFireStore.LocationDatabase.DistributorSupplierLocation.LocationDetails details =
                new MyFireBaseFireStore.LocationDatabase.DistributorSupplierLocation.LocationDetails();
        details.setBookingCount(bookings);
        details.setOrdersCount(orders);
        details.setRedeemCount(redeems);
        details.setRefundedCount(refunded);
        // The wall-clock time of the write, unlike location entries, which use the fix time.
        details.setTime(System.currentTimeMillis());
        if (UserManager.getUser() != null && UserManager.getUser().getUserName() != null) {
            details.setCashierEmailId(UserManager.getUser().getUserName());
        }
        return details;
    }
}
