/*
 * Saves the position picked in a nation spinner under "natN" followed by this listener's index. It
 * refreshes the widget when that index is the one stored in "wid1_107" and then refills the nation
 * lists.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class NationSpinnerListener implements AdapterView.OnItemSelectedListener {
  final widgetSettings parent;
  private final int nationIndex;

  NationSpinnerListener(widgetSettings parent, int nationIndex) {
    super();
    this.parent = parent;
    this.nationIndex = nationIndex;
  }

  @Override
  public void onItemSelected(AdapterView<?> spin, View view, int arg2, long arg3) {
    int vselected = spin.getSelectedItemPosition();
    SharedPreferences sp = parent.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
    // For example, index 1 writes to "natN1". The write happens on every selection, whether or not
    // the value changed.
    String nationKey = "natN" + nationIndex;
    String nationKeyPlus = "natN+" + nationIndex;
    int prev = sp.getInt(nationKeyPlus, 0);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(nationKey, vselected);
    editor.apply();
    // "wid1_107" defaults to 0, so index 0 is treated as the active one when the key is absent.
    if (sp.getInt("wid1_107", 0) == nationIndex) {
      parent.refreshWidget();
    }
    parent.fillNats(sp, true);
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {
  }
}
