/*
 * Finds the current payment terminal from the logged-in user's local preferences. The
 * SharedPreferences object is cached statically together with the user ID it belongs to, and it is
 * reloaded when a different user is logged in. The selected provider key defaults to "2" when
 * AppUtil.isBlueApp() is true and "1" otherwise. A stored value containing "terminal" is replaced
 * by that default and committed before the terminal is looked up by key.
 */
package com.pos.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.PaymentTerminals;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;

public class PaymentTerminalUtil {

    private static final String TAG = PaymentTerminalUtil.class.getSimpleName();
    static SharedPreferences sharedPreferences;
    /**
     * Records which user the cached preferences belong to, for the comparison in loadTerminal.
     */
    private static Object sharedPreferencesUserId;

    public static PaymentTerminal getCurrentPaymentTerminal(Context context){
        return loadTerminal(context);
    }

    /**
     * Preferences are cached statically and reloaded when the logged-in user changes.
     */
    private static PaymentTerminal loadTerminal(Context context){
        if(sharedPreferences == null || (UserManager.getUser() != null && !Objects.equals(sharedPreferencesUserId, UserManager.getUser().getUserID()))) {
            if(UserManager.getUser().getUserPreferences() == null){
                    if(UserManager.getUser() != null) {
                        // If the user has no preferences yet, a UserPref instance is forced for
                        // the cashier ID and the preferences for the user ID are attached before
                        // the LOCAL ones are read.
                        UserPref.getsForceInstance(UserManager.getUser().getCashierId());
                        UserManager.getUser().setUserPreferences(UserPref.getPreferences(UserManager.getUser().getUserID()));
                    }
            }
            sharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            sharedPreferencesUserId = UserManager.getUser().getUserID();
        }
        if(sharedPreferences.getString(context.getString(R.string.pref_key_payment_provider_selected), "1").contains("terminal")){
            // commit writes synchronously, so the lookup below reads the replaced value.
            sharedPreferences.edit().putString(context.getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp() ? "2" : "1").commit();
        }
        return PaymentTerminals.getPaymentTerminals().get(sharedPreferences.getString(context.getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp() ? "2" : "1"));
    }

}
