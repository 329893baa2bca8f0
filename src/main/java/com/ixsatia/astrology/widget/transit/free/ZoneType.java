/*
 * Holds one zone type as three final fields set once by the constructor; offset counts seconds, so
 * +3 h is 10800.
 */
package com.ixsatia.astrology.widget.transit.free;

/**
 * One TZif zone type: abbreviation, offset in seconds east of UTC and DST flag.
 */
class ZoneType {
  final String name;
  final int offset;
  final boolean isDst;

  ZoneType(String name, int offset, boolean isDst) {
    this.name = name;
    this.offset = offset;
    this.isDst = isDst;
  }
}
