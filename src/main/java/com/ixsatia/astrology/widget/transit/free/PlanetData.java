/*
 * Holder for a start, a span, a kind and an array of values, tied to the owning Draw2D.
 */
package com.ixsatia.astrology.widget.transit.free;

public class PlanetData {
  final Draw2D owner;
  int start;
  int span;
  int kind;
  /**
   * The constructor overwrites this 25-element default, so the array length is whatever the caller
   * passes.
   */
  double[] values = new double[25];

  public PlanetData(Draw2D owner, int start, int span, int kind, double[] values) {
    super();
    this.owner = owner;
    this.start = start;
    this.span = span;
    this.kind = kind;
    this.values = values;
  }
}
