/*
 * Theme-related helpers. They resolve theme color attributes through a static cache, read a stored
 * CustomTheme from Prefs and apply its dark primary color to the status bar, wrap data-binding
 * setContentView, and keep a static multi-pane flag. The static fields are initialised from
 * VenueApp.getAppContext() when the class loads, so that context must already exist.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.settings.Prefs;

import java.util.HashMap;
import java.util.Map;

public class ThemeUtil {

    /**
     * Maps a theme attribute to its resolved data. Entries are resolved once against the
     * application context's theme and are never removed.
     */
    private static Map<Integer, Integer> themeResMap = new HashMap<>();

    /**
     * Starts from the has_multiple_panes resource and can be overridden later with setMultiPane.
     */
    private static boolean multiPane = VenueApp.getAppContext().getResources().getBoolean(R.bool.has_multiple_panes);

    /**
     * @param resId from theme
     * @return color
     */
    public static int getColor(int resId) {
        // An attribute the theme does not define leaves typedValue.data at 0, and that 0 is cached
        // and returned.
        if (themeResMap.get(resId) == null) {
            TypedValue typedValue = new TypedValue();
            VenueApp.getAppContext().getTheme().resolveAttribute(resId, typedValue, true);
            themeResMap.put(resId, typedValue.data);
            return typedValue.data;
        }
        return themeResMap.get(resId);

    }

    @SuppressWarnings("ConstantConditions")
    public static void setTheme(Context context) {

        // valueOf throws IllegalArgumentException if the stored layout name is not a Layout
        // constant; DEFAULT is used when nothing is stored.
        final Distributor.DistributorSettings.Layout chosenLayout = Distributor.DistributorSettings.Layout.valueOf(
                PreferenceManager.getDefaultSharedPreferences(VenueApp.getAppContext()).getString(VenueApp.getAppContext().getString(R.string.pref_key_latest_layout), Distributor.DistributorSettings.Layout.DEFAULT.name()));
    }

    /**
     * @param layoutId   R.layout.layout_res
     * @param baseActivity activity to be set up
     */
    public static void setContentView(int layoutId, Activity baseActivity) {
        // Inflates the layout and sets it as the activity's content; the returned binding is not
        // kept.
        DataBindingUtil.setContentView(baseActivity, layoutId);
    }

    public static CustomTheme getCustomTheme(Context context) {
        // When nothing is stored under pref_key_theme, a new default CustomTheme is returned.
        return Prefs.with(context)
                .getObject(context.getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme());
    }

    /**
     * Sets the status bar color from the custom theme
     *
     * @param activity Context of activity.
     */
    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when translucent status is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flag changes must come before the
        // color call.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getCustomTheme(activity)
                .getColors().getColorPrimaryDark());
    }

    /**
     * @return true if layout can inflate multiple panes (fragment layouts)
     */
    public static boolean isMultiPane() {
        return multiPane;
    }

    public static void setMultiPane(boolean multiPane) {
        ThemeUtil.multiPane = multiPane;
    }
}
