/*
 * Progress task that moves the bar to the checked count and shows "checked X of 138606, found Y"
 * in Russian.
 */
package com.ixsatia.astrology.widget.transit.free;

class ScanProgressUpdate implements Runnable {
  final CityLookupThread parent;
  private final int found;
  private final int checked;

  ScanProgressUpdate(CityLookupThread parent, int counter, int found2) {
    super();
    this.parent = parent;
    this.checked = counter;
    this.found = found2;
  }

  @Override
  public void run() {
    parent.settings.searchProgress.setProgress(checked);
    // For example, checked 5000 and found 30 gives "Проверено 5000 из 138606. Найдено: более 30."
    parent.settings.resultText.setText("Проверено " + checked + " из " + 138606 + ". Найдено: " + (found == 30 && checked < 138606 ? "более " : "") + found + ".");
  }
}
