/*
 * Checks the chart that Draw2D computes against reference values. Each test lets
 * WidgetCode.loadBirthData copy natal slot 0 from the shared preferences into a fresh Draw2D, then
 * sets options such as the house system or a year offset, and only then calls computeChart. Angles
 * are compared with the wrap-aware helpers diff and forward, so 359° and 1° count as 2° apart
 * rather than 358°.
 */
package com.ixsatia.astrology.widget.transit.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The natal chart is an own chart of natal slot 0: 15 July 1990, 11:30 at GMT+1, 51°30'N 0°10'W,
 * that is 10:30 UT. Reference longitudes are astronomy-engine 2.1.19's for that moment.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartCalculationTest {
    Context ctx;
    SharedPreferences prefs;
    /**
     * One WidgetCode serves every call within a test; JUnit builds a new test object for each
     * test, so nothing carries over between tests.
     */
    WidgetCode widget = new WidgetCode();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
        // commit writes synchronously, so the loads that follow read these values; latitude 51°30'
        // comes from cc4 and cc5, longitude 0°10' from cc0 and cc1, and cc3 = 1 marks it west.
        prefs.edit().putInt("natN0", 1).putString("natGorodS0", "Лондон").putString("natS0", "Тест")
                .putInt("natGod0", 1990).putInt("natMes0", 7).putInt("natDen0", 15).putInt("natChas0", 11)
                .putInt("natMin0", 30).putFloat("tzgmtNat0", 1f).putInt("cc4Nat_0", 51).putInt("cc5Nat_0", 30)
                .putInt("cc0Nat_0", 0).putInt("cc1Nat_0", 10).putInt("cc3Nat_0", 1).commit();
    }

    /**
     * Reads the preferences anew on each call, so a test can commit new values and call it again;
     * houseSystem is set after loading and before computeChart, which uses it.
     */
    Draw2D natal(int houseSystem) {
        Draw2D draw = new Draw2D(ctx, null);
        widget.loadBirthData(draw, ctx, prefs);
        draw.houseSystem = houseSystem;
        draw.computeChart();
        return draw;
    }

    /**
     * Angular distance in 0 to 180: for a = 359 and b = 1, (358 % 360 + 540) % 360 = 178, minus
     * 180 gives -2, so 2.
     */
    static double diff(double a, double b) {
        return Math.abs(((a - b) % 360 + 540) % 360 - 180);
    }

    @Test
    public void planetsAgreeWithTheEphemerisPackage() {
        Draw2D draw = natal(0);
        // The 11:30 local time at GMT+1 reaches the fields as 10:30 UT; the field named dayOfMonth
        // carries the minute, 30.
        assertEquals(10, draw.hour);
        assertEquals(30, draw.dayOfMonth);
        // Indexes 0 and 6 must match within 0.1°, index 1 only within 0.5°.
        assertEquals(0, diff(draw.planetLongitudes[0], 112.6866), 0.1);
        assertEquals(0, diff(draw.planetLongitudes[1], 22.3802), 0.5);
        assertEquals(0, diff(draw.planetLongitudes[6], 291.9681), 0.1);
        assertEquals(4, draw.planetSigns[0]);
        // The assertion takes a negative entry at index 6 of houseCusps as the retrograde mark.
        assertTrue("Saturn is retrograde", draw.houseCusps[6] < 0);
        assertFalse(draw.hasError);
    }

    @Test
    public void ascendantAndMcAgreeWithAnIndependentComputation() {
        // Meeus: sidereal time at Greenwich for JD 2448087.9375 (10:30 UT), then Asc and MC.
        double t = 2448087.9375 - 2451545.0;
        // Greenwich sidereal time in degrees, less 10/60° for the 0°10' west longitude, gives the
        // local RAMC; asc and mc may come out negative, which diff absorbs.
        double ramc = Math.toRadians(280.46061837 + 360.98564736629 * t - 10 / 60.0);
        double eps = Math.toRadians(23.4393), phi = Math.toRadians(51.5);
        double asc = Math.toDegrees(Math.atan2(Math.cos(ramc),
                -(Math.sin(ramc) * Math.cos(eps) + Math.tan(phi) * Math.sin(eps))));
        double mc = Math.toDegrees(Math.atan2(Math.sin(ramc), Math.cos(ramc) * Math.cos(eps)));
        // Systems 0 and 1 must agree with the same Ascendant and MC, and every cusp must lie in
        // [0, 360).
        for (int system : new int[] { 0, 1 }) {
            Draw2D draw = natal(system);
            assertEquals("Asc, system " + system, 0, diff(draw.houseCusps2[1], asc), 0.5);
            assertEquals("MC, system " + system, 0, diff(draw.houseCusps2[10], mc), 0.5);
            for (int i = 1; i <= 12; i++)
                assertTrue("cusp " + i, draw.houseCusps2[i] >= 0 && draw.houseCusps2[i] < 360);
        }
    }

    /**
     * Degrees travelled forward from one longitude to another, in [0, 360): from 350 to 10 gives
     * (-340 + 360) % 360 = 20.
     */
    static double forward(double from, double to) {
        return ((to - from) % 360 + 360) % 360;
    }

    @Test
    public void alcabitiusCuspsFollowEachOtherFromTheAscendant() {
        Draw2D draw = natal(6);
        double[] c = draw.houseCusps2;
        // Measured forward from the Ascendant, cusp 2 must come before cusp 3 and cusp 3 before
        // cusp 4, so a cusp placed on the wrong side of its neighbour fails.
        assertTrue("cusp 2 before cusp 3", forward(c[1], c[2]) < forward(c[1], c[3]));
        assertTrue("cusp 3 before cusp 4", forward(c[1], c[3]) < forward(c[1], c[4]));
    }

    @Test
    public void offsetOfThirtyYearsTurnsTheChartThirtyDegrees() {
        Draw2D base = natal(0);
        Draw2D draw = new Draw2D(ctx, null);
        widget.loadBirthData(draw, ctx, prefs);
        // applyOffset and offsetYears are set before computeChart; 1990 + 30 gives the 2020 that
        // must end transitDateText, and houseOffset and the longitude at index 0 must each move
        // 30°.
        draw.applyOffset = true;
        draw.offsetYears = 30;
        draw.computeChart();
        assertEquals(30, draw.houseOffset, 0.05);
        assertTrue(draw.transitDateText, draw.transitDateText.endsWith("2020"));
        assertEquals(30, forward(base.planetLongitudes[0], draw.planetLongitudes[0]), 0.05);
    }

    @Test
    public void spreadLabelsKeepTheOrderOfThePointsWithGapsAmongThem() {
        // Uranus, Neptune, the node and Lilith lie within 8° of each other on this date.
        prefs.edit().putInt("natGod0", 1991).putInt("natDen0", 28).commit();
        // Only natGod0 and natDen0 were changed above; month, time and place stay as set in setUp.
        Draw2D draw = new Draw2D(ctx, null);
        widget.loadBirthData(draw, ctx, prefs);
        // aspectEnabled 1 to 5 are switched off before computeChart runs.
        for (int i = 1; i <= 5; i++)
            draw.aspectEnabled[i] = false;
        draw.computeChart();
        // Every ordered pair of active points is compared: where the raw longitude of i is
        // smaller, its adjusted longitude may not be larger, while equal adjusted values pass.
        for (int i = 0; i < 15; i++)
            for (int j = 0; j < 15; j++)
                if (draw.activePoints[i] && draw.activePoints[j] && draw.planetLongitudes[i] < draw.planetLongitudes[j])
                    assertTrue(i + " before " + j, draw.adjustedLongitudes[i] <= draw.adjustedLongitudes[j]);
    }

    @Test
    public void zoneAndMinuteMoveTheChart() {
        Draw2D base = natal(0);
        // At GMT+2 the same 11:30 is 9:30 UT, hence hour 9 below.
        prefs.edit().putFloat("tzgmtNat0", 2f).commit();
        Draw2D zone = natal(0);
        assertEquals(9, zone.hour);
        // An hour earlier: the Moon is about half a degree back and the Asc about 11° back.
        assertEquals(0.55, base.planetLongitudes[1] - zone.planetLongitudes[1], 0.1);
        // The check only asks for more than 5° between the two Ascendants.
        assertTrue(diff(base.houseCusps2[1], zone.houseCusps2[1]) > 5);
        // The zone returns to 1 in the same commit, so only the minute differs from the base
        // chart; the field named dayOfMonth then reads 45 and the Ascendant must move by more than
        // 1°.
        prefs.edit().putFloat("tzgmtNat0", 1f).putInt("natMin0", 45).commit();
        Draw2D minute = natal(0);
        assertEquals(45, minute.dayOfMonth);
        assertNotEquals(base.houseCusps2[1], minute.houseCusps2[1], 1);
    }

    @Test
    public void natalAndTransitKeepTheirOwnDataAfterTheWidgetSequence() {
        Draw2D transit = new Draw2D(ctx, null);
        widget.loadLocation(transit, ctx, prefs);
        transit.computeChart();
        // the default place, London: 51°28'40" N, 0°0'5" W
        assertEquals(51.478, transit.latitude2, 0.001);
        assertEquals(-0.0014, transit.longitude2, 0.0001);
        // showWidget's sequence with the default wid1_101 = 0, which swaps the two charts
        Draw2D draw = natal(0);
        // After copyState, ephemerisYear = 1, loadLocation, computeChart and saveState in this
        // order, the natal data must stay in planetLongitudes, birthYear2, timeZoneOffset and
        // chartNote, while the transit chart's values turn up in altPlanetDegrees, aspectAngles2,
        // altYear, houseScale, altSeparator and noteText.
        widget.copyState(draw);
        draw.ephemerisYear = 1;
        widget.loadLocation(draw, ctx, prefs);
        draw.computeChart();
        draw.saveState();
        assertEquals(0, diff(draw.planetLongitudes[0], 112.6866), 0.1);
        assertEquals(1990, draw.birthYear2);
        assertEquals(1.0, draw.timeZoneOffset, 0);
        assertEquals("Лондон", draw.chartNote);
        // dayOffset carries the natal latitude degrees, 51.
        assertEquals(51, draw.dayOffset);
        assertEquals(transit.planetLongitudes[0], draw.altPlanetDegrees[0], 0.01);
        assertEquals(transit.houseCusps2[1], draw.aspectAngles2[1], 0.5);
        // altYear is compared with the current year of a GMT calendar.
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.YEAR), draw.altYear);
        assertEquals(transit.timeZoneOffset, draw.houseScale, 0);
        assertEquals(transit.chartNote, draw.altSeparator);
        assertEquals("Europe/London", draw.noteText);
    }

    @Test
    public void phantomLeapDayOf1900ReadsTheFirstOfMarch() {
        // 28 February 1900 23:59 and 1 March 00:00 at GMT+0 lie one minute apart only when 1900
        // has no 29 February; both charts must compute without error and give nearly the same
        // longitudes.
        prefs.edit().putInt("natGod0", 1900).putInt("natMes0", 2).putInt("natDen0", 28).putInt("natChas0", 23)
                .putInt("natMin0", 59).putFloat("tzgmtNat0", 0f).commit();
        Draw2D before = natal(0);
        prefs.edit().putInt("natMes0", 3).putInt("natDen0", 1).putInt("natChas0", 0).putInt("natMin0", 0).commit();
        Draw2D after = natal(0);
        assertFalse(before.hasError || after.hasError);
        assertEquals(0, diff(before.planetLongitudes[0], after.planetLongitudes[0]), 0.01);
        // Index 1 gets the looser 0.05°, which leaves room for its motion in that minute.
        assertEquals(0, diff(before.planetLongitudes[1], after.planetLongitudes[1]), 0.05);
    }
}
