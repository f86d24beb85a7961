/*
 * Shows one news, education or early-warning item in detail, chosen by which argument key holds
 * its title: n_data, e_data or ew_data. Each key starts its own task, API, API2 or API3, which
 * downloads the whole source again and keeps the entry whose title or report equals the given
 * text. The task then fills the shared title, body and image views on the main thread. If more
 * than one key were present, each task would run and the last to finish would set the views.
 */
package co.rentetix.weatherandalertapp;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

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

public class ClickFragment extends Fragment {

    TextView news_click_txt_title, news_click_txt_body, news_click_read_more;
    ImageView img;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_click,container,false);
        // Missing arguments give an empty bundle, so all three titles are null, no task runs and
        // the layout shows as inflated.
        Bundle bundle = getArguments();
        if (bundle == null){
            bundle = new Bundle();
        }

        String news_title = bundle.getString("n_data");
        String education_title = bundle.getString("e_data");
        String early_warning_title = bundle.getString("ew_data");



        // The checks are independent; AlertsAdapter puts only one key in its bundle.
        if (news_title != null){
            new API().execute(news_title);
        }

        if (education_title != null ){
            new API2().execute(education_title);
        }

        if (early_warning_title != null){
            new API3().execute(early_warning_title);
        }

        // Looked up after the tasks start yet before any onPostExecute, because those run on the
        // main thread only after onCreateView returns.
        img  = view.findViewById(R.id.alert_click_img);
        news_click_txt_title = view.findViewById(R.id.news_click_txt_title);
        news_click_txt_body = view.findViewById(R.id.news_click_txt_body);
        news_click_read_more = view.findViewById(R.id.news_click_read_more);



        return view;
    }

    private class API extends AsyncTask<String,String,String>{

        String result;
        /**
         * Defaults stay empty when no entry matches, so the body is blank.
         */
        String feed_title = "";
        String body = "";
        String link = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) {
                return; // the user left this screen before the feed arrived
            }

            // The same fixed image address is loaded for each news item.
            Glide.with(ClickFragment.this)
                    .load("https://twt-thumbs.washtimes.com/media/image/2017/09/18/guadeloupe_hurricane_maria_79604_c0-330-3936-2624_s885x516.jpg?1cf37334531eb2186152bfaa67a30139d649fa0f")
                    .into(img);

            news_click_txt_title.setText(feed_title);
            // Html.fromHtml turns the entry's markup into styled text for the body view.
            news_click_txt_body.setText(Html.fromHtml(body)); //renders the html for formatting the text
            news_click_read_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(Color.parseColor("#336E7B"));
                    builder.setStartAnimations(getActivity(), R.anim.slide_in_right, R.anim.slide_out_left);
                    builder.setShowTitle(true);

                    CustomTabsIntent customTabsIntent = builder.build();
                    // Adds the new-task flag to the intent that opens the page in a custom tab.
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // link holds the text of the matched entry's id element, used as the page
                    // address.
                    customTabsIntent.launchUrl(getActivity(), Uri.parse(link));

                }
            });

        }

        @Override
        protected String doInBackground(String... strings) {

            // Set before the download so the title still shows if the fetch fails.
            feed_title = strings[0];

            try {
                URL url = new URL("http://weather.gov.dm/component/ninjarsssyndicator/?feed_id=1&format=raw");
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = factory.newDocumentBuilder();
                Document doc = dBuilder.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getDocumentElement().getChildNodes(); //getting the tags

                if (nodeList != null) {
                    int numberOfElements = nodeList.getLength();
                    for (int i = 0; i < numberOfElements; i++) {

                        //only element nodes are handled
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            String nodeName = element.getNodeName();
                            if (nodeName.contains("entry")) {
                                // Exact string match; the loop does not stop on a match, so with
                                // duplicate titles the last matching entry's body and link win.
                                if (element.getElementsByTagName("title").item(0).getTextContent().equals(feed_title)) {
                                    body = element.getElementsByTagName("content").item(0).getTextContent();
                                    link = element.getElementsByTagName("id").item(0).getTextContent();
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // Any failure, including a matched entry missing content or id, leaves body and
                // link at what was found so far.
                e.printStackTrace();

            }
            return result;

        }
    }
    private class API2 extends AsyncTask<String,String,String>{

        String result;
        String feed_title = "";
        String body = "";
        String img_url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) {
                return; // the user left this screen before the feed arrived
            }

            news_click_txt_title.setText(feed_title);
            news_click_txt_body.setText(Html.fromHtml(body)); //renders the html for formatting the text
            // Education items have no link, so the read-more view is removed from the layout.
            news_click_read_more.setVisibility(View.GONE);
            // img_url comes from the matched education row and stays empty when none matches.
            Glide.with(ClickFragment.this)
                    .load(img_url)
                    .into(img);

        }

        @Override
        protected String doInBackground(String... strings) {

            feed_title = strings[0];

            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://odm.gov.dm/dashboard/api.php/education?transform=1").openConnection();
                BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder builder = new StringBuilder();
                String data;

                while((data = reader.readLine()) != null){
                    builder.append(data);
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("education");

                for (int i = 0 ; i < jsonArray.length(); i++){
                    JSONObject reports_obj = jsonArray.getJSONObject(i);

                    // Matches on title, the same field ODM_API used for the education list text.
                    if (reports_obj.getString("title").equals(feed_title)){
                        body = reports_obj.getString("body");
                        img_url = reports_obj.getString("img_url");
                    }

                }

                connection.disconnect();

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return result;

        }
    }
    private class API3 extends AsyncTask<String,String,String>{

        String result;
        String feed_title = "";
        String body = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {

            news_click_txt_title.setText(feed_title);
            news_click_txt_body.setText(Html.fromHtml(body)); //renders the html for formatting the text
            // Early warnings have no link either, so read-more is removed.
            news_click_read_more.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... strings) {

            feed_title = strings[0];

            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://odm.gov.dm/dashboard/api.php/early_warnings?transform=1").openConnection();
                BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder builder = new StringBuilder();
                String data;

                while((data = reader.readLine()) != null){
                    builder.append(data);
                }

                JSONObject jsonObject = new JSONObject(builder.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("early_warnings");

                for (int i = 0 ; i < jsonArray.length(); i++){
                    JSONObject reports_obj = jsonArray.getJSONObject(i);

                    // Matches on report, the field ODM_API used for the early-warning list text,
                    // so the tapped text finds its row.
                    if (reports_obj.getString("report").equals(feed_title)){
                        body = reports_obj.getString("body");
                    }

                }

                connection.disconnect();

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return result;

        }
    }

}
