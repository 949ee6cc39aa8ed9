/*
 * Grid layout manager that sums child sizes itself during measurement. Each item is taken from the
 * recycler, measured with its margins, given extra height from a resource spacing, and recycled
 * again. Along the orientation it sums the items whose index is a multiple of the span count.
 * Across it, it sums the first span-count items.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.R;

public class WrappableGridLayoutManager extends GridLayoutManager {

  /**
   * Scratch array reused for each child: index 0 holds the width plus horizontal margins, index 1
   * the height plus vertical margins.
   */
  private int[] childSize = new int[2];

  protected WrappableGridLayoutManager() {
    // Builds with a null context and a span count of 1.
    super(null, 1);
  }

  // Sizes the grid to wrap its children unless the measure spec is exact.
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
    // The view at position 0 is fetched only to reach resources; with no items the spacing is 0.
    // The spacing is added to every child's height.
    int recyclerViewSpacing = getItemCount() == 0 ? 0 : recycler.getViewForPosition(0).getContext().getResources().getInteger(R.integer.wrappable_grid_spacing);
    for (int i = 0; i < getItemCount(); i++) {
      int position = i;
      measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(position, 0), View.MeasureSpec.makeMeasureSpec(position, 0), childSize);
      childSize[1] = childSize[1] + recyclerViewSpacing;
      // Example: orientation 0, span count 2, and four items 100 wide and 50 high with spacing 10.
      // Indices 0 and 2 add 200 to width, and indices 0 and 1 add 60 each, giving 120 for height.
      if (getOrientation() == 0) {
        if (i % getSpanCount() == 0) {
          width += childSize[0];
        }
        if (i < getSpanCount()) {
          height += childSize[1];
        }
      } else {
        if (i % getSpanCount() == 0) {
          height += childSize[1];
        }
        if (i < getSpanCount()) {
          width += childSize[0];
        }
      }
    }
    // When a mode equals this constant, the spec's size replaces the summed value; otherwise the
    // sum is used as computed.
    width = widthMode == 1073741824 ? widthSize : width;
    height = heightMode == 1073741824 ? heightSize : height;
    setMeasuredDimension(width, height);
  }

  /**
   * Measures one item against the padding and its own layout params, stores its size plus margins
   * in dimensions, then hands the view back to the recycler; a null view leaves dimensions
   * unchanged.
   */
  private void measureChild(RecyclerView.Recycler recycler,
                            int position,
                            int widthSpec,
                            int heightSpec,
                            int[] dimensions) {
    View child = recycler.getViewForPosition(position);
    if (child == null) {
      return;
    }
    RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
    child.measure(ViewGroup.getChildMeasureSpec(widthSpec,getPaddingLeft() + getPaddingRight(),childLayoutParams.width), ViewGroup.getChildMeasureSpec(heightSpec,getPaddingTop() + getPaddingBottom(),childLayoutParams.height));
    dimensions[0] = child.getMeasuredWidth() + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
    dimensions[1] = child.getMeasuredHeight() + childLayoutParams.bottomMargin + childLayoutParams.topMargin;
    recycler.recycleView(child);
  }
}
