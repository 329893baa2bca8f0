/*
 * Click handler that copies one place's city, longitude, latitude and GMT offset into the second
 * natal form of the settings screen, which it reaches through parent.thread.settings. It first
 * sets the shared searchCancelled flag and switches the radio selection from the first natal entry
 * to the second. It then fills the sign radios and the numeric fields. showNatPlus is called last.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

class FormFillListener implements View.OnClickListener {
  final ProgressRunnable parent;
  private final String name;
  private final String city;
  private final int longDeg;
  private final int longMin;
  private final int longSec;
  private final boolean eastLong;
  private final int latDeg;
  private final int latMin;
  private final int latSec;
  private final boolean northLat;
  private final double gmtOffset;

  FormFillListener(ProgressRunnable parent, final String name, String city, int longDeg, int longMin, int longSec, boolean eastLong, int latDeg, int latMin, int latSec, boolean northLat, double gmtOffset) {
    super();
    this.parent = parent;
    this.name = name;
    this.city = city;
    this.longDeg = longDeg;
    this.longMin = longMin;
    this.longSec = longSec;
    this.eastLong = eastLong;
    this.latDeg = latDeg;
    this.latMin = latMin;
    this.latSec = latSec;
    this.northLat = northLat;
    this.gmtOffset = gmtOffset;
  }

  @Override
  public void onClick(View view) {
    // The cancel flag is raised on the shared settings object before any form field changes.
    parent.thread.settings.searchCancelled = true;

    RadioButton natal1 = (RadioButton) parent.thread.settings.findViewById(R.id.radNat1);
    RadioButton natal2 = (RadioButton) parent.thread.settings.findViewById(R.id.radNat2);
    natal1.setChecked(false);
    natal2.setChecked(true);
    // Narrowing the offset to float sets the text that is written below. For example, 5.5 is shown
    // as "5.5".
    float gmtOffset2 = (float) gmtOffset;
    RadioButton gmtPlus = (RadioButton) parent.thread.settings.findViewById(R.id.eGmtPlusX2);
    RadioButton gmtMinus = (RadioButton) parent.thread.settings.findViewById(R.id.eGmtMinusX2);
    // The sign goes to the plus/minus radios and the edit field gets only the magnitude. For
    // example, -3.5 checks minus and writes "3.5". Zero counts as plus.
    if (gmtOffset2 < 0) {
      gmtPlus.setChecked(false);
      gmtMinus.setChecked(true);
      gmtOffset2 = -gmtOffset2;
    } else {
      gmtMinus.setChecked(false);
      gmtPlus.setChecked(true);
    }
    final EditText gmtEdit = (EditText) parent.thread.settings.findViewById(R.id.eGmtX2);
    gmtEdit.setText("" + gmtOffset2);
    ((EditText) parent.thread.settings.findViewById(R.id.eDolgotaGrX2)).setText(longDeg + "");
    ((EditText) parent.thread.settings.findViewById(R.id.eDolgotaMinX2)).setText(longMin + "");
    ((EditText) parent.thread.settings.findViewById(R.id.eDolgotaSecX2)).setText(longSec + "");
    ((RadioButton) parent.thread.settings.findViewById(R.id.eDolgotaEX2)).setChecked(eastLong);
    ((RadioButton) parent.thread.settings.findViewById(R.id.eDolgotaWX2)).setChecked(!eastLong);
    ((EditText) parent.thread.settings.findViewById(R.id.eShirotaGrX2)).setText(latDeg + "");
    ((EditText) parent.thread.settings.findViewById(R.id.eShirotaMinX2)).setText(latMin + "");
    ((EditText) parent.thread.settings.findViewById(R.id.eShirotaSecX2)).setText(latSec + "");
    ((RadioButton) parent.thread.settings.findViewById(R.id.eShirotaNX2)).setChecked(northLat);
    ((RadioButton) parent.thread.settings.findViewById(R.id.eShirotaSX2)).setChecked(!northLat);
    ((EditText) parent.thread.settings.findViewById(R.id.eCityX2)).setText(city);
    // Runs after every field is set, so it sees the completed form.
    parent.thread.settings.showNatPlus(null);
  }

}
