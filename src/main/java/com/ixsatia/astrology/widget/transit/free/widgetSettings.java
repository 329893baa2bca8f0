/*
 * Runs the settings screens for a home-screen widget inside one Activity. It swaps layouts with
 * setContentView and records the visible one in currentScreen, which the back key reads. Choices
 * go to the private SharedPreferences file "astroWid2" under per-slot or numbered keys, and after
 * most changes refreshWidget sends an update broadcast to the widget provider when any instance is
 * placed. Location rows show each slot's current local time through getZoneOffset, which combines
 * bundled zone files, the platform TimeZone and hard-coded corrections for ids naming Simferopol
 * or the listed cities. The zone picker lists entries parsed from a bundled zone1970.tab, and the
 * editor screens write their fields back to preferences only when their OK handlers run.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Formatter;
import java.util.TimeZone;

public class widgetSettings extends Activity {

	/**
	 * Zone parsed from a bundled file by the latest getZoneOffset call; each call that finds the
	 * asset replaces it.
	 */
	BinaryTimeZone btz;
	LinearLayout foundCitiesLayout,progressLayout;
	TextView resultText;
	ProgressBar searchProgress;
	Thread searchThread;
	/**
	 * Slot index (0-6) chosen in btLoc and read back by okLoc3Pressed when the editor is saved.
	 */
	int selectedLocation = 0;
	/**
	 * Natal slot index chosen in btNat and read back by okNat3Pressed.
	 */
	int selectedNatal = 0;
	/**
	 * Parallel arrays: index a in the button, text and spinner arrays refers to the same location
	 * slot a, and fillLocs and btLoc loop over them with that index; the nat arrays below do the
	 * same for natal slots.
	 */
	int[] locButtonIds = new int[] { R.id.bt1Loc1,R.id.bt1Loc2,
			R.id.bt1Loc3,R.id.bt1Loc4,R.id.bt1Loc5,R.id.bt1Loc6 ,R.id.bt1Loc7};
	int[] locTextIds = new int[] { R.id.tvLoc1,R.id.tvLoc2,R.id.tvLoc3,R.id.tvLoc4,R.id.tvLoc5,R.id.tvLoc6,R.id.tvLoc7 };
	int[] locSpinnerIds = new int[] { R.id.spLoc1,R.id.spLoc2,R.id.spLoc3,R.id.spLoc4,R.id.spLoc5,R.id.spLoc6,R.id.spLoc7 };
	int[] natButtonIds = new int[] { R.id.bt1Nat1,R.id.bt1Nat2,R.id.bt1Nat3,R.id.bt1Nat4,R.id.bt1Nat5,R.id.bt1Nat6,R.id.bt1Nat7 };
	int[] natTextIds = new int[] { R.id.tvNat1,R.id.tvNat2,R.id.tvNat3,R.id.tvNat4,R.id.tvNat5,R.id.tvNat6,R.id.tvNat7 };
	int[] natSpinnerIds = new int[] { R.id.spNat1,R.id.spNat2,R.id.spNat3,R.id.spNat4,R.id.spNat5,R.id.spNat6,R.id.spNat7 };
	/**
	 * Substrings matched by isListedCity; a zone id containing any of them takes the Moscow-based
	 * correction branch in getZoneOffset.
	 */
	String[] cityNames = new String[] { "Kaliningrad", "Moscow", "Samara",
						"Volgograd", "Anadyr", "Irkutsk", "Kamchatka", "Krasnoyarsk", "Magadan",
						"Novokuznetsk", "Novosibirsk", "Omsk", "Sakhalin", "Vladivostok", "Yakutsk", "Yekaterinburg" };
	boolean useAssets = true;
	/**
	 * Reset to false and then set from the parsed zone's fallback flag by getZoneOffset, so it
	 * reflects only the most recent call.
	 */
	boolean dstApplied = false;
	final int settingsKey = 138606;
	BufferedReader cityReader = null, zRead = null;
	/**
	 * Fixed capacities of the three string buffers below.
	 */
	final int cityCount = 246;
	final int countryCount = 389;
	String[] cityNamesBuffer = new String[cityCount];
	String[] cityZonesBuffer = new String[cityCount];
	String[] zoneNames = new String[countryCount];
	int parseIndex = 0;
	boolean searchCancelled = false;
	int lastFoundIndex = -1;
	boolean firstLoad = true;
	/**
	 * Visible layout: 1 main, 2 location list, 3 zone picker, 4 location editor, 5 transit
	 * options, 6 natal list, 7 natal editor; onKeyDown decides where back goes from this value.
	 */
	int currentScreen = 0;
	
	// Offset of the zone from GMT in milliseconds, or -100 on failure
	final double getZoneOffset(Calendar calendar,String id,Context context) {
		// -100 is the failure sentinel; fillLocs divides by 3,600,000 without testing for it,
		// giving about -0.0000278 hours, which truncates to a shift of zero minutes.
		double gmtDif = -100;
		long gmtTime = 0;
		// The cutoffs below are compared against this instant, so the calendar's own zone does not
		// matter for them; it does matter for the field reads passed to BinaryTimeZone.
		gmtTime = calendar.getTimeInMillis();
		// Simferopol
		boolean sf = true;
		// sf stays true unless the id names Simferopol and the instant is past a fixed cutoff; the
		// cutoff Calendar comes from Calendar.getInstance(), so it uses the device's default zone
		// and keeps the current milliseconds field.
		if (id.indexOf("Simferopol")!=-1) {
		   Calendar mysfend = Calendar.getInstance();
		   mysfend.set(2014,2,30,3,00,00);
		   if (mysfend.getTimeInMillis()<gmtTime) sf = false; 
		}
		// Simferopol past the first cutoff gets a fixed offset without consulting any zone data: 3
		// hours past the second cutoff, 4 hours before it, e.g. 60*60*1000*3 = 10,800,000 ms.
		if (!sf) {
			// Moscow
			Calendar wi1i = Calendar.getInstance();
			wi1i.set(2014,9,26,5,00,00);
			double res;
			if (wi1i.getTimeInMillis()<gmtTime) res = 60.0*60.0*1000.0*3.0; else res = 60.0*60.0*1000.0*4.0;
			gmtDif = res;
		} else {
			Calendar wi1i = Calendar.getInstance();
			wi1i.set(2014,9,26,5,00,00);
			boolean check = true;
			// For ids matching cityNames past the second cutoff, check becomes false, and the
			// platform-offset correction in the else branch replaces the zone-file lookup.
			if (wi1i.getTimeInMillis()<gmtTime) {
				if (isListedCity(id)) check = false;
			}
			if (check) {
				try {
					boolean gmtFound = false;
					InputStream inp=null;
					// Probe for a bundled file named after the id. Any IOException while opening
					// or reading the asset leaves gmtFound false, so the platform offset is used
					// instead.
					if (useAssets) {
						try {
								inp = context.getAssets().open("zoneinfo/"+id);
								inp.available();
								gmtFound = true;
						} catch (IOException e) {
							gmtFound = false;
						}
					}
					// Platform offset for the instant, computed before the asset branch so it is
					// ready as the fallback; for an id the platform does not know,
					// TimeZone.getTimeZone yields GMT and this is 0.
					double aosDiff = TimeZone.getTimeZone(id).getOffset(calendar.getTimeInMillis());
			   		dstApplied = false;
					try {
						double tz = 0.0;
						if (gmtFound) {
								btz = new BinaryTimeZone(inp);
								btz.setID(id);
						        // Takes era, year, month and date as read in the calendar's zone,
						        // a day-of-week of 0, and the time of day in ms; e.g. 14:30:15
						        // gives 14*3600000 + 30*60000 + 15*1000 = 52,215,000.
						        tz = btz.getOffset(calendar.get(Calendar.ERA), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
						    		       calendar.get(Calendar.DATE), 0, 
						    		       calendar.get(Calendar.HOUR_OF_DAY)*60*60*1000+calendar.get(Calendar.MINUTE)*60*1000+calendar.get(Calendar.SECOND)*1000);
						        dstApplied = btz.fallback;
						}
						// the bundled zone file is used only up to 2013
						if (calendar.get(Calendar.YEAR)<=2013 && gmtFound) {
							return tz;
						}
						// Reached for later years or a missing asset; when a file was parsed,
						// dstApplied still holds its flag even though the platform value is
						// returned.
						return aosDiff;
					} catch (IOException e) {
					}
				} catch (Exception e) {
					// Any exception other than the swallowed inner IOException ends the method
					// with the -100 sentinel.
					return -100;
				}
				// Reached only when BinaryTimeZone construction or its getOffset throws
				// IOException, because every other path in the inner try returns.
				gmtDif = -100;
			} else {
				// Listed cities after October 2014: if the system still gives Moscow +4, shift them back an hour
				TimeZone currentZone = TimeZone.getTimeZone("Europe/Moscow");
				int condition = currentZone.getOffset(calendar.getTimeInMillis());
    		    TimeZone currentZone2 = TimeZone.getTimeZone(id);
				int condition2 = currentZone2.getOffset(calendar.getTimeInMillis());
				int condition3 = condition2;
				// 14,400,000 ms is 4 hours. With Moscow at +4 an id at 25,200,000 (+7 h) becomes
				// 21,600,000 (+6 h); otherwise the platform value is used unchanged.
				if (condition==14400000) condition3 = condition2 - 60*60*1000;
				gmtDif = condition3;
			}
		}
		return gmtDif;
	}

	/**
	 * Fills a spinner from array tr and overwrites its first seven entries with slot names: locN 1
	 * uses the picked-zone name locS, locN 2 the typed name llocS. The array must have at least
	 * seven items. The selection comes from key "wid1_"+sp with default df and is set before the
	 * listener is attached.
	 */
	private void xSpinLoc(int spinId,int tr,int sp,int df,SharedPreferences prefs) {
		Spinner spinner = (Spinner) findViewById(spinId);
    	String[] names = getResources().getStringArray(tr);
    	for (int a=0;a<7;a++) {
    		int t = prefs.getInt("locN"+a, 0);
    		if (t==1) names[a] = prefs.getString("locS"+a, "Без названия");
    		else if (t==2) names[a] = prefs.getString("llocS"+a, "Без названия");
    	}
		ArrayAdapter<String> a = new ArrayAdapter<String>(this,
	            android.R.layout.simple_spinner_item, names);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(a);
	    spinner.setSelection(prefs.getInt("wid1_"+sp,df),false);
	    spinner.setOnItemSelectedListener(new WidgetSpinnerListener(this,sp,df,spinner));
	}
	
	/**
	 * Location list is screen 2. Alignment key wid1_12 means 0 left, 1 right and anything else
	 * centered. The seven rows and their spinners are rebuilt, then the widget is asked to redraw.
	 */
	void showLocationSettings(SharedPreferences prefs) {
    	setContentView(R.layout.widget_location);
		currentScreen = 2;
		int align = prefs.getInt("wid1_12",0);
	    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layWid1Loc);
	    if (align==0) {
	    	mainLayout.setGravity(Gravity.LEFT);
	    } else
			if (align==1) {
		    	mainLayout.setGravity(Gravity.RIGHT);
			} else	    	mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	    fillLocs(prefs,false);
		refreshWidget();
	}
	
	/**
	 * Builds one HTML row per location slot, branching on locN. 0 shows a built-in city from the
	 * cities array and R.array.wid1s6 with its button hidden. 1 shows a zone picked from the list,
	 * with its offset from getZoneOffset. 2 shows a user place with the fixed hour offset stored
	 * as tzgmt. With dontSpin true the spinners are not recreated.
	 */
	final void fillLocs(SharedPreferences prefs,boolean dontSpin) { 
		final String[] cities = new String[] { "Europe/London", "Europe/Moscow", "America/New_York", "Asia/Shanghai", "Asia/Tokyo", "Asia/Kolkata", "America/Mexico_City" };
    	final String[] names = getResources().getStringArray(R.array.wid1s6);
    	final int[][] coords = new int[][] {{0,0,5,1,51,28,40,0},{55,45,6,0,37,37,4,0},{40,43,42,0,73,59,39,1},{39,56,0,0,116,24,0,0},
					   					   {35,41,0,0,139,36,0,0},{28,40,0,0,77,13,0,0},{19,25,10,0,99,8,44,1} };
		// Font colour indexed by locN, so this method supports only locN values 0-2.
		int[] iz = new int[] {0xFFFFFFFF,0xFF00FFFF,0xFF00FF00};
		String sLin = "<font color='";
		for (int a=0;a<7;a++) {
			TextView locInfo = (TextView) findViewById(locTextIds[a]);
			Button locButton = (Button) findViewById(locButtonIds[a]);
			int t = prefs.getInt("locN"+a, 0);
			if (t==1) {
				locButton.setVisibility(LinearLayout.VISIBLE);
				locButton.setText("Выбрать");
				// A GMT calendar is shifted by the slot's offset so its hour and minute fields
				// read as the slot's local time.
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				String s = "Europe/London";
	    		float GmtPLS = 0;
	    		s = prefs.getString("tz"+a,s);
	    		// An empty stored zone id skips the lookup, leaving an offset of 0, so the row
	    		// shows UTC.
	    		if (s.length()>0) {
	    			// Milliseconds to hours: 10,800,000 / 60 / 60000 = 3.0, and 3.0*60 = 180
	    			// minutes are added below; 19,800,000 ms gives 5.5 hours and 330 minutes.
	    			double tz = getZoneOffset(calendar, s, this)/60.0/60000.0;
	    			GmtPLS = (float) (tz);
	    		}
	    		calendar.add(Calendar.MINUTE,(int) (GmtPLS*60));
	    		int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    		int minute = calendar.get(Calendar.MINUTE);
				// Row text: slot number, coloured name, time as H:MM, then the offset as a float.
				// The '+' is added only for positive offsets, because negative ones print their
				// own sign and zero prints as 0.0.
				locInfo.setText(Html.fromHtml((a+1)+")"+"<b>&nbsp;"+sLin+iz[t]+"'>"+prefs.getString("locS"+a,"Без названия")+"</font></b>&nbsp;&nbsp;"+"<small>"+"</small>&nbsp;"+"<i><b>"+hour+":"+padTwoDigits(minute)+"</b>&nbsp;<small>GMT&nbsp;"+(GmtPLS>0?"+":"")+GmtPLS+"</small>"));
			} else {
				if (t==0) {
					locButton.setVisibility(LinearLayout.GONE);
					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		    		String s = cities[a];
	    			double tz = getZoneOffset(calendar, s, this)/60.0/60000.0;
	    			float GmtPLS = (float) (tz);
					calendar.add(Calendar.MINUTE,(int) (GmtPLS*60));
		    		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		    		int minute = calendar.get(Calendar.MINUTE);
					locInfo.setText(Html.fromHtml((a+1)+")"+"<b>&nbsp;"+sLin+iz[t]+"'>"+names[a]+"</font></b>&nbsp;&nbsp;"+"<small>"+"</small>&nbsp;"+"<i><b>"+hour+":"+padTwoDigits(minute)+"</b>&nbsp;<small>GMT&nbsp;"+(GmtPLS>0?"+":"")+GmtPLS+"</small>"));
				} else {
						locButton.setVisibility(LinearLayout.VISIBLE);
						locButton.setText("Редактировать");
						Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						float GmtPLS = 0;
						// User places use a fixed offset in hours with no zone rules, so -3.5
						// moves the GMT clock back (int)(-3.5*60) = -210 minutes all year.
						GmtPLS = prefs.getFloat("tzgmt"+a, 0);
		    			calendar.add(Calendar.MINUTE,(int) (GmtPLS*60));
		    			int hour = calendar.get(Calendar.HOUR_OF_DAY);
		    			int minute = calendar.get(Calendar.MINUTE);
						locInfo.setText(Html.fromHtml((a+1)+")"+"<b>&nbsp; "+ sLin+iz[t]+"'>"+prefs.getString("llocS"+a,"Без названия")+"</font></b>&nbsp;&nbsp;"+"<small>"+"</small>&nbsp;"+"<i><b>"+hour+":"+padTwoDigits(minute)+"</b>&nbsp;<small>GMT&nbsp;"+(GmtPLS>0?"+":"")+GmtPLS+"</small>"));
					}
			}
			
			// Each spinner is set to the slot's locN before its LocationSpinnerListener is
			// attached.
			if (!dontSpin) {
    	    Spinner spinner = (Spinner) findViewById(locSpinnerIds[a]);
    	    ArrayAdapter<CharSequence> adapter =  ArrayAdapter.createFromResource(this, R.array.wid1locs,android.R.layout.simple_spinner_item);
    	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	    spinner.setAdapter(adapter);
    	    spinner.setSelection(t, false);
    	    spinner.setOnItemSelectedListener(new LocationSpinnerListener(this,a));
			}
		}
	}
	
	
	/**
	 * Natal counterpart of xSpinLoc: entries whose natN is 1 take the stored name natS, and the
	 * spinner gets a WidgetSpinnerResetListener.
	 */
	private void xSpinNat(int spinId,int tr,int sp,int df,SharedPreferences prefs) {
		Spinner spinner = (Spinner) findViewById(spinId);
    	String[] names = getResources().getStringArray(tr);
    	for (int a=0;a<7;a++) {
    		int t = prefs.getInt("natN"+a, 0);
    		if (t==1) names[a] = prefs.getString("natS"+a, "Без имени");
    	}
		ArrayAdapter<String> a = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, names);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(a);
	    spinner.setSelection(prefs.getInt("wid1_"+sp,df),false);
	    spinner.setOnItemSelectedListener(new WidgetSpinnerResetListener(this,sp,df,spinner));
	}
	
	/**
	 * Natal list is screen 6. It uses the same alignment rule as showLocationSettings, rebuilds
	 * its rows with fillNats, then refreshes the widget.
	 */
	void showNatalSettings(SharedPreferences prefs) {
    	setContentView(R.layout.widget_natal);
		currentScreen = 6;
		int align = prefs.getInt("wid1_12",0);
	    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layWid1Nat);
	    if (align==0) {
	    	mainLayout.setGravity(Gravity.LEFT);
	    } else
			if (align==1) {
		    	mainLayout.setGravity(Gravity.RIGHT);
			} else	    	mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	    fillNats(prefs,false);
		refreshWidget();
	}
	
	/**
	 * One row per natal slot. natN 0 shows a built-in entry from R.array.wid1tr7, with the date
	 * from the days, monthes and years tables and a hidden button. natN 1 shows the stored name
	 * and date, with fallbacks for missing keys, and a visible edit button. Other natN values
	 * leave the row as the layout had it. Day 3, month 4 prints as 3/04/ followed by the year.
	 */
	final void fillNats(SharedPreferences prefs,boolean dontSpin) { 
		final String[] cities = new String[] { "Росарио, Аргентина", "Лондон, Великобритания", "Луисвилл, США", "Сагино, США", "Сиэтл, США", "Лос-Анджелес, США", "Такцер, Тибет" };
    	final String[] names = getResources().getStringArray(R.array.wid1tr7);
    	final float[] tz = new float[] {-4f,1f,-6f,-4f,-8f,-8f,7f};
    	final int[] days     = new int[] {14,21,17,26,28,1,6};
    	final int[] monthes  = new int[] {6,4,1,9,10,6,7};
    	final int[] years    = new int[] {1928,1926,1942,1981,1955,1926,1935};
    	final int[] hours    = new int[] {4,2,18,20,21,9,4};
    	final int[] minutes  = new int[] {5,40,35,28,15,30,50};
    	final int[][] coords = new int[][] {{32,57,0,1,60,40,0,1},{51,30,0,0,0,10,0,1},
    			{38,15,0,0,85,34,0,1},{43,25,0,0,83,57,0,1},
    			{47,36,0,0,122,20,0,1},{34,3,0,0,118,14,0,1},
    			{36,32,0,0,101,12,0,0}};
		String sLin = "<font color='";
		int[] iz = new int[] {0xFFFFFFFF,0xFF00FFFF};
		String[] mn = new String[] {"янв","фев","мар","апр","мая","июн","июл","авг","сен","окт","ноя","дек"};
		for (int a=0;a<7;a++) {
			TextView locInfo = (TextView) findViewById(natTextIds[a]);
			Button locButton = (Button) findViewById(natButtonIds[a]);
			int t = prefs.getInt("natN"+a, 0);
			if (t==0) {
				locButton.setVisibility(LinearLayout.GONE);
	    		int day =   days[a];
	    		int month =  monthes[a];
	    		int year =  years[a];
				locInfo.setText(Html.fromHtml((a+1)+")"+"<b>&nbsp;"+sLin+iz[t]+"'>"+names[a]+"</font></b>&nbsp;&nbsp;"+"<i><small>"+day+"/"+padTwoDigits(month)+"/"+year));
			} else if (t==1) {
					locButton.setVisibility(LinearLayout.VISIBLE);
					locButton.setText("Редактировать");
	    			int day =   prefs.getInt("natDen"+a, 1);
	    			int month = prefs.getInt("natMes"+a, 1);
	    			int year =  prefs.getInt("natGod"+a, 1990);
					locInfo.setText(Html.fromHtml((a+1)+")"+"<b>&nbsp;"+sLin+iz[t]+"'>"+prefs.getString("natS"+a,"Без имени")+"</font></b>&nbsp;&nbsp;<i><small>"+day+"/"+padTwoDigits(month)+"/"+year));
				}
			
			if (!dontSpin) {
    	    Spinner spinner = (Spinner) findViewById(natSpinnerIds[a]);
    	    ArrayAdapter<CharSequence> adapter =  ArrayAdapter.createFromResource(this, R.array.wid1nats,android.R.layout.simple_spinner_item);
    	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	    spinner.setAdapter(adapter);
    	    spinner.setSelection(t, false);
    	    spinner.setOnItemSelectedListener(new NationSpinnerListener(this,a));
			}
		}
	}
	
	
	/**
	 * Substring and case-sensitive: "Asia/Omsk" matches "Omsk", and "Europe/Moscow" matches
	 * "Moscow"; the loop stops at the first hit.
	 */
	private boolean isListedCity(String str) {
		boolean result = false;
		for (int a=0;a<cityNames.length;a++) {
			if (str.indexOf(cityNames[a])!=-1) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Generic preference spinner: entries come straight from array tr, the index lives under
	 * "wid1_"+sp with default df, and WidgetPrefSelectionListener receives the same key number and
	 * default.
	 */
	private void xSpin(int spinId,int tr,int sp,int df,SharedPreferences prefs) {
		Spinner spinner = (Spinner) findViewById(spinId);
		ArrayAdapter<CharSequence> a = ArrayAdapter.createFromResource(this,
		            tr,
		            android.R.layout.simple_spinner_item);
	    a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(a);
	    spinner.setSelection(prefs.getInt("wid1_"+sp,df),false);
	    spinner.setOnItemSelectedListener(new WidgetPrefSelectionListener(this,sp,df));
	}
	
	/**
	 * searchCancelled is raised before the join, which then waits on the UI thread for the previous
	 * search thread. On the first call searchThread is null, and the exception is swallowed.
	 */
	public void FindCity4X(View view) {
		searchCancelled = true;
		try {
			searchThread.join();
			searchThread.stop();
			searchThread = null;
		} catch (Exception e) {
		}
		// The progress, result and list views are looked up again on each search because other
		// handlers replace the layout; stale results are cleared before the new thread starts.
		progressLayout = (LinearLayout) findViewById(R.id.GorodProgressX);
		progressLayout.setVisibility(LinearLayout.VISIBLE);
		foundCitiesLayout = (LinearLayout) findViewById(R.id.GorodaFoundedX);
		resultText = (TextView) findViewById(R.id.rezPoX);
		resultText.setText("");
		foundCitiesLayout.removeAllViews();
		searchProgress = (ProgressBar) findViewById(R.id.pb1X);
		searchProgress.setProgress(0);
		searchThread = new Thread(new CityLookupThread(this));
		searchThread.start();
	}
	
	// Lower-cases the text and capitalizes the first letter of each word
	public String toTitleCase(String text) {
		// Trimming keeps the loop from running past a trailing space. The text must hold at least
		// one non-space character, because replacing position 0 of an empty builder throws.
		String low = text.toLowerCase().trim();
		StringBuilder sb = new StringBuilder(low);
		int pos = 0;
		// For "new  york" (two spaces), pos goes 0, 4, 5: position 4 is a space and stays as is,
		// and the result is "New  York". indexOf returning -1 makes pos 0, which ends the loop.
		do {
			sb.replace(pos, pos+1, sb.substring(pos, pos+1).toUpperCase());
			pos = sb.indexOf(" ", pos) + 1;
		} while (pos > 0 && pos < sb.length());
		return sb.toString();
	}
	
	/**
	 * The label is parsed as HTML, so callers such as btLoc can pass <br> and <small> markup.
	 */
	public void addButton(LinearLayout layout, LinearLayout.LayoutParams params, String html, View.OnClickListener listener) {
		Button b = new Button(this);
		b.setLayoutParams(params);
		b.setText(Html.fromHtml(html));
		b.setOnClickListener(listener);
		layout.addView(b);
		b.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Groups digits with the default locale's separator, e.g. 1234567 becomes "1,234,567" under an
	 * English locale.
	 */
	public String formatThousands(int n) {
		return new Formatter().format("%,d", Integer.valueOf(n)).toString();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The main screen is screen 1. Each spinner below is seeded from its stored "wid1_" index,
		// with the defaults shown, before its listener is attached.
		setContentView(R.layout.widget_settings);	
		currentScreen = 1;
			SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
			
			int af  = prefs.getInt("wid1_1",0);
			int af2 = prefs.getInt("wid1_2",9);
			int af3 = prefs.getInt("wid1_3",3);
			// spinner3 allows indices up to 3, so a larger stored value is clamped before
			// setSelection.
			if (af3>3) af3 = 3;
			int af5 = prefs.getInt("wid1_5",5); // 5
			int af8 = prefs.getInt("wid1_8",5); // 5
			int af9 = prefs.getInt("wid1_9",2); // 2
			int af10 = prefs.getInt("wid1_10",0); // 0
			int af11 = prefs.getInt("wid1_11",0);
			int align = prefs.getInt("wid1_12",0); // Выравнивание
			int v = prefs.getInt("wid1_17",0); // Ориентация
	
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layWid1Set);
			if (align==0) {
				mainLayout.setGravity(Gravity.LEFT);
			} else
			
			if (align==1) {
				mainLayout.setGravity(Gravity.RIGHT);
			} else	mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
		    LinearLayout vv1 = (LinearLayout) findViewById(R.id.wid1LayVertHoriz);
	        TextView tvv = (TextView) findViewById(R.id.wid1TvRazdel);
		    
		    // Orientation 0 stacks the option groups vertically and hides the separator text; any
		    // other value places them side by side and shows it.
		    if (v==0) {
		    	vv1.setOrientation(LinearLayout.VERTICAL);
		    	tvv.setVisibility(LinearLayout.GONE);
		    } else {
		    	vv1.setOrientation(LinearLayout.HORIZONTAL);
		    	tvv.setVisibility(LinearLayout.VISIBLE);
		    }
		    
		    final Button instruc = (Button) findViewById(R.id.WidInstruction);
		    boolean widgetOn = false;
		    
		    Context mContext = getApplicationContext();
		    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
		    // The instruction button is shown only when no instance of the WidgetCode provider is
		    // placed.
		    int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetCode.class));
			if (mAppWidgetIds.length > 0) {
				widgetOn = true;
				instruc.setVisibility(LinearLayout.GONE);
			}
			if (!widgetOn) {
				instruc.setVisibility(LinearLayout.VISIBLE);
				instruc.setText(Html.fromHtml("<font color='#ff0000'><b>Как включить виджет?</b></font><br><small></i>(Инструкция)</i></small>"));
			}
		    
			Spinner spinner = (Spinner) findViewById(R.id.spinner1);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		            R.array.wid1s1,
		            android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner.setAdapter(adapter);
	        spinner.setSelection(af,false);
	        spinner.setOnItemSelectedListener(new Widget1SelectionListener(this));
	        
	        Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
	        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s2,
		            android.R.layout.simple_spinner_item);
	        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner2.setAdapter(adapter2);
	        spinner2.setSelection(af2,false);
	        spinner2.setOnItemSelectedListener(new Widget2SelectionListener(this));
	        
	        Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
	        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s3a,
		            android.R.layout.simple_spinner_item);
	        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner3.setAdapter(adapter3);
	        spinner3.setSelection(af3,false);
	        spinner3.setOnItemSelectedListener(new Widget3ClampedListener(this));
	        
	        Spinner spinner4 = (Spinner) findViewById(R.id.spinner4);
	        Spinner spinner6 = (Spinner) findViewById(R.id.spinner6);
	        Button but4 = (Button) findViewById(R.id.BUT4);
	        Button but6 = (Button) findViewById(R.id.BUT6);
	        but6.setVisibility(LinearLayout.VISIBLE); 
			but4.setVisibility(LinearLayout.GONE);
			spinner4.setVisibility(LinearLayout.VISIBLE);
			spinner6.setVisibility(LinearLayout.VISIBLE);
	            
			// Spinner 4 uses the generic helper; spinner 6 lists the location slots by their
			// current names.
			xSpin(R.id.spinner4,R.array.wid1s4,4,0,prefs);
	        xSpinLoc(R.id.spinner6,R.array.wid1s6,6,0,prefs);
	          
		    Button tr = (Button) findViewById(R.id.GoToTranzit);
	      	tr.setVisibility(LinearLayout.VISIBLE);
	      	
	      	Spinner spinner5 = (Spinner) findViewById(R.id.spinner5);
	        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s5,
		            android.R.layout.simple_spinner_item);
	        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner5.setAdapter(adapter5);
	        spinner5.setSelection(af5,false);
	        spinner5.setOnItemSelectedListener(new Widget5SelectionListener(this));
	          
	      	Spinner spinner8 = (Spinner) findViewById(R.id.spinner8);
	        ArrayAdapter<CharSequence> adapter8 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s8,
		            android.R.layout.simple_spinner_item);
	        adapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner8.setAdapter(adapter8);
	        spinner8.setSelection(af8,false);
	        spinner8.setOnItemSelectedListener(new Widget8SelectionListener(this));
	          
	      	Spinner spinner9 = (Spinner) findViewById(R.id.spinner9);
	        ArrayAdapter<CharSequence> adapter9 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s9,
		            android.R.layout.simple_spinner_item);
	        adapter9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner9.setAdapter(adapter9);
	        spinner9.setSelection(af9,false);
	        spinner9.setOnItemSelectedListener(new Widget9SelectionListener(this));
	          
	      	Spinner spinner10 = (Spinner) findViewById(R.id.spinner10);
	        ArrayAdapter<CharSequence> adapter10 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s10,
		            android.R.layout.simple_spinner_item);
	        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner10.setAdapter(adapter10);
	        spinner10.setSelection(af10,false);
	        spinner10.setOnItemSelectedListener(new Spinner10Listener(this));
	          
	      	Spinner spinner11 = (Spinner) findViewById(R.id.spinner11);
	        ArrayAdapter<CharSequence> adapter11 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s11,
		            android.R.layout.simple_spinner_item);
	        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner11.setAdapter(adapter11);
	        spinner11.setSelection(af11,false);
	        spinner11.setOnItemSelectedListener(new Spinner11Listener(this));
	          
	        Spinner spinner12 = (Spinner) findViewById(R.id.spinner12);
	        ArrayAdapter<CharSequence> adapter12 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s12,
		            android.R.layout.simple_spinner_item);
	        adapter12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner12.setAdapter(adapter12);
	        spinner12.setSelection(align,false);
	        spinner12.setOnItemSelectedListener(new AlignmentSpinnerListener(this));    
	          
	  	    // Spinner 0 defaults to index 4, unlike the other xSpin calls here, which default to
	  	    // 0.
	  	    xSpin(R.id.spinner0,R.array.wid1s0,0,4,prefs);
	  	    xSpin(R.id.spinner13,R.array.wid1s13,13,0,prefs);
	  	    xSpin(R.id.spinner14,R.array.wid1s14,14,0,prefs);
	  	    xSpin(R.id.spinner15,R.array.wid1s15,15,0,prefs);
	  	    xSpin(R.id.spinner16,R.array.wid1s16,16,0,prefs);

	  	    // The variable is reused to set a prompt on spinner0 after xSpin has configured it.
	  	    spinner = (Spinner) findViewById(R.id.spinner0);
	  	    spinner.setPrompt("Если в настройках Вашего устройства неверно указан часовой пояс (а также для динамики):");
		      
		    // Раскладка
	        Spinner spinner17 = (Spinner) findViewById(R.id.spinner17);
	        ArrayAdapter<CharSequence> adapter17 = ArrayAdapter.createFromResource(this,
		            R.array.wid1s17,
		            android.R.layout.simple_spinner_item);
	        adapter17.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner17.setAdapter(adapter17);
	        spinner17.setSelection(v,false);
	        spinner17.setOnItemSelectedListener(new OrientationSpinnerListener(this));   
		      
		    Spinner spinner7 = (Spinner) findViewById(R.id.spinnerTr7);
		    Spinner spinner7m = (Spinner) findViewById(R.id.spinnerTr1);
		    TextView tr7 = (TextView) findViewById(R.id.textViewTr7);
		    TextView tr7m = (TextView) findViewById(R.id.textViewTr1);
		    spinner7.setVisibility(LinearLayout.VISIBLE);
		    spinner7m.setVisibility(LinearLayout.VISIBLE);
		    tr7.setVisibility(LinearLayout.VISIBLE);
		    tr7m.setVisibility(LinearLayout.VISIBLE);
		    
		    // Keys 107 and 101 back the two transit-related spinners on the main screen; keys
		    // 102-106 belong to goToTranzit.
		    xSpinNat(R.id.spinnerTr7,R.array.wid1tr7,107,0,prefs);
		    xSpin(R.id.spinnerTr1,R.array.wid1tr1,101,0,prefs);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Back from screen 1 (or lower) finishes the activity. From 2 and 5 it relaunches the main
	  // screen, from 3 it returns to the location list, and from 4 it returns without saving. The
	  // menu key and handled back presses return false without calling super; other keys get
	  // default handling.
	  boolean ret = false;
	  if (keyCode==KeyEvent.KEYCODE_BACK) {
	     if(currentScreen<=1) finish(); else
	     if(currentScreen==2) okLocPressed(null);
	      else if(currentScreen==3) okLoc2Pressed(null);
	    	else  if(currentScreen==4) okLoc3Pressed2(null); 
	    	else if(currentScreen==5) okLocPressed(null); 
	  } else if (keyCode != KeyEvent.KEYCODE_MENU) ret = super.onKeyDown(keyCode, event);
	  return ret;
	}
    
    /**
     * Click handler for a location slot's button; the slot is found by matching the view id
     * against locButtonIds, or 0 if none match. locN 1 opens the zone picker (screen 3) built from
     * zone1970.tab. Any other value opens the editor (screen 4) prefilled from the slot's keys.
     * fillLocs hides this button for locN 0.
     */
    public void btLoc(View view) {
    	int x = 0;
    	for (int a=0;a<locButtonIds.length;a++) {
    		if (view.getId()==locButtonIds[a]) {
    			x = a;
    			break;
    		}
    	}
    	SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
    	int t = prefs.getInt("locN"+x, 0);
    	int align = prefs.getInt("wid1_12",0);
    	LinearLayout mainLayout = null;
    	if (t==1) {
			// location from the list
    		setContentView(R.layout.widget_take_loc);	
    		currentScreen = 3;
    		selectedLocation = x;
    	    mainLayout = (LinearLayout) findViewById(R.id.layWid1Loc2);
    	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	    try {
    	    	// zone1970.tab: country codes, coordinates (latitude then longitude, as ±DDMM±DDDMM
    	    	// or ±DDMMSS±DDDMMSS), zone id and a comment, tab-separated; '#' starts a comment line.
    	    	BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("zone1970.tab"), "UTF-8"));
    	    	String line;
    	    	while ((line = reader.readLine()) != null) {
    	    		// Comment lines are skipped. Every other line is split on tabs and must have
    	    		// at least three fields: f[1] holds the coordinates and f[2] the zone id.
    	    		if (line.startsWith("#")) continue;
    	    		String[] f = line.split("\t");
    	    		// The longitude starts at the last sign character, since the latitude's sign
    	    		// comes first. For "+4530-07330", k is 5, giving longitude "-07330" (73°30'0"
    	    		// W) and latitude "+4530" (45°30'0" N).
    	    		int k = Math.max(f[1].lastIndexOf('+'), f[1].lastIndexOf('-'));
    	    		int[] c = new int[8];
    	    		// Longitude fills c[0..3] with three degree digits and latitude fills c[4..7]
    	    		// with two, the same order as the cc0..cc7 keys of the editor screen.
    	    		readCoordinate(f[1].substring(k), 3, c, 0);
    	    		readCoordinate(f[1].substring(0, k), 2, c, 4);
    	    		// The label shows latitude first (S when c[7] is 1), then longitude (W when
    	    		// c[3] is 1); ZoneChoiceListener receives the zone id and the parsed array.
    	    		addButton(mainLayout, params, f[2] + "<br><small>" + c[4] + "°" + c[5] + "'" + c[6] + "\" " + (c[7] == 1 ? "S" : "N")
    	    				+ " " + c[0] + "°" + c[1] + "'" + c[2] + "\" " + (c[3] == 1 ? "W" : "E") + "</small>", new ZoneChoiceListener(this, f[2], c));
    	    	}
    	    	reader.close();
    	    } catch (IOException e) {
    	    }
    	} else {
    		// user location
    		setContentView(R.layout.widget_edit_loc);	
    		currentScreen = 4;
    	    mainLayout = (LinearLayout) findViewById(R.id.layWid1Loc3);
    	    selectedLocation = x;

    			EditText ed = ((EditText) findViewById(R.id.eCityX));
    			ed.setText(prefs.getString("llocS"+x, "Без названия"));
    			// tzgmt is stored signed, but the editor shows its magnitude with the sign as a
    			// radio choice, so -5.5 checks minus and fills "5.5".
    			float g = prefs.getFloat("tzgmt"+x, 0);
    			boolean m = g<0;
    			if (m) g = -g;
    			RadioButton r1 = ((RadioButton) findViewById(R.id.eGmtMinusX));
    			RadioButton r2 = ((RadioButton) findViewById(R.id.eGmtPlusX));
    			r1.setChecked(m);
    			r2.setChecked(!m);
    			ed = ((EditText) findViewById(R.id.eGmtX));
    			ed.setText(g+"");
    			ed = ((EditText) findViewById(R.id.eDolgotaGrX));
    			ed.setText(prefs.getInt("cc0_"+x, 0)+"");
    			ed = ((EditText) findViewById(R.id.eDolgotaMinX));
    			ed.setText(prefs.getInt("cc1_"+x, 0)+"");
    			ed = ((EditText) findViewById(R.id.eDolgotaSecX));
    			ed.setText(prefs.getInt("cc2_"+x, 0)+"");
    			// Flag 0 checks east and any nonzero value checks west; cc7 below does the same
    			// for north and south.
    			int cc3 = prefs.getInt("cc3_"+x, 0);
    			r1 = ((RadioButton) findViewById(R.id.eDolgotaEX));
    			r2 = ((RadioButton) findViewById(R.id.eDolgotaWX));
    			r1.setChecked(cc3==0);
    			r2.setChecked(cc3!=0);
    			ed = ((EditText) findViewById(R.id.eShirotaGrX));
    			ed.setText(prefs.getInt("cc4_"+x, 0)+"");
    			ed = ((EditText) findViewById(R.id.eShirotaMinX));
    			ed.setText(prefs.getInt("cc5_"+x, 0)+"");
    			ed = ((EditText) findViewById(R.id.eShirotaSecX));
    			ed.setText(prefs.getInt("cc6_"+x, 0)+"");
    			cc3 = prefs.getInt("cc7_"+x, 0);
    			r1 = ((RadioButton) findViewById(R.id.eShirotaNX));
    			r2 = ((RadioButton) findViewById(R.id.eShirotaSX));
    			r1.setChecked(cc3==0); 
    			r2.setChecked(cc3!=0);
    	}
    	// Both branches above assign mainLayout, so alignment applies to whichever layout was just
    	// set.
    	if (align==0) {
    		mainLayout.setGravity(Gravity.LEFT);
    	} else
			if (align==1) {
				mainLayout.setGravity(Gravity.RIGHT);
			} else	    	mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		refreshWidget();
    }
    
    /**
     * Writes one ISO 6709 part of zone1970.tab, e.g. "-3436" or "+1394441", to c from index at:
     * degrees, minutes, seconds (0 when absent) and 1 for a minus sign (west or south).
     */
    private static void readCoordinate(String s, int degreeDigits, int[] c, int at) {
    	c[at] = Integer.parseInt(s.substring(1, 1 + degreeDigits));
    	c[at + 1] = Integer.parseInt(s.substring(1 + degreeDigits, 3 + degreeDigits));
    	// Seconds are optional: "-07330" with three degree digits has length 6, not more than 6,
    	// so seconds become 0.
    	c[at + 2] = s.length() > 3 + degreeDigits ? Integer.parseInt(s.substring(3 + degreeDigits)) : 0;
    	c[at + 3] = s.charAt(0) == '-' ? 1 : 0;
    }
    
    /**
     * Returns to the main screen by finishing and relaunching this activity, so onCreate rebuilds
     * every spinner from the saved preferences. Back on screens 2 and 5 also ends here, as do
     * okNatPressed and okTransPressed.
     */
    public void okLocPressed(View view) {
    	Intent i = new Intent(getApplicationContext(),widgetSettings.class);
    	finish();
    	startActivity(i);
		refreshWidget();
    }
    
    /**
     * Back from the zone picker to the location list; nothing is stored here.
     */
    public void okLoc2Pressed(View view) {
    	SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
    	showLocationSettings(prefs);
    	refreshWidget();
    }
    
    /**
     * Copies the editor fields into slot selectedLocation's keys. Empty fields store 0, and the
     * minus radio sets the sign, so "3" with minus stores -3.0. apply() is the last step in the
     * try, so a value that fails to parse in any field discards every edit of this save; the list
     * is shown either way.
     */
    public void okLoc3Pressed(View view) {
    	SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
    	SharedPreferences.Editor e = prefs.edit();
    	int x = selectedLocation;
    	try {
    		e.putString("llocS"+x, ((EditText) (findViewById(R.id.eCityX))).getText().toString());
    		String s = ((EditText) findViewById(R.id.eGmtX)).getText().toString();
    		float f = 0;
    		if (s.length()>0) f = Float.parseFloat(s);
    		boolean g = ((RadioButton)findViewById(R.id.eGmtMinusX)).isChecked();
    		if (g) f=-f;
    		e.putFloat("tzgmt"+x, f);
    		s = ((EditText) findViewById(R.id.eDolgotaGrX)).getText().toString();
    		int i0 = 0;
    		if (s.length()>0) i0 = Integer.parseInt(s);
    		e.putInt("cc0_"+x, i0); 
    		s = ((EditText) findViewById(R.id.eDolgotaMinX)).getText().toString();
    		int i1 = 0;
    		if (s.length()>0) i1 = Integer.parseInt(s);
    		e.putInt("cc1_"+x, i1);
    		s = ((EditText) findViewById(R.id.eDolgotaSecX)).getText().toString();
    		int i2 = 0;
    		if (s.length()>0) i2 = Integer.parseInt(s);
    		e.putInt("cc2_"+x, i2);
    		g = ((RadioButton)findViewById(R.id.eDolgotaWX)).isChecked();
    		int i3 = g ? 1:0;
    		e.putInt("cc3_"+x, i3);
    		
    		s = ((EditText) findViewById(R.id.eShirotaGrX)).getText().toString();
    		int i4 = 0;
    		if (s.length()>0) i4 = Integer.parseInt(s);
    		e.putInt("cc4_"+x, i4); 
    		s = ((EditText) findViewById(R.id.eShirotaMinX)).getText().toString();
    		int i5 = 0;
    		if (s.length()>0) i5 = Integer.parseInt(s);
    		e.putInt("cc5_"+x, i5);
    		s = ((EditText) findViewById(R.id.eShirotaSecX)).getText().toString();
    		int i6 = 0;
    		if (s.length()>0) i6 = Integer.parseInt(s);
    		e.putInt("cc6_"+x, i6);
    		g = ((RadioButton)findViewById(R.id.eShirotaSX)).isChecked();
    		i3 = g ? 1:0;
    		e.putInt("cc7_"+x, i3);
    		
    		e.apply();
    	} catch (Exception exc) {
    		
    	}
    	showLocationSettings(prefs);
    	refreshWidget();
    }
    
    /**
     * Back from the editor: shows the list without reading the fields, so unsaved edits are
     * dropped.
     */
    public void okLoc3Pressed2(View view) {
    	SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
    	showLocationSettings(prefs);
    }
    
    
    /**
     * Left-pads with zeros to at least two characters: 7 gives "07", 12 stays "12", and -5 stays
     * "-5" because it already has two characters.
     */
    public String padTwoDigits(int n) {
		String val = n + "";
		while (val.length() < 2) {
			val = "0" + val;
		}
		return val;
	}
    
    
    /**
     * The first radio shows the city-search panel and info text, and the second shows the
     * coordinate panel; if neither is checked all three are hidden. btNat calls this with null
     * after setting the radios.
     */
    public void showNatPlus(View view2) {
    	TextView t = (TextView) findViewById(R.id.infoNat1);
    	RadioButton r1 = (RadioButton) findViewById(R.id.radNat1);
    	RadioButton r2 = (RadioButton) findViewById(R.id.radNat2);
    	LinearLayout l1 = (LinearLayout) findViewById(R.id.natFindCity);
    	LinearLayout l2 = (LinearLayout) findViewById(R.id.natCoordEdit);
    	if (r1.isChecked()) {
    		l1.setVisibility(LinearLayout.VISIBLE);
    		t.setVisibility(LinearLayout.VISIBLE);
    		l2.setVisibility(LinearLayout.GONE);
    	} else
    	if (r2.isChecked()) {
    		t.setVisibility(LinearLayout.GONE);
    		l1.setVisibility(LinearLayout.GONE);
    		l2.setVisibility(LinearLayout.VISIBLE);
    	} else {
    		l1.setVisibility(LinearLayout.GONE);
    		l2.setVisibility(LinearLayout.GONE);
    		t.setVisibility(LinearLayout.GONE);
    	}
    }
    
    /**
     * Opens an external page with ACTION_VIEW; startActivity throws ActivityNotFoundException when
     * no app handles it.
     */
    public void goToSininStudio(View view) {
      String url = "https://play.google.com/store/apps/developer?id=Nova+Apps";
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    
	/**
	 * Same mechanism as goToSininStudio for a second page.
	 */
	public void goToPro(View view) {
		String url = "https://play.google.com/store/apps/details?id=com.example.astrology.widget.transit.pro";
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	/**
	 * Transit options are screen 5, with the same alignment and orientation rules as the main
	 * screen, then five generic spinners on keys 102-106 with defaults 2, 2, 1, 2, 2.
	 */
	public void goToTranzit(View view) {
		setContentView(R.layout.widget_transit);
		currentScreen = 5;
		SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
		int align = prefs.getInt("wid1_12",0);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layWid1Transit);
		if (align==0) {
			mainLayout.setGravity(Gravity.LEFT);
		} else
			if (align==1) {
				mainLayout.setGravity(Gravity.RIGHT);
			} else	mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		int v = prefs.getInt("wid1_17",0);
		LinearLayout vv2 = (LinearLayout) findViewById(R.id.wid1LayVertHoriz2);
		TextView tvv2 = (TextView) findViewById(R.id.wid1TvRazdel2);
		if (v==0) {
			vv2.setOrientation(LinearLayout.VERTICAL);
			tvv2.setVisibility(LinearLayout.GONE);
		} else {
			vv2.setOrientation(LinearLayout.HORIZONTAL);
			tvv2.setVisibility(LinearLayout.VISIBLE);
		}
		xSpin(R.id.spinnerTr2,R.array.wid1tr2,102,2,prefs);
		xSpin(R.id.spinnerTr3,R.array.wid1tr3,103,2,prefs);
		xSpin(R.id.spinnerTr4,R.array.wid1tr4,104,1,prefs);
		xSpin(R.id.spinnerTr5,R.array.wid1s13,105,2,prefs);
		xSpin(R.id.spinnerTr6,R.array.wid1tr6,106,2,prefs);
	}
    
    /**
     * Natal counterpart of btLoc: the slot is matched against natButtonIds. Only natN 1 sets up a
     * layout, and mainLayout is assigned only on that path; fillNats hides the button when natN is
     * 0.
     */
    public void btNat(View view) {
    	int x = 0;
    	for (int a=0;a<natButtonIds.length;a++) {
    		if (view.getId()==natButtonIds[a]) {
    		  	x = a;
    			break;
    		}
    	}
    	SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
    	int t = prefs.getInt("natN"+x, 0);
    	int align = prefs.getInt("wid1_12",0);
    	LinearLayout mainLayout = null;
    	if (t==1) {
    		setContentView(R.layout.widget_nat_edit);	
    		currentScreen = 7;
    		selectedNatal = x;
    		mainLayout = (LinearLayout) findViewById(R.id.layWid1Nat3);
    			RadioButton r1 = (RadioButton) findViewById(R.id.radNat1);
    			RadioButton r2 = (RadioButton) findViewById(R.id.radNat2);
    			// A missing natDen (-1) selects the first radio and any stored day selects the
    			// second. Each completed okNat3Pressed stores natDen, even 0 for an empty field,
    			// so after one save the second radio is chosen.
    			int val = prefs.getInt("natDen"+x, -1);
    			if (val==-1) {
    				r1.setChecked(true);
    				r2.setChecked(false);
    			} else {
    				r1.setChecked(false);
    				r2.setChecked(true);
    			}
    			showNatPlus(null);
    			EditText ee = (EditText) findViewById(R.id.eNameX);
    			ee.setText(prefs.getString("natS"+x, ""));
    			EditText ee2 = (EditText) findViewById(R.id.eCityX2);
    			ee2.setText(prefs.getString("natGorodS"+x, ""));
    			ee = (EditText) findViewById(R.id.eDen2x);
    			// -1 marks a missing value and shows as an empty field; zeros stored from an empty
    			// save show as "0".
    			val = prefs.getInt("natDen"+x, -1);
    			ee.setText(""+(val==-1?"":val));
    			ee = (EditText) findViewById(R.id.eMes2x);
    			val = prefs.getInt("natMes"+x, -1);
    			ee.setText(""+(val==-1?"":val));
    			ee = (EditText) findViewById(R.id.eGod2x);
    			val = prefs.getInt("natGod"+x, -1);
    			ee.setText(""+(val==-1?"":val));
    			ee = (EditText) findViewById(R.id.eChas2x);
    			val = prefs.getInt("natChas"+x, -1);
    			ee.setText(""+(val==-1?"":val));
    			ee = (EditText) findViewById(R.id.eMin2x);
    			val = prefs.getInt("natMin"+x, -1);
    			ee.setText(""+(val==-1?"":val));
    			
    			RadioButton r3 = (RadioButton) findViewById(R.id.eGmtMinusX2);
    			RadioButton r4 = (RadioButton) findViewById(R.id.eGmtPlusX2);
    			// The offset is split into sign and magnitude as in the location editor, under key
    			// tzgmtNat.
    			float gmt = prefs.getFloat("tzgmtNat"+x, 0);
    			boolean gm = gmt<0;
				if (gm) gmt =-gmt;
    			r3.setChecked(gm);
    			r4.setChecked(!gm);
    			ee = (EditText) findViewById(R.id.eGmtX2);
    			ee.setText(gmt+"");
    			
    			ee = (EditText) findViewById(R.id.eDolgotaGrX2);
    			val = prefs.getInt("cc0Nat_"+x, 0);
    			ee.setText(val+"");
    			ee = (EditText) findViewById(R.id.eDolgotaMinX2);
    			val = prefs.getInt("cc1Nat_"+x, 0);
    			ee.setText(val+"");
    			ee = (EditText) findViewById(R.id.eDolgotaSecX2);
    			val = prefs.getInt("cc2Nat_"+x, 0);
    			ee.setText(val+"");
    			int cc3 = prefs.getInt("cc3Nat_"+x, 0);
    			r2 = ((RadioButton) findViewById(R.id.eDolgotaEX2));
    			r3 = ((RadioButton) findViewById(R.id.eDolgotaWX2));
    			r2.setChecked(cc3==0);
    			r3.setChecked(cc3!=0);
    			
    			
    			ee = (EditText) findViewById(R.id.eShirotaGrX2);
    			val = prefs.getInt("cc4Nat_"+x, 0);
    			ee.setText(val+"");
    			ee = (EditText) findViewById(R.id.eShirotaMinX2);
    			val = prefs.getInt("cc5Nat_"+x, 0);
    			ee.setText(val+"");
    			ee = (EditText) findViewById(R.id.eShirotaSecX2);
    			val = prefs.getInt("cc6Nat_"+x, 0);
    			ee.setText(val+"");
    			
    			cc3 = prefs.getInt("cc7Nat_"+x, 0);
    			r2 = ((RadioButton) findViewById(R.id.eShirotaNX2));
    			r3 = ((RadioButton) findViewById(R.id.eShirotaSX2));
    			r2.setChecked(cc3==0);
    			r3.setChecked(cc3!=0);
    	}
    	if (align==0) {
    		mainLayout.setGravity(Gravity.LEFT);
    	} else
			if (align==1) {
				mainLayout.setGravity(Gravity.RIGHT);
			} else	    	mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		refreshWidget();
    }
    
    /**
     * Both handlers leave through okLocPressed, which relaunches to the main screen.
     */
    public void okNatPressed(View view) {
    	okLocPressed(view);
    }
    
    public void okTransPressed(View view) {
    	okLocPressed(view);
    }
    
    /**
     * Saves the natal editor into slot selectedNatal: name and city as typed, the offset signed by
     * the minus radio, coordinates in cc0Nat_..cc7Nat_ in the same order as the location keys,
     * then date and time. Empty numeric fields store 0. As in okLoc3Pressed, apply() comes last,
     * so one unparsable field drops the whole save before the natal list is redrawn.
     */
    public void okNat3Pressed(View view) {
    	SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
    	SharedPreferences.Editor e = prefs.edit();
    	int x = selectedNatal;
    	try {
    		e.putString("natS"+x, ((EditText) (findViewById(R.id.eNameX))).getText().toString());
    		e.putString("natGorodS"+x, ((EditText) (findViewById(R.id.eCityX2))).getText().toString());
    		String s = ((EditText) findViewById(R.id.eGmtX2)).getText().toString();
    		float f = 0;
    		if (s.length()>0) f = Float.parseFloat(s);
    		boolean g = ((RadioButton)findViewById(R.id.eGmtMinusX2)).isChecked();
    		if (g) f=-f;
    		e.putFloat("tzgmtNat"+x, f);
    		s = ((EditText) findViewById(R.id.eDolgotaGrX2)).getText().toString();
    		int i0 = 0;
    		if (s.length()>0) i0 = Integer.parseInt(s);
    		e.putInt("cc0Nat_"+x, i0); 
    		s = ((EditText) findViewById(R.id.eDolgotaMinX2)).getText().toString();
    		int i1 = 0;
    		if (s.length()>0) i1 = Integer.parseInt(s);
    		e.putInt("cc1Nat_"+x, i1);
    		s = ((EditText) findViewById(R.id.eDolgotaSecX2)).getText().toString();
    		int i2 = 0;
    		if (s.length()>0) i2 = Integer.parseInt(s);
    		e.putInt("cc2Nat_"+x, i2);
    		g = ((RadioButton)findViewById(R.id.eDolgotaWX2)).isChecked();
    		int i3 = g ? 1:0;
    		e.putInt("cc3Nat_"+x, i3);
    		
    		s = ((EditText) findViewById(R.id.eShirotaGrX2)).getText().toString();
    		int i4 = 0;
    		if (s.length()>0) i4 = Integer.parseInt(s);
    		e.putInt("cc4Nat_"+x, i4); 
    		s = ((EditText) findViewById(R.id.eShirotaMinX2)).getText().toString();
    		int i5 = 0;
    		if (s.length()>0) i5 = Integer.parseInt(s);
    		e.putInt("cc5Nat_"+x, i5);
    		s = ((EditText) findViewById(R.id.eShirotaSecX2)).getText().toString();
    		int i6 = 0;
    		if (s.length()>0) i6 = Integer.parseInt(s);
    		e.putInt("cc6Nat_"+x, i6);
    		g = ((RadioButton)findViewById(R.id.eShirotaSX2)).isChecked();
    		i3 = g ? 1:0;
    		e.putInt("cc7Nat_"+x, i3);
    		
    		
    		
    		s = ((EditText) findViewById(R.id.eDen2x)).getText().toString();
    		int i7 = 0;
    		if (s.length()>0) i7 = Integer.parseInt(s);
    		e.putInt("natDen"+x, i7);
    		s = ((EditText) findViewById(R.id.eMes2x)).getText().toString();
    		int i8 = 0;
    		if (s.length()>0) i8 = Integer.parseInt(s);
    		e.putInt("natMes"+x, i8);
    		s = ((EditText) findViewById(R.id.eGod2x)).getText().toString();
    		int i9 = 0;
    		if (s.length()>0) i9 = Integer.parseInt(s);
    		e.putInt("natGod"+x, i9);
    		s = ((EditText) findViewById(R.id.eChas2x)).getText().toString();
    		int iA = 0;
    		if (s.length()>0) iA = Integer.parseInt(s);
    		e.putInt("natChas"+x, iA);
    		s = ((EditText) findViewById(R.id.eMin2x)).getText().toString();
    		int iB = 0;
    		if (s.length()>0) iB = Integer.parseInt(s);
    		e.putInt("natMin"+x, iB);
    		
    		
    		e.apply();
    	} catch (Exception exc) {
    		
    	}
    	showNatalSettings(prefs);
    	refreshWidget();
    }
    
    /**
     * Back to the natal list without reading the editor fields.
     */
    public void okNat3Pressed2(View view) {
    	SharedPreferences prefs = getSharedPreferences("astroWid2",Context.MODE_PRIVATE);
    	showNatalSettings(prefs);
    	refreshWidget();
    }
    
    /**
     * Closes settings, then asks the widget to redraw.
     */
    public void okPressed(View view) {
    	finish();
		refreshWidget();
    }
    
    /**
     * Only when at least one widget instance exists, sends action "UPD0" to the WidgetCode
     * receiver through a broadcast PendingIntent with request code 0 and no flags. Send failures
     * are printed and ignored. Called after most screen changes so the widget reflects the saved
     * settings.
     */
    public void refreshWidget() {
    	Context c = getApplicationContext();
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(c);
        int[] mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(c, WidgetCode.class));
    	if (mAppWidgetIds.length>0) {
            c = this;
		    Intent intentX = new Intent(c, WidgetCode.class);
		    intentX.setAction("UPD0");
	        PendingIntent m02 = PendingIntent.getBroadcast(c, 0, intentX, 0);
	        try {
				m02.send();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Shows a non-cancelable instructions dialog, so back does not close it and it is left through
     * its positive button.
     */
    public void widInstr(View view) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
 			builder.setTitle("Как включить виджет?")
		       .setMessage("Чтобы разместить виджет на экране Вашего устройства, откройте список виджетов. Для этого войдите в общий список приложений и нажмите вкладку \"Виджеты\". (На некоторых устройствах список виджетов открывается после долгого нажатия на пустое место на экране).\n\n" +
		       		       "Найдите в списке виджетов \"Astrology Transit Widget\", нажмите на него и удерживайте палец. Разместите виджет в нужном месте экрана. Для перемещения и изменения размеров - нажмите на него и удерживайте. Чтобы открыть настройки виджета, просто дотроньтесь до него.\n\n" +
		       		       "Если будут вопросы, пожалуйста, пишите в отзывах. Это первая версия программы. Для развития этого направления, Ваши отзывы нам необходимы. Спасибо. :)")
		       .setCancelable(false)
		       .setPositiveButton("Ок", new CancelDialogListener(this));
 			AlertDialog dj = builder.create();
 			dj.show(); 
    }
}
