/*
 * Sets the search progress bar maximum to 138606, the record limit where the city scan stops.
 */
package com.ixsatia.astrology.widget.transit.free;

class SetMaxRunnable implements Runnable
{

	final CityLookupThread thread;

	SetMaxRunnable(CityLookupThread cityLookupThread)
	{
		this.thread = cityLookupThread;
	}

	public void run()
	{

		this.thread.settings.searchProgress.setMax(138606);

	}

}
