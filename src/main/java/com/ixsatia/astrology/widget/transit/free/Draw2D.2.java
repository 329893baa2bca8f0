package com.ixsatia.astrology.widget.transit.free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import java.util.ArrayList;

/**
 * NewApi turns off lint's API-level check for this class, and DrawAllocation turns off its warning
 * about allocating objects during drawing.
 */
@SuppressLint({ "NewApi", "DrawAllocation" })
public class Draw2D extends Button {

    double startOffset;
    boolean drawn = false;
    byte[][] aspectTypeGrid;
    byte[][] aspectClassGrid;
    boolean[][] aspectFlagGrid;
    float[][] aspectScoreGrid;
    float[][] aspectOrbGrid;
    String[] angleHouseLabels;
    String[] houseNumerals;
    String[][] elementAbbrevs;
    String[][] directionAbbrevs;
    String[][] modalityAbbrevs;
    boolean[] planetSelected;
    boolean[] planetsShownA;
    boolean[] planetsAspectedA;
    boolean[] planetsShownB;
    boolean[] planetsAspectedB;
    boolean[] planetsShownC;
    boolean[] planetsAspectedC;
    boolean[] housesShownA;
    boolean[] housesShownB;
    boolean[] housesShownC;
    boolean altLayout;
    boolean altColors;
    double zoom;
    boolean autoScale;
    double scaleX;
    double scaleY;
    double textScale;
    double backgroundAlpha;
    double foregroundAlpha;
    int[][] planetDignities;
    int[] signRulers;
    String[][] dignityLabels;
    char[] dignityChars;
    int[] dignityDrawables;
    String[][] houseSystemNames;
    String[][] houseSystemShortNames;
    String[] houseSystemDescriptions;
    int modeMask;
    boolean firstRun;
    boolean detailed;
    boolean extended;
    int selectedMode;
    String[] modeLabels;
    int modeIndex;
    int subModeIndex;
    double[] dailyMotions;
    int[] stepSizesSmall;
    int[] stepSizesLarge;
    int[] houseOrder;
    String[] romanNumerals;
    String[] planetLabels;
    String[] planetNames;
    String[] pageTitles;
    RectF[] buttonRects;
    String[] planetGlyphs;
    String[][] planetAbbrevs;
    String[] signGlyphs;
    String[][] signAbbrevs;
    double[] planetOrbs;
    double[] planetWeights;
    String[] aspectNames;
    String[] aspectGlyphs;
    String[][] aspectAbbrevs;
    int[] aspectWeights;
    boolean aspectsHighlighted;
    int[] aspectColors;
    int[] aspectFillColors;
    double[] aspectAngles;
    double[] aspectOrbFactors;
    double radiusFactorPlanets;
    double radiusFactorAspects;
    double radiusFactorHouses;
    double radiusFactorCusps;
    double radiusFactorSigns;
    double radiusFactorDegrees;
    double radiusFactorOuter;
    double[] houseCusps;
    double[] planetScores;
    double[] cuspScores;
    double[] natalPositions;
    double[] transitPositions;
    double siderealTime;
    int latDeg;
    int latMin;
    int latSec;
    boolean latNorth;
    int lonDeg;
    int lonMin;
    int lonSec;
    boolean lonEast;
    double timeZone;
    int lat2Deg;
    int lat2Min;
    int lat2Sec;
    boolean lat2North;
    int lon2Deg;
    int lon2Min;
    int lon2Sec;
    boolean lon2East;
    int[] houseCuspSigns;
    int[] houseCuspDegrees;
    int[] houseCuspMinutes;
    int[] houseCuspSeconds;
    double[] planetLongitudes;
    double[] planetLatitudes;
    double[] planetSpeeds;
    double[] planetDistances;
    double[] planetDeclinations;
    double[] transitLongitudes;
    double[] transitLatitudes;
    double[] transitSpeeds;
    double[] transitDistances;
    double[] transitDeclinations;
    int[] natalSigns;
    int[] natalDegrees;
    int[] natalMinutes;
    int[] natalSeconds;
    int[] natalHouses;
    int[] natalRetrograde;
    int[] transitSigns;
    int[] transitDegrees;
    int[] transitMinutes;
    int[] transitSeconds;
    int[] transitHouses;
    int[] transitRetrograde;
    int[] progressedSigns;
    int[] progressedDegrees;
    int[] progressedMinutes;
    int[] progressedSeconds;
    int[] progressedHouses;
    int[] progressedRetrograde;
    String chart1Name;
    String chart1Place;
    String chart1Zone;
    String chart2Name;
    String chart2Place;
    String chart2Zone;
    String chart3Name;
    String chart3Place;
    String chart3Zone;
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
    int savedLatDeg;
    int savedLatMin;
    int savedLatSec;
    boolean savedLatNorth;
    int savedLonDeg;
    int savedLonMin;
    int savedLonSec;
    boolean savedLonEast;
    String defaultName;
    String defaultPlace;
    String defaultZone;
    int dateIndex;
    int date1Year;
    int date1Month;
    int date1Day;
    int date1Hour;
    int date1Minute;
    int date1Second;
    int date2Year;
    int date2Month;
    int date2Day;
    int date2Hour;
    int date2Minute;
    int date2Second;
    int date3Year;
    int date3Month;
    int date3Day;
    int date3Hour;
    int date3Minute;
    int date3Second;
    int date4Year;
    int date4Month;
    int date4Day;
    int date4Hour;
    int date4Minute;
    int date4Second;
    double timeZone1;
    double timeZone2;
    int date5Year;
    int date5Month;
    int date5Day;
    int date5Hour;
    int date5Minute;
    int date5Second;
    double timeZone5;
    int hereLatDeg;
    int hereLatMin;
    int hereLatSec;
    boolean hereLatNorth;
    int hereLonDeg;
    int hereLonMin;
    int hereLonSec;
    boolean hereLonEast;
    double dayHours;
    double halfDayHours;
    double shadeAlpha;
    String infoLine1;
    String infoLine2;
    String infoLine3;
    String infoLine4;
    String infoLine5;
    boolean showInfo;
    boolean showLegend;
    String statusText1;
    String statusText2;
    String statusText3;
    String statusText4;
    boolean statusShown;
    boolean statusChanged;
    int statusIndex;
    boolean listsLoaded;
    ArrayList primaryList;
    ArrayList secondaryList;
    int columnCount;
    int pointCount;
    int[] palette;
    int paletteIndex;
    double[] planetPowers;
    double glyphScale;
    boolean touchActive;
    boolean touchMoved;
    double touchX;
    double touchY;
    String titleText;
    String subtitleText;
    String footerText;
    long startTime;
    long endTime;
    double[] eclipticLongitudes;
    double[] eclipticLatitudes;
    double[] eclipticDistances;
    double degToRad;
    double radToDeg;
    double offset;
    int offsetIndex;
    int firstYear;
    int lastYear;
    boolean[] yearLoaded;
    int[] yearOffsets;
    double[] rightAscensions;
    double[] declinations;
    double[] altitudes;
    double[] azimuths;
    double[] stepHours;
    double julianDay;
    double obliquity;
    double nutation;
    String[] languageTexts;
    String languageName;
    int languageIndex;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    double radius;
    String[][] languageTables;
    int tableIndex;
    int j2000Day;
    double arcsecToRad;
    double twoPi;
    Context context;
    Paint paint;
    Typeface astroTypeface;

