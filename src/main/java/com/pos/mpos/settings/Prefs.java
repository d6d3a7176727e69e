/*
 * Wraps one private SharedPreferences file named "Prefs" as a process-wide singleton: with()
 * creates it on first use through Builder, and every later call returns the same instance. The
 * save overloads write through one static editor and commit with apply(), so values are visible at
 * once in memory and written to disk asynchronously. Arbitrary objects are stored as Gson JSON
 * strings and read back with getObject. isAllDataSynched reads four offline queues through
 * getObject and reports the first one that still holds entries.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.cpos.manualpayment.manager.ManualPaymentOfflineManager;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.ConfirmedOrderOfflineRequest;
import com.pos.mpos.prioscanner.modal.VoucherExceptionOfflineList;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class Prefs {

    /**
     * Set once by with(); together with the static preferences and editor it backs every instance
     * call.
     */
    static Prefs singleton;
    private static Gson GSON = new Gson();
    private static final String TAG = "Prefs";
    /**
     * Assigned in the constructor, so they are null until with() has run once.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;
    Type typeOfObject = new TypeToken<Object>() {
    }.getType();

    Prefs(Context context) {
        preferences = context.getSharedPreferences("Prefs",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Only the first call's context is used (and checked for null); later calls return the
     * existing instance and ignore their argument.
     */
    public static Prefs with(Context context) {
        if (singleton == null) {
            singleton = new Builder(context).build();
        }
        return singleton;
    }

    public void save(String key, boolean value) {

        // apply() updates memory right away and persists in the background; its result is not
        // reported.
        editor.putBoolean(key, value).apply();
    }

    public void save(String key, String value) {

        editor.putString(key, value).apply();
    }

    public void save(String key, int value) {

        editor.putInt(key, value).apply();
    }

    public void save(String key, float value) {

        editor.putFloat(key, value).apply();
    }

    public void save(String key, long value) {

        editor.putLong(key, value).apply();
    }

    public void save(String key, Set<String> value) {

        editor.putStringSet(key, value).apply();
    }

    /**
     * Java picks the most specific overload, so primitives, String and Set<String> go to the typed
     * saves; a boxed Integer variable lands here and is stored as JSON text, to be read back with
     * getObject rather than getInt. The object is checked before the key.
     */
    public void save(String key, Object obj) {

        if (obj == null) {
            throw new IllegalArgumentException("object is null");
        }

        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is empty or null");
        }

        editor.putString(key, GSON.toJson(obj)).apply();
    }

    /**
     * The default is serialized with classOfT and parsed back when the key is absent, so the
     * caller gets a copy of the default, not the passed instance. A null default serializes to
     * JSON null and parses back as null, which isAllDataSynched relies on. Any parse failure,
     * including malformed JSON, is rethrown as IllegalArgumentException.
     */
    public <T> T getObject(String key, Class<T> classOfT, Object defaultValues) {

        String gson = preferences.getString(key, GSON.toJson(defaultValues, classOfT));

        if (gson == null) {
            return null;
        } else {
            try {
                return GSON.fromJson(gson, classOfT);
            } catch (Exception e) {
                throw new IllegalArgumentException("Object storaged with key "
                        + key + " is instanceof other class");
            }
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public Set<String> getStringSet(String key,
                                    Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    /**
     * Clears every key in the "Prefs" file, not only those written by this class.
     */
    public void removeAll() {
        editor.clear();
        editor.apply();
    }

    private static class Builder {
        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Keeps the application context so the singleton does not hold on to an Activity.
            this.context = context.getApplicationContext();
        }

        public Prefs build() {
            return new Prefs(context);
        }
    }

    /**
     * Returns true only when all four queues are empty or absent; a null object or null list
     * counts as synced. The checks run in order, and only the first pending queue's toast shows:
     * e.g. with no saved orders or peak-hour data but two voucher exceptions, the voucher message
     * appears and false is returned.
     */
    public static boolean isAllDataSynched(Context context) {
        ConfirmedOrderOfflineRequest savedOfflineRequest = Prefs.with(context).getObject(
                "ConfirmedOrderOfflineRequest",
                ConfirmedOrderOfflineRequest.class, null);
        PeakHoursOfflineAmountManagement mPeakHoursOfflineAmountManagement = with(context).getObject(context.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
        VoucherExceptionOfflineList voucherExceptionssaved = with(context).getObject(context.getString(R.string.pref_key_sync_upload_voucher_exceptions), VoucherExceptionOfflineList.class, null);

        ManualPaymentOfflineManager manualPaymentOfflineManager = with(context).getObject(context.getString(R.string.pref_manual_payment), ManualPaymentOfflineManager.class, null);
        // Saved orders and peak-hour data share the same "wait until order confirmed" message.
        if ((savedOfflineRequest != null) && (savedOfflineRequest.getSavedOrderList() != null) && (savedOfflineRequest.getSavedOrderList().size() > 0)) {
            Toast.makeText(context, context.getString(R.string.please_wait_until_order_get_confirmed), Toast.LENGTH_SHORT).show();
            return false;
        } else if ((mPeakHoursOfflineAmountManagement != null) && (mPeakHoursOfflineAmountManagement.getPeakHoursData() != null) && (mPeakHoursOfflineAmountManagement.getPeakHoursData().size() > 0)) {
            Toast.makeText(context, context.getString(R.string.please_wait_until_order_get_confirmed), Toast.LENGTH_SHORT).show();
            return false;
        } else if (voucherExceptionssaved != null && voucherExceptionssaved.getVoucherExceptionOfflineDetails() != null && voucherExceptionssaved.getVoucherExceptionOfflineDetails().size() > 0) {
            Toast.makeText(context, context.getString(R.string.please_wait_until_voucher_exception_images_get_uploaded), Toast.LENGTH_SHORT).show();
            return false;
        } else if (manualPaymentOfflineManager != null && manualPaymentOfflineManager.getOfflineManualPaymentRequest() != null && manualPaymentOfflineManager.getOfflineManualPaymentRequest().size() > 0) {
            Toast.makeText(context, context.getString(R.string.please_wait_until_manual_orders_synced), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
