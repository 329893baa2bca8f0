/*
 * ViewGroup that flows its visible children left to right and wraps them onto new rows. onMeasure
 * measures each child, groups the children into RowLine rows to size the view, and stores those
 * rows. onLayout then places the children by re-running the wrap against the measured width,
 * taking only each row's height from the stored rows.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RowLayout extends ViewGroup
{

	int hSpacing;
	private int vSpacing;
	private List rows;

	public RowLayout(Context context, AttributeSet attrs)
	{

		super(context, attrs);

		this.rows = Collections.emptyList();

		// Spacing comes from attributes 0 and 1 of the styleable, defaulting to 5 and 2 pixels;
		// the TypedArray must be recycled after reading.
		TypedArray a = context.obtainStyledAttributes(attrs, RowLayoutStyleable.RowLayout);
		this.hSpacing = a.getDimensionPixelSize(0, 5);
		this.vSpacing = a.getDimensionPixelSize(1, 2);
		a.recycle();

	}

	/**
	 * MATCH_PARENT gives exactly the available space, WRAP_CONTENT gives at most that space
	 * (unbounded if the parent is unbounded), and a fixed size such as 120 gives exactly 120.
	 */
	private int makeChildMeasureSpec(int childDimension, int availableSpace, int mode)
	{

		switch (childDimension)
		{
			case LayoutParams.MATCH_PARENT:
				return MeasureSpec.makeMeasureSpec(availableSpace, MeasureSpec.EXACTLY);

			case LayoutParams.WRAP_CONTENT:
				return MeasureSpec.makeMeasureSpec(availableSpace, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);

			default:
				return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
		}

	}

	private List getLayoutChildren()
	{

		List childList = new ArrayList();
		for (int i = 0; i <= (this.getChildCount() - 1); i++)
		{
			View view = this.getChildAt(i);
			// 8 is View.GONE; gone children take no space, while invisible ones still do.
			if (view.getVisibility() != 8)
			{
				childList.add(view);
			}
		}

		return childList;

	}

	protected int getHorizontalPadding()
	{
		return this.getPaddingLeft() + this.getPaddingRight();
	}

	protected int getVerticalPadding()
	{
		return this.getPaddingTop() + this.getPaddingBottom();
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{

		int width = this.getMeasuredWidth() - this.getPaddingRight();

		int x = this.getPaddingLeft();
		int y = this.getPaddingTop();

		// onMeasure must run first, because rows starts as an empty list and next() on it throws
		// NoSuchElementException.
		Iterator rowIter = this.rows.iterator();
		RowLine rowInfo = (RowLine) rowIter.next();

		for (View child : (List<View>) this.getLayoutChildren())
		{
			int widthUsed = child.getMeasuredWidth();
			int heightUsed = child.getMeasuredHeight();
			// A child that would cross the right padding starts a new row, moved down by the
			// current row's height plus vSpacing; the last stored row is reused if the stored rows
			// run out.
			if (x + widthUsed > width)
			{
				x = this.getPaddingLeft();
				y += (rowInfo.maxHeight + this.vSpacing);

				if (rowIter.hasNext())
				{
					rowInfo = (RowLine) rowIter.next();
				}
			}
			child.layout(x, y, x + widthUsed, y + heightUsed);
			x += (widthUsed + this.hSpacing);
		}
	}

	protected void onMeasure(int widthSpec, int heightSpec)
	{

		int widthMode = MeasureSpec.getMode(widthSpec);
		int heightMode = MeasureSpec.getMode(heightSpec);
		int width = MeasureSpec.getSize(widthSpec) - this.getHorizontalPadding();
		int height = MeasureSpec.getSize(heightSpec) - this.getVerticalPadding();

		int maxHeight = 0;

		List rows = new ArrayList();
		RowLine rowInfo = new RowLine(this, width, widthMode);

		rows.add(rowInfo);

		for (View child : (List<View>) this.getLayoutChildren())
		{

			ViewGroup.LayoutParams layout = child.getLayoutParams();

			child.measure(this.makeChildMeasureSpec(layout.width, width, widthMode), this.makeChildMeasureSpec(layout.height, height, heightMode));

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// A new RowLine starts whenever fits reports true for the current one, and the child
			// then goes into whichever row is current.
			if (rowInfo.fits(childWidth))
			{
				rowInfo = new RowLine(this, width, widthMode);
				rows.add(rowInfo);
			}

			rowInfo.addItem(childWidth, childHeight);
		}

		int rowCount = rows.size();
		int maxRowWidth = 0;

		// Height sums the row heights with vSpacing only between rows, e.g. rows of 40 and 30 with
		// spacing 2 give 72 before padding.
		for (int i = 0; i < rowCount; i++)
		{
			rowInfo = (RowLine) rows.get(i);
			maxHeight += rowInfo.getMaxHeight();
			if (i < (rowCount - 1))
			{
				maxHeight += this.vSpacing;
			}
			maxRowWidth = Math.max(maxRowWidth, rowInfo.getWidth());
		}

		// An EXACTLY spec is kept as given; otherwise the widest row plus horizontal padding is
		// used, and likewise total height plus vertical padding.
		int resultWidth = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthSpec) : (this.getHorizontalPadding() + maxRowWidth);

		int resultHeight = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : (this.getVerticalPadding() + maxHeight);

		this.setMeasuredDimension(resultWidth, resultHeight);
		// Stored read-only for onLayout.
		this.rows = Collections.unmodifiableList(rows);

	}

}
