/*
 * Holds a ByteBuffer along with an index and a count, tied to the Draw2D that owns it.
 */
package com.ixsatia.astrology.widget.transit.free;

import java.nio.ByteBuffer;

public class BufferChunk
{

	ByteBuffer data;
	int index;
	int count;
	final Draw2D owner;

	public BufferChunk(Draw2D owner, int index, int count, ByteBuffer data)
	{

		this.owner = owner;
		this.index = index;
		this.count = count;
		this.data = data;

	}

}
