/*
 * Writes the tapped zone into the slot chosen in widgetSettings and hands control back to it.
 * settings.selectedLocation supplies the key suffix, so it must already name the slot when the tap
 * arrives.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Click handler for one zone of the chooser (screen 3): stores the zone, its city and the city's
 * coordinates for the slot being set, then returns to the location list.
 */
class ZoneChoiceListener implements View.OnClickListener {
  final widgetSettings settings;
  private final String zone;
  private final int[] coords;

  /**
   * coords holds the longitude, then the latitude, each as degrees, minutes, seconds and 1 for
   * west or south: the layout of the keys "c0_" to "c7_".
   */
  ZoneChoiceListener(widgetSettings settings, String zone, int[] coords) {
    super();
    this.settings = settings;
    this.zone = zone;
    this.coords = coords;
  }

  @Override
  public void onClick(View view) {
    int x = settings.selectedLocation;
    SharedPreferences.Editor e = settings.getSharedPreferences("astroWid2", Context.MODE_PRIVATE).edit();
    e.putString("tz" + x, zone);
    // The city is the id's last part, e.g. "America/Argentina/Buenos_Aires" gives "Buenos Aires".
    e.putString("locS" + x, zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' '));
    // coords needs at least eight entries; a shorter array throws here, before apply, so nothing
    // of the tap is stored.
    for (int i = 0; i < 8; i++)
      e.putInt("c" + i + "_" + x, coords[i]);
    // apply updates the in-memory preferences at once, so okLoc2Pressed already reads the new
    // zone, city name and coordinates.
    e.apply();
    settings.okLoc2Pressed(null);
  }

}
