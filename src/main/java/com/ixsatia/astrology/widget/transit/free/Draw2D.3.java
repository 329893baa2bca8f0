package com.ixsatia.astrology.widget.transit.free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

@SuppressLint({ "NewApi", "DrawAllocation" })
public class Draw2D extends Button {

    static int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    Bitmap background;
    Bitmap fullBackground;
    double bitmapSize;
    int viewMode = 0;
    boolean compactLayout = false;
    int backgroundColor = Color.argb(0, 0, 0, 0);
    boolean showAspects = false;
    boolean isPressed = false;
    boolean flipWest = false;
    int chartType = 0;
    double[] fontScales = new double[]{0.7, 0.85, 1.0, 1.15, 1.3};
    boolean debugMode = false;
    double[] yearLengths = new double[]{365.2421897, 365.0};
    int yearLengthIndex = 0;
    int languageId = 0;
    int cacheLimit = 50;
    String cacheKey = "";
    int planetFilterMode = 0;
    boolean loadError = false;
    boolean[] enabledPlanets;
    boolean[] aspectEnabled;
    boolean[] aspectEnabledA;
    boolean[] enabledSigns;
    boolean[] aspectEnabledB;
    boolean[] activePoints;
    boolean[] aspectEnabled2;
    boolean[] defaultOrbisVisible;
    boolean[] defaultAspectVisible;
    boolean[] aspectVisible;
    boolean isInverted;
    double[] aspectAngles;
    String[] orbisNames;
    double[] eclipticLongitudes;
    String[] aspectNames2;
    double[] aspectLineWidths;
    double descLongitude;
    double[] planetLongitudes;
    double[] altPlanetDegrees;
    double dateFraction;
    int minuteValue;
    int focusIndex;
    int dayValue;
    boolean isValidDate;
    int monthValue;
    int pendingLonMin;
    int hourValue;
    boolean isAm;
    double timeZoneOffset;
    int dayOffset;
    int monthOffset;
    int pageDpi;
    boolean isPrinting;
    int copyCount;
    int colorDepth;
    int prevLonSec;
    boolean isGrayscale;
    double[] adjustedLongitudes;
    double[] latitudeTable;
    double[] altNodeDegrees;
    double[] houseCusps;
    double[] degreeMinutes;
    double[] houseTable;
    double[] altDegreeMinutes;
    double[] lilithTable;
    double[] chironTable;
    int[] houseDegrees;
    int[] altHouseDegrees;
    int[] altHouseMinutes;
    int[] aspectIndexB;
    int[] aspectType;
    int[] aspectAngleDeg2;
    int[] colorIndexB;
    int[] backupSignDegrees;
    int[] backupSignMinutes;
    int[] elementIndexA;
    int[] elementIndexB;
    int[] cuspMinutes;
    String noteText;
    String commentText;
    String altSeparator;
    String dateText;
    String timeText;
    String chartNote;
    String placeText;
    String nameText;
    String dateLabel;
    int altYear;
    int altMonth;
    int altDay;
    int altHour;
    int altMinute;
    int altSecond;
    int birthYear2;
    int birthMonth2;
    int birthDay2;
    int birthHour2;
    int ascDayIndex;
    int birthSecond2;
    int endYear;
    int endMonth;
    int endDay;
    int endHour;
    int endMinute;
    int endSecond;
    double houseScale;
    int houseRingIndex2;
    int centerIndex;
    int fontScaleIndex;
    boolean animating;
    int showAspects2;
    int chartMode;
    int chartStyle;
    boolean mirrorChart;
    String prevSubtitle;
    String copyrightText;
    String authorName;
    boolean backgroundLoaded;
    boolean fullBackgroundLoaded;
    // long ephemeris data
    ArrayList aspectList;
    // daily ephemeris cache
    ArrayList dayCache;
    int backgroundIndex;
    double[] eventTimes;
    double[] houseCusps2;
    double[] aspectAngles2;
    double[] planetDistancesAu;
    int firstResIndex;
    int lastResIndex;
    boolean[] resFound;
    // resources
    int[] resIds;
    double[] aspectAngles3;
    double[] aspectStrengths;
    double[] orbisPercents;
    double[] aspectSpeeds;
    double[] orbisSpans;
    double averageAspectStep;
    double nutationLongitude;
    double aspectStepCount;
    Context context; // for loading resources

