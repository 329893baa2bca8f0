package com.ixsatia.astrology.widget.transit.free;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.Button;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;

@SuppressLint({ "NewApi", "DrawAllocation" })
public class Draw2D extends Button {

	int referenceYear;
	int timeHour;
	int timeMinute;
	int timeSecond;

	int localYear2;
	int localMonth2;
	int day;
	int hour;
	int dayOfMonth;
	int hour2;

	double julianDate;
	double obliquity;
	double midheaven;
	int utMinute;
	int monthIndex;
	double ascendant;
	double midheaven2;
	double chironLongitude;
	double partOfFortune;
	double localTimeHours;
	double latitude2;
	double longitude2;

	int font_size = 0;

	boolean compactLayout = false;
	int backgroundColor = Color.argb(0, 0, 0, 0);
	boolean showPlanets = true;
	boolean showAspects2 = false;

	boolean calcPending = false;

	boolean flipWest = false;

	int chartType = 0;

	double[] fontScales = new double[] { 0.7, 0.85, 1.0, 1.15, 1.3 };
	int fontScaleIndex = 2;

	// yearIndex picks the year length in days used for every derived period in calculateChart.
	double[] yearLengths = { 365.2421897, 365.0 };
	int yearIndex = 0;

	double[] moonPeriods = new double[] { 27.3215817, 27.321661, 29.5305882, 27.554551, 27.2122204 };
	int moonIndex = 0;
	double houseOffset = 0.0;
	double siderealMonth = 27.32158;
	double[] frequencies = { 1.0, 0.0366011043285198, 0.03285488408386209, 12.0 };
	double[] periods = { 365.24249999999995, 13.368278847709394, 12.0, 4382.91 };
	boolean applyOffset = false;
	int ephemerisYear = 0;

	boolean computing = false;

	int houseSystem = 0; // 0 placidus, 1 - koch, 2 - Equal ASC, 3 - equal MC

	double offsetMinutes = 0;
	double mercuryAngle = 0;
	double jupiterAngle = 0;
	double offsetMonths = 0;
	double offsetYears = 0;
	double neptuneAngle = 0.0;
	double plutoAngle = 0.0;
	double northNodeAngle = 0.0;
	double savedValue9 = 0.0;
	double chironAngle = 0.0;

	boolean[] enabledPlanets;
	boolean[] activePoints;
	boolean inverted; // houses start at 0 degrees in 30 degree steps if true

	double[] cuspLongitudes2;
	double[] planetLongitudes;
	int[] houseStarts;
	int[] cuspHouse;
	double[] adjustedLongitudes;

	double[] houseCusps;

	double[] degreeMinutes;

	int[] planetSigns;

	int[] planetHouses2;

	int[] houseDegrees;

	int[] aspectAngleDeg2;
	int[] aspectMinutes;

	int[] colorIndexB;

	int[] cuspMinutes;
	int[] cuspSeconds;

	String dateText;
	String timeText;
	String chartNote;

	int dateA;
	int dateB;
	int dateC;
	boolean dateFlagA;
	int dateD;
	int dateE;
	int dateF;
	boolean dateFlagB;
	String dateStrA;
	String countryName2;
	String dateStrC;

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

	int birthYear2;
	int birthMonth2;
	int birthDay2;
	int birthHour2;
	int ascDayIndex;
	int birthSecond2;

	int localYear;
	int localMonth;
	int localDay;
	int labelOffset;
	int localMinute;
	int localSecond;

	double timeZoneOffset;
	double longitudeValue;

	int birthYear;
	int birthMonth;
	int birthDay;
	int birthHour;
	int birthMinute;
	int birthSecond;
	double birthZone;

	int dayOffset;
	int monthOffset;
	int pageDpi;
	boolean isPrinting;
	int copyCount;
	int colorDepth;
	int prevLonSec;
	boolean isGrayscale;

	String authorName;
	String headerText;
	String captionText;
	String formattedPosition;

