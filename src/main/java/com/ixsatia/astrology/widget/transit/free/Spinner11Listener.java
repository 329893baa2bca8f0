/*
 * Saves one spinner's selected position under "wid1_11" in the "astroWid2" preferences and
 * refreshes the widget, but only when the position differs from the saved one.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class Spinner11Listener implements AdapterView.OnItemSelectedListener
{

  final widgetSettings settings;

  Spinner11Listener(widgetSettings widgetSettings)
  {
    this.settings = widgetSettings;
  }

  public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id)
  {

    int index = parent.getSelectedItemPosition();

    SharedPreferences sPref = this.settings.getSharedPreferences("astroWid2", 3);
    // With the default of 0, choosing item 0 before anything is saved writes nothing and triggers
    // no refresh.
    int oldVal = sPref.getInt("wid1_11", 0);

    if (oldVal != index)
    {
      SharedPreferences.Editor ed = sPref.edit();
      ed.putInt("wid1_11", index);
      // apply commits asynchronously; refreshWidget runs right after it returns.
      ed.apply();

      this.settings.refreshWidget();
    }

  }

  public void onNothingSelected(AdapterView<?> parent)
  {

  }

}
