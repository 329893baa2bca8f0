package com.ixsatia.astrology.widget.transit.free;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * TimeZone read from a TZif version 1 file: transition times, zone types with offsets in seconds,
 * abbreviations and leap second pairs.
 */
public class BinaryTimeZone extends TimeZone {
  /**
   * Fills the given civil time for the given unix time and zone type, taking
   * the leap second adjustments into account.
   *
   * @param unixtime
   *          The unix time to convert.
   * @param dsttyp
   *          The zone type valid at that time, or null for UTC.
   * @param ct
   *          A given CivilTime instance to set the data to.
   * @return The offset to UTC in seconds.
   */
  private int offsetFor(long unixtime, ZoneType dsttyp, CivilTime ct) {
    // Leap pairs are scanned from the latest back. The first one at or before unixtime supplies
    // the total correction taken off the offset.
    int offset = dsttyp != null ? dsttyp.offset : 0;
    boolean isdst = false;

    for (int aI = adjustments.length - 2; aI >= 0; aI -= 2) {
      int at = adjustments[aI];
      int aa = adjustments[aI + 1];
      if (unixtime < at)
        continue;
      // Exactly on a leap time where the correction grows, the instant is the inserted second,
      // shown as second 60.
      if (unixtime == at)
        isdst = aI == 0 && aa > 0 || aa > adjustments[aI - 1];
      offset -= aa;
      break;
    }

    ct.setFromEpoch(unixtime, offset);
    if (isdst) {
      // the time lies on an inserted leap second
      ct.second++;
    }
    if (dsttyp != null) {
      ct.isDst = dsttyp.isDst;
      ct.zoneName = dsttyp.name;
    } else {
      ct.isDst = false;
      ct.zoneName = "UTC";
    }

    return offset;
  }

  /**
   * Searches the unix time of the given civil time by bisection.
   *
   * @param toFind
   *          The civil time structure to look for.
   * @param isUnixDate
   *          True if the raw offset should be the base of the calculation, not
   *          the zone's transitions.
   * @return The unix time found.
   */
  private long findLocalTime(CivilTime toFind, boolean isUnixDate) {
    // Steps run from 2^30 down to 1 second, so the search reaches at most 2^31 - 1 seconds either
    // side of the epoch.
    int adjust = 31;
    long current = 0;
    CivilTime ct = new CivilTime();

    int rawOffs = getRawOffset() / 1000;
    do {
      if (isUnixDate)
        ct.setFromEpoch(current, rawOffs);
      else
        fillOffset(current, ct);
      int cmp = ct.compareWith(toFind);
      if (cmp == 0) {
        // On a match, the derived fields are copied back into the argument.
        toFind.dayOfYear = ct.dayOfYear;
        toFind.weekday = ct.weekday;
        toFind.isDst = ct.isDst;
        toFind.zoneName = ct.zoneName;
        break;
      }
      // After the 1-second step, one extra step back by one second is tried. If that fails, no
      // second in range matches and the call throws.
      if (adjust < 0)
        throw new IllegalArgumentException("bad time: " + toFind);
      if (--adjust < 0)
        current--;
      else if (cmp > 0)
        current -= 1 << adjust;
      else
        current += 1 << adjust;
    } while (true);
    return current;
  }

  private ZoneType typeAt(long unixTime) {
    ZoneType ret;
    int tt = 1;
    // Assumes ascending transition times, since the scan stops at the first later one. Times
    // before the first transition, or a file with none, use defaultType.
    if (transitionTimes.length > 0 && unixTime >= transitionTimes[0]) {
      while (tt < transitionTimes.length && unixTime >= transitionTimes[tt]) {
        tt++;
      }

      fallback = false;
      ret = types[transitionTypes[tt - 1]];
    } else {
      fallback = true;
      ret = defaultType;
    }

    return ret;
  }

  private ZoneType[] types;
  private int[] transitionTimes;
  private byte[] transitionTypes;
  private int[] adjustments;
  private ZoneType defaultType;
  private int adjustment = 0;
  /**
   * True when the last lookup used defaultType or the raw offset instead of a transition.
   */
  public boolean fallback = false;

  public BinaryTimeZone() {
    super();
  }

