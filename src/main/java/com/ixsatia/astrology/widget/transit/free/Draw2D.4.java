package com.ixsatia.astrology.widget.transit.free;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Button;
import java.util.Calendar;
import java.util.TimeZone;

@SuppressLint({"NewApi", "DrawAllocation"})
public class Draw2D extends Button {

	int currentYear;
	int currentMonth;
	int currentDay;
	int currentHour;
	int currentMinute;
	int currentSecond;
	int localYear;
	int localMonth;
	int localDay;
	int localHour;
	Bitmap[] domaBitmaps;
	int localMinute;
	int localSecond;
	double bitmapSize;
	double obliquity;
	double ascendant;
	double midheaven2;
	double ramc;
	double latitude2;
	double longitude2;
	double siderealTime; // Звездное время
	int chartMode = 0;
	boolean compactLayout = false;
	// Fully transparent.
	int backgroundColor = Color.argb(0, 0, 0, 0);
	boolean showPlanets = true;
	boolean showAspects2 = false;
	boolean calcPending = false;
	boolean flipWest = false;
	// Index 0 is the tropical year in days and index 1 a 365-day year. yearIndex picks between
	// them.
	double[] yearLengths = {365.2421897, 365.0};
	int yearIndex = 0;
	double progressYears = 0.0;
	// Sidereal month in days, used by calcMode 1.
	double siderealMonth = 27.32158;
	int calcMode = 0;
	boolean advanceMode = false;
	boolean applyOffset = false;
	double offsetMinutes = 0.0; // минуты смещения
	double offsetHours = 0.0;
	double offsetDays = 0.0;
	double offsetMonths = 0.0; // месяцы смещения
	double offsetYears = 0.0; // годы смещения
	boolean hasLocalOffset = false;
	char[] signChars;
	int[] bitmapResIds;
	double[] bodyPositions;
	double hourCorrection;
	int birthYear2;
	int birthMonth2;
	int birthDay2;
	int birthHour2;
	int birthMinute2;
	int birthSecond2;
	double timezone;
	String dateString;
	String elapsedText;
	String transitDateText;
	double[] cuspLongitudes2;
	double degToRad;
	double radToDeg;
	double altLatitude;
	int ascendantShift;

