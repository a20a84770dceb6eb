/*
 * Keeps a ViewPager2 and a list of RowViews tabs in step. The constructor gives each card a
 * MultiClickListener with that tab's index, registers itself for page callbacks, then applies the
 * current page once so the tabs match before any swipe. onPageSelected marks and bolds the label
 * at the new position and reports it. onPageScrolled shows only the matching indicator and slides
 * it toward the next tab. selected carries the last applied page between calls.
 */
package app.reward.upload;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.voice.room.MultiClickListener;

import java.util.Iterator;
import java.util.List;

public final class TabSelectionListener extends androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback {
    /**
     * Each element must be a RowViews; other types fail with ClassCastException when cast.
     */
    public final List items;
    public final kotlin.jvm.functions.Function1 listener;
    public int selected;

    public TabSelectionListener(ViewPager2 viewPager2, List list, kotlin.jvm.functions.Function1 listener) {
        this.items = list;
        this.listener = listener;
        // -1 means no tab is selected yet, so the first onPageSelected() call always applies.
        this.selected = -1;
        int index = 0;
        for (Object obj : list) {
            int nextIndex = index + 1;
            // Guards against the index wrapping past Integer.MAX_VALUE. throwIndexOverflow throws,
            // so throw null is never reached. The same guard repeats in both callbacks.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ((RowViews) obj).card.setOnClickListener(new MultiClickListener(viewPager2, index, 15));
            index = nextIndex;
        }
        viewPager2.registerOnPageChangeCallback(this);
        // Because selected starts at -1 and the current item is never negative, this call always
        // applies and invokes the listener once during construction.
        onPageSelected(viewPager2.getCurrentItem());
        onPageScrolled(viewPager2.getCurrentItem(), 0.0f, 0);
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        List list = this.items;
        int index = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            RowViews rowViews = (RowViews) next;
            // INVISIBLE keeps the layout space.
            rowViews.indicator.setVisibility(index == position ? View.VISIBLE : View.INVISIBLE);
            // Every shift is cleared first, so at most the current row's indicator ends up offset.
            rowViews.indicator.setTranslationX(0.0f);
            index = nextIndex;
        }
        // getOrNull gives null for a position with no tab, which leaves every indicator hidden and
        // unshifted.
        RowViews currentRow = (RowViews) kotlin.collections.CollectionsKt.getOrNull(list, position);
        if (currentRow == null) {
            return;
        }
        // The last tab has no next row, so its indicator stays in place. Otherwise the shift is
        // the gap between card lefts times offset: cards at 0 and 200 with offset 0.25 move it 50
        // pixels.
        RowViews nextRow = (RowViews) kotlin.collections.CollectionsKt.getOrNull(list, position + 1);
        if (nextRow == null) {
            return;
        }
        // Slides the indicator toward the next tab while the pager is being dragged.
        currentRow.indicator.setTranslationX((nextRow.card.getLeft() - currentRow.card.getLeft()) * offset);
    }

    @Override
    public final void onPageSelected(int position) {
        // Reselecting the same page does nothing, so the listener fires only when the position
        // changes.
        if (position == this.selected) {
            return;
        }
        this.selected = position;
        int index = 0;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            RowViews rowViews = (RowViews) next;
            boolean isSelected = index == position;
            // Exactly one label is selected when position is inside the list, and none when it is
            // outside.
            rowViews.label.setSelected(isSelected);
            TextView textView = rowViews.label;
            // The base typeface is kept.
            textView.setTypeface(Typeface.create(textView.getTypeface(), isSelected ? Typeface.BOLD : Typeface.NORMAL));
            index = nextIndex;
        }
        // Runs after all labels are updated, so the listener sees the tabs already in their new
        // state.
        this.listener.invoke(Integer.valueOf(position));
    }
}