    public Draw2D(Context context, AttributeSet set) {
        // Only the context is passed up, so attributes from the AttributeSet are never given to
        // Button.
        super(context);
        // The 15x15 grids hold one cell per ordered pair of the 15 points, matching pointCount and
        // the other per-point arrays.
        aspectTypeGrid = new byte[15][15];
        aspectClassGrid = new byte[15][15];
        aspectFlagGrid = new boolean[15][15];
        aspectScoreGrid = new float[15][15];
        aspectOrbGrid = new float[15][15];
        // Index 0 is an empty placeholder, so house numbers index these tables directly from 1 to
        // 12. houseCusps and the houseCusp* arrays have 13 slots for the same reason.
        angleHouseLabels = new String[]{"", "Asc", "II", "III", "IC", "V", "VI", "Dsc", "VIII", "IX", "MC", "XI", "XII"};
        houseNumerals = new String[]{"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};
        // Each three-row label table uses the same row layout: rows 0 and 2 are identical and row
        // 1 holds the escaped-character variant. A new row has to be added to every such table,
        // and to languageTexts and languageTables, which also have 3 entries.
        elementAbbrevs = new String[][]{{"Fr", "Er", "Ai", "Wt"}, {"\u041e\u0433", "\u0417\u0435", "\u0412\u0437", "\u0412\u0434"},
                {"Fr", "Er", "Ai", "Wt"}};
        directionAbbrevs = new String[][]{{"Up", "Dn", "Ea", "We"}, {"\u0412\u0445", "\u041d\u0436", "\u0412\u0441", "\u0417\u043f"},
                {"Up", "Dn", "Ea", "We"}};
        modalityAbbrevs = new String[][]{{"C", "F", "M"}, {"\u041a", "\u0424", "\u041c"}, {"C", "F", "M"}};
        planetSelected = new boolean[15];
        // Per-point flags indexed like planetAbbrevs, with 15 entries each. The three
        // Shown/Aspected sets start identical, and in every Aspected set indices 11, 13 and 14
        // start false.
        planetsShownA = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        planetsAspectedA = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, false, true, false, false};
        planetsShownB = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        planetsAspectedB = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, false, true, false, false};
        planetsShownC = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        planetsAspectedC = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, false, true, false, false};
        // The house flags have 12 entries indexed from 0, unlike the 13-entry house label tables.
        // Only entries 0 and 9 start true.
        housesShownA = new boolean[]{true, false, false, false, false, false, false, false, false, true, false, false};
        housesShownB = new boolean[]{true, false, false, false, false, false, false, false, false, true, false, false};
        housesShownC = new boolean[]{true, false, false, false, false, false, false, false, false, true, false, false};
        altLayout = false;
        altColors = false;
        zoom = 1.0;
        autoScale = true;
        scaleX = 1.0;
        scaleY = 1.0;
        textScale = 1.0;
        // Alpha values are on Color's 0..255 scale, where 255 is fully opaque.
        backgroundAlpha = 158.0;
        foregroundAlpha = 255.0;
        // There is one row for each of the first ten points and six columns per row. Every value
        // lies in 1..12.
        planetDignities = new int[][]{{5, 5, 1, 11, 11, 7}, {4, 4, 2, 10, 10, 8}, {3, 6, 6, 9, 12, 12}, {2, 7, 12, 8, 1, 6},
                {1, 8, 10, 7, 2, 4}, {9, 9, 4, 3, 3, 10}, {10, 11, 7, 4, 5, 1}, {11, 11, 8, 5, 5, 2},
                {12, 12, 11, 6, 6, 5}, {8, 8, 5, 2, 2, 11}};
        // There are 12 entries, one per sign in signAbbrevs order, and every value lies in 1..10.
        signRulers = new int[]{5, 4, 3, 2, 1, 3, 4, 10, 6, 7, 8, 9};
        dignityLabels = new String[][]{{"Dm", "E", "Dt", "F"}, {"\u041e", "\u042d", "\u0418", "\u041f"}, {"Dm", "E", "Dt", "F"}};
        dignityChars = new char[]{'P', 'K', 'A', 'E', 'M', 'X'};
        // These are resource ids from this package's generated R class. The table has 8 drawables,
        // while dignityChars has 6 entries.
        dignityDrawables = new int[]{R.drawable.dm1, R.drawable.dm2, R.drawable.dm3, R.drawable.dm4,
                R.drawable.dm5, R.drawable.dm6, R.drawable.dm7, R.drawable.dm1a};
        houseSystemNames = new String[][]{{"Placidus", "Koch", "Equal from Asc", "Equal from MC", "Morinus", "Meridian"},
                {"\u041f\u043b\u0430\u0446\u0438\u0434\u0443\u0441", "\u041a\u043e\u0445",
                "\u0420\u0430\u0432\u043d\u043e\u0434\u043e\u043c\u043d\u0430\u044f \u043e\u0442 Asc",
                "\u0420\u0430\u0432\u043d\u043e\u0434\u043e\u043c\u043d\u0430\u044f \u043e\u0442 MC",
                "\u041c\u043e\u0440\u0438\u043d\u0443\u0441",
                "\u041c\u0435\u0440\u0438\u0434\u0438\u0430\u043d\u043d\u0430\u044f"},
                {"Placidus", "Koch", "Equal from Asc", "Equal from MC", "Morinus", "Meridian"}};
        houseSystemShortNames = new String[][]{{"Placidus", "Koch", "Equal Asc", "Equal MC", "Morinus", "Meridian"},
                {"\u041f\u043b\u0430\u0446\u0438\u0434\u0443\u0441", "\u041a\u043e\u0445",
                "\u0420\u0430\u0432\u043d. \u043e\u0442 Asc", "\u0420\u0430\u0432\u043d. \u043e\u0442 MC",
                "\u041c\u043e\u0440\u0438\u043d\u0443\u0441",
                "\u041c\u0435\u0440\u0438\u0434\u0438\u0430\u043d\u043d\u0430\u044f"},
                {"Placidus", "Koch", "Equal Asc", "Equal MC", "Morinus", "Meridian"}};
        houseSystemDescriptions = new String[]{"Placidus", "Koch", "equal", "equal", "Polich/Page (\"topocentric\")", "Porphyry",
                "Krusinski-Pisa-Goelzer", "equal Vehlow", "equal, whole sign", "axial rotation system/ Meridian houses",
                "APC houses", "Alcabitius", "Campanus", "horizon / azimut", "Morinus", "Regiomontanus"};
        // This is a decimal literal, not a binary one, so its value is one thousand one hundred
        // ten.
        modeMask = 1110;
        firstRun = true;
        detailed = false;
        extended = false;
        selectedMode = 0;
        modeLabels = new String[]{"\u041d\u0435\u0442 \u0430\u043a\u0442.", "\u0412\u0440\u0435\u043c.+\u041c",
                "\u0412\u0440\u0435\u043c.+\u0414", "\u041e\u0440\u0431\u0438\u0441\u044b",
                "\u0420\u0430\u0437\u043c\u0435\u0440\u044b", "\u042f\u0440\u043a.\u0437\u043e\u0434.",
                "\u042f\u0440\u043a.\u0444\u043e\u043d"};
        modeIndex = 0;
        subModeIndex = 0;
        // mean daily motion of each point, in degrees per day
        dailyMotions = new double[]{0.9856299757957458, 13.176440238952637, 1.2172399759292603, 1.0404499769210815,
                0.5662000179290771, 0.13300000131130219, 0.06937000155448914, 0.03359999880194664, 0.021250000223517418,
                0.015890000388026237, 0.059220001101493835, 0.059220001101493835, 0.11140000075101852,
                0.0016090080607682467, 0.017859110608696938};
        // Entry 0 of each table is a zero step. The large table is the small one with its values
        // scaled up.
        stepSizesSmall = new int[]{0, 1, 3, 10};
        stepSizesLarge = new int[]{0, 3, 10, 30};
        // This is a reordering of 0..12, with each value used once.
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
        planetGlyphs = new String[]{"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "a", "b", "c", "d", "e"};
        planetAbbrevs = new String[][]{{"Su", "Mo", "Me", "Ve", "Ma", "Ju", "Sa", "Ur", "Ne", "Pl", "NN", "SN", "Li", "Pr", "Ch"},
                {"\u0421\u043e", "\u041b\u0443", "\u041c\u0435", "\u0412\u0435", "\u041c\u0430", "\u042e\u043f",
                "\u0421\u0430", "\u0423\u0440", "\u041d\u0435", "\u041f\u043b", "\u0412\u0443", "\u041d\u0443",
                "\u041b\u0438", "\u041f\u0440", "\u0425\u0438"},
                {"Su", "Mo", "Me", "Ve", "Ma", "Ju", "Sa", "Ur", "Ne", "Pl", "NN", "SN", "Li", "Pr", "Ch"}};
        signGlyphs = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M"};
        signAbbrevs = new String[][]{{"Ar", "Ta", "Ge", "Ca", "Le", "Vi", "Li", "Sc", "Sa", "Cp", "Aq", "Pi"},
                {"\u041e\u0432", "\u0422\u0435", "\u0411\u043b", "\u0420\u0430", "\u041b\u0435", "\u0414\u0435",
                "\u0412\u0435", "\u0421\u043a", "\u0421\u0442", "\u041a\u043e", "\u0412\u043e", "\u0420\u044b"},
                {"Ar", "Ta", "Ge", "Ca", "Le", "Vi", "Li", "Sc", "Sa", "Cp", "Aq", "Pi"}};
        // Orbs are indexed by point, like planetAbbrevs. planetWeights starts at 1.0 for all 15
        // points.
        planetOrbs = new double[]{15.0, 12.0, 7.0, 7.0, 7.0, 9.0, 9.0, 5.0, 5.0, 5.0, 3.0, 3.0, 3.0, 3.0, 3.0};
        planetWeights = new double[]{1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0};
        aspectNames = new String[]{"\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435",
                "\u0421\u0435\u043a\u0441\u0442\u0438\u043b\u044c",
                "\u041a\u0432\u0430\u0434\u0440\u0430\u0442\u0443\u0440\u0430", "\u0422\u0440\u0438\u043d",
                "\u041e\u043f\u043f\u043e\u0437\u0438\u0446\u0438\u044f"};
        // The aspect tables are parallel, with five entries in the same order: names, glyphs,
        // abbreviations, weights, colours, fill colours, angles in degrees and orb factors. All of
        // them have to change together.
        aspectGlyphs = new String[]{"!", "'", "#", "$", "\""};
        aspectAbbrevs = new String[][]{{"Co", "Se", "Sq", "Tr", "Op"},
                {"\u0421\u043e", "\u0421\u0435", "\u041a\u0432", "\u0422\u0440", "\u041e\u043f"},
                {"Co", "Se", "Sq", "Tr", "Op"}};
        aspectWeights = new int[]{46, 16, 15, 16, 15};
        aspectsHighlighted = false;
        // Entries 1 and 3 share one colour and entries 2 and 4 share another. Each fill colour
        // repeats its line colour with alpha 55 out of 255.
        aspectColors = new int[]{Color.argb(255, 0, 255, 255), Color.argb(255, 0, 122, 138), Color.argb(255, 255, 0, 255),
                Color.argb(255, 0, 122, 138), Color.argb(255, 255, 0, 255)};
        aspectFillColors = new int[]{Color.argb(55, 0, 255, 255), Color.argb(55, 0, 122, 138), Color.argb(55, 255, 0, 255),
                Color.argb(55, 0, 122, 138), Color.argb(55, 255, 0, 255)};
        aspectAngles = new double[]{0.0, 60.0, 90.0, 120.0, 180.0};
        aspectOrbFactors = new double[]{1.0, 0.8, 0.8, 0.8, 1.0};
        // These are float values widened to double, so 1.8 appears as 1.7999999523162842. Exact
        // comparisons against decimal literals will not match.
        radiusFactorPlanets = 1.7999999523162842;
        radiusFactorAspects = 2.0999999046325684;
        radiusFactorHouses = 2.3299999237060547;
        radiusFactorCusps = 2.0999999046325684;
        radiusFactorSigns = 2.7699999809265137;
        radiusFactorDegrees = 3.25;
        radiusFactorOuter = 4.0;
        houseCusps = new double[13];
        planetScores = new double[10];
        cuspScores = new double[6];
        natalPositions = new double[15];
        transitPositions = new double[15];
        siderealTime = 0.0;
        latDeg = 0;
        latMin = 0;
        latSec = 0;
        latNorth = true;
        lonDeg = 0;
        lonMin = 0;
        lonSec = 0;
        lonEast = true;
        timeZone = 0.0;
        lat2Deg = 0;
        lat2Min = 0;
        lat2Sec = 0;
        lat2North = true;
        lon2Deg = 0;
        lon2Min = 0;
        lon2Sec = 0;
        lon2East = true;
        houseCuspSigns = new int[13];
        houseCuspDegrees = new int[13];
        houseCuspMinutes = new int[13];
        houseCuspSeconds = new int[13];
        planetLongitudes = new double[15];
        planetLatitudes = new double[15];
        planetSpeeds = new double[15];
        planetDistances = new double[15];
        planetDeclinations = new double[15];
        transitLongitudes = new double[15];
        transitLatitudes = new double[15];
        transitSpeeds = new double[15];
        transitDistances = new double[15];
        transitDeclinations = new double[15];
        natalSigns = new int[15];
        natalDegrees = new int[15];
        natalMinutes = new int[15];
        natalSeconds = new int[15];
        natalHouses = new int[15];
        natalRetrograde = new int[15];
        transitSigns = new int[15];
        transitDegrees = new int[15];
        transitMinutes = new int[15];
        transitSeconds = new int[15];
        transitHouses = new int[15];
        transitRetrograde = new int[15];
        progressedSigns = new int[15];
        progressedDegrees = new int[15];
        progressedMinutes = new int[15];
        progressedSeconds = new int[15];
        progressedHouses = new int[15];
        progressedRetrograde = new int[15];
        chart1Name = "";
        chart1Place = "";
        // Zones start as "-" while names and places start empty. The saved and default sets use
        // the same starting values.
        chart1Zone = "-";
        chart2Name = "";
        chart2Place = "";
        chart2Zone = "-";
        chart3Name = "";
        chart3Place = "";
        chart3Zone = "-";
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
        savedLatDeg = 0;
        savedLatMin = 0;
        savedLatSec = 0;
        savedLatNorth = true;
        savedLonDeg = 0;
        savedLonMin = 0;
        savedLonSec = 0;
        savedLonEast = true;
        defaultName = "";
        defaultPlace = "";
        defaultZone = "-";
        dateIndex = 0;
        // All five date slots start at the same default, with time 00:00:00.
        date1Year = 2000;
        date1Month = 1;
        date1Day = 1;
        date1Hour = 0;
        date1Minute = 0;
        date1Second = 0;
        date2Year = 2000;
        date2Month = 1;
        date2Day = 1;
        date2Hour = 0;
        date2Minute = 0;
        date2Second = 0;
        date3Year = 2000;
        date3Month = 1;
        date3Day = 1;
        date3Hour = 0;
        date3Minute = 0;
        date3Second = 0;
        date4Year = 2000;
        date4Month = 1;
        date4Day = 1;
        date4Hour = 0;
        date4Minute = 0;
        date4Second = 0;
        timeZone1 = 0.0;
        timeZone2 = 0.0;
        date5Year = 2000;
        date5Month = 1;
        date5Day = 1;
        date5Hour = 0;
        date5Minute = 0;
        date5Second = 0;
        timeZone5 = 0.0;
        hereLatDeg = 0;
        hereLatMin = 0;
        hereLatSec = 0;
        hereLatNorth = true;
        hereLonDeg = 0;
        hereLonMin = 0;
        hereLonSec = 0;
        hereLonEast = true;
        // halfDayHours is expected to stay half of dayHours, 12 of 24.
        dayHours = 24.0;
        halfDayHours = 12.0;
        shadeAlpha = 128.0;
        infoLine1 = "";
        infoLine2 = "";
        infoLine3 = "";
        infoLine4 = "";
        infoLine5 = "";
        showInfo = true;
        showLegend = true;
        statusText1 = "";
        statusText2 = "";
        statusText3 = "";
        statusText4 = "";
        statusShown = false;
        statusChanged = false;
        statusIndex = 0;
        listsLoaded = false;
        primaryList = null;
        secondaryList = null;
        columnCount = 4;
        pointCount = 15;
        // There are 14 fully opaque colours, selected by paletteIndex, which starts at 0.
        palette = new int[]{Color.argb(255, 255, 255, 255), Color.argb(255, 0, 0, 0), Color.argb(255, 127, 127, 127),
                Color.argb(255, 200, 200, 200), Color.argb(255, 0, 100, 200), Color.argb(255, 100, 200, 255),
                Color.argb(255, 0, 0, 255), Color.argb(255, 222, 222, 255), Color.argb(255, 180, 222, 222),
                Color.argb(255, 200, 100, 0), Color.argb(255, 100, 200, 100), Color.argb(255, 122, 0, 122),
                Color.argb(255, 255, 200, 255), Color.argb(255, 233, 233, 233)};
        paletteIndex = 0;
        planetPowers = new double[15];
        glyphScale = 1.1;
        touchActive = false;
        touchMoved = false;
        touchX = 0.0;
        touchY = 0.0;
        titleText = "";
        subtitleText = "";
        footerText = "";
        startTime = 0L;
        endTime = 0L;
        eclipticLongitudes = new double[15];
        eclipticLatitudes = new double[15];
        eclipticDistances = new double[15];
        // degToRad is π/180 and radToDeg is 180/π, so multiplying them together gives 1.
        degToRad = 0.017453292519943295;
        radToDeg = 57.29577951308232;
        // startOffset has no initializer and is not assigned before this line, so it still holds
        // the Java default and offset starts at 0.0.
        offset = startOffset;
        offsetIndex = 0;
        firstYear = 1900;
        lastYear = 2020;
        // Both arrays have lastYear - firstYear = 120 slots, one per year from 1900 to 2019,
        // indexed by year minus firstYear. For example, 1950 uses slot 50. lastYear itself has no
        // slot, so widening the range means changing these bounds.
        yearLoaded = new boolean[lastYear - firstYear];
        yearOffsets = new int[lastYear - firstYear];
        rightAscensions = new double[15];
        declinations = new double[15];
        altitudes = new double[15];
        azimuths = new double[15];
        // Entry 0 and entries 4 onwards are 24 hours. Only entries 1 to 3 differ, at 3, 6 and 12
        // hours.
        stepHours = new double[]{24.0, 3.0, 6.0, 12.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0, 24.0,
                24.0, 24.0, 24.0};
        julianDay = 0.0;
        obliquity = 0.0;
        nutation = 0.0;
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
        // This is the J2000 epoch held as an integer Julian day number.
        j2000Day = 2451545;
        // This is π/648000, the number of radians in one arcsecond (1/3600 of a degree).
        arcsecToRad = 4.84813681109536e-06;
        twoPi = 6.283185307179586;
        this.context = context;
        // The lists are created here, replacing the null values assigned above, so they are empty
        // but not null from this point on.
        primaryList = new ArrayList<>();
        primaryList.clear();
        secondaryList = new ArrayList<>();
        secondaryList.clear();
        // These values replace the set assigned a few lines above, so they are the ones in effect.
        // Houses become 2.3999998569488525 instead of 2.3299999237060547, and the outer radius
        // becomes 4.06 instead of 4.0. Edit here, not in the earlier block.
        radiusFactorPlanets = 1.7999999523162842;
        radiusFactorAspects = 2.0999999046325684;
        radiusFactorHouses = 2.3999998569488525;
        radiusFactorCusps = 2.0999999046325684;
        radiusFactorSigns = 2.7699999809265137;
        radiusFactorDegrees = 3.25;
        radiusFactorOuter = 4.06;
        paint = new Paint();
        // Every field assignment above happens before this call, so loadSettings runs with those
        // initial values in place. After it, initDefaults runs and then recalculate, which sees
        // the result of both.
        loadSettings(context);
        initDefaults();
        recalculate();
        // The font is created only after loadSettings, initDefaults and recalculate return, so
        // astroTypeface is still null while they run and nothing they reach may use it.
        // Typeface.createFromAsset throws a RuntimeException when the asset cannot be read, which
        // makes the constructor fail.
        astroTypeface = Typeface.createFromAsset(context.getAssets(), "ast7.ttf");
    }
}
