/*
 * Holds a theme's custom app entries and a Colors object. The Colors getters return a stored hex
 * color only when that color is set and the theme returned by ThemeUtil has custom_colors on;
 * otherwise they return the app's resource colors. The flag checked belongs to the theme ThemeUtil
 * returns, not necessarily to the instance that owns this Colors object.
 */
package com.pos.mpos.utils;

import android.graphics.Color;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.Distributor;

import java.util.ArrayList;

public class CustomTheme {

    public Colors colors = new Colors();

    private ArrayList<Distributor.DistributorSettings.CustomApps> custom_apps;

    public ArrayList<Distributor.DistributorSettings.CustomApps> getCustom_apps() {
        return custom_apps;
    }

    public void setCustom_apps(ArrayList<Distributor.DistributorSettings.CustomApps> custom_apps) {
        this.custom_apps = custom_apps;
    }

    public Colors getColors() {
        return colors;
    }

    /**
     * Defaults to false, so resource colors are used until setCustom_colors(true) is called.
     */
    private boolean custom_colors = false;

    /**
     * Private, yet Colors can read it, because Java lets nested classes access private members.
     */
    private boolean isCustom_colors() {
        return custom_colors;
    }

    public void setCustom_colors(boolean custom_colors) {
        this.custom_colors = custom_colors;
    }

    public static class Colors {

        private String colorPrimary;

        private String colorPrimaryDark;

        private String colorAccent;

        public int getColorPrimary() {
            // A null field falls back to the resource color. A set value goes through
            // Color.parseColor, which accepts forms like #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException otherwise; for example, #FF0000 gives opaque red,
            // 0xFFFF0000. The dark and accent getters below follow the same rule.
            return colorPrimary == null || !ThemeUtil.getCustomTheme(VenueApp.getAppContext()).isCustom_colors() ?
                    VenueApp.getAppContext().getResources().getColor(R.color.colorPrimary)
                    : Color.parseColor(colorPrimary);
        }

        public void setColorPrimary(String colorPrimary) {
            this.colorPrimary = colorPrimary;
        }

        public int getColorPrimaryDark() {
            return colorPrimaryDark == null || !ThemeUtil.getCustomTheme(VenueApp.getAppContext()).isCustom_colors() ?
                    VenueApp.getAppContext().getResources().getColor(R.color.colorPrimaryDark)
                    : Color.parseColor(colorPrimaryDark);
        }

        public void setColorPrimaryDark(String colorPrimaryDark) {
            this.colorPrimaryDark = colorPrimaryDark;
        }

        public int getColorAccent() {
            return colorAccent == null || !ThemeUtil.getCustomTheme(VenueApp.getAppContext()).isCustom_colors() ?
                    VenueApp.getAppContext().getResources().getColor(R.color.colorAccent) :
                    Color.parseColor(colorAccent);
        }

        public void setColorAccent(String colorAccent) {
            this.colorAccent = colorAccent;
        }
    }
}
