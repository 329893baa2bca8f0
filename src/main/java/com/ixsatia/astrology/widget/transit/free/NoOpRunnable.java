/*
 * Runnable that CityLookupThread posts to the UI thread; its run does nothing.
 */
package com.ixsatia.astrology.widget.transit.free;

class NoOpRunnable implements Runnable
{

  final CityLookupThread thread;

  NoOpRunnable(CityLookupThread cityLookupThread)
  {
    this.thread = cityLookupThread;
  }

  public void run()
  {

  }

}
