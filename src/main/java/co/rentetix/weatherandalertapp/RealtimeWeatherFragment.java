/*
 * Shows a map centred on a fixed point, with satellite imagery drawn as an extra tile layer over
 * the map view's own tiles, plus a minimap, the device location and a compass. onCreateView loads
 * the osmdroid settings and inflates the layout. It then builds an online tile source whose URLs
 * come from each tile's zoom, x and y, and stacks the overlays on the map. onResume and onPause
 * pass the fragment's lifecycle on to the map, which the location and compass overlays depend on.
 */
package co.rentetix.weatherandalertapp;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MinimapOverlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * Map screen that lays a satellite tile layer over the map's own base tiles, with a minimap and a
 * location overlay and a compass.
 */
public class RealtimeWeatherFragment extends Fragment {
    View view;
    /**
     * Set in onCreateView. onResume and onPause can use it because the fragment lifecycle calls
     * them only after the view has been created.
     */
    MapView map = null;
    IMapController mapController;
    MyLocationNewOverlay mLocationOverlay;
    MinimapOverlay mMinimapOverlay;
    CompassOverlay mCompassOverlay;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity ctx = getActivity();
        // Loads osmdroid settings from the default shared preferences before the map view and the
        // tile providers below are created, so they start with those settings.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        view = inflater.inflate(R.layout.fragment_realtime_weather, container, false);

        //inflate and create the map
        map = view.findViewById(R.id.mapReal);

        MapTileProviderBasic tileProvider = new MapTileProviderBasic(getActivity());

        // Covers zoom levels 0 to 18 with 256-pixel tiles, and takes its base URL from the single
        // entry of the array.
        final ITileSource tileSource = new OnlineTileSourceBase("Satellite base map", 0, 18, 256, "", new String[] { "http://sat.owm.io" }) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                // Unpacks zoom, x and y from the one long tile index and joins them into a path.
                // For example, zoom 8, x 80, y 115 gives base + "/sql/8/80/115/" followed by the
                // fixed query string.
                return getBaseUrl()
                        + "/sql/"
                        + MapTileIndex.getZoom(pMapTileIndex)
                        + "/" + MapTileIndex.getX(pMapTileIndex)
                        + "/" + MapTileIndex.getY(pMapTileIndex)
                        + "/?overzoom=true&op=rgb&from=l8&order=best&appid=YOUR_OPENWEATHERMAP_APPID";

            }
        };
        tileProvider.setTileSource(tileSource);
        // Wrapping the satellite provider in an overlay draws it over the map's own base tiles
        // instead of replacing them. The transparent loading colour keeps the base map visible
        // where satellite tiles have not arrived yet.
        final TilesOverlay tilesOverlay = new TilesOverlay(tileProvider, getActivity());
        tilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);
        map.getOverlays().add(tilesOverlay);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);
        map.setTilesScaledToDpi(true);


        //Minimap overlay
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        mMinimapOverlay = new MinimapOverlay(getActivity(), map.getTileRequestCompleteHandler());
        // Each side is one fifth of the screen, by integer division: a 1080 by 1920 pixel screen
        // gives a 216 by 384 minimap.
        mMinimapOverlay.setWidth(displayMetrics.widthPixels / 5);
        mMinimapOverlay.setHeight(displayMetrics.heightPixels / 5);
        map.getOverlays().add(mMinimapOverlay);

        //map controller
        mapController = map.getController();
        // Starts at zoom 8 on fixed coordinates, whatever the device location is.
        mapController.setZoom(8.0);
        GeoPoint startPoint = new GeoPoint(15.2998924, -61.3867684);
        mapController.setCenter(startPoint);


        this.mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getActivity()), map);
        this.mLocationOverlay.enableMyLocation();
        this.mLocationOverlay.disableMyLocation(); // replaced below, so its GPS updates stop here

        // Only this second overlay is added to the map, so it is the one that keeps receiving GPS
        // fixes.
        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getActivity()),map);
        mLocationOverlay.enableMyLocation();
        map.getOverlays().add(this.mLocationOverlay);

        mCompassOverlay = new CompassOverlay(getActivity(), new InternalCompassOrientationProvider(getActivity()),
                map);
        // Orientation comes from the device's own sensors through the internal provider.
        mCompassOverlay.enableCompass();
        map.getOverlays().add(mCompassOverlay);

        // Returns the inflated layout, which now holds the fully configured map.
        return view;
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

}
