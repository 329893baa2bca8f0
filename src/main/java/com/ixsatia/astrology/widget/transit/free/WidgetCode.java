/*
 * Draws an astrological chart as a home-screen widget bitmap and keeps it refreshed with a
 * one-shot alarm that is re-armed on each draw. Every lifecycle callback and the "UPD0" alarm
 * broadcast lead into showWidget. showWidget reads the "astroWid2" preferences and computes a
 * chart for stored birth data. It then moves those results into Draw2D's secondary fields with
 * copyState, computes a second chart for the current moment at a chosen location, draws both into
 * a square bitmap and updates every instance. When no instance exists, the alarm is cancelled
 * instead. getGmtOffset supplies the location's offset, using either bundled zoneinfo assets or
 * the platform TimeZone data.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

public class WidgetCode extends AppWidgetProvider {
	/**
	 * Replaced by each getGmtOffset call that finds a zoneinfo asset for the requested zone.
	 */
	BinaryTimeZone binaryTimeZone;
	/**
	 * logEnabled controls whether log writes anything at all; traceEnabled only controls the entry
	 * and exit messages of the helper methods.
	 */
	boolean logEnabled = false;
	boolean traceEnabled = false;
	/**
	 * Indexed by the "wid1_1" setting. Index 0 is never used as a size: it means the stored
	 * "wid1_sz2" value is used instead, as getWidgetSize shows.
	 */
	int[] widgetSizes = { 0, 300, 500, 750, 1000, 1250, 1500 };
	/**
	 * Both arrays are indexed by the "wid1_2" theme setting (default 9). For 9, the theme entry is
	 * 3 and the background index is 1, which picks black from backgroundColors.
	 */
	int[] themeIndices = { 0, 6, 8, 10, 12, 14, 16, 29, 1, 3, 25, 17, 21, 30 };
	int[] backgroundIndices = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };
	/**
	 * Hours added to the current time, indexed by "wid1_0" (default 4, no shift). Index 3 moves
	 * the chart 30 minutes back.
	 */
	float[] timeShifts = { -3f, -2f, -1f, -0.5f, 0, 0.5f, 1f, 2f, 3f };
	/**
	 * Refresh intervals in seconds, indexed by "wid1_5". The default 5 gives 600 s, so the alarm
	 * is set 600000 ms ahead.
	 */
	int[] updateIntervals = { 4, 10, 30, 60, 300, 600, 1800 };
	/**
	 * All colors are opaque here; showWidget lowers the alpha afterwards through fadeColor.
	 */
	int[] backgroundColors = { Color.argb(0xFF, 0xFF, 0xFF, 0xFF), Color.argb(0xFF, 0, 0,
			0), Color.argb(0xFF, 0x80, 0x80, 0x80), Color.argb(0xFF, 0, 0, 0xBC), Color.argb(0xFF, 0, 0xBC, 0), Color.argb(0xFF, 0xff, 0xc8, 0), Color.argb(0xFF, 0xff, 0x7a, 0x7a) };
	/**
	 * Matched as substrings of zone IDs by isKnownCity.
	 */
	String[] knownCities = { "Kaliningrad", "Moscow", "Samara", "Volgograd", "Anadyr", "Irkutsk", "Kamchatka", "Krasnoyarsk", "Magadan", "Novokuznetsk", "Novosibirsk", "Omsk", "Sakhalin", "Vladivostok", "Yakutsk", "Yekaterinburg" };
	/**
	 * When false, getGmtOffset never opens an asset and uses only platform offsets.
	 */
	boolean useZoneInfoAssets = true;
	/**
	 * Reset on each asset-path lookup in getGmtOffset and then set from BinaryTimeZone.fallback,
	 * so it stays false when no asset was found.
	 */
	boolean isFallback = false;

	/**
	 * Get GMT offset for timezone.
	 * 
	 * @param _calendar
	 *            Calendar.
	 * @param _timezone
	 *            Timezone name.
	 * @param _context
	 *            Application context.
	 * @return GMT offset in millisecond, -100 on error.
	 */
	private double getGmtOffset(Calendar _calendar, String _timezone,
			Context _context) {
		if (traceEnabled)
			log("^ GetGMT " + _timezone);
		boolean useBinary = true;
		double r = 0;
		// The instant in milliseconds that every cutoff below is compared against.
		long c = _calendar.getTimeInMillis();
		// Simferopol after March 30, 2014 uses a fixed offset.
		if (!(_timezone.indexOf("Simferopol") == -1)) {
			Calendar crimeaStart = Calendar.getInstance();
			// Calendar months are zero-based, so 2 here and 9 below select the third and tenth
			// months.
			crimeaStart.set(2014, 2, 30, 3, 0, 0);
			if (crimeaStart.getTimeInMillis() < c)
				useBinary = false;
		}
		// The fixed offset is given directly in milliseconds: 3 h is 10,800,000 and 4 h is
		// 14,400,000.
		if (!useBinary) {
			// 3 hours after October 26, 2014, otherwise 4 hours.
			Calendar change = Calendar.getInstance();
			change.set(2014, 9, 26, 5, 0, 0);
			if (change.getTimeInMillis() < c)
				r = 60 * 60 * 1000 * 3;
			else
				r = 60 * 60 * 1000 * 4;
		} else {
			Calendar change = Calendar.getInstance();
			change.set(2014, 9, 26, 5, 0, 0);
			// Listed Russian zones after October 26, 2014 use the system data only.
			if (!((change.getTimeInMillis() < c) && (isKnownCity(_timezone))))
				try {
					// Check AssetManager zoneinfo timezones data.
					InputStream z = null;
					// The stream z stays open on success so that BinaryTimeZone can read it.
					boolean zoneInfoExist = false;
					if (!useZoneInfoAssets)
						zoneInfoExist = false;
					else
						try {
							z = _context.getAssets().open(
									"zoneinfo/" + _timezone);
							// Any IOException from open or available marks the asset as absent,
							// which leaves only the platform offset.
							z.available();
							zoneInfoExist = true;
						} catch (IOException e) {
							zoneInfoExist = false;
						}
					// Get offsets.
					double systemOffset = TimeZone.getTimeZone(_timezone)
							.getOffset(_calendar.getTimeInMillis());
					isFallback = false;
					double offset = 0;
					double binaryOffset = 0;
					try {
						if (zoneInfoExist) {
							binaryTimeZone = new BinaryTimeZone(z);
							binaryTimeZone.setID(_timezone);
							// The last argument is milliseconds into the day, and the day-of-week
							// argument is passed as 0. For 14:30:15 it is 50,400,000 + 1,800,000 +
							// 15,000 = 52,215,000.
							binaryOffset = binaryTimeZone.getOffset(
									_calendar.get(Calendar.ERA),
									_calendar.get(Calendar.YEAR),
									_calendar.get(Calendar.MONTH),
									_calendar.get(Calendar.DAY_OF_MONTH),
									0, _calendar.get(Calendar.HOUR_OF_DAY)
											* 60 * 60 * 1000
											+ _calendar.get(Calendar.MINUTE)
											* 60 * 1000
											+ _calendar.get(Calendar.SECOND)
											* 1000);
							isFallback = binaryTimeZone.fallback;
							offset = binaryOffset;
						}
					} catch (IOException e) {
						// A parse failure returns the error value from the Javadoc, not a partial
						// offset.
						return -100;
					}
					// Use system timezone data after 2013 or without asset data.
					if ((_calendar.get(Calendar.YEAR) > 2013)
							|| (!zoneInfoExist)) {
						offset = systemOffset;
					}
					r = offset;
				} catch (Exception ex) {
					return -100;
				}
			else {
				double mOffset = TimeZone.getTimeZone("Europe/Moscow").getOffset(
						_calendar.getTimeInMillis());
				r = TimeZone.getTimeZone(_timezone).getOffset(
						_calendar.getTimeInMillis());
				// One hour back while Moscow reports GMT+4.
				if (mOffset == 1.44E7)
					r = r - 60 * 60 * 1000;
			}
		}
		if (traceEnabled)
			log("_ GetGMT " + _timezone);
		// The result is in milliseconds; loadLocation converts it to hours.
		return r;
	}

	/**
	 * Whether the timezone name contains one of the listed Russian cities.
	 * 
	 * @param _city
	 *            Timezone.
	 * @return true or false.
	 */
	private boolean isKnownCity(String _city) {
		boolean r = false;
		// Returns on the first listed city found inside _city. An empty name matches none.
		for (int i = 0; i < knownCities.length; i++)
			if (!(_city.indexOf(knownCities[i]) == -1)) {
				r = true;
				break;
			}
		return r;
	}

	/**
	 * Fade color to transparent.
	 * 
	 * @param _color
	 *            Input color.
	 * @param _opacity
	 *            Opacity level (0.0 - 1.0).
	 * @return Output color.
	 */
	public int fadeColor(int _color, float _opacity) {
		// Only the alpha is scaled and rounded; RGB is unchanged. Example: opaque (255) at 0.5
		// gives round(127.5) = 128.
		int r = Color.argb(Math.round(Color.alpha(_color) * _opacity),
				Color.red(_color), Color.green(_color), Color.blue(_color));
		return r;
	}

	/**
	 * Show widget.
	 * 
	 * @param _context
	 *            Application context.
	 * @param _delay
	 *            Recalculation timer will be set to this value.
	 */
	public void showWidget(Context _context, int _delay) {
		log("============================== ^ showImWid1 " + _delay);
		// Drawing runs only while at least one instance of this provider exists. Otherwise the
		// refresh alarm is cancelled.
		if (AppWidgetManager
				.getInstance(_context.getApplicationContext())
				.getAppWidgetIds(
						new ComponentName(_context.getApplicationContext(), WidgetCode.class)).length > 0) {
			SharedPreferences s = _context.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
			// "wid1_5" selects the refresh interval and "wid1_4" selects the house mode of the
			// first chart.
			int t0 = s.getInt("wid1_5", 5);
			int t1 = s.getInt("wid1_4", 0);
			// A _delay of 0 means the configured interval converted to ms. With the default index
			// 5 this is 600 * 1000 = 600000.
			restartAlarm(_context, _delay == 0 ? this.updateIntervals[t0] * 1000 : _delay);
			RemoteViews _view = new RemoteViews(_context.getPackageName(),
					R.layout.widget_layout);
			// Tapping the image opens the widgetSettings activity.
			PendingIntent pendingIntent = PendingIntent.getActivity(_context,
					0, new Intent(_context, widgetSettings.class), 0);
			_view.setOnClickPendingIntent(R.id.iWid1, pendingIntent);
			Draw2D _draw = new Draw2D(_context, null);
			_draw.showPlanets = false;
			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			// The bitmap is square. setDimens gives Draw2D the same size from getWidgetSize, so
			// the drawing matches the bitmap.
			int sz = getWidgetSize(_context);
			Bitmap bmp = Bitmap.createBitmap(sz, sz, conf);
			Canvas _canvas = new Canvas(bmp);
			Paint _paint = new Paint();
			_paint.setColor(Color.argb(0xFF, 0, 0, 0));
			// Size, colors and birth data must all be in Draw2D before the first computeChart.
			setDimens(_draw, _context);
			loadColors(_draw, _context);
			loadBirthData(_draw, _context, s);
			// Setting 0 means inverted with the house system left unchanged. Otherwise houseSystem
			// is the setting minus one, so 3 gives 2.
			if (t1 == 0)
				_draw.inverted = true;
			else {
				_draw.inverted = false;
				_draw.houseSystem = t1 - 1;
			}
			// Tiers add up: 0 enables nothing, 1 enables aspect 1, 2 enables 1 to 4, and 3 enables
			// 1 to 6. With the cap, nothing above index 6 is turned on here.
			int t2 = s.getInt("wid1_3", 3);
			if (t2 > 3)
				t2 = 3;
			// Indices 1 to 14 are cleared first so that tiers only add aspects. Index 0 is never
			// touched.
			for (int t3 = 1; t3 < 15; t3++)
				_draw.aspectEnabled[t3] = false;
			if (t2 > 0) {
				_draw.aspectEnabled[1] = true;
			}
			if (t2 > 1) {
				_draw.aspectEnabled[2] = true;
				_draw.aspectEnabled[3] = true;
				_draw.aspectEnabled[4] = true;
			}
			if (t2 > 2) {
				_draw.aspectEnabled[5] = true;
				_draw.aspectEnabled[6] = true;
			}
			if (t2 > 3) {
				_draw.aspectEnabled[7] = true;
				_draw.aspectEnabled[8] = true;
				_draw.aspectEnabled[9] = true;
			}
			if (t2 > 4) {
				_draw.aspectEnabled[10] = true;
				_draw.aspectEnabled[11] = true;
			}
			if (t2 > 5) {
				_draw.aspectEnabled[12] = true;
				_draw.aspectEnabled[13] = true;
				_draw.aspectEnabled[14] = true;
			}
			int t4 = s.getInt("wid1_9", 2);
			int houseSystem2Index = s.getInt("wid1_10", 0);
			int t5 = s.getInt("wid1_11", 0);
			// Three-way choice: 0 turns all three flags on, 1 hides only isVisible, and any other
			// value turns all three off.
			if (t5 == 0) {
				_draw.showAltDegrees = true;
				_draw.isVisible = true;
				_draw.showHouseText = true;
			} else {
				if (t5 == 1) {
					_draw.showAltDegrees = true;
					_draw.isVisible = false;
					_draw.showHouseText = true;
				} else {
					_draw.showAltDegrees = false;
					_draw.isVisible = false;
					_draw.showHouseText = false;
				}
			}
			int t6 = s.getInt("wid1_13", 0);
			int t7 = s.getInt("wid1_14", 0);
			int t8 = s.getInt("wid1_15", 0);
			int t9 = s.getInt("wid1_16", 0);
			// This orb mode may be replaced later from "wid1_105" when "wid1_104" is 1.
			if (t6 == 0) {
				_draw.exactOnly = false;
				_draw.halfOrbSecondary = false;
				_draw.isAntialias = true;
			} else {
				if (t6 == 1) {
					_draw.exactOnly = false;
					_draw.halfOrbSecondary = true;
					_draw.isAntialias = false;
				} else {
					_draw.exactOnly = true;
					_draw.halfOrbSecondary = false;
					_draw.isAntialias = true;
				}
			}
			if (t7 == 0) {
				_draw.showCounts = true;
			} else
				_draw.showCounts = false;
			// 0 shows axes, 1 shows axes with faded aspects, and any other value hides axes.
			if (t8 == 0) {
				_draw.showAxes = true;
				_draw.fadedAspects = false;
			} else {
				if (t8 == 1) {
					_draw.showAxes = true;
					_draw.fadedAspects = true;
				} else {
					_draw.showAxes = false;
					_draw.fadedAspects = false;
				}
			}
			if (t9 == 0)
				_draw.flipWest = false;
			else
				_draw.flipWest = true;
			_draw.houseSystem2 = houseSystem2Index;
			_draw.fontScaleIndex = t4;
			// The first chart uses the birth data. copyState must run before loadLocation, because
			// loadLocation overwrites the same primary fields for the second chart.
			_draw.computeChart();
			copyState(_draw);
			_draw.ephemerisYear = 1;
			loadLocation(_draw, _context, s);
			// The second chart is for the current moment at the location chosen in the settings.
			_draw.computeChart();
			int u1 = s.getInt("wid1_101", 0);
			int u2 = s.getInt("wid1_102", 2);
			int u3 = s.getInt("wid1_103", 2);
			int u4 = s.getInt("wid1_104", 1);
			int u5 = s.getInt("wid1_105", 2);
			_draw.dashStyle = s.getInt("wid1_106", 2);
			// Only when "wid1_104" is 1 does "wid1_105" set the three orb flags again, using the
			// same mapping as "wid1_15".
			if (u4 == 1) {
				if (u5 == 0) {
					_draw.exactOnly = false;
					_draw.halfOrbSecondary = false;
					_draw.isAntialias = true;
				} else {
					if (u5 == 1) {
						_draw.exactOnly = false;
						_draw.halfOrbSecondary = true;
						_draw.isAntialias = false;
					} else {
						_draw.exactOnly = true;
						_draw.halfOrbSecondary = false;
						_draw.isAntialias = true;
					}
				}
			}
			// "wid1_101" also decides which loader sets elapsedText: loadLocation when it is 0,
			// loadBirthData otherwise.
			if (u1 == 0)
				_draw.saveState();
			// 0 turns rotation off. 1 to 3 turn it on with aspectDisplayMode equal to the value
			// minus one. Higher values turn it on and leave the mode unchanged.
			if (u2 > 0) {
				_draw.isRotated = true;
				if (u2 == 1) {
					_draw.aspectDisplayMode = 0;
				} else {
					if (u2 == 2) {
						_draw.aspectDisplayMode = 1;
					} else {
						if (u2 == 3)
							_draw.aspectDisplayMode = 2;
					}
				}
			} else
				_draw.isRotated = false;
			// 3 hides aspects. 0 to 2 become chartMode directly. Any other value shows aspects and
			// leaves chartMode unchanged.
			if (u3 == 3)
				_draw.showAspects = false;
			else {
				_draw.showAspects = true;
				if (u3 == 0) {
					_draw.chartMode = 0;
				} else if (u3 == 1) {
					_draw.chartMode = 1;
				} else if (u3 == 2) {
					_draw.chartMode = 2;
				}
			}
			if (u4 == 1) {
				_draw.isCentered = true;
			} else
				_draw.isCentered = false;
			_draw.hasLocalOffset = true;
			_draw.showAltTime = true;
			// The background color comes from the theme setting through backgroundIndices, with
			// opacity in tenths from "wid1_8". The defaults 9 and 5 give black at alpha 128.
			int t10 = s.getInt("wid1_2", 9);
			int wid1_2 = backgroundIndices[t10];
			int t11 = s.getInt("wid1_8", 5);
			_draw.backgroundColor = fadeColor(backgroundColors[wid1_2], t11 / 10f);
			_draw.compactLayout = true;
			_draw.draw(_canvas);
			_view.setImageViewBitmap(R.id.iWid1, bmp);
			// The layout background is made fully transparent, so only the color painted into the
			// bitmap shows.
			_view.setInt(R.id.lWid1, "setBackgroundColor", Color.argb(0, 0, 0, 0));
			ComponentName c = new ComponentName(_context, WidgetCode.class);
			// Updating by ComponentName applies the same view to every instance of this provider.
			AppWidgetManager.getInstance(_context).updateAppWidget(c, _view);
		} else
			stopAlarm(_context);
		log("----- _ showImWid1 " + _delay);
	}

	/**
	 * Copy the current chart values into their secondary copies.
	 * 
	 * @param _draw
	 *            Draw2D instance.
	 */
	public void copyState(Draw2D _draw) {
		// Indices 0 to 14 are copied, so every array listed must hold at least 15 entries. Pairs
		// are matched by position, not by name; for example, birthHour2 goes to altHour and
		// ascDayIndex goes to altMinute.
		for (int i = 0; i < 15; i++) {
			_draw.altPlanetDegrees[i] = _draw.planetLongitudes[i];
			_draw.aspectAngles2[i] = _draw.houseCusps2[i];
			_draw.altNodeDegrees[i] = _draw.adjustedLongitudes[i];
			_draw.altHouseDegrees[i] = _draw.houseDegrees[i];
			_draw.altHouseMinutes[i] = _draw.aspectAngleDeg2[i];
			_draw.backupSignDegrees[i] = _draw.colorIndexB[i];
			_draw.backupSignMinutes[i] = _draw.cuspMinutes[i];
			_draw.houseTable[i] = _draw.houseCusps[i];
			_draw.altDegreeMinutes[i] = _draw.degreeMinutes[i];
		}
		// These are the scalar location, time zone and date fields that loadLocation writes next.
		// String fields are copied by reference.
		_draw.houseScale = _draw.timeZoneOffset;
		_draw.houseRingIndex = _draw.dayOffset;
		_draw.latMin = _draw.monthOffset;
		_draw.latSec = _draw.pageDpi;
		_draw.animating = _draw.isPrinting;
		_draw.ascIndex = _draw.copyCount;
		_draw.dragStartY = _draw.colorDepth;
		_draw.dateIndex = _draw.prevLonSec;
		_draw.clickable = _draw.isGrayscale;
		_draw.noteText = _draw.dateText;
		_draw.commentText = _draw.timeText;
		_draw.altSeparator = _draw.chartNote;
		_draw.altYear = _draw.birthYear2;
		_draw.altMonth = _draw.birthMonth2;
		_draw.altDay = _draw.birthDay2;
		_draw.altHour = _draw.birthHour2;
		_draw.altMinute = _draw.ascDayIndex;
		_draw.altSecond = _draw.birthSecond2;
		_draw.prevSubtitle = _draw.authorName;
	}

	/**
	 * Set sizes according to widget size in settings.
	 * 
	 * @param _draw
	 *            Draw2D instance.
	 * @param _context
	 *            Application context.
	 */
	public void setDimens(Draw2D _draw, Context _context) {
		if (traceEnabled)
			log("^ setDimens");
		int sz = getWidgetSize(_context);
		// All three fields receive the same pixel size.
		_draw.longitude = sz;
		_draw.latitude = sz;
		_draw.bitmapSize = sz;
		if (traceEnabled)
			log("_ setDimens");
	}

	/**
	 * Load current or permanent location.
	 * 
	 * @param _draw
	 *            Draw2D instance.
	 * @param _context
	 *            Application context.
	 * @param _settings
	 *            Settings instance.
	 */
	public void loadLocation(Draw2D _draw, Context _context,
			SharedPreferences _settings) {
		// Built-in presets indexed by "wid1_6". The timezones array, the rows of current and
		// R.array.wid1s6 run parallel.
		String[] timezones = { "Europe/London", "Europe/Moscow",
				"America/New_York", "Asia/Shanghai", "Asia/Tokyo",
				"Asia/Kolkata", "America/Mexico_City" };
		// Each row holds eight ints, stored in this order into dayOffset, monthOffset, pageDpi,
		// isPrinting (0 means true), copyCount, colorDepth, prevLonSec and isGrayscale (0 means
		// true).
		int[][] current = { { 51, 28, 40, 0, 0, 0, 5, 1 },
				{ 55, 45, 6, 0, 37, 37, 4, 0 }, { 40, 43, 42, 0, 73, 59, 39, 1 },
				{ 39, 56, 0, 0, 116, 24, 0, 0 }, { 35, 41, 0, 0, 139, 36, 0, 0 },
				{ 28, 40, 0, 0, 77, 13, 0, 0 }, { 19, 25, 10, 0, 99, 8, 44, 1 } };
		if (traceEnabled)
			log("^ NowHere");
		// Starts as the current instant in GMT. Adding the offset and shift in minutes turns its
		// fields into local wall-clock time.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int w = _settings.getInt("wid1_0", 4);
		String[] wid1s6 = _context.getResources().getStringArray(R.array.wid1s6);
		int wid1_6 = _settings.getInt("wid1_6", 0);
		// Per slot: locN 0 uses the preset, 1 uses a stored zone ID with "c*_" coordinates, and
		// any other value uses a fixed stored offset with "cc*_" coordinates.
		int locN = _settings.getInt("locN" + wid1_6, 0);
		if (locN == 0) {
			// Converts milliseconds to hours: 10,800,000 / 60 / 60000 = 3.0.
			_draw.timeZoneOffset = (float) (getGmtOffset(c,
					timezones[wid1_6], _context) / 60 / 60000.0);
			// Offsets are truncated to whole minutes. Example: GMT 12:00 with an offset of 3.0 and
			// a shift of -0.5 gives 14:30.
			c.add(Calendar.MINUTE, (int) (_draw.timeZoneOffset * 60.0));
			c.add(Calendar.MINUTE, (int) (timeShifts[w] * 60));
			_draw.dignityIndex = 0;
			_draw.birthYear2 = c.get(Calendar.YEAR);
			_draw.birthMonth2 = c.get(Calendar.MONTH) + 1;
			_draw.birthDay2 = c.get(Calendar.DAY_OF_MONTH);
			_draw.birthHour2 = c.get(Calendar.HOUR_OF_DAY);
			_draw.ascDayIndex = c.get(Calendar.MINUTE);
			_draw.birthSecond2 = c.get(Calendar.SECOND);
			_draw.dayOffset = current[wid1_6][0];
			_draw.monthOffset = current[wid1_6][1];
			_draw.pageDpi = current[wid1_6][2];
			_draw.isPrinting = current[wid1_6][3] == 0 ? true : false;
			_draw.copyCount = current[wid1_6][4];
			_draw.colorDepth = current[wid1_6][5];
			_draw.prevLonSec = current[wid1_6][6];
			_draw.isGrayscale = current[wid1_6][7] == 0 ? true : false;
			_draw.chartNote = wid1s6[wid1_6];
			_draw.dateText = timezones[wid1_6];
		} else if (locN == 1) {
			_draw.timeZoneOffset = (float) (getGmtOffset(c,
					_settings.getString("tz" + wid1_6, "Europe/London"), _context) / 60 / 60000.0);
			c.add(Calendar.MINUTE, (int) (_draw.timeZoneOffset * 60.0));
			c.add(Calendar.MINUTE, (int) (timeShifts[w] * 60));
			_draw.dignityIndex = 0;
			_draw.birthYear2 = c.get(Calendar.YEAR);
			_draw.birthMonth2 = c.get(Calendar.MONTH) + 1;
			_draw.birthDay2 = c.get(Calendar.DAY_OF_MONTH);
			_draw.birthHour2 = c.get(Calendar.HOUR_OF_DAY);
			_draw.ascDayIndex = c.get(Calendar.MINUTE);
			_draw.birthSecond2 = c.get(Calendar.SECOND);
			_draw.dayOffset = _settings.getInt("c4_" + wid1_6, 0);
			_draw.monthOffset = _settings.getInt("c5_" + wid1_6, 0);
			_draw.pageDpi = _settings.getInt("c6_" + wid1_6, 0);
			_draw.isPrinting = _settings.getInt("c7_" + wid1_6, 0) == 0 ? true : false;
			_draw.copyCount = _settings.getInt("c0_" + wid1_6, 0);
			_draw.colorDepth = _settings.getInt("c1_" + wid1_6, 0);
			_draw.prevLonSec = _settings.getInt("c2_" + wid1_6, 0);
			_draw.isGrayscale = _settings.getInt("c3_" + wid1_6, 0) == 0 ? true : false;
			_draw.chartNote = _settings.getString("locS" + wid1_6, "Без названия");
			_draw.dateText = _settings.getString("tz" + wid1_6, "Europe/London");
		} else {
			// The stored float is used in hours as it is, with no zone rules applied.
			_draw.timeZoneOffset = _settings.getFloat("tzgmt" + wid1_6, 0);
			c.add(Calendar.MINUTE, (int) (_draw.timeZoneOffset * 60.0));
			c.add(Calendar.MINUTE, (int) (timeShifts[w] * 60));
			_draw.dignityIndex = 0;
			_draw.birthYear2 = c.get(Calendar.YEAR);
			_draw.birthMonth2 = c.get(Calendar.MONTH) + 1;
			_draw.birthDay2 = c.get(Calendar.DAY_OF_MONTH);
			_draw.birthHour2 = c.get(Calendar.HOUR_OF_DAY);
			_draw.ascDayIndex = c.get(Calendar.MINUTE);
			_draw.birthSecond2 = c.get(Calendar.SECOND);
			_draw.dayOffset = _settings.getInt("cc4_" + wid1_6, 0);
			_draw.monthOffset = _settings.getInt("cc5_" + wid1_6, 0);
			_draw.pageDpi = _settings.getInt("cc6_" + wid1_6, 0);
			_draw.isPrinting = _settings.getInt("cc7_" + wid1_6, 0) == 0 ? true : false;
			_draw.copyCount = _settings.getInt("cc0_" + wid1_6, 0);
			_draw.colorDepth = _settings.getInt("cc1_" + wid1_6, 0);
			_draw.prevLonSec = _settings.getInt("cc2_" + wid1_6, 0);
			_draw.isGrayscale = _settings.getInt("cc3_" + wid1_6, 0) == 0 ? true : false;
			_draw.chartNote = _settings.getString("llocS" + wid1_6, "Без названия");
			// Float concatenation keeps the decimal, so 3 becomes "GMT+3.0" and -5.5 becomes
			// "GMT-5.5".
			_draw.dateText = "GMT" + ((_draw.timeZoneOffset >= 0) ? "+" : "")
					+ _draw.timeZoneOffset;
		}
		// This is the complement of the test in loadBirthData.
		if (_settings.getInt("wid1_101", 0) == 0)
			_draw.elapsedText = _draw.chartNote;
		if (traceEnabled)
			log("_ NowHere");
	}

	/**
	 * Append message to the log file.
	 * 
	 * @param message
	 *            Message for log file.
	 */
	public void log(String message) {
		if (logEnabled) {
			Calendar today = Calendar.getInstance();
			int minute = today.get(Calendar.MINUTE);
			// HOUR is the 12-hour field, so afternoon times are written from 0 to 11.
			int hour = today.get(Calendar.HOUR);
			int month = today.get(Calendar.MONTH);
			int second = today.get(Calendar.SECOND);
			int day = today.get(Calendar.DAY_OF_MONTH);
			String html = day + "." + month + " " + hour + ":" + minute + ":"
					+ second + " - " + message + "<br>";
			try {
				// Nested folders are created on external storage as needed. Each message is
				// appended to the file, and every exception is ignored so logging never stops a
				// redraw.
				File dir1 = new File(Environment.getExternalStorageDirectory(),
						"Test1");
				if (!dir1.exists())
					dir1.mkdirs();
				File dir2 = new File(dir1, "Test2");
				if (!dir2.exists())
					dir2.mkdirs();
				File dir3 = new File(dir2, "Test3");
				if (!dir3.exists())
					dir3.mkdirs();
				File f = new File(dir3, "log6.txt");
				FileWriter fw = new FileWriter(f, true);
				fw.write(html);
				fw.flush();
				fw.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Set colors for Draw2D.
	 * 
	 * @param _draw
	 *            Draw2D instance.
	 * @param _context
	 *            Application context.
	 */
	public void loadColors(Draw2D _draw, Context _context) {
		if (traceEnabled)
			log("^ LoadCols");
		// Check settings - themes.
		int t10 = _context.getSharedPreferences("astroWid2", Context.MODE_PRIVATE).getInt("wid1_2", 9);
		_draw.styleIndex = themeIndices[t10];
		_draw.monthNames = _context.getResources().getStringArray(R.array.themes);
		_draw.weekdayNames = _draw.monthNames[_draw.styleIndex].split("\\|");
		if (Integer.parseInt(_draw.weekdayNames[1]) == 1)
			_draw.colorKeys = _context.getResources().getStringArray(R.array.themeLight);
		else
			_draw.colorKeys = _context.getResources().getStringArray(R.array.themeDark);
		// From field 4 on, each item has the form "key:value". Key 99 sets backgroundIndex (so
		// "99:3" gives 3); any other key replaces that slot in colorKeys.
		for (int s = 4; s < _draw.weekdayNames.length; s++) {
			String[] ss = _draw.weekdayNames[s].split(":");
			int sn = Integer.parseInt(ss[0]);
			if (sn == 99)
				_draw.backgroundIndex = Integer.parseInt(ss[1]);
			else
				_draw.colorKeys[sn] = ss[1];
		}
		// Larger theme values are capped at 14.
		if (_draw.backgroundIndex > 14)
			_draw.backgroundIndex = 14;
		// The flag is cleared just before loadBackground runs for the newly chosen index.
		_draw.backgroundLoaded = false;
		_draw.loadBackground();
		_draw.isOpen = true;
		if (traceEnabled)
			log("_ LoadCols");
	}

	/**
	 * Set birth data for Draw2D.
	 * 
	 * @param _draw
	 *            Draw2D instance.
	 * @param _context
	 *            Application context.
	 * @param _settings
	 *            Settings instance.
	 */
	public void loadBirthData(Draw2D _draw, Context _context,
			SharedPreferences _settings) {
		// Seven built-in charts in parallel arrays indexed by "wid1_107": place labels, offsets in
		// hours, day, month, year, hour and minute. The coordinate rows use the same eight-column
		// layout as in loadLocation.
		String[] wid1tr5 = { "Росарио, Аргентина", "Лондон, Великобритания",
				"Луисвилл, США", "Сагино, США", "Сиэтл, США",
				"Лос-Анджелес, США", "Такцер, Тибет" };
		float[] wid1tr6 = { -4f, 1f, -6f, -4f, -8f, -8f, 7.0f };
		int[] wid1tr2 = { 14, 21, 17, 26, 28, 1, 6 };
		int[] wid1tr3 = { 6, 4, 1, 9, 10, 6, 7 };
		int[] wid1tr1 = { 1928, 1926, 1942, 1981, 1955, 1926, 1935 };
		int[] wid1tr4 = { 4, 2, 18, 20, 21, 9, 4 };
		int[] wid1tr0 = { 5, 40, 35, 28, 15, 30, 50 };
		int[][] wid1tr7 = { { 32, 57, 0, 1, 60, 40, 0, 1 },
				{ 51, 30, 0, 0, 0, 10, 0, 1 }, { 38, 15, 0, 0, 85, 34, 0, 1 },
				{ 43, 25, 0, 0, 83, 57, 0, 1 }, { 47, 36, 0, 0, 122, 20, 0, 1 },
				{ 34, 3, 0, 0, 118, 14, 0, 1 }, { 36, 32, 0, 0, 101, 12, 0, 0 } };
		if (traceEnabled)
			log("^ NowHere2");
		String[] wid1tr = _context.getResources().getStringArray(
				R.array.wid1tr7);
		int wid1_107 = _settings.getInt("wid1_107", 0);
		// 0 uses a built-in chart and 1 uses a stored one. Any other value leaves the Draw2D
		// fields as they were.
		int natN = _settings.getInt("natN" + wid1_107, 0);
		if (natN == 0) {
			_draw.timeZoneOffset = wid1tr6[wid1_107];
			_draw.dignityIndex = 0;
			_draw.birthYear2 = wid1tr1[wid1_107];
			_draw.birthMonth2 = wid1tr3[wid1_107];
			_draw.birthDay2 = wid1tr2[wid1_107];
			_draw.birthHour2 = wid1tr4[wid1_107];
			_draw.ascDayIndex = wid1tr0[wid1_107];
			_draw.birthSecond2 = 0;
			_draw.dayOffset = wid1tr7[wid1_107][0];
			_draw.monthOffset = wid1tr7[wid1_107][1];
			_draw.pageDpi = wid1tr7[wid1_107][2];
			_draw.isPrinting = wid1tr7[wid1_107][3] == 0 ? true : false;
			_draw.copyCount = wid1tr7[wid1_107][4];
			_draw.colorDepth = wid1tr7[wid1_107][5];
			_draw.prevLonSec = wid1tr7[wid1_107][6];
			_draw.isGrayscale = wid1tr7[wid1_107][7] == 0 ? true : false;
			_draw.chartNote = wid1tr[wid1_107];
			_draw.dateText = wid1tr5[wid1_107];
		} else if (natN == 1) {
			_draw.timeZoneOffset = _settings.getFloat("tzgmtNat" + wid1_107, 0);
			_draw.dignityIndex = 0;
			_draw.birthYear2 = _settings.getInt("natGod" + wid1_107, 1990);
			_draw.birthMonth2 = _settings.getInt("natMes" + wid1_107, 1);
			_draw.birthDay2 = _settings.getInt("natDen" + wid1_107, 1);
			_draw.birthHour2 = _settings.getInt("natChas" + wid1_107, 0);
			_draw.ascDayIndex = _settings.getInt("natMin" + wid1_107, 0);
			_draw.birthSecond2 = _settings.getInt("natSec" + wid1_107, 0);
			_draw.dayOffset = _settings.getInt("cc4Nat_" + wid1_107, 0);
			_draw.monthOffset = _settings.getInt("cc5Nat_" + wid1_107, 0);
			_draw.pageDpi = _settings.getInt("cc6Nat_" + wid1_107, 0);
			_draw.isPrinting = _settings.getInt("cc7Nat_" + wid1_107, 0) == 0 ? true : false;
			_draw.copyCount = _settings.getInt("cc0Nat_" + wid1_107, 0);
			_draw.colorDepth = _settings.getInt("cc1Nat_" + wid1_107, 0);
			_draw.prevLonSec = _settings.getInt("cc2Nat_" + wid1_107, 0);
			_draw.isGrayscale = _settings.getInt("cc3Nat_" + wid1_107, 0) == 0 ? true : false;
			_draw.chartNote = _settings.getString("natGorodS" + wid1_107, "Без названия");
			_draw.dateText = _settings.getString("natS" + wid1_107, "Без имени");
		}
		// The complement of the test in loadLocation, so elapsedText takes the birth place's
		// chartNote.
		if (_settings.getInt("wid1_101", 0) != 0)
			_draw.elapsedText = _draw.chartNote;
		if (traceEnabled)
			log("_ NowHere2");
	}

	/**
	 * Get widget size from settings.
	 * 
	 * @param _context
	 *            Application context.
	 * @return Widget size in pixels.
	 */
	private int getWidgetSize(Context _context) {
		if (traceEnabled)
			log("^ getW");
		int nsz = 0;
		SharedPreferences d = _context.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
		// 0 means automatic: the size written by onAppWidgetOptionsChanged is used, defaulting to
		// 750. Other values are fixed; for example, 2 gives 500.
		int sz0 = d.getInt("wid1_1", 0);
		if (sz0 == 0) {
			sz0 = d.getInt("wid1_sz2", widgetSizes[3]);
			nsz = sz0;
		} else
			nsz = widgetSizes[sz0];
		if (traceEnabled)
			log("_ getW");
		return nsz;
	}

	/**
	 * Stop alarm for next widget update.
	 * 
	 * @param _context
	 *            Application context.
	 */
	private void stopAlarm(Context _context) {
		log("^ stopAlarm");
		// The alarm is cancelled only once no instance remains. The intent is built like the one
		// in restartAlarm (request code 0, this class, action "UPD0") so the cancel matches it.
		if (AppWidgetManager
				.getInstance(_context.getApplicationContext())
				.getAppWidgetIds(
						new ComponentName(_context.getApplicationContext(), WidgetCode.class)).length <= 0) {
			Intent intent = new Intent(_context, WidgetCode.class);
			intent.setAction("UPD0");
			PendingIntent sender = PendingIntent.getBroadcast(_context, 0,
					intent, 0);
			AlarmManager am;
			am = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
			try {
				am.cancel(sender);
			} catch (Exception es) {
				log("# stopAlarm ERROR");
			}
		}
		log("_ stopAlarm");
	}

	/**
	 * Restart alarm with new value.
	 * 
	 * @param _context
	 *            Application context.
	 * @param _delay
	 *            Timer interval (milliseconds).
	 */
	private void restartAlarm(Context _context, int _delay) {
		log("^ restartAlarm " + _delay);
		// The previous alarm is cancelled, then a single RTC alarm is set. It fires "UPD0",
		// onReceive then calls showWidget, and showWidget calls this method again, which keeps the
		// refresh loop going.
		Intent intent = new Intent(_context, WidgetCode.class);
		intent.setAction("UPD0");
		PendingIntent sender = PendingIntent.getBroadcast(_context, 0, intent,
				0);
		AlarmManager am;
		am = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		try {
			am.cancel(sender);
		} catch (Exception es) {
			log("# restartAlarm ERROR");
		}
		am.set(AlarmManager.RTC,
				System.currentTimeMillis() + _delay, sender);
		log("_ restartAlarm " + _delay);
	}

	/**
	 * Stores 1.5 times the larger minimum dimension as "wid1_sz2" and redraws. For example, 250 by
	 * 180 stores 375. The value is used only while "wid1_1" is 0.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		log("^ onAppWidgetOptionsChanged");
		int minWidth = newOptions
				.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int minHeight = newOptions
				.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		int dd = Math.max(minWidth, minHeight);
		SharedPreferences.Editor d = context.getSharedPreferences("astroWid2", Context.MODE_PRIVATE).edit();
		d.putInt("wid1_sz2", (int) (dd * 1.5));
		d.apply();
		showWidget(context, 0);
		log("_ onAppWidgetOptionsChanged");
	}

	/**
	 * After a removal, stopAlarm cancels refreshing only if no instances are left.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		log("^ onDeleted");
		super.onDeleted(context, appWidgetIds);
		stopAlarm(context);
		log("_ onDeleted");
	}

	/**
	 * Runs when the last instance is gone, so stopAlarm's check always passes here.
	 */
	@Override
	public void onDisabled(Context context) {
		log("^ onDisabled");
		super.onDisabled(context);
		stopAlarm(context);
		log("_ onDisabled");
	}

	/**
	 * The first instance starts drawing and the alarm loop.
	 */
	@Override
	public void onEnabled(Context context) {
		log("^ onEnabled");
		super.onEnabled(context);
		showWidget(context, 0);
		log("_ onEnabled");
	}

	/**
	 * super dispatches the standard widget actions to the callbacks above. Any action containing
	 * "UPD0", which is the alarm broadcast, also redraws.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		log("^ onReceive " + intent.getAction());
		super.onReceive(context, intent);
		if (!(intent.getAction().indexOf("UPD0") == -1))
			showWidget(context, 0);
		log("_ onReceive " + intent.getAction());
	}

	/**
	 * Every instance is redrawn together, whatever IDs are passed in.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		log("^ onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		showWidget(context, 0);
		log("_ onUpdate");
	}
}
