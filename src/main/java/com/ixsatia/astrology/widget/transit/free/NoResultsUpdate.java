/*
 * UI-thread task that tells the user, in Russian, that no places were found and asks for a more
 * precise place name. It then hides the progress area.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.view.View;

class NoResultsUpdate implements Runnable {
  final CityLookupThread parent;

  NoResultsUpdate(CityLookupThread parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.settings.resultText.setText("Результатов не найдёно. Уточните название населённого пункта.");
    parent.settings.progressLayout.setVisibility(View.GONE);
  }
}
