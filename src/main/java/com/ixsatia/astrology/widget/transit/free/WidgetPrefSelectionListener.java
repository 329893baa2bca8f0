/*
 * Stores a spinner's position in astroWid2 under a key built from widgetIndex. It then refreshes
 * the widget through settings, but only when that position differs from the stored value, or from
 * defaultPosition if nothing is stored.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class WidgetPrefSelectionListener implements AdapterView.OnItemSelectedListener {

    final widgetSettings settings;
    /**
     * Suffix of the preference key, so index 5 gives wid1_5 for both the read and the write.
     */
    private final int widgetIndex;
    /**
     * Position assumed when the key is absent, so a selection equal to it is not written.
     */
    private final int defaultPosition;

    WidgetPrefSelectionListener(widgetSettings settings, int widgetIndex, int defaultPosition) {
        this.settings = settings;
        this.widgetIndex = widgetIndex;
        this.defaultPosition = defaultPosition;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = parent.getSelectedItemPosition();

        SharedPreferences prefs = settings.getSharedPreferences("astroWid2", 3);
        int spinnerPosition = prefs.getInt("wid1_" + widgetIndex, defaultPosition);

        if (spinnerPosition != pos) {
            //save new value
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("wid1_" + widgetIndex, pos);
            edit.apply();

            settings.refreshWidget();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
