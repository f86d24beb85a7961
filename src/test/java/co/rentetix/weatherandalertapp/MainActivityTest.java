/*
 * Tests MainActivity's menu navigation, and that a screen left before its fetches finish takes
 * their late results without harm. The second test queues AsyncTask work in a list through
 * Robolectric's executor override. arrive then decides when that work runs and when its results
 * reach the main thread.
 */
package co.rentetix.weatherandalertapp;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import co.rentetix.weatherandalertapp.host.Host;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheWeatherScreenAndEachMenuItemOpensItsScreen() {
        MainActivity activity = Host.start().get();
        assertEquals(WeatherFragment.class, activity.getFragmentManager().findFragmentById(R.id.content).getClass());

        // titles and screens are parallel arrays. Weather comes last, so the first pick leaves the
        // start screen.
        String[] titles = {"Alerts", "Alert map", "Satellite map", "Shelters", "Settings", "Weather"};
        Class<?>[] screens = {AlertFragment.class, AlertMapFragment.class, RealtimeWeatherFragment.class,
                ShelterFragment.class, SettingsFragment.class, WeatherFragment.class};
        for (int i = 0; i < titles.length; i++) {
            Host.pick(activity, titles[i]);
            Fragment shown = activity.getFragmentManager().findFragmentById(R.id.content);
            assertEquals(titles[i], screens[i], shown.getClass());
        }
    }

    /** A screen that the user leaves before its feeds arrive lets them go when they do. */
    @Test
    public void aScreenLeftBeforeItsFeedsArriveIgnoresThem() {
        MainActivity activity = Host.start().get();
        Host.pick(activity, "Alerts");
        List<Runnable> fetches = new ArrayList<>();
        // From here on, each AsyncTask's background work is only queued in fetches, so each
        // screen's feeds stay pending while screens change.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ((RecyclerView) activity.findViewById(R.id.recycler_view_news)).getChildAt(0).performClick(); // a news story
        Host.idle();
        activity.getFragmentManager().popBackStack(); // Back, which the host's activity takes for finish()
        arrive(fetches);
        // Each screen is opened and then replaced by Settings before its fetches run, so its
        // results arrive after it has gone.
        for (String screen : new String[]{"Weather", "Alerts", "Alert map", "Shelters"}) {
            Host.pick(activity, screen);
            Host.pick(activity, "Settings");
            arrive(fetches);
        }
        assertEquals(SettingsFragment.class, activity.getFragmentManager().findFragmentById(R.id.content).getClass());
    }

    /** The fetches held so far finish, and their results reach the main thread. */
    void arrive(List<Runnable> fetches) {
        // The first idle runs queued main-thread work that may start more fetches. The second
        // delivers the results the fetches posted.
        Host.idle();
        fetches.forEach(Runnable::run);
        fetches.clear();
        Host.idle();
    }
}