	double[] houseCusps2;
	double degToRad;
	double radToDeg;
	double savedLatitude;
	double[] rawLongitudes;
	double[] rawHouseCusps;
	double[] rawDegreeMinutes;

	// Cusps 11, 12, 2 and 3 come from right ascensions 30°, 60°, 120° and 150° past partOfFortune;
	// 1, 4, 7 and 10 come from initAngles, and 5, 6, 8 and 9 from initOppositeAngles, which must
	// run last.
	public void getHousesPlacid2() {
		initAngles();

		double k3 = partOfFortune + 30;
		double k2 = partOfFortune + 60;
		double k11 = partOfFortune + 120;
		double k1 = partOfFortune + 150;

		k3 = normalizeDegree(k3);
		k2 = normalizeDegree(k2);
		k11 = normalizeDegree(k11);
		k1 = normalizeDegree(k1);

		double w2 = partOfFortune;
		// One third of the semi-arc for cusp 11, two thirds (÷ 1.5) for cusp 12. Math.acos returns
		// NaN once the product leaves −1 to 1, which tan ε · tan latitude allows above about 66.6°
		// latitude with ε near 23.4°.
		w2 += acos(-1 * sinOf(k3 * degToRad) * tangent(obliquity * degToRad) * tangent(latitude2 * degToRad))
				* radToDeg / 3;

		double w22 = partOfFortune;
		w22 += acos(-1 * sinOf(k2 * degToRad) * tangent(obliquity * degToRad) * tangent(latitude2 * degToRad))
				* radToDeg / 1.5;

		double w = partOfFortune + 180;
		w -= acos(sinOf(k11 * degToRad) * tangent(obliquity * degToRad) * tangent(latitude2 * degToRad))
				* radToDeg / 1.5;

		double w3 = partOfFortune + 180;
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

		// Cusp 3 is checked against cusp 4, so initAngles must have run first.
		adjustAspect(3, houseCusps2[4]);

		initOppositeAngles();

	}

