/*
 * Runnable that sets the direction of the wid1LayVertHoriz layout from a stored orientation
 * position and shows or hides the wid1TvRazdel text to match. It then finishes the settings
 * activity and starts a fresh one.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class OrientationUpdater implements Runnable {
  final OrientationSpinnerListener parent;
  private final int previousPosition;

  OrientationUpdater(OrientationSpinnerListener parent, int sP) {
    super();
    this.parent = parent;
    this.previousPosition = sP;
  }

  @Override
  public void run() {
    LinearLayout wid1LayVertHoriz = (LinearLayout) parent.parent.findViewById(R.id.wid1LayVertHoriz);
    TextView textRazdelWidget = (TextView) parent.parent.findViewById(R.id.wid1TvRazdel);
    // Position 0 gives a vertical layout with the text hidden. Any other value, such as 1, gives a
    // horizontal layout with the text shown.
    if (previousPosition == 0) {
      wid1LayVertHoriz.setOrientation(LinearLayout.VERTICAL);
      textRazdelWidget.setVisibility(View.GONE);
    } else {
      wid1LayVertHoriz.setOrientation(LinearLayout.HORIZONTAL);
      textRazdelWidget.setVisibility(View.VISIBLE);
    }
    Intent setingIntent = new Intent(parent.parent.getApplicationContext(), widgetSettings.class);
    // Finishing before restarting means the new instance builds its views again from the saved
    // preferences.
    parent.parent.finish();
    parent.parent.startActivity(setingIntent);
  }
}
