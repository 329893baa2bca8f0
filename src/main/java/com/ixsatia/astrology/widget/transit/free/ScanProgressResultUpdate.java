/*
 * Progress task that sets the bar to the number of places checked. When matches exist, it shows
 * checked and found counts out of 138606; otherwise it shows a shorter message.
 */
package com.ixsatia.astrology.widget.transit.free;

class ScanProgressResultUpdate implements Runnable {
  final CityLookupThread parent;
  private final int found;
  private final int checked;

  ScanProgressResultUpdate(CityLookupThread parent, int counter, int found2) {
    super();
    this.parent = parent;
    this.checked = counter;
    this.found = found2;
  }

  @Override
  public void run() {
    parent.settings.searchProgress.setProgress(checked);
    if (found > 0) {
      // The prefix "более" ("more than") is added when found has reached 30 before all 138606
      // entries are checked.
      parent.settings.resultText.setText("Проверено " + checked + " из " + 138606 + ". Найдено: " + (found == 30 && checked < 138606 ? "более " : "") + found + ".");
    } else {
      parent.settings.resultText.setText("ч. " + checked + " Проверено 138606 .");
    }
  }
}
