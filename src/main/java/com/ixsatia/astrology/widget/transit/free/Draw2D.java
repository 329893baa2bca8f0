/*
 * Computes and draws an astrological wheel that holds a primary chart and an alternate one, as a
 * Button that paints into its canvas. The constructor fills the label and setting tables, reads
 * the saved orbs and the yearly resource ids, and derives the active points. computeChart then
 * runs the pipeline: prepareData fixes the point set and the UT moment, and computeSiderealTime
 * and computePlanets read positions from 30-year ephemeris assets cached in aspectList and from
 * per-day records cached in dayCache. getHouses then finds the Ascendant and MC, one house routine
 * fills houseCusps2, and signs, houses and spread glyph positions are derived last. saveState
 * exchanges the primary field set with the alternate one, so computing, swapping and computing
 * again fills both sets for onDraw. The loaders report failure only through the shared loadError
 * flag, which computePlanets turns into hasError for the drawing.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The lint suppressions cover API-level checks and the objects allocated inside onDraw, such as
 * dash effects, rectangles and arrays.
 */
@SuppressLint({ "NewApi", "DrawAllocation" })
public class Draw2D extends Button {
	// Days per month in a common year; dayOfYear reads entry month - 1 for every month except
	// February, which it sizes from daysInYear.
	static int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	public static double			 defaultScale			 = 0.5;
	public static int				 dataVersion			 = 588829;
	static double[] deltaTCoefficients = new double[] {
			 -13.12045233711,  -0.00113821591258, -9.646018347184e-06,
			  31.46734198839,   0.0476835758578,  -0.0003421689790404,
			  -6.84707090541,  -0.005834100476561, -0.0002905334122698,
			  -5.663161722088,  0.005722859298199, -8.466472828815e-05,
			 -84.29817796435, -207.2552484689,     7.876842214863,
			   1.836463749022,  -15.57471855361,  -20.06969124724,
			  21.52670284757,    -6.179946916139,  -0.9070028191196,
			 -12.70848233038,   -2.145589319058,  13.81936399935,
			  -1.999840061168
	};
	// One bitmap per entry of bitmapResIds, decoded and scaled by getDomaBitmaps to a tenth of
	// bitmapSize on each side.
	Bitmap[] domaBitmaps;
	String[]		 monthNames;
	String[]		 weekdayNames;
	float			 ringRadius1;
	float			 ringRadius2;
	// Shift of the wheel centre from the canvas centre, set by onDraw and added by xAt and yAt.
	float			 offsetX;
	float			 offsetY;
	// Holds the UT minute; computeLocalTime writes it, and getHouses, getJD, computeSiderealTime
	// and computeChart read it as minutes.
	int dayOfMonth;
	// Holds the UT second, written by computeLocalTime next to dayOfMonth.
	int hour2;
	// Zodiac background of the wheel; loadBackground fills it and onDraw draws it turned with the
	// signs.
	Bitmap background;
	Bitmap fullBackground;
	double			 longitude;
	double			 latitude;
	// Side in pixels from which the bitmap sizes derive; loadBackground and loadFullBackground do
	// nothing while it is 0 or less.
	double bitmapSize;
	// Obliquity of the ecliptic in degrees; getHouses leaves it at 23.4458 and getJD at 23.4392,
	// and the house routines read whichever ran last.
	double obliquity;
	// Julian date written by computeJulianDate: computeSiderealTime leaves the value for 0h UT of
	// the date, and computeChart then replaces it with the value for the full UT moment.
	double julianDate;
	// Sidereal time in hours inside getJD, first from its own series and then replaced by
	// bodyPositions[2] / 15.
	double midheaven;
	double			 startLongitude;
	double			 endLongitude;
	int monthIndex;
	int utMinute;
	// Ascendant longitude in degrees, brought into [0, 360) by getHouses.
	double ascendant;
	// Midheaven longitude in degrees; the house routines put cusp 10 here.
	double midheaven2;
	double chironLongitude;
	// Sidereal time in degrees, used by every house routine as the right ascension of the MC.
	double ramc;
	// UT hours of the computed moment, the clock hours minus timeZoneOffset, so 01:30 at zone +3
	// gives -1.5.
	double			 localOffset;
	// Signed geographic latitude in degrees, north positive, which computeChart builds from the
	// degree, minute and second fields.
	double latitude2;
	// Signed geographic longitude in degrees, east positive, which is added to the sidereal time.
	double longitude2;
	double siderealTime; // Звездное время
	// 1 dashes every aspect line, 2 dashes only the lines between the two charts, and any other
	// value draws them solid.
	int				 dashStyle			= 2;
	int font_size = 0;
	// Adds the alternate chart's date, time and zone under elapsedText on the right of onDraw's
	// text band.
	boolean			 showAltTime		= false;
	// When false, onDraw draws no aspect lines at all.
	boolean			 showAspects		= true;
	int chartMode = 0;
	int viewMode = 0;
	boolean compactLayout = false;
	// Alpha 0 makes the default background fully transparent, whatever the RGB parts are.
	// Fully transparent.
	int backgroundColor = Color.argb(0, 0, 0, 0);
	boolean showPlanets = true;
	boolean showAspects2 = false;
	boolean calcPending = false;
	// Mirrors the wheel so that longitudes run clockwise, and makes loadBackground mirror the
	// background through flipBitmap.
	boolean flipWest = false;
	// Chart types 1 and 3 allow all 15 points in any year. Types 0 and 2 keep points 7 to 14 only
	// when the dates lie in 1990 or later, in step with the shorter day records read for earlier
	// years.
	int chartType = 0;
	// Font scales chosen by fontScaleIndex; they size the glyphs and texts in onDraw and the
	// minimum glyph spacing in computeChart.
	double[] fontScales = new double[]{0.7, 0.85, 1.0, 1.15, 1.3};
	int fontScaleIndex = 2;
	boolean			 fadedAspects		= false;
	boolean debugMode = false;
	boolean			 isLoaded			= false;
	boolean			 isDirty			= false;
	boolean			 isEnabled			= true;
	boolean			 isVisible			= true;
	boolean isPressed = false;
	String[]		 colorKeys;
	int currentYear;
	int currentMonth;
	int currentDay;
	int currentHour;
	int currentMinute;
	int currentSecond;
	int localYear2;
	int localMonth2;
	int day;
	int hour;
	// Year lengths in days; index 0 keeps the fractional part and index 1 counts whole days only,
	// so yearIndex must stay 0 or 1.
	// Index 0 is the tropical year in days and index 1 a 365-day year. yearIndex picks between
	// them.
	// yearIndex picks the year length in days used for every derived period in calculateChart.
	double[] yearLengths = {365.2421897, 365.0};
	int yearIndex = 0;
	// Month lengths in days; computeChart copies the entry at moonIndex into siderealMonth before
	// it derives the periods.
	double[] moonPeriods = new double[] { 27.3215817, 27.321661, 29.5305882, 27.554551, 27.2122204 };
	int moonIndex = 0;
	// Row used in timeTable and in the per-language label tables; rows 0, 1 and 2 are defined.
	int languageId = 0;
	// Shift in degrees that computeChart adds to every cusp and point longitude when applyOffset
	// is set. updateTransitTime sets it to the number of years in the offset, so each year moves
	// the chart by 1°.
	double houseOffset = 0.0;
	// dayCache grows to 51 records; after that the oldest one is dropped for each new day read.
	int cacheLimit = 50;
	// Gains one "*" for each attempt loadYearBlock makes to open a block file.
	String cacheKey = "";
	String			 subtitleText		= "";
	String			 footerText			= "";
	String			 customTitle 		= "";
	String[]		 monthNamesRu		= new String[] {"января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря"};
	// Same figure as moonPeriods[0] rounded to five decimals. The derived entries in frequencies
	// and periods match this rounded value, not the array entry.
	// Sidereal month in days, used by calcMode 1.
	double siderealMonth = 27.32158;
	// Rates recomputed by computeChart: entry 1 is one over siderealMonth and entry 2 is twelve
	// over the year length, so 365.2421897 days gives 0.03285.
	double[] frequencies = { 1.0, 0.0366011043285198, 0.03285488408386209, 12.0 };
	// Multipliers recomputed by computeChart, one per calcMode of updateTransitTime: the year
	// length, the year in sidereal months, 12, and twelve year lengths. With 365.2421897 days
	// these are 365.24, 13.368, 12 and 4382.91.
	double[] periods = { 365.24249999999995, 13.368278847709394, 12.0, 4382.91 };
	boolean			 isNorthern			= true;
	boolean			 dashedLines		= true;
	boolean			 drawHalo			= false;
	boolean			 drawAltHalo		= false;
	boolean			 drawTextOutline	= false;
	String			 cityName			= "";
	String			 countryName		= "";
	String			 timezoneName		= "";
	// Picks the time multiplier of advanceMode in updateTransitTime; values outside 0 to 3 leave
	// the shift at 0.
	int calcMode = 0;
	// Third mode of updateTransitTime, used only when neither applyOffset nor hasLocalOffset is
	// set; it fills elapsedText alone.
	boolean advanceMode = false;
	boolean			 hasBothTimes		= false;
	// First mode of updateTransitTime: the offsets are folded into houseOffset, and the chart is
	// drawn for the birth moment turned by that many degrees.
	boolean applyOffset = false;
	// When 1, restoreState keeps the points flagged in enabledPlanets active while computeChart
	// leaves them out of spreading and sorting. Any other value hides them in restoreState and
	// lets computeChart take every active point.
	int ephemerisYear = 0;
	boolean			 hideAspects		= false;
	boolean			 isHighlighted		= false;
	boolean			 isCentered			= false;
	boolean			 isRotated			= false;
	int				 aspectDisplayMode	= 2;
	boolean			 isShadow			= false;
	boolean			 halfOrbs			= false;
	boolean			 exactOrbs			= false;
	boolean			 highlightExact		= false;
	long			 lastUpdateMillis	= 0L;
	boolean			 hasError			= false;
	boolean loadError = false;
	boolean			 isAntialias		= true;
	boolean			 halfOrbSecondary	= false;
	boolean			 exactOnly			= false;
	// Shows the axes, and labels the house cusps from angleHouseLabels instead of the Roman
	// numerals.
	boolean			 showAxes			= true;
	// Draws the element, modality and hemisphere counts in the bottom-left corner.
	boolean			 showCounts			= true;
	// Draws a degree label next to each point glyph.
	boolean			 showAltDegrees		= true;
	// Draws each cusp's degree, plus minutes when isVisible is set, beside its house label.
	boolean			 showHouseText		= true;
	boolean			 showNames			= true;
	boolean			 showDates			= true;
	int				 houseSystem2		= 0;
	String[]		 tabKeys			= {"t1", "t2", "t3", "t4", "t5", "t6", "t7"};
	/**
	 * Таблица переводов: индекс языка → массив строк
	 */
	String[][] timeTable			= {
											{       // en [0]
													"No houses",               // [0]
													"Not specified",               // [1]
													"Orbs",               // [2]
													"There are no ephemerides for this date.",           // [3]
													"Use Pro version.",              // [4]
													"h.",                         // [5]
													"d.",                        // [6]
													"m.",                        // [7]
													"y.",                        // [8]
													"Tap here for download.",  // [9]
													"Free version contains",  // [10]
													"ephemerides for 1900-2020's",  // [11]
													"",  // [12]
													"", // [13]
													"There are no ephemerides for this date.", // [14]
													"Make a request for expanding", // [15]
													"to support@app.example", // [16]
													"Current Pro-version includes", // [17]
													"ephemerides for 1870-2050's", // [18]
													"1 day / 1 year", // [19]
													"1 moon month / 1 year", // [20]
													"1/12 year / 1 year", // [21]
													"Text label", // [22]
													"+0.00 h.", // [23]
											},
											{       // ru [1]
													"Космограмма",        // [0]
													"Место не определено",    // [1]
													"Орбисы",             // [2]
													"На выбранную дату нет эфемерид.",    // [3]
													"Используйте версию Про.",    // [4]
													"ч.",            // [5]
													"дн.",           // [6]
													"мес.",          // [7]
													"г.",           // [8]
													"Кликните здесь, чтобы скачать.",       // [9]
													"В бесплатную версию включены",       // [10]
													"эфемериды на 1900-2020 гг.",    // [11]
													"",              // [12]
													"",
													"На выбранную дату нет эфемерид.",    // [14]
													"Отправьте запрос на расширение базы", // [15]
													"на адрес support@app.example",       // [16]
													"В текущую Pro-версию включены",   // [17]
													"эфемериды на 1870-2050 гг.",  // [18]
													"1 день / 1 год", // [19]
													"1 лун. месяц / 1 год", // [20]
													"1/12 года / 1 год", // [21]
													"Текстовая надпись",// [22]
													"+0.00 ч.", // [23]
											},
											{       // [2]
													"No houses",               // [0]
													"Not specified",               // [1]
													"Orbs",              // [2]
													"There are no ephemerides for this date.",          // [3]
													"Use Pro version.",              // [4]
													"h.",                      // [5]
													"d.",                         // [6]
													"m.",                         // [7]
													"y.",                         // [8]
													"Tap here for download.",  // [9]
													"Free version contains",  // [10]
													"ephemerides for 1900-2020's",  // [11]
													"",  // [12]
													"", // [13]
													"There are no ephemerides for this date.", // [14]
													"Make a request for expanding", // [15]
													"to support@app.example", // [16]
													"Current Pro-version includes", // [17]
													"ephemerides for 1870-2050's", // [18]
													"1 day / 1 year", // [19]
													"1 moon month / 1 year", // [20]
													"1/12 year / 1 year", // [21]
													"Text label", // [22]
													"+0.00 h.", // [23]
											}
									};
	int				 styleIndex			= 0;
	boolean			 isOpen				= false;;
	boolean			 isFirstDraw		= false;
	// Screen angle in degrees of longitude 0, set by onDraw before anything is placed; xAt and yAt
	// add the longitudes to it.
	double								  startAngle		  = 0.0;
	double								  endAngle			  = 0.0;
	// True while computeChart runs; an exception inside it leaves the flag set.
	boolean computing = false;
	// computeChart also maps 4 to getHousesMorena, 5 to getHousesMeridian, 6 to getHousesAlcab and
	// 7 to getHousesHoriz. Any other value leaves houseCusps2 as the previous computation left it.
	int houseSystem = 0; // 0 placidus, 1 - koch, 2 - Equal ASC, 3 - equal MC
	int									 ringCount			 = 3;
	int									 selectedHouse		 = 0;
	int									 gridStep			 = 1;
	// Offset that updateTransitTime applies to the birth moment. Minutes are added as seconds and
	// hours as minutes, and the larger units are added as whole units, each truncated to int, so
	// 1.5 minutes adds 90 s.
	double offsetMinutes = 0;
	double offsetHours = 0.0;
	double offsetDays = 0.0;
	double offsetMonths = 0;
	double offsetYears = 0;
	double[]								sunPosition		   = {0.0, 0.0, 0.0};
	double[]								moonPosition		   = {0.0, 0.0, 0.0};
	double[]								marsPosition		   = {0.0, 0.0, 0.0};
	double[]								tempAngles4	           = {0.0, 0.0, 0.0};
	double[]								mercuryPosition		   = {0.0, 0.0, 0.0};
	// Stored offsets that getTempPlus copies, in this order, into offsetMinutes through
	// offsetYears.
	double neptuneAngle = 0.0;
	double plutoAngle = 0.0;
	double northNodeAngle = 0.0;
	double savedValue9 = 0.0;
	double chironAngle = 0.0;
	boolean							  showInfoBlock		= true;
	boolean							  isLandscape			   = false;
	boolean							  isPortrait = true;
	int[]							frameTimes			= new int[30];
	int						   cuspCount		   	   = 0;
	boolean							  showCusps			   	= true;
	boolean							  showCenter			 	   = true;
	boolean hasLocalOffset = false;
	// The constructor reads this while it is still 0.0, so altLatitude starts at 0.
	double startOffset;
	boolean drawn = false;
	byte[][] aspectTypeGrid;
	byte[][] aspectClassGrid;
	boolean[][] aspectFlagGrid;
	float[][] aspectScoreGrid;
	float[][] aspectOrbGrid;
	String[] angleHouseLabels;
	String[]							aspectNames;
	String[] houseNumerals;
	String[][] elementAbbrevs;
	String[][] directionAbbrevs;
	String[][]							degreeLabels;
	String[][] modalityAbbrevs;
	// Per-point flags whose effect depends on ephemerisYear, as restoreState and computeChart's
	// point filter apply them.
	boolean[] enabledPlanets;
	// Point flags of layout A; restoreState copies them into activePoints unless altLayout is set.
	boolean[] aspectEnabled;
	// Flags of layout A copied into aspectEnabled2; the defaults clear entries 11, 13 and 14.
	boolean[] aspectEnabledA;
	// Point flags of layout B, copied into activePoints when altLayout is set.
	boolean[] planetsShownB;
	boolean[] aspectEnabledB;
	// Working set of points read by computeAspects, computeChart and onDraw; restoreState rebuilds
	// it from the layout flags.
	boolean[] activePoints;
	boolean[] aspectEnabled2;
	// Flags of layout A for the 12 houses; entry i stands for cusp i + 1, and the defaults flag
	// houses 1 and 10.
	boolean[] housesShownA;
	boolean[] housesShownB;
	// Houses whose cusps get an axis in onDraw, copied by restoreState from housesShownA or
	// housesShownB.
	boolean[] aspectVisible;
	// Selects layout B in restoreState.
	boolean altLayout;
	boolean							isMirrored;
	boolean altColors;
	double						rotation;
	double zoom;
	boolean							isTransparent;
	boolean autoScale;
	double						bodySize;
	double scaleX;
	double						lineLength;
	double scaleY;
	double						arcRadius;
	double textScale;
	double						chartRadius;
	double backgroundAlpha;
	double						scaleFactor;
	double foregroundAlpha;
	int[][]								  aspectMatrix;
	int[][] planetDignities;
	int[]								aspectTypes;
	int[] signRulers;
	String[][]								  aspectLabels;
	String[][] dignityLabels;
	char[]							   symbolChars;
	char[] dignityChars;
	int[] bitmapResIds;
	String[][]							  elementNames;
	String[][] houseSystemNames;
	String[][]								houseSystemNamesShort;
	String[][] houseSystemShortNames;
	String[] houseSystemDescriptions;
	int				   defaultWidthCode;
	int modeMask;
	boolean							  legendVisible;
	boolean firstRun;
	boolean inverted; // houses start at 0 degrees in 30 degree steps if true
	boolean							  printMode;
	boolean extended;
	int				   exaltationIndex;
	int selectedMode;
	String[]						detriments;
	String[] modeLabels;
	int				   dignityIndex;
	int						   aspectCount;
	int subModeIndex;
	double[] aspectAngles;
	int[]						 aspectOrbs;
	int[] stepSizesSmall;
	int[]						 aspectColors;
	int[] stepSizesLarge;
	int[]						 aspectStyles;
	int[] houseOrder;
	String[]							houseLabels;
	String[] romanNumerals;
	String[]							cuspLabels;
	String[] planetLabels;
	String[] planetNames;
	String[]							chartTitles;
	String[] pageTitles;
	RectF[]							 signRects;
	RectF[] buttonRects;
	String[]						   glyphCodes;
	String[] planetGlyphs;
	String[][]								houseSymbols;
	String[][] planetAbbrevs;
	String[]						   aspectSymbols;
	String[] signGlyphs;
	String[][]							elementSymbols;
	String[][] signAbbrevs;
	double[] eclipticLongitudes;
	double[]							eclipticLatitudes;
	double[] planetWeights;
	String[] aspectNames2;
	String[]							aspectSymbols2;
	String[] aspectGlyphs;
	String[][] aspectAbbrevs;
	int[]								aspectColorIndex;
	int[] aspectWeights;
	boolean							  isRetrograde;
	boolean aspectsHighlighted;
	int[]								aspectColors2;
	int[] aspectFillColors;
	double[]							aspectAngleDeg;
	double[] aspectOrbFactors;
	double								ascLongitude;
	// Ring radii are relative to radiusFactorOuter: ring() returns radius times factor over
	// radiusFactorOuter, so 1.8 over 4.06 puts the planet ring at 0.443 of the wheel radius.
	double radiusFactorPlanets;
	// Radius factor of the background bitmap. loadBackground scales it to 2 × bitmapSize /
	// descLongitude pixels, so 420 and 2.1 give 400 px, and onDraw draws it radius × 2 /
	// descLongitude from the centre each way.
	double descLongitude;
	double								mcLongitude;
	double radiusFactorHouses;
	double								icLongitude;
	double radiusFactorCusps;
	double								ringRatio5;
	double radiusFactorSigns;
	double								eastPointLongitude;
	double radiusFactorDegrees;
	double								lunarNodeLongitude;
	double radiusFactorOuter;
	double[]						  cuspLongitudes;
	// Entry 2 holds the local sidereal time in degrees from computeSiderealTime, which getHouses
	// and getJD compare with their own values; getJD also reads entries 0 and 1.
	double[] bodyPositions;
	double[]							   ascMcValues;
	double[] cuspScores;
	// True longitudes of the primary chart, one slot per point index 0 to 14; onDraw places the
	// ticks and aspects by them.
	double[] planetLongitudes;
	// Longitudes of the alternate chart, exchanged with planetLongitudes by saveState.
	double[] altPlanetDegrees;
	// Zone offset in hours of the alternate chart, exchanged with timeZoneOffset by saveState.
	double houseScale;
	int				   houseRingIndex;
	int latMin;
	int latSec;
	boolean animating;
	int					ascIndex;
	int					dragStartY;
	int			dateIndex;
	boolean							clickable;
	double dateFraction;
	int lat2Deg;
	int lat2Min;
	int lat2Sec;
	boolean isValidDate;
	int lon2Deg;
	int lon2Min;
	int lon2Sec;
	boolean lon2East;
	// Sign number 1 to 12 of each cusp 1 to 12; colorIndexB, cuspMinutes and cuspSeconds hold the
	// degree, minute and second within that sign.
	int[] houseStarts;
	int									houseEnds[];
	int[] houseCuspDegrees;
	// For each sign 1 to 12, the house whose span holds the sign's 0°.
	int[] cuspHouse;
	int									houseSignIndex2[];
	int[] houseCuspSeconds;
	// Copies of the longitudes pushed apart so that glyphs do not overlap; onDraw places glyphs
	// and labels here, while the ticks stay at the true longitudes.
	double[] adjustedLongitudes;
	double[] latitudeTable;
	double[] altNodeDegrees;
	// Daily motion in degrees of each point, copied from aspectSpeeds.
	double[] houseCusps;
	double[]							declinationTable;
	double[] planetDeclinations;
	// Daily motion as a percentage of the mean motion in aspectAngles, copied from orbisPercents.
	double[] degreeMinutes;
	double[] houseTable;
	double[] altDegreeMinutes;
	double[] lilithTable;
	double[] chironTable;
	// Sign number 1 to 12 of each point.
	int[] planetSigns;
	int[]								planetHouses;
	int[] natalDegrees;
	// House number 1 to 12 of each point, which onDraw's counts read.
	int[] planetHouses2;
	int[]								planetMinutes;
	int[] natalSeconds;
	// Degree within the sign of each point; aspectAngleDeg2 and aspectMinutes hold the minutes and
	// seconds.
	int[] houseDegrees;
	int[] altHouseDegrees;
	int[] altHouseMinutes;
	// aspectIndexB, aspectType, elementIndexA and elementIndexB, with eventTimes, latitudeTable,
	// planetDistancesAu, lilithTable and chironTable, are scratch space for saveState and hold the
	// former primary values after it.
	int[] aspectIndexB;
	int[] aspectType;
	int[] aspectAngleDeg2;
	int[] aspectMinutes;
	int[] colorIndexB;
	// Alternate-chart counterparts of colorIndexB and cuspMinutes, exchanged by saveState.
	int[] backupSignDegrees;
	int[] backupSignMinutes;
	int[] elementIndexA;
	int[] elementIndexB;
	int[] cuspMinutes;
	int[] cuspSeconds;
	// Texts of the current chart; saveState exchanges dateText, timeText and chartNote with
	// noteText, commentText and altSeparator.
	String dateText;
	String timeText;
	String chartNote;
	String placeText;
	String nameText;
	String dateLabel;
	String noteText;
	String commentText;
	String altSeparator;
	// Source set for getTempData: latitude in degrees, minutes and seconds with a north flag, then
	// longitude the same way with an east flag.
	int chart1LatDeg;
	int chart1LatMin;
	int chart1LatSec;
	boolean chart1LatNorth;
	int chart1LonDeg;
	int chart1LonMin;
	int chart1LonSec;
	boolean chart1LonEast;
	String savedName;
	String savedPlace;
	String savedZone;
	// Source set for getTempDataB and getTempDateTimeB, in the same order: latitude degrees,
	// minutes, seconds and north flag, then longitude.
	int dateG;
	int dateH;
	int dateI;
	boolean dateFlagC;
	int dateJ;
	int dateK;
	int dateL;
	boolean dateFlagD;
	String cityName2;
	String dateStrE;
	String aspectText;
	int									 fontSize;
	// Clock date and time of the chart being computed, in the zone of timeZoneOffset; the minute
	// lives in ascDayIndex, between the hour and the second.
	int birthYear2;
	int birthMonth2;
	int birthDay2;
	int birthHour2;
	int ascDayIndex;
	int birthSecond2;
	// Scratch for saveState, holding the former current date and time after the swap.
	int endYear;
	int endMonth;
	int endDay;
	int endHour;
	int endMinute;
	int endSecond;
	// Date and time of the alternate chart, exchanged by saveState with birthYear2 and its
	// neighbours.
	int altYear;
	int altMonth;
	int altDay;
	int altHour;
	int altMinute;
	int altSecond;
	// Source date for getTempData; labelOffset holds its hour and longitudeValue its zone.
	int localYear;
	int localMonth;
	int localDay;
	int labelOffset;
	int localMinute;
	int localSecond;
	// Zone offset in hours of the current chart, subtracted from the clock time to get UT.
	double timeZoneOffset;
	double longitudeValue;
	// Source date for getTempDataB, with birthZone as its zone.
	int birthYear;
	int birthMonth;
	int birthDay;
	int birthHour;
	int birthMinute;
	int birthSecond;
	double birthZone;
	// Current chart's latitude in degrees, minutes and seconds with the north flag isPrinting,
	// followed by its longitude in copyCount, colorDepth and prevLonSec with the east flag
	// isGrayscale.
	int dayOffset;
	int monthOffset;
	int pageDpi;
	boolean isPrinting;
	int copyCount;
	int colorDepth;
	int prevLonSec;
	boolean isGrayscale;
	double								glyphSize;
	double dayHours;
	double								gammaValue;
	double halfDayHours;
	double								contrastValue;
	double shadeAlpha;
	String authorName;
	String prevSubtitle;
	String copyrightText;
	String headerText;
	String captionText;
	boolean									isTrial;
	boolean showInfo;
	boolean									isPro;
	boolean showLegend;
	String								fpsText;
	String statusText1;
	String								rightLabel;
	String statusText2;
	String formattedPosition;
	String								bannerText;
	String statusText4;
	boolean backgroundLoaded;
	boolean fullBackgroundLoaded;
	int									 ratingCount;
	int statusIndex;
	boolean									bitmapsReady;
	boolean listsLoaded;
	// long ephemeris data
	ArrayList aspectList;
	// daily ephemeris cache
	ArrayList dayCache;
	int backgroundIndex;
	int				   noteCount;
	int pointCount;
	int[]								  eventDays;
	int[] palette;
	int				   eventIndex;
	int paletteIndex;
	double[] eventTimes;
	double								eventScale;
	double glyphScale;
	boolean									isDark;
	boolean touchActive;
	boolean									isInverted2;
	boolean touchMoved;
	double								noteScale;
	double touchX;
	double								noteOffset;
	double touchY;
	String elapsedText;
	String								eventText;
	String transitDateText;
	String dateString;
	long								frameDeltaMs;
	long startTime;
	long	endMillis;
	long endTime;
	// Cusp longitudes 1 to 12 of the primary chart, exchanged with aspectAngles2 by saveState; the
	// house routines do not write slot 0.
	double[] houseCusps2;
	double[] aspectAngles2;
	double[] planetDistancesAu;
	double degToRad;
	double radToDeg;
	double altLatitude;
	int ascendantShift;
	// Year range of the yearly array resources: loadResourceIds checks "y1900" to "y2019", one
	// slot for each in resFound and resIds.
	int firstResIndex;
	int lastResIndex;
	boolean[] resFound;
	// resources
	int[] resIds;
	// Interpolated longitude of each point at the requested hour, written by interpolateDegree,
	// and by computeAspects for point 11.
	double[] aspectAngles3;
	double[] aspectStrengths;
	// Daily motion of each point as a percentage of its mean motion.
	double[] orbisPercents;
	// Daily motion of each point in degrees.
	double[] aspectSpeeds;
	double[] orbisSpans;
	// Running mean of point 13's sample step over every interpolation since construction.
	double averageAspectStep;
	double nutationLongitude;
	double aspectStepCount;
	String[]							transitLabels;
	String[] languageTexts;
	String								statusText;
	String languageName;
	int									progressStep;
	int languageIndex;
	int									lastIndex;
	int screenWidth;
	int									  drawOrder;
	int screenHeight;
	int									  hitIndex;
	// Canvas centre set by onDraw; offsetX and offsetY shift the wheel away from it.
	int centerX;
	int									  hoverState;
	int centerY;
	double										  hoverValue;
	// Wheel radius in pixels, set by onDraw.
	double radius;
	String[][]							tablePages;
	String[][] languageTables;
	int									 pageCount;
	int tableIndex;
	int									 hourOffset;
	int j2000Day;
	double longitudeDegrees;
	double arcsecToRad;
	double latitudeDegrees;
	double twoPi;
	Context mContext;
	Context context;
	Paint mPaint;
	// The single Paint reused for all drawing; each helper sets the style, colour and size it
	// needs before drawing.
	Paint paint;
	Typeface mTypeface;
	// Font read from the assets, with which onDraw draws planetGlyphs and signGlyphs.
	Typeface astroTypeface;

