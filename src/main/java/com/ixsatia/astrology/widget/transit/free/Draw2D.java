package com.ixsatia.astrology.widget.transit.free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.Button;
import java.util.ArrayList;

/**
 * Lint checks for calls above the minimum API level and for allocations while drawing are silenced
 * for the whole class, so neither is reported anywhere in it.
 */
@SuppressLint({"NewApi", "DrawAllocation"})
public class Draw2D extends Button
	{
	// Days per month with January at index 0. February is fixed at 28, so a leap-year February is
	// not covered by this table.
	static int[]					 daysInMonth			 = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	// Static and not final, so a value set through one instance is seen by every instance in the
	// process.
	public static double			 defaultScale			 = 0.5;
	// Static like defaultScale, so it is shared by all instances.
	public static int				 dataVersion			 = 588829;
	// Twenty-five coefficients, three per row except the last, so code reading it must keep
	// indices below 25. The array is static and not final, so changing an element affects every
	// instance.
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
	// Fields without an initializer start as null, 0 or false. Arrays and strings among them throw
	// NullPointerException if used before they are assigned.
	Bitmap[]		 domaBitmaps;
	String[]		 monthNames;
	String[]		 weekdayNames;
	float			 ringRadius1;
	float			 ringRadius2;
	float			 offsetX;
	float			 offsetY;
	int				 dayOfMonth;
	int				 monthOfYear;
	Bitmap			 background;
	Bitmap			 fullBackground;
	double			 longitude;
	double			 latitude;
	double			 center;
	double			 obliquity;
	double			 midheaven;
	double			 startLongitude;
	double			 endLongitude;
	int				 monthIndex;
	int				 signIndex;
	double			 ascendant;
	double			 midheaven2;
	double			 chironLongitude;
	double			 partOfFortune;
	double			 localOffset;
	double			 latitude2;
	double			 longitude2;
	double			 siderealTime;
	int				 dashStyle			= 2;
	boolean			 showAltTime		= false;
	boolean			 showAspects		= true;
	int				 chartMode			= 0;
	boolean			 compactLayout		= false;
	// Alpha 0 makes the default background fully transparent, whatever the RGB parts are.
	int				 backgroundColor	= Color.argb(0, 0, 0, 0);
	boolean			 showPlanets		= true;
	boolean			 showAspects2		= false;
	boolean			 calcPending		= false;
	boolean			 flipWest			= false;
	int				 chartType			= 0;
	// Multipliers for text size, selected by fontScaleIndex. The default index 2 gives 1.0, so
	// text is unscaled, while index 0 shrinks it to 70 % and index 4 grows it to 130 %.
	double[]		 fontScales			= {0.7, 0.85, 1.0, 1.15, 1.3};
	// Default index into fontScales; valid values are 0 to 4.
	int				 fontScaleIndex		= 2;
	boolean			 fadedAspects		= false;
	boolean			 isLoaded			= false;
	boolean			 isDirty			= false;
	boolean			 isEnabled			= true;
	boolean			 isVisible			= true;
	boolean			 isPressed			= false;
	String[]		 colorKeys;
	int				 currentYear;
	int				 aspectIndex;
	int				 currentDay;
	int				 currentHour;
	int				 currentMinute;
	int				 currentSecond;
	int				 localYear2;
	int				 localMonth2;
	int				 day;
	int				 hour;
	// Year lengths in days; index 0 keeps the fractional part and index 1 counts whole days only,
	// so yearIndex must stay 0 or 1.
	double[]		 yearLengths		= new double[] {365.2421897, 365.0};
	int				 yearIndex			= 0;
	// Five month lengths in days. Index 2, at 29.53 days, is the synodic month, and the other
	// entries lie between 27.2 and 27.6 days, so moonIndex must stay within 0 to 4.
	double[]		 moonPeriods		= new double[] {27.3215817, 27.321661, 29.5305882, 27.554551, 27.2122204};
	int				 moonIndex			= 0;
	// Selects the row of textTable to show. Rows 0 and 2 hold the same English text and row 1
	// holds Russian, so only 0 to 2 are valid. A string added at one index must be added to every
	// row to keep the 24 positions aligned.
	int				 languageIndex		= 0;
	double			 houseOffset		= 0.0;
	int				 cacheLimit			= 50;
	String			 cacheKey			= "";
	String			 subtitleText		= "";
	String			 footerText			= "";
	String			 customTitle 		= "";
	// Month names in the Russian genitive case, the form used after a day number, with January at
	// index 0 as in daysInMonth.
	String[]		 monthNamesRu		= new String[] {"января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря"};
	// Same figure as moonPeriods[0] rounded to five decimals. The derived entries in frequencies
	// and periods match this rounded value, not the array entry.
	double			 siderealMonth		= 27.32158;
	// Each entry comes from the day-based constants around it but is written as a literal, so
	// editing siderealMonth or a year length leaves these values stale. Index 1 is 1/27.32158 =
	// 0.0366011 and index 2 is 12/365.2425 = 0.0328549.
	double[]		 frequencies		= new double[] {1.0, 0.0366011043285198, 0.03285488408386209, 12.0};
	// Paired index by index with frequencies and kept in step by hand. Index 0 is a 365.2425-day
	// year, with the long tail being floating-point rounding. Index 1 is 365.2425/27.32158 =
	// 13.3683 and index 3 is 12 × 365.2425 = 4382.91.
	double[]		 periods			= new double[] {365.24249999999995, 13.368278847709394, 12.0, 4382.91};
	boolean			 isNorthern			= true;
	boolean			 dashedLines		= true;
	boolean			 drawHalo			= false;
	boolean			 drawAltHalo		= false;
	boolean			 drawTextOutline	= false;
	String			 cityName			= "";
	String			 countryName		= "";
	String			 timezoneName		= "";
	int				 calcMode			= 0;
	boolean			 isActive			= false;
	boolean			 hasBothTimes		= false;
	boolean			 applyOffset		= false;
	int				 ephemerisYear		= 0;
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
	boolean			 isAntialias		= true;
	boolean			 halfOrbSecondary	= false;
	boolean			 exactOnly			= false;
	boolean			 showAxes			= true;
	boolean			 showCounts			= true;
	boolean			 showAltDegrees		= true;
	boolean			 showHouseText		= true;
	boolean			 showNames			= true;
	boolean			 showDates			= true;
	int				 houseSystem2		= 0;
	// Seven keys, t1 to t7, in fixed order.
	String[]		 tabKeys			= {"t1", "t2", "t3", "t4", "t5", "t6", "t7"};
	/**
	 * Таблица переводов: индекс языка → массив строк
	 */
	String[][] textTable			= {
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
	double								  startAngle		  = 0.0;
	double								  endAngle			  = 0.0;
	boolean								 computing			 = false;
	int									 houseSystem		 = 0;
	int									 ringCount			 = 3;
	int									 selectedHouse		 = 0;
	int									 gridStep			 = 1;
	double								  offsetMinutes		 = 0.0;
	double								  mercuryAngle		   = 0.0;
	double								  jupiterAngle		   = 0.0;
	double								  offsetMonths		   = 0.0;
	double								  offsetYears		   = 0.0;
	// Each position holds three components and starts at zero.
	double[]								sunPosition		   = {0.0, 0.0, 0.0};
	double[]								moonPosition		   = {0.0, 0.0, 0.0};
	double[]								marsPosition		   = {0.0, 0.0, 0.0};
	double[]								tempAngles4	           = {0.0, 0.0, 0.0};
	double[]								mercuryPosition		   = {0.0, 0.0, 0.0};
	double								  neptuneAngle		  = 0.0;
	double								  plutoAngle		  = 0.0;
	double								  northNodeAngle	  = 0.0;
	double								  savedValue9		  = 0.0;
	double								  chironAngle		  = 0.0;
	boolean							  showInfoBlock		= true;
	boolean							  isLandscape			   = false;
	boolean							  isPortrait = true;
	// Thirty slots, all zero until filled.
	int[]							frameTimes			= new int[30];
	int						   cuspCount		   	   = 0;
	boolean							  showCusps			   	= true;
	boolean							  showCenter			 	   = true;
	boolean							  hasLocalOffset		  = false;
	byte[][]							aspectTypeGrid;
	byte[][]							aspectClassGrid;
	boolean[][]							aspectFlagGrid;
	float[][]							aspectScoreGrid;
	float[][]							aspectOrbGrid;
	String[]								  angleHouseLabels;
	String[]							aspectNames;
	String[][]							elementAbbrevs;
	String[][]							directionAbbrevs;
	String[][]							degreeLabels;
	boolean[]						   enabledPlanets;
	boolean[]						aspectEnabled;
	boolean[]						aspectEnabledA;
	boolean[]						  enabledSigns;
	boolean[]						aspectEnabledB;
	boolean[]							activePoints;
	boolean[]							aspectEnabled2;
	boolean[]							defaultOrbisVisible;
	boolean[]							defaultAspectVisible;
	boolean[]						aspectVisible;
	boolean							isInverted;
	boolean							isMirrored;
	double						rotation;
	boolean							isTransparent;
	double						bodySize;
	double						lineLength;
	double						arcRadius;
	double						chartRadius;
	double						scaleFactor;
	int[][]								  aspectMatrix;
	int[]								aspectTypes;
	String[][]								  aspectLabels;
	char[]							   symbolChars;
	int[]								bitmapResIds;
	String[][]							  elementNames;
	String[][]								houseSystemNamesShort;
	String[]					   houseSystemDescriptions;
	int				   defaultWidthCode;
	boolean							  legendVisible;
	boolean							  inverted;
	boolean							  printMode;
	int				   exaltationIndex;
	String[]						detriments;
	int				   dignityIndex;
	int						   aspectCount;
	double[]						   aspectAngles;
	int[]						 aspectOrbs;
	int[]						 aspectColors;
	int[]						 aspectStyles;
	String[]							houseLabels;
	String[]							cuspLabels;
	String[]							orbisNames;
	String[]							chartTitles;
	RectF[]							 signRects;
	String[]						   glyphCodes;
	String[][]								houseSymbols;
	String[]						   aspectSymbols;
	String[][]							elementSymbols;
	double[]						   eclipticLongitudes;
	double[]							eclipticLatitudes;
	String[]							aspectNames2;
	String[]							aspectSymbols2;
	String[][]							aspectAbbrevs;
	int[]								aspectColorIndex;
	boolean							  isRetrograde;
	int[]								aspectColors2;
	int[]								aspectFillColors;
	double[]							aspectAngleDeg;
	double[]							aspectLineWidths;
	double								ascLongitude;
	double								descLongitude;
	double								mcLongitude;
	double								icLongitude;
	double								ringRatio5;
	double								eastPointLongitude;
	double								lunarNodeLongitude;
	double[]						  cuspLongitudes;
	double[]							cuspLongitudes2;
	double[]							   ascMcValues;
	double[]							   planetLongitudes;
	double[]					  altPlanetDegrees;
	double								houseScale;
	int				   houseRingIndex;
	int					latMin;
	int					latSec;
	boolean							animating;
	int					ascIndex;
	int					dragStartY;
	int			dateIndex;
	boolean							clickable;
	double				dateFraction;
	int						   minuteValue;
	int					 focusIndex;
	int						   dayValue;
	boolean							isValidDate;
	int				  monthValue;
	int						   pendingLonMin;
	int					hourValue;
	boolean							isAm;
	int									houseStarts[];
	int									houseEnds[];
	int									cuspHouse[];
	int									houseSignIndex2[];
	double[]					  adjustedLongitudes;
	double[]							latitudeTable;
	double[]					  altNodeDegrees;
	double[]							houseCusps;
	double[]							declinationTable;
	double[]							degreeMinutes;
	double[]							houseTable;
	double[]								altDegreeMinutes;
	double[]							lilithTable;
	double[]							chironTable;
	int[]								  planetSigns;
	int[]								planetHouses;
	int[]								planetHouses2;
	int[]								planetMinutes;
	int[]								houseDegrees;
	int[]								altHouseDegrees;
	int[]								altHouseMinutes;
	int[]								aspectIndexB;
	int[]								aspectType;
	int[]								aspectAngleDeg2;
	int[]								aspectMinutes;
	int[]								colorIndexB;
	int[]								backupSignDegrees;
	int[]								backupSignMinutes;
	int[]								elementIndexA;
	int[]								elementIndexB;
	int[]								  cuspMinutes;
	int[]								cuspSeconds;
	String									dateText;
	String								timeText;
	String								chartNote;
	String									placeText;
	String									nameText;
	String								dateLabel;
	String								noteText;
	String								commentText;
	String								altSeparator;
	int					 dateA;
	int					 dateB;
	int					 dateC;
	boolean								dateFlagA;
	int					 dateD;
	int					 dateE;
	int					 dateF;
	boolean								dateFlagB;
	String									dateStrA;
	String								countryName2;
	String									dateStrC;
	int					 dateG;
	int					 dateH;
	int					 dateI;
	boolean								dateFlagC;
	int					 dateJ;
	int					 dateK;
	int					 dateL;
	boolean								dateFlagD;
	String								cityName2;
	String									dateStrE;
	String								aspectText;
	int									 fontSize;
	int									 birthYear2;
	int									 birthMonth2;
	int									 birthDay2;
	int									 birthHour2;
	int									 ascDayIndex;
	int									 birthSecond2;
	int									 endYear;
	int									 endMonth;
	int									 endDay;
	int									 endHour;
	int									 endMinute;
	int									 endSecond;
	int									 altYear;
	int									 altMonth;
	int									 altDay;
	int									 altHour;
	int									 altMinute;
	int									 altSecond;
	int						localYear;
	int						 localMonth;
	int							   localDay;
	int							 labelOffset;
	int									 localMinute;
	int									 localSecond;
	double									timeZoneOffset;
	double longitudeValue;
	int							 birthYear;
	int						 birthMonth;
	int							   birthDay;
	int							 birthHour;
	int							 birthMinute;
	int							 birthSecond;
	double								 birthZone;
	int				 dayOffset;
	int				 monthOffset;
	int									pageDpi;
	boolean									isPrinting;
	int									copyCount;
	int									 colorDepth;
	int									 prevLonSec;
	boolean								isGrayscale;
	double								glyphSize;
	double								gammaValue;
	double								contrastValue;
	String								authorName;
	String								prevSubtitle;
	String								copyrightText;
	String								headerText;
	String								captionText;
	boolean									isTrial;
	boolean									isPro;
	String								fpsText;
	String								rightLabel;
	String								formattedPosition;
	String								bannerText;
	boolean									backgroundLoaded;
	boolean									fullBackgroundLoaded;
	int									 ratingCount;
	boolean									bitmapsReady;
	ArrayList							aspectList;
	ArrayList							dayCache;
	int				   backgroundIndex;
	int				   noteCount;
	int[]								  eventDays;
	int				   eventIndex;
	double[]							eventTimes;
	double								eventScale;
	boolean									isDark;
	boolean									isInverted2;
	double								noteScale;
	double								noteOffset;
	String								elapsedText;
	String								eventText;
	String								dateString;
	long								frameDeltaMs;
	long	endMillis;
	double[]							houseCusps2;
	double[]							aspectAngles2;
	double[]							planetDistancesAu;
	// Both start at 0.0 rather than a conversion factor, so any angle converted before they are
	// assigned comes out as zero.
	double								degToRad;
	double								radToDeg;
	double								altLatitude;
	int									ascendantShift;
	int firstResIndex;
	int lastResIndex;
	boolean[]							  resFound;
	int[]								  resIds;
	double[]							aspectAngles3;
	double[]							aspectStrengths;
	double[]							orbisPercents;
	double[]							aspectSpeeds;
	double[]							orbisSpans;
	double								averageAspectStep;
	double				nutationLongitude;
	double								aspectStepCount;
	String[]							transitLabels;
	String								statusText;
	int									progressStep;
	int									lastIndex;
	int									  drawOrder;
	int									  hitIndex;
	int									  hoverState;
	double										  hoverValue;
	String[][]							tablePages;
	int									 pageCount;
	int									 hourOffset;
	double longitudeDegrees;
	double latitudeDegrees;
	Context mContext;
	Paint mPaint;
	Typeface mTypeface;
	}
