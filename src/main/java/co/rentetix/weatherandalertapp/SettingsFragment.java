/*
 * Keeps two yes/no settings in the default shared preferences, one for temperature and one for
 * wind and humidity. Each setting is shown as a pair of checkboxes that behave as a single choice.
 * A click writes 0 (enabled) or -1 (disabled) under its key, ticks its own box and clears the
 * other box of the pair. On creation the stored values decide which boxes start ticked.
 */
package co.rentetix.weatherandalertapp;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class SettingsFragment extends Fragment {

    View view;
    CheckBox temp_enable;
    CheckBox temp_disable;

    CheckBox checkBox_wind_humidity_enable;
    CheckBox checkBox_wind_humidity_disable;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // One editor serves all four listeners. Each click calls apply, which saves in the
        // background without blocking the click.
        final SharedPreferences.Editor edit= pref.edit();

        temp_enable =  view.findViewById(R.id.checkBox_graph_enable);
        // The listener reads temp_disable only when clicked. By then onCreateView has already
        // found that view below, so the forward reference is not null.
        temp_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.putInt("TEMP", 0);
                edit.apply();

                temp_enable.setChecked(true);
                temp_disable.setChecked(false);
            }
        });

        temp_disable =  view.findViewById(R.id.checkBox_graph_disable);
        temp_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.putInt("TEMP", -1);
                edit.apply();

                temp_disable.setChecked(true);
                temp_enable.setChecked(false);
            }
        });

        // A missing key counts as disabled (-1), so on first run only the disable box is ticked. A
        // stored value other than 0 or -1 leaves both boxes clear.
        int temp_disable_enable = pref.getInt("TEMP", -1);
        if(temp_disable_enable == -1){
            temp_disable.setChecked(true);
        }else if (temp_disable_enable == 0){
            temp_enable.setChecked(true);
        }

        checkBox_wind_humidity_enable = view.findViewById(R.id.checkBox_wind_humidity_enable);
        checkBox_wind_humidity_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.putInt("WIND_HUM", 0);
                edit.apply();

                checkBox_wind_humidity_enable.setChecked(true);
                checkBox_wind_humidity_disable.setChecked(false);
            }
        });

        checkBox_wind_humidity_disable = view.findViewById(R.id.checkBox_wind_humidity_disable);
        checkBox_wind_humidity_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.putInt("WIND_HUM", -1);
                edit.apply();

                checkBox_wind_humidity_disable.setChecked(true);
                checkBox_wind_humidity_enable.setChecked(false);
            }
        });

        // Follows the same rule as TEMP: an absent key or -1 ticks the disable box, and 0 ticks
        // the enable box.
        int wind_humidity = pref.getInt("WIND_HUM", -1);
        if(wind_humidity == -1){
            checkBox_wind_humidity_disable.setChecked(true);
        }else if (wind_humidity == 0){
            checkBox_wind_humidity_enable.setChecked(true);
        }

        return view;
    }

}
