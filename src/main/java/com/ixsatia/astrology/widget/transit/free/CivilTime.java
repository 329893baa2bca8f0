package com.ixsatia.astrology.widget.transit.free;

import java.text.DecimalFormat;

/**
 * Broken-down time. The year counts from 1900 and the month from 0, as toString's +1900 and +1
 * show.
 */
public class CivilTime implements Comparable {
  public int year;
  public int month;
  public int dayOfMonth;
  public int dayOfYear;
  public int weekday;
  public int hour;
  public int minute;
  public int second;
  public boolean isDst;
  public String zoneName;
  private static final DecimalFormat plainFormat = new DecimalFormat("#0");
  private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

  public CivilTime() {
  }

  public CivilTime(int year, int month, int dayOfMonth, int seconds) {
    this.year = year;
    this.month = month;
    this.dayOfMonth = dayOfMonth;
    setTimeOfDay(seconds);
  }

  /**
   * Method to compare CivilTime classes based on date and time. Returns
   * negative values when this time is earlier than the given one, 0 for the
   * same and positive values when this time is later.
   *
   * @param ct
   *          The time to compare with.
   * @return A compare integer value.
   */
  public int compareWith(CivilTime ct) {
    // Only the sign is meaningful. dayOfYear, weekday, isDst and zoneName are ignored here and in
    // equals.
    return year != ct.year ? year - ct.year : month != ct.month ? month - ct.month : dayOfMonth != ct.dayOfMonth ? dayOfMonth - ct.dayOfMonth : hour != ct.hour ? hour - ct.hour : minute != ct.minute ? minute - ct.minute : second - ct.second;
  }

  /**
   * Setting a daytime from 3600 seconds per hour and 60 seconds per minute.
   *
   * @param timeOfDay
   *          A day time in seconds from midnight (0:0:0) to up to 23:59:59.
   */
  public void setTimeOfDay(int timeOfDay) {
    // For example, 45296 gives 12:34:56.
    hour = timeOfDay / 3600;
    timeOfDay %= 3600;
    minute = timeOfDay / 60;
    timeOfDay %= 60;
    second = timeOfDay;
  }

  public void setFromEpoch(long unixtime, int offset) {
    // Division truncates toward zero. For negative times, the loops below bring the remainder into
    // 0..86399 and correct the day.
    int date = (int) (unixtime / 86400);
    unixtime %= 86400;

    unixtime += offset;
    while (unixtime < 0) {
      unixtime += 86400;
      date--;
    }
    while (unixtime >= 86400) {
      unixtime -= 86400;
      date++;
    }
    // day number where day 1 is 1 January 1901
    int days_to_v2000 = date + 25203;
    // Weekday 0 is Sunday. 1 January 1970 is day 25203, and (25203 + 1) % 7 = 4, Thursday.
    weekday = (days_to_v2000 + 1) % 7;

    // This uses the 1461-day four-year cycle, which holds only from 1901 to 2099. Day 25203 gives
    // year 70, day 1.
    year = (days_to_v2000 - days_to_v2000 / 1461 + 364) / 365;
    dayOfYear = days_to_v2000 - (year - 1) * 1461 / 4;

    // The variable is reused as 1 in leap years and 2 otherwise. Days after 28 February are
    // shifted as if February had 30 days.
    days_to_v2000 = (year % 4 == 0) ? 1 : 2;
    if (dayOfYear > 59 && (dayOfYear > 60 || days_to_v2000 == 2)) {
      dayOfYear += days_to_v2000;
    }

    // For example, non-leap day 60 becomes 62: month (269+558)/275 = 3, day 92 - 91 = 1, and month
    // 2 is March.
    month = (268 + 9 * dayOfYear + 1) / 275;
    dayOfMonth = 30 + dayOfYear - (275 * month) / 9;
    month--;

    setTimeOfDay((int) unixtime);
  }

  @Override
  public int compareTo(Object o) {
    return compareWith((CivilTime) o);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CivilTime && compareWith((CivilTime) o) == 0;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal times hash alike.
    return (year << 24) + (month << 20) + (dayOfMonth << 15) + (hour << 10) + (minute << 5) + second;
  }

  @Override
  public String toString() {
    return plainFormat.format(month + 1) + '/' + twoDigitFormat.format(dayOfMonth) + '/' + twoDigitFormat.format(year + 1900)
        + ' ' + plainFormat.format(hour) + ':' + twoDigitFormat.format(minute) + ':' + twoDigitFormat.format(second) + ' ' + (zoneName == null ? "NUL" : zoneName);
  }
}
