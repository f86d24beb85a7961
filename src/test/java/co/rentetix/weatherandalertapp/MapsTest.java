/*
 * Tests the three osmdroid map screens. It checks markers built from reported incidents and from
 * shelters, zoom and centre, and the overlays each map adds. It also covers the satellite tile
 * URL, shelter data that breaks off partway, an empty incident feed, and pausing and resuming
 * location and compass. open starts the app and picks a screen, which sets the activity and map
 * fields that the helpers read.
 */
package co.rentetix.weatherandalertapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.MinimapOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import co.rentetix.weatherandalertapp.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsTest extends AppTest {

    MainActivity activity;
    MapView map;

    void open(String screen, int mapId) {
        activity = Host.start().get();
        Host.pick(activity, screen);
        map = activity.findViewById(mapId);
    }

    /** The map's overlay of exactly this class, or null. */
    <T extends Overlay> T overlay(Class<T> type) {
        // Matches exact classes, not instanceof, so a subclass of the requested type is skipped.
        // The first match in overlay order is returned.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay.getClass() == type) {
                return type.cast(overlay);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    ItemizedOverlayWithFocus<OverlayItem> markers() {
        // Casting the raw class to the item type is unchecked, hence the suppression. The result
        // is null when the map has no marker overlay.
        return overlay(ItemizedOverlayWithFocus.class);
    }

    /** Taps the marker at this index, just above its foot, and returns the toast it shows. */
    String tap(int index) {
        Point at = map.getProjection().toPixels(markers().getItem(index).getPoint(), null);
        // Raising the y coordinate by 10 pixels puts the tap inside the marker image. The event
        // goes straight to the overlay's single-tap handler, bypassing the map's gesture
        // detection.
        markers().onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 10, 0), map);
        // The callers expect this toast to hold the tapped marker's title.
        return ShadowToast.getTextOfLatestToast();
    }

    void assertMarker(int index, String title, String snippet, double latitude, double longitude) {
        OverlayItem marker = markers().getItem(index);
        assertEquals(title, marker.getTitle());
        assertEquals(snippet, marker.getSnippet());
        assertEquals(latitude, marker.getPoint().getLatitude(), 1e-9);
        assertEquals(longitude, marker.getPoint().getLongitude(), 1e-9);
    }

    @Test
    public void theAlertMapShowsOneMarkerPerReportedIncident() {
        open("Alert map", R.id.map);
        assertEquals(3, markers().size());
        assertMarker(0, "Sample: landslide blocking the road", "2026-03-11 07:45:00", 15.3021, -61.3850);
        assertMarker(2, "Sample: river overflowing its banks", "2026-03-11 09:30:00", 15.3004, -61.3831);
        assertEquals(16.0, map.getZoomLevelDouble(), 1e-9);
        // The centre is checked only to 1e-4 degrees, about eleven metres of latitude, which is
        // looser than the 1e-9 used for markers.
        assertEquals(15.2998924, map.getMapCenter().getLatitude(), 1e-4);
        assertNotNull(overlay(MinimapOverlay.class));
        assertNotNull(overlay(MyLocationNewOverlay.class));
        assertNotNull(overlay(CompassOverlay.class));

        assertEquals("Sample: fallen tree on power lines", tap(1));
    }

    @Test
    public void theShelterMapShowsOneMarkerPerShelter() {
        open("Shelters", R.id.map);
        assertEquals(3, markers().size());
        assertMarker(0, "Sample shelter: Roseau school", "Roseau", 15.3017, -61.3881);
        assertMarker(1, "Sample shelter: Portsmouth community centre", "Portsmouth", 15.5781, -61.4592);
        assertEquals(12.0, map.getZoomLevelDouble(), 1e-9);

        assertEquals("Sample shelter: Roseau school", tap(0));
    }

    /** A shelter map whose data ends in a feature without a place. */
    public static class MalformedShelters extends ShelterFragment {
        @Override
        public String loadJSONFromAsset() {
            // The second feature has a Name but no Community, Latitude or Longitude. The test
            // expects parsing to stop there, leaving only the first shelter.
            return "{\"features\":[{\"properties\":{\"Name\":\"First\",\"Community\":\"Roseau\",\"Latitude\":15.3,"
                    + "\"Longitude\":-61.38}},{\"properties\":{\"Name\":\"Broken\"}}]}";
        }
    }

    @Test
    public void aMalformedShelterLeavesTheSheltersBeforeItOnTheMap() {
        activity = Host.start().get();
        // Set straight into the content frame, because a menu pick would create a plain
        // ShelterFragment without the overridden loader.
        activity.getFragmentManager().beginTransaction().replace(R.id.content, new MalformedShelters()).commit();
        Host.idle();
        map = activity.findViewById(R.id.map);
        assertEquals(1, markers().size());
        assertEquals("First", markers().getItem(0).getTitle());
    }

    @Test
    public void theSatelliteMapLaysSatelliteTilesOverTheBaseMap() throws Exception {
        open("Satellite map", R.id.mapReal);
        // The tile provider is a private field of TilesOverlay, so it is read by reflection to
        // reach the tile source.
        Field provider = TilesOverlay.class.getDeclaredField("mTileProvider");
        provider.setAccessible(true);
        MapTileProviderBase tiles = (MapTileProviderBase) provider.get(overlay(TilesOverlay.class));
        // Tile zoom 8, x 84, y 117 must produce this URL, with the three numbers in the path in
        // that order.
        assertEquals("http://sat.owm.io/sql/8/84/117/?overzoom=true&op=rgb&from=l8&order=best&appid=YOUR_OPENWEATHERMAP_APPID",
                ((OnlineTileSourceBase) tiles.getTileSource()).getTileURLString(MapTileIndex.getTileIndex(8, 84, 117)));
        // Index 0 draws the satellite tiles first, under every other overlay.
        assertEquals(0, map.getOverlays().indexOf(overlay(TilesOverlay.class)));
        assertNotNull(overlay(MinimapOverlay.class));
        assertNotNull(overlay(MyLocationNewOverlay.class));
        assertEquals(8.0, map.getZoomLevelDouble(), 1e-9);
    }

    @Test
    public void anAlertMapWithoutIncidentsDrawsAllItsOverlays() throws Exception {
        activity = Host.start().get();
        // Swapped in after start, so only the alert map's fetch, made on the pick, finds no
        // incidents.
        feedFrom(empty.getRoot());
        Host.pick(activity, "Alert map");
        map = activity.findViewById(R.id.map);
        assertEquals(0, markers().size());
        // What the map's draw does; it would log a throw there and leave the rest undrawn.
        map.getOverlayManager().onDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)), map);
    }

    /** Each map's location and compass listeners, with a compass sensor, stop while it is paused. */
    @Test
    public void eachMapScreenPausesAndResumesItsMap() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an orientation sensor so that the compass overlay has one to register with, which
        // makes its listener count checkable.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        ActivityController<MainActivity> app = Host.start();
        activity = app.get();
        String[] screens = {"Alert map", "Shelters", "Satellite map"};
        int[] maps = {R.id.map, R.id.map, R.id.mapReal};
        for (int i = 0; i < screens.length; i++) {
            Host.pick(activity, screens[i]);
            map = activity.findViewById(maps[i]);
            // Pausing the activity pauses the shown fragment, which must turn off the location
            // overlay and drop its location and sensor listeners.
            app.pause();
            assertFalse(screens[i], overlay(MyLocationNewOverlay.class).isMyLocationEnabled());
            assertEquals(screens[i], 0, shadowOf(location).getLocationUpdateListeners().size());
            assertEquals(screens[i], 0, shadowOf(sensors).getListeners().size());
            app.resume();
            assertTrue(screens[i], overlay(MyLocationNewOverlay.class).isMyLocationEnabled());
            // Exactly one of each after resume, so registering twice or keeping the last screen's
            // listeners fails.
            assertEquals(screens[i], 1, shadowOf(location).getLocationUpdateListeners().size());
            assertEquals(screens[i], 1, shadowOf(sensors).getListeners().size());
        }
    }
}
