/*
 * Shows a street map around a fixed point, with markers for shelters read from a bundled JSON
 * asset, plus a minimap, the device location and a compass. onCreateView builds the map and its
 * overlays, then starts the API task. The task's background step parses the asset through
 * loadJSONFromAsset into overlay items. Its main-thread step wraps those items in a tappable
 * marker overlay and adds it to the shared map field. That step exits without touching the map if
 * the fragment is no longer attached when parsing ends. onResume and onPause forward the lifecycle
 * to the map.
 */
package co.rentetix.weatherandalertapp;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.MinimapOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class ShelterFragment extends Fragment {

    View view;
    /**
     * Assigned in onCreateView; the task's onPostExecute adds the shelter markers to it later.
     */
    MapView map = null;
    IMapController mapController;
    MyLocationNewOverlay mLocationOverlay;
    MinimapOverlay mMinimapOverlay;
    CompassOverlay mCompassOverlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity ctx = getActivity();
        // Loads osmdroid settings from the default shared preferences before the map is created
        // and tiles are requested.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        view = inflater.inflate(R.layout.fragment_shelter, container, false);

        //inflate and create the map
        map = view.findViewById(R.id.map);
        // Uses osmdroid's standard Mapnik street tiles as the only base layer.
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);
        map.setTilesScaledToDpi(true);

        //Minimap overlay
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        mMinimapOverlay = new MinimapOverlay(getActivity(), map.getTileRequestCompleteHandler());
        // Each side is a fifth of the screen, by integer division; for example, a screen 720
        // pixels wide gives a minimap 144 pixels wide.
        mMinimapOverlay.setWidth(displayMetrics.widthPixels / 5);
        mMinimapOverlay.setHeight(displayMetrics.heightPixels / 5);
        map.getOverlays().add(mMinimapOverlay);

        //map controller
        mapController = map.getController();
        // Zoom 12 is closer in than the realtime screen's 8, over the same start point.
        mapController.setZoom(12.0);
        GeoPoint startPoint = new GeoPoint(15.2998924, -61.3867684);
        mapController.setCenter(startPoint);


        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getActivity()), map);
        mLocationOverlay.enableMyLocation();
        mLocationOverlay.disableMyLocation(); // replaced below, so its GPS updates stop here

        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getActivity()),map);
        mLocationOverlay.enableMyLocation();
        // Only this second overlay is on the map and keeps updating.
        map.getOverlays().add(mLocationOverlay);

        mCompassOverlay = new CompassOverlay(getActivity(), new InternalCompassOrientationProvider(getActivity()),
                map);
        mCompassOverlay.enableCompass();
        map.getOverlays().add(this.mCompassOverlay);

        // Starts after every overlay above is in place, so the markers join the overlay list after
        // them. doInBackground ignores the empty argument.
        new API().execute("");
        return view;
    }

    /**
     * Reads the whole asset into memory and decodes it as UTF-8. It runs on the task's background
     * thread. It prints the stack trace and returns null if the file cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            // The view's context, the activity, stays at hand should the user leave meanwhile.
            InputStream is = view.getContext().getAssets().open("shelters.json");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume(); //needed for compass, my location overlays
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();  //needed for compass, my location overlays
    }

    /**
     * Parses the shelters off the main thread, then builds the marker overlay on it. items is
     * filled in doInBackground and read only in onPostExecute, which AsyncTask runs after the
     * background step has finished.
     */
    private class API extends AsyncTask<String, String, String> {


        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        ItemizedOverlayWithFocus<OverlayItem> mMarkerOverlay;
        RotationGestureOverlay mRotationGestureOverlay;
        /**
         * Holds the JSON error message when parsing fails and stays null otherwise; doInBackground
         * returns it as the task result.
         */
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) {
                return; // the user left this screen before the shelters were read
            }
            // The same drawable serves as both the normal and the focused marker. Taps go to the
            // listener below, which shows the shelter's name.
            mMarkerOverlay = new ItemizedOverlayWithFocus<OverlayItem>(items,
                    getResources().getDrawable(R.drawable.ic_marker),
                    getResources().getDrawable(R.drawable.ic_marker),
                    Integer.MIN_VALUE,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                @Override
                public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
                    Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_LONG).show();
                    // Returning true marks the tap as handled.
                    return true;
                }

                @Override
                public boolean onItemLongPress(final int index, final OverlayItem item) {
                    Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_LONG).show();
                    // Shows the name like a tap does but returns false, leaving the long press
                    // unconsumed.
                    return false;
                }
            }, getActivity());
            // A tap focuses the marker, which shows its title and description in the box styled
            // below. Item 0 starts out focused.
            mMarkerOverlay.setFocusItemsOnTap(true);
            mMarkerOverlay.setFocusedItem(0);
            mMarkerOverlay.setMarkerBackgroundColor(Color.parseColor("#336e7b"));
            mMarkerOverlay.setMarkerTitleForegroundColor(Color.WHITE);
            mMarkerOverlay.setMarkerDescriptionForegroundColor(Color.WHITE);
            mMarkerOverlay.setDescriptionBoxCornerWidth(20);
            mMarkerOverlay.setDescriptionBoxPadding(50);

            map.getOverlays().add(mMarkerOverlay);
            mRotationGestureOverlay = new RotationGestureOverlay(map);
            // Added but disabled, so a two-finger twist does not rotate the map.
            mRotationGestureOverlay.setEnabled(false);
            map.getOverlays().add(mRotationGestureOverlay);
        }
        @Override
        protected String doInBackground(String... strings) {

            try {
                JSONObject obj = new JSONObject(loadJSONFromAsset());
                // Expects a root object with a features array; each feature's properties carry
                // Name, Community, Latitude and Longitude.
                JSONArray features = obj.getJSONArray("features");

                for (int i=0; i<features.length(); i++){

                    // A missing key or non-numeric coordinate in any feature throws JSONException,
                    // which ends the loop. The shelters added before that feature still get
                    // markers.
                    JSONObject feature = features.getJSONObject(i);
                    JSONObject properties = feature.getJSONObject("properties");

                    // one marker per shelter feature
                    items.add(new OverlayItem(properties.getString("Name"),
                            properties.getString("Community"),
                            new GeoPoint(properties.getDouble("Latitude"),
                                    properties.getDouble("Longitude"))));
                }

            } catch (JSONException e) {
                // The message is only returned; onPostExecute builds markers from whatever items
                // were added before the failure.
                errorMessage = e.getMessage();
            }
            return errorMessage;
        }
    }
}
