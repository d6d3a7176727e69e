/*
 * Each tap on this quick settings tile reads the saved selected POS point, flips a boolean kept in
 * a private SharedPreferences file and redraws the tile from the new value. Active shows the
 * point's name with the cashier icon, and inactive shows an alert icon. The other tile lifecycle
 * callbacks only log.
 */
package com.pos.mpos.services;

import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.pos.mpos.R;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import java.util.Locale;

public class QuickSettingsService extends TileService {
    private static final String TAG = QuickSettingsService.class.getSimpleName();

    /**
     * Names a separate SharedPreferences file, apart from the store read through Prefs, that holds
     * only the tile's on/off flag.
     */
    private static final String PREFERENCES_KEY = "com.pos.mpos.android_quick_settings";
    private static final String SERVICE_STATUS_FLAG = "serviceStatus";

    @Override
    public void onClick() {
        Log.d(TAG, "Tile tapped");
        // The selection is read again on every tap, so the active label shows the most recently
        // saved POS point; it is null when nothing has been saved.
        SelectedPosPoint selectedPosPoint = Prefs.with(getApplicationContext())
                .getObject(getApplicationContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        updateTile(selectedPosPoint != null ? selectedPosPoint.getPosPointSettings() : null);
    }

    @Override
    public void onTileAdded() {
        Log.d(TAG, "Tile added");
    }

    @Override
    public void onStartListening() {
        Log.d(TAG, "Start listening");

    }

    @Override
    public void onStopListening() {
        Log.d(TAG, "Stop Listening");
    }

    @Override
    public void onTileRemoved() {
        Log.d(TAG, "Tile removed");
    }

    /**
     * Determine the persisted service status.
     *
     * @return new service status
     */
    private boolean toggleServiceStatus() {
        final SharedPreferences preferences =
                getApplicationContext().getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE);

        // A missing flag reads as false, so the first tap ever turns the tile active.
        final boolean isRunning = preferences.getBoolean(SERVICE_STATUS_FLAG, false);
        final boolean newStatus = !isRunning;
        // apply() writes in the background, and the method returns newStatus directly, so the
        // caller never waits for or re-reads the stored value.
        preferences.edit()
                .putBoolean(SERVICE_STATUS_FLAG, newStatus)
                .apply();

        return newStatus;
    }

    /**
     * Toggle the service status and update the tile.
     */
    private void updateTile(Distributor.PosPointSettings selectd_pos_point) {
        int tileState;
        Icon tileIcon;
        String tileLabel;
        final Tile qsTile = getQsTile();
        // The flag is flipped before the tile is drawn, so every call changes the state; this is
        // why the method is only called from onClick.
        boolean status = toggleServiceStatus();

        if (status) {
            tileState = Tile.STATE_ACTIVE;
            // For example, with a selected point the label is the tile_label string, a space and
            // the point's name; with no point settings it ends in "No PosPoint selected!".
            tileLabel = String.format(Locale.US, "%s %s", getString(R.string.tile_label), selectd_pos_point != null ? selectd_pos_point.getPos_point_name() : "No PosPoint selected!");
            tileIcon =
                    Icon.createWithResource(getApplicationContext(),
                            R.drawable.ic_cashier);
        } else {
            tileState = Tile.STATE_INACTIVE;
            tileLabel = String.format(Locale.US, "%s %s", getString(R.string.tile_label), "Inactive");
            tileIcon =
                    Icon.createWithResource(getApplicationContext(), android.R.drawable.ic_dialog_alert);
        }

        qsTile.setLabel(tileLabel);
        qsTile.setIcon(tileIcon);
        qsTile.setState(tileState);
        // The setters above only change the local Tile object; updateTile() pushes them to the
        // system UI.
        qsTile.updateTile();
    }
}
