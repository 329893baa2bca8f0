/*
 * Dialog button handler that only cancels the dialog it was clicked in; onClick never reads the
 * stored activity.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final widgetSettings parent;

  CancelDialogListener(widgetSettings parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
