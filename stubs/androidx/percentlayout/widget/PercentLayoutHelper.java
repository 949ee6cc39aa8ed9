// Stand-in for androidx.percentlayout (not served by any registry): the percent values of a child
// of PercentRelativeLayout, applied as pixel sizes and margins against the parent's size.
package androidx.percentlayout.widget;

import android.view.ViewGroup;

public class PercentLayoutHelper {

    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;

        void apply(ViewGroup.MarginLayoutParams params, int parentWidth, int parentHeight) {
            if (widthPercent >= 0) params.width = Math.round(parentWidth * widthPercent);
            if (heightPercent >= 0) params.height = Math.round(parentHeight * heightPercent);
            if (leftMarginPercent >= 0) params.leftMargin = Math.round(parentWidth * leftMarginPercent);
            if (topMarginPercent >= 0) params.topMargin = Math.round(parentHeight * topMarginPercent);
            if (rightMarginPercent >= 0) params.rightMargin = Math.round(parentWidth * rightMarginPercent);
        }
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }
}
