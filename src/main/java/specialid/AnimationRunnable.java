/*
 * Runs one step of a view animation chosen by kind. Kinds 0 and 1 form a two-step horizontal shake
 * of a SpecialIdCodeInput, and each step starts the next through withEndAction, so the view must
 * be that input. Any other kind treats the view as a RecyclerView and fades its rows in one after
 * another. The distance field is the shake amplitude in the first case and the starting vertical
 * offset in the second.
 */
package specialid;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.room.SortKeyComparator;

import app.dispatch2.RunnableTask;

import numeric.MathUtils;

import com.solvifen.app.feature.profile.specialid.SpecialIdCodeInput;


import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import kotlin.collections.CollectionsKt;
import collections.ListUtils;
import collections.ListUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AnimationRunnable implements Runnable {
    public final int kind;
    public final View view;
    public final float distance;

    public AnimationRunnable(float distance, int kind, View view) {
        this.kind = kind;
        this.view = view;
        this.distance = distance;
    }

    @Override
    public final void run() {
        float distance = this.distance;
        View view = this.view;
        switch (this.kind) {
            case 0: {
                // First step of the shake: swing left, then run the second step
                int flags = SpecialIdCodeInput.stableFlags;
                SpecialIdCodeInput codeInput = (SpecialIdCodeInput) view;
                // With a distance of 12, the input moves to x = -12 over 70 ms, and step 1 then
                // takes it to +6.
                ViewPropertyAnimator animator = codeInput.animate().translationX(-distance);
                animator.setDuration(70L);
                animator.withEndAction(new AnimationRunnable(distance, 1, codeInput)).start();
                return;
            }
            case 1: {
                int flags = SpecialIdCodeInput.stableFlags;
                SpecialIdCodeInput codeInput = (SpecialIdCodeInput) view;
                // The second step swings to the opposite side at half the amplitude over 60 ms,
                // then hands off to RunnableTask with the input and 27.
                ViewPropertyAnimator animator = codeInput.animate().translationX(distance / 2.0F).setDuration(60L);
                Runnable task = new RunnableTask(codeInput, 27);
                animator.withEndAction(task).start();
                return;
            }
            default: {
                RecyclerView recyclerView = (RecyclerView) view;
                // Only children currently attached to the RecyclerView are gathered, so rows that
                // are off screen are never animated.
                int childCount = recyclerView.getChildCount();
                IntRange range = MathUtils.until(0, childCount);
                ArrayList children = new ArrayList(collections.CollectionsKt.sizeOrDefault(range, 10));
                IntIterator iterator = (IntIterator) range.iterator();
                while (iterator.hasMore) {
                    int position = iterator.nextValue();
                    View childAt = recyclerView.getChildAt(position);
                    children.add(childAt);
                }
                List visibleChildren = new ArrayList();
                Iterator childIterator = children.iterator();
                while (childIterator.hasNext()) {
                    Object element = childIterator.next();
                    View child = (View) element;
                    RecyclerView.ViewHolder viewHolder = recyclerView.P(child);
                    // Children with no holder or a nonzero view type are left unanimated.
                    if (viewHolder != null && viewHolder.viewType == 0) {
                        visibleChildren.add(element);
                    }
                }
                // Rows are ordered by SortKeyComparator before the first eight are taken, so that
                // order decides which rows animate and what delay each gets.
                List sortedViews = ListUtils.sortedWith(visibleChildren, new SortKeyComparator(recyclerView, 22));
                int index = 0;
                Iterable iterable = ListUtils.take(sortedViews, 8);
                childIterator = iterable.iterator();
                while (childIterator.hasNext()) {
                    Object element = childIterator.next();
                    if (index < 0) {
                        ListUtils2.throwIndexOverflow();
                    }
                    View child = (View) element;
                    // Each row starts transparent and shifted down by distance, then animates back
                    // to full alpha and zero offset.
                    child.setAlpha(0.0F);
                    child.setTranslationY(distance);
                    // Staggered fade-in of the first visible rows
                    ViewPropertyAnimator viewAnimator = child.animate().alpha(1.0F).translationY(0.0F);
                    // The delay grows by 24 ms per row: the eighth row (index 7) starts after 168
                    // ms, and each fade lasts 220 ms.
                    viewAnimator.setStartDelay((long) index * 24);
                    viewAnimator.setDuration(220L);
                    viewAnimator.setInterpolator(new PathInterpolator(0.22F, 1.0F, 0.36F, 1.0F)).start();
                    ++index;
                }
            }
        }
    }
}
