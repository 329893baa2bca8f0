/*
 * Saves the widget alignment chosen in a spinner to the "astroWid2" preferences under "wid1_12".
 * When the choice differs from the stored one, it posts an AlignmentUpdater to the UI thread and
 * hands it the previously stored position.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class AlignmentSpinnerListener implements AdapterView.OnItemSelectedListener {
  final widgetSettings parent;

  AlignmentSpinnerListener(widgetSettings parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onItemSelected(AdapterView<?> spin, View view, int arg2, long arg3) {
    int vselected = spin.getSelectedItemPosition();
    SharedPreferences sp = parent.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
    int prev = sp.getInt("wid1_12", 0);
    // The updater closes and reopens the settings screen, so selecting the value that is already
    // stored must not start it again.
    if (prev != vselected) {
      SharedPreferences.Editor editor = sp.edit();
      editor.putInt("wid1_12", vselected);
      editor.apply();
      parent.runOnUiThread(new AlignmentUpdater(this, prev));
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {
  }
}
