/*
 * Final class that declares no fields, constructors or methods of its own.
 */
package com.ixsatia.astrology.widget.transit.free;

public final class ChartUtils {
}