  public BinaryTimeZone(InputStream source) throws IOException {
    super();

    DataInputStream di = new DataInputStream(source);
    int leapCnt, transCnt, tpCnt, charCnt;

    /*
     * Header.
     */
    di.skip(28); // header fields up to the leap second count
    // The counts follow in file order: leap seconds, transitions, types, abbreviation bytes.
    leapCnt = di.readInt();
    transCnt = di.readInt();
    tpCnt = di.readInt();
    charCnt = di.readInt();

    transitionTimes = new int[transCnt];
    for (int i = 0; i < transCnt; i++)
      transitionTimes[i] = di.readInt();

    transitionTypes = new byte[transCnt];
    di.readFully(transitionTypes);

    int[] offsets = new int[tpCnt];
    byte[] dsts = new byte[tpCnt];
    byte[] charOffs = new byte[tpCnt];
    // Each type record is 6 bytes: a 4-byte offset in seconds, a DST flag and an abbreviation
    // index.
    for (int i = 0; i < tpCnt; i++) {
      offsets[i] = di.readInt();
      dsts[i] = di.readByte();
      charOffs[i] = di.readByte();
    }

    byte[] chars = new byte[charCnt];
    di.readFully(chars);

    types = new ZoneType[tpCnt];
    for (int i = 0; i < tpCnt; i++) {
      byte cs = charOffs[i];
      int cp = cs;
      // Each name ends at a NUL byte in the abbreviation block.
      while (chars[cp] != 0)
        cp++;
      types[i] = new ZoneType(new String(chars, cs, cp - cs), offsets[i], dsts[i] != 0);
    }

    /*
     * Handle adjustment times.
     */
    adjustments = new int[leapCnt * 2];

    // Each leap record is a pair: its time and the total correction from then on.
    for (int i = 0; leapCnt > 0; leapCnt--) {
      adjustments[i++] = di.readInt();
      adjustments[i++] = di.readInt();
    }

    // the first type without daylight saving is the default one
    int nt = 0;
    while (types[nt].isDst && nt < types.length)
      nt++;
    // The zone ID is the standard type's abbreviation.
    defaultType = types[nt];
    setID(defaultType.name);
  }

  /**
   * Returns the short name of the standard or the daylight saving zone type.
   */
  @Override
  public String getDisplayName(boolean daylight, int style, Locale locale) {
    if (style == TimeZone.SHORT) {
      if (!daylight) {
        return defaultType.name;
      }
      // The short daylight name is the first DST type. With none, the super call decides.
      for (ZoneType t : types) {
        if (t.isDst) {
          return t.name;
        }
      }
    }

    return super.getDisplayName(daylight, style, locale);
  }

  @Override
  public int getOffset(int era, int year, int month, int sday, int day, int time) {
    int ret;

    if (era == GregorianCalendar.AD) {
      // Milliseconds of day become seconds, and CivilTime years count from 1900.
      time /= 1000;

      CivilTime ctSource = new CivilTime(year - 1900, month, sday, time);
      long ctDest = 0;
      try {
        // The fields are read at the raw offset to find a unix time, and the type valid there
        // gives the offset.
        ctDest = findLocalTime(ctSource, true);
        ZoneType typ = typeAt(ctDest);
        ret = typ.offset;
        int aI = adjustments.length;
        // The leap correction at that time is taken off, as in offsetFor.
        do {
          aI -= 2;
          if (aI < 0)
            break;
          int at = adjustments[aI];
          int aa = adjustments[aI + 1];
          if (ctDest < at)
            continue;
          ret -= aa;
          break;
        } while (true);
        // Converts seconds to milliseconds, then adds any setRawOffset shift.
        ret = ret * 1000 + adjustment;
      } catch (IllegalArgumentException iae) {
        // Fields with no matching second fall back to the raw offset.
        fallback = true;
        ret = getRawOffset();
      }
    }
    else {
      // BC dates always get the raw offset.
      ret = getRawOffset();
    }
    return ret;
  }

  @Override
  public int getRawOffset() {
    return defaultType.offset * 1000 + adjustment;
  }

  @Override
  public boolean inDaylightTime(Date date) {
    long unixTime = (int) (date.getTime() / 1000);

    ZoneType dst = typeAt((int) unixTime);
    return dst.isDst;
  }

  @Override
  public void setRawOffset(int arg1) {
    // For example, a default offset of 3600 s and an argument of 7200000 store 3600000, so
    // getRawOffset returns 7200000.
    adjustment = arg1 - defaultType.offset * 1000;
  }

  @Override
  public boolean useDaylightTime() {
    // True whenever the file has more than one type, whatever their DST flags.
    return types.length > 1;
  }

  public int fillOffset(long unixtime, CivilTime ct) {
    ZoneType dsttyp = typeAt(unixtime);
    return offsetFor(unixtime, dsttyp, ct);
  }
}
