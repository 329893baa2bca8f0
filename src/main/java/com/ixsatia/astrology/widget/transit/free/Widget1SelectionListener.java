/*
 * Saves the position picked in a spinner under the key wid1_1 of the astroWid2 preferences and
 * asks widgetSettings to redraw the widget, but only when it differs from the stored value, which
 * is taken as 0 when the key is missing.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

//save widget1 prefs
class Widget1SelectionListener implements AdapterView.OnItemSelectedListener {

    final widgetSettings settings;

    Widget1SelectionListener(widgetSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = parent.getSelectedItemPosition();

        SharedPreferences prefs = settings.getSharedPreferences("astroWid2", 3);
        int spinnerPosition = prefs.getInt("wid1_1", 0);

        // Equal positions skip both the write and the refresh, for example when the spinner
        // reports the item that is already stored.
        if (spinnerPosition != pos) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("wid1_1", pos);

            edit.apply();

            settings.refreshWidget();
        }
    }


    @Override
    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }
}
