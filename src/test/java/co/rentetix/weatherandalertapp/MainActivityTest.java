package co.rentetix.weatherandalertapp;

import android.app.Fragment;

import org.junit.Test;

import co.rentetix.weatherandalertapp.host.Host;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheWeatherScreenAndEachMenuItemOpensItsScreen() {
        MainActivity activity = Host.start().get();
        assertEquals(WeatherFragment.class, activity.getFragmentManager().findFragmentById(R.id.content).getClass());

        String[] titles = {"Alerts", "Alert map", "Satellite map", "Shelters", "Settings", "Weather"};
        Class<?>[] screens = {AlertFragment.class, AlertMapFragment.class, RealtimeWeatherFragment.class,
                ShelterFragment.class, SettingsFragment.class, WeatherFragment.class};
        for (int i = 0; i < titles.length; i++) {
            Host.pick(activity, titles[i]);
            Fragment shown = activity.getFragmentManager().findFragmentById(R.id.content);
            assertEquals(titles[i], screens[i], shown.getClass());
        }
    }
}
