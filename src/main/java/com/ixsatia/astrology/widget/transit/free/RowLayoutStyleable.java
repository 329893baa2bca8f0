/*
 * Attribute array for reading spacing values, with index constants that match its order. Index 0
 * reads horizontalSpacing and index 1 reads verticalSpacing.
 */
package com.ixsatia.astrology.widget.transit.free;

public final class RowLayoutStyleable {
  public static final int RowLayout_android_horizontalSpacing = 0;
  public static final int RowLayout_android_verticalSpacing = 1;
  public static final int[] RowLayout = { android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing };
}
