/*
 * Shows an osmdroid map centred on a fixed point at zoom 16, with minimap, my-location and compass
 * overlays added in onCreateView. An API task then downloads the reported_incidents table and,
 * back on the main thread, adds one marker per incident and a disabled rotation overlay. Overlays
 * are drawn in list order, so the markers added last lie above the earlier ones. The map field is
 * shared by onCreateView, the task and the resume and pause callbacks.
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class AlertMapFragment extends Fragment {

    View view;

    /**
     * Assigned in onCreateView; onResume and onPause use it, relying on the fragment lifecycle
     * calling onCreateView first.
     */
    MapView map =null;
    IMapController mapController; //for zooming and centering
    MyLocationNewOverlay mLocationOverlay;//for my location
    CompassOverlay mCompassOverlay; //for compass
    MinimapOverlay mMinimapOverlay; //for minimap


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The configuration is loaded before the layout is inflated so the MapView is created with
        // it.
        Activity ctx = getActivity();
        //loading the osmdroid configuration from the default preferences
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_alert_map,container,false);

        //getting the id from xml
        map = view.findViewById(R.id.map);

        //styling the map
        map.setTileSource(TileSourceFactory.MAPNIK);

        //buttons and gestures of map
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);

        //scales the map tiles to the screen density
        map.setTilesScaledToDpi(true);

        //getting user phone screen size
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();


        //this is the minimap at the corner of the map
        mMinimapOverlay = new MinimapOverlay(getActivity(), map.getTileRequestCompleteHandler());
        // One fifth of the screen each way, with integer division, e.g. a 1080 by 1920 screen
        // gives a 216 by 384 pixel minimap.
        mMinimapOverlay.setWidth(dm.widthPixels/5);
        mMinimapOverlay.setHeight(dm.heightPixels/5);
        //this is setting the minimap on the overlays
        map.getOverlays().add(this.mMinimapOverlay);


        //controls the zoom and the center
        mapController = map.getController();

        //this sets the default zoom level
        mapController.setZoom(16.0);

        // Latitude first, then longitude.
        GeoPoint startPoint = new GeoPoint(15.2998924, -61.3867684);
        mapController.setCenter(startPoint); //this sets the default center

        //creates a new overlay for my location
        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getActivity()),map);
        mLocationOverlay.enableMyLocation(); //this enables my location
        mLocationOverlay.disableMyLocation(); //replaced below, so its GPS updates stop here

        //creates a new overlay for my location
        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getActivity()),map);
        mLocationOverlay.enableMyLocation(); //this enables my location
        // Added before the compass, so the compass draws above the location marker.
        map.getOverlays().add(mLocationOverlay); //adds the location overlay to the map

        //compass
        this.mCompassOverlay = new CompassOverlay(getActivity(), new InternalCompassOrientationProvider(getActivity()),
                map);
        this.mCompassOverlay.enableCompass();
        this.map.getOverlays().add(this.mCompassOverlay);

        // The same table the community reports tab lists; each row here needs latitude and
        // longitude too.
        new API().execute("http://odm.gov.dm/dashboard/api.php/reported_incidents?transform=1");

        return view;



    }
    /**
     * items is filled on the background thread and read only after it in onPostExecute, so no
     * locking is used.
     */
    private class API extends AsyncTask<String,String,String>{

        String result;
        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        RotationGestureOverlay mRotationGestureOverlay;
        ItemizedOverlayWithFocus<OverlayItem> mMarkerOverlay;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // Without this check getResources and getActivity below would need a fragment that is
            // no longer attached.
            if (!isAdded()) {
                return; // the user left this screen before the feed arrived
            }

            //this will be used to create markers on view
            mMarkerOverlay = new ItemizedOverlayWithFocus<OverlayItem>(items,
                    getResources().getDrawable(R.drawable.ic_marker_alerts), getResources().getDrawable(R.drawable.ic_marker_alerts),
                    Integer.MIN_VALUE, new  ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

                @Override
                public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
                    // Shows the marker's title, which holds the report text; returning true ends
                    // handling of the tap.
                    Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_LONG).show();
                    return true; // We 'handled' this event.
                }

                @Override
                public boolean onItemLongPress(final int index, final OverlayItem item) {
                    Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_LONG).show();
                    // Returning false lets other overlays also handle the long press.
                    return false;
                }
            }, getActivity());

            // A tapped marker becomes the focused one, which draws its title and description box.
            mMarkerOverlay.setFocusItemsOnTap(true);
            // Index 0 exists only when at least one incident was parsed.
            if (!items.isEmpty()) {
                mMarkerOverlay.setFocusedItem(0);
            }
            mMarkerOverlay.setMarkerBackgroundColor(Color.parseColor("#D14343"));
            mMarkerOverlay.setMarkerTitleForegroundColor(Color.WHITE);
            mMarkerOverlay.setMarkerDescriptionForegroundColor(Color.WHITE);
            // Corner width and padding of the description box are in pixels.
            mMarkerOverlay.setDescriptionBoxCornerWidth(20);
            mMarkerOverlay.setDescriptionBoxPadding(50);

            // Added after the fetch, so the markers sit above the minimap, location and compass
            // overlays.
            map.getOverlays().add(mMarkerOverlay);


            //rotation
            mRotationGestureOverlay = new RotationGestureOverlay(map);
            // Created disabled, so two-finger rotation is off while the overlay is in the list.
            mRotationGestureOverlay.setEnabled(false);
            map.getOverlays().add(mRotationGestureOverlay);

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder builder = new StringBuilder();
                String data;

                while((data = reader.readLine()) != null){
                    builder.append(data);
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("reported_incidents");

                for (int i = 0 ; i < jsonArray.length(); i++){
                    JSONObject reports_obj = jsonArray.getJSONObject(i);
                    // Title is the report text, snippet is the timestamp, and the point is read
                    // from the members named latitude and longtitude; a row missing any of these
                    // ends the loop.
                    OverlayItem place = new OverlayItem(reports_obj.getString("report"), reports_obj.getString("timestamp"), new GeoPoint(reports_obj.getDouble("latitude"), reports_obj.getDouble("longtitude")));

                    items.add(place);

                }


                connection.disconnect();

            } catch (IOException | JSONException e) {
                // Items parsed before a failure are kept and still become markers.
                e.printStackTrace();
            }
            return result;

        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Keeps the map in step with the fragment so it resumes and pauses with the screen.
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        map.onPause();
    }
}
