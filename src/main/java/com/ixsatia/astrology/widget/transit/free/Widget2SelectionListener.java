/*
 * Stores the selected spinner position under wid1_2 in astroWid2 and calls
 * settings.refreshWidget(), skipping both when the position matches the saved one.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class Widget2SelectionListener implements AdapterView.OnItemSelectedListener {

    final widgetSettings settings;

    Widget2SelectionListener(widgetSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = parent.getSelectedItemPosition();

        SharedPreferences prefs = settings.getSharedPreferences("astroWid2", 3);
        // A missing key reads as 9, so a first pick of any position other than 9 is written, while
        // picking 9 writes nothing.
        int spinnerPosition = prefs.getInt("wid1_2", 9);

        if (spinnerPosition != pos) {
            //save new value
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("wid1_2", pos);

            edit.apply();

            settings.refreshWidget();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
