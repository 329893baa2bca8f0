/*
 * Saves the position picked in a location spinner under the key "locN" followed by this listener's
 * slot index. It refreshes the widget when that slot is the active one and then refills the
 * location lists.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class LocationSpinnerListener implements AdapterView.OnItemSelectedListener {
  final widgetSettings parent;
  private final int locationIndex;

  LocationSpinnerListener(widgetSettings parent, int locationIndex) {
    super();
    this.parent = parent;
    this.locationIndex = locationIndex;
  }

  @Override
  public void onItemSelected(AdapterView<?> spin, View view, int arg2, long arg3) {
    int vselected = spin.getSelectedItemPosition();
    SharedPreferences sp = parent.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
    // Each spinner has its own slot index. For example, slot 3 writes to "locN3".
    String locationKey = "locN" + locationIndex;
    String locationKeyPlus = "locN+" + locationIndex;
    int prev = sp.getInt(locationKeyPlus, 0);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(locationKey, vselected);
    editor.apply();
    // The active slot is read from "wid1_6", which defaults to 0. Slot 0 therefore counts as
    // active when nothing is stored. Slot 2 triggers a refresh only when "wid1_6" holds 2.
    if (sp.getInt("wid1_6", 0) == locationIndex) {
      parent.refreshWidget();
    }
    parent.fillLocs(sp, true);
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {
  }
}
