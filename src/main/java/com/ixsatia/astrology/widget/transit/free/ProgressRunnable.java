/*
 * Runs on the UI thread for one search hit: adds a result button whose FormFillListener carries
 * the city, zone, coordinates and offset, then moves the progress bar and rewrites the status
 * text.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.widget.LinearLayout;

class ProgressRunnable implements Runnable
{

  final CityLookupThread thread;
  private final LinearLayout linear1;
  private final LinearLayout.LayoutParams vwrp2;
  private final String htmlLabel;
  /**
   * Value shown on the bar and in the status text; the lookup thread passes its checked-record
   * count here.
   */
  private final int progressVal;
  private final int foundCount;
  private final String s5;
  private final String s2;
  private final int dlg;
  private final int dlm;
  private final int dls;
  private final boolean vdl;
  private final int dbg;
  private final int dbm;
  private final int dbs;
  private final boolean vdb;
  private final double tshift;

  /**
   * Filled by position: dlg, dlm, dls and vdl receive the caller's longitude (dbg, dbm, dbs and
   * vdb), and dbg, dbm, dbs and vdb its latitude.
   */
  ProgressRunnable(CityLookupThread cityLookupThread, LinearLayout linear1, LinearLayout.LayoutParams vwrp2, String htmlLabel, int progressVal, int foundCount, String s5, String s2, int dlg, int dlm, int dls, boolean vdl, int dbg, int dbm, int dbs, boolean vdb, double tshift)
  {
    this.thread = cityLookupThread;
    this.linear1 = linear1;
    this.vwrp2 = vwrp2;
    this.htmlLabel = htmlLabel;
    this.progressVal = progressVal;
    this.foundCount = foundCount;
    this.s5 = s5;
    this.s2 = s2;
    this.dlg = dlg;
    this.dlm = dlm;
    this.dls = dls;
    this.vdl = vdl;
    this.dbg = dbg;
    this.dbm = dbm;
    this.dbs = dbs;
    this.vdb = vdb;
    this.tshift = tshift;
  }

  public void run()
  {

    // The listener gets the values held here, so tapping the button can fill the form with this
    // result.
    this.thread.settings.addButton(linear1, vwrp2, htmlLabel, new FormFillListener(this, s5, s2, dlg, dlm, dls, vdl, dbg, dbm, dbs, vdb, tshift));

    this.thread.settings.searchProgress.setProgress(progressVal);
    // The "более " prefix appears only when the 30-match limit was hit before all 138606 records
    // were checked.
    this.thread.settings.resultText.setText("Проверено " + progressVal + " из" + 138606 + ". Найдено" + ": " + ((foundCount == 30 && progressVal < 138606) ? "более " : "") + foundCount + ".");

  }

}