    // Returns 366 for any year divisible by 4; dayOfYear uses this for whole years and for
    // February.
    public static int daysInYear(final int year) {

        boolean yearLeap = (year % 400 == 0) || (year % 4 == 0);

        if (yearLeap) {
            return 366;
        }

        return 365;
    }

    public double angleDiff(final double start, final double end) {

        // For inputs in 0 to 360 the result is a signed difference between -180 and 180. Example:
        // 350 and 10 give -20.
        double result = start - end;
        if (result < -180) {
            result += 360;
        }
        if (result > 180) {
            result -= 360;
        }
        return result;

    }

    // Returns the cache index of the day; 1000 is added when the oldest cached day was dropped.
    public int dayIndex(final int year, final int month, final int day) {

        int cacheIndex = -1;
        boolean kickout = false;
        loadError = false;

        int chunkByteSize;

        // Each day's record holds 25 big-endian ints, or 18 when the chart type is 0 or 2 and the
        // year is before 1990.
        chunkByteSize = (chartType != 0 && chartType != 2) || year >= 1990
                ? 25 * 4 : 18 * 4;
        int index = loadYearBlock(year);
        if (!loadError) {
            boolean notInChache = true;
            int i = dayCache.size() - 1;
            while (notInChache && i > 0) {
                if (year == ((PlanetData) dayCache.get(i)).start && month == ((PlanetData) dayCache.get(i)).span
                        && day == ((PlanetData) dayCache.get(i)).kind) {
                    notInChache = false;
                    cacheIndex = i;
                }
                i--;
            }

            if (notInChache) {

                try {
                    if (dayCache.size() <= cacheLimit) {
                        kickout = false;
                    } else {
                        // Drops the oldest entry once the cache holds more than cacheLimit days,
                        // which moves every remaining index down by one.
                        dayCache.remove(0);
                        kickout = true;
                    }
                    byte[] bufferArray = new byte[chunkByteSize];
                    ByteBuffer buffer = ByteBuffer.allocateDirect(chunkByteSize);
                    buffer = ((BufferChunk) aspectList.get(index)).data;
                    buffer.position(chunkByteSize * dayOfYear(year, month, day));
                    buffer.get(bufferArray, 0, chunkByteSize);
                    IntBuffer integerBuffer = ByteBuffer.wrap(bufferArray).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
                    int[] daysData = new int[chunkByteSize / 4];
                    integerBuffer.get(daysData);
                    double[] planetsData = new double[25];
                    for (int j = 0; j < 25; j++) {
                        if (j < (chunkByteSize / 4)) {
                            // Values are stored as fixed point with five decimals. Example:
                            // 12345678 becomes 123.45678.
                            planetsData[j] = ((double) daysData[j]) / 100000.0;
                        } else {
                            // Short 18-value records leave the remaining slots at zero, so the
                            // values array always has 25 entries.
                            planetsData[j] = 0.0;
                        }
                    }
                    dayCache.add(new PlanetData(this, year, month, day, planetsData));
                    cacheIndex = dayCache.size() - 1;
                } catch (Exception cachingException) {
                    loadError = true;
                }
            }
        }
        if (kickout) {
            // Callers subtract 1000 to get the real index and know that indexes they already hold
            // are now one too high.
            cacheIndex += 1000;
        }
        return cacheIndex;
    }

    public int parseColorShift(String pixel, int delta) {

        // Colors are "a,r,g,b" strings. The shift adds the same amount to red, green and blue,
        // cuts them at 255 and keeps alpha.
        String[] rgb = pixel.split(",");
        int red = Integer.parseInt(rgb[1]) + delta;
        int green = Integer.parseInt(rgb[2]) + delta;
        int blue = Integer.parseInt(rgb[3]) + delta;
        if (red > 255) {
            red = 255;
        }
        if (green > 255) {
            green = 255;
        }
        if (blue > 255) {
            blue = 255;
        }
        return Color.argb(Integer.parseInt(rgb[0]), red, green, blue);

    }

