/*
 * Writes three location records for today to Firestore and signs the distributor cashier in. It
 * stores the satellite map type in the user's local preferences and then opens the map from the
 * drawer. The records go under cashier_locations/100/<today's date in GMT>/1001/timestamps. The
 * test then checks that MapViewFragment drew markers at exactly the seeded coordinates. It also
 * checks the chosen map type, one tile overlay and one polyline per place. Finally it checks that
 * back removes the fragment.
 */
package com.pos.mpos.location;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.testing.AppHarness;
import com.pos.mpos.utils.LocaleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The drawer's location map shows today's locations of the cashier from Firestore. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapViewFragmentTest {
    /**
     * Latitude and longitude pairs; their count also sets how many markers and polylines are
     * expected.
     */
    private static final double[][] PLACES = {{52.3780, 4.9000}, {52.3745, 4.8980}, {52.3712, 4.9055}};
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void mapShowsTheCashiersLocationsOfToday() {
        // the drawer offers the map to a cashier the distributor gave no cashier settings
        FirebaseDatabase.getInstance().getReference("distributor/cashier_roles/100/1001").removeValue();
        // where the app uploaded the cashier's location today, with the bookings and redeems there
        long now = System.currentTimeMillis();
        for (int i = 0; i < PLACES.length; i++) {
            Map<String, Object> location = new HashMap<>();
            location.put("latitude", PLACES[i][0]);
            location.put("longitude", PLACES[i][1]);
            // Records are ten minutes apart and end ten minutes before now: with three places, i =
            // 0 gives (3 - 0) * 600000 ms, i.e. 30 minutes back, then 20 and 10.
            location.put("time", now - (PLACES.length - i) * 600_000L);
            location.put("bookings", i + 1);
            location.put("redeems", 1);
            FirebaseFirestore.getInstance().collection("cashier_locations").document("100")
                    .collection(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()).document("1001")
                    .collection("timestamps").document(String.valueOf(location.get("time"))).set(location);
        }
        // Lets the writes settle before sign-in so the map can read all three.
        app.idle();
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        MainActivity main = app.current(MainActivity.class);
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        // commit stores the map type, kept as a string, before the map opens.
        local.edit().putString(main.getString(R.string.pref_key_ui_google_maps_select_map_type), String.valueOf(GoogleMap.MAP_TYPE_SATELLITE)).commit();

        app.menu(R.id.location);
        // Found by its tag on the activity's framework FragmentManager.
        MapViewFragment fragment = (MapViewFragment) main.getFragmentManager().findFragmentByTag(MapViewFragment.TAG);
        GoogleMap map = ((MapView) fragment.getView().findViewById(R.id.mapView)).shownMap();
        // Markers come after the Firestore read, so the test waits for all of them before
        // comparing.
        app.idleUntil(() -> map.shownMarkers().size() == PLACES.length, AppHarness.TIMEOUT_MS);

        // Compared as sets, so marker order doesn't matter, but a missing or extra position does.
        Set<LatLng> shown = new HashSet<>();
        for (Marker marker : map.shownMarkers()) {
            shown.add(marker.getPosition());
        }
        Set<LatLng> seeded = new HashSet<>();
        for (double[] place : PLACES) {
            seeded.add(new LatLng(place[0], place[1]));
        }
        assertEquals(seeded, shown);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(1, map.shownTileOverlays().size());
        assertEquals(PLACES.length, map.shownPolylines().size());

        // Back pops the fragment, so nothing is left under its tag.
        app.back();
        assertEquals(null, main.getFragmentManager().findFragmentByTag(MapViewFragment.TAG));
    }
}
