/*
 * Gives each grid item a right and bottom gap of space pixels, leaving out the right gap in the
 * last column and the bottom gap in the last row, so gaps fall only between items. The column
 * count comes from a Grid or StaggeredGrid layout manager, else 1.
 */
package com.syberia.dreamway.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	private int getSpanCount2(RecyclerView parent) {
		// 列数
		int spanCount = 1;
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager) layoutManager)
					.getSpanCount();
		}
		return spanCount;
	}

	private boolean isLastRow(RecyclerView parent, View child) {
		int spanCount = getSpanCount2(parent);

		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
		int position = layoutParams.getViewLayoutPosition();

		int itemCount = parent.getAdapter().getItemCount();

		// Gives the 1-based row, treating each item as one span: with 3 columns and 8 items,
		// position 7 gives row 3, equal to ceil(8/3)=3, so it is in the last row.
		int lastRows = (position + spanCount) / spanCount;
		return lastRows == Math.ceil((float) itemCount / spanCount);
	}

	private boolean isLastColumn(RecyclerView parent, View child) {
		int spanCount = getSpanCount2(parent);
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
		int position = layoutParams.getViewLayoutPosition();
		// Made 1-based so the last column divides evenly: with 3 columns, position 2 becomes 3 and
		// 3 % 3 == 0.
		position += 1;

		return position % spanCount == 0;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {

		if (isLastRow(parent, view)) {
			if (isLastColumn(parent, view)) {
				outRect.set(0, 0, 0, 0);
			} else {
				outRect.set(0, 0, space, 0);
			}
		} else {
			if (isLastColumn(parent, view)) {
				outRect.set(0, 0, 0, space);
			} else {
				outRect.set(0, 0, space, space);
			}
		}
	}
}