    public Bitmap scaleBitmap(Bitmap bitmap, int x, int y) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // x is the target height and y the target width.
        float scaleWidth = ((float) y) / width;
        float scaleHeight = ((float) x) / height;
        Matrix matrix = new Matrix();
        matrix.preScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(y, x, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);
        return newBitmap;

    }

    public Bitmap loadAsset(String path) throws IOException {
        AssetManager assets = context.getAssets();
        Bitmap result = BitmapFactory.decodeStream(assets.open(path));
        return result;
    }

    public String formatDegree(double initial) {

        String retval = formatDecimal(initial);
        // Zero and positive values get an explicit plus sign.
        if (initial >= 0) retval = "+" + retval;
        return retval;

    }

    public String padTwo(int value) {

        String result = new StringBuilder().append(value).toString();
        // Pads to at least two characters; 5 becomes "05" and 123 is left as is.
        while (result.length() < 2) {
            result = '0' + result;
        }
        return result;

    }

    public void loadPreferences() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        for (int i = 0; i < orbisNames.length; i++) {
            // Keys are "Orbis" or "Aspect" plus the index, stored as floats, with the current
            // value as the default. The value arrays must be at least as long as the name arrays.
            eclipticLongitudes[i] = prefs.getFloat("Orbis" + i, (float) eclipticLongitudes[i]);
        }
        for (int i = 0; i < aspectNames2.length; i++) {
            aspectLineWidths[i] = prefs.getFloat("Aspect" + i, (float) aspectLineWidths[i]);
        }

    }

    // Linear interpolation between two sampled positions within the sample span of the point.
    public void interpolateDegree(double start, double end, double day, int index) {

        // A jump of more than 90 degrees is taken as crossing 0/360, so the smaller end is lifted
        // by 360. Example: 359 to 1 becomes 359 to 361.
        if (Math.abs(start - end) > 90) {
            if (Math.min(start, end) == start) {
                start += 360;
            } else {
                end += 360;
            }
        }
        double delta = end - start;
        // Start of the sample span that contains the time. Example: span 3 and time 7.5 give base
        // 6, offset 1.5 and weight 0.5.
        double base = (int) (day / orbisSpans[index]) * orbisSpans[index];
        double offset = day - base;
        double multiplier = offset / orbisSpans[index];
        double result = start * (1 - multiplier) + end * (multiplier);
        // The lift above can push the result to 720 or more, so three subtractions bring it back
        // into 0 to 360.
        if (result >= 360) {
            result -= 360;
        }
        if (result >= 360) {
            result -= 360;
        }
        if (result >= 360) {
            result -= 360;
        }
        if (index == 10) {
            result -= 180;
            if (result < 0) {
                result += 360;
            }
        }
        aspectAngles3[index] = result;
        // Change per 24 hours. Example: 1.5 degrees over a 3-hour span is 12 per day.
        aspectSpeeds[index] = delta * (24.0 / orbisSpans[index]);
        // The same daily change as a percentage of aspectAngles for this point.
        double speed = delta * (24.0 / orbisSpans[index]) / aspectAngles[index] * 100;
        orbisPercents[index] = speed;
        if (index == 13) {
            aspectStepCount++;
            // Keeps a running mean of the per-span change of point 13 over every call.
            nutationLongitude += delta;
            averageAspectStep = nutationLongitude / aspectStepCount;
        }
        aspectStrengths[index] *= 1.5;

    }

    public void adjustAspect(int index, double value) {

        houseCusps2[index] = normalizeDegree(houseCusps2[index]);
        // Turns the value half a circle when it lies between 90 and 270 degrees from the
        // reference. Example: 10 against 200 becomes 190.
        if (Math.abs(houseCusps2[index] - value) < 270 && Math.abs(houseCusps2[index] - value) > 90) {
            houseCusps2[index] += 180;
        }
        houseCusps2[index] = normalizeDegree(houseCusps2[index]);

    }

    public void computeAspects(final int year, final int month, final int day, final double time) {

        loadError = false;

        try {

            int[] pair = new int[2];
            dayIndexPair(year, month, day, pair);
            int dayCache1 = pair[0];
            int dayCache2 = pair[1];

            // Must match the record size chosen in dayIndex: 25-value records carry 15 points,
            // 18-value records carry 7.
            int planets = (chartType != 0 && chartType != 2) || year >= 1990
                    ? 15
                    : 7;

            // values 1-8, 9-12 and 13-14 hold 3-, 6- and 12-hourly samples of points 1, 2 and 3;
            // the other points have one daily value from index 15 on
            for (int index = 0; index < planets; index++) {

                if (!activePoints[index]) {
                    continue;
                }

                if (index == 0) {
                    // Point 0 has one daily value, so it is interpolated between today's and
                    // tomorrow's records.
                    interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[0],
                            ((PlanetData) dayCache.get(dayCache2)).values[0],
                            time, index);
                    continue;
                }
                if (index >= 4) {

                    if (index == 11) {
                        // Point 11 is kept exactly opposite point 10, so its source point must
                        // already have been computed earlier in this loop.
                        aspectAngles3[index] = aspectAngles3[index - 1] + 180;
                        houseCusps[index] = houseCusps[index - 1];
                        if (aspectAngles3[index] >= 360) {
                            aspectAngles3[index] -= 360;
                        }
                        continue;
                    }

                    // Point 11 takes no stored slot because it is derived from point 10, so points
                    // from 12 on read one slot lower. Example: point 12 reads values[22] and point
                    // 14 reads values[24], the last of the 25 slots; points 4 to 6 read values[15]
                    // to values[17].
                    interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[15 + ((index >= 12) ? (index - 1) : index) - 4],
                            ((PlanetData) dayCache.get(dayCache2)).values[15 + ((index >= 12) ? (index - 1) : index) - 4],
                            time, index);

                } else if (index == 1) {

                    if (time < 21) {
                        // Picks the 3-hourly samples bracketing the time. Example: time 7.5 gives
                        // slot (int)(7.5 / 3) + 1 = 3 and slot 4. From hour 21 on, the next sample
                        // is the first 3-hourly slot of the following day.
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 3.0)) + 1],
                                ((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 3.0)) + 1 + 1],
                                time, index);
                    } else {
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 3.0)) + 1],
                                ((PlanetData) dayCache.get(dayCache2)).values[1],
                                time, index);
                    }
                } else if (index == 2) {

                    if (time < 18) {
                        // 6-hourly samples start at slot 9; from hour 18 on, the following day's
                        // slot 9 closes the span.
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 6.0)) + 9],
                                ((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 6.0)) + 1 + 9],
                                time, index);
                    } else {
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 6.0)) + 9],
                                ((PlanetData) dayCache.get(dayCache2)).values[9],
                                time, index);
                    }
                } else if (index == 3) {

                    if (time < 12) {
                        // 12-hourly samples start at slot 13; from hour 12 on, the following day's
                        // slot 13 closes the span.
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 12.0)) + 13],
                                ((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 12.0)) + 1 + 13],
                                time, index);
                    } else {
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 12.0)) + 13],
                                ((PlanetData) dayCache.get(dayCache2)).values[13],
                                time, index);
                    }
                } else {
                    aspectAngles3[index] = 0.0;
                }
            }
        } catch (Exception exception) {
            loadError = true;
        }

    }

    public void dayIndexPair(final int year, final int month, final int day, int[] out) {

        int dayCache1 = dayIndex(year, month, day);
        if (dayCache1 > 1000) {
            dayCache1 -= 1000;
        }
        // dayOfYear counts a day past the end of the month onward, so day + 1 still reaches the
        // following calendar day's record.
        int dayCache2 = dayIndex(year, month, day + 1);
        if (dayCache2 > 1000) {
            // If the second lookup dropped cache entry 0, every entry moved down one place,
            // including the one found first.
            dayCache1--;
            dayCache2 -= 1000;
        }

        out[0] = dayCache1;
        out[1] = dayCache2;

    }

    public void loadResourceIds(Context context) {
        for (int i = firstResIndex; i < lastResIndex; i++) {
            try {
                // Looks up array resources named "y" plus the year; results are stored from slot 0
                // for firstResIndex, and id 0 marks a missing one.
                int id = getResources().getIdentifier("y" + i, "array", context.getPackageName());
                resFound[i - firstResIndex] = (id != 0) ? true : false;
                resIds[i - firstResIndex] = id;
            } catch (Exception exception) {
                resFound[i - firstResIndex] = false;
                resIds[i - firstResIndex] = 0;
            }
        }
    }

    public double normalizedDiff(double limit, double correction) {

        double angle = limit;

        if (angle < 0) {
            angle += 180;
        }
        double result = angle;
        // With a negative correction the angle is doubled, or, if that reaches 360, lowered by 180
        // instead. Example: 200 gives 20.
        if (correction < 0) {
            result = angle + angle;
            if (result >= 360) {
                result = angle - 180;
            }
        }
        result = normalizeDegree(result);
        return result;

    }

    public int loadYearBlock(int year) {

        int index = -1;
        boolean notLoaded = true;
        int i = 0;
        loadError = false;

        while (notLoaded && i < aspectList.size()) {
            // A block covers the years from its start up to, but not including, its end.
            if (year >= ((BufferChunk) aspectList.get(i)).index
                    && year < ((BufferChunk) aspectList.get(i)).count) {
                index = i;
                notLoaded = false;
            }
            i++;
        }
        if (notLoaded) {

            try {

                cacheKey = cacheKey + "*";

                // Data files cover 30-year blocks starting at year 10. Example: 1995 gives block
                // 66, covering 1990 up to but not including 2020, read from e/e66.dat.
                int chunkIndex = (year - 10) / 30;
                int chunkStart = chunkIndex * 30 + 10;
                int chunkEnd = chunkStart + 30;

                try {

                    AssetManager assets = context.getAssets();
                    String path = "e/e" + chunkIndex + ".dat";
                    InputStream buffer = assets.open(path);
                    byte[] arr = new byte[buffer.available()];
                    buffer.read(arr);
                    ByteBuffer bb = ByteBuffer.allocateDirect(arr.length);
                    bb.put(arr);
                    aspectList.add(new BufferChunk(this, chunkStart, chunkEnd, bb));
                    buffer.close();
                    index = aspectList.size() - 1;

                } catch (IOException ioException) {
                    loadError = true;
                }

            } catch (Exception exception) {
                loadError = true;
            }
        }

        return index;
    }

    public int dayOfYear(int year, int month, int day) {

        // Counting starts on 1 January of the first year of the 30-year block that holds the year.
        int result = 0,
                currentYear = (year - 10) / 30 * 30 + 10,
                currentMonth = 1,
                currentDay = 0;

        while (!(currentYear == year && currentMonth == month && currentDay == day)) {
            if (currentYear < year) {
                result += daysInYear(currentYear);
                currentYear++;
                continue;
            } else if (currentMonth >= month) {
                // Day is not checked against the month length, so a day past the month end counts
                // on into the following month.
                result += day - currentDay - 1;
                currentDay = day;
                continue;
            } else if (currentMonth != 2) {
                result += daysInMonth[currentMonth - 1];
            } else if (daysInYear(year) == 366) {
                result += 29;
            } else {
                result += 28;
            }
            currentMonth++;
        }
        // The result is 1-based. Example: 5 March 1991 in the block starting 1990 gives 365 + 31 +
        // 28 + 4 + 1 = 429.
        result++;
        return result;

    }

    public int parseColor(String color) {

        String[] pixel = color.split(",");
        return Color.argb(Integer.parseInt(pixel[0]),
                Integer.parseInt(pixel[1]),
                Integer.parseInt(pixel[2]),
                Integer.parseInt(pixel[3]));

    }

    public int parseColorDarker(String pixel, int sub) {

        String[] rgb = pixel.split(",");
        // Subtracts from red, green and blue, holding each at 0 or more; alpha is kept.
        int red = Integer.parseInt(rgb[1]) - sub;
        int green = Integer.parseInt(rgb[2]) - sub;
        int blue = Integer.parseInt(rgb[3]) - sub;
        if (red < 0) {
            red = 0;
        }
        if (green < 0) {
            green = 0;
        }
        if (blue < 0) {
            blue = 0;
        }
        return Color.argb(Integer.parseInt(rgb[0]), red, green, blue);

    }

    public Bitmap flipBitmap(Bitmap source, int x, int y) {

        int width = source.getWidth();
        int height = source.getHeight();
        float scaleWidth = ((float) y) / width;
        float scaleHeight = ((float) x) / height;
        Matrix matrix = new Matrix();
        matrix.preScale(scaleWidth, scaleHeight);
        // Together with the translation, source column c lands at (width - c) times the scale, so
        // the image is mirrored left to right inside the target.
        matrix.preScale(-1.0f, 1.0f);
        matrix.preTranslate(-width, 0.0f);
        Bitmap newBitmap = Bitmap.createBitmap(y, x, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(source, matrix, paint);
        return newBitmap;

    }

    public String formatDuration(double x) {

        // x is in hours. Below 24 it is shown as hours, below 360 as days, below 2400 as 30-day
        // months, else as years of the selected year length. Example: 720 gives 1.0 month.
        if (absValue(x) < 24.0) {
            return formatDegree(x) + " " + timeTable[languageId][5];
        } else if (absValue(x) < 360.0) {
            return formatDegree(x / 24.0) + " " + timeTable[languageId][6];
        } else if (absValue(x) < 2400.0) {
            return formatDegree(x / 24.0 / 30.0) + " " + timeTable[languageId][7];
        } else {
            return formatDegree(x / 24.0 / yearLengths[yearLengthIndex]) + " " + timeTable[languageId][8];
        }

    }

    public void loadBackground() {

        // Loaded once; clear backgroundLoaded before a size or index change should reload it.
        if (backgroundLoaded) {
            return;
        }

        if (bitmapSize > 0) {
            try {

                String resource = "back/k/k" + (backgroundIndex + 1) + ".png";
                background = loadAsset(resource);

            } catch (IOException exception) {
            }
        } else {
            return;
        }

        if (!flipWest) {
            // The background is scaled to a square of side bitmapSize / descLongitude * 2.
            background = scaleBitmap(background, (int) (bitmapSize / (descLongitude * 1.0) * 2.0), (int) (bitmapSize / (descLongitude * 1.0) * 2.0));
        } else {
            background = flipBitmap(background, (int) (bitmapSize / (descLongitude * 1.0) * 2.0), (int) (bitmapSize / (descLongitude * 1.0) * 2.0));
        }

        backgroundLoaded = true;

    }

    public double normalizeDegree(double correction) {

        double result = correction;
        while (result >= 360) {
            result -= 360;
        }
        while (result < 0) {
            result += 360;
        }
        return result;

    }

    public int contrastColor(String pixel) {

        String[] rgb = pixel.split(",");
        int r = Integer.parseInt(rgb[1]),
                g = Integer.parseInt(rgb[2]),
                b = Integer.parseInt(rgb[3]);
        // Mean of red, green and blue, alpha ignored. Example: "255,100,100,100" has mean 100, so
        // white text is chosen.
        int luma = (r + g + b) / 3;
        if (luma < 128) {
            return Color.argb(255, 255, 255, 255);
        }

        return Color.argb(255, 0, 0, 0);

    }

    public int parseColorAlpha(String pixel, int alpha) {

        String[] rgb = pixel.split(",");
        // The alpha given replaces the alpha in the string.
        return Color.argb(alpha,
                Integer.parseInt(rgb[1]),
                Integer.parseInt(rgb[2]),
                Integer.parseInt(rgb[3]));

    }

    public void loadFullBackground() {
        if (fullBackgroundLoaded) {
            return;
        }

        if (bitmapSize > 0) {
            try {

                String res = "back/00.png";
                fullBackground = loadAsset(res);

            } catch (IOException exception5) {
            }
        } else {
            return;
        }
        // The full background is scaled to a square of side bitmapSize.
        fullBackground = scaleBitmap(fullBackground, (int) bitmapSize, (int) bitmapSize);
        fullBackgroundLoaded = true;

    }

    public double complementAngle(double fraction) {

        return Math.PI * 0.5 - atanOf(fraction);

    }

    public String formatFloat2(String input) {

        // Rounds half up before converting to float. Example: "1.005" gives 1.01.
        BigDecimal bd = new BigDecimal(input).setScale(2, BigDecimal.ROUND_HALF_UP);
        return new StringBuilder().append(bd.floatValue()).toString();

    }

    public void restoreState() {

        int i = 0;

        while (i < 15) {

            if (!isInverted) {
                // Mode 1 ignores enabledPlanets; any other mode also needs the point to be absent
                // there.
                if (planetFilterMode != 1) {
                    activePoints[i] = aspectEnabled[i] && !enabledPlanets[i];
                } else {
                    activePoints[i] = aspectEnabled[i];
                }
                aspectEnabled2[i] = aspectEnabledA[i];
                // aspectVisible has only the first 12 entries copied; points 12 to 14 keep their
                // current flag.
                if (i < 12) {
                    aspectVisible[i] = defaultOrbisVisible[i];
                }
            } else {
                activePoints[i] = enabledSigns[i];
                aspectEnabled2[i] = aspectEnabledB[i];
                if (i < 12) {
                    aspectVisible[i] = defaultAspectVisible[i];
                }
            }
            i++;
        }

    }

    public double sinOf(double input) {

        return Math.sin(input);

    }

    public String formatFloat5(String input) {

        // Rounds half up to five decimals before converting to float.
        BigDecimal bd = new BigDecimal(input).setScale(5, BigDecimal.ROUND_HALF_UP);
        return new StringBuilder().append(bd.floatValue()).toString();

    }

    public void saveState() {

        // swap the current chart state with the alternate one, keeping the previous one
        for (int i = 0; i < 15; i++) {

            eventTimes[i] = planetLongitudes[i];
            latitudeTable[i] = adjustedLongitudes[i];
            planetDistancesAu[i] = houseCusps2[i];
            aspectIndexB[i] = houseDegrees[i];
            aspectType[i] = aspectAngleDeg2[i];
            elementIndexA[i] = colorIndexB[i];
            elementIndexB[i] = cuspMinutes[i];
            lilithTable[i] = houseCusps[i];
            chironTable[i] = degreeMinutes[i];

            planetLongitudes[i] = altPlanetDegrees[i];
            adjustedLongitudes[i] = altNodeDegrees[i];
            houseCusps2[i] = aspectAngles2[i];
            houseDegrees[i] = altHouseDegrees[i];
            aspectAngleDeg2[i] = altHouseMinutes[i];
            colorIndexB[i] = backupSignDegrees[i];
            cuspMinutes[i] = backupSignMinutes[i];
            houseCusps[i] = houseTable[i];
            degreeMinutes[i] = altDegreeMinutes[i];

            aspectAngles2[i] = planetDistancesAu[i];
            altPlanetDegrees[i] = eventTimes[i];
            altNodeDegrees[i] = latitudeTable[i];
            altHouseDegrees[i] = aspectIndexB[i];
            altHouseMinutes[i] = aspectType[i];
            backupSignDegrees[i] = elementIndexA[i];
            backupSignMinutes[i] = elementIndexB[i];
            houseTable[i] = lilithTable[i];
            altDegreeMinutes[i] = chironTable[i];

        }

        // The same three-step swap for the single fields; afterwards the first group still holds
        // the values that moved out first.
        timeZoneOffset = houseScale;
        dayOffset = houseRingIndex2;
        monthOffset = centerIndex;
        pageDpi = fontScaleIndex;
        isPrinting = animating;
        copyCount = showAspects2;
        colorDepth = chartMode;
        prevLonSec = chartStyle;
        isGrayscale = mirrorChart;
        dateText = noteText;
        chartNote = altSeparator;
        timeText = commentText;
        birthYear2 = altYear;
        birthMonth2 = altMonth;
        birthDay2 = altDay;
        birthHour2 = altHour;
        ascDayIndex = altMinute;
        birthSecond2 = altSecond;
        authorName = prevSubtitle;

        houseScale = dateFraction;
        houseRingIndex2 = minuteValue;
        centerIndex = focusIndex;
        fontScaleIndex = dayValue;
        animating = isValidDate;
        showAspects2 = monthValue;
        chartMode = pendingLonMin;
        chartStyle = hourValue;
        mirrorChart = isAm;
        noteText = placeText;
        altSeparator = dateLabel;
        commentText = nameText;
        altYear = endYear;
        altMonth = endMonth;
        altDay = endDay;
        altHour = endHour;
        altMinute = endMinute;
        altSecond = endSecond;
        prevSubtitle = copyrightText;

        dateFraction = timeZoneOffset;
        minuteValue = dayOffset;
        focusIndex = monthOffset;
        dayValue = pageDpi;
        isValidDate = isPrinting;
        monthValue = copyCount;
        pendingLonMin = colorDepth;
        hourValue = prevLonSec;
        isAm = isGrayscale;
        placeText = dateText;
        dateLabel = chartNote;
        nameText = timeText;
        endYear = birthYear2;
        endMonth = birthMonth2;
        endDay = birthDay2;
        endHour = birthHour2;
        endMinute = ascDayIndex;
        endSecond = birthSecond2;
        copyrightText = authorName;

    }

    public double cosOf(double input) {

        return Math.cos(input);

    }
}
