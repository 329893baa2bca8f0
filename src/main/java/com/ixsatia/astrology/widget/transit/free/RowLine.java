/*
 * Tracks one row of items for RowLayout: the used width in cursor and the tallest item height. It
 * can also tell when the next item would overflow the maximum width.
 */
package com.ixsatia.astrology.widget.transit.free;

final class RowLine {
  final RowLayout parent;
  private final int maxWidth;
  private final int wrap;
  int maxHeight;
  private int cursor;

  public RowLine(RowLayout parent, int maxWidth, int wrap) {
    super();
    this.parent = parent;
    this.maxWidth = maxWidth;
    this.wrap = wrap;
  }

  /**
   * The first item takes no spacing. For example, with cursor 100 and hSpacing 8, a width of 50
   * gives 158.
   */
  private int withSpacing(int width) {
    if (cursor != 0) {
      return width + (cursor + parent.hSpacing);
    }
    return width;
  }

  public int getMaxHeight() {
    return maxHeight;
  }
  
  public void addItem(int width, int height) {
    cursor = withSpacing(width);
    maxHeight = Math.max(maxHeight, height);
  }
  
  /**
   * Returns true when wrapping is on and the item would exceed maxWidth. For example, 158 > 150
   * gives true.
   */
  public boolean fits(int width) {
    return (wrap != 0 && withSpacing(width) > maxWidth);
  }
  
  public int getWidth() {
    return cursor;
  }
}
