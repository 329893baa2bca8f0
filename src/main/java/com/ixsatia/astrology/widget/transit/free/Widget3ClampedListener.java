/*
 * Saves the spinner choice under wid1_3 after capping it at 3, then refreshes the widget. The
 * stored value is capped the same way before the comparison, so every index above 3 counts as 3.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

//stored and selected values are capped at 3
class Widget3ClampedListener implements AdapterView.OnItemSelectedListener {

    final widgetSettings settings;

    Widget3ClampedListener(widgetSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = parent.getSelectedItemPosition();
        SharedPreferences prefs = settings.getSharedPreferences("astroWid2", 3);
        int widSelectedIndex = prefs.getInt("wid1_3", 3);
        if (widSelectedIndex > 3) {
            widSelectedIndex = 3;
        }
        // Example: stored 5 reads as 3 and a pick of 6 becomes 3, so they match and nothing is
        // written or refreshed. A pick of 1 would store 1.
        if (pos > 3) {
            pos = 3;
        }

        if (widSelectedIndex != pos) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("wid1_3", pos);
            edit.apply();

            settings.refreshWidget();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
