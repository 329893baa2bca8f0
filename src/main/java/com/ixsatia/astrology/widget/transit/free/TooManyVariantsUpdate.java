/*
 * UI-thread task that adds a "too many variants, refine the place name" note to the result text
 * and hides the progress area.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.view.View;

class TooManyVariantsUpdate implements Runnable {
  final CityLookupThread parent;

  TooManyVariantsUpdate(CityLookupThread parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void run() {
    // The note is appended rather than replacing the text, so the checked and found counts already
    // shown stay visible.
    parent.settings.resultText.setText(parent.settings.resultText.getText().toString() + " Слишком много вариантов. Уточните название населённого пункта!");
    parent.settings.progressLayout.setVisibility(View.GONE);
  }
}
