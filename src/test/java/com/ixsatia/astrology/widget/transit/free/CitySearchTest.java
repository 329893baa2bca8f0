/*
 * Drives the natal editor's city search in widgetSettings. The setup opens the editor; each test
 * then chooses the search, types a name and a birth date, runs FindCity4X on its background thread
 * and reads the status line and the result views in GorodaFoundedX. The texts checked are the
 * activity's Russian strings, and the GMT in each result is the offset in force on the typed date.
 */
package com.ixsatia.astrology.widget.transit.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
	private widgetSettings a;

	/** Natal slot 1 of type 1, opened in the editor from the natal list. */
	@Before
	public void openNatalEditor() {
		a = Robolectric.buildActivity(widgetSettings.class).setup().get();
		SharedPreferences prefs = a.getSharedPreferences("astroWid2", Context.MODE_PRIVATE);
		// commit is synchronous, so showNatalSettings already sees slot 0 as type 1 and shows its
		// edit button, which the next line clicks.
		prefs.edit().putInt("natN0", 1).commit();
		a.showNatalSettings(prefs);
		a.findViewById(R.id.bt1Nat1).performClick();
	}

	/** Chooses the city search, types the name and birth date and runs the search to its end. */
	private String search(String name, String day, String month, String year) throws Exception {
		a.findViewById(R.id.radNat1).performClick();
		type(R.id.NazvGorodaX, name);
		type(R.id.eDen2x, day);
		type(R.id.eMes2x, month);
		type(R.id.eGod2x, year);
		// FindCity4X starts the scan on searchThread; join waits for it to end, and only then does
		// idling the main looper run the UI updates it posted, so the status text read afterwards
		// is final.
		a.FindCity4X(null);
		a.searchThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		return text(R.id.rezPoX);
	}

	private void type(int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean checked(int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	private LinearLayout found() {
		return (LinearLayout) a.findViewById(R.id.GorodaFoundedX);
	}

	/** Upper-cases the query, matches Latin and Russian names, and reads GMT from the zone file. */
	@Test
	public void latinAndRussianNamesListTheCityWithZoneAndGmtAtTheBirthDate() throws Exception {
		// The status counts 138606 checked of 138606, so the whole list is scanned, and exactly
		// one city matches the lower-case query.
		assertEquals("Проверено 138606 из 138606. Найдено: 1.", search("moscow", "15", "1", "1990"));
		String moscow = ((TextView) found().getChildAt(0)).getText().toString();
		// A result reads name, country, coordinates with Russian hemisphere words, zone and the
		// GMT at the typed date, one item per line.
		assertTrue(moscow, moscow.startsWith("Moscow\nRussia / RU\n55°45'07\" с.ш. / 37°36'55\" в.д.\n"));
		assertTrue(moscow, moscow.contains("Часовой пояс: Europe/Moscow\nGMT на 15.1.1990 = +3.0 ч."));
		assertEquals("Europe/Moscow", a.btz.getID()); // read from assets/zoneinfo

		search("Москва", "15", "7", "1990");
		assertEquals(1, found().getChildCount());
		String summer = ((TextView) found().getChildAt(0)).getText().toString();
		assertTrue(summer, summer.startsWith("Москва / Moscow\n"));
		// The same zone gives +3.0 in January and +4.0 in July, so the offset follows the typed
		// date.
		assertTrue(summer, summer.endsWith("GMT на 15.7.1990 = +4.0 ч."));
	}

	@Test
	public void nameFoundNowhereEndsWithNotFound() throws Exception {
		// With all date fields empty the search still runs and ends with the not-found text.
		assertEquals("Результатов не найдёно. Уточните название населённого пункта.", search("Atlantis", "", "", ""));
		assertEquals(0, found().getChildCount());
		// The progress view is hidden again once the search ends, whatever its outcome.
		assertEquals(View.GONE, a.findViewById(R.id.GorodProgressX).getVisibility());
	}

	@Test
	public void moreThanThirtyMatchesStopTheScanWithTooMany() throws Exception {
		String result = search("San", "", "", "");
		// The list holds exactly 30 entries, and the pattern accepts any checked count because the
		// scan stops before the end.
		assertEquals(30, found().getChildCount());
		assertTrue(result, result.matches("Проверено \\d+ из 138606\\. Найдено: более 30\\. Слишком много вариантов\\..*"));
		assertEquals(View.GONE, a.findViewById(R.id.GorodProgressX).getVisibility());
	}

	/** Mixed hemispheres catch a swap of the north and east flags between text and form. */
	@Test
	public void tappingAResultFillsTheNatalFormWithHemispheresAndGmt() throws Exception {
		search("Rosario", "14", "6", "1928");
		View rosario = found().getChildAt(0);
		String label = ((TextView) rosario).getText().toString();
		assertTrue(label, label.contains("32°57'04\" ю.ш. / 60°39'58\" з.д."));
		assertTrue(label, label.endsWith("GMT на 14.6.1928 = -4.0 ч."));
		// The tap switches the editor to coordinate mode (radNat2), shows natCoordEdit and copies
		// name, coordinates, hemisphere radios and GMT into the form.
		rosario.performClick();
		assertTrue(checked(R.id.radNat2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.natCoordEdit).getVisibility());
		assertEquals("Rosario", text(R.id.eCityX2));
		assertEquals("60 39 58", text(R.id.eDolgotaGrX2) + " " + text(R.id.eDolgotaMinX2) + " " + text(R.id.eDolgotaSecX2));
		// The label pads seconds to two digits, 04, while the form fields get the plain number, 4.
		assertEquals("32 57 4", text(R.id.eShirotaGrX2) + " " + text(R.id.eShirotaMinX2) + " " + text(R.id.eShirotaSecX2));
		assertTrue(checked(R.id.eDolgotaWX2) && !checked(R.id.eDolgotaEX2));
		assertTrue(checked(R.id.eShirotaSX2) && !checked(R.id.eShirotaNX2));
		// The GMT sign goes to the plus and minus radios and eGmtX2 keeps only the magnitude, so
		// -4.0 becomes minus checked and 4.0.
		assertTrue(checked(R.id.eGmtMinusX2) && !checked(R.id.eGmtPlusX2));
		assertEquals("4.0", text(R.id.eGmtX2));

		search("Sydney", "15", "1", "1990");
		View sydney = found().getChildAt(0);
		label = ((TextView) sydney).getText().toString();
		assertTrue(label, label.contains(" ю.ш. / 151°") && label.contains(" в.д.") && label.endsWith("= +11.0 ч."));
		// A second tap overwrites the form: the longitude radio flips to east and the GMT minus
		// radio clears.
		sydney.performClick();
		assertTrue(checked(R.id.eDolgotaEX2) && !checked(R.id.eDolgotaWX2));
		assertTrue(checked(R.id.eShirotaSX2) && !checked(R.id.eShirotaNX2));
		assertFalse(checked(R.id.eGmtMinusX2));
		assertEquals("11.0", text(R.id.eGmtX2));
	}
}
