/*
 * Shows current conditions for one of two stations, chosen by tab, and a three-day extended
 * forecast, both read from XML feeds over the network. onCreateView binds every view into fields,
 * applies two stored display preferences, builds the two tabs and starts one task per feed. Each
 * tab change starts a fresh current-conditions task for that tab's feed. Each task parses its feed
 * on a worker thread into its own fields, then on the main thread writes those values into both
 * sets of views and broadcasts them to the home-screen widget. The forecast task also plots daily
 * maximum and minimum temperatures on two line charts.
 */
package co.rentetix.weatherandalertapp;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class WeatherFragment extends Fragment {
    /**
     * Root of the inflated layout, set in onCreateView and returned from it; every other view
     * field is looked up inside it.
     */
    View view;

    /**
     * Current-condition texts in two parallel sets, suffixes 1 and 2, which API.onPostExecute
     * fills with identical values.
     */
    TextView wt_1, ww_1, wh_1, wt_2, ww_2, wh_2;

    ImageView wi_1;
    ImageView wi_2;
    ImageView rtw;
    /**
     * Both show the same animated drawable and open the same external map page in a Custom Tab
     * when tapped.
     */
    ImageView rtw2;

    /**
     * First set of forecast-day images; each shows the loader spinner until its forecast picture
     * is loaded.
     */
    ImageView day_1_img;
    ImageView day_2_img;
    ImageView day_3_img;

    /**
     * Second set of day images; API_EXTFORCAST loads the same pictures here as in the first set.
     */
    ImageView day_1_img_tab2, day_2_img_tab2, day_3_img_tab2;

    TextView ex_day1, ex_day2, ex_day3, ex_day1_tab2, ex_day2_tab2, ex_day3_tab2;
    TextView ex_date1, ex_date2, ex_date3, ex_date1_tab2, ex_date2_tab2, ex_date3_tab2;
    TextView ex_weather1_txt, ex_weather2_txt, ex_weather3_txt, ex_weather1_txt_tab2, ex_weather2_txt_tab2, ex_weather3_txt_tab2;
    TextView ex_wind1_txt, ex_wind2_txt, ex_wind3_txt, ex_wind1_txt_tab2, ex_wind2_txt_tab2, ex_wind3_txt_tab2;
    TextView ex_seas1_txt, ex_seas2_txt, ex_seas3_txt, ex_seas1_txt_tab2, ex_seas2_txt_tab2, ex_seas3_txt_tab2;
    TextView ex_wave1_txt, ex_wave2_txt, ex_wave3_txt, ex_wave1_txt_tab2, ex_wave2_txt_tab2, ex_wave3_txt_tab2;

    /**
     * Max/min text per forecast day, for example "31°C / 24°C"; its title and description rows are
     * shown or hidden by the TEMP preference.
     */
    TextView max_min_temp1_tab1, max_min_temp2_tab1, max_min_temp3_tab1, max_min_temp1_tab2, max_min_temp2_tab2, max_min_temp3_tab2;

    TextView w_1, w_2;

    /**
     * Compact wind and humidity texts, the alternative to the wind and humidity table rows; the
     * WIND_HUM preference decides which of the two is visible.
     */
    TextView weather_wind_icon_1, weather_wind_icon_2, weather_humidity_icon_1, weather_humidity_icon_2;

    TableRow wind_table_1, wind_table_2, humidity_table_1, humidity_table_2;
    TableRow max_min_temp_title_tab1, max_min_temp_desc_tab1, max_min_temp_title_tab2, max_min_temp_desc_tab2;

    /**
     * Two-tab host whose current tag each API task reads when it is constructed, so host must be
     * assigned before any API is created.
     */
    TabHost host;
    /**
     * Reused for each tab added; it holds no meaning once both tabs are in the host.
     */
    TabHost.TabSpec spec;
    /**
     * Temperature charts; API_EXTFORCAST gives both the same two data sets.
     */
    LineChart chart, chart2;

    /**
     * Besides building the view, this starts both network loads, so each time the view is
     * recreated both feeds are fetched again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        view = inflater.inflate(R.layout.fragment_weather, container, false);


        // All lookups must finish before the tasks start below: AsyncTask.execute runs
        // onPreExecute at once on this thread, and that already loads images into wi_2 and the day
        // images.
        max_min_temp1_tab1 = view.findViewById(R.id.max_min_temp1_tab1);
        max_min_temp2_tab1 = view.findViewById(R.id.max_min_temp2_tab1);
        max_min_temp3_tab1 = view.findViewById(R.id.max_min_temp3_tab1);

        max_min_temp1_tab2 = view.findViewById(R.id.max_min_temp1_tab2);
        max_min_temp2_tab2 = view.findViewById(R.id.max_min_temp2_tab2);
        max_min_temp3_tab2 = view.findViewById(R.id.max_min_temp3_tab2);

        max_min_temp_title_tab1 = view.findViewById(R.id.max_min_temp_title_tab1);
        max_min_temp_desc_tab1 = view.findViewById(R.id.max_min_temp_desc_tab1);
        max_min_temp_title_tab2 = view.findViewById(R.id.max_min_temp_title_tab2);
        max_min_temp_desc_tab2 = view.findViewById(R.id.max_min_temp_desc_tab2);


        wind_table_1 = view.findViewById(R.id.wind_table_1);
        wind_table_2 = view.findViewById(R.id.wind_table_2);
        humidity_table_1 = view.findViewById(R.id.humidity_table_1);
        humidity_table_2 = view.findViewById(R.id.humidity_table_2);

        weather_wind_icon_1 = view.findViewById(R.id.weather_wind_icon_1);
        weather_wind_icon_2 = view.findViewById(R.id.weather_wind_icon_2);
        weather_humidity_icon_1 = view.findViewById(R.id.weather_humidity_icon_1);
        weather_humidity_icon_2 = view.findViewById(R.id.weather_humidity_icon_2);

        w_1 = view.findViewById(R.id.the_weather_1);
        w_2 = view.findViewById(R.id.the_weather_2);

        wt_1 = view.findViewById(R.id.weather_temp_1);
        wt_2 = view.findViewById(R.id.weather_temp_2);

        ww_1 = view.findViewById(R.id.weather_wind_1);
        ww_2 = view.findViewById(R.id.weather_wind_2);

        wh_1 = view.findViewById(R.id.weather_huminity_1);
        wh_2 = view.findViewById(R.id.weather_huminity_2);

        ex_day1 = view.findViewById(R.id.ex_day1);
        ex_date1 = view.findViewById(R.id.ex_date1);

        ex_day2 = view.findViewById(R.id.ex_day2);
        ex_date2 = view.findViewById(R.id.ex_date2);

        ex_day3 = view.findViewById(R.id.ex_day3);
        ex_date3 = view.findViewById(R.id.ex_date3);

        ex_weather1_txt = view.findViewById(R.id.ex_weather1);
        ex_weather2_txt = view.findViewById(R.id.ex_weather2);
        ex_weather3_txt = view.findViewById(R.id.ex_weather3);

        ex_wind1_txt = view.findViewById(R.id.ex_wind1_txt);
        ex_wind2_txt = view.findViewById(R.id.ex_wind2_txt);
        ex_wind3_txt = view.findViewById(R.id.ex_wind3_txt);

        ex_seas1_txt = view.findViewById(R.id.ex_seas1_txt);
        ex_seas2_txt = view.findViewById(R.id.ex_seas2_txt);
        ex_seas3_txt = view.findViewById(R.id.ex_seas3_txt);

        ex_wave1_txt = view.findViewById(R.id.ex_wave1_txt);
        ex_wave2_txt = view.findViewById(R.id.ex_wave2_txt);
        ex_wave3_txt = view.findViewById(R.id.ex_wave3_txt);

        ex_day1_tab2 = view.findViewById(R.id.ex_day1_tab2);
        ex_date1_tab2 = view.findViewById(R.id.ex_date1_tab2);
        ex_day2_tab2 = view.findViewById(R.id.ex_day2_tab2);
        ex_date2_tab2 = view.findViewById(R.id.ex_date2_tab2);
        ex_day3_tab2 = view.findViewById(R.id.ex_day3_tab2);
        ex_date3_tab2 = view.findViewById(R.id.ex_date3_tab2);

        ex_weather1_txt_tab2 = view.findViewById(R.id.ex_weather1_tab2);
        ex_weather2_txt_tab2 = view.findViewById(R.id.ex_weather2_tab2);
        ex_weather3_txt_tab2 = view.findViewById(R.id.ex_weather3_tab2);

        ex_wind1_txt_tab2 = view.findViewById(R.id.ex_wind1_txt_tab2);
        ex_wind2_txt_tab2 = view.findViewById(R.id.ex_wind2_txt_tab2);
        ex_wind3_txt_tab2 = view.findViewById(R.id.ex_wind3_txt_tab2);

        ex_seas1_txt_tab2 = view.findViewById(R.id.ex_seas1_txt_tab2);
        ex_seas2_txt_tab2 = view.findViewById(R.id.ex_seas2_txt_tab2);
        ex_seas3_txt_tab2 = view.findViewById(R.id.ex_seas3_txt_tab2);

        ex_wave1_txt_tab2 = view.findViewById(R.id.ex_wave1_txt_tab2);
        ex_wave2_txt_tab2 = view.findViewById(R.id.ex_wave2_txt_tab2);
        ex_wave3_txt_tab2 = view.findViewById(R.id.ex_wave3_txt_tab2);

        wi_1 = view.findViewById(R.id.weather_img_1);
        wi_2 = view.findViewById(R.id.weather_img_2);

        rtw = view.findViewById(R.id.rtw);
        rtw2 = view.findViewById(R.id.rtw2);

        day_1_img = view.findViewById(R.id.day_1_img);
        day_2_img = view.findViewById(R.id.day_2_img);
        day_3_img = view.findViewById(R.id.day_3_img);

        day_1_img_tab2 = view.findViewById(R.id.day_1_img_tab2);
        day_2_img_tab2 = view.findViewById(R.id.day_2_img_tab2);
        day_3_img_tab2 = view.findViewById(R.id.day_3_img_tab2);

        chart = view.findViewById(R.id.chart);
        chart2 = view.findViewById(R.id.chart2);

        // Both display choices are stored as ints in the default shared preferences; an absent key
        // reads as -1.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        int TEMP_PREF = pref.getInt("TEMP", -1);

        // -1, which is also the value when the key was never stored, shows the max/min text rows
        // and hides both charts. 0 does the reverse, and any other value leaves the visibility set
        // in the layout.
        if (TEMP_PREF == -1) {
            max_min_temp_title_tab1.setVisibility(View.VISIBLE);
            max_min_temp_desc_tab1.setVisibility(View.VISIBLE);
            max_min_temp_title_tab2.setVisibility(View.VISIBLE);
            max_min_temp_desc_tab2.setVisibility(View.VISIBLE);

            chart.setVisibility(View.GONE);
            chart2.setVisibility(View.GONE);
        } else if (TEMP_PREF == 0) {
            max_min_temp_title_tab1.setVisibility(View.GONE);
            max_min_temp_desc_tab1.setVisibility(View.GONE);

            max_min_temp_title_tab2.setVisibility(View.GONE);
            max_min_temp_desc_tab2.setVisibility(View.GONE);

            chart.setVisibility(View.VISIBLE);
            chart2.setVisibility(View.VISIBLE);
        }

        int WIND_HUM_PREF = pref.getInt("WIND_HUM", -1);

        // Same scheme for wind and humidity: -1 shows the compact icon texts instead of the table
        // rows, 0 shows the table rows instead; other values change nothing.
        if (WIND_HUM_PREF == -1) {
            wind_table_1.setVisibility(View.GONE);
            wind_table_2.setVisibility(View.GONE);
            humidity_table_1.setVisibility(View.GONE);
            humidity_table_2.setVisibility(View.GONE);

            weather_wind_icon_1.setVisibility(View.VISIBLE);
            weather_wind_icon_2.setVisibility(View.VISIBLE);
            weather_humidity_icon_1.setVisibility(View.VISIBLE);
            weather_humidity_icon_2.setVisibility(View.VISIBLE);
        } else if (WIND_HUM_PREF == 0) {
            wind_table_1.setVisibility(View.VISIBLE);
            wind_table_2.setVisibility(View.VISIBLE);
            humidity_table_1.setVisibility(View.VISIBLE);
            humidity_table_2.setVisibility(View.VISIBLE);

            weather_wind_icon_1.setVisibility(View.GONE);
            weather_wind_icon_2.setVisibility(View.GONE);
            weather_humidity_icon_1.setVisibility(View.GONE);
            weather_humidity_icon_2.setVisibility(View.GONE);
        }


        host = view.findViewById(R.id.tabhost);
        // setup() must run before addTab when the host is found with findViewById rather than
        // provided by a TabActivity.
        host.setup();

        // The tag strings double as keys: onTabChanged switches on them, and each API task
        // compares its saved tag with the current one, so a renamed tag must change in both
        // places.
        spec = host.newTabSpec("Canefield");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Canefield");
        host.addTab(spec);

        spec = host.newTabSpec("Douglas-Charles");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Douglas-Charles");
        host.addTab(spec);


        // Child indexes 0 and 1 exist only because exactly two tabs were added just above.
        TabWidget widget = host.findViewById(android.R.id.tabs);
        View tab1 = widget.getChildTabViewAt(0);
        View tab2 = widget.getChildTabViewAt(1);


        // The plain-text indicator set above gives each tab view a TextView with
        // android.R.id.title, which is restyled here to small white text.
        TextView tab1title = tab1.findViewById(android.R.id.title);
        TextView tab2title = tab2.findViewById(android.R.id.title);

        tab1title.setTextSize(12);
        tab2title.setTextSize(12);

        tab1title.setTextColor(Color.WHITE);
        tab2title.setTextColor(Color.WHITE);

        // addTab selected the first tab before the change listener below was registered, so the
        // first station is loaded by this call, not by the listener.
        new API().execute("http://weather.gov.dm/tdcf_weather.xml");
        // The extended forecast is fetched once per view creation; tab changes do not reload it,
        // and both tabs show the same forecast.
        new API_EXTFORCAST().execute("http://weather.gov.dm/extended_forecast.xml");

        // Each tab change starts a new task. A task whose tab is no longer shown when it finishes
        // sets nothing, so an earlier station's data can't overwrite the tab now shown.
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            // Runs on the main thread when the selection moves to another tab.
            @Override
            public void onTabChanged(String tabId) {
                // Only the two tags added above are handled; any other tag starts no task.
                switch (tabId) {
                    case "Canefield":
                        new API().execute("http://weather.gov.dm/tdcf_weather.xml");
                        break;
                    case "Douglas-Charles":
                        new API().execute("http://weather.gov.dm/tdpd_weather.xml");
                        break;
                }

            }
        });

        Glide.with(this).load(R.drawable.real_time_weather).into(rtw);
        // click event
        rtw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // These settings shape only the browser tab's look: toolbar colour, slide-in start
                // animation and visible page title.
                builder.setToolbarColor(Color.parseColor("#336E7B"));
                builder.setStartAnimations(getActivity(), R.anim.slide_in_right, R.anim.slide_out_left);
                builder.setShowTitle(true);

                CustomTabsIntent customTabsIntent = builder.build();
                // FLAG_ACTIVITY_NEW_TASK is added to the intent that launchUrl starts, so the page
                // opens in its own task.
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.ventusky.com/?p=14.4;-62.3;5&l=rain-3h"));
            }
        });

        Glide.with(this).load(R.drawable.real_time_weather).into(rtw2);
        // click event
        rtw2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same Custom Tab settings and target page as the first button's handler.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#336E7B"));
                builder.setStartAnimations(getActivity(), R.anim.slide_in_right, R.anim.slide_out_left);
                builder.setShowTitle(true);

                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.ventusky.com/?p=14.4;-62.3;5&l=rain-3h"));
            }
        });

        return view;
    }

    /**
     * Loads one current-conditions feed; a new instance is needed per load, since an AsyncTask
     * instance runs only once. doInBackground fills the string fields on a worker thread, and
     * onPostExecute reads them on the main thread after doInBackground has returned.
     */
    private class API extends AsyncTask<String, String, String> {
        String result, wind = "", wind2 = "";
        String tab = host.getCurrentTabTag(); // the tab shown when this task was started

        /**
         * temp and wind3 start empty so the replaceAll calls in onPostExecute still run when
         * nothing was parsed, as wind and wind2 do so that no "null" is shown.
         */
        String temp = "", wind3 = "", weather = "", huminity = "", weather_img = "";

        @Override
        protected void onPreExecute() {
            // Runs on the main thread inside execute(), before the network call starts.
            super.onPreExecute();
            // Glide animate loader
            Glide.with(WeatherFragment.this).load(R.drawable.loader).into(wi_2);
        }

        @Override
        protected void onPostExecute(String s) {
            // Passing this check also keeps getActivity() non-null for the broadcast below.
            if (!isAdded() || !tab.equals(host.getCurrentTabTag())) {
                return; // the user left this screen or this tab before the feed arrived
            }

            // Both sets of views get the same station's values; the tab check above keeps them
            // from being another station's.
            w_1.setText(weather);
            // The lookahead inserts a degree sign before every F or C, so "84F / 29C" becomes
            // "84°F / 29°C"; text without those letters is unchanged.
            wt_1.setText(temp.replaceAll("(?=[FC])", "°"));
            ww_1.setText(wind);
            // huminity starts empty, so a feed that failed before HUMIDITY shows just "%".
            wh_1.setText(huminity + "%");

            // Direction and speed are joined with spaces and slashes in the speed become spaces,
            // so direction "NE" with speed "10/15" shows " NE 10 15".
            weather_wind_icon_1.setText(" " + wind2 + " " + wind3.replaceAll("/", " "));
            weather_humidity_icon_1.setText(huminity + "%");

            // Glide weather img
            Glide.with(WeatherFragment.this).load(weather_img).into(wi_1);

            // Widget
            Intent home_widget = new Intent(WidgetProvider.WIDGET);

            // The widget gets the raw temperature text, without the degree signs added for the
            // views.
            home_widget.putExtra("TEMP", temp);
            home_widget.putExtra("WEATHER", weather);
            home_widget.putExtra("IMG", weather_img);

            getActivity().sendBroadcast(home_widget);

            w_2.setText(weather);
            wt_2.setText(temp.replaceAll("(?=[FC])", "°"));
            ww_2.setText(wind);
            wh_2.setText(huminity + "%");

            weather_wind_icon_2.setText(" " + wind2 + " " + wind3.replaceAll("/", " "));
            weather_humidity_icon_2.setText(huminity + "%");

            Glide.with(WeatherFragment.this).load(weather_img).into(wi_2);

        }

        @Override
        protected String doInBackground(String... args) {

            try {
                URL url = new URL(args[0]);


                // A new parser is built for each task; the entity resolver hands back empty input
                // for every external entity it is asked to resolve.
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // do not resolve external entities
                db.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // openStream blocks on the network, which is why this runs in doInBackground; the
                // parser reads the stream directly.
                Document doc = db.parse(new InputSource(url.openStream()));
                // normalize merges adjacent text nodes and drops empty ones, so each tag's text
                // comes back as a single node.
                doc.getDocumentElement().normalize();

                // Only direct children of the root are scanned; the tags under a matching child
                // are then found at any depth.
                NodeList nodeList = doc.getDocumentElement().getChildNodes();

                if (nodeList != null) {
                    int items = nodeList.getLength();
                    for (int i = 0; i < items; i++) {
                        // Whitespace text and comment nodes between elements fail the node-type
                        // check, so only elements are cast.
                        if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) nodeList.item(i);

                            // contains matches any element whose name includes TDCF, not only an
                            // exact name. If several elements match, the last one's values win,
                            // because each match overwrites the fields.
                            if (element.getNodeName().contains("TDCF")) {
                                // item(0) returns null when a tag is absent, so getTextContent
                                // throws and the catch below ends parsing for this feed.
                                temp = element.getElementsByTagName("TEMP").item(0).getTextContent();
                                wind = element.getElementsByTagName("WIND").item(0).getTextContent();
                                wind2 = element.getElementsByTagName("APPWINDDIR").item(0).getTextContent();
                                wind3 = element.getElementsByTagName("APPWINDSPEED").item(0).getTextContent();
                                weather = element.getElementsByTagName("THE_WEATHER").item(0).getTextContent();
                                huminity = element.getElementsByTagName("HUMIDITY").item(0).getTextContent();
                                weather_img = element.getElementsByTagName("PICS").item(0).getTextContent();

                            }

                            // Same mapping for the second station's element. Both checks run on
                            // each element, so an element whose name holds both strings is read
                            // twice with the same result.
                            if (element.getNodeName().contains("TDPD")) {
                                temp = element.getElementsByTagName("TEMP").item(0).getTextContent();
                                wind = element.getElementsByTagName("WIND").item(0).getTextContent();
                                wind2 = element.getElementsByTagName("APPWINDDIR").item(0).getTextContent();
                                wind3 = element.getElementsByTagName("APPWINDSPEED").item(0).getTextContent();
                                weather = element.getElementsByTagName("THE_WEATHER").item(0).getTextContent();
                                huminity = element.getElementsByTagName("HUMIDITY").item(0).getTextContent();
                                weather_img = element.getElementsByTagName("PICS").item(0).getTextContent();
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // onPostExecute reads the parsed fields, not this return value.
            return result;
        }
    }

    /**
     * Loads the three-day extended forecast once per view creation, using the same
     * parse-in-background then display pattern as API. It also feeds the widget and both
     * temperature charts.
     */
    private class API_EXTFORCAST extends AsyncTask<String, String, String> {
        /**
         * Day-numbered fields hold the text of the matching numbered tags, for example DAY2,
         * DATEDAY2, FORECAST2, WIND2, SEA2 and SWELLS2 for day two.
         */
        String result, date1, date2, date3, date1_more, date2_more, date3_more, day1, day2, day3,
                ex_weather1, ex_weather2, ex_weather3, ex_wind1, ex_wind2, ex_wind3,
                ex_wave1, ex_wave2, ex_wave3, ex_seas1, ex_seas2, ex_seas3, day1_img, day2_img, day3_img;

        String max_temp1, max_temp2, max_temp3;
        String min_temp1, min_temp2, min_temp3;

        { // Initialisation
            // Every day-3 field starts empty, so its views and the widget show blanks rather than
            // "null" if parsing stops before the day-3 tags.
            max_temp3 = min_temp3 = day3 = date3 = date3_more = day3_img = "";
            ex_seas3 = ex_wind3 = ex_wave3 = ex_weather3 = "";
        }

        /**
         * One entry per forecast day, with x running from 0 to 2; the single onPostExecute call
         * adds three entries to each list.
         */
        List<Entry> max_temp_entries = new ArrayList<>();
        List<Entry> min_temp_entries = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Puts the loader spinner into all six day images before the fetch starts.
            super.onPreExecute();
            // Glide animate loader
            Glide.with(WeatherFragment.this).load(R.drawable.loader).into(day_1_img);
            Glide.with(WeatherFragment.this).load(R.drawable.loader).into(day_2_img);
            Glide.with(WeatherFragment.this).load(R.drawable.loader).into(day_3_img);

            Glide.with(WeatherFragment.this).load(R.drawable.loader).into(day_1_img_tab2);
            Glide.with(WeatherFragment.this).load(R.drawable.loader).into(day_2_img_tab2);
            Glide.with(WeatherFragment.this).load(R.drawable.loader).into(day_3_img_tab2);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) {
                return; // the user left this screen before the feed arrived
            }

            ex_day1.setText(day1);
            ex_day2.setText(day2);
            ex_day3.setText(day3);

            ex_day1_tab2.setText(day1);
            ex_day2_tab2.setText(day2);
            ex_day3_tab2.setText(day3);

            // Each date reads as two leading spaces, the DATEDAY text, a comma and a space, then
            // the DATEMONTH text.
            ex_date1.setText("  " + date1 + ", " + date1_more);
            ex_date2.setText("  " + date2 + ", " + date2_more);
            ex_date3.setText("  " + date3 + ", " + date3_more);

            ex_date1_tab2.setText("  " + date1 + ", " + date1_more);
            ex_date2_tab2.setText("  " + date2 + ", " + date2_more);
            ex_date3_tab2.setText("  " + date3 + ", " + date3_more);

            ex_weather1_txt.setText(ex_weather1);
            ex_weather2_txt.setText(ex_weather2);
            ex_weather3_txt.setText(ex_weather3);

            ex_weather1_txt_tab2.setText(ex_weather1);
            ex_weather2_txt_tab2.setText(ex_weather2);
            ex_weather3_txt_tab2.setText(ex_weather3);

            ex_wind1_txt.setText(ex_wind1);
            ex_wind2_txt.setText(ex_wind2);
            ex_wind3_txt.setText(ex_wind3);

            ex_wind1_txt_tab2.setText(ex_wind1);
            ex_wind2_txt_tab2.setText(ex_wind2);
            ex_wind3_txt_tab2.setText(ex_wind3);

            ex_seas1_txt.setText(ex_seas1);
            ex_seas2_txt.setText(ex_seas2);
            ex_seas3_txt.setText(ex_seas3);

            ex_seas1_txt_tab2.setText(ex_seas1);
            ex_seas2_txt_tab2.setText(ex_seas2);
            ex_seas3_txt_tab2.setText(ex_seas3);

            ex_wave1_txt.setText(ex_wave1);
            ex_wave2_txt.setText(ex_wave2);
            ex_wave3_txt.setText(ex_wave3);

            ex_wave1_txt_tab2.setText(ex_wave1);
            ex_wave2_txt_tab2.setText(ex_wave2);
            ex_wave3_txt_tab2.setText(ex_wave3);

            Glide.with(WeatherFragment.this).load(day1_img).into(day_1_img);
            Glide.with(WeatherFragment.this).load(day2_img).into(day_2_img);
            Glide.with(WeatherFragment.this).load(day3_img).into(day_3_img);

            Glide.with(WeatherFragment.this).load(day1_img).into(day_1_img_tab2);
            Glide.with(WeatherFragment.this).load(day2_img).into(day_2_img_tab2);
            Glide.with(WeatherFragment.this).load(day3_img).into(day_3_img_tab2);


            // Widget
            Intent home_widget = new Intent(WidgetProvider.WIDGET);

            // Widget extras pair each day's max and min as "max / min", for example "31 / 24",
            // with no units; the image extras are the same strings loaded into the day views.
            home_widget.putExtra("TEMP_1", max_temp1 + " / " + min_temp1);
            home_widget.putExtra("TEMP_2", max_temp2 + " / " + min_temp2);
            home_widget.putExtra("TEMP_3", max_temp3 + " / " + min_temp3);

            home_widget.putExtra("IMG_1", day1_img);
            home_widget.putExtra("IMG_2", day2_img);
            home_widget.putExtra("IMG_3", day3_img);

            getActivity().sendBroadcast(home_widget);

            // For example max "31" and min "24" give "31°C / 24°C"; an unset day-3 pair shows "°C
            // / °C".
            max_min_temp1_tab1.setText(max_temp1 + "°C / " + min_temp1 + "°C");
            max_min_temp2_tab1.setText(max_temp2 + "°C / " + min_temp2 + "°C");
            max_min_temp3_tab1.setText(max_temp3 + "°C / " + min_temp3 + "°C");

            // x is the day index, from 0 for day one to 2 for day three. y is the parsed maximum,
            // for example "31" becomes 31.0, or 0 if the feed gave none.
            max_temp_entries.add(new Entry(0f, TextUtils.isEmpty(max_temp1) ? 0f : Float.valueOf(max_temp1)));

            // Days two and three are charted together: if either maximum is empty, both points go
            // to 0, so max_temp2 "30" with an empty max_temp3 plots 0 and 0.
            if (TextUtils.isEmpty(max_temp2) || TextUtils.isEmpty(max_temp3)) {
                max_temp_entries.add(new Entry(1f, 0f));
                max_temp_entries.add(new Entry(2f, 0f));
            } else {
                // Non-empty values must be plain numbers; Float.valueOf throws
                // NumberFormatException on other text, and nothing in this method catches it.
                max_temp_entries.add(new Entry(1f, Float.valueOf(max_temp2)));
                max_temp_entries.add(new Entry(2f, Float.valueOf(max_temp3)));
            }

            // The label appears in the chart legend. The max line is drawn as a smoothed cubic
            // curve with grey line and circles, 4-pixel circles and 12-point value text.
            LineDataSet max_temp_set = new LineDataSet(max_temp_entries, " Max Temp in °C ");
            max_temp_set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            max_temp_set.setCubicIntensity(0.2f);
            max_temp_set.setCircleRadius(4f);
            max_temp_set.setValueTextSize(12f);
            max_temp_set.setLineWidth(2f);

            max_temp_set.setCircleColor(Color.parseColor("#666666"));
            max_temp_set.setColor(Color.parseColor("#666666"));

            max_min_temp1_tab2.setText(max_temp1 + "°C / " + min_temp1 + "°C");
            max_min_temp2_tab2.setText(max_temp2 + "°C / " + min_temp2 + "°C");
            max_min_temp3_tab2.setText(max_temp3 + "°C / " + min_temp3 + "°C");

            // Minimums follow the same rules as the maximums above, including the joint fallback
            // to 0 for days two and three.
            min_temp_entries.add(new Entry(0f, TextUtils.isEmpty(min_temp1) ? 0f : Float.valueOf(min_temp1)));

            if (TextUtils.isEmpty(min_temp2) || TextUtils.isEmpty(min_temp3)) {
                min_temp_entries.add(new Entry(1f, 0f));
                min_temp_entries.add(new Entry(2f, 0f));
            } else {
                min_temp_entries.add(new Entry(1f, Float.valueOf(min_temp2)));
                min_temp_entries.add(new Entry(2f, Float.valueOf(min_temp3)));
            }

            // The min line keeps straight segments and the default colours, and is told apart from
            // the max line by dashes 10 long with gaps of 10 and no phase offset.
            LineDataSet min_temp_set = new LineDataSet(min_temp_entries, " Min Temp in °C ");
            min_temp_set.setCircleRadius(4f);
            min_temp_set.setValueTextSize(12f);
            min_temp_set.setLineWidth(2f);

            min_temp_set.enableDashedLine(10f, 10f, 0f);

            // Only the lines and their value labels are shown: x labels off, left-axis labels off,
            // right axis disabled.
            XAxis chartXAxis = chart.getXAxis();
            chartXAxis.setDrawLabels(false);
            chartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getAxisLeft().setDrawLabels(false); // hide yaxis text
            chart.getAxisRight().setEnabled(false);

            // Both charts' LineData wrap the same two data set objects, so a style change made to
            // one set later would show on both charts.
            LineData max_min_data = new LineData(max_temp_set, min_temp_set);
            chart.setData(max_min_data);
            // invalidate makes the chart redraw with the data just set.
            chart.invalidate();

            XAxis chartXAxis2 = chart2.getXAxis();
            chartXAxis2.setDrawLabels(false);
            chartXAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
            chart2.getAxisLeft().setDrawLabels(false); // hide yaxis text
            chart2.getAxisRight().setEnabled(false);

            LineData max_min_data2 = new LineData(max_temp_set, min_temp_set);
            chart2.setData(max_min_data2);
            chart2.invalidate();

        }

        @Override
        protected String doInBackground(String... args) {

            try {
                URL url = new URL(args[0]);


                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // do not resolve external entities
                db.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document doc = db.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();

                NodeList nodeList = doc.getDocumentElement().getChildNodes();

                if (nodeList != null) {
                    int items = nodeList.getLength();
                    for (int i = 0; i < items; i++) {
                        if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) nodeList.item(i);

                            // Each tag is read from the first matching descendant in document
                            // order; if several root children match, the last one's values win.
                            if (element.getNodeName().contains("EXTDOM")) {
                                day1 = element.getElementsByTagName("DAY1").item(0).getTextContent();
                                date1 = element.getElementsByTagName("DATEDAY1").item(0).getTextContent();
                                date1_more = element.getElementsByTagName("DATEMONTH1").item(0).getTextContent();

                                day2 = element.getElementsByTagName("DAY2").item(0).getTextContent();
                                date2 = element.getElementsByTagName("DATEDAY2").item(0).getTextContent();
                                date2_more = element.getElementsByTagName("DATEMONTH2").item(0).getTextContent();

                                day3 = element.getElementsByTagName("DAY3").item(0).getTextContent();
                                date3 = element.getElementsByTagName("DATEDAY3").item(0).getTextContent();
                                date3_more = element.getElementsByTagName("DATEMONTH3").item(0).getTextContent();

                                day1_img = element.getElementsByTagName("PIC1").item(0).getTextContent();
                                day2_img = element.getElementsByTagName("PIC2").item(0).getTextContent();
                                day3_img = element.getElementsByTagName("PIC3").item(0).getTextContent();

                                date3_more = element.getElementsByTagName("DATEMONTH3").item(0).getTextContent();

                                max_temp1 = element.getElementsByTagName("MAXTEMPC1").item(0).getTextContent();
                                max_temp2 = element.getElementsByTagName("MAXTEMPC2").item(0).getTextContent();
                                max_temp3 = element.getElementsByTagName("MAXTEMPC3").item(0).getTextContent();

                                min_temp1 = element.getElementsByTagName("MINTEMPC1").item(0).getTextContent();
                                min_temp2 = element.getElementsByTagName("MINTEMPC2").item(0).getTextContent();
                                min_temp3 = element.getElementsByTagName("MINTEMPC3").item(0).getTextContent();

                                ex_weather1 = element.getElementsByTagName("FORECAST1").item(0).getTextContent();
                                ex_weather2 = element.getElementsByTagName("FORECAST2").item(0).getTextContent();
                                ex_weather3 = element.getElementsByTagName("FORECAST3").item(0).getTextContent();

                                ex_wind1 = element.getElementsByTagName("WIND1").item(0).getTextContent();
                                ex_wind2 = element.getElementsByTagName("WIND2").item(0).getTextContent();
                                ex_wind3 = element.getElementsByTagName("WIND3").item(0).getTextContent();

                                ex_seas1 = element.getElementsByTagName("SEA1").item(0).getTextContent();
                                ex_seas2 = element.getElementsByTagName("SEA2").item(0).getTextContent();
                                ex_seas3 = element.getElementsByTagName("SEA3").item(0).getTextContent();

                                ex_wave1 = element.getElementsByTagName("SWELLS1").item(0).getTextContent();
                                ex_wave2 = element.getElementsByTagName("SWELLS2").item(0).getTextContent();
                                ex_wave3 = element.getElementsByTagName("SWELLS3").item(0).getTextContent();

                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Also prints the exception message to standard output, after the stack trace.
                System.out.print("MESSAGE: " + e.getMessage());
            }


            // The parsed values reach onPostExecute through the fields, not through this return
            // value.
            return result;
        }

    }

}
