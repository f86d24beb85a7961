/*
 * Home-screen widget that shows the current temperature, weather text and icon, plus three further
 * temperatures and icons. WIDGET broadcasts carry the values, and onReceive copies their extras
 * into static fields. onUpdate writes those fields into the layout of every widget, loads the four
 * icons with Glide, and wires the action button to request the next update.
 */
package co.rentetix.weatherandalertapp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetProvider extends AppWidgetProvider {

    public static final String WIDGET = "co.rentetix.weatherandalertapp.action.WIDGET";
    RemoteViews remoteViews;
    /**
     * The values are static so they outlive the provider instance that received them, since a
     * broadcast may reach a new instance. They last only as long as the app's process.
     */
    public static String TEMP_VALUE="";
    public static String WEATHER_VALUE = "";
    public static String WEATHER_IMG="";

    public static String TEMP_2_VALUE = "";
    public static String TEMP_3_VALUE = "";
    public static String TEMP_4_VALUE = "";

    public static String WEATHER_2_IMG="";
    public static String WEATHER_3_IMG="";
    public static String WEATHER_4_IMG="";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {

            // Built afresh for each widget id, reading the static values current at that moment.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            // Inserts a degree sign before every F or C, so "25C" becomes "25°C".
            remoteViews.setTextViewText(R.id.widget_txt, TEMP_VALUE.replaceAll("(?=[FC])","\u00b0"));
            remoteViews.setTextViewText(R.id.widget_current_weather, WEATHER_VALUE);

            remoteViews.setTextViewText(R.id.widget_txt_2, TEMP_2_VALUE);
            remoteViews.setTextViewText(R.id.widget_txt_3, TEMP_3_VALUE);
            remoteViews.setTextViewText(R.id.widget_txt_4, TEMP_4_VALUE);


            // Each target is given the whole id array, so a loaded icon is pushed to every widget,
            // not just appWidgetId.
            AppWidgetTarget appWidgetTarget = new AppWidgetTarget(context, R.id.main_img_widget, remoteViews, appWidgetIds);
            AppWidgetTarget appWidgetTarget2 = new AppWidgetTarget(context, R.id.main_img_widget2, remoteViews, appWidgetIds);
            AppWidgetTarget appWidgetTarget3 = new AppWidgetTarget(context, R.id.main_img_widget3, remoteViews, appWidgetIds);
            AppWidgetTarget appWidgetTarget4 = new AppWidgetTarget(context, R.id.main_img_widget4, remoteViews, appWidgetIds);

            // Glide loads asynchronously, so the icons may arrive after updateAppWidget below has
            // already shown the text.
            Glide.with(context).asBitmap().load(WEATHER_IMG).into(appWidgetTarget);
            Glide.with(context).asBitmap().load(WEATHER_2_IMG).into(appWidgetTarget2);
            Glide.with(context).asBitmap().load(WEATHER_3_IMG).into(appWidgetTarget3);
            Glide.with(context).asBitmap().load(WEATHER_4_IMG).into(appWidgetTarget4);

            // A tap broadcasts the standard update action to this provider with all ids.
            // AppWidgetProvider routes that action to onUpdate, which redraws from the stored
            // values.
            Intent intent = new Intent(context, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and replaces
            // its extras with the latest id array.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.actionButton, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super handles the standard widget actions first, including calling onUpdate for update
        // broadcasts.
        super.onReceive(context, intent);

        // WIDGET only stores the values. The widgets show them at the next onUpdate, such as after
        // a tap on the action button. Each broadcast carries one half of the values, the current
        // conditions or the three days; the other half keeps what it was.
        if(intent.getAction().equals(WIDGET)){

            if (intent.hasExtra("TEMP")) {
                // Only TEMP selects this block, so a WEATHER or IMG extra missing from the same
                // intent is stored as null.
                TEMP_VALUE=intent.getStringExtra("TEMP");
                WEATHER_VALUE = intent.getStringExtra("WEATHER");
                WEATHER_IMG=intent.getStringExtra("IMG");
            }

            if (intent.hasExtra("TEMP_1")) {
                // The broadcast extras numbered 1 to 3 fill the fields numbered 2 to 4.
                TEMP_2_VALUE=intent.getStringExtra("TEMP_1");
                TEMP_3_VALUE = intent.getStringExtra("TEMP_2");
                TEMP_4_VALUE=intent.getStringExtra("TEMP_3");

                WEATHER_2_IMG=intent.getStringExtra("IMG_1");
                WEATHER_3_IMG=intent.getStringExtra("IMG_2");
                WEATHER_4_IMG=intent.getStringExtra("IMG_3");
            }
        }
    }
}
