/*
 * Tests the weather screen, the settings screen and the home-screen widget against the sample
 * feeds. The two stations sit in tabs whose view ids differ only by suffix, so id looks up names
 * built at run time. Each of the two settings toggles between charts and plain text rows and is
 * stored in the default shared preferences. feedFrom swaps in edited or missing forecasts.
 */
package co.rentetix.weatherandalertapp;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.file.Files;

import co.rentetix.weatherandalertapp.host.Host;
import feedserver.FeedServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeatherTest extends AppTest {

    MainActivity activity;

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    int id(String name) {
        // getIdentifier returns 0 when no id has this name, so a misspelt suffix finds no view.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    void assertVisibility(int visibility, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failure names the view.
            assertEquals(activity.getResources().getResourceEntryName(id), visibility, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void currentConditionsOfEachStationFillBothTabs() throws Exception {
        activity = Host.start().get();
        // At start both tabs hold the first station's conditions. The second tab gets its own
        // values only after it is selected below.
        for (String tab : new String[]{"_1", "_2"}) {
            assertEquals("Partly cloudy", text(id("the_weather" + tab)));
            assertEquals("30°C", text(id("weather_temp" + tab)));
            assertEquals("East at 10 mph", text(id("weather_wind" + tab)));
            assertEquals("72%", text(id("weather_huminity" + tab)));
            // The icon row begins with a space and separates its three parts with single spaces,
            // so the exact spacing is checked.
            assertEquals(" E 10 15", text(id("weather_wind_icon" + tab)));
            assertEquals("72%", text(id("weather_humidity_icon" + tab)));
        }
        assertTrue(Host.idleUntil(() -> ((ImageView) activity.findViewById(R.id.weather_img_1)).getDrawable() != null));

        ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(1);
        // Runs the looper so whatever the tab switch queued has filled the second tab before it is
        // read.
        Host.idle();
        assertEquals("Light showers", text(R.id.the_weather_2));
        assertEquals("27°C", text(R.id.weather_temp_2));
        assertEquals("84%", text(R.id.weather_huminity_2));
        assertEquals(" NE 18 25", text(R.id.weather_wind_icon_2));
    }

    @Test
    public void threeDayForecastFillsBothTabsAndBothCharts() {
        activity = Host.start().get();
        // The forecast appears once per tab: the first tab's ids have no suffix and the second
        // tab's end in _tab2.
        for (String tab : new String[]{"", "_tab2"}) {
            assertEquals("Monday", text(id("ex_day1" + tab)));
            assertEquals("  12, March", text(id("ex_date1" + tab)));
            assertEquals("Partly cloudy", text(id("ex_weather2" + tab)));
            assertEquals("East 15 to 20 mph", text(id("ex_wind2_txt" + tab)));
            assertEquals("Rough", text(id("ex_seas3_txt" + tab)));
            assertEquals("2.5 to 3 metres", text(id("ex_wave3_txt" + tab)));
        }
        assertEquals("31°C / 24°C", text(R.id.max_min_temp1_tab1));
        assertEquals("29°C / 22°C", text(R.id.max_min_temp3_tab2));

        // Maxima 31, 30 and 29 and minima 24, 23 and 22 for the three days.
        assertChartLines(new float[][]{{31, 30, 29}, {24, 23, 22}});
    }

    /** Both charts hold a max and a min line, each of three days at x = 0, 1 and 2. */
    void assertChartLines(float[][] lines) {
        for (int chart : new int[]{R.id.chart, R.id.chart2}) {
            LineData data = ((LineChart) activity.findViewById(chart)).getData();
            // Set 0 is the max line and set 1 the min line.
            assertEquals(2, data.getDataSetCount());
            for (int s = 0; s < 2; s++) {
                LineDataSet set = data.getDataSetByIndex(s);
                assertEquals(3, set.getEntryCount());
                for (int i = 0; i < 3; i++) {
                    // Entries must sit at x 0, 1 and 2 in order. The zero tolerance works because
                    // the values are whole numbers.
                    assertEquals(i, set.getEntryForIndex(i).getX(), 0f);
                    assertEquals(lines[s][i], set.getEntryForIndex(i).getY(), 0f);
                }
            }
        }
    }

    @Test
    public void aForecastWithoutDayThreesMaximumOrWithNoneAtAllPlotsZeros() throws Exception {
        File forecast = new File(empty.getRoot(), "weather.gov.dm/extended_forecast.xml");
        forecast.getParentFile().mkdirs();
        String sample = new String(Files.readAllBytes(new File(FeedServer.DATA, "weather.gov.dm/extended_forecast.xml").toPath()), UTF_8);
        // Removes only the day-three maximum element from a copy of the sample forecast.
        Files.write(forecast.toPath(), sample.replace("<MAXTEMPC3>29</MAXTEMPC3>", "").getBytes(UTF_8));
        feedFrom(empty.getRoot());
        activity = Host.start().get();
        // With that one element gone, only day one's maximum, 31, is plotted. Day two's 30 and
        // every minimum come out as 0.
        assertChartLines(new float[][]{{31, 0, 0}, {0, 0, 0}});

        // Deleting the file makes the forecast fetch fail. Picking Weather reloads the screen, and
        // every point becomes 0.
        forecast.delete();
        Host.pick(activity, "Weather");
        assertChartLines(new float[][]{{0, 0, 0}, {0, 0, 0}});
    }

    @Test
    public void aFreshInstallHasBothSettingsOffAndShowsTextRowsAndIcons() {
        activity = Host.start().get();
        assertVisibility(View.GONE, R.id.chart, R.id.chart2, R.id.wind_table_1, R.id.wind_table_2,
                R.id.humidity_table_1, R.id.humidity_table_2);
        assertVisibility(View.VISIBLE, R.id.max_min_temp_title_tab1, R.id.max_min_temp_desc_tab1,
                R.id.max_min_temp_title_tab2, R.id.max_min_temp_desc_tab2, R.id.weather_wind_icon_1,
                R.id.weather_wind_icon_2, R.id.weather_humidity_icon_1, R.id.weather_humidity_icon_2);

        Host.pick(activity, "Settings");
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_graph_disable)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_graph_enable)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_wind_humidity_disable)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_wind_humidity_enable)).isChecked());
    }

    @Test
    public void settingsActAsRadioButtonsAndTheWeatherScreenFollowsThem() {
        activity = Host.start().get();
        int[] charts = {R.id.chart, R.id.chart2, R.id.wind_table_1, R.id.wind_table_2,
                R.id.humidity_table_1, R.id.humidity_table_2};
        int[] textRows = {R.id.max_min_temp_title_tab1, R.id.max_min_temp_desc_tab1, R.id.max_min_temp_title_tab2,
                R.id.max_min_temp_desc_tab2, R.id.weather_wind_icon_1, R.id.weather_wind_icon_2,
                R.id.weather_humidity_icon_1, R.id.weather_humidity_icon_2};
        // Row 0 holds the enable boxes and row 1 the disable boxes, one column per setting. Pass
        // on = 0 enables both settings, and on = 1 disables both.
        int[][] boxes = {{R.id.checkBox_graph_enable, R.id.checkBox_wind_humidity_enable},
                {R.id.checkBox_graph_disable, R.id.checkBox_wind_humidity_disable}};
        for (int on = 0; on < 2; on++) {
            Host.pick(activity, "Settings");
            for (int box = 0; box < 2; box++) {
                activity.findViewById(boxes[on][box]).performClick();
                assertTrue(((CheckBox) activity.findViewById(boxes[on][box])).isChecked());
                // Clicking a box unchecks its partner in the same column, so each pair acts as a
                // radio group.
                assertFalse(((CheckBox) activity.findViewById(boxes[1 - on][box])).isChecked());
            }
            // Enabling stores 0 and disabling stores -1, so -on fits both passes. The default of 1
            // would show that the key was never written.
            assertEquals(-on, PreferenceManager.getDefaultSharedPreferences(activity).getInt("TEMP", 1));
            assertEquals(-on, PreferenceManager.getDefaultSharedPreferences(activity).getInt("WIND_HUM", 1));

            Host.pick(activity, "Weather");
            // Enabled shows the charts and tables and hides the text rows; disabled does the
            // reverse.
            assertVisibility(on == 0 ? View.VISIBLE : View.GONE, charts);
            assertVisibility(on == 0 ? View.GONE : View.VISIBLE, textRows);
        }
    }

    @Test
    public void realTimeWeatherOpensTheRainMapInACustomTab() {
        activity = Host.start().get();
        for (int button : new int[]{R.id.rtw, R.id.rtw2}) {
            activity.findViewById(button).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass reads the one its
            // own click started.
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("https://www.ventusky.com/?p=14.4;-62.3;5&l=rain-3h", started.getDataString());
        }
    }

    @Test
    public void theWeatherScreenReachesTheWidgetAndItsButtonUpdatesIt() {
        activity = Host.start().get();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        // The widget is created after the weather screen has loaded, and its first view must
        // already carry that screen's values.
        int widget = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        assertEquals("30°C", text(widgets.getViewFor(widget), R.id.widget_txt));
        assertEquals("Partly cloudy", text(widgets.getViewFor(widget), R.id.widget_current_weather));
        assertEquals("31 / 24", text(widgets.getViewFor(widget), R.id.widget_txt_2));
        assertEquals("30 / 23", text(widgets.getViewFor(widget), R.id.widget_txt_3));
        assertEquals("29 / 22", text(widgets.getViewFor(widget), R.id.widget_txt_4));

        // A broadcast of the current conditions alone leaves the three days as they were.
        activity.sendBroadcast(new Intent(WidgetProvider.WIDGET)
                .putExtra("TEMP", "25C").putExtra("WEATHER", "Rain").putExtra("IMG", ""));
        // Delivers the broadcast before the button is clicked.
        Host.idle();
        widgets.getViewFor(widget).findViewById(R.id.actionButton).performClick();
        Host.idle();
        // The broadcast sent "25C", and the widget shows it as 25°C.
        assertEquals("25°C", text(widgets.getViewFor(widget), R.id.widget_txt));
        assertEquals("Rain", text(widgets.getViewFor(widget), R.id.widget_current_weather));
        assertEquals("31 / 24", text(widgets.getViewFor(widget), R.id.widget_txt_2));
    }
}
