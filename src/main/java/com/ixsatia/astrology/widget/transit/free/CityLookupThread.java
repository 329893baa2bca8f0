/*
 * Background scan that fills the settings activity's city tables from asset files, then searches a
 * city list for the text typed into the city field. It first reads c3.dat into two parallel name
 * arrays and c4.dat into the zone name array. It then walks c1.dat line by line alongside fixed
 * 13-byte records in c2.dat, pairing line i with record i. Each matching line becomes a labelled
 * result with coordinates, population and time-zone offset, shown through runnables posted to the
 * UI thread, and progress is reported the same way.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.res.AssetManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Calendar;
import java.util.TimeZone;

class CityLookupThread extends Thread
{

	/**
	 * Activity whose arrays, views and flags this thread reads and writes; every UI change goes
	 * through its runOnUiThread.
	 */
	final widgetSettings settings;

	CityLookupThread(widgetSettings widgetSettings)
	
	{

		super();
		this.settings = widgetSettings;

	}

	public void run()
	{

		super.run();

		/* <c3.dat> */

		try
		{

			int index;

			AssetManager assetz = this.settings.getAssets();
			InputStream buf = assetz.open("e/c3.dat");

			this.settings.cityReader = new BufferedReader(new InputStreamReader(buf, "UTF-8"));
			// Reads 246 lines of the form zone|name: field 0 goes to cityZonesBuffer and field 1
			// to cityNamesBuffer, both indexed later by the byte in each c2 record. Any failure is
			// swallowed, leaving the entries read so far.
			for (index = 0; index <= 245; index++)
			{

				String s = this.settings.cityReader.readLine();
				String[] cityDat = s.split("\\|");
				this.settings.cityNamesBuffer[index] = cityDat[1];
				this.settings.cityZonesBuffer[index] = cityDat[0];

			}

			buf.close();
			this.settings.cityReader.close();

		}
		catch (Exception e)
		{

		}

		/* <c4.dat> */

		try
		{

			int index;

			AssetManager assetz = this.settings.getAssets();
			InputStream buf = assetz.open("e/c4.dat");

			this.settings.cityReader = new BufferedReader(new InputStreamReader(buf, "UTF-8"));
			// Reads 389 lines, one zone name each, later indexed by the first short of each c2
			// record.
			for (index = 0; index <= 388; index++)
			{

				String s = this.settings.cityReader.readLine();
				this.settings.zoneNames[index] = s;

			}

			buf.close();
			this.settings.cityReader.close();

		}
		catch (Exception e)
		{

		}

		/* </c3.dat> */
		/* </c4.dat> */

		/* <c1.dat> */
		/* <c2.dat> */

		try
		{

			BufferedReader cityReader1 = null;
			// Reset before scanning; setting searchCancelled to true while the loop runs stops it
			// at the next record.
			this.settings.searchCancelled = false;
			this.settings.lastFoundIndex = -1;

			TextView tv2 = (TextView) this.settings.findViewById(R.id.NazvGorodaX);
			// Uppercases and trims the query, maps '~', '-' and '=' to spaces, and maps curly
			// apostrophes and double quotes to a straight apostrophe, so a plain substring search
			// can find it.
			String findCity = tv2.getText().toString().toUpperCase().trim().replace('~', ' ').replace('-', ' ').replace('=', ' ').replace('’', '\'').replace('"', '\'');

			// eliminate parts after slash

			int slashPos = findCity.indexOf('/');
			if (slashPos != -1)
			{
				// Drops the slash and the character just before it, e.g. "ALPHA / BETA" has its
				// slash at 6 and becomes "ALPHA".
				findCity = findCity.substring(0, slashPos - 1).trim();
			}

			try
			{
				InputStream is1 = this.settings.getAssets().open("e/c1.dat");
				cityReader1 = new BufferedReader(new InputStreamReader(is1, "UTF-8"));
			}
			catch (Exception ex1)
			{

			}

			ByteBuffer in2 = null;

			try
			{

				InputStream is2 = this.settings.getAssets().open("e/c2.dat");
				// The whole c2 asset is copied into one direct buffer; every read below sets an
				// absolute position first, so the position left by put does not matter.
				byte[] inBuf2 = new byte[is2.available()];
				is2.read(inBuf2);
				is2.close();

				in2 = ByteBuffer.allocateDirect(inBuf2.length);
				in2.put(inBuf2);

			}
			catch (IOException ex2)
			{

			}

			int foundCount = 0;
			int controlCounter = 0;
			int checkedCount = 0;
			// advances once per record and once more per listed result
			int resultIndex = 0;

			this.settings.runOnUiThread(new SetMaxRunnable(this));

			LinearLayout linear1 = this.settings.foundCitiesLayout;
			ViewGroup.LayoutParams vwrp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams vwrp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			this.settings.runOnUiThread(new NoOpRunnable(this));

			// Ends at 30 matches, on cancellation, or after 138606 records, the same value set as
			// the progress bar maximum.
			while (!(foundCount >= 30 || this.settings.searchCancelled || controlCounter >= 138606))
			{

				int g1, g2;
				short z1, z2;
				int z3;

				int[] cityCoords1;
				short[] cityCoords2;

				int indexX = 0;

				byte[] inBuf21 = new byte[8];
				// Record n starts at byte n*13: two big-endian ints (bytes 0-7), two big-endian
				// shorts (8-11) and one byte (12).
				in2.position(controlCounter * 13);
				in2.get(inBuf21, 0, 8);

				IntBuffer ib2 = ByteBuffer.wrap(inBuf21).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
				cityCoords1 = new int[2];
				ib2.get(cityCoords1);

				// Divided by 100000 below to give degrees, e.g. 5575000 becomes 55.75.
				g1 = cityCoords1[0];
				g2 = cityCoords1[1];

				byte[] inBuf22 = new byte[4];
				in2.position((controlCounter * 13) + 8);
				in2.get(inBuf22, 0, 4);

				ShortBuffer ib3 = ByteBuffer.wrap(inBuf22).order(ByteOrder.BIG_ENDIAN).asShortBuffer();
				cityCoords2 = new short[2];
				ib3.get(cityCoords2);

				// Shorts are shifted up by 16383 to form indexes; z1 selects a zoneNames entry and
				// z2 times 1000 becomes the population field, e.g. a stored -16380 gives z2 = 3
				// and population 3000.
				z1 = (short) (cityCoords2[0] + 16383);
				z2 = (short) (cityCoords2[1] + 16383);

				byte[] inBuf23 = new byte[1];
				in2.position((controlCounter * 13) + 8 + 4);
				in2.get(inBuf23, 0, 1);

				// The signed byte plus 127 gives the index into the two c3 tables.
				z3 = inBuf23[0] + Byte.MAX_VALUE;

				controlCounter++;
				String[] cityCoords;
				// One line is read per record, so c1.dat must stay aligned with c2.dat line for
				// record.
				String s = cityReader1.readLine();

				indexX = s.indexOf(findCity);
				if (s.length() > 0 && indexX != -1)
				{

					foundCount++;

					// resultIndex grows by one per record and by one more per listed result.
					this.settings.lastFoundIndex = resultIndex;

					if (this.settings.lastFoundIndex >= 0)
					{

						boolean found;
						int index2;
						int index3;
						int index4;

						// index2 ends the first field (the city) and index3 ends the field holding
						// the match; each falls back to the line length when no '|' follows.
						index2 = s.indexOf("|");
						index3 = s.indexOf("|", indexX);
						if (index2 == -1)
						{
							index2 = s.length();
						}
						if (index3 == -1)
						{
							index3 = s.length();
						}
						String s1 = s.substring(0, index2);
						String city = this.settings.toTitleCase(s1);

						found = false;
						// Walks back from the match to the preceding '|' and starts just after it,
						// or at 0 when none precedes. For "ALPHA|BETA GAMMA|DELTA" searched for
						// "GAMMA", the match is at 11 and the walk stops at the '|' at 5, so
						// region is "BETA GAMMA" (6 to 16) and the label becomes region / city.
						while (!found && indexX >= 0)
						{
							index4 = s.indexOf("|", indexX);
							if (index4 == indexX)
							{
								indexX++;
								found = true;
							}
							else
							{
								indexX--;
							}
						}

						if (indexX < 0)
						{
							indexX = 0;
						}

						s1 = s.substring(indexX, index3);
						String region = this.settings.toTitleCase(s1);

						// When the match lies in the first field, region and city are equal and no
						// prefix is added.
						if (!city.trim().toUpperCase().equals(region.trim().toUpperCase()))
						{
							city = region + " / " + city;
						}

						// Builds a '|' list of label, two coordinates, a fixed 12, zone name,
						// population and c3 name, which is split again below so fields 0 to 6 are
						// read by position.
						s = city + "|" + g1 / 100000.0 + "|" + g2 / 100000.0 + "|12|" + this.settings.zoneNames[z1] + "|" + (z2 * 1000) + "|" + this.settings.cityNamesBuffer[z3];

						String msg3 = this.settings.cityNamesBuffer[z3];
						// reference comparison against a freshly built string
						if ((msg3 + "") == "null")
						{
							this.settings.parseIndex++;
							// parseIndex counts these cases across calls: the first four restart
							// the search through FindCity4X and the fifth finishes the activity,
							// while the current scan carries on either way.
							if (this.settings.parseIndex < 5)
							{
								this.settings.FindCity4X(null);
							}
							else
							{
								this.settings.finish();
							}
						}

						cityCoords = s.split("\\|");

						boolean vdl = true;
						boolean vdb = true;
						double dl = Float.parseFloat(cityCoords[1]);
						double db = Float.parseFloat(cityCoords[2]);

						// Negative values are flipped and their flag cleared so the hemisphere
						// suffix shows the sign; field 1 chooses north or south and field 2 east
						// or west.
						if (dl < 0)
						{
							dl = -dl;
							vdl = false;
						}

						if (db < 0)
						{
							db = -db;
							vdb = false;
						}

						// Splits decimal degrees into degrees, minutes and seconds, e.g. 55.75
						// gives 55°, 45' and 0".
						int dlg = (int) dl;
						int dlm = (int) ((dl - dlg) * 60);
						double dls = (dl - dlg - (dlm / 60F)) * 60 * 60;

						int dbg = (int) db;
						int dbm = (int) ((db - dbg) * 60);
						double dbs = (db - dbg - (dbm / 60F)) * 60 * 60;

						try
						{

							double tshift = 0.00d;
							// The date defaults to 12:00 GMT on 1 January 1990 for empty fields;
							// non-numeric text throws, and the catch below drops this match.
							int years = 1990;
							int months = 1;
							int days1 = 1;
							int hours1 = 12;
							int minutes1 = 0;

							TimeZone timeZ = TimeZone.getTimeZone("GMT");
							Calendar cal = Calendar.getInstance(timeZ);
							Calendar shadowCal = Calendar.getInstance();

							EditText et1 = (EditText) this.settings.findViewById(R.id.eDen2x);
							String x11 = et1.getText().toString();
							if (x11.length() > 0)
							{
								days1 = Integer.parseInt(x11);
							}

							EditText et2 = (EditText) this.settings.findViewById(R.id.eMes2x);
							String x12 = et2.getText().toString();
							if (x12.length() > 0)
							{
								// The field holds a 1-based month, while Calendar expects 0-based.
								months = Integer.parseInt(x12) - 1;
							}

							EditText et3 = (EditText) this.settings.findViewById(R.id.eGod2x);
							String x13 = et3.getText().toString();
							if (x13.length() > 0)
							{
								years = Integer.parseInt(x13);
							}

							EditText et4 = (EditText) this.settings.findViewById(R.id.eChas2x);
							String x14 = et4.getText().toString();
							if (x14.length() > 0)
							{
								hours1 = Integer.parseInt(x14);
							}

							EditText et5 = (EditText) this.settings.findViewById(R.id.eMin2x);
							String x15 = et5.getText().toString();
							if (x15.length() > 0)
							{
								minutes1 = Integer.parseInt(x15);
							}

							cal.set(years, months, days1, hours1, minutes1, 0);
							// Offset for the chosen zone at that moment, treated as milliseconds;
							// its sign is removed and kept in retrograde.
							tshift = this.settings.getZoneOffset(cal, cityCoords[4], this.settings);
							boolean retrograde = tshift < 0;
							if (retrograde == true)
							{
								tshift = -tshift;
							}
							// Converts to hours and cuts the text to five characters, e.g.
							// 19800000 gives "5.5" and 12000000 gives "3.3333333333333335", cut to
							// "3.333".
							String tshiftFull = tshift / 60 / 60 / 1000 + "";
							tshift = (float) (tshift / 60 / 60 / 1000);
							String tshift23 = tshiftFull;
							if (tshiftFull.length() > 5)
							{
								tshift23 = tshiftFull.substring(0, 5);
							}

							int t12 = Integer.parseInt(cityCoords[5].trim());
							String msg4 = this.settings.cityZonesBuffer[z3];

							// HTML label with bold city, c3 name and zone, coordinates with
							// hemisphere suffixes, population (or "< 1000" when zero), zone name
							// and the signed GMT offset for the chosen date.
							s = "<B>" + cityCoords[0] + "</B>"

							+ "<br>" + "<B>" + cityCoords[6] + " </B> / " + msg4 + "<br><small>" + dlg + "°" + this.settings.padTwoDigits(dlm) + "'" + this.settings.padTwoDigits((int) dls) + "\" " + ((vdl == true) ? ("с.ш.") : ("ю.ш.")) + " / " + dbg + "°" + this.settings.padTwoDigits(dbm) + "'" + this.settings.padTwoDigits((int) dbs) + "\" " + ((vdb == true) ? ("в.д.") : ("з.д.")) + "<br>" + "Население" + ": " + ((t12 == 0) ? "< 1000" : this.settings.formatThousands(t12)) + " " + "<br>" + "Часовой пояс" + ": " + cityCoords[4] + "<br>" + "GMT на" + " " + cal.get(Calendar.DATE) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.YEAR) + " = <B>" + (retrograde == true ? "-" : "+") + tshift23 + " " + "ч." + "</B>" + "" + "</small>";

							final String s2 = cityCoords[0];
							final String s3 = cityCoords[0];
							final String s5 = cityCoords[4];
							final String s6 = cityCoords[6];
							final int indexFound = this.settings.lastFoundIndex;

							final int india = dbg;
							final int indiaM = dbm;
							final int indiaS = (int) dbs;
							final boolean latN = vdl;
							final int chi = dlg;
							final int chiM = dlm;
							final int chiS = (int) dls;
							final boolean lonE = vdb;
							final double tsh = retrograde ? -tshift : tshift;
							final int progressVal = 3400 + foundCount;
							final String htmlLabel = s;

							// A result button is added only while firstLoad is set; the match
							// still counts toward foundCount.
							if (this.settings.firstLoad == true)
							{

								// checkedCount is passed as the progress value, so the bar shows
								// records checked so far.
								this.settings.runOnUiThread(new ProgressRunnable(this, linear1, vwrp2, htmlLabel, checkedCount, foundCount, s5, s2, india, indiaM, indiaS, lonE, chi, chiM, chiS, latN, tsh));

							}

							resultIndex++;

						}
						catch (Exception e)
						{

							try
							{
								e.printStackTrace();
							}
							catch (Exception e2)
							{
								e2.printStackTrace();
							}

						}

					}

				}

				resultIndex++;
				checkedCount++;

				int mod = resultIndex % 30000;

				// Every 2500 records the UI receives the counts so far.
				if (checkedCount % 2500 == 0)
				{

					this.settings.runOnUiThread(new ScanProgressUpdate(this, checkedCount, foundCount));

				}

			}
			cityReader1.close();

			// Final counts are posted once the loop ends, followed by a notice for 30 or more
			// matches or for none.
			this.settings.runOnUiThread(new ScanProgressResultUpdate(this, checkedCount, foundCount));

			if (foundCount >= 30)
			{
				this.settings.runOnUiThread(new TooManyVariantsUpdate(this));
			}
			else if (foundCount == 0)
			{
				this.settings.runOnUiThread(new NoResultsUpdate(this));
			}

		}

		catch (Exception e)
		{
		}

		/* </c1.dat> */
		/* </c2.dat> */

	}

}
