/*
 * Shows a Google map of tracked locations for the signed-in user's cashier and distributor, read
 * for the current date. Once the map is ready, it applies the map type from the user's local
 * preferences, sets up marker clustering and subscribes to location updates. Each update adds a
 * marker, feeds a heatmap weighted by bookings plus redeems, and extends a randomly colored path
 * for that location's user. The camera starts at a fixed point and follows new locations only
 * while a single user has been seen. Fragment lifecycle calls are forwarded to the MapView, and
 * onDestroy stops the location read.
 */
package com.pos.mpos.location;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.maps.android.heatmaps.WeightedLatLng;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.database.firebase.MyFireBaseFireStore;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.LocationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class MapViewFragment extends Fragment implements OnMapReadyCallback {

    public static final String TAG = "MapViewFragment";
    /**
     * Starting camera target, shown until the first location arrives.
     */
    private static final LatLng AMSTERDAM = new LatLng(52.3702, 4.8952);
    private GoogleMap googleMap;
    private MapView mMapView;
    private ClusterManager<UserLocation> mClusterManager;
    TileOverlay mOverlay;
    /**
     * Built lazily on the first location; this provider and its overlay are then reused for every
     * later update.
     */
    HeatmapTileProvider mProvider;
    /**
     * Source of the random opaque color given to each new user's path.
     */
    Random rnd = new Random();
    /**
     * Holds one path per user ID; its size is the number of distinct users seen, which decides
     * whether the camera follows new points.
     */
    HashMap<String, PolylineOptions> userPolyLines = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the home (up) item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View inflatedView = inflater.inflate(R.layout.location_fragment_2, container, false);

        mMapView = (MapView) inflatedView.findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);

        // Resumes the MapView right after creating it, so it is active when getMapAsync is called;
        // later resumes go through onResume below.
        mMapView.onResume();
        try {
            // A failure here is only logged, and the map is still requested below.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(this);
        return inflatedView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        // Other items are left for the activity or other fragments to handle.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only this request code is handled; when the first permission in the result is
            // granted, the my-location layer is turned on.
            case 3543: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
                break;
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;

        if (LocationUtil.checkPermission(getActivity())) {
            googleMap.setMyLocationEnabled(true);
        }

        int mapType = GoogleMap.MAP_TYPE_NORMAL;
        // The map type comes from the user's LOCAL preferences object as an integer string; it
        // defaults to the normal type when the user, the preferences or the key is missing.
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null)
            mapType = Integer.parseInt(((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).getString(getString(R.string.pref_key_ui_google_maps_select_map_type), String.valueOf(GoogleMap.MAP_TYPE_NORMAL)));
        googleMap.setMapType(mapType);
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setTrafficEnabled(true);

        // Must run after googleMap is assigned and before any location arrives, because
        // onLocationAdded adds items to mClusterManager.
        setUpClusterer();
        // Collects every point received so far; the whole list is handed to the heatmap on each
        // update.
        final ArrayList<WeightedLatLng> locations = new ArrayList<>();
        final HeatmapTileProvider.Builder heatMapBuilder = new HeatmapTileProvider.Builder();
        // Heatmap blur radius in pixels; 50 is the largest value the library accepts.
        heatMapBuilder.radius(50);

        // Reads locations for the current cashier and distributor on today's date; each one is
        // passed to onLocationAdded together with the user it belongs to.
        MyFireBaseFireStore.LocationDatabase.getInstance().readDistributorLocations(UserManager.getUser().getCashierId(), UserManager.getUser().getDistributorID(), new Date(), new MyFireBaseFireStore.LocationDatabase.LocationCallback() {
            @Override
            public void onLocationUploaded() {

            }

            @Override
            public void onLocationAdded(MyFireBaseFireStore.LocationDatabase.Location location, User user) {

                // A user's first location creates that user's path with a fully opaque random
                // color; later locations reuse that path.
                if (userPolyLines.get(user.getUserID()) == null) {
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    userPolyLines.put(user.getUserID(), new PolylineOptions().clickable(true).color(
                            color));
                }

                // Create a clustering of the locations on the map
                // and give it a style
                UserLocation offsetItem = new UserLocation(location.getLatitude(), location.getLongitude(), UserManager.getUser().getDisplayName(), String.format("Time: %s Bookings: " + location.getBookings() + " Redeems: " + location.getRedeems(), LocaleUtil.getGMTCurrentDateWithTime_yyyy_MM_dd_HH_mm_ss(location.getTime())), BitmapDescriptorFactory.fromResource(R.drawable.ic_action_bus));
                // The marker title is the signed-in user's display name, not the location's user;
                // the snippet joins the formatted time with the bookings and redeems counts.
                mClusterManager.addItem(offsetItem);

                // Create a heat map of all the locations based on Activity
                // and overlay it on the map
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The weight is bookings plus redeems, so a stop with 3 bookings and 2 redeems
                // counts as 5.
                WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, (location.getBookings() + location.getRedeems()));
                locations.add(weightedLatLng);
                // The builder needs data, so the provider is created only once the first point
                // exists; on that first call, setWeightedData below just sets the same list again.
                if (mProvider == null) {
                    heatMapBuilder.weightedData(locations);
                    mProvider = heatMapBuilder.build();
                    mOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(mProvider));
                }
                mProvider.setWeightedData(locations);
                // Clearing the tile cache makes the overlay redraw with the updated points.
                mOverlay.clearTileCache();

                // Create a travel path of each user and put it in
                // a HashMap containing the userId and its corresponding polyLine path
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The bounds hold only this point, so their center is the new location itself.
                builder.include(latLng);

                userPolyLines.get(user.getUserID()).add(latLng);
                // Each call adds a new polyline built from the user's full path so far, with an
                // arrow cap at its end drawn against a reference width of 10.
                googleMap.addPolyline(userPolyLines.get(user.getUserID()))
                        .setEndCap(new CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.arrow_forward_black), 10));

                LatLngBounds bounds = builder.build();
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(bounds.getCenter()).zoom(18).bearing(0).tilt(30).build();

                // Follow the newest location only while a single user is tracked
                if (userPolyLines.size() <= 1) {
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        });

        // Put the camera at a fixed location until location data arrives
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(AMSTERDAM).zoom(18).bearing(0).tilt(30).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    private void setUpClusterer() {
        // Put the cameraIdle and markerClick listeners of the map to the clusterManager
        // to be handled by the clustering Library
        mClusterManager = new ClusterManager<>(getActivity(), googleMap);
        mClusterManager.setRenderer(new CustomRenderer(getActivity(), googleMap, mClusterManager));
        // The cluster manager recomputes clusters when the camera stops moving and also handles
        // marker clicks.
        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        // Stops the location read started in onMapReady.
        MyFireBaseFireStore.LocationDatabase.getInstance().stopReading();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * UserLocation represents the data-structure
     * that will be passed to the clustering library
     * and will be used while rendering
     */
    public class UserLocation implements ClusterItem {

        /**
         * Fixed at construction; the clustering library reads it to place the item.
         */
        private final LatLng mPosition;
        private final String mTitle;
        private final String mSnippet;
        private final BitmapDescriptor mBitmapDescriptor; //Icon overlay

        public UserLocation(double lat, double lng, String title, String snippet, BitmapDescriptor bitmapDescriptor) {
            mPosition = new LatLng(lat, lng);
            mTitle = title;
            mSnippet = snippet;
            mBitmapDescriptor = bitmapDescriptor;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public String getSnippet() {
            return mSnippet;
        }

        /**
         * Read by CustomRenderer to set each single marker's icon.
         */
        public BitmapDescriptor getBitmapDescriptor(){
            return mBitmapDescriptor;
        }
    }

    /**
     * A custom renderer which gives each marker
     * the icon of its own item
     */
    public class CustomRenderer extends DefaultClusterRenderer<UserLocation> {

        public CustomRenderer(Context context, GoogleMap map,
                              ClusterManager<UserLocation> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(UserLocation item, MarkerOptions markerOptions) {
            // Replaces the default marker icon with the item's own icon; every item this fragment
            // creates uses the bus drawable.
            markerOptions.icon(item.getBitmapDescriptor());
        }
    }
}
