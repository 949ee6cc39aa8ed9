/*
 * Linear layout manager that measures its items itself and wraps to their total size when that
 * fits inside the offered space. When it does not fit, it falls back to the standard measurement.
 * measureChild sizes items one at a time, borrowing each view from the recycler and returning it
 * afterwards.
 */
package com.dalvolia.client.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappableLinearLayoutManager extends LinearLayoutManager {

  /**
   * Scratch array holding the width and height of the last measured child, margins included.
   */
  private int[] childSize = new int[2];

  public WrappableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  // Wraps the content when it fits into the given size, otherwise measures as usual.
  @Override
  public void onMeasure(RecyclerView.Recycler recycler,
                        RecyclerView.State state,
                        int widthSpec,
                        int heightSpec) {
    int widthMode = View.MeasureSpec.getMode(widthSpec);
    int heightMode = View.MeasureSpec.getMode(heightSpec);
    int widthSize = View.MeasureSpec.getSize(widthSpec);
    int heightSize = View.MeasureSpec.getSize(heightSpec);
    int width = 0;
    int height = 0;

    for (int i = 0; i < getItemCount(); i++) {
      int position = i;
      measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(position, 0), View.MeasureSpec.makeMeasureSpec(position, 0), this.childSize);
      // Example: horizontal orientation with three items 80 wide and 40 high gives width 240, and
      // height 40 taken from item 0 only.
      if (getOrientation() == 0) {
        width += this.childSize[0];
        if (i == 0) {
          height = this.childSize[1];
        }
      } else {
        height += this.childSize[1];
        if (i == 0) {
          width = this.childSize[0];
        }
      }
    }
    // Both totals must be strictly below the spec sizes. A spec size of 0 can never pass this
    // test, so it always takes the parent's measurement path.
    if (height < heightSize && width <widthSize) {
      width = widthMode == 1073741824 ? widthSize : width;
      height = heightMode == 1073741824 ? heightSize : height;
      setMeasuredDimension(width, height);
    }else{
      super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
  }

  private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
    // While the recycler is null or its scrap list is empty nothing is measured, so dimensions
    // keep the last measured child's values.
    if (recycler == null || recycler.getScrapList().isEmpty()) {
      return;
    }
    View child = recycler.getViewForPosition(position);
    // The child is measured twice: first by the base class, then against the given spec and the
    // insets computed below. The second measurement is the one that fills dimensions.
    super.measureChildWithMargins(child, 0, 0);
    if (child != null) {
      RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
      int horizontalInsets = (getPaddingLeft() + getPaddingRight()) + getLeftDecorationWidth(child) + getRightDecorationWidth(child);
      int verticalInsets = ((getPaddingTop() + getPaddingBottom()) + getPaddingBottom()) + getBottomDecorationHeight(child);
      child.measure(ViewGroup.getChildMeasureSpec(widthSpec, horizontalInsets, childLayoutParams.width), ViewGroup.getChildMeasureSpec(heightSpec, verticalInsets, childLayoutParams.height));
      dimensions[0] = getDecoratedMeasuredWidth(child) + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
      dimensions[1] = getDecoratedMeasuredHeight(child) + childLayoutParams.bottomMargin + childLayoutParams.topMargin;
      recycler.recycleView(child);
    }
  }
}
