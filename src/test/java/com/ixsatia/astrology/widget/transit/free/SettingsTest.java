/*
 * Drives widgetSettings under Robolectric and checks what its screens show and what they write to
 * the "astroWid2" preferences. The helpers keep one rule: after each spinner selection, click or
 * back key the main looper is idled, so posted listeners have run before an assertion.
 * a.currentScreen tells the screens apart: 1 main, 2 location list, 3 zone chooser, 4 location
 * editor, 5 transit, 6 natal list, 7 natal editor. Changes that rebuild a screen finish the
 * activity and start it again, which restarted follows; widget refreshes are counted as broadcasts
 * with action UPD0.
 */
package com.ixsatia.astrology.widget.transit.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Context ctx;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application, so the preferences start empty and
		// widgetSettings shows its defaults.
		prefs = ctx.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static widgetSettings start(Intent i) {
		// setup() takes the activity through create, start and resume; a null intent gives the
		// plain main screen.
		widgetSettings a = Robolectric.buildActivity(widgetSettings.class, i).setup().get();
		idle();
		return a;
	}

	/** The activity finished and started itself again: the started copy is returned. */
	private static widgetSettings restarted(widgetSettings a) {
		assertTrue(a.isFinishing());
		// getNextStartedActivity removes the intent it returns from the queue, so each restart is
		// read once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(widgetSettings.class.getName(), i.getComponent().getClassName());
		return start(i);
	}

	/**
	 * setSelection without animation; the item-selected listener runs from the looper, hence the
	 * idle.
	 */
	private static void select(widgetSettings a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos, false);
		idle();
	}

	private static int selected(widgetSettings a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
	}

	private static void click(View v) {
		v.performClick();
		idle();
	}

	private static Button button(View v, String text) {
		// Depth-first search of the view tree for a Button whose text matches exactly; the first
		// in child order wins, and null comes back when none matches, which makes click throw
		// NullPointerException.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) return b;
		}
		return null;
	}

	private static void click(widgetSettings a, String text) {
		// Buttons are found by their shown text, so tests address them by the Russian labels of
		// the layout.
		click(button(a.getWindow().getDecorView(), text));
	}

	private static void type(widgetSettings a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(widgetSettings a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean checked(widgetSettings a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	private static int shown(widgetSettings a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static void back(widgetSettings a) {
		// The back key goes straight to onKeyDown, so the activity's own handling decides the
		// step.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Widget refreshes asked for by the settings so far. */
	private int refreshes() {
		int n = 0;
		// Counts every UPD0 broadcast sent since the test began; tests compare the count before
		// and after an action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("UPD0".equals(i.getAction())) n++;
		return n;
	}

	private void placeWidget() {
		// With a widget placed the main screen hides WidInstruction; tests that skip this call see
		// it.
		shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(WidgetCode.class, R.layout.widget_layout);
	}

	private static String clock(String zone) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
		// Hour unpadded and minute padded, e.g. 9:05, the form of the clock in the location rows.
		return c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
	}

	@Test
	public void mainScreenShowsStoredChoicesAndTheInstructionWhileNoWidgetIsPlaced() {
		// wid1_3 is stored as 6, and locN2 = 2 makes slot 2 take its name from llocS2, which
		// spinner6 then lists as item 2.
		prefs.edit().putInt("wid1_1", 3).putInt("wid1_3", 6).putInt("locN2", 2).putString("llocS2", "Дача").putInt("wid1_6", 2).commit();
		widgetSettings a = start(null);
		assertEquals(1, a.currentScreen);
		assertEquals(3, selected(a, R.id.spinner1));
		assertEquals(9, selected(a, R.id.spinner2));
		// spinner3 shows 3 for the stored 6; spinner2 and spinner0 show 9 and 4 with nothing
		// stored.
		assertEquals(3, selected(a, R.id.spinner3));
		assertEquals(4, selected(a, R.id.spinner0));
		assertEquals(2, selected(a, R.id.spinner6));
		assertEquals("Дача", ((Spinner) a.findViewById(R.id.spinner6)).getSelectedItem());
		// each list holds one item per entry of the widget's table
		WidgetCode w = new WidgetCode();
		assertEquals(w.widgetSizes.length, ((Spinner) a.findViewById(R.id.spinner1)).getCount());
		assertEquals(w.themeIndices.length, ((Spinner) a.findViewById(R.id.spinner2)).getCount());
		assertEquals(w.updateIntervals.length, ((Spinner) a.findViewById(R.id.spinner5)).getCount());
		assertEquals(w.timeShifts.length, ((Spinner) a.findViewById(R.id.spinner0)).getCount());

		Button instr = a.findViewById(R.id.WidInstruction);
		assertEquals(View.VISIBLE, instr.getVisibility());
		// The instruction button opens a dialog, and its positive button closes it.
		click(instr);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Как включить виджет?", shadowOf(d).getTitle().toString());
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(d.isShowing());
	}

	@Test
	public void spinnersStoreTheirChoiceAndRefreshThePlacedWidget() {
		placeWidget();
		prefs.edit().putInt("wid1_3", 6).commit();
		widgetSettings a = start(null);
		// With the widget placed, WidInstruction is hidden.
		assertEquals(View.GONE, shown(a, R.id.WidInstruction));
		// the first selection event repeats the stored (clamped) value and writes nothing
		assertEquals(6, prefs.getInt("wid1_3", 3));
		int n = refreshes();
		// Each of the four selections below stores its value and sends exactly one refresh:
		// spinner1, spinner3, spinner13 and spinner6 write wid1_1, wid1_3, wid1_13 and wid1_6.
		select(a, R.id.spinner1, 4);
		assertEquals(4, prefs.getInt("wid1_1", 0));
		assertEquals(n + 1, refreshes());
		select(a, R.id.spinner3, 1);
		assertEquals(1, prefs.getInt("wid1_3", 3));
		select(a, R.id.spinner13, 2);
		assertEquals(2, prefs.getInt("wid1_13", 0));
		select(a, R.id.spinner6, 3);
		assertEquals(3, prefs.getInt("wid1_6", 0));
		assertEquals(n + 4, refreshes());
		// the last item opens the location list and is not stored
		select(a, R.id.spinner6, 7);
		assertEquals(2, a.currentScreen);
		assertEquals(3, prefs.getInt("wid1_6", 0));
	}

	@Test
	public void alignmentAndOrientationRebuildTheScreen() {
		widgetSettings a = start(null);
		// A change of spinner12 or spinner17 stores its value and restarts the activity; the new
		// copy lays itself out from the stored value, 2 giving a centred row and orientation 1 a
		// horizontal layout with wid1TvRazdel visible.
		select(a, R.id.spinner12, 2);
		assertEquals(2, prefs.getInt("wid1_12", 0));
		widgetSettings b = restarted(a);
		assertEquals(Gravity.CENTER_HORIZONTAL, ((LinearLayout) b.findViewById(R.id.layWid1Set)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		select(b, R.id.spinner17, 1);
		assertEquals(1, prefs.getInt("wid1_17", 0));
		widgetSettings c = restarted(b);
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) c.findViewById(R.id.wid1LayVertHoriz)).getOrientation());
		assertEquals(View.VISIBLE, shown(c, R.id.wid1TvRazdel));
		// the rebuilt screen does not restart itself again
		assertFalse(c.isFinishing());
	}

	@Test
	public void locationListShowsSlotsAndEditsOwnLocation() {
		placeWidget();
		// locN3 = 1 makes the fourth slot a zone-list slot, whose button reads Выбрать.
		prefs.edit().putInt("locN3", 1).commit();
		widgetSettings a = start(null);
		// The Moscow row shows the time in that zone; the clock is read before and after opening
		// the list, so a minute that turns over in between still matches.
		String before = clock("Europe/Moscow");
		select(a, R.id.spinner6, 7);
		String after = clock("Europe/Moscow");
		assertEquals(2, a.currentScreen);
		// locTextIds holds the seven row texts; each starts with its 1-based number and shows a
		// GMT value.
		for (int i = 0; i < 7; i++) {
			String t = text(a, a.locTextIds[i]);
			assertTrue(t, t.startsWith((i + 1) + ")") && t.contains("GMT"));
		}
		String moscow = text(a, R.id.tvLoc2);
		assertTrue(moscow, moscow.contains("Москва") && moscow.contains("GMT\u00a0+3.0"));
		assertTrue(moscow, moscow.contains(before + "\u00a0") || moscow.contains(after + "\u00a0"));
		// Slot 0 keeps the default type and shows no button.
		assertEquals(View.GONE, shown(a, R.id.bt1Loc1));
		assertEquals("Выбрать", text(a, R.id.bt1Loc4));

		// a slot's type: only the slot selected for the widget refreshes it
		int n = refreshes();
		// View ids count from 1 and keys from 0: spLoc3 writes locN2, and bt1Loc3 and tvLoc3
		// belong to slot 2. With wid1_6 unset the widget uses slot 0, so spLoc3 sends no refresh
		// and spLoc1 sends one.
		select(a, R.id.spLoc3, 2);
		assertEquals(2, prefs.getInt("locN2", 0));
		assertEquals(n, refreshes());
		assertEquals("Редактировать", text(a, R.id.bt1Loc3));
		assertTrue(text(a, R.id.tvLoc3).contains("Без названия"));
		select(a, R.id.spLoc1, 1);
		assertEquals(n + 1, refreshes());

		// The editor, screen 4, opens with the slot's defaults: the name Без названия and GMT
		// plus.
		click(a.findViewById(R.id.bt1Loc3));
		assertEquals(4, a.currentScreen);
		assertEquals("Без названия", text(a, R.id.eCityX));
		assertTrue(checked(a, R.id.eGmtPlusX));
		type(a, R.id.eCityX, "Дача");
		type(a, R.id.eGmtX, "3.5");
		click(a.findViewById(R.id.eGmtMinusX));
		type(a, R.id.eDolgotaGrX, "37");
		click(a.findViewById(R.id.eDolgotaWX));
		type(a, R.id.eShirotaGrX, "55");
		// Save stores the form under the slot-2 keys: the minus radio turns 3.5 into tzgmt2 =
		// -3.5, the west radio sets cc3_2 to 1, and latitude left north writes cc7_2 = 0.
		click(a, "Сохранить");
		assertEquals(2, a.currentScreen);
		assertEquals("Дача", prefs.getString("llocS2", ""));
		assertEquals(-3.5f, prefs.getFloat("tzgmt2", 0), 0);
		assertEquals(37, prefs.getInt("cc0_2", 0));
		assertEquals(1, prefs.getInt("cc3_2", 0));
		assertEquals(55, prefs.getInt("cc4_2", 0));
		assertEquals(0, prefs.getInt("cc7_2", 1));
		assertTrue(text(a, R.id.tvLoc3).contains("Дача"));
		assertTrue(text(a, R.id.tvLoc3).contains("GMT\u00a0-3.5"));

		// reopened with the saved values; a bad number discards the whole form
		click(a.findViewById(R.id.bt1Loc3));
		// eGmtX shows the magnitude only; the sign comes back as the checked radio.
		assertEquals("3.5", text(a, R.id.eGmtX));
		assertTrue(checked(a, R.id.eGmtMinusX) && checked(a, R.id.eDolgotaWX));
		type(a, R.id.eCityX, "Дом");
		// A fraction in a minutes field fails the whole save: the new name Дом is dropped as well,
		// and the list returns.
		type(a, R.id.eShirotaMinX, "12.5");
		click(a, "Сохранить");
		assertEquals(2, a.currentScreen);
		assertEquals("Дача", prefs.getString("llocS2", ""));

		click(a.findViewById(R.id.bt1Loc3));
		type(a, R.id.eCityX, "Дом");
		// Отмена returns to the list and leaves the stored name as it was.
		click(a, "Отмена");
		assertEquals(2, a.currentScreen);
		assertEquals("Дача", prefs.getString("llocS2", ""));

		// the chooser screen of a zone-list slot
		click(a.findViewById(R.id.bt1Loc4));
		// bt1Loc4 belongs to the zone-list slot set up at the start, so it opens the chooser, and
		// Назад leads back to the list.
		assertEquals(3, a.currentScreen);
		click(a, "Назад");
		assertEquals(2, a.currentScreen);
	}

	@Test
	public void zoneChooserStoresTheTappedZoneForTheSlot() {
		placeWidget();
		// locN5 = 1 makes slot 5 a zone-list slot, and bt1Loc6 opens its chooser.
		prefs.edit().putInt("locN5", 1).commit();
		widgetSettings a = start(null);
		select(a, R.id.spinner6, 7);
		click(a.findViewById(R.id.bt1Loc6));
		assertEquals(3, a.currentScreen);
		LinearLayout list = (LinearLayout) a.findViewById(R.id.layWid1Loc2);
		Button chosen = null;
		String tokyo = null;
		// Each chooser entry is a Button labelled with the zone id, a line break and its
		// coordinates; the loop finds the two it needs by the start of the label.
		for (int i = 0; i < list.getChildCount(); i++) {
			String label = ((TextView) list.getChildAt(i)).getText().toString();
			if (label.startsWith("America/Argentina/Buenos_Aires\n")) chosen = (Button) list.getChildAt(i);
			if (label.startsWith("Asia/Tokyo\n")) tokyo = label;
		}
		assertEquals("Asia/Tokyo\n35°39'16\" N 139°44'41\" E", tokyo);
		int n = refreshes();
		// The tap runs ZoneChoiceListener for slot 5, which stores and returns to the list.
		click(chosen);
		assertEquals(2, a.currentScreen);
		assertEquals("America/Argentina/Buenos_Aires", prefs.getString("tz5", ""));
		assertEquals("Buenos Aires", prefs.getString("locS5", ""));
		// Longitude 58°27'0" with the west flag, then latitude 34°36'0" with the south flag, in
		// the order of the keys c0 to c7.
		int[] coords = { 58, 27, 0, 1, 34, 36, 0, 1 };
		for (int i = 0; i < 8; i++)
			assertEquals("c" + i, coords[i], prefs.getInt("c" + i + "_5", -1));
		String row = text(a, R.id.tvLoc6);
		assertTrue(row, row.contains("Buenos Aires") && row.contains("GMT\u00a0-3.0"));
		// The tap sends at least one refresh; the exact count is left open.
		assertTrue(refreshes() > n);
	}

	@Test
	public void natalListAndEditor() {
		widgetSettings a = start(null);
		// Item 7 of spinnerTr7 opens the natal list, screen 6, and is not stored in wid1_107.
		select(a, R.id.spinnerTr7, 7);
		assertEquals(6, a.currentScreen);
		assertEquals(0, prefs.getInt("wid1_107", 0));
		// With nothing stored, slot 0 shows its default chart dated 14/06/1928 and no edit button.
		assertTrue(text(a, R.id.tvNat1).contains("Карта 1 (Росарио, 1928)"));
		assertTrue(text(a, R.id.tvNat1).contains("14/06/1928"));
		assertEquals(View.GONE, shown(a, R.id.bt1Nat1));

		// spNat2 sets slot 1 to type 1 through natN1; its row then shows the defaults Без имени
		// and 1/01/1990.
		select(a, R.id.spNat2, 1);
		assertEquals(1, prefs.getInt("natN1", 0));
		assertTrue(text(a, R.id.tvNat2).contains("Без имени"));
		assertTrue(text(a, R.id.tvNat2).contains("1/01/1990"));
		click(a.findViewById(R.id.bt1Nat2));
		assertEquals(7, a.currentScreen);
		// nothing saved yet: the city search is offered
		assertTrue(checked(a, R.id.radNat1));
		assertEquals(View.VISIBLE, shown(a, R.id.natFindCity));
		assertEquals(View.VISIBLE, shown(a, R.id.infoNat1));
		assertEquals(View.GONE, shown(a, R.id.natCoordEdit));
		// radNat2 swaps the panes: the city search and its note hide and the coordinate fields
		// show.
		click(a.findViewById(R.id.radNat2));
		assertEquals(View.GONE, shown(a, R.id.natFindCity));
		assertEquals(View.GONE, shown(a, R.id.infoNat1));
		assertEquals(View.VISIBLE, shown(a, R.id.natCoordEdit));

		type(a, R.id.eNameX, "Карта А");
		type(a, R.id.eDen2x, "5");
		type(a, R.id.eMes2x, "3");
		type(a, R.id.eGod2x, "1990");
		type(a, R.id.eCityX2, "Город");
		type(a, R.id.eGmtX2, "2");
		click(a.findViewById(R.id.eShirotaSX2));
		// Save writes the slot-1 keys, among them cc7Nat_1 = 1 for the south radio, and the row
		// shows the date as day, zero-padded month and year, 5/03/1990.
		click(a, "Сохранить");
		assertEquals(6, a.currentScreen);
		assertEquals("Карта А", prefs.getString("natS1", ""));
		assertEquals("Город", prefs.getString("natGorodS1", ""));
		assertEquals(1990, prefs.getInt("natGod1", 0));
		assertEquals(2f, prefs.getFloat("tzgmtNat1", 0), 0);
		assertEquals(1, prefs.getInt("cc7Nat_1", 0));
		assertTrue(text(a, R.id.tvNat2).contains("Карта А"));
		assertTrue(text(a, R.id.tvNat2).contains("5/03/1990"));

		// a saved date reopens the coordinates; a bad number discards the form
		click(a.findViewById(R.id.bt1Nat2));
		// A saved slot reopens in coordinate mode with its values filled in.
		assertTrue(checked(a, R.id.radNat2));
		assertEquals(View.VISIBLE, shown(a, R.id.natCoordEdit));
		assertEquals("5", text(a, R.id.eDen2x));
		type(a, R.id.eNameX, "Б");
		// A year of 19.5 fails the save, so the name Б is not stored.
		type(a, R.id.eGod2x, "19.5");
		click(a, "Сохранить");
		assertEquals(6, a.currentScreen);
		assertEquals("Карта А", prefs.getString("natS1", ""));

		click(a.findViewById(R.id.bt1Nat2));
		type(a, R.id.eNameX, "Б");
		click(a, "Отмена");
		assertEquals(6, a.currentScreen);
		assertEquals("Карта А", prefs.getString("natS1", ""));
		// OK on the natal list restarts the activity.
		click(a, "OK");
		restarted(a);
	}

	@Test
	public void transitScreenShowsItsChoicesInTheStoredLayout() {
		// wid1_12 = 1 gives right alignment, wid1_17 = 1 a horizontal layout with wid1TvRazdel2
		// shown, and wid1_103 = 0 puts spinnerTr3 at 0; the other transit spinners show their
		// defaults.
		prefs.edit().putInt("wid1_17", 1).putInt("wid1_12", 1).putInt("wid1_103", 0).commit();
		widgetSettings a = start(null);
		click(a.findViewById(R.id.GoToTranzit));
		assertEquals(5, a.currentScreen);
		assertEquals(Gravity.RIGHT, ((LinearLayout) a.findViewById(R.id.layWid1Transit)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) a.findViewById(R.id.wid1LayVertHoriz2)).getOrientation());
		assertEquals(View.VISIBLE, shown(a, R.id.wid1TvRazdel2));
		assertEquals(2, selected(a, R.id.spinnerTr2));
		assertEquals(0, selected(a, R.id.spinnerTr3));
		assertEquals(1, selected(a, R.id.spinnerTr4));
		assertEquals(2, selected(a, R.id.spinnerTr5));
		assertEquals(2, selected(a, R.id.spinnerTr6));
		// OK from the transit screen restarts the activity instead of finishing it.
		click(a, "OK");
		restarted(a);
	}

	@Test
	public void backAndOkStepBetweenScreens() {
		// locN0 = 1 and locN1 = 2 give slot 0 a zone chooser and slot 1 an editor, so bt1Loc1 and
		// bt1Loc2 lead to screens 3 and 4.
		prefs.edit().putInt("locN0", 1).putInt("locN1", 2).commit();
		widgetSettings a = start(null);
		// On the main screen both back and OK finish the activity.
		back(a);
		assertTrue(a.isFinishing());
		a = start(null);
		click(a, "OK");
		assertTrue(a.isFinishing());

		a = start(null);
		select(a, R.id.spinner6, 7);
		click(a.findViewById(R.id.bt1Loc1));
		assertEquals(3, a.currentScreen);
		// Back from the chooser or the editor returns to the list; back from the list restarts the
		// activity, as does back from the transit screen.
		back(a);
		assertEquals(2, a.currentScreen);
		click(a.findViewById(R.id.bt1Loc2));
		assertEquals(4, a.currentScreen);
		back(a);
		assertEquals(2, a.currentScreen);
		back(a);
		restarted(a);

		a = start(null);
		click(a.findViewById(R.id.GoToTranzit));
		back(a);
		restarted(a);
	}

	@Test
	public void storeLinksOpenThePlayStore() {
		widgetSettings a = start(null);
		// BUT6 and the Другие приложения button each start an ACTION_VIEW intent for a store page.
		click(a.findViewById(R.id.BUT6));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.astrology.widget.transit.pro", i.getDataString());
		click(a, "Другие приложения");
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Nova+Apps", i.getDataString());
	}
}
