/*
 * Hosts every screen of the app as a fragment in the single content container. onCreate shows the
 * weather screen, and each options menu pick swaps in the matching screen. A pick replaces the
 * fragment without adding to the back stack, so Back does not step through earlier menu screens.
 */
package co.rentetix.weatherandalertapp;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher screen: one content frame that shows the weather screen first, and an options menu
 * in the action bar with one item a screen. A pick replaces the frame's fragment.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only a first start adds the weather screen; after a recreate the fragment manager
        // restores the fragment that was showing, and replacing it here would throw that state
        // away.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content, new WeatherFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_weather:
                fragment = new WeatherFragment();
                break;
            case R.id.menu_alerts:
                fragment = new AlertFragment();
                break;
            case R.id.menu_alert_map:
                fragment = new AlertMapFragment();
                break;
            case R.id.menu_satellite_map:
                fragment = new RealtimeWeatherFragment();
                break;
            case R.id.menu_shelters:
                fragment = new ShelterFragment();
                break;
            case R.id.menu_settings:
                fragment = new SettingsFragment();
                break;
            // Ids not handled here go to the base class, and the shown fragment is left as it is.
            default:
                return super.onOptionsItemSelected(item);
        }
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        return true;
    }
}