    // Builds every table, then calls loadSettings, initDefaults and recalculate in that order and
    // loads the glyph font; the AttributeSet is not passed on to Button.
    public Draw2D(Context context, AttributeSet set) {
        super(context);
        // 15 × 15 grids, one cell for each pair of the 15 points.
        aspectTypeGrid = new byte[15][15];
        aspectClassGrid = new byte[15][15];
        aspectFlagGrid = new boolean[15][15];
        aspectScoreGrid = new float[15][15];
        aspectOrbGrid = new float[15][15];
        // Index 0 is an empty placeholder, so house numbers index these tables directly from 1 to
        // 12. cuspLongitudes and the house cusp tables have 13 slots for the same reason.
        angleHouseLabels = new String[]{"", "Asc", "II", "III", "IC", "V", "VI", "Dsc", "VIII", "IX", "MC", "XI", "XII"};
        houseNumerals = new String[]{"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};
        // The abbreviation tables have one row per languageId, in the order of timeTable's rows.
        elementAbbrevs = new String[][]{{"Fr", "Er", "Ai", "Wt"}, {"\u041e\u0433", "\u0417\u0435", "\u0412\u0437", "\u0412\u0434"},
                {"Fr", "Er", "Ai", "Wt"}};
        directionAbbrevs = new String[][]{{"Up", "Dn", "Ea", "We"}, {"\u0412\u0445", "\u041d\u0436", "\u0412\u0441", "\u0417\u043f"},
                {"Up", "Dn", "Ea", "We"}};
        modalityAbbrevs = new String[][]{{"C", "F", "M"}, {"\u041a", "\u0424", "\u041c"}, {"C", "F", "M"}};
        enabledPlanets = new boolean[15];
        aspectEnabled = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        aspectEnabledA = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, false, true, false, false};
        planetsShownB = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        aspectEnabledB = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, false, true, false, false};
        activePoints = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        aspectEnabled2 = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, false, true, false, false};
        housesShownA = new boolean[]{true, false, false, false, false, false, false, false, false, true, false, false};
        housesShownB = new boolean[]{true, false, false, false, false, false, false, false, false, true, false, false};
        aspectVisible = new boolean[]{true, false, false, false, false, false, false, false, false, true, false, false};
        altLayout = false;
        altColors = false;
        zoom = 1.0;
        autoScale = true;
        scaleX = 1.0;
        scaleY = 1.0;
        textScale = 1.0;
        backgroundAlpha = 158.0;
        foregroundAlpha = 255.0;
        planetDignities = new int[][]{{5, 5, 1, 11, 11, 7}, {4, 4, 2, 10, 10, 8}, {3, 6, 6, 9, 12, 12}, {2, 7, 12, 8, 1, 6},
                {1, 8, 10, 7, 2, 4}, {9, 9, 4, 3, 3, 10}, {10, 11, 7, 4, 5, 1}, {11, 11, 8, 5, 5, 2},
                {12, 12, 11, 6, 6, 5}, {8, 8, 5, 2, 2, 11}};
        signRulers = new int[]{5, 4, 3, 2, 1, 3, 4, 10, 6, 7, 8, 9};
        dignityLabels = new String[][]{{"Dm", "E", "Dt", "F"}, {"\u041e", "\u042d", "\u0418", "\u041f"}, {"Dm", "E", "Dt", "F"}};
        dignityChars = new char[]{'P', 'K', 'A', 'E', 'M', 'X'};
        // Eight ids for getDomaBitmaps, which builds dignityChars.length + 2 = 8 bitmaps, so the
        // two array lengths must stay in that relation.
        bitmapResIds = new int[]{R.drawable.dm1, R.drawable.dm2, R.drawable.dm3, R.drawable.dm4,
                R.drawable.dm5, R.drawable.dm6, R.drawable.dm7, R.drawable.dm1a};
        houseSystemNames = new String[][]{{"Placidus", "Koch", "Equal from Asc", "Equal from MC", "Morinus", "Meridian"},
                {"\u041f\u043b\u0430\u0446\u0438\u0434\u0443\u0441", "\u041a\u043e\u0445",
                "\u0420\u0430\u0432\u043d\u043e\u0434\u043e\u043c\u043d\u0430\u044f \u043e\u0442 Asc",
                "\u0420\u0430\u0432\u043d\u043e\u0434\u043e\u043c\u043d\u0430\u044f \u043e\u0442 MC",
                "\u041c\u043e\u0440\u0438\u043d\u0443\u0441",
                "\u041c\u0435\u0440\u0438\u0434\u0438\u0430\u043d\u043d\u0430\u044f"},
                {"Placidus", "Koch", "Equal from Asc", "Equal from MC", "Morinus", "Meridian"}};
        // onDraw shows the entry at houseSystem, from the languageId row, in the bottom-right
        // corner.
        houseSystemShortNames = new String[][]{{"Placidus", "Koch", "Equal Asc", "Equal MC", "Morinus", "Meridian"},
                {"\u041f\u043b\u0430\u0446\u0438\u0434\u0443\u0441", "\u041a\u043e\u0445",
                "\u0420\u0430\u0432\u043d. \u043e\u0442 Asc", "\u0420\u0430\u0432\u043d. \u043e\u0442 MC",
                "\u041c\u043e\u0440\u0438\u043d\u0443\u0441",
                "\u041c\u0435\u0440\u0438\u0434\u0438\u0430\u043d\u043d\u0430\u044f"},
                {"Placidus", "Koch", "Equal Asc", "Equal MC", "Morinus", "Meridian"}};
        houseSystemDescriptions = new String[]{"Placidus", "Koch", "equal", "equal", "Polich/Page (\"topocentric\")", "Porphyry",
                "Krusinski-Pisa-Goelzer", "equal Vehlow", "equal, whole sign", "axial rotation system/ Meridian houses",
                "APC houses", "Alcabitius", "Campanus", "horizon / azimut", "Morinus", "Regiomontanus"};
        modeMask = 1110;
        firstRun = true;
        inverted = false;
        extended = false;
        selectedMode = 0;
        modeLabels = new String[]{"\u041d\u0435\u0442 \u0430\u043a\u0442.", "\u0412\u0440\u0435\u043c.+\u041c",
                "\u0412\u0440\u0435\u043c.+\u0414", "\u041e\u0440\u0431\u0438\u0441\u044b",
                "\u0420\u0430\u0437\u043c\u0435\u0440\u044b", "\u042f\u0440\u043a.\u0437\u043e\u0434.",
                "\u042f\u0440\u043a.\u0444\u043e\u043d"};
        dignityIndex = 0;
        subModeIndex = 0;
        // mean daily motion of each point, in degrees per day
        aspectAngles = new double[]{0.9856299757957458, 13.176440238952637, 1.2172399759292603, 1.0404499769210815,
                0.5662000179290771, 0.13300000131130219, 0.06937000155448914, 0.03359999880194664, 0.021250000223517418,
                0.015890000388026237, 0.059220001101493835, 0.059220001101493835, 0.11140000075101852,
                0.0016090080607682467, 0.017859110608696938};
        stepSizesSmall = new int[]{0, 1, 3, 10};
        stepSizesLarge = new int[]{0, 3, 10, 30};
        houseOrder = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 10, 11, 12};
        romanNumerals = new String[]{"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};
        planetLabels = new String[15];
        planetNames = new String[]{"\u0421\u043e\u043b\u043d\u0446\u0435", "\u041b\u0443\u043d\u0430",
                "\u041c\u0435\u0440\u043a\u0443\u0440\u0438\u0439", "\u0412\u0435\u043d\u0435\u0440\u0430",
                "\u041c\u0430\u0440\u0441", "\u042e\u043f\u0438\u0442\u0435\u0440",
                "\u0421\u0430\u0442\u0443\u0440\u043d", "\u0423\u0440\u0430\u043d",
                "\u041d\u0435\u043f\u0442\u0443\u043d", "\u041f\u043b\u0443\u0442\u043e\u043d",
                "\u0412\u043e\u0441\u0445\u043e\u0434\u044f\u0449\u0438\u0439 \u041b.\u0423.",
                "\u041d\u0438\u0441\u0445\u043e\u0434\u044f\u0449\u0438\u0439 \u041b.\u0423.",
                "\u041b\u0438\u043b\u0438\u0442"};
        pageTitles = new String[]{"\u0422\u0430\u0431\u043b\u0438\u0446\u0430 \u043f\u043b\u0430\u043d\u0435\u0442 \u0438 \u0434\u043e\u043c\u043e\u0432",
                "\u0422\u0430\u0431\u043b\u0438\u0446\u0430 \u0430\u0441\u043f\u0435\u043a\u0442\u043e\u0432",
                "30-\u0433\u0440\u0430\u0434\u0443\u0441\u043d\u0430\u044f \u0448\u043a\u0430\u043b\u0430",
                "\u0414\u0438\u0430\u0433\u0440\u0430\u043c\u043c\u0430 \u0430\u043a\u0442\u0438\u0432\u043d\u043e\u0441\u0442\u0438 \u043f\u043b\u0430\u043d\u0435\u0442",
                "\u0414\u0438\u0430\u0433\u0440\u0430\u043c\u043c\u0430 \u0430\u043a\u0442\u0438\u0432\u043d\u043e\u0441\u0442\u0438 \u0434\u043e\u043c\u043e\u0432",
                "\u0414\u0438\u0430\u0433\u0440\u0430\u043c\u043c\u0430 \u0430\u043a\u0442\u0438\u0432\u043d\u043e\u0441\u0442\u0438 \u0437\u043d\u0430\u043a\u043e\u0432",
                "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u043b\u0430\u0442\u043d\u043e\u0439 \u0432\u0435\u0440\u0441\u0438\u0438"};
        buttonRects = new RectF[20];
        // Characters drawn with astroTypeface for points 0 to 14.
        planetGlyphs = new String[]{"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "a", "b", "c", "d", "e"};
        planetAbbrevs = new String[][]{{"Su", "Mo", "Me", "Ve", "Ma", "Ju", "Sa", "Ur", "Ne", "Pl", "NN", "SN", "Li", "Pr", "Ch"},
                {"\u0421\u043e", "\u041b\u0443", "\u041c\u0435", "\u0412\u0435", "\u041c\u0430", "\u042e\u043f",
                "\u0421\u0430", "\u0423\u0440", "\u041d\u0435", "\u041f\u043b", "\u0412\u0443", "\u041d\u0443",
                "\u041b\u0438", "\u041f\u0440", "\u0425\u0438"},
                {"Su", "Mo", "Me", "Ve", "Ma", "Ju", "Sa", "Ur", "Ne", "Pl", "NN", "SN", "Li", "Pr", "Ch"}};
        // Characters drawn with astroTypeface for the signs; onDraw uses the first 12.
        signGlyphs = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M"};
        signAbbrevs = new String[][]{{"Ar", "Ta", "Ge", "Ca", "Le", "Vi", "Li", "Sc", "Sa", "Cp", "Aq", "Pi"},
                {"\u041e\u0432", "\u0422\u0435", "\u0411\u043b", "\u0420\u0430", "\u041b\u0435", "\u0414\u0435",
                "\u0412\u0435", "\u0421\u043a", "\u0421\u0442", "\u041a\u043e", "\u0412\u043e", "\u0420\u044b"},
                {"Ar", "Ta", "Ge", "Ca", "Le", "Vi", "Li", "Sc", "Sa", "Cp", "Aq", "Pi"}};
        // Orb of each point in degrees. loadPreferences replaces the first planetNames.length of
        // them, 13 entries, and onDraw averages the two points' entries, so 15 and 12 give 13.5°.
        eclipticLongitudes = new double[]{15.0, 12.0, 7.0, 7.0, 7.0, 9.0, 9.0, 5.0, 5.0, 5.0, 3.0, 3.0, 3.0, 3.0, 3.0};
        planetWeights = new double[]{1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0};
        aspectNames2 = new String[]{"\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435",
                "\u0421\u0435\u043a\u0441\u0442\u0438\u043b\u044c",
                "\u041a\u0432\u0430\u0434\u0440\u0430\u0442\u0443\u0440\u0430", "\u0422\u0440\u0438\u043d",
                "\u041e\u043f\u043f\u043e\u0437\u0438\u0446\u0438\u044f"};
        aspectGlyphs = new String[]{"!", "'", "#", "$", "\""};
        aspectAbbrevs = new String[][]{{"Co", "Se", "Sq", "Tr", "Op"},
                {"\u0421\u043e", "\u0421\u0435", "\u041a\u0432", "\u0422\u0440", "\u041e\u043f"},
                {"Co", "Se", "Sq", "Tr", "Op"}};
        aspectWeights = new int[]{46, 16, 15, 16, 15};
        aspectsHighlighted = false;
        // Aspect colours by aspect index, in step with aspectAngleDeg; aspectFillColors holds the
        // same colours at alpha 55 for fadedAspects.
        aspectColors2 = new int[]{Color.argb(255, 0, 255, 255), Color.argb(255, 0, 122, 138), Color.argb(255, 255, 0, 255),
                Color.argb(255, 0, 122, 138), Color.argb(255, 255, 0, 255)};
        aspectFillColors = new int[]{Color.argb(55, 0, 255, 255), Color.argb(55, 0, 122, 138), Color.argb(55, 255, 0, 255),
                Color.argb(55, 0, 122, 138), Color.argb(55, 255, 0, 255)};
        // Aspect angles in degrees, each tested by aspect() against a pair's separation.
        aspectAngleDeg = new double[]{0.0, 60.0, 90.0, 120.0, 180.0};
        // Orb multiplier per aspect, replaced by loadPreferences from the keys "Aspect0" to
        // "Aspect4".
        aspectOrbFactors = new double[]{1.0, 0.8, 0.8, 0.8, 1.0};
        // First values of the radius factors; they are assigned again after the caches are
        // created.
        radiusFactorPlanets = 1.7999999523162842;
        descLongitude = 2.0999999046325684;
        radiusFactorHouses = 2.3299999237060547;
        radiusFactorCusps = 2.0999999046325684;
        radiusFactorSigns = 2.7699999809265137;
        radiusFactorDegrees = 3.25;
        radiusFactorOuter = 4.0;
        cuspLongitudes = new double[13];
        bodyPositions = new double[10];
        cuspScores = new double[6];
        planetLongitudes = new double[15];
        altPlanetDegrees = new double[15];
        houseScale = 0.0;
        houseRingIndex = 0;
        latMin = 0;
        latSec = 0;
        animating = true;
        ascIndex = 0;
        dragStartY = 0;
        dateIndex = 0;
        clickable = true;
        dateFraction = 0.0;
        lat2Deg = 0;
        lat2Min = 0;
        lat2Sec = 0;
        isValidDate = true;
        lon2Deg = 0;
        lon2Min = 0;
        lon2Sec = 0;
        lon2East = true;
        houseStarts = new int[13];
        houseCuspDegrees = new int[13];
        cuspHouse = new int[13];
        houseCuspSeconds = new int[13];
        adjustedLongitudes = new double[15];
        latitudeTable = new double[15];
        altNodeDegrees = new double[15];
        houseCusps = new double[15];
        planetDeclinations = new double[15];
        degreeMinutes = new double[15];
        houseTable = new double[15];
        altDegreeMinutes = new double[15];
        lilithTable = new double[15];
        chironTable = new double[15];
        planetSigns = new int[15];
        natalDegrees = new int[15];
        planetHouses2 = new int[15];
        natalSeconds = new int[15];
        houseDegrees = new int[15];
        altHouseDegrees = new int[15];
        altHouseMinutes = new int[15];
        aspectIndexB = new int[15];
        aspectType = new int[15];
        aspectAngleDeg2 = new int[15];
        aspectMinutes = new int[15];
        colorIndexB = new int[15];
        backupSignDegrees = new int[15];
        backupSignMinutes = new int[15];
        elementIndexA = new int[15];
        elementIndexB = new int[15];
        cuspMinutes = new int[15];
        cuspSeconds = new int[15];
        dateText = "";
        timeText = "";
        chartNote = "-";
        placeText = "";
        nameText = "";
        dateLabel = "-";
        noteText = "";
        commentText = "";
        altSeparator = "-";
        chart1LatDeg = 0;
        chart1LatMin = 0;
        chart1LatSec = 0;
        chart1LatNorth = true;
        chart1LonDeg = 0;
        chart1LonMin = 0;
        chart1LonSec = 0;
        chart1LonEast = true;
        savedName = "";
        savedPlace = "";
        savedZone = "-";
        dateG = 0;
        dateH = 0;
        dateI = 0;
        dateFlagC = true;
        dateJ = 0;
        dateK = 0;
        dateL = 0;
        dateFlagD = true;
        cityName2 = "";
        dateStrE = "";
        aspectText = "-";
        fontSize = 0;
        birthYear2 = 2000;
        birthMonth2 = 1;
        birthDay2 = 1;
        birthHour2 = 0;
        ascDayIndex = 0;
        birthSecond2 = 0;
        endYear = 2000;
        endMonth = 1;
        endDay = 1;
        endHour = 0;
        endMinute = 0;
        endSecond = 0;
        altYear = 2000;
        altMonth = 1;
        altDay = 1;
        altHour = 0;
        altMinute = 0;
        altSecond = 0;
        localYear = 2000;
        localMonth = 1;
        localDay = 1;
        labelOffset = 0;
        localMinute = 0;
        localSecond = 0;
        timeZoneOffset = 0.0;
        longitudeValue = 0.0;
        birthYear = 2000;
        birthMonth = 1;
        birthDay = 1;
        birthHour = 0;
        birthMinute = 0;
        birthSecond = 0;
        birthZone = 0.0;
        dayOffset = 0;
        monthOffset = 0;
        pageDpi = 0;
        isPrinting = true;
        copyCount = 0;
        colorDepth = 0;
        prevLonSec = 0;
        isGrayscale = true;
        dayHours = 24.0;
        halfDayHours = 12.0;
        shadeAlpha = 128.0;
        authorName = "";
        prevSubtitle = "";
        copyrightText = "";
        headerText = "";
        captionText = "";
        showInfo = true;
        showLegend = true;
        statusText1 = "";
        statusText2 = "";
        formattedPosition = "";
        statusText4 = "";
        backgroundLoaded = false;
        fullBackgroundLoaded = false;
        statusIndex = 0;
        listsLoaded = false;
        aspectList = null;
        dayCache = null;
        // Makes loadBackground read back/k/k5.png.
        backgroundIndex = 4;
        pointCount = 15;
        palette = new int[]{Color.argb(255, 255, 255, 255), Color.argb(255, 0, 0, 0), Color.argb(255, 127, 127, 127),
                Color.argb(255, 200, 200, 200), Color.argb(255, 0, 100, 200), Color.argb(255, 100, 200, 255),
                Color.argb(255, 0, 0, 255), Color.argb(255, 222, 222, 255), Color.argb(255, 180, 222, 222),
                Color.argb(255, 200, 100, 0), Color.argb(255, 100, 200, 100), Color.argb(255, 122, 0, 122),
                Color.argb(255, 255, 200, 255), Color.argb(255, 233, 233, 233)};
        paletteIndex = 0;
        eventTimes = new double[15];
        glyphScale = 1.1;
        touchActive = false;
        touchMoved = false;
        touchX = 0.0;
        touchY = 0.0;
        elapsedText = "";
        transitDateText = "";
        dateString = "";
        startTime = 0L;
        endTime = 0L;
        houseCusps2 = new double[15];
        aspectAngles2 = new double[15];
        planetDistancesAu = new double[15];
        // degToRad and radToDeg hold π/180 and 180/π.
        degToRad = 0.017453292519943295;
        radToDeg = 57.29577951308232;
        altLatitude = startOffset;
        ascendantShift = 0;
        // Resource years 1900 to 2019, so resFound and resIds get lastResIndex - firstResIndex =
        // 120 slots.
        firstResIndex = 1900;
        lastResIndex = 2020;
        resFound = new boolean[lastResIndex - firstResIndex];
        resIds = new int[lastResIndex - firstResIndex];
        aspectAngles3 = new double[15];
        aspectStrengths = new double[15];
        orbisPercents = new double[15];
        aspectSpeeds = new double[15];
        // Hours between the stored samples of each point, read by interpolateDegree: 3 for point
        // 1, 6 for point 2, 12 for point 3 and 24 for the rest, matching the record layout
        // computeAspects reads.
        orbisSpans = new double[]{24.0, 3.0, 6.0, 12.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0,
                24.0, 24.0, 24.0};
        averageAspectStep = 0.0;
        nutationLongitude = 0.0;
        aspectStepCount = 0.0;
        languageTexts = new String[3];
        languageName = "";
        languageIndex = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        radius = 0.0;
        languageTables = new String[3][];
        tableIndex = 0;
        j2000Day = 2451545;
        arcsecToRad = 4.84813681109536e-06;
        twoPi = 6.283185307179586;
        this.context = context;
        // Year blocks and day records start empty. loadYearBlock only adds 30-year blocks to
        // aspectList, and dayIndex adds day records to dayCache and trims it to cacheLimit + 1
        // entries.
        aspectList = new ArrayList<>();
        aspectList.clear();
        dayCache = new ArrayList<>();
        dayCache.clear();
        // These assignments replace the earlier ones: the house factor becomes 2.4 and the outer
        // one 4.06, so ring(radiusFactorOuter) is the full radius.
        radiusFactorPlanets = 1.7999999523162842;
        descLongitude = 2.0999999046325684;
        radiusFactorHouses = 2.3999998569488525;
        radiusFactorCusps = 2.0999999046325684;
        radiusFactorSigns = 2.7699999809265137;
        radiusFactorDegrees = 3.25;
        radiusFactorOuter = 4.06;
        paint = new Paint();
        // loadSettings replaces the default orbs and aspect factors before anything reads them,
        // and recalculate then derives activePoints from the flags set above; the font loads last,
        // and onDraw draws glyphs with it.
        loadSettings(context);
        initDefaults();
        recalculate();
        astroTypeface = Typeface.createFromAsset(context.getAssets(), "ast7.ttf");
    }

    // Returns 366 for every year divisible by 4, multiples of 400 included, and 365 otherwise;
    // dayOfYear uses it for whole years and for the length of February.
    public static int daysInYear(final int year) {

        boolean yearLeap = (year % 400 == 0) || (year % 4 == 0);

        if (yearLeap) {
            return 366;
        }

        return 365;
    }

    // Signed difference start - end, brought into [-180, 180] by at most one turn each way, for
    // inputs in [0, 360): 350 and 10 give -20.
    public double angleDiff(final double start, final double end) {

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

        // Stays -1 when the block fails to load or the day cannot be read.
        int cacheIndex = -1;
        boolean kickout = false;
        loadError = false;

        int chunkByteSize;

        // A day record holds 25 big-endian ints (100 bytes), or 18 ints (72 bytes) for chart types
        // 0 and 2 before 1990.
        chunkByteSize = (chartType != 0 && chartType != 2) || year >= 1990
                ? 25 * 4 : 18 * 4;
        // Also clears or sets loadError; when the block fails the cache is left alone.
        int index = loadYearBlock(year);
        if (!loadError) {
            boolean notInChache = true;
            // Searches from the newest entry back to index 1, comparing the year, month and day
            // stored in each PlanetData.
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
                    // Once the cache holds more than cacheLimit records, the oldest is dropped
                    // before the new one is added, and the result later gains 1000 so that callers
                    // know the earlier indices moved down by one.
                    if (dayCache.size() <= cacheLimit) {
                        kickout = false;
                    } else {
                        dayCache.remove(0);
                        kickout = true;
                    }
                    byte[] bufferArray = new byte[chunkByteSize];
                    ByteBuffer buffer = ByteBuffer.allocateDirect(chunkByteSize);
                    // The record is read from the year block's shared ByteBuffer; the absolute
                    // position set before each read makes earlier reads irrelevant.
                    buffer = ((BufferChunk) aspectList.get(index)).data;
                    // dayOfYear counts from 1 at 1 January of the block's first year, so with
                    // 100-byte records 10 January 1990 in the block starting 1990 begins at byte
                    // 1000.
                    buffer.position(chunkByteSize * dayOfYear(year, month, day));
                    buffer.get(bufferArray, 0, chunkByteSize);
                    IntBuffer integerBuffer = ByteBuffer.wrap(bufferArray).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
                    int[] daysData = new int[chunkByteSize / 4];
                    integerBuffer.get(daysData);
                    double[] planetsData = new double[25];
                    for (int j = 0; j < 25; j++) {
                        if (j < (chunkByteSize / 4)) {
                            // Stored values are degrees times 100000, so 12345678 becomes
                            // 123.45678; the slots beyond a short record are set to 0.
                            planetsData[j] = ((double) daysData[j]) / 100000.0;
                        } else {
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
            cacheIndex += 1000;
        }
        return cacheIndex;
    }

    // Parses an "a,r,g,b" string of decimals and adds delta to the three colour parts, capping
    // each at 255 and keeping alpha: "255,250,10,0" with 10 gives (255, 255, 20, 10).
    public int parseColorShift(String pixel, int delta) {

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

    // Redraws the bitmap, filtered, into a new ARGB bitmap y pixels wide and x pixels high; x is
    // the height.
    public Bitmap scaleBitmap(Bitmap bitmap, int x, int y) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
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

    // Decodes a bitmap from the app's assets; a path that cannot be opened throws IOException,
    // which the background loaders catch.
    public Bitmap loadAsset(String path) throws IOException {
        AssetManager assets = context.getAssets();
        Bitmap result = BitmapFactory.decodeStream(assets.open(path));
        return result;
    }

    // Two-decimal text with a leading "+" for zero and positive values: 1.234 gives "+1.23" and
    // -0.5 gives "-0.5", since the float conversion drops trailing zeros.
    public String formatDegree(double initial) {

        String retval = formatTwoDecimals(initial);
        if (initial >= 0) retval = "+" + retval;
        return retval;

    }

    // Left-pads with zeros to two characters: 7 gives "07", while longer numbers and -5 stay as
    // they are.
    public String padTwo(int value) {

        String result = new StringBuilder().append(value).toString();
        while (result.length() < 2) {
            result = '0' + result;
        }
        return result;

    }

    // Reads the orbs from the default SharedPreferences as the floats "Orbis0" to "Orbis12" and
    // "Aspect0" to "Aspect4"; absent keys keep the table values.
    public void loadPreferences() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        for (int i = 0; i < planetNames.length; i++) {
            eclipticLongitudes[i] = prefs.getFloat("Orbis" + i, (float) eclipticLongitudes[i]);
        }
        for (int i = 0; i < aspectNames2.length; i++) {
            aspectOrbFactors[i] = prefs.getFloat("Aspect" + i, (float) aspectOrbFactors[i]);
        }

    }

    // Linear interpolation between two sampled positions within the sample span of the point.
    public void interpolateDegree(double start, double end, double day, int index) {

        // Samples more than 90° apart are taken to straddle 0°, and the lower one gains 360: 359
        // and 1 become 359 and 361, a step of 2°.
        if (Math.abs(start - end) > 90) {
            if (Math.min(start, end) == start) {
                start += 360;
            } else {
                end += 360;
            }
        }
        double delta = end - start;
        // day is the hour of the day, and base is the start of the sample interval that holds it:
        // with 3-hour samples and 7.5 h, base is 6, the offset 1.5 and the weight 0.5.
        double base = (int) (day / orbisSpans[index]) * orbisSpans[index];
        double offset = day - base;
        double multiplier = offset / orbisSpans[index];
        double result = start * (1 - multiplier) + end * (multiplier);
        if (result >= 360) {
            result -= 360;
        }
        if (result >= 360) {
            result -= 360;
        }
        if (result >= 360) {
            result -= 360;
        }
        // Point 10 is stored 180° away and turned back here; computeAspects builds point 11 as the
        // opposite of point 10.
        if (index == 10) {
            result -= 180;
            if (result < 0) {
                result += 360;
            }
        }
        aspectAngles3[index] = result;
        // The step between samples scaled to degrees per day, so 1.65° over 3 hours gives
        // 13.2°/day; dividing by the mean motion gives orbisPercents.
        aspectSpeeds[index] = delta * (24.0 / orbisSpans[index]);
        double speed = delta * (24.0 / orbisSpans[index]) / aspectAngles[index] * 100;
        orbisPercents[index] = speed;
        // Point 13 also feeds a running mean of its step over every interpolation made.
        if (index == 13) {
            aspectStepCount++;
            nutationLongitude += delta;
            averageAspectStep = nutationLongitude / aspectStepCount;
        }
        aspectStrengths[index] *= 1.5;

    }

    // Keeps the cusp at index within 90° of value by adding 180° when the two lie between 90° and
    // 270° apart: a cusp at 10° against 200° becomes 190°. The cusp is normalised before and
    // after.
    public void adjustAspect(int index, double value) {

        houseCusps2[index] = normalizeDegree(houseCusps2[index]);
        if (Math.abs(houseCusps2[index] - value) < 270 && Math.abs(houseCusps2[index] - value) > 90) {
            houseCusps2[index] += 180;
        }
        houseCusps2[index] = normalizeDegree(houseCusps2[index]);

    }

    // Fills aspectAngles3, aspectSpeeds and orbisPercents for each active point at hour time of
    // the given UT date; an exception, such as the -1 index of an unreadable day, only sets
    // loadError.
    public void computeAspects(final int year, final int month, final int day, final double time) {

        loadError = false;

        try {

            int[] pair = new int[2];
            dayIndexPair(year, month, day, pair);
            int dayCache1 = pair[0];
            int dayCache2 = pair[1];

            // Short records cover points 0 to 6: the 15 sample slots plus points 4 to 6 in values
            // 15 to 17.
            int planets = (chartType != 0 && chartType != 2) || year >= 1990
                    ? 15
                    : 7;

            // values 1-8, 9-12 and 13-14 hold 3-, 6- and 12-hourly samples of points 1, 2 and 3;
            // the other points have one daily value from index 15 on
            for (int index = 0; index < planets; index++) {

                if (!activePoints[index]) {
                    continue;
                }

                // Point 0 has one sample a day, interpolated between this day and the next.
                if (index == 0) {
                    interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[0],
                            ((PlanetData) dayCache.get(dayCache2)).values[0],
                            time, index);
                    continue;
                }
                if (index >= 4) {

                    // Point 11 has no data of its own: it is the opposite of point 10 and shares
                    // its motion.
                    if (index == 11) {
                        aspectAngles3[index] = aspectAngles3[index - 1] + 180;
                        houseCusps[index] = houseCusps[index - 1];
                        if (aspectAngles3[index] >= 360) {
                            aspectAngles3[index] -= 360;
                        }
                        continue;
                    }

                    // The daily points sit from values[15] on in point order, with point 11
                    // skipped: point 4 reads values[15], point 10 values[21] and point 12
                    // values[22].
                    interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[15 + ((index >= 12) ? (index - 1) : index) - 4],
                            ((PlanetData) dayCache.get(dayCache2)).values[15 + ((index >= 12) ? (index - 1) : index) - 4],
                            time, index);

                } else if (index == 1) {

                    // Point 1 has eight samples a day in values 1 to 8, at 0 h to 21 h. Before 21
                    // h both ends come from this day, so 7.5 h reads values 3 and 4, the 6 h and 9
                    // h samples; after 21 h the far end is the next day's 0 h sample.
                    if (time < 21) {
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 3.0)) + 1],
                                ((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 3.0)) + 1 + 1],
                                time, index);
                    } else {
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 3.0)) + 1],
                                ((PlanetData) dayCache.get(dayCache2)).values[1],
                                time, index);
                    }
                } else if (index == 2) {

                    // Point 2 has four samples a day, in values 9 to 12 at 0, 6, 12 and 18 h.
                    if (time < 18) {
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 6.0)) + 9],
                                ((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 6.0)) + 1 + 9],
                                time, index);
                    } else {
                        interpolateDegree(((PlanetData) dayCache.get(dayCache1)).values[((int) (time / 6.0)) + 9],
                                ((PlanetData) dayCache.get(dayCache2)).values[9],
                                time, index);
                    }
                } else if (index == 3) {

                    // Point 3 has two samples a day, in values 13 and 14 at 0 and 12 h.
                    if (time < 12) {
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

    // Cache indices of the day and of the following one, for interpolating across midnight. day +
    // 1 may pass the month's end: dayOfYear turns 32 January into the offset of 1 February, though
    // the cache keeps it under month 1, day 32.
    public void dayIndexPair(final int year, final int month, final int day, int[] out) {

        int dayCache1 = dayIndex(year, month, day);
        if (dayCache1 > 1000) {
            dayCache1 -= 1000;
        }
        // If reading the second day dropped the oldest record, the first day's record has moved
        // down by one as well.
        int dayCache2 = dayIndex(year, month, day + 1);
        if (dayCache2 > 1000) {
            dayCache1--;
            dayCache2 -= 1000;
        }

        out[0] = dayCache1;
        out[1] = dayCache2;

    }

    // Records for each year from firstResIndex up to lastResIndex whether an array resource named
    // "y" plus the year exists; getIdentifier returns 0 when it does not.
    public void loadResourceIds(Context context) {
        for (int i = firstResIndex; i < lastResIndex; i++) {
            try {
                int id = getResources().getIdentifier("y" + i, "array", context.getPackageName());
                resFound[i - firstResIndex] = (id != 0) ? true : false;
                resIds[i - firstResIndex] = id;
            } catch (Exception exception) {
                resFound[i - firstResIndex] = false;
                resIds[i - firstResIndex] = 0;
            }
        }
    }

    // Brings an atan result into [0, 180) by adding 180 to negative values, so -30 gives 150.
    // Every call in this class passes a correction of 0, which skips the doubling branch.
    public double normalizedDiff(double limit, double correction) {

        double angle = limit;

        if (angle < 0) {
            angle += 180;
        }
        double result = angle;
        if (correction < 0) {
            result = angle + angle;
            if (result >= 360) {
                result = angle - 180;
            }
        }
        result = normalizeDegree(result);
        return result;

    }

    // Returns the aspectList index of the block holding year, reading the block from the assets on
    // first use; it returns -1 with loadError set when the file cannot be read.
    public int loadYearBlock(int year) {

        int index = -1;
        boolean notLoaded = true;
        int i = 0;
        loadError = false;

        while (notLoaded && i < aspectList.size()) {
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

                // Blocks start at years 10 past a multiple of 30: 1995 gives (1995 - 10) / 30 =
                // 66, the years 1990 to 2019 and the file e/e66.dat.
                int chunkIndex = (year - 10) / 30;
                int chunkStart = chunkIndex * 30 + 10;
                int chunkEnd = chunkStart + 30;

                try {

                    AssetManager assets = context.getAssets();
                    String path = "e/e" + chunkIndex + ".dat";
                    InputStream buffer = assets.open(path);
                    // The whole asset is copied into a direct ByteBuffer kept as the block, from
                    // which dayIndex reads records by absolute position.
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

    // 1-based count of days from 1 January of the 30-year block's first year to the date. Whole
    // years are added first, then the months of the target year, then the days: 1 March 1991 gives
    // 365 + 31 + 28 + 1 = 425.
    public int dayOfYear(int year, int month, int day) {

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
                // A day past the month's length simply adds on, so 32 January lands on 1 February.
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
        result++;
        return result;

    }

    // Parses "a,r,g,b" decimals into a colour int, alpha first.
    public int parseColor(String color) {

        String[] pixel = color.split(",");
        return Color.argb(Integer.parseInt(pixel[0]),
                Integer.parseInt(pixel[1]),
                Integer.parseInt(pixel[2]),
                Integer.parseInt(pixel[3]));

    }

    // Works like parseColorShift but subtracts, flooring each colour part at 0.
    public int parseColorDarker(String pixel, int sub) {

        String[] rgb = pixel.split(",");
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

    // Works like scaleBitmap but mirrors left to right: the translate applies first and then the
    // mirror, so x maps to width - x before scaling.
    public Bitmap flipBitmap(Bitmap source, int x, int y) {

        int width = source.getWidth();
        int height = source.getHeight();
        float scaleWidth = ((float) y) / width;
        float scaleHeight = ((float) x) / height;
        Matrix matrix = new Matrix();
        matrix.preScale(scaleWidth, scaleHeight);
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

    // Takes hours and picks the unit from the absolute value: hours below 24, days below 360,
    // 30-day months below 2400, and years of yearLengths[yearIndex] beyond. 100 h gives "+4.17"
    // days and 720 h gives "+1.0" months.
    public String formatDuration(double x) {

        if (absValue(x) < 24.0) {
            return formatDegree(x) + " " + timeTable[languageId][5];
        } else if (absValue(x) < 360.0) {
            return formatDegree(x / 24.0) + " " + timeTable[languageId][6];
        } else if (absValue(x) < 2400.0) {
            return formatDegree(x / 24.0 / 30.0) + " " + timeTable[languageId][7];
        } else {
            return formatDegree(x / 24.0 / yearLengths[yearIndex]) + " " + timeTable[languageId][8];
        }

    }

    // Loads only once until backgroundLoaded is cleared, which onDraw does on every draw.
    public void loadBackground() {

        if (backgroundLoaded) {
            return;
        }

        if (bitmapSize > 0) {
            try {

                // On an IOException, background keeps its previous bitmap, which is then scaled
                // again.
                String resource = "back/k/k" + (backgroundIndex + 1) + ".png";
                background = loadAsset(resource);

            } catch (IOException exception) {
            }
        } else {
            return;
        }

        if (!flipWest) {
            // The bitmap is square, 2 × bitmapSize / descLongitude pixels on a side.
            background = scaleBitmap(background, (int) (bitmapSize / (descLongitude * 1.0) * 2.0), (int) (bitmapSize / (descLongitude * 1.0) * 2.0));
        } else {
            background = flipBitmap(background, (int) (bitmapSize / (descLongitude * 1.0) * 2.0), (int) (bitmapSize / (descLongitude * 1.0) * 2.0));
        }

        backgroundLoaded = true;

    }

    // Wraps into [0, 360) by whole turns, so -370 gives 350. NaN passes through because both tests
    // fail, and getHousesPlacid checks its results for it afterwards.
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

    // Picks white text for colours whose mean of r, g and b is below 128 and black otherwise:
    // "255,100,100,100" gives white.
    public int contrastColor(String pixel) {

        String[] rgb = pixel.split(",");
        int r = Integer.parseInt(rgb[1]),
                g = Integer.parseInt(rgb[2]),
                b = Integer.parseInt(rgb[3]);
        int luma = (r + g + b) / 3;
        if (luma < 128) {
            return Color.argb(255, 255, 255, 255);
        }

        return Color.argb(255, 0, 0, 0);

    }

    // Colour of an "a,r,g,b" string with its alpha replaced by alpha.
    public int parseColorAlpha(String pixel, int alpha) {

        String[] rgb = pixel.split(",");
        return Color.argb(alpha,
                Integer.parseInt(rgb[1]),
                Integer.parseInt(rgb[2]),
                Integer.parseInt(rgb[3]));

    }

    // Loads back/00.png once, scaled to a bitmapSize square.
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
        fullBackground = scaleBitmap(fullBackground, (int) bitmapSize, (int) bitmapSize);
        fullBackgroundLoaded = true;

    }

    // π/2 - atan(x), a value in (0, π) radians, from which getHouses builds the Ascendant.
    public double complementAngle(double fraction) {

        return Math.PI * 0.5 - atan(fraction);

    }

    // Rounds a decimal string half up to two places and prints it through float, which drops
    // trailing zeros: "3.14159" gives "3.14" and "2.5" gives "2.5".
    public String formatFloat2(String input) {

        BigDecimal bd = new BigDecimal(input).setScale(2, BigDecimal.ROUND_HALF_UP);
        return new StringBuilder().append(bd.floatValue()).toString();

    }

    // Copies the chosen layout's flags into the working arrays; the house arrays hold 12 entries,
    // so they are copied only for i < 12.
    public void restoreState() {

        int i = 0;

        while (i < 15) {

            if (!altLayout) {
                // With ephemerisYear other than 1, a point flagged in enabledPlanets stays off
                // even when layout A enables it.
                if (ephemerisYear != 1) {
                    activePoints[i] = aspectEnabled[i] && !enabledPlanets[i];
                } else {
                    activePoints[i] = aspectEnabled[i];
                }
                aspectEnabled2[i] = aspectEnabledA[i];
                if (i < 12) {
                    aspectVisible[i] = housesShownA[i];
                }
            } else {
                activePoints[i] = planetsShownB[i];
                aspectEnabled2[i] = aspectEnabledB[i];
                if (i < 12) {
                    aspectVisible[i] = housesShownB[i];
                }
            }
            i++;
        }

    }

    public double sinOf(double input) {

        return Math.sin(input);

    }

    public String formatFloat5(String input) {

        BigDecimal bd = new BigDecimal(input).setScale(5, BigDecimal.ROUND_HALF_UP);
        return new StringBuilder().append(bd.floatValue()).toString();

    }

    // Exchanges the primary chart with the alternate one: the results (longitudes, spread
    // positions, cusps, sign positions, speeds) and the inputs (date, zone, coordinates, texts).
    // planetSigns and planetHouses2 are not exchanged, and running it twice restores the starting
    // state.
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

        // The same three-step swap for the single fields: the current values are kept first, then
        // the alternate ones move in and the kept ones move out.
        dateFraction = timeZoneOffset;
        lat2Deg = dayOffset;
        lat2Min = monthOffset;
        lat2Sec = pageDpi;
        isValidDate = isPrinting;
        lon2Deg = copyCount;
        lon2Min = colorDepth;
        lon2Sec = prevLonSec;
        lon2East = isGrayscale;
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

        timeZoneOffset = houseScale;
        dayOffset = houseRingIndex;
        monthOffset = latMin;
        pageDpi = latSec;
        isPrinting = animating;
        copyCount = ascIndex;
        colorDepth = dragStartY;
        prevLonSec = dateIndex;
        isGrayscale = clickable;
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
        houseRingIndex = lat2Deg;
        latMin = lat2Min;
        latSec = lat2Sec;
        animating = isValidDate;
        ascIndex = lon2Deg;
        dragStartY = lon2Min;
        dateIndex = lon2Sec;
        clickable = lon2East;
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

    }

    public double cosOf(double input) {

        return Math.cos(input);

    }

	// Sets the moment to compute in currentYear to currentSecond and the shift text in
	// elapsedText, by the first of applyOffset, hasLocalOffset and advanceMode that is set; with
	// none set, the current moment is the birth moment.
	public void updateTransitTime() {
		if (applyOffset) {
			// Under applyOffset the chart keeps the birth moment, and the shift goes into
			// houseOffset instead.
			currentYear = birthYear2;
			currentMonth = birthMonth2;
			currentDay = birthDay2;
			currentHour = birthHour2;
			currentMinute = ascDayIndex;
			currentSecond = birthSecond2;
			Calendar limbusBirthCal = Calendar
					.getInstance(TimeZone.getTimeZone("GMT"));
			limbusBirthCal.set(birthYear2, birthMonth2 - 1, birthDay2,
					birthHour2, ascDayIndex, birthSecond2);
			long limbusBaseMs = limbusBirthCal.getTimeInMillis();
			Calendar limbusAdvCal = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			limbusAdvCal.set(birthYear2, birthMonth2 - 1, birthDay2,
					birthHour2, ascDayIndex, birthSecond2);
			// Вычисляем смещение
			limbusAdvCal.add(Calendar.SECOND, (int) (offsetMinutes * 60.0));
			// Hours are added as minutes so that fractions survive the int cast: 1.5 h adds 90
			// minutes.
			limbusAdvCal.add(Calendar.MINUTE, (int) (offsetHours * 60.0));
			limbusAdvCal.add(Calendar.DAY_OF_YEAR, (int) offsetDays);
			limbusAdvCal.add(Calendar.MONTH, (int) offsetMonths);
			limbusAdvCal.add(Calendar.YEAR, (int) offsetYears);
			// The shifted span is scaled down to a fraction of a year
			houseOffset = (limbusAdvCal.getTimeInMillis() - limbusBirthCal.getTimeInMillis())
					/ (yearLengths[yearIndex] * 24.0 * 60.0 * 60.0 * 1000.0);

			// 10 years from 1 January 2000 span 3653 days, so houseOffset is 3653 / 365.2421897 ≈
			// 10.0015. progressedCal adds the same span back in whole hours, so transitDateText
			// names the shifted date.
			Calendar progressedCal = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			progressedCal.set(birthYear2, birthMonth2 - 1, birthDay2,
					birthHour2, ascDayIndex, birthSecond2);
			progressedCal.add(Calendar.HOUR, (int) (houseOffset * (yearLengths[yearIndex] * 24.0)));
			transitDateText = progressedCal.get(Calendar.DATE) + " "
					+ monthNamesRu[progressedCal.get(Calendar.MONTH)]
					+ progressedCal.get(Calendar.YEAR);
			// The elapsed time in hours, given a unit by formatDuration.
			elapsedText = formatDuration((progressedCal.getTimeInMillis() - limbusBaseMs) / 1000.0 / 60.0 / 60.0);
		} else if (hasLocalOffset) {
			// Рассчёт для пользовательского смещения
			Calendar offsetAdvCal = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			offsetAdvCal.set(birthYear2, birthMonth2 - 1, birthDay2,
					birthHour2, ascDayIndex, birthSecond2);
			long offsetBaseMs = offsetAdvCal.getTimeInMillis();

			offsetAdvCal.add(Calendar.SECOND, (int) (offsetMinutes * 60.0));
			offsetAdvCal.add(Calendar.MINUTE, (int) (offsetHours * 60.0));
			offsetAdvCal.add(Calendar.DAY_OF_YEAR, (int) offsetDays);
			offsetAdvCal.add(Calendar.MONTH, (int) offsetMonths);
			offsetAdvCal.add(Calendar.YEAR, (int) offsetYears);

			// The shifted moment becomes the one computed. elapsedText adds the zone difference
			// houseScale - timeZoneOffset, so a 2-hour shift with zones +3 and +5 reads "+4.0".
			currentYear = offsetAdvCal.get(Calendar.YEAR);
			currentMonth = offsetAdvCal.get(Calendar.MONTH) + 1;
			currentDay = offsetAdvCal.get(Calendar.DATE);
			currentHour = offsetAdvCal.get(Calendar.HOUR_OF_DAY);
			currentMinute = offsetAdvCal.get(Calendar.MINUTE);
			currentSecond = offsetAdvCal.get(Calendar.SECOND);
			elapsedText = formatDuration((offsetAdvCal.getTimeInMillis() - offsetBaseMs) / 1000.0 / 60.0 / 60.0
					+ (-timeZoneOffset + houseScale));
		} else if (advanceMode) {
			// Берем базовые данные из активной карты
			Calendar activeBirthCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			activeBirthCal.set(birthYear2, birthMonth2 - 1, birthDay2, birthHour2, ascDayIndex, birthSecond2);
			long activeBaseMs = activeBirthCal.getTimeInMillis();
			// Берем подопытную карту
			Calendar activeTestCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// Reads the current fields as the caller left them, before the block at the end resets
			// them to the birth moment.
			activeTestCal.set(currentYear, currentMonth - 1, currentDay, currentHour, currentMinute, currentSecond);
			// Вычисляем дистанцию
			double activeDistMin = (activeTestCal.getTimeInMillis() - activeBirthCal.getTimeInMillis()) / 1000.0 / 60.0;
			// Применяем закон умножения
			int shiftMinutes = 0;
			// The distance in minutes is multiplied by the periods factor of calcMode. Mode 0 uses
			// the year length, so one real day becomes about 365.24 days; mode 1 uses about 13.37,
			// mode 2 uses 12 and mode 3 uses twelve year lengths.
			if (calcMode == 0)
				shiftMinutes = (int) (activeDistMin * (yearLengths[yearIndex] * 24.0 * 60.0) / 1440.0);
			else if (calcMode == 1)
				shiftMinutes = (int) (activeDistMin * (yearLengths[yearIndex] / siderealMonth * 24.0 * 60.0) / 1440.0);
			else if (calcMode == 2)
				shiftMinutes = (int) (activeDistMin * 17280.0 / 1440.0);
			else if (calcMode == 3)
				shiftMinutes = (int) (activeDistMin * (yearLengths[yearIndex] * 12.0 * 24.0 * 60.0) / 1440.0);
			// Вычисляем
			activeBirthCal.add(Calendar.MINUTE, shiftMinutes);
			long activeResultMs = activeBirthCal.getTimeInMillis();

			elapsedText = formatDuration((activeResultMs - activeBaseMs) / 1000.0 / 60.0 / 60.0);
		}

		// Only applyOffset and hasLocalOffset keep a moment other than the birth moment.
		if (!applyOffset) {
			if (!hasLocalOffset) {
				currentYear = birthYear2;
				currentMonth = birthMonth2;
				currentDay = birthDay2;
				currentHour = birthHour2;
				currentMinute = ascDayIndex;
				currentSecond = birthSecond2;
			}
		}
	}

	public double tangent(double angleRad) {
		return Math.tan(angleRad);
	}

	// Converts the current clock moment to UT by subtracting timeZoneOffset, so 01:30 on 2 March
	// at +3 gives 22:30 on 1 March. The UT parts go to localYear2, localMonth2, day, hour,
	// dayOfMonth and hour2.
	public void computeLocalTime() {
		Calendar localTimeCal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT"));
		localTimeCal.set(currentYear, currentMonth - 1, currentDay, currentHour,
				currentMinute, currentSecond);
		localTimeCal.add(Calendar.MINUTE, -(int) (timeZoneOffset * 60.0));
		localYear2 = localTimeCal.get(Calendar.YEAR);
		localMonth2 = localTimeCal.get(Calendar.MONTH) + 1;
		day = localTimeCal.get(Calendar.DATE);
		hour = localTimeCal.get(Calendar.HOUR_OF_DAY);
		dayOfMonth = localTimeCal.get(Calendar.MINUTE);
		hour2 = localTimeCal.get(Calendar.SECOND);
	}

	public void getDomaBitmaps() {
		domaBitmaps = new Bitmap[dignityChars.length + 2];

		for (int i = 0; i < domaBitmaps.length; i++) {
			domaBitmaps[i] = BitmapFactory
					.decodeResource(getResources(), bitmapResIds[i]);
			domaBitmaps[i] = scaleBitmap(domaBitmaps[i], (int) (bitmapSize / 10.0),
					(int) (bitmapSize / 10.0));
		}
	}

	// Derives the local sidereal time from the UT moment into siderealTime and ramc, then the
	// Ascendant and MC for altLatitude; ascendantShift records the degrees added to bring both
	// into the right quadrant.
	public void getHouses() {
		DateParts date = new DateParts(this);

		// Расчёт юлианской даты
		date.day = day;
		date.hour = hour;
		date.minute = dayOfMonth;
		date.month = localMonth2;
		date.second = hour2;
		date.year = localYear2;
		double hoursUtc = currentHour + currentMinute / 60.0
				+ currentSecond / 60.0 / 60.0 - timeZoneOffset;
		// January and February count as months 13 and 14 of the previous year, as the Julian date
		// formula requires.
		if (date.month == 1 || date.month == 2) {
			date.year--;
			date.month += 12;
		}
		int century = (int) Math.floor(date.year / 100);
		// Days since JD 2451545.0: the usual Meeus sum adds 1720994.5, and -730550.5 is that value
		// less 2451545, so 1 January 2000 at 12 h UT gives 0.
		double julianDay = (int) (2 - century + Math.floor(century / 4))
				+ (int) Math.floor(365.25 * date.year)
				+ (int) Math.floor(30.6001 * (date.month + 1)) - 730550.5
				+ date.day
				+ (date.hour + date.minute / 60.0 + date.second / 3600.0) / 24.0;
		double centuries = julianDay / 36525.0;
		// Звездное время в градусах
		double sidereal = julianDay * 360.98564736629 + 280.46061837
				+ 0.000387933 * centuries * centuries
				- centuries * (centuries * centuries) / 3.871E07 + longitude2;
		if (sidereal > 0.0) {
			while (sidereal > 360.0)
				sidereal -= 360.0;
		} else {
			while (sidereal < 0.0)
				sidereal += 360.0;
		}
		siderealTime = sidereal;
		ramc = siderealTime;
		obliquity = 23.439166666666665;
		obliquity = 23.445833333333333;
		// Ascendant = π/2 - atan(-(tan φ sin ε + sin RAMC cos ε) / cos RAMC); the corrections
		// below add 180° for a negative value and again for cos RAMC < 0, moving the MC the same
		// way.
		ascendant = complementAngle(-(tangent(altLatitude * degToRad) * sinOf(obliquity * degToRad)
				+ sinOf(ramc * degToRad) * cosOf(obliquity * degToRad))
				/ cosOf(ramc * degToRad)) * radToDeg;
		// MC = atan(tan RAMC / cos ε), within (-90°, 90°) before the corrections.
		midheaven2 = atan(tangent(ramc * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		ascendantShift = 0;
		if (ascendant < 0.0) {
			ascendant += 180.0;
			midheaven2 += 180.0;
			ascendantShift += 180;
		}
		if (cosOf(ramc * 3.141592653589793 / 180.0) < 0.0) {
			ascendant += 180.0;
			midheaven2 += 180.0;
			ascendantShift += 180;
		}
		if (ascendant >= 360.0)
			ascendant -= 360.0;
		if (midheaven2 >= 360.0)
			midheaven2 -= 360.0;
		if (ascendant < 0.0)
			ascendant += 360.0;
		if (midheaven2 < 0.0)
			midheaven2 += 360.0;

		// The difference in hours between this sidereal time and computeSiderealTime's, then both
		// values; bodyPositions[2] must be filled first, which computeChart's call order provides.
		dateString = formatFloat5((siderealTime / 15.0 - bodyPositions[2] / 15.0) + "") + " | "
				+ formatFloat2(siderealTime / 15.0 + "")
				+ " - " + formatFloat2(bodyPositions[2] / 15.0 + "");
	}

	// Cusps 11 and 12 split the arc from MC to Asc, and cusps 2 and 3 the arc from Asc to IC, each
	// into thirds converted through tan and cos ε and then added to the MC or the Asc; initAngles
	// and initOppositeAngles supply the rest.
	public void getHousesAlcab() {
		double[] cuspLongitudes2 = houseCusps2;
		for (int house = 1; house < 13; house++) {
			if (house != 11)
				cuspLongitudes2[house] = 0.0;
		}
		initAngles();

		// The MC-to-Asc arc converted with cos ε and brought into [0, 180); remainder is the rest
		// of the half circle, so an arc of 100° leaves 80°.
		double atn1 = normalizedDiff(atan(tangent(ascendant * degToRad - midheaven2 * degToRad)
				* cosOf(obliquity * degToRad)) * radToDeg, 0.0);
		double remainder = normalizeDegree(180.0 - atn1);
		double atn2 = atan(tangent(atn1 / 3.0 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn3 = atan(tangent(atn1 * 2.0 / 3.0 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn4 = atan(tangent(2.0 * remainder / 3.0 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn5 = atan(tangent(remainder / 3.0 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;

		atn2 = normalizedDiff(atn2, 0.0);
		atn3 = normalizedDiff(atn3, 0.0);

		cuspLongitudes2[11] = atn2 + midheaven2;
		cuspLongitudes2[11] = normalizeDegree(cuspLongitudes2[11]);
		cuspLongitudes2[12] = atn3 + midheaven2;
		cuspLongitudes2[12] = normalizeDegree(cuspLongitudes2[12]);
		cuspLongitudes2[2] = ascendant + atn5;
		cuspLongitudes2[2] = normalizeDegree(cuspLongitudes2[2]);
		cuspLongitudes2[3] = atn4 + ascendant;
		cuspLongitudes2[3] = normalizeDegree(cuspLongitudes2[3]);

		initOppositeAngles();
	}

	// Divides the prime vertical in 30° steps. For each step it finds a right ascension and a pole
	// from the latitude, converts them to an ecliptic longitude and adds the MC; adjustAspect then
	// ties cusp 11 to the MC, cusps 12 and 2 to the Asc and cusp 3 to the IC. initAngles must run
	// first because cusp 3 is checked against cusp 4.
	public void getHousesCampano() {
		double[] cuspLongitudes2 = houseCusps2;
		initAngles();
		double angle30 = ramc + 90.0 - complementAngle(cosOf(latitude2 * degToRad)
				* tangent(30.0 * degToRad)) * radToDeg;
		double angle60 = ramc + 90.0 - complementAngle(cosOf(latitude2 * degToRad)
				* tangent(60.0 * degToRad)) * radToDeg;
		double angle120 = ramc + 90.0 - complementAngle(cosOf(latitude2 * degToRad)
				* tangent(120.0 * degToRad)) * radToDeg;
		double angle150 = ramc + 90.0 - complementAngle(cosOf(latitude2 * degToRad)
				* tangent(150.0 * degToRad)) * radToDeg;

		double pole30 = atan(tangent(asin(sinOf(30.0 * degToRad) * sinOf(latitude2 * degToRad)))
				/ cosOf(degToRad * angle30)) * radToDeg;
		double pole60 = atan(tangent(asin(sinOf(60.0 * degToRad) * sinOf(latitude2 * degToRad)))
				/ cosOf(degToRad * angle60)) * radToDeg;
		double pole120 = atan(tangent(asin(sinOf(120.0 * degToRad) * sinOf(latitude2 * degToRad)))
				/ cosOf(degToRad * angle120)) * radToDeg;
		double pole150 = atan(tangent(asin(sinOf(150.0 * degToRad) * sinOf(latitude2 * degToRad)))
				/ cosOf(degToRad * angle150)) * radToDeg;

		double cusp11 = atan(tangent(angle30 * degToRad) * cosOf(degToRad * pole30)
				/ cosOf(pole30 * degToRad + obliquity * degToRad)) * radToDeg;
		double cusp12 = atan(tangent(angle60 * degToRad) * cosOf(degToRad * pole60)
				/ cosOf(degToRad * pole60 + obliquity * degToRad)) * radToDeg;
		double cusp2 = atan(tangent(angle120 * degToRad) * cosOf(degToRad * pole120)
				/ cosOf(degToRad * pole120 + obliquity * degToRad)) * radToDeg;
		double cusp3 = atan(tangent(angle150 * degToRad) * cosOf(degToRad * pole150)
				/ cosOf(degToRad * pole150 + obliquity * degToRad)) * radToDeg;

		cuspLongitudes2[11] = cusp11 + midheaven2;
		adjustAspect(11, midheaven2);

		cuspLongitudes2[12] = cusp12 + midheaven2;
		adjustAspect(12, ascendant);

		cuspLongitudes2[2] = midheaven2 + cusp2;
		adjustAspect(2, ascendant);

		cuspLongitudes2[3] = midheaven2 + cusp3;
		adjustAspect(3, cuspLongitudes2[4]);

		initOppositeAngles();
	}

	// Computes the horizon pole from the latitude, RAMC and Ascendant, and from it cusp 8 as the
	// Ascendant less a converted arc; cusps 1, 4, 7 and 10 come from initAngles.
	public void getHousesHoriz() {
		double[] cuspLongitudes2 = houseCusps2;
		for (int house = 1; house < 13; house++) {
			cuspLongitudes2[house] = 0.0;
		}
		initAngles();
		double horizonPole = asin(cosOf(altLatitude * degToRad)
				* sinOf(ramc * degToRad + 90.0 * degToRad))
				/ sinOf(ascendant * degToRad) * radToDeg;
		double f1 = normalizedDiff(atan(tangent(ramc * degToRad)
				* cosOf(obliquity * degToRad)) * radToDeg, 0.0);
		double fAsc = normalizedDiff(atan(tangent((ascendant - f1) * degToRad)
				* cosOf(degToRad * horizonPole)) * radToDeg, 0.0);

		double a21 = 90.0 + fAsc;
		double a31 = 30.0 + fAsc;
		double a41 = fAsc - 30.0;
		double a51 = fAsc - 60.0;

		cuspLongitudes2[10] = midheaven2;
		cuspLongitudes2[8] = atan(tangent((60.0 + fAsc) * degToRad)
				/ cosOf(horizonPole * degToRad)) * radToDeg;
		cuspLongitudes2[8] = normalizedDiff(cuspLongitudes2[8], 0.0);
		cuspLongitudes2[8] = ascendant - cuspLongitudes2[8];

		adjustAspect(11, midheaven2);
	}

	// Trisects the arc from f2, which is RAMC less an arc from the MC's declination and the
	// latitude, to RAMC + 90 into steps f4. It turns each step point into a longitude with the
	// Ascendant formula and flips the result into the half of its neighbouring angle.
	public void getHousesKoh() {
		double[] cuspLongitudes2 = houseCusps2;
		double mcDeclination = asin(sinOf(midheaven2 * degToRad)
				* sinOf(obliquity * degToRad)) * radToDeg;
		double f2 = ramc - asin(tangent(mcDeclination * degToRad)
				* tangent(latitude2 * degToRad)) * radToDeg;

		// With RAMC 100 and f2 40, f4 = (100 + 90 - 40) / 3 = 50, and the chain gives 0, 50, 100,
		// 150 and 200 for cusps 11, 12, 1, 2 and 3.
		double f4 = (ramc + 90.0 - f2) / 3.0;
		if (f4 < 0.0) {
			f4 += 360.0;
		}
		cuspLongitudes2[11] = f2 + f4 - 90.0;
		cuspLongitudes2[12] = cuspLongitudes2[11] + f4;
		// Cusp 1's chained value feeds cusp 2 here, before cusp 1 is replaced by the Ascendant
		// below.
		cuspLongitudes2[1] = cuspLongitudes2[12] + f4;
		cuspLongitudes2[2] = cuspLongitudes2[1] + f4;
		cuspLongitudes2[3] = f4 + cuspLongitudes2[2];
		cuspLongitudes2[10] = midheaven2;

		// Same form as the Ascendant in getHouses, with the cusp's chained value in place of RAMC.
		cuspLongitudes2[11] = atan(-(tangent(latitude2 * degToRad) * sinOf(obliquity * degToRad)
				+ sinOf(cuspLongitudes2[11] * degToRad) * cosOf(obliquity * degToRad))
				/ cosOf(cuspLongitudes2[11] * degToRad));
		cuspLongitudes2[11] = 1.5707963267948966 - cuspLongitudes2[11];
		cuspLongitudes2[11] = cuspLongitudes2[11] * radToDeg;

		// Переворот куспа, если он попал в противоположную полусферу
		double tehor = Math.abs(cuspLongitudes2[11] - midheaven2);
		if (tehor < 270.0 && tehor > 90.0) {
			cuspLongitudes2[11] += 180.0;
		}
		if (cuspLongitudes2[11] >= 360.0)
			cuspLongitudes2[11] -= 360.0;
		if (cuspLongitudes2[11] < 0.0)
			cuspLongitudes2[11] += 360.0;

		cuspLongitudes2[12] = atan(-(tangent(latitude2 * degToRad) * sinOf(obliquity * degToRad)
				+ sinOf(cuspLongitudes2[12] * degToRad) * cosOf(obliquity * degToRad))
				/ cosOf(cuspLongitudes2[12] * degToRad));
		cuspLongitudes2[12] = 1.5707963267948966 - cuspLongitudes2[12];
		cuspLongitudes2[12] = cuspLongitudes2[12] * radToDeg;

		double tehor1 = Math.abs(cuspLongitudes2[12] - ascendant);
		if (tehor1 < 270.0 && tehor1 > 90.0) {
			cuspLongitudes2[12] += 180.0;
		}
		if (cuspLongitudes2[12] >= 360.0)
			cuspLongitudes2[12] -= 360.0;
		if (cuspLongitudes2[12] < 0.0)
			cuspLongitudes2[12] += 360.0;

		cuspLongitudes2[1] = ascendant;

		cuspLongitudes2[2] = atan(-(tangent(latitude2 * degToRad) * sinOf(obliquity * degToRad)
				+ sinOf(cuspLongitudes2[2] * degToRad) * cosOf(obliquity * degToRad))
				/ cosOf(cuspLongitudes2[2] * degToRad));
		cuspLongitudes2[2] = 1.5707963267948966 - cuspLongitudes2[2];
		cuspLongitudes2[2] = cuspLongitudes2[2] * radToDeg;

		double tehor2 = Math.abs(cuspLongitudes2[2] - ascendant);
		if (tehor2 < 270.0 && tehor2 > 90.0) {
			cuspLongitudes2[2] += 180.0;
		}
		if (cuspLongitudes2[2] >= 360.0)
			cuspLongitudes2[2] -= 360.0;
		if (cuspLongitudes2[2] < 0.0)
			cuspLongitudes2[2] += 360.0;

		// Cusp 4 is set before cusp 3, whose flip test compares against it.
		cuspLongitudes2[4] = midheaven2 + 180.0;
		if (cuspLongitudes2[4] >= 360.0)
			cuspLongitudes2[4] -= 360.0;

		cuspLongitudes2[3] = atan(-(tangent(latitude2 * degToRad) * sinOf(obliquity * degToRad)
				+ sinOf(cuspLongitudes2[3] * degToRad) * cosOf(obliquity * degToRad))
				/ cosOf(cuspLongitudes2[3] * degToRad));
		cuspLongitudes2[3] = 1.5707963267948966 - cuspLongitudes2[3];
		cuspLongitudes2[3] = cuspLongitudes2[3] * radToDeg;

		double tehor3 = Math.abs(cuspLongitudes2[3] - cuspLongitudes2[4]);
		if (tehor3 < 270.0 && tehor3 > 90.0) {
			cuspLongitudes2[3] += 180.0;
		}
		if (cuspLongitudes2[3] >= 360.0)
			cuspLongitudes2[3] -= 360.0;
		if (cuspLongitudes2[3] < 0.0)
			cuspLongitudes2[3] += 360.0;

		// Cusps 5 to 9 are the opposites of cusps 11, 12, 1, 2 and 3.
		cuspLongitudes2[5] = cuspLongitudes2[11] + 180.0;
		if (cuspLongitudes2[5] >= 360.0)
			cuspLongitudes2[5] -= 360.0;
		cuspLongitudes2[6] = cuspLongitudes2[12] + 180.0;
		if (cuspLongitudes2[6] >= 360.0)
			cuspLongitudes2[6] -= 360.0;
		cuspLongitudes2[7] = cuspLongitudes2[1] + 180.0;
		if (cuspLongitudes2[7] >= 360.0)
			cuspLongitudes2[7] -= 360.0;
		cuspLongitudes2[8] = cuspLongitudes2[2] + 180.0;
		if (cuspLongitudes2[8] >= 360.0)
			cuspLongitudes2[8] -= 360.0;
		cuspLongitudes2[9] = cuspLongitudes2[3] + 180.0;
		if (cuspLongitudes2[9] >= 360.0)
			cuspLongitudes2[9] -= 360.0;
	}

	// Takes the right ascensions RAMC + 0° to 150° in 30° steps and converts each with atan(tan /
	// cos ε); a chain of adjustAspect calls keeps each cusp within 90° of the previous one, and
	// the opposite cusps follow by adding 180°.
	public void getHousesMeridian() {
		double[] cuspLongitudes2 = houseCusps2;
		initAngles();

		double f2 = ramc;
		double f3 = ramc + 30.0;
		double f4 = ramc + 60.0;
		double f5 = ramc + 90.0;
		double f6 = ramc + 120.0;
		double f7 = ramc + 150.0;

		double atn6 = atan(tangent(f2 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn7 = atan(tangent(f3 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn8 = atan(tangent(f4 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;

		cuspLongitudes2[10] = atn6;
		// The chain starts from the MC, and each later cusp is judged against the one just set, so
		// the order of these calls matters.
		adjustAspect(10, midheaven2);
		cuspLongitudes2[11] = atn7;
		adjustAspect(11, cuspLongitudes2[10]);
		cuspLongitudes2[12] = atn8;
		adjustAspect(12, cuspLongitudes2[11]);

		double atn9 = atan(tangent(degToRad * f5) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn10 = atan(tangent(degToRad * f6) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn11 = atan(tangent(degToRad * f7) / cosOf(obliquity * degToRad)) * radToDeg;

		cuspLongitudes2[1] = atn9;
		adjustAspect(1, cuspLongitudes2[12]);
		cuspLongitudes2[2] = atn10;
		adjustAspect(2, cuspLongitudes2[1]);
		cuspLongitudes2[3] = atn11;
		adjustAspect(3, cuspLongitudes2[2]);

		// Противоположные куспы
		cuspLongitudes2[4] = cuspLongitudes2[10] + 180.0;
		cuspLongitudes2[4] = normalizeDegree(cuspLongitudes2[4]);
		cuspLongitudes2[7] = cuspLongitudes2[1] + 180.0;
		cuspLongitudes2[7] = normalizeDegree(cuspLongitudes2[7]);
		cuspLongitudes2[5] = cuspLongitudes2[11] + 180.0;
		cuspLongitudes2[5] = normalizeDegree(cuspLongitudes2[5]);
		cuspLongitudes2[6] = cuspLongitudes2[12] + 180.0;
		cuspLongitudes2[6] = normalizeDegree(cuspLongitudes2[6]);
		cuspLongitudes2[8] = cuspLongitudes2[2] + 180.0;
		cuspLongitudes2[8] = normalizeDegree(cuspLongitudes2[8]);
		cuspLongitudes2[9] = cuspLongitudes2[3] + 180.0;
		cuspLongitudes2[9] = normalizeDegree(cuspLongitudes2[9]);
	}

	// Same steps as getHousesMeridian, but each right ascension is converted with tan × cos ε
	// instead of tan / cos ε.
	public void getHousesMorena() {
		double[] cuspLongitudes2 = houseCusps2;
		initAngles();

		double f2 = ramc;
		double f3 = ramc + 30.0;
		double f4 = ramc + 60.0;
		double f5 = ramc + 90.0;
		double f6 = ramc + 120.0;
		double f7 = ramc + 150.0;

		double atn6 = atan(tangent(f2 * degToRad) * cosOf(obliquity * degToRad)) * radToDeg;
		double atn7 = atan(tangent(f3 * degToRad) * cosOf(obliquity * degToRad)) * radToDeg;
		double atn8 = atan(tangent(f4 * degToRad) * cosOf(obliquity * degToRad)) * radToDeg;

		cuspLongitudes2[10] = atn6;
		adjustAspect(10, midheaven2);
		cuspLongitudes2[11] = atn7;
		adjustAspect(11, cuspLongitudes2[10]);
		cuspLongitudes2[12] = atn8;
		adjustAspect(12, cuspLongitudes2[11]);

		double atn9 = atan(tangent(degToRad * f5) * cosOf(obliquity * degToRad)) * radToDeg;
		double atn10 = atan(tangent(degToRad * f6) * cosOf(obliquity * degToRad)) * radToDeg;
		double atn11 = atan(tangent(degToRad * f7) * cosOf(obliquity * degToRad)) * radToDeg;

		cuspLongitudes2[1] = atn9;
		adjustAspect(1, cuspLongitudes2[12]);
		cuspLongitudes2[2] = atn10;
		adjustAspect(2, cuspLongitudes2[1]);
		cuspLongitudes2[3] = atn11;
		adjustAspect(3, cuspLongitudes2[2]);

		// Противоположные куспы
		cuspLongitudes2[4] = cuspLongitudes2[10] + 180.0;
		cuspLongitudes2[4] = normalizeDegree(cuspLongitudes2[4]);
		cuspLongitudes2[7] = cuspLongitudes2[1] + 180.0;
		cuspLongitudes2[7] = normalizeDegree(cuspLongitudes2[7]);
		cuspLongitudes2[5] = cuspLongitudes2[11] + 180.0;
		cuspLongitudes2[5] = normalizeDegree(cuspLongitudes2[5]);
		cuspLongitudes2[6] = cuspLongitudes2[12] + 180.0;
		cuspLongitudes2[6] = normalizeDegree(cuspLongitudes2[6]);
		cuspLongitudes2[8] = cuspLongitudes2[2] + 180.0;
		cuspLongitudes2[8] = normalizeDegree(cuspLongitudes2[8]);
		cuspLongitudes2[9] = cuspLongitudes2[3] + 180.0;
		cuspLongitudes2[9] = normalizeDegree(cuspLongitudes2[9]);
	}

	// One-pass estimate for RAMC + 30°, 60°, 120° and 150°. It takes the declination at that right
	// ascension, a third or two thirds of the ascensional difference, a pole from them and the
	// cusp longitude on that pole; adjustAspect then puts each cusp in the half of its reference
	// angle.
	public void getHousesPlacid() {
		double[] cuspLongitudes2 = houseCusps2;
		initAngles();

		double a11 = normalizeDegree(ramc + 30.0);
		double a12 = normalizeDegree(ramc + 60.0);
		double a2 = normalizeDegree(ramc + 120.0);
		double a3 = normalizeDegree(ramc + 150.0);

		// Склонения исходных точек
		double b1 = normalizeDegree(asin(sinOf(obliquity * degToRad) * sinOf(degToRad * a11)) * radToDeg);
		double b2 = normalizeDegree(asin(sinOf(obliquity * degToRad) * sinOf(degToRad * a12)) * radToDeg);
		double b3 = normalizeDegree(asin(sinOf(obliquity * degToRad) * sinOf(degToRad * a2)) * radToDeg);
		double b4 = normalizeDegree(asin(sinOf(obliquity * degToRad) * sinOf(degToRad * a3)) * radToDeg);

		// Single refinement pass
		for (int pf = 0; pf < 1; pf++) {
			// A third for cusps 11 and 3, two thirds for cusps 12 and 2.
			double delta1 = normalizeDegree(asin(tangent(latitude2 * degToRad)
					* tangent(degToRad * b1)) * radToDeg / 3.0);
			double delta2 = normalizeDegree(asin(tangent(latitude2 * degToRad)
					* tangent(degToRad * b2)) * radToDeg * 2.0 / 3.0);
			double delta3 = normalizeDegree(asin(tangent(latitude2 * degToRad)
					* tangent(degToRad * b3)) * radToDeg * 2.0 / 3.0);
			double delta4 = normalizeDegree(asin(tangent(latitude2 * degToRad)
					* tangent(degToRad * b4)) * radToDeg / 3.0);

			double pole1 = normalizeDegree(atan(sinOf(delta1 * degToRad)
					/ (cosOf(degToRad * a11) * tangent(degToRad * b1))) * radToDeg);
			double pole2 = normalizeDegree(atan(sinOf(delta2 * degToRad)
					/ (cosOf(degToRad * a12) * tangent(degToRad * b2))) * radToDeg);
			double pole3 = normalizeDegree(atan(sinOf(delta3 * degToRad)
					/ (cosOf(degToRad * a2) * tangent(degToRad * b3))) * radToDeg);
			double pole4 = normalizeDegree(atan(sinOf(delta4 * degToRad)
					/ (cosOf(degToRad * a3) * tangent(degToRad * b4))) * radToDeg);

			double cusp11 = normalizeDegree(atan(tangent(degToRad * a11) * cosOf(degToRad * pole1)
					/ cosOf((pole1 + obliquity) * degToRad)) * radToDeg);
			double cusp12 = normalizeDegree(atan(tangent(degToRad * a12) * cosOf(degToRad * pole2)
					/ cosOf((pole2 + obliquity) * degToRad)) * radToDeg);
			double cusp2 = normalizeDegree(atan(tangent(degToRad * a2) * cosOf(degToRad * pole3)
					/ cosOf((pole3 + obliquity) * degToRad)) * radToDeg);
			double cusp3 = normalizeDegree(atan(tangent(degToRad * a3) * cosOf(degToRad * pole4)
					/ cosOf((pole4 + obliquity) * degToRad)) * radToDeg);

			// A NaN or infinite result, which happens where an asin argument leaves [-1, 1] or a
			// cosine is 0, keeps the declination-based starting value.
			if (Double.isNaN(cusp11) || Double.isInfinite(cusp11)) {
				cusp11 = b1;
			}
			b2 = !Double.isNaN(cusp12) && !Double.isInfinite(cusp12) ? cusp12 : b2;
			b3 = !Double.isNaN(cusp2) && !Double.isInfinite(cusp2) ? cusp2 : b3;
			b4 = !Double.isNaN(cusp3) && !Double.isInfinite(cusp3) ? cusp3 : b4;
			b1 = cusp11;
		}

		cuspLongitudes2[11] = b1;
		adjustAspect(11, midheaven2);

		cuspLongitudes2[12] = b2;
		adjustAspect(12, ascendant);

		cuspLongitudes2[2] = b3;
		adjustAspect(2, ascendant);

		cuspLongitudes2[3] = b4;
		// Cusp 4 comes from initAngles, so initAngles must run before this check.
		adjustAspect(3, cuspLongitudes2[4]);

		initOppositeAngles();
	}


	// Semi-arc variant: it adds a third or two thirds of an arc, taken from acos of the
	// declination product, to RAMC, or subtracts it from RAMC + 180 for cusps 2 and 3. It then
	// converts with atan and applies the same half checks as getHousesPlacid.
	public void getHousesPlacid2() {
		initAngles();

		double k3 = ramc + 30;
		double k2 = ramc + 60;
		double k11 = ramc + 120;
		double k1 = ramc + 150;

		k3 = normalizeDegree(k3);
		k2 = normalizeDegree(k2);
		k11 = normalizeDegree(k11);
		k1 = normalizeDegree(k1);

		double w2 = ramc;
		w2 += acos(-1 * sinOf(k3 * degToRad) * tangent(obliquity * degToRad) * tangent(latitude2 * degToRad))
				* radToDeg / 3;

		double w22 = ramc;
		w22 += acos(-1 * sinOf(k2 * degToRad) * tangent(obliquity * degToRad) * tangent(latitude2 * degToRad))
				* radToDeg / 1.5;

		double w = ramc + 180;
		w -= acos(sinOf(k11 * degToRad) * tangent(obliquity * degToRad) * tangent(latitude2 * degToRad))
				* radToDeg / 1.5;

		double w3 = ramc + 180;
		w3 -= acos(sinOf(k1 * degToRad) * tangent(obliquity * degToRad) * tangent(latitude2 * degToRad))
				* radToDeg / 3;

		w2 = normalizeDegree(w2);
		w22 = normalizeDegree(w22);
		w = normalizeDegree(w);
		w3 = normalizeDegree(w3);

		houseCusps2[11] = atan(
				sinOf(w2 * degToRad) / cosOf(obliquity * degToRad) * cosOf(w2 * degToRad));

		houseCusps2[11] *= radToDeg;
		houseCusps2[12] = atan(
				sinOf(w22 * degToRad) / cosOf(obliquity * degToRad)
						* cosOf(w22 * degToRad));

		houseCusps2[12] *= radToDeg;
		houseCusps2[2] = atan(
				sinOf(w * degToRad)
						/ cosOf(obliquity * degToRad) * cosOf(w * degToRad));

		houseCusps2[2] *= radToDeg;
		houseCusps2[3] = atan(
				sinOf(w3 * degToRad) / cosOf(obliquity * degToRad)
						* cosOf(w3 * degToRad));

		houseCusps2[3] *= radToDeg;

		houseCusps2[11] = normalizeDegree(houseCusps2[11]);
		houseCusps2[12] = normalizeDegree(houseCusps2[12]);
		houseCusps2[2] = normalizeDegree(houseCusps2[2]);
		houseCusps2[3] = normalizeDegree(houseCusps2[3]);

		adjustAspect(11, midheaven2);

		adjustAspect(12, ascendant);

		adjustAspect(2, ascendant);

		adjustAspect(3, houseCusps2[4]);

		initOppositeAngles();

	}

	// Starts from the declinations at RAMC + 30° to 150°, runs one pass that derives a pole for
	// each and converts it to a longitude with the pole formula, then applies the same half checks
	// as getHousesPlacid.
	public void getHousesPlacid3() {
		initAngles();
		double k3 = ramc;
		double k2 = ramc;
		double k11 = ramc;
		double k1 = ramc;
		k3 += 30;
		k2 += 60;
		k11 += 120;
		k1 += 150;

		k3 *= degToRad;
		k2 *= degToRad;
		k11 *= degToRad;
		k1 *= degToRad;
		double w2 = asin(sinOf(obliquity * degToRad) * sinOf(k3));
		w2 *= radToDeg;
		double w22 = asin(sinOf(obliquity * degToRad) * sinOf(k2));
		w22 *= radToDeg;
		double w = asin(sinOf(obliquity * degToRad) * sinOf(k11));
		w *= radToDeg;
		double w3 = asin(sinOf(obliquity * degToRad) * sinOf(k1));
		w3 *= radToDeg;

		int c2 = 0;
		for (int i = 0; i < 1; i++) {
			double y = asin(tangent(latitude2 * degToRad)
					* tangent(w2 * degToRad)) * c2 * radToDeg;
			y *= degToRad;

			y += tangent(w2 * degToRad) * cosOf(k3);

			y = sinOf(y);
			w2 = atan(y) * radToDeg;
			w2 = (atan(tangent(k3) * cosOf(w2 * degToRad)
					/ cosOf(w2 * degToRad + obliquity * degToRad)))
					* radToDeg;

			y = asin(tangent(latitude2 * degToRad)
					* tangent(w22 * degToRad)) * c2 * radToDeg;
			y *= degToRad;

			y += tangent(w22 * degToRad) * cosOf(k2);

			y = sinOf(y);
			w22 = atan(y) * radToDeg;
			w22 = (atan(tangent(k2) * cosOf(w22 * degToRad)
					/ cosOf(w22 * degToRad + obliquity * degToRad)))
					* radToDeg;

			y = asin(tangent(latitude2 * degToRad)
					* tangent(w * degToRad)) * c2 * radToDeg;
			y *= degToRad;

			y += tangent(w * degToRad) * cosOf(k11);

			y = sinOf(y);
			w = atan(y) * radToDeg;
			w = (atan(tangent(k11) * cosOf(w * degToRad)
					/ cosOf(w * degToRad + obliquity * degToRad)))
					* radToDeg;

			y = asin(tangent(latitude2 * degToRad)
					* tangent(w3 * degToRad)) * c2 * radToDeg;
			y *= degToRad;

			y += tangent(w3 * degToRad) * cosOf(k1);

			y = sinOf(y);
			w3 = atan(y) * radToDeg;
			w3 = (atan(tangent(k1) * cosOf(w3 * degToRad)
					/ cosOf(w3 * degToRad + obliquity * degToRad)))
					* radToDeg;
		}

		houseCusps2[11] = w2;

		adjustAspect(11, midheaven2);

		houseCusps2[12] = w22;

		adjustAspect(12, ascendant);

		houseCusps2[2] = w;

		adjustAspect(2, ascendant);

		houseCusps2[3] = w3;

		adjustAspect(3, houseCusps2[4]);

		initOppositeAngles();
	}

	// Cusp 1 at the Ascendant and each next cusp 30° on, so an Ascendant at 355° puts cusp 2 at
	// 25°.
	public void getHousesRavnASC() {
		houseCusps2[1] = ascendant;

		for (int i = 2; i < 13; i++) {
			houseCusps2[i] = houseCusps2[i - 1] + 30.0;

			if (houseCusps2[i] >= 360.0) {
				houseCusps2[i] -= 360.0;
			}
		}
	}

	// Walks from cusp 11 round to cusp 9, each 30° past the previous one, so cusp 1 lands at MC +
	// 90° rather than at the Ascendant.
	public void getHousesRavnMC() {
		houseCusps2[10] = midheaven2;

		for (int i = 1; i < 12; i++) {
			// w is the cusp being set and w1 the one before it, both wrapped into 1 to 12, so i =
			// 3 sets cusp 1 from cusp 12.
			int w = i + 10;
			int w1 = i + 10 - 1;
			if (w > 12)
				w -= 12;
			if (w1 > 12)
				w1 -= 12;
			if (w1 < 1)
				w1 += 12;
			houseCusps2[w] = houseCusps2[w1] + 30.0;
			if (houseCusps2[w] >= 360.0)
				houseCusps2[w] -= 360.0;
		}
	}

	// Starts from the right ascensions RAMC + 30°, 60°, 120° and 150°, finds a pole for each from
	// the latitude and converts them to longitudes; cusps 1 and 10 are the Ascendant and MC, and
	// cusps 4 to 9 are opposites.
	public void getHousesRegio() {
		houseCusps2[11] = ramc + (30.0d);
		if (houseCusps2[11] > 360.0)
			houseCusps2[11] -= 360.0;
		houseCusps2[12] = ramc + (60.0d);
		if (houseCusps2[12] > 360.0)
			houseCusps2[12] -= 360.0;
		houseCusps2[2] = ramc + (120.0d);
		if (houseCusps2[2] > 360.0)
			houseCusps2[2] -= 360.0;
		houseCusps2[3] = ramc + (150.0d);
		if (houseCusps2[3] > 360.0)
			houseCusps2[3] -= 360.0;

		double xi = atan(tangent(latitude2 * degToRad)
				* sinOf((30.0 * degToRad)));
		double xi2 = atan(tangent(latitude2 * degToRad)
				* sinOf((60.0 * degToRad)));
		double xi3 = atan(sinOf(latitude2 * degToRad)
				* sinOf(120.0 * degToRad));
		double xi4 = atan(sinOf(latitude2 * degToRad)
				* sinOf(150.0 * degToRad));

		double jxi = atan(tangent(xi)
				* cosOf((houseCusps2[11] * degToRad)));
		double jxi2 = atan(tangent(xi2)
				* cosOf((houseCusps2[12] * degToRad)));
		double jxi3 = atan(tangent(xi3)
				* cosOf((houseCusps2[2] * degToRad)));
		double jxi4 = atan(tangent(xi4)
				* cosOf((houseCusps2[3] * degToRad)));

		houseCusps2[10] = midheaven2;
		houseCusps2[11] = atan(tangent(houseCusps2[11] * degToRad)
				* cosOf(jxi)
				/ cosOf(jxi + (obliquity * degToRad))) * radToDeg;
		houseCusps2[12] = atan(tangent(houseCusps2[12] * degToRad)
				* cosOf(jxi2)
				/ cosOf(jxi2 + (obliquity * degToRad))) * radToDeg;
		houseCusps2[1] = ascendant;
		houseCusps2[2] = atan(tangent(houseCusps2[2] * degToRad)
				* cosOf(jxi3)
				/ cosOf(jxi3 + (obliquity * degToRad))) * radToDeg;
		houseCusps2[3] = atan(tangent(houseCusps2[3] * degToRad)
				* cosOf(jxi4)
				/ cosOf((obliquity * degToRad) + jxi4)) * radToDeg;

		houseCusps2[4] = midheaven2 + (180.0d);
		if (houseCusps2[4] >= 360.0)
			houseCusps2[4] -= 360.0;
		houseCusps2[5] = houseCusps2[11] + (180.0d);
		if (houseCusps2[5] >= 360.0)
			houseCusps2[5] -= 360.0;
		houseCusps2[6] = houseCusps2[12] + (180.0d);
		if (houseCusps2[6] >= 360.0)
			houseCusps2[6] -= 360.0;
		houseCusps2[7] = houseCusps2[1] + (180.0d);
		if (houseCusps2[7] >= 360.0)
			houseCusps2[7] -= 360.0;
		houseCusps2[8] = houseCusps2[2] + (180.0d);
		if (houseCusps2[8] >= 360.0)
			houseCusps2[8] -= 360.0;
		houseCusps2[9] = houseCusps2[3] + (180.0d);
		if (houseCusps2[9] >= 360.0)
			houseCusps2[9] -= 360.0;

	}

	// Computes sidereal time in hours from a series in Julian centuries since JD 2415020 and
	// stores it in midheaven, monthIndex and utMinute. It then takes RAMC from bodyPositions[2],
	// recomputes the Ascendant and MC with obliquity 23.4392 and writes their gaps from
	// bodyPositions 0 and 1 to formattedPosition, so julianDate and bodyPositions must be set
	// first.
	public void getJD() {
		DateParts dateParts = new DateParts(this);
		dateParts.day = day;
		dateParts.hour = hour;
		dateParts.minute = dayOfMonth;
		dateParts.month = localMonth2;
		dateParts.second = hour2;
		dateParts.year = localYear2;

		obliquity = 24.183333333333334;
		double longitude1 = longitude2;
		double latitude1 = latitude2;

		GregorianCalendar c = new GregorianCalendar();
		c.set(dateParts.year, dateParts.month - 1, dateParts.day, dateParts.hour, dateParts.minute, dateParts.second);

		double T = (julianDate - 2415020.0d) / 36525;
		double TN = T * (0.00002581 * T);
		double UTCTime = hour + (dayOfMonth / 60.0) + (hour2 / 60.00 / 60.0);
		double TH = TN + (6.6460656d + (2400.051262d * T)) + (0.06666666666666667 * longitude1)
				+ UTCTime + (UTCTime * (0.002737909d));
		TH %= 24.0d;
		if (TH > 24.0d) {
			TH -= 24.0d;
		}
		if (TH < 0d) {
			TH += 24.0d;
		}

		midheaven = TH;
		monthIndex = (int) (midheaven);
		utMinute = (int) ((midheaven - monthIndex) * 60d);
		midheaven = bodyPositions[2] / 15.0;
		ramc = midheaven * 15.0;
		obliquity = 23.439166666666665;
		ascendant = atan(cosOf(ramc * Math.PI / 180.0)
				/ -(tangent(Math.PI * latitude1 / 180.0) * sinOf(obliquity * Math.PI / 180.0)
						+ sinOf(ramc * Math.PI / 180.0) * cosOf(obliquity * Math.PI / 180.0)))
				* 180.0 / Math.PI;
		ascendant = atan(-(tangent(latitude1 / 180.0 * Math.PI) * sinOf(obliquity / 180.0 * Math.PI)
				+ sinOf(ramc / 180.0 * Math.PI) * cosOf(obliquity / 180.0 * Math.PI))
				/ cosOf(ramc * Math.PI / 180.0));
		ascendant = (0.5 * Math.PI) - ascendant;
		ascendant = ascendant / Math.PI * 180.0;
		midheaven2 = atan(tangent(ramc * Math.PI / 180.0)
				/ cosOf(obliquity * Math.PI / 180.0)) * 180.0 / Math.PI;

		if (ascendant < 0) {
			ascendant += 180;
		}
		if (cosOf(ramc * Math.PI / 180.0) < 0) {
			ascendant += 180;
		}
		if (midheaven2 < 0) {
			midheaven2 += 180;
		}

		double k = Math.abs(midheaven2 - bodyPositions[1]);

		if (k > 100) {
			k -= 180;
		}

		formattedPosition = formatFloat2(Double
				.toString(Math.abs(ascendant - bodyPositions[0])))
				+ " "
				+ formatFloat2(Double.toString(k));
		k = ascendant + 180;
		if (midheaven2 >= 360) {
			midheaven2 -= 360;
		}
		if (midheaven2 >= 360) {
			midheaven2 -= 360;
		}

		if ((midheaven2 < 420) || (midheaven2 > 480)) {
			midheaven2 -= 180;
		}
		if (midheaven2 < 0) {
			midheaven2 += 360;
		}

		// chironLongitude is the point opposite midheaven2.
		chironLongitude = midheaven2 + 180;
		if (chironLongitude >= 360) {
			chironLongitude -= 360;
		}
	}

	// Loads the getTempData source set (localYear onward, the chart1 coordinates and the saved
	// texts) into the current chart's working fields.
	public void getTempData() {
		birthHour2 = labelOffset;
		ascDayIndex = localMinute;
		birthSecond2 = localSecond;
		birthYear2 = localYear;
		birthMonth2 = localMonth;
		birthDay2 = localDay;
		timeZoneOffset = longitudeValue;
		authorName = headerText;

		dayOffset = chart1LatDeg;
		monthOffset = chart1LatMin;
		pageDpi = chart1LatSec;
		isPrinting = chart1LatNorth;
		copyCount = chart1LonDeg;
		colorDepth = chart1LonMin;
		prevLonSec = chart1LonSec;
		isGrayscale = chart1LonEast;
		dateText = savedName;
		timeText = savedPlace;
		chartNote = savedZone;
	}

	// Loads the birth source set into the current chart's working fields.
	public void getTempDataB() {
		birthHour2 = birthHour;
		ascDayIndex = birthMinute;
		birthSecond2 = birthSecond;
		birthYear2 = birthYear;
		birthMonth2 = birthMonth;
		birthDay2 = birthDay;
		timeZoneOffset = birthZone;
		authorName = captionText;

		dayOffset = dateG;
		monthOffset = dateH;
		pageDpi = dateI;
		isPrinting = dateFlagC;
		copyCount = dateJ;
		colorDepth = dateK;
		prevLonSec = dateL;
		isGrayscale = dateFlagD;
		dateText = cityName2;
		timeText = dateStrE;
		chartNote = aspectText;
	}

	// Copies the same fields as getTempDataB, one for one.
	public void getTempDateTimeB() {
		birthHour2 = birthHour;
		ascDayIndex = birthMinute;
		birthSecond2 = birthSecond;
		birthYear2 = birthYear;
		birthMonth2 = birthMonth;
		birthDay2 = birthDay;
		timeZoneOffset = birthZone;
		authorName = captionText;

		dayOffset = dateG;
		monthOffset = dateH;
		pageDpi = dateI;
		isPrinting = dateFlagC;
		copyCount = dateJ;
		colorDepth = dateK;
		prevLonSec = dateL;
		isGrayscale = dateFlagD;
		dateText = cityName2;
		timeText = dateStrE;
		chartNote = aspectText;
	}

	public void getTempPlus() {
		offsetMinutes = neptuneAngle;
		offsetHours = plutoAngle;
		offsetDays = northNodeAngle;
		offsetMonths = savedValue9;
		offsetYears = chironAngle;
	}

	public double atan(double A) {
		return Math.atan(A);

	}

	// Runs the whole computation for the current fields and writes the primary chart's results; an
	// exception ends it silently, leaving every field as far as it got.
	public void computeChart() {
		try {
			// The periods are refreshed first because updateTransitTime, called from prepareData,
			// reads siderealMonth.
			siderealMonth = moonPeriods[moonIndex];
			frequencies[1] = 1.0 / siderealMonth;
			frequencies[2] = 1.0 / (yearLengths[yearIndex] / 12.0);
			periods[0] = yearLengths[yearIndex] * 24.0 * 60.0 / 1440.0;
			periods[1] = yearLengths[yearIndex] / siderealMonth * 24.0 * 60.0 / 1440.0;
			periods[2] = 12.0;
			periods[3] = yearLengths[yearIndex] * 12.0 * 24.0 * 60.0 / 1440.0;
			prepareData();
			computing = true;
			// Degrees, minutes and seconds become decimal degrees, negated for west or south: 37°
			// 37' 0" east gives 37.6167.
			longitude2 = copyCount + colorDepth / 60.0 + prevLonSec / 60.0 / 60.0;
			latitude2 = dayOffset + monthOffset / 60.0 + pageDpi / 60.0 / 60.0;
			if (!isGrayscale) {
				longitude2 = -longitude2;
			}
			if (!isPrinting) {
				latitude2 = -latitude2;
			}
			altLatitude = latitude2;
			// The sidereal time must come before getHouses, which reports its difference from it,
			// and computeJulianDate then resets julianDate to the full UT moment.
			computeSiderealTime();
			computePlanets();
			localOffset = currentHour + currentMinute / 60.0 + currentSecond / 60.0 / 60.0 - timeZoneOffset;
			computeJulianDate(localYear2, localMonth2, day, hour + dayOfMonth / 60.0 + hour2 / 60.0 / 60.0);
			getHouses();
			// inverted skips the house systems and puts cusp i at (i - 1) × 30°.
			if (inverted) {
				for (int i = 1; i <= 12; i++) {
					houseCusps2[i] = (i - 1) * 30;
				}
			} else if (houseSystem == 1) {
				getHousesKoh();
			} else if (houseSystem == 2) {
				getHousesRavnASC();
			} else if (houseSystem == 3) {
				getHousesRavnMC();
			} else if (houseSystem == 0) {
				getHousesPlacid();
			} else if (houseSystem == 4) {
				getHousesMorena();
			} else if (houseSystem == 5) {
				getHousesMeridian();
			} else if (houseSystem == 6) {
				getHousesAlcab();
			} else if (houseSystem == 7) {
				getHousesHoriz();
			}
			if (!applyOffset) {
				houseOffset = 0.0;
			}
			// A cusp at 45.5125° is sign 2, 15°, 30', 45".
			for (int i = 1; i < 13; i++) {
				houseCusps2[i] += houseOffset;
				houseStarts[i] = (int) (houseCusps2[i] / 30.0) + 1;
				colorIndexB[i] = (int) (houseCusps2[i] - (houseStarts[i] - 1) * 30);
				cuspMinutes[i] = (int) ((houseCusps2[i] - (houseStarts[i] - 1) * 30 - colorIndexB[i]) * 60.0);
				cuspSeconds[i] = (int) ((houseCusps2[i] - (houseStarts[i] - 1) * 30 - colorIndexB[i]
						- cuspMinutes[i] / 60.0) * 60.0 * 60.0);
			}
			// house that holds the start of each sign
			for (int i = 1; i < 13; i++) {
				int signStart = (i - 1) * 30;
				int found = 0;
				for (int cusp = 1; found == 0 && cusp < 13; cusp++) {
					int nextCusp = cusp + 1;
					if (nextCusp > 12) {
						nextCusp = 1;
					}
					double start = houseCusps2[cusp];
					double end = houseCusps2[nextCusp];
					double point = signStart;
					// A house crossing 0° has its end, and points before its start, moved up by
					// 360° so the comparison works; a sign start lying exactly on a cusp matches
					// no house and leaves cuspHouse[i] as it was.
					if (end < start) {
						end += 360.0;
					}
					if (point < start) {
						point += 360.0;
					}
					if (point > start && point < end) {
						found = 1;
						cuspHouse[i] = cusp;
					}
				}
			}
			for (int i = 0; i < 15; i++) {
				if (activePoints[i]) {
					if (!applyOffset) {
						houseOffset = 0.0;
					}
					planetLongitudes[i] = aspectAngles3[i] + houseOffset;
					houseCusps[i] = aspectSpeeds[i];
					degreeMinutes[i] = orbisPercents[i];
					// Point 11 is rebuilt as the opposite of point 10 in both the true and the
					// spread longitudes.
					if (i == 11) {
						planetLongitudes[11] = planetLongitudes[10] - 180.0;
						houseCusps[11] = houseCusps[10];
						degreeMinutes[11] = degreeMinutes[10];
						adjustedLongitudes[11] = adjustedLongitudes[10] - 180.0;
						if (planetLongitudes[11] < 0.0) {
							planetLongitudes[11] += 360.0;
						}
						if (adjustedLongitudes[11] < 0.0) {
							adjustedLongitudes[11] += 360.0;
						}
					}
					// Sign 1 to 12, so 123.4° is sign 5.
					planetSigns[i] = (int) (planetLongitudes[i] / 30.0) + 1;
					int found = 0;
					for (int cusp = 1; found == 0 && cusp < 13; cusp++) {
						int nextCusp = cusp + 1;
						if (nextCusp > 12) {
							nextCusp = 1;
						}
						double start = houseCusps2[cusp];
						double end = houseCusps2[nextCusp];
						double point = planetLongitudes[i];
						if (end < start) {
							end += 360.0;
						}
						if (point < start) {
							point += 360.0;
						}
						if (point > start && point < end) {
							found = 1;
							planetHouses2[i] = cusp;
						}
					}
					houseDegrees[i] = (int) (planetLongitudes[i] - (planetSigns[i] - 1) * 30);
					aspectAngleDeg2[i] = (int) ((planetLongitudes[i] - (planetSigns[i] - 1) * 30 - houseDegrees[i])
							* 60.0);
					aspectMinutes[i] = (int) ((planetLongitudes[i] - (planetSigns[i] - 1) * 30 - houseDegrees[i]
							- aspectAngleDeg2[i] / 60.0) * 60.0 * 60.0);
					adjustedLongitudes[i] = planetLongitudes[i];
				}
			}
			// push apart points that lie closer than the minimum distance
			double minDistance = 6.5 * fontScales[fontScaleIndex];
			int settled = 0;
			while (settled == 0) {
				settled = 1;
				for (int first = 0; first < 15; first++) {
					// The same point filter is used for spreading, for both lists and for the
					// reassignment, so the list sizes and the running index agree.
					if ((!enabledPlanets[first] || ephemerisYear != 1) && activePoints[first]
							&& (chartType == 1 || chartType == 3
									|| birthYear2 >= 1990 && currentYear >= 1990 && localYear2 >= 1990
									|| first < 7)) {
						for (int second = 0; second < 15; second++) {
							if ((!enabledPlanets[second] || ephemerisYear != 1)
									&& (chartType == 1 || chartType == 3
											|| birthYear2 >= 1990 && currentYear >= 1990 && localYear2 >= 1990
											|| second < 7)
									&& activePoints[second] && first != second) {
								double diff = angleDiff(adjustedLongitudes[first], adjustedLongitudes[second]);
								double distance = absValue(diff);
								if (distance < minDistance) {
									double shift = (minDistance - distance) / 2.0 + 0.01;
									if (diff < 0.0) {
										adjustedLongitudes[second] = adjustedLongitudes[second] + shift;
										adjustedLongitudes[first] = adjustedLongitudes[first] - shift;
									} else {
										adjustedLongitudes[second] = adjustedLongitudes[second] - shift;
										adjustedLongitudes[first] = adjustedLongitudes[first] + shift;
									}
									settled = 0;
								}
							}
						}
					}
				}
			}
			// Both lists are sorted by SortableAngle's ordering and paired by rank, so the point
			// with the k-th smallest true longitude gets the k-th smallest spread one and the
			// glyphs keep the order of the points.
			ArrayList list = new ArrayList<>();
			list.clear();
			ArrayList list1 = new ArrayList<>();
			list1.clear();
			for (int i = 0; i < 15; i++) {
				if (activePoints[i] && (!enabledPlanets[i] || ephemerisYear != 1)
						&& (chartType == 1 || chartType == 3
								|| birthYear2 >= 1990 && currentYear >= 1990 && localYear2 >= 1990 || i < 7)) {
					list.add(new SortableAngle(this, planetLongitudes[i], i));
				}
			}
			for (int i = 0; i < 15; i++) {
				if (activePoints[i] && (!enabledPlanets[i] || ephemerisYear != 1)
						&& (chartType == 1 || chartType == 3
								|| birthYear2 >= 1990 && currentYear >= 1990 && localYear2 >= 1990 || i < 7)) {
					list1.add(new SortableAngle(this, adjustedLongitudes[i], i));
				}
			}
			Collections.sort(list);
			Collections.sort(list1);
			int index = 0;
			for (int i = 0; i < 15; i++) {
				if ((!enabledPlanets[i] || ephemerisYear != 1)
						&& (chartType == 1 || chartType == 3
								|| birthYear2 >= 1990 && currentYear >= 1990 && localYear2 >= 1990 || i < 7)
						&& activePoints[i]) {
					adjustedLongitudes[((SortableAngle) list.get(index)).index] = ((SortableAngle) list1
							.get(index)).degree;
					index++;
				}
			}
			computing = false;
		} catch (Exception e) {
		}
	}

	public double asin(double A) {
		return Math.asin(A);

	}

	// Places the four angles: cusp 1 at the Asc, cusp 10 at the MC, and cusps 7 and 4 opposite
	// them.
	public void initAngles() {
		houseCusps2[10] = this.midheaven2; // MC angle
		houseCusps2[1] = this.ascendant; // Asc
		houseCusps2[4] = this.midheaven2 + 180;
		houseCusps2[4] = normalizeDegree(houseCusps2[4]);
		houseCusps2[7] = houseCusps2[1] + 180;
		houseCusps2[7] = normalizeDegree(houseCusps2[7]);

	}

	public double acos(double A) {
		return Math.acos(A);

	}

	// Sets cusps 5, 6, 8 and 9 opposite cusps 11, 12, 2 and 3, so those must already be set.
	public void initOppositeAngles() {
		houseCusps2[5] = houseCusps2[11] + 180;
		houseCusps2[5] = normalizeDegree(houseCusps2[5]);
		houseCusps2[6] = houseCusps2[12] + 180;
		houseCusps2[6] = normalizeDegree(houseCusps2[6]);
		houseCusps2[8] = houseCusps2[2] + 180;
		houseCusps2[8] = normalizeDegree(houseCusps2[8]);
		houseCusps2[9] = houseCusps2[3] + 180;
		houseCusps2[9] = normalizeDegree(houseCusps2[9]);
	}

	public double absValue(double a) {
		return Math.abs(a);
	}

	// The BigDecimal takes the double's exact binary value, so 2.675 rounds to 2.67.
	public String formatTwoDecimals(double A) {
		// rounding mode 4 is ROUND_HALF_UP
		BigDecimal decimal = new BigDecimal(A).setScale(2, 4);
		return String.valueOf(decimal.floatValue());
	}

	// Prepares the fields the chart reads: the points to compute from the flags, the clock time
	// taken from the birth fields, and from it and the zone the UT date.
	void prepareData() {
		restoreState();
		updateTransitTime();
		computeLocalTime();
		loadError = false;
	}

	// Local sidereal time in degrees by the USNO formula, from the UT date: 2000-01-01 0h UT at
	// longitude 0 gives 99.97°. getHouses reads it back to compare with its own value.
	void computeSiderealTime() {
		computeJulianDate(localYear2, localMonth2, day, 0.0);
		double hours = hour + dayOfMonth / 60.0 + hour2 / 60.0 / 60.0;
		// Hours since J2000 at 0 h UT of the date, plus the UT hours scaled from solar to sidereal
		// time.
		double siderealHours = 6.697374558 + 0.06570982441908 * (julianDate - 2451545.0) + 1.00273790935 * hours;
		bodyPositions[2] = normalizeDegree(siderealHours * 15.0 + longitude2);
	}

	// Positions of the active points at the UT moment; a date without ephemeris data sets hasError,
	// which stays set for the drawing.
	void computePlanets() {
		computeAspects(localYear2, localMonth2, day, hour + dayOfMonth / 60.0 + hour2 / 60.0 / 60.0);
		if (loadError)
			hasError = true;
	}

	// Julian date of a UT moment in the Gregorian calendar (Meeus): 1 January 2000 at 12h gives
	// 2451545.0.
	void computeJulianDate(int year, int month, int day, double hours) {
		// The Gregorian correction 2 - century + century / 4 uses integer division.
		if (month <= 2) {
			year--;
			month += 12;
		}
		int century = year / 100;
		julianDate = Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day
				+ 2 - century + century / 4 - 1524.5 + hours / 24.0;
	}

	// Orbs and aspect widths saved in the preferences, and the ids of the yearly resources.
	void loadSettings(Context context) {
		loadPreferences();
		loadResourceIds(context);
	}

	// Every array and value the chart needs is assigned in the constructor before loadSettings, so
	// nothing is left to set here without overwriting what loadSettings loaded.
	void initDefaults() {
	}

	// Derives the points to compute from the flags now in place.
	void recalculate() {
		restoreState();
	}

	// Draws the chart into the widget's bitmap. The view is never laid out, so the size is the
	// canvas's. Longitude lon lies at the screen angle rotation + lon (counterclockwise), or
	// rotation - lon with flipWest; radius is the wheel's, centred at centerX + offsetX, centerY +
	// offsetY.
	@Override
	protected void onDraw(Canvas canvas) {
		// Only the width is read, so the layout assumes a square canvas.
		int size = canvas.getWidth();
		double fs = fontScales[fontScaleIndex];
		// colorKeys supplies "a,r,g,b" strings: 0 texts, 1 ring lines, 2 sign glyphs, 3 house
		// lines and labels, 4 axes, 5 primary points, 6 alternate points and 7 the zodiac band.
		int[] colors = new int[colorKeys.length];
		for (int i = 0; i < colors.length; i++)
			colors[i] = parseColor(colorKeys[i]);
		// Not centred: the wheel moves down and shrinks, leaving a band at the top for the texts.
		offsetX = 0;
		offsetY = isCentered ? 0 : (float) (size * 0.06);
		// A 400-pixel canvas that is not centred gets offsetY 24, radius 176 and its centre at
		// (200, 224), so the wheel touches the bottom edge.
		radius = size / 2.0 - offsetY;
		centerX = size / 2;
		centerY = size / 2;
		// Line width scales with the wheel: 0.7 px at radius 176.
		float cx = centerX + offsetX, cy = centerY + offsetY, lw = (float) (radius / 250.0);
		// Asc on the left: mode 0 puts the start of the rising sign there, mode 1 the Asc itself,
		// and mode 2 turns the whole wheel, glyphs included. Without houses nothing turns. flipWest
		// mirrors the wheel left to right, like flipBitmap.
		boolean turned = isRotated && !inverted;
		// Mode 0 with the Asc at 47° gives turn 30, and startAngle 150 then puts longitude 30° at
		// 180°, on the left.
		double turn = !turned || aspectDisplayMode == 2 ? 0 : aspectDisplayMode == 0 ? Math
				.floor(houseCusps2[1] / 30.0) * 30.0 : houseCusps2[1];
		startAngle = flipWest ? turn : 180.0 - turn;
		paint.reset();
		paint.setAntiAlias(isAntialias);
		paint.setFilterBitmap(true);
		canvas.drawColor(backgroundColor);
		canvas.save();
		// In mode 2 this canvas turn does the work, and startAngle stays 180, or 0 when mirrored.
		canvas.rotate((float) tilt(), cx, cy);
		// loadBackground ran before flipWest was set, so it is loaded again here, mirrored when
		// flipWest; it turns with the zodiac.
		backgroundLoaded = false;
		loadBackground();
		if (background != null) {
			// At radius 176 with factor 2.1, this spans about 167.6 px each way from the centre.
			float half = (float) (radius * 2.0 / descLongitude);
			canvas.save();
			// Turns the background by the same amount as the signs; it stays 0 when nothing is
			// turned.
			canvas.rotate((float) ((flipWest ? 0 : 180) - startAngle), cx, cy);
			canvas.drawBitmap(background, null, new RectF(cx - half, cy - half, cx + half, cy + half), paint);
			canvas.restore();
		}
		// At radius 176: aspect circle rA ≈ 52, planet ring rP ≈ 78, cusp ring rC ≈ 91, band from
		// rZ1 ≈ 104 to rZ2 ≈ 120, degree ring rD ≈ 141.
		double rA = ring(1.2), rP = ring(radiusFactorPlanets), rC = ring(radiusFactorCusps);
		double rZ1 = ring(radiusFactorHouses), rZ2 = ring(radiusFactorSigns), rD = ring(radiusFactorDegrees);
		// A glyph is 6.5° of arc wide on the inner planet ring, the spread computeChart keeps.
		double gs = rP * Math.toRadians(6.5 * fs) * 1.25;
		paint.setStyle(Paint.Style.STROKE);
		// A single stroke as wide as the band, drawn on its middle circle, fills the band.
		paint.setStrokeWidth((float) (rZ2 - rZ1));
		paint.setColor(colors[7]);
		canvas.drawCircle(cx, cy, (float) ((rZ1 + rZ2) / 2), paint);
		paint.setStrokeWidth(lw);
		paint.setColor(colors[1]);
		canvas.drawCircle(cx, cy, (float) rA, paint);
		canvas.drawCircle(cx, cy, (float) rC, paint);
		canvas.drawCircle(cx, cy, (float) rZ1, paint);
		canvas.drawCircle(cx, cy, (float) rZ2, paint);
		// 72 ticks, one every 5°: full height at each sign start, a quarter of the band every 10°
		// and 0.15 in between.
		for (int i = 0; i < 72; i++)
			line(canvas, i * 5, rZ1, rZ1 + (rZ2 - rZ1) * (i % 6 == 0 ? 1 : i % 2 == 0 ? 0.25 : 0.15));
		for (int i = 0; i < 12; i++)
			text(canvas, signGlyphs[i], xAt(i * 30 + 15, (rZ1 + rZ2) / 2), yAt(i * 30 + 15, (rZ1 + rZ2) / 2),
					(rZ2 - rZ1) * 0.62 * fs, colors[2], astroTypeface, Paint.Align.CENTER);
		if (!inverted) {
			for (int i = 1; i <= 12; i++) {
				// i % 12 + 1 wraps from cusp 12 to cusp 1; cusps at 350° and 20° give a 30° span
				// and a label at 5°.
				double cusp = houseCusps2[i], span = normalizeDegree(houseCusps2[i % 12 + 1] - cusp);
				paint.setStrokeWidth(lw);
				paint.setColor(colors[3]);
				line(canvas, cusp, rA, rZ1);
				double mid = cusp + span / 2, hs = (rZ1 - rC) * 0.5 * fs;
				text(canvas, showAxes ? angleHouseLabels[i] : houseNumerals[i], xAt(mid, (rC + rZ1) / 2),
						yAt(mid, (rC + rZ1) / 2), hs, colors[3], Typeface.DEFAULT, Paint.Align.CENTER);
				// The cusp degree is placed 5° past the cusp, times the font scale.
				if (showHouseText)
					text(canvas, colorIndexB[i] + "°" + (isVisible ? padTwo(cuspMinutes[i]) + "'" : ""), xAt(cusp
							+ 5 * fs, (rC + rZ1) / 2), yAt(cusp + 5 * fs, (rC + rZ1) / 2), hs * 0.8, colors[3],
							Typeface.DEFAULT, Paint.Align.CENTER);
			}
			// The axes through the cusps flagged in aspectVisible (Asc and MC) and their opposites.
			paint.setColor(colors[4]);
			paint.setStrokeWidth(lw * 2.5f);
			// A negative radius lands on the opposite side, so each axis crosses the whole wheel
			// through the centre.
			for (int i = 0; showAxes && i < 12; i++)
				if (aspectVisible[i])
					line(canvas, houseCusps2[i + 1], -rZ1, rZ1);
		}
		for (int i = 0; i < 15; i++)
			if (activePoints[i]) {
				// Primary points go inside the wheel: a tick from the cusp ring 35% of the way to
				// the planet ring, the glyph on the planet ring and a radial label. Alternate
				// points go outside the band: glyph on the degree ring and a level label on
				// ring(3.68).
				point(canvas, planetLongitudes[i], adjustedLongitudes[i], rC, rC - (rC - rP) * 0.35, rP, 0, gs,
						colors[5], planetGlyphs[i], houseDegrees[i], aspectAngleDeg2[i], true);
				point(canvas, altPlanetDegrees[i], altNodeDegrees[i], rZ2, rZ2 + (rD - rZ2) * 0.3, rD,
						ring(3.68), gs, colors[6], planetGlyphs[i], altHouseDegrees[i], altHouseMinutes[i], false);
			}
		// Aspects: chartMode 0 within the primary chart, 1 between the charts, 2 both.
		for (int i = 0; showAspects && !hasError && i < 15; i++)
			for (int j = 0; j < 15; j++)
				if (activePoints[i] && activePoints[j]) {
					// Orbs of 15 and 12 give 13.5° for a conjunction and 10.8° for a sextile with
					// factor 0.8.
					double orb = (eclipticLongitudes[i] + eclipticLongitudes[j]) / 2;
					// Within the primary chart each unordered pair counts once; between the charts
					// every ordered pair counts, including a point and its own alternate.
					if (chartMode != 1 && i < j)
						aspect(canvas, planetLongitudes[i], planetLongitudes[j], orb, false, rA, lw);
					if (chartMode != 0)
						aspect(canvas, planetLongitudes[i], altPlanetDegrees[j], orb, true, rA, lw);
				}
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		// Dots on the aspect circle at each true longitude, where the aspect lines end.
		for (int i = 0; i < 15; i++)
			if (activePoints[i]) {
				paint.setColor(colors[6]);
				canvas.drawCircle(xAt(altPlanetDegrees[i], rA), yAt(altPlanetDegrees[i], rA), lw * 2, paint);
				paint.setColor(colors[5]);
				canvas.drawCircle(xAt(planetLongitudes[i], rA), yAt(planetLongitudes[i], rA), lw * 2, paint);
			}
		// The texts come after the restore, so rotation mode 2 leaves them level.
		canvas.restore();
		// A 400-pixel canvas at scale 1 gives 10.4 px text and 12.48 px line steps.
		double ts = size * 0.026 * fs;
		float pad = size * 0.01f, step = (float) (ts * 1.2), top = pad + step / 2, bottom = size - pad - step / 2;
		String zone = hasLocalOffset ? " " + formatDegree(timeZoneOffset) + " " + timeTable[languageId][5] : "";
		// Left column from the top: chartNote, dateText, the current date, and the current time
		// with the zone when hasLocalOffset is set.
		String[] left = { chartNote, dateText, padTwo(birthDay2) + "." + padTwo(birthMonth2) + "." + birthYear2,
				padTwo(birthHour2) + ":" + padTwo(ascDayIndex) + ":" + padTwo(birthSecond2) + zone };
		for (int i = 0; i < left.length; i++)
			text(canvas, left[i], pad, top + i * step, ts, colors[0], Typeface.DEFAULT, Paint.Align.LEFT);
		text(canvas, elapsedText, size - pad, top, ts, colors[0], Typeface.DEFAULT, Paint.Align.RIGHT);
		if (showAltTime) {
			text(canvas, padTwo(altDay) + "." + padTwo(altMonth) + "." + altYear, size - pad, top + step, ts,
					colors[0], Typeface.DEFAULT, Paint.Align.RIGHT);
			text(canvas, padTwo(altHour) + ":" + padTwo(altMinute) + ":" + padTwo(altSecond) + " " + formatDegree(
					houseScale) + " " + timeTable[languageId][5], size - pad, top + 2 * step, ts, colors[0],
					Typeface.DEFAULT, Paint.Align.RIGHT);
		}
		text(canvas, inverted ? timeTable[languageId][0] : houseSystemShortNames[languageId][houseSystem], size
				- pad, bottom, ts, colors[0], Typeface.DEFAULT, Paint.Align.RIGHT);
		// Shown points of the primary chart by element (sign mod 4), modality (sign mod 3) and,
		// with houses, hemisphere: houses 7-12 above the horizon, 10-3 east.
		if (showCounts) {
			int[] counts = new int[11];
			for (int i = 0; i < 15; i++)
				if (activePoints[i]) {
					// A point at 135° has sign index 4 and counts under element 0 and modality 1.
					int sign = (int) (normalizeDegree(planetLongitudes[i]) / 30.0), house = planetHouses2[i];
					counts[sign % 4]++;
					counts[4 + sign % 3]++;
					// Slot 7 counts houses 7 to 12 and slot 8 houses 1 to 6; slot 9 counts houses
					// 10 to 3 and slot 10 houses 4 to 9.
					counts[house >= 7 ? 7 : 8]++;
					counts[house >= 10 || house <= 3 ? 9 : 10]++;
				}
			String[] lines = { "", "", "" };
			for (int i = 0; i < 4; i++)
				lines[0] += elementAbbrevs[languageId][i] + " " + counts[i] + "  ";
			for (int i = 0; i < 3; i++)
				lines[1] += modalityAbbrevs[languageId][i] + " " + counts[4 + i] + "  ";
			// Without houses the third line stays empty.
			for (int i = 0; !inverted && i < 4; i++)
				lines[2] += directionAbbrevs[languageId][i] + " " + counts[7 + i] + "  ";
			for (int i = 0; i < 3; i++)
				text(canvas, lines[i].trim(), pad, bottom - (2 - i) * step, ts, colors[0], Typeface.DEFAULT,
						Paint.Align.LEFT);
		}
		// No ephemerides for one of the dates: the message on an opaque patch of the background
		// colour over the wheel's centre.
		if (hasError) {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize((float) Math.max(ts, 7 * fs));
			// The patch is as wide as message 3 plus padding and four line steps high; OR-ing
			// 0xFF000000 makes the background colour opaque.
			float half = paint.measureText(timeTable[languageId][3]) / 2 + pad;
			paint.setColor(backgroundColor | 0xFF000000);
			canvas.drawRect(cx - half, cy - step * 2, cx + half, cy + step * 2, paint);
			// Shows entry 3 and then entries 10 and 11, one per line.
			for (int i = 0; i < 3; i++)
				text(canvas, timeTable[languageId][i == 0 ? 3 : 9 + i], cx, cy + (i - 1) * step, ts, Color.RED,
						Typeface.DEFAULT, Paint.Align.CENTER);
		}
	}

	// Degrees the whole wheel is turned clockwise in rotation mode 2 to bring the Asc to the left
	// (to the right when mirrored).
	private double tilt() {
		return isRotated && !inverted && aspectDisplayMode == 2 ? (flipWest ? -houseCusps2[1] : houseCusps2[1]) : 0;
	}

	// Radius of a ring given by one of the radiusFactor values; radiusFactorOuter is the wheel's edge.
	private double ring(double factor) {
		return radius * factor / radiusFactorOuter;
	}

	// Angle 0 points right and grows counterclockwise; yAt subtracts the sine because screen y
	// grows downward.
	private float xAt(double lon, double r) {
		return (float) (centerX + offsetX + r * Math.cos(Math.toRadians(startAngle + (flipWest ? -lon : lon))));
	}

	private float yAt(double lon, double r) {
		return (float) (centerY + offsetY - r * Math.sin(Math.toRadians(startAngle + (flipWest ? -lon : lon))));
	}

	// Radial segment along lon from radius r1 to radius r2.
	private void line(Canvas canvas, double lon, double r1, double r2) {
		canvas.drawLine(xAt(lon, r1), yAt(lon, r1), xAt(lon, r2), yAt(lon, r2), paint);
	}

	// Text centred vertically on y, at least 7 px times the font scale so that small widgets stay
	// legible.
	private void text(Canvas canvas, String s, float x, float y, double size, int color, Typeface face,
			Paint.Align align) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(face);
		paint.setTextAlign(align);
		float px = (float) Math.max(size, 7 * fontScales[fontScaleIndex]);
		paint.setTextSize(px);
		paint.setColor(color);
		// Lowering the baseline by 0.36 of the size brings the middle of the characters close to
		// y.
		canvas.drawText(s, x, y + px * 0.36f, paint);
	}

	// A point: a tick at its true longitude, its glyph at the spread one and the degree label, along
	// the radius just inside the glyph when radial (the inner ring has no room for level labels),
	// kept upright.
	private void point(Canvas canvas, double lon, double shown, double r1, double r2, double rGlyph,
			double rLabel, double gs, int color, String glyph, int degrees, int minutes, boolean radial) {
		paint.setColor(color);
		paint.setStrokeWidth((float) (radius / 150.0));
		line(canvas, lon, r1, r2);
		text(canvas, glyph, xAt(shown, rGlyph), yAt(shown, rGlyph), gs, color, astroTypeface, Paint.Align.CENTER);
		if (!showAltDegrees)
			return;
		String label = degrees + "°" + (isVisible ? padTwo(minutes) + "'" : "");
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize((float) Math.max(gs * 0.5, 7 * fontScales[fontScaleIndex]));
		if (radial)
			rLabel = rGlyph - gs * 0.6 - paint.measureText(label) / 2;
		float x = xAt(shown, rLabel), y = yAt(shown, rLabel);
		// Screen direction of the label; the canvas turn is taken off because the canvas is
		// already turned.
		double angle = normalizeDegree(startAngle + (flipWest ? -shown : shown) - tilt());
		canvas.save();
		// Labels on the left half turn by 180 - angle so they read left to right; an angle of 200°
		// gives -20° before the tilt is taken off.
		if (radial)
			canvas.rotate((float) ((angle > 90 && angle < 270 ? 180 - angle : -angle) - tilt()), x, y);
		text(canvas, label, x, y, gs * 0.5, color, Typeface.DEFAULT, Paint.Align.CENTER);
		canvas.restore();
	}

	// Aspect k holds when the angle differs from aspectAngleDeg[k] by at most the mean orb of the
	// two points times aspectOrbFactors[k]; 1° with exactOnly, and half for pairs between the charts
	// with halfOrbSecondary. Tighter aspects get wider lines.
	private void aspect(Canvas canvas, double a, double b, double orb, boolean secondary, double r, float lw) {
		double d = Math.abs(angleDiff(a, b));
		for (int k = 0; k < aspectAngleDeg.length; k++) {
			// With orbs of 15 and 12 the conjunction allows 13.5° and the sextile 10.8°, halved
			// between the charts when halfOrbSecondary is set.
			double o = exactOnly ? 1.0 : orb * aspectOrbFactors[k] * (secondary && halfOrbSecondary ? 0.5 : 1.0);
			double off = Math.abs(d - aspectAngleDeg[k]);
			if (off <= o) {
				paint.setColor(fadedAspects ? aspectFillColors[k] : aspectColors2[k]);
				// Width runs from lw at the edge of the orb to 2.5 × lw at an exact aspect.
				paint.setStrokeWidth((float) (lw * (1.0 + 1.5 * (1.0 - off / o))));
				paint.setPathEffect(dashStyle == 1 || dashStyle == 2 && secondary ? new DashPathEffect(
						new float[] { lw * 6, lw * 4 }, 0) : null);
				canvas.drawLine(xAt(a, r), yAt(a, r), xAt(b, r), yAt(b, r), paint);
			}
		}
	}
}
