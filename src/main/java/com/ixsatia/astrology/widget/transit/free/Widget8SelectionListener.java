/*
 * Keeps the spinner position for wid1_8 in the astroWid2 preferences, rewriting it and calling
 * settings.refreshWidget() only when the selection really changes.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class Widget8SelectionListener implements AdapterView.OnItemSelectedListener {

    final widgetSettings settings;

    Widget8SelectionListener(widgetSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = parent.getSelectedItemPosition();

        SharedPreferences prefs = settings.getSharedPreferences("astroWid2", 3);
        // A missing key reads as 5. Picking another position writes it, while picking 5 leaves the
        // key unset.
        int spinnerPosition = prefs.getInt("wid1_8", 5);

        if (spinnerPosition != pos) {
            //save new value
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("wid1_8", pos);

            edit.apply();

            settings.refreshWidget();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
