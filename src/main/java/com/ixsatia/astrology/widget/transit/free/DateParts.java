/*
 * Public date and time fields, all 0 until a caller sets them, tied to the Draw2D that is fixed
 * when the object is built.
 */
package com.ixsatia.astrology.widget.transit.free;

/**
 * A calendar date and time of day as plain fields; the house calculation shifts January and
 * February to months 13 and 14 of the year before.
 */
class DateParts {
  public int year;
  public int month;
  public int day;
  public int hour;
  public int minute;
  public int second;
  final Draw2D owner;

  DateParts(Draw2D owner) {
    this.owner = owner;
  }
}
