/*
 * Saves a spinner's position under wid1_ plus widgetIndex and refreshes the widget on change, but
 * treats item 7 as a command. Item 7 is not stored; the spinner is reset to the saved position and
 * settings.showNatalSettings(prefs) is called.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class WidgetSpinnerResetListener implements AdapterView.OnItemSelectedListener {

    final widgetSettings settings;
    private final int widgetIndex;
    private final int defaultPosition;
    /**
     * Used to undo the visible pick of item 7, so the spinner keeps showing the saved choice.
     */
    private final Spinner spinner;

    WidgetSpinnerResetListener(widgetSettings settings, int widgetIndex, int defaultPosition, Spinner spinner) {
        this.settings = settings;
        this.widgetIndex = widgetIndex;
        this.defaultPosition = defaultPosition;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = parent.getSelectedItemPosition();

        SharedPreferences prefs = settings.getSharedPreferences("astroWid2", 3);
        int spinnerPosition = prefs.getInt("wid1_" + widgetIndex, defaultPosition);

        // When pos equals the stored value and is not 7, neither branch runs. Example: stored 4,
        // pick 7, so the spinner resets to 4 without saving and the natal screen is shown.
        if (spinnerPosition != pos && pos != 7) {
            //save new value
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("wid1_" + widgetIndex, pos);

            edit.apply();

            settings.refreshWidget();
        } else if (pos == 7) {
            // restore the stored selection before opening the extra screen
            spinner.setSelection(spinnerPosition, false);
            settings.showNatalSettings(prefs);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
