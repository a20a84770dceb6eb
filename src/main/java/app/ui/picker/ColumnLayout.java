/*
 * Measuring forces every child to the shared cell width and lets it choose its own height, then
 * adds up the row heights. Layout recomputes the same cell width from the bounds and places the
 * children column by column. In right-to-left layouts the columns are mirrored.
 */
package app.ui.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Lays children out row by row in equal-width columns with a fixed gap; the height is the sum of the rows. */
public final class ColumnLayout extends ViewGroup {
    public final int columns; public final int spacing;

    public ColumnLayout(Context ctx, int columns) {
        super(ctx);
        this.columns = columns;
        // The gap is 6 dp converted to pixels and truncated; at density 2.0 it is 12 px.
        this.spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override public final void onMeasure(int widthSpec, int heightSpec) {
        int totalWidth = MeasureSpec.getSize(widthSpec);
        // The width left after the gaps is split evenly and never goes below zero. For example,
        // 300 px with 3 columns and a 12 px gap gives (300 - 24) / 3 = 92.
        int cellW = Math.max(0, (totalWidth - (columns - 1) * spacing) / columns);
        int childCount = getChildCount();
        int rowHeight = 0, totalHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View c = getChildAt(i);
            c.measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                      MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
            // A row ends at its last column or at the final child, so a partly filled last row is
            // still counted.
            boolean endOfRow = (i % columns) == columns - 1 || i == getChildCount() - 1;
            if (endOfRow) {
                // The gap is added only once some height exists, so there is no gap above the
                // first row.
                totalHeight += rowHeight + (totalHeight > 0 ? spacing : 0);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int totalWidth = r - l, cellW = Math.max(0, (totalWidth - (columns - 1) * spacing) / columns);
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int childCount = getChildCount(), y = 0, rowHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View c = getChildAt(i);
            int col = i % columns;
            int left = col * (cellW + spacing);
            // In right-to-left layouts, column 0 lands at the right edge.
            if (rtl) left = totalWidth - left - cellW;
            c.layout(left, y, left + cellW, y + c.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
            if (col == columns - 1) { y += rowHeight + spacing; rowHeight = 0; }
        }
    }
}
