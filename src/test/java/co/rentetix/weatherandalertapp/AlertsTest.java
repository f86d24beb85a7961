/*
 * Tests the Alerts screen's four tabs against the sample feeds that AppTest serves. It checks each
 * tab's list, what a tap on the first card opens, the news list's swipe reload, a story whose
 * title matches no entry, and lists left empty when no feed can be read. openTab starts the app
 * and sets the activity field, which tapFirst and text then read. Each test must therefore call
 * openTab or start the app itself first.
 */
package co.rentetix.weatherandalertapp;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import co.rentetix.weatherandalertapp.host.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertsTest extends AppTest {

    MainActivity activity;

    /** Starts the app, opens the Alerts screen on one of its tabs and returns that tab's list. */
    RecyclerView openTab(int tab, int list) {
        activity = Host.start().get();
        Host.pick(activity, "Alerts");
        ((TabHost) activity.findViewById(R.id.tabhost_alert)).setCurrentTab(tab);
        // Runs the main looper so the work queued by the tab switch is done before the tab's list
        // is read.
        Host.idle();
        return activity.findViewById(list);
    }

    /** Taps the list's first card and returns the screen it opened. */
    Fragment tapFirst(RecyclerView list) {
        // The first child is the top card. performClick runs its click listener, and that
        // listener's fragment commit takes effect only once the looper is idled.
        list.getChildAt(0).performClick();
        Host.idle();
        return activity.getFragmentManager().findFragmentById(R.id.content);
    }

    String text(int id) {
        // trim drops any surrounding whitespace, so only the words are compared.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void newsListLeavesOutTheSitemapAndASwipeReloadsIt() throws Exception {
        RecyclerView news = openTab(0, R.id.recycler_view_news);
        // Host.texts goes in layout order, so each headline is followed by its published line.
        // Only two stories are expected.
        assertEquals(Arrays.asList("Sample: small craft advisory for the Atlantic coast",
                "Published on: 2026-03-11T09:00:00-04:00", "Sample: dry season outlook",
                "Published on: 2026-03-09T15:30:00-04:00"), Host.texts(news));

        // What a pull-down swipe calls once the spinner has run.
        RecyclerView.Adapter<?> before = news.getAdapter();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        // Reads the private listener field by reflection, so onRefresh can be called directly
        // without simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Moves the main looper's clock forward two seconds, running anything the refresh posted
        // with a delay up to then.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The reload installs a new adapter instead of refilling the old one, so adapter identity
        // shows that it happened.
        assertNotSame(before, news.getAdapter());
        assertEquals(2, news.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aNewsStoryShowsItsRenderedBodyAndReadMoreOpensItsLink() {
        Fragment story = tapFirst(openTab(0, R.id.recycler_view_news));
        assertEquals("Sample: small craft advisory for the Atlantic coast", story.getArguments().getString("n_data"));
        assertEquals("Sample: small craft advisory for the Atlantic coast", text(R.id.news_click_txt_title));
        assertEquals("Seas of 2 to 3 metres are expected on the Atlantic coast.", text(R.id.news_click_txt_body));

        activity.findViewById(R.id.news_click_read_more).performClick();
        // Read more starts an activity whose data is the story's link. Robolectric records that
        // intent instead of launching anything.
        assertEquals("http://weather.gov.dm/news/small-craft-advisory",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void earlyWarningsAreListedAndATapShowsTheWarningsBody() {
        RecyclerView warnings = openTab(1, R.id.recycler_view_alerts);
        assertEquals(Arrays.asList("Sample: flash flood watch for the west coast", "Sample: tropical wave approaching"),
                Host.texts(warnings));

        Fragment warning = tapFirst(warnings);
        assertEquals("Sample: flash flood watch for the west coast", warning.getArguments().getString("ew_data"));
        assertEquals("Sample: flash flood watch for the west coast", text(R.id.news_click_txt_title));
        assertEquals("Heavy rain may cause flash floods in low-lying areas.", text(R.id.news_click_txt_body));
        // A warning has no link, so the shared story layout hides Read more.
        assertEquals(View.GONE, activity.findViewById(R.id.news_click_read_more).getVisibility());
    }

    @Test
    public void educationItemsAreListedAndATapShowsTheBodyAndImage() throws Exception {
        RecyclerView education = openTab(2, R.id.recycler_view_education);
        assertEquals(Arrays.asList("Sample: preparing a family emergency kit", "Sample: what to do in a flood"),
                Host.texts(education));

        Fragment item = tapFirst(education);
        assertEquals("Sample: preparing a family emergency kit", item.getArguments().getString("e_data"));
        assertEquals("Keep water, food and a radio for three days.", text(R.id.news_click_txt_body));
        // The image arrives off the main thread, so the looper is polled until the view has a
        // drawable: 500 tries 10 ms apart, about five seconds.
        assertTrue(Host.idleUntil(() -> ((ImageView) activity.findViewById(R.id.alert_click_img)).getDrawable() != null));
    }

    @Test
    public void communityReportsAreListedWithTheirTimeAndATapOpensTheAlertMap() {
        RecyclerView reports = openTab(3, R.id.recycler_view_community_reports);
        assertEquals(Arrays.asList("Sample: landslide blocking the road", "2026-03-11 07:45:00",
                "Sample: fallen tree on power lines", "2026-03-11 08:10:00",
                "Sample: river overflowing its banks", "2026-03-11 09:30:00"), Host.texts(reports));

        // A report card opens the map, not a story screen.
        assertEquals(AlertMapFragment.class, tapFirst(reports).getClass());
    }

    @Test
    public void aStoryWhoseTitleMatchesNoEntryShowsTheTitleAlone() {
        activity = Host.start().get();
        // Builds the story screen by hand with a title that is absent from the feed, a case that
        // no card tap can reach.
        Fragment story = new ClickFragment();
        Bundle arguments = new Bundle();
        arguments.putString("n_data", "No such story");
        story.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().replace(R.id.content, story).commit();
        Host.idle();
        assertEquals("No such story", text(R.id.news_click_txt_title));
        assertEquals("", text(R.id.news_click_txt_body));
    }

    @Test
    public void feedsThatCannotBeReadLeaveTheListsEmpty() throws Exception {
        activity = Host.start().get();
        // The empty folder takes over after start, so the weather screen loads normally while
        // every Alerts feed, fetched after the pick, fails.
        feedFrom(empty.getRoot());
        Host.pick(activity, "Alerts");
        for (int list : new int[]{R.id.recycler_view_news, R.id.recycler_view_alerts, R.id.recycler_view_education,
                R.id.recycler_view_community_reports}) {
            // Each list still gets an adapter when its fetch fails; that adapter just has no
            // items.
            assertEquals(0, ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount());
        }
    }
}
