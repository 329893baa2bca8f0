/*
 * Runnable that sets the gravity of the layWid1Set layout from a stored alignment position, then
 * replaces the settings activity with a new instance of itself.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;

class AlignmentUpdater implements Runnable {
  final AlignmentSpinnerListener parent;
  private final int previousPosition;

  AlignmentUpdater(AlignmentSpinnerListener parent, int sP) {
    super();
    this.parent = parent;
    this.previousPosition = sP;
  }

  @Override
  public void run() {
    LinearLayout wid1LayWid = (LinearLayout) parent.parent.findViewById(R.id.layWid1Set);
    // Position 0 maps to left and 1 maps to right. Any other value, such as 2, centers the layout
    // horizontally.
    if (previousPosition == 0) {
      wid1LayWid.setGravity(Gravity.LEFT);
    } else if (previousPosition == 1) {
      wid1LayWid.setGravity(Gravity.RIGHT);
    } else {
      wid1LayWid.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    Intent setingIntent = new Intent(parent.parent.getApplicationContext(), widgetSettings.class);
    // The current screen is finished and a new widgetSettings is started, so the whole screen is
    // built again from the saved preferences.
    parent.parent.finish();
    parent.parent.startActivity(setingIntent);
  }
}
