/*
 * Pairs an angle in degrees with an index, so that a list can be sorted by angle while keeping
 * each entry's index.
 */
package com.ixsatia.astrology.widget.transit.free;

public class SortableAngle implements Comparable {
  final Draw2D owner;
  double degree;
  int index;

  public SortableAngle(Draw2D owner, double degree, int index) {
    super();
    this.owner = owner;
    this.degree = degree;
    this.index = index;
  }

  /**
   * Orders entries by degree, smallest first. A null argument compares as equal. compareTo throws
   * ClassCastException for any object that is not a SortableAngle.
   */
  public int compareDegrees(SortableAngle otherAngle) {
    if (otherAngle != null && this != null) {
      if (this.degree > otherAngle.degree) {
        return 1;
      } else if (this.degree == otherAngle.degree) {
        return 0;
      } else {
        return -1;
      }
    } else {
      return 0;
    }
  }

  @Override
  public int compareTo(Object another) {
    return compareDegrees((SortableAngle) another);
  }
}
