/*
 * Robolectric tests that drive the widget provider WidgetCode the way a home screen would, and
 * check what it draws. A widget is placed through the shadow AppWidgetManager, which runs
 * onUpdate. Tests then change settings in the "astroWid2" preferences and send broadcasts to
 * trigger redraws. Results are read back as the bitmap shown in the widget's ImageView, as stored
 * preferences, or as alarms held by the shadow AlarmManager. The last tests skip the provider and
 * draw with Draw2D directly to measure aspect orbs.
 */
package com.ixsatia.astrology.widget.transit.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The widget as the host runs it: placed through ShadowAppWidgetManager (onUpdate), redrawn by
 * broadcasts to WidgetCode, with its settings in the preferences "astroWid2" as the settings
 * screen writes them. The natal chart is the default preset (Rosario, 1928); the transit is now.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetDrawTest {
    Context ctx;
    SharedPreferences prefs;
    ShadowAppWidgetManager widgets;
    ShadowAlarmManager alarms;
    /**
     * Widget id from the latest place(); image(), shown() and the options and deleted broadcasts
     * all read it, so each test calls place() first.
     */
    int id;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Arguments alternate between a String key and an Integer value; an odd count fails on
     * settings[i + 1] and any other value type fails the cast.
     */
    void set(Object... settings) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < settings.length; i += 2)
            editor.putInt((String) settings[i], (Integer) settings[i + 1]);
        // commit writes synchronously, so the values are stored before the next broadcast is
        // handled.
        editor.commit();
    }

    Bitmap place() {
        // createWidget runs onUpdate, which draws the chart into the ImageView, so shown() can
        // read it straight away.
        id = widgets.createWidget(WidgetCode.class, R.layout.widget_layout);
        return shown();
    }

    ImageView image() {
        return (ImageView) widgets.getViewFor(id).findViewById(R.id.iWid1);
    }

    Bitmap shown() {
        // Relies on the provider having set a BitmapDrawable; any other drawable makes the cast
        // throw.
        return ((BitmapDrawable) image().getDrawable()).getBitmap();
    }

    void send(Intent intent) {
        ctx.sendBroadcast(intent.setClass(ctx, WidgetCode.class));
        // sendBroadcast only queues the intent; idling the main looper runs onReceive before this
        // returns, so callers see the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap redraw(Object... settings) {
        set(settings);
        // Called with no settings, this only redraws with the stored ones.
        send(new Intent("UPD0"));
        return shown();
    }

    // Pixels that differ inside the wheel; the corners, where the clock is printed, are left out.
    static int changed(Bitmap a, Bitmap b) {
        // Both axes use the width, which fits the square bitmaps drawn here; for 500 px, x and y
        // run from 100 to 399, which is 90,000 pixels.
        int n = 0, w = a.getWidth();
        for (int x = w / 5; x < w * 4 / 5; x++)
            for (int y = w / 5; y < w * 4 / 5; y++)
                if (a.getPixel(x, y) != b.getPixel(x, y))
                    n++;
        return n;
    }

    static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == color)
                    n++;
        return n;
    }

    @Test
    public void placingTheWidgetDrawsTheChartAtTheSizeSetting() {
        set("wid1_1", 2);
        Bitmap b = place();
        // Size setting 2 gives 500 px; the next test shows the default gives 750 and setting 1
        // gives 300.
        assertEquals(500, b.getWidth());
        assertEquals(500, b.getHeight());
        // The default dark theme at 50 % opacity outside the wheel, the chart inside it.
        assertEquals(Color.argb(128, 0, 0, 0), b.getPixel(499, 250));
        // Against a blank transparent bitmap, more than 10,000 of the 90,000 central pixels must
        // be drawn.
        assertTrue(changed(b, Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)) > 10000);
    }

    @Test
    public void theUpd0BroadcastRedraws() {
        place();
        assertEquals(750, shown().getWidth());
        assertEquals(300, redraw("wid1_1", 1).getWidth());
    }

    @Test
    public void resizingStoresOneAndAHalfTimesTheLargerMinimumAndDrawsAtIt() {
        place();
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 250);
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        // The larger minimum is 250, and 250 × 1.5 = 375; the redraw then uses that stored size.
        assertEquals(375, prefs.getInt("wid1_sz2", 0));
        assertEquals(375, shown().getWidth());
    }

    @Test
    public void clickOpensTheSettings() {
        place();
        image().performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click fires the ImageView's pending intent, and Robolectric records the activity it
        // starts.
        assertEquals(widgetSettings.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachRedrawSetsTheNextAlarmAtTheChosenInterval() {
        place();
        long before = System.currentTimeMillis();
        redraw("wid1_5", 1);
        long after = System.currentTimeMillis();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // Bounding the trigger time by clock readings taken around the redraw shows that "wid1_5"
        // = 1 schedules the alarm 10,000 ms after the redraw.
        assertTrue(next.getTriggerAtMs() >= before + 10000 && next.getTriggerAtMs() <= after + 10000);
        // The alarm carries UPD0 to WidgetCode, the same broadcast that redraws, so each firing
        // redraws and schedules the next alarm.
        Intent fired = shadowOf(next.operation).getSavedIntent();
        assertEquals("UPD0", fired.getAction());
        assertEquals(WidgetCode.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void removingTheLastWidgetCancelsTheAlarm() {
        place();
        // Placing the widget already schedules the alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The host forgets the widget (the shadow has no call for it), then tells the provider.
        Map<Integer, ?> placed = ReflectionHelpers.getField(widgets, "widgetInfos");
        // The widget is removed from the shadow's own map, so the manager no longer lists it when
        // the provider handles the broadcasts.
        placed.remove(id);
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // DISABLED follows DELETED, in the order a host sends them.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void settingsChangeTheChart() {
        set("wid1_1", 1, "wid1_4", 1, "wid1_105", 0);
        Bitmap base = place();
        // Only the Moon moves between two redraws with the same settings.
        int noise = changed(base, redraw());
        Object[][] settings = { { "wid1_2", 0 }, { "wid1_4", 2 }, { "wid1_4", 0 }, { "wid1_16", 1 },
                { "wid1_103", 3 }, { "wid1_9", 4 }, { "wid1_11", 2 }, { "wid1_15", 1 } };
        for (Object[] setting : settings) {
            assertTrue(Arrays.toString(setting), changed(base, redraw(setting)) > noise + 500);
            set("wid1_2", 9, "wid1_4", 1, "wid1_16", 0, "wid1_103", 2, "wid1_9", 2, "wid1_11", 0, "wid1_15", 0);
        }
        // Rotation off and its three "Asc on the left" modes all differ.
        Bitmap[] turned = new Bitmap[4];
        // Every one of the six pairs among the four modes is compared.
        for (int mode = 0; mode < 4; mode++)
            turned[mode] = redraw("wid1_102", mode);
        for (int a = 0; a < 4; a++)
            for (int b = a + 1; b < 4; b++)
                assertTrue(a + " " + b, changed(turned[a], turned[b]) > noise + 500);
    }

    @Test
    public void aDateWithoutEphemeridesShowsTheMessage() {
        set("natN0", 1, "natGod0", 1850);
        assertTrue(count(place(), Color.RED) > 100);
        assertEquals(0, count(redraw("natGod0", 1990), Color.RED));
    }

    // Sun (orb 15) and Moon (orb 12) at a near square: the mean orb 13.5 times 0.8 gives 10.8°.
    int squarePixels(double moon, boolean exactOnly, boolean halfOrbSecondary, int chartMode) {
        // Draw2D is built on its own here, and its fields are set directly; only points 0 and 1
        // are active, so the square is the only aspect drawn.
        Draw2D draw = new Draw2D(ctx, null);
        draw.colorKeys = ctx.getResources().getStringArray(R.array.themeLight);
        Arrays.fill(draw.activePoints, false);
        draw.activePoints[0] = draw.activePoints[1] = true;
        // The Moon goes into every longitude array Draw2D holds, so whichever array the chart mode
        // reads gets the same value.
        draw.planetLongitudes[1] = draw.adjustedLongitudes[1] = moon;
        draw.altPlanetDegrees[1] = draw.altNodeDegrees[1] = moon;
        draw.exactOnly = exactOnly;
        draw.halfOrbSecondary = halfOrbSecondary;
        draw.chartMode = chartMode;
        // Without antialiasing the line pixels stay exactly magenta; count matches exact colors,
        // so blended edges would be missed.
        draw.isAntialias = false;
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        draw.draw(new Canvas(b));
        return count(b, Color.MAGENTA);
    }

    @Test
    public void aspectsAreDrawnWithinTheirOrbs() {
        // The pairs bear out an exact square at 90°: 100.5 is 10.5° off, inside 10.8, and 101 is
        // 11° off, outside it.
        assertTrue(squarePixels(100.5, false, false, 0) > 0);
        assertEquals(0, squarePixels(101, false, false, 0));
        // Exact only: 1°.
        assertTrue(squarePixels(90.9, true, false, 0) > 0);
        assertEquals(0, squarePixels(92, true, false, 0));
        // Half orbs apply to the pairs between the charts only: 5.4°.
        assertTrue(squarePixels(96, false, false, 1) > 0);
        // In chart mode 1, halfOrbSecondary halves 10.8 to 5.4, so 96 (6° off) drops out while 95
        // stays; in mode 0 the flag changes nothing.
        assertEquals(0, squarePixels(96, false, true, 1));
        assertTrue(squarePixels(95, false, true, 1) > 0);
        assertTrue(squarePixels(96, false, true, 0) > 0);
    }
}
