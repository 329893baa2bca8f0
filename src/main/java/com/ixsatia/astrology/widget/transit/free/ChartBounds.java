/*
 * Mutable rectangle with its four edges, width and height, tied to the Draw2D passed in at
 * construction.
 */
package com.ixsatia.astrology.widget.transit.free;

class ChartBounds {
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int width;
  public int height;
  final Draw2D owner;

  ChartBounds(Draw2D owner) {
    this.owner = owner;
  }
}