	public void updateTransitTime() {
		if (applyOffset) {
			currentYear = birthYear2;
			currentMonth = birthMonth2;
			currentDay = birthDay2;
			currentHour = birthHour2;
			currentMinute = birthMinute2;
			currentSecond = birthSecond2;
			Calendar limbusBirthCal = Calendar
					.getInstance(TimeZone.getTimeZone("GMT"));
			// The fields hold a 1-based month, while Calendar expects 0-based.
			limbusBirthCal.set(birthYear2, birthMonth2 - 1, birthDay2,
					birthHour2, birthMinute2, birthSecond2);
			long limbusBaseMs = limbusBirthCal.getTimeInMillis();
			Calendar limbusAdvCal = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			limbusAdvCal.set(birthYear2, birthMonth2 - 1, birthDay2,
					birthHour2, birthMinute2, birthSecond2);
			// Вычисляем смещение
			limbusAdvCal.add(Calendar.SECOND, (int) (offsetMinutes * 60.0));
			// Fractional hours are kept down to the minute, fractional minutes down to the second,
			// and fractional days, months and years are dropped.
			limbusAdvCal.add(Calendar.MINUTE, (int) (offsetHours * 60.0));
			limbusAdvCal.add(Calendar.DAY_OF_YEAR, (int) offsetDays);
			// Months and years are added after the day shift, so Calendar clamps the end of the
			// month on the already shifted date. For example, 31 January + 1 month gives the last
			// day of February.
			limbusAdvCal.add(Calendar.MONTH, (int) offsetMonths);
			limbusAdvCal.add(Calendar.YEAR, (int) offsetYears);
			// The shifted span is scaled down to a fraction of a year
			progressYears = (limbusAdvCal.getTimeInMillis() - limbusBirthCal.getTimeInMillis())
					/ (yearLengths[yearIndex] * 24.0 * 60.0 * 10.0);

			Calendar progressedCal = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			progressedCal.set(birthYear2, birthMonth2 - 1, birthDay2,
					birthHour2, birthMinute2, birthSecond2);
			// Converts the year fraction back into whole hours. For example, 1.0 with yearIndex 0
			// adds 8765 hours.
			progressedCal.add(Calendar.HOUR, (int) (progressYears * (yearLengths[yearIndex] * 24.0)));
			transitDateText = progressedCal.get(Calendar.DATE) + " "
					+ monthNamesRu[progressedCal.get(Calendar.MONTH)]
					+ progressedCal.get(Calendar.YEAR);
			elapsedText = formatDuration((progressedCal.getTimeInMillis() - limbusBaseMs) / 1000.0 / 60.0 / 60.0);
		} else if (hasLocalOffset) {
			// Рассчёт для пользовательского смещения
			Calendar offsetAdvCal = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			offsetAdvCal.set(birthYear2, birthMonth2 - 1, birthDay2,
					birthHour2, birthMinute2, birthSecond2);
			// The base is read from the same calendar that is advanced. The millisecond left over
			// from getInstance is therefore identical in both values and cancels out.
			long offsetBaseMs = offsetAdvCal.getTimeInMillis();

			offsetAdvCal.add(Calendar.SECOND, (int) (offsetMinutes * 60.0));
			offsetAdvCal.add(Calendar.MINUTE, (int) (offsetHours * 60.0));
			offsetAdvCal.add(Calendar.DAY_OF_YEAR, (int) offsetDays);
			offsetAdvCal.add(Calendar.MONTH, (int) offsetMonths);
			offsetAdvCal.add(Calendar.YEAR, (int) offsetYears);

			currentYear = offsetAdvCal.get(Calendar.YEAR);
			currentMonth = offsetAdvCal.get(Calendar.MONTH) + 1;
			currentDay = offsetAdvCal.get(Calendar.DATE);
			currentHour = offsetAdvCal.get(Calendar.HOUR_OF_DAY);
			currentMinute = offsetAdvCal.get(Calendar.MINUTE);
			currentSecond = offsetAdvCal.get(Calendar.SECOND);
			// The elapsed hours also include −timezone + hourCorrection.
			elapsedText = formatDuration((offsetAdvCal.getTimeInMillis() - offsetBaseMs) / 1000.0 / 60.0 / 60.0
					+ (-timezone + hourCorrection));
		} else if (advanceMode) {
			// Берем базовые данные из активной карты
			Calendar activeBirthCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			activeBirthCal.set(birthYear2, birthMonth2 - 1, birthDay2, birthHour2, birthMinute2, birthSecond2);
			long activeBaseMs = activeBirthCal.getTimeInMillis();
			// Берем подопытную карту
			Calendar activeTestCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			activeTestCal.set(currentYear, currentMonth - 1, currentDay, currentHour, currentMinute, currentSecond);
			// Вычисляем дистанцию
			double activeDistMin = (activeTestCal.getTimeInMillis() - activeBirthCal.getTimeInMillis()) / 1000.0 / 60.0;
			// Применяем закон умножения
			int shiftMinutes = 0;
			// Each mode turns the real elapsed minutes into minutes added to birth. Mode 0
			// multiplies by the year length, so one day (1440 min) gives 525948 min, about 365.24
			// days. Mode 1 multiplies by about 13.37, mode 2 by 12 and mode 3 by about 4382.9. Any
			// other calcMode adds nothing. Results past int range saturate at Integer.MAX_VALUE
			// when cast.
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

		// This reset runs after the branches, so advanceMode reads the current* fields before they
		// are overwritten with the birth moment. It applies whenever neither applyOffset nor
		// hasLocalOffset is set, including when no branch ran.
		if (!applyOffset) {
			if (!hasLocalOffset) {
				currentYear = birthYear2;
				currentMonth = birthMonth2;
				currentDay = birthDay2;
				currentHour = birthHour2;
				currentMinute = birthMinute2;
				currentSecond = birthSecond2;
			}
		}
	}

	public double tangent(double angleRad) {
		return Math.tan(angleRad);
	}

	public void computeLocalTime() {
		Calendar localTimeCal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT"));
		localTimeCal.set(currentYear, currentMonth - 1, currentDay, currentHour,
				currentMinute, currentSecond);
		// The timezone is in hours and converted to whole minutes. For example, 5.5 becomes −330
		// minutes here.
		localTimeCal.add(Calendar.MINUTE, -(int) (timezone * 60.0));
		localYear = localTimeCal.get(Calendar.YEAR);
		localMonth = localTimeCal.get(Calendar.MONTH) + 1;
		localDay = localTimeCal.get(Calendar.DATE);
		localHour = localTimeCal.get(Calendar.HOUR_OF_DAY);
		localMinute = localTimeCal.get(Calendar.MINUTE);
		localSecond = localTimeCal.get(Calendar.SECOND);
	}

	public void getDomaBitmaps() {
		// Two more images than signs. bitmapResIds needs at least signChars.length + 2 entries.
		domaBitmaps = new Bitmap[signChars.length + 2];

		for (int i = 0; i < domaBitmaps.length; i++) {
			domaBitmaps[i] = BitmapFactory
					.decodeResource(getResources(), bitmapResIds[i]);
			// Each image is scaled to a tenth of bitmapSize, truncated to whole pixels.
			domaBitmaps[i] = scaleBitmap(domaBitmaps[i], (int) (bitmapSize / 10.0),
					(int) (bitmapSize / 10.0));
		}
	}

	public void getHouses() {
		// This reads the local* fields, so computeLocalTime must run before it. The house methods
		// read ramc, ascendant, midheaven2 and obliquity, so they must run after it.
		DateTimeParts date = new DateTimeParts(this);

		// Расчёт юлианской даты
		date.day = localDay;
		date.hour = localHour;
		date.minute = localMinute;
		date.month = localMonth;
		date.second = localSecond;
		date.year = localYear;
		double hoursUtc = currentHour + currentMinute / 60.0
				+ currentSecond / 60.0 / 60.0 - timezone;
		if (date.month == 1 || date.month == 2) {
			date.year--;
			date.month += 12;
		}
		int century = (int) Math.floor(date.year / 100);
		// 730550.5 is 2451545.0 − 1720994.5, so julianDay counts days from J2000.0 and centuries
		// counts Julian centuries from the same epoch. Shifting January and February to months 13
		// and 14 of the year before keeps the 30.6001 month term valid.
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
		// The loop runs once per full turn: about 8800 passes for a date near 2024. A value of
		// exactly 0 or 360 is left as it is.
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
		ascendant = complementAngle(-(tangent(altLatitude * degToRad) * sinOf(obliquity * degToRad)
				+ sinOf(ramc * degToRad) * cosOf(obliquity * degToRad))
				/ cosOf(ramc * degToRad)) * radToDeg;
		midheaven2 = atan(tangent(ramc * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		ascendantShift = 0;
		// Each quadrant correction moves the ascendant and the midheaven together by 180° and
		// records it. ascendantShift therefore ends as 0, 180 or 360.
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
		// A single subtraction or addition is enough, because both values lie within −180° to 540°
		// at this point.
		if (ascendant >= 360.0)
			ascendant -= 360.0;
		if (midheaven2 >= 360.0)
			midheaven2 -= 360.0;
		if (ascendant < 0.0)
			ascendant += 360.0;
		if (midheaven2 < 0.0)
			midheaven2 += 360.0;

		// Degrees are divided by 15 to give hours. bodyPositions needs at least three entries.
		dateString = formatFloat5((siderealTime / 15.0 - bodyPositions[2] / 15.0) + "") + " | "
				+ formatFloat2(siderealTime / 15.0 + "")
				+ " - " + formatFloat2(bodyPositions[2] / 15.0 + "");
	}

	public void getHousesAlcab() {
		// Cusp 11 is kept and the rest are zeroed before initAngles, so nothing initAngles writes
		// is cleared afterwards. Index 0 is never used, so the array needs at least 13 slots.
		for (int house = 1; house < 13; house++) {
			if (house != 11)
				cuspLongitudes2[house] = 0.0;
		}
		initAngles();

		double atn1 = normalizedDiff(atan(tangent(ascendant * degToRad - midheaven2 * degToRad)
				* cosOf(obliquity * degToRad)) * radToDeg, 0.0);
		// The part of the 180° arc not covered by atn1. Its thirds give cusps 2 and 3.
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
		cuspLongitudes2[2] = ascendant + atn4;
		cuspLongitudes2[2] = normalizeDegree(cuspLongitudes2[2]);
		cuspLongitudes2[3] = atn5 + ascendant;
		cuspLongitudes2[3] = normalizeDegree(cuspLongitudes2[3]);

		initOppositeAngles();
	}

	public void getHousesCampano() {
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

	public void getHousesHoriz() {
		for (int house = 1; house < 13; house++) {
			cuspLongitudes2[house] = 0.0;
		}
		initAngles();
		// When the ascendant is at 0° or 180°, sin is zero and horizonPole becomes infinite or
		// NaN.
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

	public void getHousesKoh() {
		double mcDeclination = asin(sinOf(midheaven2 * degToRad)
				* sinOf(obliquity * degToRad)) * radToDeg;
		double f2 = ramc - asin(tangent(mcDeclination * degToRad)
				* tangent(latitude2 * degToRad)) * radToDeg;

		// f4 is one third of the arc from f2 to ramc + 90. A negative third is wrapped by adding
		// 360 once.
		double f4 = (ramc + 90.0 - f2) / 3.0;
		if (f4 < 0.0) {
			f4 += 360.0;
		}
		cuspLongitudes2[11] = f2 + f4 - 90.0;
		cuspLongitudes2[12] = cuspLongitudes2[11] + f4;
		cuspLongitudes2[1] = cuspLongitudes2[12] + f4;
		cuspLongitudes2[2] = cuspLongitudes2[1] + f4;
		cuspLongitudes2[3] = f4 + cuspLongitudes2[2];
		cuspLongitudes2[10] = midheaven2;

		cuspLongitudes2[11] = atan(-(tangent(latitude2 * degToRad) * sinOf(obliquity * degToRad)
				+ sinOf(cuspLongitudes2[11] * degToRad) * cosOf(obliquity * degToRad))
				/ cosOf(cuspLongitudes2[11] * degToRad));
		cuspLongitudes2[11] = 1.5707963267948966 - cuspLongitudes2[11];
		cuspLongitudes2[11] = cuspLongitudes2[11] * radToDeg;

		// Переворот куспа, если он попал в противоположную полусферу
		double tehor = Math.abs(cuspLongitudes2[11] - midheaven2);
		// The arctangent only returns angles within ±90°, so a cusp more than 90° and less than
		// 270° from its reference point is moved to the opposite side.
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

		// The input here is still the chained value from the f4 sequence, because the chain ran
		// before cusp 1 was replaced by the ascendant.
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

		// Cusp 4 must be set before cusp 3, because cusp 3 is flipped relative to it.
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

		// The inputs are already in 0–360, so only the upper bound needs wrapping.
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

	public void getHousesMeridian() {
		initAngles();

		double f2 = ramc;
		double f3 = ramc + 30.0;
		double f4 = ramc + 60.0;
		double f5 = ramc + 90.0;
		double f6 = ramc + 120.0;
		double f7 = ramc + 150.0;

		// Raw arctangents fall within ±90°. Each one goes to adjustAspect with the cusp placed
		// just before it as reference, so the order 10, 11, 12, 1, 2, 3 must be kept.
		double atn6 = atan(tangent(f2 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn7 = atan(tangent(f3 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;
		double atn8 = atan(tangent(f4 * degToRad) / cosOf(obliquity * degToRad)) * radToDeg;

		cuspLongitudes2[10] = atn6;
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

	public void getHousesMorena() {
		initAngles();

		double f2 = ramc;
		double f3 = ramc + 30.0;
		double f4 = ramc + 60.0;
		double f5 = ramc + 90.0;
		double f6 = ramc + 120.0;
		double f7 = ramc + 150.0;

		// Same scheme as getHousesMeridian, but the tangent is multiplied by cos(obliquity) rather
		// than divided by it.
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

	public void getHousesPlacid() {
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

			// Where |tan(latitude)·tan(declination)| exceeds 1, asin gives NaN. A NaN or infinite
			// cusp leaves its starting declination in place instead.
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
		// Cusp 3 is checked against cusp 4 as it stands before initOppositeAngles runs in this
		// method.
		adjustAspect(3, cuspLongitudes2[4]);

		initOppositeAngles();
	}

}
