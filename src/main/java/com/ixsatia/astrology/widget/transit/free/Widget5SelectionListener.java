/*
 * Writes the selected spinner position to wid1_5 in astroWid2 and refreshes the widget through
 * settings, but only when it differs from the stored value.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class Widget5SelectionListener implements AdapterView.OnItemSelectedListener {

    final widgetSettings settings;

    Widget5SelectionListener(widgetSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = parent.getSelectedItemPosition();

        SharedPreferences prefs = settings.getSharedPreferences("astroWid2", 3);
        // 5 is assumed while the key is absent, so picking position 5 before anything is saved
        // stores nothing.
        int spinnerPosition = prefs.getInt("wid1_5", 5);

        if (spinnerPosition != pos) {
            //save new value
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("wid1_5", pos);

            edit.apply();

            settings.refreshWidget();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