	// Same four cusps by another formula; the loop body runs once, and with c2 = 0 the asin term
	// is zero, leaving y = tan(w) · cos(k).
	public void getHousesPlacid3() {
		initAngles();
		double k3 = partOfFortune;
		double k2 = partOfFortune;
		double k11 = partOfFortune;
		double k1 = partOfFortune;
		k3 += 30;
		k2 += 60;
		k11 += 120;
		k1 += 150;

		k3 *= degToRad;
		k2 *= degToRad;
		k11 *= degToRad;
		k1 *= degToRad;
		// Starting value for each cusp: asin(sin ε · sin k), in degrees.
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

	// Equal houses from the ascendant: an ascendant of 350° gives cusp 2 at 20°. One subtraction
	// wraps correctly only while the ascendant is below 360°.
	public void getHousesRavnASC() {
		houseCusps2[1] = ascendant;

		for (int i = 2; i < 13; i++) {
			houseCusps2[i] = houseCusps2[i - 1] + 30.0;

			if (houseCusps2[i] >= 360.0) {
				houseCusps2[i] -= 360.0;
			}
		}
	}

	// Walks from cusp 10 round to cusp 9, each 30° past the one before: i = 3 writes cusp 1 (13 −
	// 12) from cusp 12.
	public void getHousesRavnMC() {
		houseCusps2[10] = midheaven2;

		for (int i = 1; i < 12; i++) {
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

	// Cusps 11, 12, 2 and 3 start from right ascensions 30°, 60°, 120° and 150° past
	// partOfFortune; 10 and 1 are the midheaven and ascendant, and 4 to 9 are opposites, so those
	// lines must come after.
	public void getHousesRegio() {
		houseCusps2[11] = partOfFortune + (30.0d);
		if (houseCusps2[11] > 360.0)
			houseCusps2[11] -= 360.0;
		houseCusps2[12] = partOfFortune + (60.0d);
		if (houseCusps2[12] > 360.0)
			houseCusps2[12] -= 360.0;
		houseCusps2[2] = partOfFortune + (120.0d);
		if (houseCusps2[2] > 360.0)
			houseCusps2[2] -= 360.0;
		houseCusps2[3] = partOfFortune + (150.0d);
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

		// Each opposite cusp reads a cusp computed above, so these lines must stay below them.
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

		// T counts Julian centuries of 36525 days from JD 2415020.0.
		double T = (julianDate - 2415020.0d) / 36525;
		double TN = T * (0.00002581 * T);
		// Clock time in decimal hours, with dayOfMonth as minutes and hour2 as seconds: 14, 30, 0
		// gives 14.5.
		double UTCTime = hour + (dayOfMonth / 60.0) + (hour2 / 60.00 / 60.0);
		// Sidereal time in hours; longitude × 0.0666… turns degrees into hours (30° adds 2 h), and
		// 0.002737909 adds the sidereal gain per solar hour.
		double TH = TN + (6.6460656d + (2400.051262d * T)) + (0.06666666666666667 * longitude1)
				+ UTCTime + (UTCTime * (0.002737909d));
		// The remainder keeps the sign of TH, so a negative value is lifted by 24 below.
		TH %= 24.0d;
		if (TH > 24.0d) {
			TH -= 24.0d;
		}
		if (TH < 0d) {
			TH += 24.0d;
		}

		midheaven = TH;
		// Whole hours and minutes of TH: 7.75 gives 7 and 45.
		monthIndex = (int) (midheaven);
		utMinute = (int) ((midheaven - monthIndex) * 60d);
		// partOfFortune ends up as cuspLongitudes2[2] in degrees; dividing and multiplying by 15
		// cancel.
		midheaven = cuspLongitudes2[2] / 15.0;
		partOfFortune = midheaven * 15.0;
		// 23.4391666… equals 23° 26' 21".
		obliquity = 23.439166666666665;
		ascendant = atan(cosOf(partOfFortune * Math.PI / 180.0)
				/ -(tangent(Math.PI * latitude1 / 180.0) * sinOf(obliquity * Math.PI / 180.0)
						+ sinOf(partOfFortune * Math.PI / 180.0) * cosOf(obliquity * Math.PI / 180.0)))
				* 180.0 / Math.PI;
		// Math.atan covers only −90° to 90°, so the ascendant is taken as 90° minus the angle, and
		// the half-turn corrections below choose the half from the sign of the result and of
		// cos(partOfFortune).
		ascendant = atan(-(tangent(latitude1 / 180.0 * Math.PI) * sinOf(obliquity / 180.0 * Math.PI)
				+ sinOf(partOfFortune / 180.0 * Math.PI) * cosOf(obliquity / 180.0 * Math.PI))
				/ cosOf(partOfFortune * Math.PI / 180.0));
		ascendant = (0.5 * Math.PI) - ascendant;
		ascendant = ascendant / Math.PI * 180.0;
		// Same half-circle limit for the midheaven; a negative result is lifted by 180°.
		midheaven2 = atan(tangent(partOfFortune * Math.PI / 180.0)
				/ cosOf(obliquity * Math.PI / 180.0)) * 180.0 / Math.PI;

		if (ascendant < 0) {
			ascendant += 180;
		}
		if (cosOf(partOfFortune * Math.PI / 180.0) < 0) {
			ascendant += 180;
		}
		if (midheaven2 < 0) {
			midheaven2 += 180;
		}

		// Differences above 100° are reduced by 180° so a value on the opposite half-circle
		// compares as near.
		double k = Math.abs(midheaven2 - cuspLongitudes2[1]);

		if (k > 100) {
			k -= 180;
		}

		formattedPosition = formatFloat2(Double
				.toString(Math.abs(ascendant - cuspLongitudes2[0])))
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

		// The point opposite the midheaven, wrapped into 0 to 360.
		chironLongitude = midheaven2 + 180;
		if (chironLongitude >= 360) {
			chironLongitude -= 360;
		}
	}

	// Loads the first saved set of date, time and place fields into the working fields
	// calculateChart reads; call it before calculateChart.
	public void getTempData() {
		birthHour2 = labelOffset;
		ascDayIndex = localMinute;
		birthSecond2 = localSecond;
		birthYear2 = localYear;
		birthMonth2 = localMonth;
		birthDay2 = localDay;
		timeZoneOffset = longitudeValue;
		authorName = headerText;

		dayOffset = dateA;
		monthOffset = dateB;
		pageDpi = dateC;
		isPrinting = dateFlagA;
		copyCount = dateD;
		colorDepth = dateE;
		prevLonSec = dateF;
		isGrayscale = dateFlagB;
		dateText = dateStrA;
		timeText = countryName2;
		chartNote = dateStrC;
	}

	// Loads the second saved set into the same working fields; getTempDateTimeB copies exactly the
	// same fields.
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

	// Restores five saved angles into the working angle fields.
	public void getTempPlus() {
		offsetMinutes = neptuneAngle;
		mercuryAngle = plutoAngle;
		jupiterAngle = northNodeAngle;
		offsetMonths = savedValue9;
		offsetYears = chironAngle;
	}

	public double atan(double A) {
		return Math.atan(A);

	}

	public void calculateChart() {
		// Any exception ends the calculation without being reported; fields written up to that
		// point keep their new values.
		try {
			// The derived periods follow the chosen year and month lengths; the factor 24 × 60 /
			// 1440 equals 1. With the defaults, 365.2421897 / 27.3215817 ≈ 13.368 months per year
			// and 12 × 365.2421897 ≈ 4382.91.
			siderealMonth = moonPeriods[moonIndex];
			frequencies[1] = 1.0 / siderealMonth;
			frequencies[2] = 1.0 / (yearLengths[yearIndex] / 12.0);
			periods[0] = yearLengths[yearIndex] * 24.0 * 60.0 / 1440.0;
			periods[1] = yearLengths[yearIndex] / siderealMonth * 24.0 * 60.0 / 1440.0;
			periods[2] = 12.0;
			periods[3] = yearLengths[yearIndex] * 12.0 * 24.0 * 60.0 / 1440.0;
			prepareData();
			computing = true;
			// Degrees, minutes and seconds to decimal degrees: 37° 30' 0" gives 37.5; each flag
			// picks the sign, negative when false.
			longitude2 = copyCount + colorDepth / 60.0 + prevLonSec / 60.0 / 60.0;
			latitude2 = dayOffset + monthOffset / 60.0 + pageDpi / 60.0 / 60.0;
			if (!isGrayscale) {
				longitude2 = -longitude2;
			}
			if (!isPrinting) {
				latitude2 = -latitude2;
			}
			savedLatitude = latitude2;
			computeSiderealTime();
			computePlanets();
			// Clock time minus the zone offset, in hours: 10:30 with an offset of 3 gives 7.5.
			localTimeHours = timeHour + timeMinute / 60.0 + timeSecond / 60.0 / 60.0 - timeZoneOffset;
			computeJulianDate(localYear2, localMonth2, day, hour + dayOfMonth / 60.0 + hour2 / 60.0 / 60.0);
			getHouses();
			// getHouses runs first; inverted then ignores the house system and puts the cusps at
			// 0°, 30°, up to 330°.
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
			// houseOffset is forced to zero unless applyOffset is set; the point loop repeats the
			// same reset.
			if (!applyOffset) {
				houseOffset = 0.0;
			}
			for (int i = 1; i < 13; i++) {
				houseCusps2[i] += houseOffset;
				// Splits each cusp into sign, degree, minute and second: 75.5° gives sign 3, 15°,
				// 30', 0".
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
					// Wrap across 0°: with cusps at 350° and 20° and a sign start of 5°, end
					// becomes 380° and the point 365°, which falls inside. The comparisons are
					// strict, so a point exactly on a cusp matches no house and keeps its previous
					// entry.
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
					planetLongitudes[i] = rawLongitudes[i] + houseOffset;
					houseCusps[i] = rawHouseCusps[i];
					degreeMinutes[i] = rawDegreeMinutes[i];
					// Point 11 is placed opposite point 10 and relies on point 10 having been
					// handled earlier in this loop; both longitudes are wrapped back into 0 to
					// 360.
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
					planetSigns[i] = (int) (planetLongitudes[i] / 30.0) + 1;
					int found = 0;
					// Same wrapped search as for sign starts; a longitude exactly on a cusp leaves
					// planetHouses2[i] unchanged.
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
					// Same split for the point: 75.5° gives sign 3 at 15° 30' 0".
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
			// Any move clears settled and forces another full pass, since moving one pair can
			// crowd a third point.
			while (settled == 0) {
				settled = 1;
				for (int first = 0; first < 15; first++) {
					// This filter is repeated in the steps below and must stay identical there:
					// points 0 to 6 always qualify, higher ones only for chart types 1 or 3 or
					// when all three years are 1990 or later.
					if ((!enabledPlanets[first] || ephemerisYear != 1) && activePoints[first]
							&& (chartType == 1 || chartType == 3
									|| birthYear2 >= 1990 && referenceYear >= 1990 && localYear2 >= 1990
									|| first < 7)) {
						for (int second = 0; second < 15; second++) {
							if ((!enabledPlanets[second] || ephemerisYear != 1)
									&& (chartType == 1 || chartType == 3
											|| birthYear2 >= 1990 && referenceYear >= 1990 && localYear2 >= 1990
											|| second < 7)
									&& activePoints[second] && first != second) {
								double diff = angleDiff(adjustedLongitudes[first], adjustedLongitudes[second]);
								double distance = absValue(diff);
								if (distance < minDistance) {
									// Each point moves half the overlap plus 0.01°, so a pair ends
									// just past the minimum: 4.5° apart with a 6.5° minimum, both
									// move 1.01° and end 6.52° apart.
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
			ArrayList list = new ArrayList<>();
			list.clear();
			ArrayList list1 = new ArrayList<>();
			list1.clear();
			for (int i = 0; i < 15; i++) {
				if (activePoints[i] && (!enabledPlanets[i] || ephemerisYear != 1)
						&& (chartType == 1 || chartType == 3
								|| birthYear2 >= 1990 && referenceYear >= 1990 && localYear2 >= 1990 || i < 7)) {
					list.add(new PlanetPosition(this, planetLongitudes[i], i));
				}
			}
			for (int i = 0; i < 15; i++) {
				if (activePoints[i] && (!enabledPlanets[i] || ephemerisYear != 1)
						&& (chartType == 1 || chartType == 3
								|| birthYear2 >= 1990 && referenceYear >= 1990 && localYear2 >= 1990 || i < 7)) {
					list1.add(new PlanetPosition(this, adjustedLongitudes[i], i));
				}
			}
			// Both lists are sorted by PlanetPosition's natural order, and the loop below pairs
			// them by rank, so the n-th entry of the true list takes the longitude of the n-th
			// entry of the spread list.
			Collections.sort(list);
			Collections.sort(list1);
			int index = 0;
			for (int i = 0; i < list.size(); i++) {
				if ((!enabledPlanets[i] || ephemerisYear != 1)
						&& (chartType == 1 || chartType == 3
								|| birthYear2 >= 1990 && referenceYear >= 1990 && localYear2 >= 1990 || i < 7)
						&& activePoints[i]) {
					adjustedLongitudes[((PlanetPosition) list.get(index)).index] = ((PlanetPosition) list1
							.get(index)).longitude;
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

	// Must run before the intermediate cusps, since cusp 4 serves as the reference for cusp 3.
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

	// Reads cusps 11, 12, 2 and 3, so the result is only meaningful after those are set.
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

	// new BigDecimal(double) takes the exact binary value, so 2.675, stored just below, rounds to
	// 2.67. Trailing zeros drop, giving "1.5" rather than "1.50", and NaN or infinity throws
	// NumberFormatException.
	public String formatTwoDecimals(double A) {
		// rounding mode 4 is ROUND_HALF_UP
		BigDecimal decimal = new BigDecimal(A).setScale(2, 4);
		return String.valueOf(decimal.floatValue());
	}
}
