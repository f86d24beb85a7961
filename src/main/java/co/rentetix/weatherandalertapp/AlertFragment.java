/*
 * Builds a four-tab screen: a news list parsed from an XML feed and three lists read from tables
 * of a JSON web API. onCreateView sets up the TabHost, then starts one API task for the news and
 * one ODM_API task per table. Each task fetches and parses on a background thread into its own
 * list, then binds that list to a new adapter in onPostExecute on the main thread. The news task
 * writes into the shared rv field, while each ODM_API task carries the RecyclerView it fills.
 * Pulling the swipe container reruns the news task after a two-second delay.
 */
package co.rentetix.weatherandalertapp;

import android.app.Fragment;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AlertFragment extends Fragment{

    /**
     * Root of the inflated layout, kept so the ODM_API targets can be looked up from it.
     */
    View view;
    TabHost host;
    TabHost.TabSpec spec;
    /**
     * The news list; API.onPostExecute sets its layout manager and adapter on each run, first load
     * and refresh alike.
     */
    RecyclerView rv;
    List<Alerts> alertList;
    SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_alert,container,false);

        // All three views come from the inflated layout, and host.setup() must run before the
        // first addTab because this TabHost is not hosted by a TabActivity.
        host = view.findViewById(R.id.tabhost_alert);
        rv = view.findViewById(R.id.recycler_view_news);
        swipeContainer = view.findViewById(R.id.swipeContainer);

        //creating and adding new tabs
        host.setup();

        //NEWS tab
        spec = host.newTabSpec("NEWS");
        // A view id as content makes the tab show that existing child of the TabHost's content
        // area; tab1 holds the news list.
        spec.setContent(R.id.tab1);
        spec.setIndicator("NEWS");
        host.addTab(spec);

        //ALERTS, EDUCATION and COMMUNITY REPORTS tabs, each a list of its own ODM table
        spec = host.newTabSpec("ALERTS");
        spec.setContent(R.id.recycler_view_alerts);
        spec.setIndicator("ALERTS");
        host.addTab(spec);

        spec = host.newTabSpec("EDUCATION");
        spec.setContent(R.id.recycler_view_education);
        spec.setIndicator("EDUCATION");
        host.addTab(spec);

        spec = host.newTabSpec("COMMUNITY REPORTS");
        spec.setContent(R.id.recycler_view_community_reports);
        spec.setIndicator("COMMUNITY REPORTS");
        host.addTab(spec);

        //styling the tabs
        TextView tab1 = ((TabWidget) host.findViewById(android.R.id.tabs)).getChildTabViewAt(0).findViewById(android.R.id.title);
        // Tab 0 gets the same size and colour as the loop below gives the others.
        tab1.setTextSize(12);
        tab1.setTextColor(Color.WHITE);
        // Starts at 1 because tab 0 was styled above; with the four tabs added this covers indices
        // 1 to 3.
        for (int i = 1; i < host.getTabWidget().getTabCount(); i++) {
            TextView tab = host.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
            tab.setTextSize(12);
            tab.setTextColor(Color.WHITE);
        }

        //displaying the news
        new API().execute("http://weather.gov.dm/component/ninjarsssyndicator/?feed_id=1&format=raw");

        //a tap on an alert or an education item hands its title to ClickFragment under the key given
        new ODM_API(view.findViewById(R.id.recycler_view_alerts), "ew_data").execute("early_warnings");
        new ODM_API(view.findViewById(R.id.recycler_view_education), "e_data").execute("education");
        new ODM_API(view.findViewById(R.id.recycler_view_community_reports), null).execute("reported_incidents");

        //swipe container
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //setting it up to reload newsfeeds on swipe
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Created on the main thread inside onRefresh, so the delayed Runnable also runs
                // there, where starting an AsyncTask and touching views is allowed.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new API().execute("http://weather.gov.dm/component/ninjarsssyndicator/?feed_id=1&format=raw");
                        // Hides the spinner as soon as the new fetch is started, not when it
                        // finishes; the list updates later in onPostExecute.
                        swipeContainer.setRefreshing(false);
                    }
                }, 2000);
            }
        }
            );




      return view;
    }

    /**
     * The returned string is the result field, which stays null; the parsed entries reach
     * onPostExecute through the news field instead.
     */
    private class API extends AsyncTask<String,String,String>{

        String result;
        /**
         * Hold the last entry read; only the news list outlives the loop.
         */
        String title = "";
        String published = "";
        List<News> news = new ArrayList<News>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // A fresh layout manager and adapter each time means a refresh replaces the list
            // rather than appending to it.
            rv.setHasFixedSize(true); //the recycler view size does not depend on its contents
            //using a linear layout since we want things to be displayed linearly
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            rv.setLayoutManager(llm);
            //adding the objects into the Newsadapter
            NewsAdapter adapter = new NewsAdapter(news, getActivity());
            rv.setAdapter(adapter);

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                URL url = new URL(strings[0]);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

                DocumentBuilder dBuilder = factory.newDocumentBuilder();

                Document doc = dBuilder.parse(new InputSource(url.openStream()));
                // Merges adjacent text nodes so getTextContent below returns each tag's text
                // whole.
                doc.getDocumentElement().normalize();
                // Only direct children of the root element are scanned, so entries nested deeper
                // are not seen.
                NodeList nodeList = doc.getDocumentElement().getChildNodes(); //getting the tags

                if (nodeList != null){
                    int numberOfElements = nodeList.getLength();
                    for (int i = 0; i < numberOfElements; i++){

                        //only element nodes are handled
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE){
                            Element element = (Element) node;
                            String nodeName = element.getNodeName();
                            // contains matches "entry" and also a prefixed name such as
                            // "atom:entry".
                            if (nodeName.contains("entry")){
                                // getElementsByTagName searches all descendants of the entry, and
                                // item(0) takes the first title and published found.
                                title = element.getElementsByTagName("title").item(0).getTextContent();
                                published = element.getElementsByTagName("published").item(0).getTextContent();

                                // An entry titled exactly "Sitemap" is dropped; the rest are kept
                                // in feed order, e.g. three entries with one "Sitemap" give two
                                // rows.
                                if (!title.equals("Sitemap")){
                                    news.add(new News(title, "Published on: "+published));

                                }

                            }
                        }

                    }
                }



            } catch (Exception e) {
                // Any failure, including an entry with no title or published tag, ends the loop;
                // entries added before it stay and are still shown.
                e.printStackTrace();
            }
            return result;

        }
    }

    /**
     * Fills one tab's list from an ODM table: early_warnings and education as Alerts by their
     * report and title, reported_incidents as CommunityReports. A table that cannot be read leaves
     * the list empty.
     */
    private class ODM_API extends AsyncTask<String,String,String>{

        String result;
        RecyclerView list;
        /**
         * Null selects the reports list; otherwise the alerts list, and the key is passed on to
         * AlertsAdapter for taps.
         */
        String key;
        /**
         * Only one of the two lists is filled per task, depending on the table name.
         */
        List<Alerts> alerts = new ArrayList<Alerts>();
        List<CommunityReports> reports = new ArrayList<CommunityReports>();

        ODM_API(RecyclerView list, String key){
            this.list = list;
            this.key = key;
        }

        @Override
        protected void onPostExecute(String s) {
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The list not chosen here stays empty and is never shown.
            if (key == null){
                list.setAdapter(new CommunityReportsAdapter(reports, getActivity()));
            } else {
                list.setAdapter(new AlertsAdapter(alerts, getActivity(), key));
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // The table name forms the URL path and, at the JSON step, the member name read,
                // e.g. "education" reads the "education" array from
                // .../api.php/education?transform=1.
                HttpURLConnection connection = (HttpURLConnection) new URL("http://odm.gov.dm/dashboard/api.php/" + strings[0] + "?transform=1").openConnection();
                BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder builder = new StringBuilder();
                String data;

                // readLine drops line breaks, so the lines are joined without separators before
                // parsing.
                while((data = reader.readLine()) != null){
                    builder.append(data);
                }

                JSONArray jsonArray = new JSONObject(builder.toString()).getJSONArray(strings[0]);

                for (int i = 0 ; i < jsonArray.length(); i++){
                    JSONObject item = jsonArray.getJSONObject(i);
                    // Any table name other than the two cases falls to default and reads report
                    // and timestamp.
                    switch (strings[0]) {
                        case "early_warnings":
                            alerts.add(new Alerts(item.getString("report")));
                            break;
                        case "education":
                            alerts.add(new Alerts(item.getString("title")));
                            break;
                        default:
                            reports.add(new CommunityReports(item.getString("report"), item.getString("timestamp")));
                    }
                }

                connection.disconnect();

            } catch (IOException | JSONException e) {
                // A failure part way through leaves the items parsed so far in the lists, and
                // onPostExecute still shows them.
                e.printStackTrace();
            }
            return result;

        }
    }
}
