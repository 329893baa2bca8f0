/*
 * Stores the spinner position in wid1_9 and redraws the widget through settings whenever the
 * selection differs from the saved one.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class Widget9SelectionListener implements AdapterView.OnItemSelectedListener {

    final widgetSettings settings;

    Widget9SelectionListener(widgetSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = parent.getSelectedItemPosition();

        SharedPreferences prefs = settings.getSharedPreferences("astroWid2", 3);
        // While nothing is saved the value reads as 2, so choosing 2 causes no write and no
        // refresh.
        int spinnerPosition = prefs.getInt("wid1_9", 2);

        if (spinnerPosition != pos) {
            //save new value
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("wid1_9", pos);

            edit.apply();

            settings.refreshWidget();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
